/*
 * Shows a splash layout, makes sure storage and camera permissions are held, then after a 4-second
 * delay opens MirrorOptionsActivity and finishes. The delayed start is scheduled from onCreate
 * when the permissions are already granted, or from onRequestPermissionsResult once all three are
 * granted; a denial finishes the activity instead. onBackPressed cancels a pending start before
 * finishing, and the start runnable itself calls onBackPressed so the splash leaves the back
 * stack. onCreate also records in AppState whether the device runs Honeycomb or newer.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MirrorSplashScreenActivity extends FragmentActivity {
    Activity activity;
    Handler handler;
    Runnable startRunnable;

    /**
     * The Handler is created in onCreate on the main thread, so the start runs on the UI thread
     * 4000 ms after this call.
     */
    public void scheduleStart() {
        this.handler.postDelayed(this.startRunnable, 4000L);
    }

    /**
     * Returns true when the caller may start at once: below API 23, where permissions are granted
     * at install, or when none of the three is missing. Otherwise it requests all three and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    boolean checkAndRequestPermissions() {
        boolean writeMissing = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean readMissing = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean cameraMissing = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!(writeMissing || readMissing || cameraMissing)) {
            return true;
        }
        // Request code 201 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 201);
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            this.handler.removeCallbacks(this.startRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainsplash_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppState.sdkAtLeastHoneycomb = true;
        }
        this.activity = this;
        this.handler = new Handler();
        this.startRunnable = new Runnable() {
            @Override
            public void run() {
                MirrorSplashScreenActivity.this.startActivity(new Intent(MirrorSplashScreenActivity.this, MirrorOptionsActivity.class));
                // Reusing onBackPressed removes the already-run callback and finishes the splash,
                // so back from the options screen does not return here.
                MirrorSplashScreenActivity.this.onBackPressed();
            }
        };
        if (checkAndRequestPermissions()) {
            scheduleStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 201) {
            return;
        }
        // The indices 0 to 2 follow the order of the request array. An empty result, which a
        // cancelled request produces, is treated as a denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            scheduleStart();
        }
    }
}
