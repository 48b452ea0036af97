/*
 * Walks the app from its launcher screen to the options screen under Robolectric and snapshots
 * each screen. A content provider is registered for "media" before launching. The splash's
 * permission request is then granted both in the shadow application and through the activity's
 * result callback. Advancing the main looper lets the splash's timed start fire, and the activity
 * it started is built from that intent. Each snapshot draws the decor view into a bitmap of the
 * view's laid-out size.
 */
package com.solrodor.mirrorphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrodor.host.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric, does
 * only the host's part, and writes a PNG of each screen it reaches to target/screens/. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreStandIn under the "media" authority before any screen runs, so media
        // queries from the app reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The first screen is read from the manifest's launcher entry, so this follows whatever
        // activity is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        snapshot(screen, "1-splash");

        // The user taps Allow for what the splash asks.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow application makes later permission checks agree with the result
        // sent next.
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        // The code 201 must match the one the splash used in its request.
        screen.onRequestPermissionsResult(201, asked, new int[asked.length]);

        // Five seconds of looper time covers the splash's delay before it starts the next screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity options = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        snapshot(options, "2-options");
    }

    private static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws when either dimension is 0, so the root view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(dir, name + ".png").getAbsolutePath());
    }
}
