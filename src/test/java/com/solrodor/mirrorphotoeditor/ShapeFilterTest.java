/*
 * Saves a 40x40 photo whose left half is one colour and right half another, picks it through
 * MirrorOptionsActivity's shape and gallery buttons, and builds MirrorShapeActivity from the
 * intent the options screen then starts. The screens pass the picture through static fields.
 * MirrorShapeActivity.shapeBitmap holds the uncut photo and topImage shows the current cut.
 * MirrorImageFilterActivity.originalBitmap holds the filter screen's committed picture, and
 * AppState.bitmap carries the result on to the sticker screen. Tests probe pixel (10,20) in the
 * left half and (30,20) in the right, to see whether an okay, cancel or final action left the
 * photo changed or unchanged in shapeBitmap.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The shape screen, opened from the options screen with a gallery pick, and its round trip through
 * the filter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeFilterTest {

    /**
     * PHOTO fills x 0 to 19 and OTHER fills x 20 to 39.
     */
    private static final int PHOTO = Color.rgb(200, 120, 40);
    private static final int OTHER = Color.rgb(40, 80, 200);
    private MirrorShapeActivity shape;

    @Before
    public void pickAPhotoForTheShapeScreen() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // The parent is the external storage root; it is created so the PNG can be written before
        // any screen exists.
        photo.getParentFile().mkdirs();
        // Left half one colour, right half another.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the following drawColor to x 20 to 39, so only the right half takes
        // OTHER.
        canvas.clipRect(20, 0, 40, 40);
        canvas.drawColor(OTHER);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Preset and blur tasks run as soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        // Shape is chosen before gallery; the activity that options starts after the pick result
        // is the one built below as MirrorShapeActivity.
        options.findViewById(R.id.img_shape).performClick();
        options.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
        // The picker's part: the photo the user picked.
        MirrorImagePickerActivity.selectedUris = new ArrayList<>();
        MirrorImagePickerActivity.selectedUris.add(Uri.parse(photo.getPath()));
        // The result carries an empty data Intent, so the options screen takes the photo from
        // selectedUris, not from the result data.
        shadowOf(options).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shape = Robolectric.buildActivity(MirrorShapeActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap shown(Activity activity, int id) {
        return shown((ImageView) activity.findViewById(id));
    }

    /** Lays a list out wide enough for all its items, then taps the given view of one item. */
    private static void tap(Activity activity, int list, int position, int view) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // At 5000 px wide every item gets a view holder; with a narrower list,
        // findViewHolderForAdapterPosition returns null for items off screen and the click below
        // would throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 5000, 300);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        // Runs whatever the click posted to the main looper, such as preview updates, before the
        // caller reads the image.
        ShadowLooper.idleMainLooper();
    }

    private MirrorImageFilterActivity openFilter() {
        shape.findViewById(R.id.img_filter).performClick();
        Intent intent = shadowOf(shape).getNextStartedActivity();
        // The "img" extra "shap" is how the filter screen is told it was opened from the shape
        // screen.
        assertEquals("shap", intent.getStringExtra("img"));
        return Robolectric.buildActivity(MirrorImageFilterActivity.class, intent).setup().get();
    }

    @Test
    public void shapeScreenShowsThePickedPhoto() {
        Bitmap shown = shown(MirrorShapeActivity.topImage);
        assertEquals(40, shown.getWidth());
        assertEquals(PHOTO, shown.getPixel(10, 20));
        assertEquals(OTHER, shown.getPixel(30, 20));
        // The shape screen shows the shared shapeBitmap instance itself, not a copy.
        assertSame(MirrorShapeActivity.shapeBitmap, shown);
    }

    @Test
    public void eachLayoutCutsThePhotoToADifferentShape() {
        List<Bitmap> cuts = new ArrayList<>();
        // Positions 1 to 12 are layout_1 to layout_12; each new cut is compared with every earlier
        // one, so all twelve must differ pairwise.
        for (int n = 1; n <= 12; n++) {
            tap(shape, R.id.res_recyclerview_Layout, n, R.id.image);
            Bitmap cut = shown(MirrorShapeActivity.topImage);
            for (Bitmap other : cuts) {
                assertFalse("layout_" + n, cut.sameAs(other));
            }
            cuts.add(cut);
        }
        // layout_4 is a ring: its middle and corners are cut away, the ring itself is kept.
        Bitmap ring = cuts.get(3);
        assertEquals(Color.TRANSPARENT, ring.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, ring.getPixel(20, 20));
        assertEquals(PHOTO, ring.getPixel(6, 20));
        assertEquals(OTHER, ring.getPixel(33, 20));
        // The cut does not alter shapeBitmap: its centre, at x 20, lies in the right half and
        // stays OTHER.
        assertEquals(OTHER, MirrorShapeActivity.shapeBitmap.getPixel(20, 20));
    }

    @Test
    public void transCropShowsThePhotoUncutAgain() {
        tap(shape, R.id.res_recyclerview_Layout, 3, R.id.image);
        // Position 0 after a shaped layout puts the shared uncut shapeBitmap back on topImage.
        tap(shape, R.id.res_recyclerview_Layout, 0, R.id.image);
        assertSame(MirrorShapeActivity.shapeBitmap, shown(MirrorShapeActivity.topImage));
    }

    @Test
    public void aPresetOkayedComesBackToTheShapeScreenOnFinal() {
        MirrorImageFilterActivity filter = openFilter();
        assertSame(MirrorShapeActivity.shapeBitmap, shown(filter, R.id.image_filter));
        // Edit item 0 opens the preset list in res_recyclerview_Light.
        tap(filter, R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        // Preset 3 raises the contrast.
        tap(filter, R.id.res_recyclerview_Light, 2, R.id.image);
        Bitmap preview = shown(filter, R.id.image_filter);
        assertNotEquals(PHOTO, preview.getPixel(10, 20));

        // Okay on the effect commits the preview; final then finishes and publishes that same
        // Bitmap as shapeBitmap and on topImage.
        filter.findViewById(R.id.img_okayEffect).performClick();
        filter.findViewById(R.id.btn_final_).performClick();
        assertTrue(filter.isFinishing());
        assertSame(preview, MirrorShapeActivity.shapeBitmap);
        assertSame(preview, shown(MirrorShapeActivity.topImage));
    }

    @Test
    public void aBarReleasedThenCancelledLeavesTheCommittedPhoto() {
        MirrorImageFilterActivity filter = openFilter();
        tap(filter, R.id.res_recyclerview_Edit, 3, R.id.txt_title);
        SeekBar brightness = (SeekBar) filter.findViewById(R.id.seek_Brightness);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        brightness.setProgress(90);
        // setProgress alone does not apply the bar, so the test calls the release callback to
        // apply the brightness at 90.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertNotEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));

        // Cancel hides the up_bightness panel and puts the last committed picture back, so (10,20)
        // reads PHOTO again.
        filter.findViewById(R.id.img_cancelSeek).performClick();
        assertEquals(View.GONE, filter.findViewById(R.id.up_bightness).getVisibility());
        assertEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));
        filter.findViewById(R.id.btn_final_).performClick();
        assertEquals(PHOTO, MirrorShapeActivity.shapeBitmap.getPixel(10, 20));
    }

    @Test
    public void aCancelledPreviewIsNotCommittedByALaterOkay() {
        // First a preset preview is cancelled and the brightness bar is okayed with no change,
        // which must still show PHOTO. Then a brightness change is released and cancelled, and the
        // preset list is okayed with nothing previewed. Final must still leave PHOTO in
        // shapeBitmap.
        MirrorImageFilterActivity filter = openFilter();
        tap(filter, R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        tap(filter, R.id.res_recyclerview_Light, 2, R.id.image);
        filter.findViewById(R.id.img_cancelEffect).performClick();
        tap(filter, R.id.res_recyclerview_Edit, 3, R.id.txt_title);
        filter.findViewById(R.id.img_okaySeek).performClick();
        assertEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));

        tap(filter, R.id.res_recyclerview_Edit, 3, R.id.txt_title);
        SeekBar brightness = (SeekBar) filter.findViewById(R.id.seek_Brightness);
        brightness.setProgress(90);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        filter.findViewById(R.id.img_cancelSeek).performClick();
        tap(filter, R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        filter.findViewById(R.id.img_okayEffect).performClick();
        filter.findViewById(R.id.btn_final_).performClick();
        assertEquals(PHOTO, MirrorShapeActivity.shapeBitmap.getPixel(10, 20));
    }

    @Test
    public void aPreviewLeftByDoneIsNotCommittedOnTheNextVisit() {
        // Keeps the instance so the end can check that shapeBitmap was never replaced.
        Bitmap photo = MirrorShapeActivity.shapeBitmap;
        MirrorImageFilterActivity filter = openFilter();
        tap(filter, R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        tap(filter, R.id.res_recyclerview_Light, 5, R.id.image);
        // Final is pressed while a preset preview is pending, without okay.
        filter.findViewById(R.id.btn_final_).performClick();

        filter = openFilter();
        tap(filter, R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        filter.findViewById(R.id.img_okayEffect).performClick();
        filter.findViewById(R.id.btn_final_).performClick();
        // On the second visit okay has no new preview, and the preview left from the first visit
        // must not be committed either.
        assertSame(photo, MirrorShapeActivity.shapeBitmap);
    }

    @Test
    public void saveOpensTheStickerScreenWithTheShapedPhoto() {
        // Position 4 is layout_4, the ring, so the saved cut has a transparent centre at (20,20).
        tap(shape, R.id.res_recyclerview_Layout, 4, R.id.image);
        Bitmap cut = shown(MirrorShapeActivity.topImage);
        shape.findViewById(R.id.img_save).performClick();

        Intent next = shadowOf(shape).getNextStartedActivity();
        assertEquals(MirrorStickerActivity.class.getName(), next.getComponent().getClassName());
        // Save hands the exact shown cut to AppState.bitmap, starts MirrorStickerActivity and
        // finishes the shape screen.
        assertSame(cut, AppState.bitmap);
        assertEquals(Color.TRANSPARENT, AppState.bitmap.getPixel(20, 20));
        assertTrue(shape.isFinishing());
        // Sets up the sticker screen from that intent and the AppState picture, so it must start
        // without error.
        Robolectric.buildActivity(MirrorStickerActivity.class, next).setup();
    }

    @Test
    public void everyBarChangesThePhotoAndOkayCommitsIt() {
        MirrorImageFilterActivity filter = openFilter();
        // The six bars open from Edit items 3 to 8 in this order.
        int[] bars = {R.id.seek_Brightness, R.id.seek_Warmth, R.id.seek_Contract,
                R.id.seek_Saturation, R.id.seek_tinit, R.id.seek_Bulr};
        for (int i = 0; i < bars.length; i++) {
            tap(filter, R.id.res_recyclerview_Edit, 3 + i, R.id.txt_title);
            SeekBar bar = (SeekBar) filter.findViewById(bars[i]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            bar.setProgress(70);
            // Each released bar must change the shown picture. Okay then makes that picture the
            // new originalBitmap, so the next bar is compared against the last committed result.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            ShadowLooper.idleMainLooper();
            Bitmap shown = shown(filter, R.id.image_filter);
            // Blur shows at the edge between the two colours.
            assertFalse("bar " + i, shown.sameAs(MirrorImageFilterActivity.originalBitmap));
            filter.findViewById(R.id.img_okaySeek).performClick();
            assertSame(shown, MirrorImageFilterActivity.originalBitmap);
        }
    }

    @Test
    public void lightAndColourChangeThePhoto() {
        MirrorImageFilterActivity filter = openFilter();
        // Edit items 1 and 2 each fill res_recyclerview_Light with their own presets; the first
        // preset of each changes (10,20), and cancelEffect restores it.
        tap(filter, R.id.res_recyclerview_Edit, 1, R.id.txt_title);
        tap(filter, R.id.res_recyclerview_Light, 0, R.id.image);
        assertNotEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));
        filter.findViewById(R.id.img_cancelEffect).performClick();
        assertEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));

        tap(filter, R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        tap(filter, R.id.res_recyclerview_Light, 0, R.id.image);
        assertNotEquals(PHOTO, shown(filter, R.id.image_filter).getPixel(10, 20));
    }
}
