package com.solrodor.mirrorphotoeditor;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part, registered for every run in robolectric.properties: replaces Robolectric's built-in
 * shadow of {@code ViewAnimator}, whose setDisplayedChild does not wrap and shows no child. It
 * overrides nothing, so the framework's own code picks and shows the child, as on a phone.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewGroup {
}
