/*
 * Opens the mirror editor as a user does. The setup draws a 100 by 100 photo of four single-colour
 * quarters, feeds it through the options screen's gallery path and builds MirrorActivity from the
 * intent started next. Tests tap rows of the editor's RecyclerView panels and inspect the
 * ImageView panes under the display fragment. A pane's bitmap is compared by identity with
 * MirrorOptionsActivity.resultBitmap, the committed picture, to tell a preview from a commit.
 * Static editor state is cleared and AsyncTask work runs inline before each test.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mirror editor, opened as a user opens it: options, mirror, a gallery pick of a photo whose
 * quarters are red, green (top right), blue and yellow (bottom right).
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    /**
     * Quarter i sits at x offset (i % 2) * 50 and y offset (i / 2) * 50: 0 red top left, 1 green
     * top right, 2 blue bottom left, 3 yellow bottom right.
     */
    private static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private MirrorActivity mirror;
    private File file;

    @Before
    public void openMirrorEditor() throws Exception {
        // Cleared so each test starts with these static fields null instead of what an earlier
        // test set.
        MirrorAdapter.currentFragment = null;
        MirrorActivity.secondaryListener = null;
        // Runs AsyncTask background work on the calling thread, so effect results are posted right
        // away and appear on the next looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 4; i++) {
            for (int y = 0; y < 50; y++) {
                for (int x = 0; x < 50; x++) {
                    // For quarter 3 (yellow), x and y both gain 50, filling pixels 50..99 of each
                    // axis.
                    photo.setPixel(x + i % 2 * 50, y + i / 2 * 50, QUARTERS[i]);
                }
            }
        }
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openMirror();
    }

    /**
     * Can be called again within a test to reopen the editor on the same file. The picker UI is
     * skipped by setting selectedUris directly before the gallery result is delivered.
     */
    private void openMirror() {
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_mirror).performClick();
        options.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
        // List.of is immutable, so it is copied into an ArrayList the app can change.
        MirrorImagePickerActivity.selectedUris = new ArrayList<>(List.of(Uri.parse(file.getPath())));
        shadowOf(options).receiveResult(pick, Activity.RESULT_OK, null);
        Intent next = shadowOf(options).getNextStartedActivity();
        mirror = Robolectric.buildActivity(MirrorActivity.class, next).setup().get();
        // Lets posted work run so the panes are filled before a test reads them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachMirrorOfTheListShowsThePictureInItsOwnArrangement() {
        Set<String> arrangements = new HashSet<>();
        // Rows 0 to 8 and 13. Each must show 2 or 4 panes of the committed picture, and its string
        // of pane positions and rotations must differ from every other row's; Set.add returns
        // false on a repeat and fails with the row's number.
        for (int position : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 13}) {
            tap(R.id.res_recyclerview_Mirror, position, R.id.image);
            List<ImageView> panes = panes();
            assertTrue(panes.size() == 2 || panes.size() == 4);
            StringBuilder arrangement = new StringBuilder();
            for (ImageView pane : panes) {
                assertSame(MirrorOptionsActivity.resultBitmap, shown(pane));
                arrangement.append(pane.getLeft()).append(',').append(pane.getTop()).append(',')
                        .append(pane.getRotation()).append(',').append(pane.getRotationX())
                        .append(',').append(pane.getRotationY()).append(';');
            }
            assertTrue("position " + position, arrangements.add(arrangement.toString()));
        }
    }

    @Test
    public void aDragAndAPinchOnOnePaneMoveAndZoomItsTwinAlike() {
        ImageView left = panes().get(0);
        ImageView right = panes().get(1);
        float[] before = new float[9];
        left.getImageMatrix().getValues(before);

        // Touches go straight to the left pane. A drag from x = 100 to 60 is a move of -40, which
        // should show up in the matrix's x translation.
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 100));
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 100));
        float[] dragged = new float[9];
        left.getImageMatrix().getValues(dragged);
        assertEquals(before[Matrix.MTRANS_X] - 40, dragged[Matrix.MTRANS_X], 0.01);
        // Matrix.equals compares values, so the twin pane must carry exactly the same transform.
        assertEquals(left.getImageMatrix(), right.getImageMatrix());

        left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 60));
        // Shift binds tighter than |, so this is POINTER_DOWN for pointer index 1.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The two fingers start 200 px apart on a vertical line.
        left.dispatchTouchEvent(touch(secondDown, 80, 60, 80, 260));
        // The first move takes the gap to 240, and the expected zoom below is measured from this
        // gap, not from the 200 at pointer down.
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 40, 80, 280));
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 10, 80, 310));
        float[] zoomed = new float[9];
        left.getImageMatrix().getValues(zoomed);
        // The gap grows from 240 to 300, so the scale rises by 300 / 240 = 1.25 over the scale
        // after the drag.
        assertEquals(dragged[Matrix.MSCALE_X] * 300 / 240, zoomed[Matrix.MSCALE_X], 0.01);
        assertEquals(left.getImageMatrix(), right.getImageMatrix());
    }

    @Test
    public void aShapeMirrorShowsThePictureMirroredAndCutToItsShape() {
        // Opens the shape panel; each shape row sets MirrorAdapter.currentTag and redraws the
        // first pane.
        mirror.findViewById(R.id.lay_shape).performClick();

        // sh-1 (even): the bottom right quarter mirrors the bottom left one.
        tap(R.id.res_recyclerview_Shape, 0, R.id.image);
        assertEquals("1", MirrorAdapter.currentTag);
        assertCut(Color.BLUE);

        // sh-2 (odd): the bottom right quarter mirrors the top right one.
        tap(R.id.res_recyclerview_Shape, 1, R.id.image);
        assertEquals("2", MirrorAdapter.currentTag);
        assertCut(Color.GREEN);
    }

    @Test
    public void ratioTwoToOneHalvesTheCanvasHeight() {
        mirror.findViewById(R.id.lay_ratio).performClick();
        // Ratio row 1 is expected to make the canvas half as tall as it is wide.
        tap(R.id.res_recyclerview_Ratio, 1, R.id.image);

        View canvas = mirror.findViewById(R.id.lay_main);
        assertEquals(canvas.getWidth() / 2, canvas.getHeight());
    }

    @Test
    public void aPresetReachesThePanes() {
        mirror.findViewById(R.id.lay_effect).performClick();
        tap(R.id.res_recyclerview_Effect, 0, R.id.image);

        for (ImageView pane : panes()) {
            // Effect row 0 gives every pane a new bitmap and leaves the committed picture in
            // place.
            assertNotSame(MirrorOptionsActivity.resultBitmap, shown(pane));
        }
        // The progress bar is hidden again once the inline task has posted its result.
        assertEquals(View.GONE, mirror.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void m10ShowsTheBottomPaneAsTheTopPanesMirrorImage() {
        // Mirror row 9. The canvas is drawn to a bitmap so the panes' transforms count.
        tap(R.id.res_recyclerview_Mirror, 9, R.id.image);
        Bitmap drawn = ImageUtils.getBitmapFromView(mirror.findViewById(R.id.displayF_Fragment));
        // A quarter of the width lies in the photo's left half, the red and blue column.
        int x = drawn.getWidth() / 4;
        int height = drawn.getHeight();
        // The top pane shows the photo upright, red above blue, and the bottom pane blue above red.
        assertEquals(Color.RED, drawn.getPixel(x, 2));
        // Sampling 2 or 3 px off the top, the middle and the bottom stays clear of pane edges.
        assertEquals(Color.BLUE, drawn.getPixel(x, height / 2 - 3));
        assertEquals(Color.BLUE, drawn.getPixel(x, height / 2 + 2));
        assertEquals(Color.RED, drawn.getPixel(x, height - 3));
    }

    @Test
    public void m11StaysHalfTurnedAfterAColourOrAPreset() {
        // Mirror row 10. Its second pane must remain the first pane turned half round after a
        // light preview and after an effect preview.
        tap(R.id.res_recyclerview_Mirror, 10, R.id.image);
        mirror.findViewById(R.id.lay_edit).performClick();
        // Edit row 1 is the second colour tool, which opens the light list.
        tap(R.id.res_recyclerview_Edit, 1, R.id.txt_title);
        tap(R.id.res_recyclerview_Light, 0, R.id.image);
        assertHalfTurned();

        mirror.findViewById(R.id.img_cancelEdit).performClick();
        mirror.findViewById(R.id.lay_effect).performClick();
        tap(R.id.res_recyclerview_Effect, 2, R.id.image);
        assertHalfTurned();
    }

    /**
     * Passes when the bottom pane's bitmap is the top one turned 180 degrees, checked at two
     * corner pairs.
     */
    private void assertHalfTurned() {
        Bitmap top = shown(panes().get(0));
        Bitmap bottom = shown(panes().get(1));
        // w and h are the last pixel indexes; reading at 1 and w - 1 keeps off the outermost row
        // and column.
        int w = top.getWidth() - 1;
        int h = top.getHeight() - 1;
        // The top's opposite corners must differ, otherwise a half turn could not be told from no
        // turn.
        assertTrue(top.getPixel(1, 1) != top.getPixel(w - 1, h - 1));
        assertEquals(top.getPixel(w - 1, h - 1), bottom.getPixel(1, 1));
        assertEquals(top.getPixel(1, h - 1), bottom.getPixel(w - 1, 1));
    }

    @Test
    public void aCancelledPreviewIsNotCommittedByALaterOkay() {
        // Three ways a preview could leak into the committed picture; after each, resultBitmap
        // must be the same object as before.
        Bitmap picture = MirrorOptionsActivity.resultBitmap;
        mirror.findViewById(R.id.lay_effect).performClick();
        // An effect preview is cancelled, then the brightness bar (edit row 2) is confirmed
        // without moving it.
        tap(R.id.res_recyclerview_Effect, 2, R.id.image);
        mirror.findViewById(R.id.img_cancel).performClick();
        mirror.findViewById(R.id.lay_edit).performClick();
        tap(R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        mirror.findViewById(R.id.img_okaySeek).performClick();
        assertSame(picture, MirrorOptionsActivity.resultBitmap);

        tap(R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        // A light preview is cancelled, then the effect panel's okay is pressed with nothing
        // chosen.
        tap(R.id.res_recyclerview_Light, 0, R.id.image);
        mirror.findViewById(R.id.img_cancelEdit).performClick();
        mirror.findViewById(R.id.lay_effect).performClick();
        mirror.findViewById(R.id.img_okay).performClick();
        assertSame(picture, MirrorOptionsActivity.resultBitmap);

        mirror.findViewById(R.id.lay_edit).performClick();
        tap(R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        ((SeekBar) mirror.findViewById(R.id.seek_Brightness)).setProgress(90);
        mirror.onStopTrackingTouch((SeekBar) mirror.findViewById(R.id.seek_Brightness));
        assertNotSame(picture, shown(panes().get(0)));
        mirror.findViewById(R.id.img_cancelSeek).performClick();
        tap(R.id.res_recyclerview_Edit, 0, R.id.txt_title);
        // After the brightness preview is cancelled, okay on the edit panel must restore and keep
        // the original picture.
        mirror.findViewById(R.id.img_okayEdit).performClick();
        assertSame(picture, MirrorOptionsActivity.resultBitmap);
        assertSame(picture, shown(panes().get(0)));
    }

    @Test
    public void aPreviewLeftByBackIsNotCommittedOnTheNextPhoto() {
        // Leaves a light preview pending (row 5) and backs out of the editor without confirming
        // it.
        mirror.findViewById(R.id.lay_edit).performClick();
        tap(R.id.res_recyclerview_Edit, 1, R.id.txt_title);
        tap(R.id.res_recyclerview_Light, 5, R.id.image);
        // Back is pressed in a loop because each press first closes an open panel before the
        // activity finishes.
        while (!mirror.isFinishing()) {
            mirror.onBackPressed();
        }

        // A new editor session on the same photo; confirming an untouched brightness bar must not
        // commit the old preview.
        openMirror();
        Bitmap photo = MirrorOptionsActivity.resultBitmap;
        mirror.findViewById(R.id.lay_edit).performClick();
        tap(R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        mirror.findViewById(R.id.img_okaySeek).performClick();
        assertSame(photo, MirrorOptionsActivity.resultBitmap);
    }

    @Test
    public void aFrameChosenThenOkayStaysWhenTheFrameTabOpensAgain() {
        mirror.findViewById(R.id.lay_frame).performClick();
        tap(R.id.res_recyclerview_Frame, 2, R.id.image);
        // Okay confirms frame row 2, and reopening the frame tab must leave that frame on show.
        mirror.findViewById(R.id.img_okayF).performClick();
        mirror.findViewById(R.id.lay_frame).performClick();

        ImageView upper = (ImageView) mirror.findViewById(R.id.image_upper);
        assertEquals(View.VISIBLE, upper.getVisibility());
        Bitmap frame = shown(upper);
        // The frame bitmap's corner has this colour and its centre is fully transparent, so the
        // photo shows through.
        assertEquals(Color.rgb(220, 200, 0), frame.getPixel(0, 0));
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
    }

    @Test
    public void lightAndColourReachThePanesAndCancelRestoresThePicture() {
        mirror.findViewById(R.id.lay_edit).performClick();
        // Edit rows 0 and 1 are the two tools that open the light list; both go through the same
        // preview and cancel cycle.
        for (int tool = 0; tool < 2; tool++) {
            tap(R.id.res_recyclerview_Edit, tool, R.id.txt_title);
            assertEquals(View.VISIBLE, mirror.findViewById(R.id.res_vault).getVisibility());
            tap(R.id.res_recyclerview_Light, 0, R.id.image);
            Bitmap preview = shown(panes().get(0));
            assertNotSame(MirrorOptionsActivity.resultBitmap, preview);
            // (75, 75) lies in the yellow quarter of the 100 px photo, so a changed pixel there
            // shows the preview was applied.
            assertTrue(preview.getPixel(75, 75) != Color.YELLOW);

            mirror.findViewById(R.id.img_cancelEdit).performClick();
            // Cancel puts the very same committed bitmap back on the pane and hides the list.
            assertSame(MirrorOptionsActivity.resultBitmap, shown(panes().get(0)));
            assertEquals(View.GONE, mirror.findViewById(R.id.res_vault).getVisibility());
        }
    }

    @Test
    public void aReleasedBarPreviewsAndOkayCommits() {
        Bitmap picture = MirrorOptionsActivity.resultBitmap;
        mirror.findViewById(R.id.lay_edit).performClick();
        tap(R.id.res_recyclerview_Edit, 2, R.id.txt_title);
        View bar = mirror.findViewById(R.id.seek_Brightness);
        assertEquals(View.VISIBLE, bar.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A press and release at 90% of the bar's width sets the bar high. The release ends
        // tracking and starts the preview.
        float x = bar.getWidth() * 0.9f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        Bitmap preview = shown(panes().get(0));
        assertNotSame(picture, preview);
        // The preview is on show but not yet committed.
        assertSame(picture, MirrorOptionsActivity.resultBitmap);

        mirror.findViewById(R.id.img_okaySeek).performClick();
        // Okay commits the previewed bitmap object itself and closes the brightness panel.
        assertSame(preview, MirrorOptionsActivity.resultBitmap);
        assertEquals(View.GONE, mirror.findViewById(R.id.up_bightness).getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        mirror.findViewById(R.id.lay_shape).performClick();

        // With the shape panel open, the first back only closes it.
        mirror.onBackPressed();
        assertEquals(View.GONE, mirror.findViewById(R.id.up_shape).getVisibility());
        assertFalse(mirror.isFinishing());

        mirror.onBackPressed();
        assertTrue(mirror.isFinishing());
    }

    @Test
    public void saveOpensTheStickerScreenWithTheCanvas() {
        mirror.findViewById(R.id.img_save).performClick();

        View canvas = mirror.findViewById(R.id.lay_main);
        // AppState.bitmap is the canvas drawn at its own size.
        assertEquals(canvas.getWidth(), AppState.bitmap.getWidth());
        assertEquals(canvas.getHeight(), AppState.bitmap.getHeight());
        // The top left of the left pane shows red, and so does its mirror in the right pane.
        assertEquals(Color.RED, AppState.bitmap.getPixel(canvas.getWidth() / 8, canvas.getHeight() / 4));
        assertEquals(Color.RED, AppState.bitmap.getPixel(canvas.getWidth() * 7 / 8, canvas.getHeight() / 4));
        assertEquals(MirrorStickerActivity.class.getName(),
                shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mirror.isFinishing());
    }

    /**
     * Scrolling and then idling lays the row out so its view holder exists. The click goes to the
     * given child of the row, and a second idle runs the work the click posts.
     */
    private void tap(int listId, int position, int viewId) {
        RecyclerView list = (RecyclerView) mirror.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes x, y pairs, one pointer per pair with ids 0, 1, …; downTime and eventTime are 0, and
     * the source is marked touchscreen.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Collects panes depth first in child order, so index 0 is the first ImageView in the layout.
     */
    private List<ImageView> panes() {
        List<ImageView> panes = new ArrayList<>();
        collectPanes((ViewGroup) mirror.findViewById(R.id.displayF_Fragment), panes);
        return panes;
    }

    private static void collectPanes(ViewGroup group, List<ImageView> panes) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                panes.add((ImageView) child);
            } else if (child instanceof ViewGroup) {
                collectPanes((ViewGroup) child, panes);
            }
        }
    }

    /**
     * Expects a BitmapDrawable; any other drawable fails with a ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The canvas shows one square picture: clear in the corner the shape leaves out, and the given
     * colour wherever the bottom right quarter is fully inside the shape.
     */
    private void assertCut(int bottomRight) {
        // The shape picture must be square, with its top left corner fully transparent.
        Bitmap shape = shown(panes().get(0));
        assertEquals(shape.getWidth(), shape.getHeight());
        assertEquals(0, Color.alpha(shape.getPixel(0, 0)));
        int inside = 0;
        // The scan starts at 11/20 of each side, 5% past the middle. For a 200 px bitmap that is
        // pixels 110 to 199, keeping off the seam between quarters.
        for (int y = shape.getHeight() * 11 / 20; y < shape.getHeight(); y++) {
            for (int x = shape.getWidth() * 11 / 20; x < shape.getWidth(); x++) {
                // Only fully opaque pixels are checked, since the shape's edge leaves some pixels
                // clear or blended.
                if (Color.alpha(shape.getPixel(x, y)) == 255) {
                    assertEquals(bottomRight, shape.getPixel(x, y));
                    inside++;
                }
            }
        }
        // At least one opaque pixel must be found, so a shape that leaves the whole quarter out
        // fails.
        assertTrue(inside > 0);
    }
}
