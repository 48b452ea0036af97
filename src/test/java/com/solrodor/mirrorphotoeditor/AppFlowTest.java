/*
 * Robolectric tests that drive the start screens through their real activities and check the
 * intents and delays they produce. The splash tests send permission results directly and advance
 * the main looper to find the timed hand-off. The options tests click the mode and source buttons
 * and read back started intents, the panel's visibility, and the exit dialog. The camera test
 * plays the camera app itself and then opens the editor that the options screen starts. The
 * privacy test switches the active network off to get the offline branch.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The screens that need no editor: splash, options and privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * The order lines up with the result arrays below, so {0, -1, 0} refuses only the read
     * permission.
     */
    private static final String[] ASKED = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @Test
    public void splashOpensOptionsOnceThePermissionsAreGranted() {
        MirrorSplashScreenActivity splash = Robolectric.setupActivity(MirrorSplashScreenActivity.class);
        // The splash asks for permissions as soon as it is created, and the results below must use
        // this same code.
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Clears anything already started, so the checks below see only what the permission result
        // starts.
        shadowOf(splash).getNextStartedActivity();

        // 0 is PERMISSION_GRANTED for every requested permission.
        splash.onRequestPermissionsResult(201, ASKED, new int[]{0, 0, 0});
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Together with the next idle this fixes the hand-off delay: nothing has started after 3
        // seconds, and the options screen has started after 4.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MirrorOptionsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesWhenAPermissionIsRefused() {
        MirrorSplashScreenActivity splash = Robolectric.setupActivity(MirrorSplashScreenActivity.class);
        shadowOf(splash).getNextStartedActivity();

        // -1 is PERMISSION_DENIED.
        splash.onRequestPermissionsResult(201, ASKED, new int[]{0, -1, 0});
        // Five seconds runs past the window in which a grant starts the next screen, so the null
        // check below shows that no delayed start is pending.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void modeButtonsOpenTheSourcePanel() {
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        View panel = options.findViewById(R.id.option_photo);
        assertEquals(View.GONE, panel.getVisibility());

        options.findViewById(R.id.img_mirror).performClick();
        // selectedMode is static and is read straight from the class: 1 for mirror and 2 for
        // shape.
        assertEquals(1, MirrorOptionsActivity.selectedMode);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Another mode while the panel shows hides it and shows it again a moment later.
        options.findViewById(R.id.img_shape).performClick();
        assertEquals(2, MirrorOptionsActivity.selectedMode);
        assertEquals(View.GONE, panel.getVisibility());
        // 200 ms of looper time is enough for the delayed re-show.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void galleryPickAsksForOnePhotoAndCollageForTen() {
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_mirror).performClick();
        options.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(MirrorImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker limit goes in the "max" extra: 1 for a mirror photo.
        assertEquals(1, pick.getIntExtra("max", 0));

        // The collage button opens the picker directly, with a limit of 10.
        options.findViewById(R.id.img_collage).performClick();
        Intent collage = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(MirrorImagePickerActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(10, collage.getIntExtra("max", 0));

        options.findViewById(R.id.btn_privacypolicy).performClick();
        // The privacy page opens with a plain start, not for a result.
        assertEquals(MirrorPrivacyPolicyActivity.class.getName(),
                shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    /** The camera app's part: it writes a red photo through EXTRA_OUTPUT and answers OK. */
    private static Activity takePhoto(MirrorOptionsActivity options, int mode) throws Exception {
        // The mode button must come first, because the camera result is sent on to the editor for
        // that mode.
        options.findViewById(mode).performClick();
        options.findViewById(R.id.img_camera).performClick();
        Intent capture = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Writing through the content resolver to the uri the options screen supplied does what a
        // camera app would do with EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = options.getContentResolver().openOutputStream(output)) {
            // JPEG is lossy, so assertThePhoto checks the colour within a tolerance instead of
            // exactly.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(options).receiveResult(capture, Activity.RESULT_OK, null);
        Intent next = shadowOf(options).getNextStartedActivity();
        // The editor is built from the class name in the started intent, along with that intent,
        // so callers check its type themselves.
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void assertThePhoto(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // An unchanged 48x36 size shows that the editor displays the photo without resizing it.
        assertEquals(48, shown.getWidth());
        assertEquals(36, shown.getHeight());
        int pixel = shown.getPixel(24, 18);
        // Centre pixel; the margins of 25 and 30 absorb JPEG colour drift.
        assertTrue(Color.red(pixel) > 230 && Color.green(pixel) < 30 && Color.blue(pixel) < 30);
    }

    @Test
    public void theCameraPhotoOpensInTheMirrorAndShapeEditors() throws Exception {
        // FileProvider keeps an earlier test's external storage root in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        Activity mirror = takePhoto(options, R.id.img_mirror);
        assertTrue(mirror instanceof MirrorActivity);
        ViewGroup panes = (ViewGroup) mirror.findViewById(R.id.displayF_Fragment);
        // Follows first children down from the fragment container until the first child is an
        // ImageView, so the check does not depend on how deeply the layout nests.
        while (!(panes.getChildAt(0) instanceof ImageView)) {
            panes = (ViewGroup) panes.getChildAt(0);
        }
        assertThePhoto((ImageView) panes.getChildAt(0));

        // The same options screen is reused, and the shape mode sends the next capture to the
        // shape editor.
        Activity shape = takePhoto(options, R.id.img_shape);
        assertTrue(shape instanceof MirrorShapeActivity);
        assertThePhoto((ImageView) shape.findViewById(R.id.image_shape));
    }

    @Test
    public void backHidesThePanelThenAsksBeforeLeaving() {
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_mirror).performClick();

        // With the panel showing, the first back only hides it.
        options.onBackPressed();
        assertEquals(View.GONE, options.findViewById(R.id.option_photo).getVisibility());
        assertFalse(options.isFinishing());

        options.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and leaves the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(options.isFinishing());

        options.onBackPressed();
        // The positive button finishes the options screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(options.isFinishing());
    }

    @Test
    public void privacyLoadsTheHostedPageOnlineAndTheAssetOffline() {
        MirrorPrivacyPolicyActivity online = Robolectric.setupActivity(MirrorPrivacyPolicyActivity.class);
        String hosted = shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The message for a failed assertion is the loaded url itself.
        assertTrue(hosted, hosted.startsWith("http"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the offline branch checks for.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MirrorPrivacyPolicyActivity offline = Robolectric.setupActivity(MirrorPrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The exact toast text includes its trailing space.
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
