/*
 * Shows the pictures saved in a folder named after the app on external storage as a swipeable
 * gallery, with delete and share buttons and ads. onCreate sets up a full-screen window and the
 * ads, wires the flipper's touches to a gesture detector, then calls loadImagesFrom, which walks
 * the folder tree and adds one ImageView per image, tagged with its file path. The delete and
 * share listeners read that tag from the current view to find the file. The flipper and
 * activityContext are shared by all handlers, so both must be set before images load.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences lint's API-level check for the whole class, including the Comparator.comparing call
 * used when sorting.
 */
@SuppressLint("NewApi")
public class MirrorGalleryActivity extends Activity {

    private ViewFlipper viewFlipper;
    private Context activityContext;
    /**
     * Matching is case-sensitive, so only all-lower or all-upper endings are listed; a name such
     * as photo.Jpg is skipped.
     */
    String[] imageExtensions = {"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
    /**
     * Gets every touch on the flipper through TouchListener; FlingListener turns horizontal swipes
     * into page changes.
     */
    private final GestureDetector gestureDetector = new GestureDetector(new FlingListener());

    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // A leftward swipe needs more than 120 px of travel and over 200 px/s of
                // horizontal speed: from x=500 to x=300 at -800 px/s gives 200 > 120, so the next
                // image shows.
                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

                    viewFlipper.setInAnimation(AnimationUtils
                            .loadAnimation(activityContext, R.anim.left_in));
                    viewFlipper.setOutAnimation(AnimationUtils
                            .loadAnimation(activityContext, R.anim.left_out));
                    viewFlipper.showNext();
                    return true;
                } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                            activityContext, R.anim.right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                            activityContext, R.anim.right_out));
                    viewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Short, slow or mostly vertical swipes are not consumed.
            return false;
        }
    }

    private InterstitialAd interstitialAd;

    /**
     * Deletes the media store row whose data column equals the file's path, so the gallery apps
     * stop listing a deleted file. The canonical path is tried first; only if it removed nothing
     * and the absolute path differs, as through a symbolic link, is the absolute path tried. Every
     * error is swallowed.
     */
    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        try {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                path = file.getAbsolutePath();
            }
            // The external files table spans all media types, so images need no separate table.
            Uri uri = MediaStore.Files.getContentUri("external");

            int deleted = resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

            if (deleted == 0) {
                String absolutePath = file.getAbsolutePath();

                if (!absolutePath.equals(path)) {
                    resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Missing, unreadable or non-directory paths give an empty map, so only the empty-message
     * check runs.
     */
    private void loadImagesFrom(String path) {

        // Each image is mapped to its last-modified time, so files with the same time are all kept.
        Map<Uri, Long> imageMap = new HashMap<Uri, Long>();
        File appDirectory = new File(path);

        if (appDirectory.isDirectory()) {

            File[] files = appDirectory.listFiles();

            if (files != null && files.length > 0) {

                for (File file : files) {

                    // Subfolder images are added during this loop, before this folder's own
                    // images, so newest-first holds within each folder rather than across the
                    // tree.
                    if (file.isDirectory()) {
                        // Each recursive call builds its own map and adds its own images; the
                        // empty message shows only while the flipper has none.
                        loadImagesFrom(file.getAbsolutePath());
                    } else {

                        for (String extension : imageExtensions) {

                            if (file.getAbsolutePath().endsWith(extension)) {
                                imageMap.put(Uri.fromFile(file),
                                        file.lastModified());

                            }

                        }
                    }

                }
            }
        }


        // The message shows only when neither this call nor any earlier call added an image.
        if (imageMap.size() == 0 && viewFlipper.getChildCount() == 0) {

            findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.tv_msg).setVisibility(View.GONE);

            List<Uri> sortedList = new ArrayList<Uri>(imageMap.keySet());
            // Images sort oldest first and the loop walks backwards, so the newest image
            // becomes the first child of the flipper.
            Collections.sort(sortedList, Comparator.comparing(imageMap::get));

            for (int i = sortedList.size() - 1; i >= 0; i--) {
                addImageView(sortedList.get(i));
            }

            // Button listeners are attached only once some image is found; each call that finds
            // images sets them again.
            ImageButton deleteButton = (ImageButton) findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new DeleteClickListener());
            ImageButton shareButton = (ImageButton) findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new ShareClickListener());
        }
    }

    /**
     * Deletes the shown image's file, then its view and its media store row. With an empty
     * flipper, getCurrentView gives null, the catch shows the not-found message and returns before
     * the ad.
     */
    class DeleteClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            try {

                final View viewToRemove = viewFlipper.getCurrentView();
                File file = new File(Uri.parse(
                        viewToRemove.getTag().toString()).getPath());

                // When the file is already gone or can't be removed, nothing changes and no message
                // is shown.
                if (file.exists() && file.delete()) {
                    // The view is removed only after the file delete succeeds, so the gallery and
                    // storage stay in step.
                    viewFlipper.removeView(viewToRemove);
                    removeFromMediaStore(getContentResolver(), file);
                    Toast.makeText(MirrorGalleryActivity.this, R.string.delete, Toast.LENGTH_SHORT).show();

                    int count = viewFlipper.getChildCount();

                    if (count == 0) {
                        findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(activityContext, R.string.txt_image_not,
                        Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // interstitialAd stays null if ad setup failed in onCreate; the catch covers that.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends the current image to a chooser. An empty flipper throws a NullPointerException on the
     * tag, which shows the cannot-share message instead.
     */
    class ShareClickListener implements View.OnClickListener {

        public void onClick(View v) {

            try {
                File file = new File(Uri.parse(
                        viewFlipper.getCurrentView().getTag().toString())
                        .getPath());

                if (file.exists()) {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,getFileUri(getPackageName(),file));
                    // The grant flags let the receiving app open the content URI that getFileUri
                    // gives on newer systems.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.txt_shareImag).toString()));


                } else {
                    Toast.makeText(activityContext, R.string.txt_file_not,
                            Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e) {
                Toast.makeText(activityContext, R.string.txt_share_no,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * From Android N, file URIs passed to other apps throw FileUriExposedException, so a
     * FileProvider URI is built with authority packageName + ".provider", which must match a
     * provider declared in the manifest. Older versions get a plain file URI.
     */
    public Uri getFileUri(String packageName, File imageFile){

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                Uri imagefileuri = FileProvider.getUriForFile(this,
                        packageName + ".provider", imageFile);

                return imagefileuri;
            } else {

                Uri imagefileuri = Uri.fromFile(imageFile);
                return imagefileuri;
            }
        }catch (NullPointerException e){
            return  null;
        }
    }

    public void addImageView(Uri uri) {

        ImageView imageView = new ImageView(activityContext);
        // The path string stored here is what the delete and share listeners parse back into a
        // File.
        imageView.setTag(uri.getPath());
        // Decoded near 800 px, as the editors load photos, so full-size pictures don't fill memory.
        try {
            // If decoding fails the view is still added, blank, so its file can still be deleted
            // or shared.
            imageView.setImageBitmap(BitmapLoader.decodeScaledBitmap(uri.getPath(), 800));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding at the current child count appends, keeping the order loadImagesFrom chose.
        viewFlipper.addView(imageView, viewFlipper.getChildCount());
    }

    class TouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // Returning true claims the down event, so the detector also receives the rest of the
            // gesture it needs to spot a fling.
            return true;
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Shows the interstitial if ready, then finishes as usual; a missing ad never blocks leaving.
     */
    @Override
    public void onBackPressed() {

        //Check if Interstitial ad is loaded or not

        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        // Ad failures are swallowed; a null interstitialAd is tolerated by the guarded show calls.
        try {
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load Banner Ad
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

        }

        // Must be set before loadImagesFrom, since addImageView and the fling animations create
        // views and load animations with it.
        activityContext = this;

        // Initialize the ViewFlipper
        viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        // The listener is attached before images load, so swipes work as soon as the first image
        // appears.
        viewFlipper.setOnTouchListener(new TouchListener());


        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setTypeface(ImageUtils.getTypeface(this));



        // Load all Images in Viewflipper from folder
        loadImagesFrom(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        // Add click listener to Back Button
        ImageButton backButton = (ImageButton) findViewById(R.id.img_back);
        // Back goes through onBackPressed, so the interstitial shows for the button as for the
        // system key.
        backButton.setOnClickListener(new BackClickListener());
    }

    /**
     * Both onCreateView overrides only pass through to the platform's default view inflation.
     */
    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


}
