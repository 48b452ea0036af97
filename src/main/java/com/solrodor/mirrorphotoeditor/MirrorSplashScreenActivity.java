package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Entry screen. Once storage and camera permissions are held, it waits 4000 ms, opens the options
 * screen and closes itself.
 */
public class MirrorSplashScreenActivity extends FragmentActivity {
    Activity activity;
    Handler handler;
    Runnable startRunnable;

    public void scheduleStart() {
        this.handler.postDelayed(this.startRunnable, 4000L);
    }

    /**
     * Returns true when nothing needs asking: below API 23, or when all three permissions are
     * held. Otherwise it requests all three under code 201 and returns false. The start then waits
     * for onRequestPermissionsResult.
     */
    boolean checkAndRequestPermissions() {
        // checkSelfPermission returns 0 for a held permission, so each flag is true when that
        // permission is missing.
        boolean readWritePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0;
        boolean readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0;
        boolean cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0;
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (!(readWritePermission || readPermission || cameraPermission)) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 201);
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Removing the pending start keeps the options screen from opening after the user has
            // left.
            this.handler.removeCallbacks(this.startRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(128);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.mainsplash_screen);
        if (Build.VERSION.SDK_INT >= 11) {
            AppState.sdkAtLeastHoneycomb = true;
        }
        this.activity = this;
        this.handler = new Handler();
        this.startRunnable = new Runnable() {
            @Override
            public void run() {
                MirrorSplashScreenActivity.this.startActivity(new Intent(MirrorSplashScreenActivity.this, MirrorOptionsActivity.class));
                // Closing through onBackPressed cancels any further pending start and finishes the
                // splash.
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
        // Any refusal closes the splash without scheduling the start.
        if (grantResults.length <= 0 || grantResults[0] != 0 || grantResults[1] != 0 || grantResults[2] != 0) {
            Toast.makeText(this, "Premission not granted", 0).show();
            finish();
        } else {
            scheduleStart();
        }
    }
}
