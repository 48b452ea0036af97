package com.solrodor.mirrorphotoeditor;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {

    /**
     * The degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for. A file with no
     * orientation, or one that can't be read, gives 0.
     */
    public static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
