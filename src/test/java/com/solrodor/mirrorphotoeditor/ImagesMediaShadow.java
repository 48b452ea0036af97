package com.solrodor.mirrorphotoeditor;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Host part, registered for every run in robolectric.properties: replaces Robolectric's built-in
 * shadow of {@code MediaStore.Images.Media}, whose getBitmap returns a blank bitmap whatever the
 * uri. It overrides nothing, so the framework's own code decodes the uri's stream, as on a phone.
 */
@Implements(MediaStore.Images.Media.class)
public class ImagesMediaShadow {
}
