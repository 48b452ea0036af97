/*
 * Exercises saving and viewing saved pictures. MirrorActivity save leads to MirrorStickerActivity
 * and then to MirrorVignettActivity, whose save writes a PNG into "Mirror Photo Editor" under
 * external storage and opens MirrorShareImageActivity with that file's URI. The share screen
 * builds chooser intents that carry a FileProvider content URI, either for any app or for one
 * installed package. MirrorGalleryActivity shows the folder's files in a ViewFlipper, newest
 * first, with swipe and delete. setUp gives each test a 200x200 blue AppState.bitmap, which the
 * mirror and vignette screens take as the picture.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.solrodor.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Save through the vignette screen, the share screen and my gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGalleryTest {

    /**
     * The save folder under the current test's external storage root, the one
     * MirrorGalleryActivity reads.
     */
    private File folder;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // FileProvider keeps the first test's external storage root in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        folder = new File(Environment.getExternalStorageDirectory(), "Mirror Photo Editor");
        // The vignette test builds its activity with no intent and still finds this blue picture,
        // so the screen reads AppState.bitmap directly.
        AppState.bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AppState.bitmap.eraseColor(Color.BLUE);
    }

    /**
     * Writes a 20x20 PNG of one colour and sets its modified time, which is what the gallery sorts
     * by; a ".jpg" name still holds PNG bytes.
     */
    private File savePng(String name, int color, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Takes the next started intent and fails unless it targets the expected activity class.
     */
    private Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the share screen with the "uri" extra in the same file-URI string form that the
     * vignette save passes.
     */
    private MirrorShareImageActivity openShare() throws Exception {
        File file = savePng("IMG_1.png", Color.GREEN, 1000000L);
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(MirrorShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void saveThenVignetteSaveWritesThePictureAndOpensTheShareScreen() throws Exception {
        // MirrorActivity takes its picture from MirrorOptionsActivity.resultBitmap, so it is
        // pointed at the blue AppState picture.
        MirrorOptionsActivity.resultBitmap = AppState.bitmap;
        MirrorActivity mirror = Robolectric.setupActivity(MirrorActivity.class);
        mirror.findViewById(R.id.img_save).performClick();
        MirrorStickerActivity sticker = Robolectric.buildActivity(MirrorStickerActivity.class,
                next(mirror, MirrorStickerActivity.class)).setup().get();
        sticker.findViewById(R.id.btnSticker).performClick();
        // The sticker path is set before the result arrives, because the sticker screen takes the
        // chosen sticker from AppState.stickerPath and the result data is null.
        AppState.stickerPath = "sticker/sticker5/s2.png";
        shadowOf(sticker).receiveResult(shadowOf(sticker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        sticker.findViewById(R.id.btnSave).performClick();
        assertTrue(sticker.isFinishing());
        Activity vignette = Robolectric.buildActivity(MirrorVignettActivity.class,
                next(sticker, MirrorVignettActivity.class)).setup().get();

        vignette.findViewById(R.id.btnSave).performClick();

        // Exactly one PNG is written for the single save.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The sticker's pixel shows at the centre of the saved picture, while the corner keeps the
        // blue background.
        assertEquals(0xFF00ACC1, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(Color.BLUE, png.getPixel(1, 1));
        Intent share = next(vignette, MirrorShareImageActivity.class);
        assertEquals(Uri.fromFile(saved[0]).toString(), share.getStringExtra("uri"));
        MirrorShareImageActivity shown = Robolectric.buildActivity(MirrorShareImageActivity.class, share).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void theVignetteBarDarkensTheEdgesOnly() {
        Activity vignette = Robolectric.setupActivity(MirrorVignettActivity.class);
        ImageView image = (ImageView) vignette.findViewById(R.id.img_vignett);
        SeekBar bar = (SeekBar) vignette.findViewById(R.id.seek_vignett);

        // Setting the progress in code is enough to redraw: at 100 the centre stays pure blue
        // while the corner's blue channel drops below 40, and at 0 the corner is untouched blue.
        bar.setProgress(100);
        Bitmap strong = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, strong.getPixel(100, 100));
        assertTrue(Color.blue(strong.getPixel(1, 1)) < 40);

        bar.setProgress(0);
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void shareOpensTheChooserForAllApps() throws Exception {
        MirrorShareImageActivity share = openShare();
        share.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // No package means the chooser offers every app that accepts image/png.
        assertNull(send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file path is mapped to a content URI under the provider authority with the
        // "external" root, and the space in the folder name is escaped as %20.
        assertEquals("content://com.solrodor.mirrorphotoeditor.provider/external/Mirror%20Photo%20Editor/IMG_1.png",
                stream.toString());
    }

    @Test
    public void anAppButtonSharesToThatAppOnlyWhenInstalled() throws Exception {
        MirrorShareImageActivity share = openShare();
        // Without the package installed, no activity starts and an app-not-found toast shows; once
        // it is installed, the send intent is aimed at that package.
        share.findViewById(R.id.btn_whatsapp).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());

        PackageInfo app = new PackageInfo();
        app.packageName = share.getString(R.string.whatsapp_package_name);
        shadowOf(share.getPackageManager()).installPackage(app);
        share.findViewById(R.id.btn_whatsapp).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.packageName, send.getPackage());
    }

    /** The flipper, with its displayed child the only one that shows. */
    private static ViewFlipper flipper(Activity gallery) {
        ViewFlipper flipper = (ViewFlipper) gallery.findViewById(R.id.view_flipper);
        // Checks the rule that only the displayed child is VISIBLE and every other child is GONE.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            assertEquals(i == flipper.getDisplayedChild() ? View.VISIBLE : View.GONE,
                    flipper.getChildAt(i).getVisibility());
        }
        return flipper;
    }

    /**
     * A down, move and up at y 100 within 20 ms. 250 to 50 swipes right to left and shows the next
     * picture; 50 to 250 goes back.
     */
    private void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void myGalleryListsThePicturesNewestFirstAndSwipesBetweenThem() throws Exception {
        // The modified times run 1000000, 3000000 and 2000000 ms, so newest-first order is b, c,
        // a, which differs from name order; the ".jpg" file is listed alongside the ".png" files.
        File old = savePng("a.png", Color.RED, 1000000L);
        File newest = savePng("b.png", Color.GREEN, 3000000L);
        File middle = savePng("c.jpg", Color.YELLOW, 2000000L);
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_gallery_View).performClick();
        Activity gallery = Robolectric.buildActivity(MirrorGalleryActivity.class,
                shadowOf(options).getNextStartedActivityForResult().intent).setup().get();
        ViewFlipper flipper = flipper(gallery);

        assertEquals(3, flipper.getChildCount());
        // Each child's tag is its file's path, and the newest is displayed first.
        assertEquals(newest.getPath(), flipper.getCurrentView().getTag());
        assertEquals(newest.getPath(), flipper.getChildAt(0).getTag());
        assertEquals(middle.getPath(), flipper.getChildAt(1).getTag());
        assertEquals(old.getPath(), flipper.getChildAt(2).getTag());
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_msg).getVisibility());

        // A right-to-left swipe moves to c.jpg; a left-to-right swipe returns to b.png.
        fling(flipper, 250, 50);
        assertEquals(middle.getPath(), flipper(gallery).getCurrentView().getTag());
        fling(flipper, 50, 250);
        assertEquals(newest.getPath(), flipper(gallery).getCurrentView().getTag());
    }

    @Test
    public void myGalleryShowsAFullSizePhotoScaledDown() throws Exception {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "big.jpg"))) {
            // A 2400x1800 picture must be shown at 800x600, a third of each side with the aspect
            // ratio kept.
            Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity gallery = Robolectric.setupActivity(MirrorGalleryActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) flipper(gallery).getCurrentView()).getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
    }

    @Test
    public void deleteRemovesTheFileAndTheViewAndTheLastShowsTheMessage() throws Exception {
        File older = savePng("a.png", Color.RED, 1000000L);
        File newer = savePng("b.png", Color.GREEN, 2000000L);
        Activity gallery = Robolectric.setupActivity(MirrorGalleryActivity.class);
        ViewFlipper flipper = flipper(gallery);

        // Delete removes the displayed picture, the newer b.png, from both disk and the flipper,
        // and the older one becomes current.
        gallery.findViewById(R.id.btn_delete).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, flipper(gallery).getChildCount());
        assertEquals(older.getPath(), flipper.getCurrentView().getTag());

        gallery.findViewById(R.id.btn_delete).performClick();
        assertFalse(older.exists());
        // Once the last file is deleted the flipper has no children and the no-pictures message
        // shows.
        assertEquals(0, flipper.getChildCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_msg).getVisibility());
    }

    @Test
    public void withNoPicturesMyGalleryShowsItsMessage() {
        // With an empty or missing folder the gallery shows its message and adds no children.
        Activity gallery = Robolectric.setupActivity(MirrorGalleryActivity.class);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(0, ((ViewFlipper) gallery.findViewById(R.id.view_flipper)).getChildCount());
    }
}

