package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The screens that need no editor: splash, options and privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    private static final String[] ASKED = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @Test
    public void splashOpensOptionsOnceThePermissionsAreGranted() {
        MirrorSplashScreenActivity splash = Robolectric.setupActivity(MirrorSplashScreenActivity.class);
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity();

        splash.onRequestPermissionsResult(201, ASKED, new int[]{0, 0, 0});
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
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

        splash.onRequestPermissionsResult(201, ASKED, new int[]{0, -1, 0});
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
        assertEquals(1, MirrorOptionsActivity.selectedMode);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Another mode while the panel shows hides it and shows it again a moment later.
        options.findViewById(R.id.img_shape).performClick();
        assertEquals(2, MirrorOptionsActivity.selectedMode);
        assertEquals(View.GONE, panel.getVisibility());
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
        assertEquals(1, pick.getIntExtra("max", 0));

        options.findViewById(R.id.img_collage).performClick();
        Intent collage = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(MirrorImagePickerActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(10, collage.getIntExtra("max", 0));

        options.findViewById(R.id.btn_privacypolicy).performClick();
        assertEquals(MirrorPrivacyPolicyActivity.class.getName(),
                shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backHidesThePanelThenAsksBeforeLeaving() {
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_mirror).performClick();

        options.onBackPressed();
        assertEquals(View.GONE, options.findViewById(R.id.option_photo).getVisibility());
        assertFalse(options.isFinishing());

        options.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(options.isFinishing());

        options.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(options.isFinishing());
    }

    @Test
    public void privacyLoadsTheHostedPageOnlineAndTheAssetOffline() {
        MirrorPrivacyPolicyActivity online = Robolectric.setupActivity(MirrorPrivacyPolicyActivity.class);
        String hosted = shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(hosted, hosted.startsWith("http"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MirrorPrivacyPolicyActivity offline = Robolectric.setupActivity(MirrorPrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
