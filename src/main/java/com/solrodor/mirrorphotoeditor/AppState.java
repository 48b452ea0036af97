package com.solrodor.mirrorphotoeditor;

import android.graphics.Bitmap;

/**
 * Values the screens hand on to each other.
 */
public class AppState {
    /**
     * The picture an editor's save passes to the sticker screen, and the sticker screen to the
     * vignette screen.
     */
    public static Bitmap bitmap;
    /**
     * Asset path of the sticker picked in the grid.
     */
    public static String stickerPath;
    public static String text;
    public static String textFont;
    public static int textColor;
    /**
     * Set by the splash from API 11, where executeOnExecutor begins.
     */
    public static boolean sdkAtLeastHoneycomb;
}
