/*
 * Shows the image whose URI string arrives in the launching intent's "uri" extra, squares its
 * preview frame once layout is done, and shares the image through an ACTION_SEND intent. The share
 * goes either to any app through a chooser or to one app whose package name comes from string
 * resources. onCreate sets window flags, starts loading an interstitial ad, then calls initViews,
 * which stores the parsed URI that shareImage later turns back into a File. The back and home
 * buttons both go through onBackPressed, which shows the interstitial if it has loaded and then
 * runs the normal back handling.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MirrorShareImageActivity extends Activity implements View.OnClickListener {
    private ImageView previewView;
    /**
     * Set once in initViews from the intent extra. shareImage uses only its path, so the extra
     * must name a file on disk by path or as a file URI.
     */
    private Uri imageUri = null;
    /**
     * Stays null if construction in onCreate throws, so every use is wrapped in a try/catch.
     */
    private InterstitialAd interstitialAd;

    /**
     * Passing an empty string leaves the intent open to every app that accepts image/png. Any
     * other value pins it to that package, and createChooser still wraps it in both cases.
     */
    private void shareImage(String app) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The File is rebuilt from the URI's path component alone. The scheme and authority are
        // dropped here and re-derived in getShareUri.
        File file = new File(this.imageUri.getPath());
        share.setType("image/png");
        // The package name doubles as the base of the FileProvider authority, so the stream is a
        // content URI on N and later and a file URI before that.
        share.putExtra(Intent.EXTRA_STREAM, getShareUri(getPackageName(), file));
        // These grant read and write access on the content URI to the receiving app.
        // Without them, a FileProvider URI cannot be opened there.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (!"".equals(app)) {
            share.setPackage(app);
        }
        startActivity(Intent.createChooser(share, getResources().getText(R.string.txt_shareImag).toString()));
    }

    /**
     * An application-info lookup with no flags is enough to test for presence.
     * NameNotFoundException is the only "not installed" signal, and onClick uses it to show a
     * toast instead of sharing.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * From API 24 the URI comes from FileProvider, whose authority must equal packageName +
     * ".provider". For the package com.solrodor.mirrorphotoeditor that is
     * "com.solrodor.mirrorphotoeditor.provider". Older releases get a plain file URI. A
     * NullPointerException from either path yields null, which shareImage passes on as the stream
     * extra.
     */
    public Uri getShareUri(String packageName, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(this, packageName + ".provider", file);
            }
            return Uri.fromFile(file);
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void initViews() {
        ((TextView) findViewById(R.id.txt)).setTypeface(ImageUtils.getTypeface(this));
        this.previewView = (ImageView) findViewById(R.id.image);
        this.imageUri = Uri.parse(getIntent().getStringExtra("uri"));
        this.previewView.setImageURI(this.imageUri);
        FrameLayout frame = (FrameLayout) findViewById(R.id.image_frame);
        // Posting defers the resize until after the first layout pass. Run directly here, getWidth
        // would still be 0 and the frame would collapse to zero height.
        frame.post(new ResizeRunnable(frame));
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_home)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_fb)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_insta)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_whatsapp)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_twitter)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(this);
    }

    /**
     * The interstitial is shown and super.onBackPressed runs immediately after, so the activity
     * finishes behind the ad. Any exception, including a null ad, is ignored so that back still
     * works.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // RESULT_OK with no data is set before finishing. The home button below finishes
                // without setting a result.
                setResult(RESULT_OK, null);
                onBackPressed();
                return;
            case R.id.btn_share:
                shareImage("");
                return;
            // The Facebook, Instagram, Twitter and WhatsApp cases follow one pattern: read the
            // package name from resources, check it is installed, then share to it or toast "not
            // found".
            case R.id.btn_fb:
                String facebook_app = getResources().getString(R.string.fb_package_name);
                if (isPackageInstalled(facebook_app)) {
                    shareImage(facebook_app);
                    return;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.btn_home:
                onBackPressed();
                return;
            case R.id.btn_insta:
                String insta_app = getResources().getString(R.string.insta_package_name);
                if (isPackageInstalled(insta_app)) {
                    shareImage(insta_app);
                    return;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.btn_twitter:
                String twitter_app = getResources().getString(R.string.twitter_package_name);
                if (isPackageInstalled(twitter_app)) {
                    shareImage(twitter_app);
                    return;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.btn_whatsapp:
                String whatsapp_app = getResources().getString(R.string.whatsapp_package_name);
                if (isPackageInstalled(whatsapp_app)) {
                    shareImage(whatsapp_app);
                    return;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);
        try {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getString(R.string.full));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
        initViews();
    }

    /**
     * Keeps a reference to the frame so the task posted from initViews can change its height once
     * the frame has been measured. For example, a measured width of 1080 px sets the height to
     * 1080 px.
     */
    class ResizeRunnable implements Runnable {
        private final FrameLayout frame;

        ResizeRunnable(FrameLayout frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            // make the frame square by matching its height to its width
            int width = this.frame.getWidth();
            ViewGroup.LayoutParams layoutParams = this.frame.getLayoutParams();
            layoutParams.height = width;
            this.frame.setLayoutParams(layoutParams);
        }
    }
}
