/*
 * Drives the collage screen the way a user reaches it. The setup writes three single-colour square
 * PNGs of sizes 200, 120 and 60 into external storage. It then taps the collage option, picks all
 * three in the picker and opens the scrapbook activity from the intent the options screen starts
 * next. Each test works on the children of the main frame, which are photo stickers, using helpers
 * that send multi-pointer touches to the activity in window coordinates and click rows of the
 * bottom panels. Static state is read back after actions to check what the activity handed on: the
 * picker's selectedUris, MirrorScrapbookActivity.filterBitmap and AppState.bitmap.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodor.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The collage screen, opened as a user does: options, collage, three photos picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * The scrapbook activity built in the setup; every test starts from a fresh one holding three
     * stickers.
     */
    private MirrorScrapbookActivity collage;
    /**
     * Parent of the stickers. Its child order is draw order, so the last child lies on top, and
     * the tests read a sticker's index as its place in the stack.
     */
    private FrameLayout mainFrame;

    /**
     * Writes a size by size bitmap filled with one colour as a lossless PNG into the "collage"
     * folder, so the centre pixel of the decoded photo is exactly that colour.
     */
    private static void image(String name, int size, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "collage");
        // The result of mkdirs is ignored because the folder already exists on the second and
        // third call.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** In the picker: opens the folder and picks the given rows, then Done. */
    private static void pick(Activity picker, int... rows) {
        // Lets posted work run so the picker's folder list is filled before row 0 of it is
        // clicked.
        ShadowLooper.idleMainLooper();
        ListView folders = (ListView) picker.findViewById(R.id.folder_grid);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        GridView grid = (GridView) picker.findViewById(R.id.gallery_grid);
        // Grid items are clicked by position with no view, so each row is a position in the picked
        // folder's grid; picking 0, 1, 2 gives the red, green and blue order seen in the tests.
        for (int row : rows) grid.performItemClick(null, row, 0);
        picker.findViewById(R.id.layout_done).performClick();
    }

    @Before
    public void openCollageWithThreePhotos() throws Exception {
        // Registers MediaStoreStandIn under the "media" authority, which is where MediaStore
        // queries resolve, so the picker lists the files written below.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        image("a.png", 200, Color.RED);
        image("b.png", 120, Color.GREEN);
        image("c.png", 60, Color.BLUE);
        MirrorOptionsActivity options = Robolectric.setupActivity(MirrorOptionsActivity.class);
        options.findViewById(R.id.img_collage).performClick();
        Intent toPicker = shadowOf(options).getNextStartedActivity();
        // The collage starts with a cap of 10 photos; the add-photos test sees 10 - 3 = 7 once
        // three are placed.
        assertEquals(10, toPicker.getIntExtra("max", 0));
        MirrorImagePickerActivity picker = Robolectric.buildActivity(MirrorImagePickerActivity.class,
                toPicker).setup().get();
        pick(picker, 0, 1, 2);
        // The result carries no data; the picked uris stay in the picker's static selectedUris
        // list, which the stickers' tags are compared with later.
        shadowOf(options).receiveResult(toPicker, Activity.RESULT_OK, null);
        Intent toCollage = shadowOf(options).getNextStartedActivity();
        collage = Robolectric.buildActivity(MirrorScrapbookActivity.class, toCollage).setup().get();
        // Gives posted work 100 ms on the main looper so the stickers are added and laid out
        // before the frame is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        mainFrame = (FrameLayout) collage.findViewById(R.id.main_frame);
    }

    /**
     * Index 0 is the bottom of the stack and the last index is the top; a selected sticker moves
     * to the last index.
     */
    private PhotoStickerView sticker(int index) {
        return (PhotoStickerView) mainFrame.getChildAt(index);
    }

    /**
     * Child 0 of a sticker is its photo view; child 1 is treated as its border in the gesture
     * test.
     */
    private static View mainView(PhotoStickerView sticker) {
        return sticker.getChildAt(0);
    }

    /**
     * Reads the centre pixel, which is enough to tell apart the single-colour test photos.
     */
    private static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Window coordinates of a point of the view, dx, dy from its top left corner. */
    private static float[] at(View view, float dx, float dy) {
        // The position in the window is needed because touch() dispatches through the activity,
        // whose events carry window coordinates.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + dx, location[1] + dy};
    }

    /**
     * Builds one event with one pointer per coordinate pair. Pointer ids run 0, 1, … in argument
     * order, so pointer index and id match. The event goes through the activity's
     * dispatchTouchEvent, so the whole view tree does its own hit testing as on a device.
     */
    private void touch(int action, float[]... pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags, all left neutral.
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
        collage.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** A tap on the sticker's photo, near its top left corner where no smaller sticker lies. */
    private PhotoStickerView select(int index) {
        PhotoStickerView sticker = sticker(index);
        // Five pixels in from the photo's corner keeps the tap on this sticker's photo and off any
        // sticker stacked above it.
        float[] point = at(mainView(sticker), 5, 5);
        touch(MotionEvent.ACTION_DOWN, point);
        touch(MotionEvent.ACTION_UP, point);
        return sticker;
    }

    private void click(int id) {
        collage.findViewById(id).performClick();
    }

    /** Opens a bottom panel and taps the image of one of its rows. */
    private void choose(int panelButton, int row) {
        // Opens the panel. The RecyclerView is then given 100 ms to lay out its rows, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        click(panelButton);
        RecyclerView list = (RecyclerView) collage.findViewById(R.id.res_recyclerview_);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image).performClick();
    }

    @Test
    public void thePickedPhotosShowAsStickersWithNoneSelected() {
        // One sticker per pick, in pick order: red (200 px), green (120 px), blue (60 px).
        assertEquals(3, mainFrame.getChildCount());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            assertEquals(colors[i], pixel(sticker(i).getImageBitmap()));
            assertEquals(MirrorImagePickerActivity.selectedUris.get(i), sticker(i).getTag());
            assertTrue(mainView(sticker(i)).isShown());
            // gethide() false is read here as unselected; after a tap the same call returns true
            // for the selected sticker only.
            assertFalse(sticker(i).gethide());
        }
        // A width of 200 means the largest photo is shown at its file's own size.
        assertEquals(200, mainView(sticker(0)).getWidth());
    }

    @Test
    public void aTouchSelectsTheStickerAndBringsItToTheFront() {
        // After selecting red, it moves from index 0 to the top at index 2, and green and blue
        // shift down to 0 and 1.
        PhotoStickerView red = select(0);
        assertSame(red, sticker(2));
        assertTrue(red.gethide());
        assertFalse(sticker(0).gethide());
        assertFalse(sticker(1).gethide());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.lay_editDelete).getVisibility());

        // A touch on the background clears the selection.
        touch(MotionEvent.ACTION_DOWN, at(collage.findViewById(R.id.img_background), 2, 2));
        assertFalse(red.gethide());
        assertEquals(View.GONE, collage.findViewById(R.id.lay_editDelete).getVisibility());
    }

    @Test
    public void aTouchOnAStickersEdgeSelectsThatStickerAlone() {
        // Blue is selected first, so the assertions below also prove that the earlier selection is
        // dropped.
        select(2);
        PhotoStickerView red = sticker(0);
        // The point lies on the sticker view itself, 2 px from its left edge at half its height,
        // rather than on its photo child.
        float[] edge = at(red, 2, red.getHeight() / 2f);
        touch(MotionEvent.ACTION_DOWN, edge);
        touch(MotionEvent.ACTION_UP, edge);
        assertSame(red, sticker(2));
        assertTrue(red.gethide());
        assertFalse(sticker(0).gethide());
        assertFalse(sticker(1).gethide());
    }

    @Test
    public void oneFingerMovesTheWholeStickerAndTwoScaleAndTurnIt() {
        // Blue is already the top sticker, so selecting it leaves it at index 2.
        PhotoStickerView blue = select(2);
        View photo = mainView(blue);
        View border = blue.getChildAt(1);
        float[] photoBefore = at(photo, 0, 0);
        float[] borderBefore = at(border, 0, 0);
        float[] start = at(photo, 30, 30);
        touch(MotionEvent.ACTION_DOWN, start);
        touch(MotionEvent.ACTION_MOVE, new float[]{start[0] + 15, start[1] + 10});
        touch(MotionEvent.ACTION_UP, new float[]{start[0] + 15, start[1] + 10});
        // The drag is applied as the sticker's translation, 15 and 10 here, so the photo (child 0)
        // and the border (child 1) both shift by the same amount.
        assertEquals(15f, blue.getTranslationX(), 0.01f);
        assertEquals(10f, blue.getTranslationY(), 0.01f);
        assertEquals(photoBefore[0] + 15, at(photo, 0, 0)[0], 0.01f);
        assertEquals(borderBefore[1] + 10, at(border, 0, 0)[1], 0.01f);

        // A second drag where the photo now shows moves the same sticker on.
        float[] moved = at(photo, 30, 30);
        touch(MotionEvent.ACTION_DOWN, moved);
        touch(MotionEvent.ACTION_MOVE, new float[]{moved[0] + 15, moved[1]});
        touch(MotionEvent.ACTION_UP, new float[]{moved[0] + 15, moved[1]});
        // Translation adds up across drags, 15 + 15 = 30, while red at index 0 stays put.
        assertEquals(30f, blue.getTranslationX(), 0.01f);
        assertEquals(0f, sticker(0).getTranslationX(), 0f);

        // The two fingers start 20 px either side of c, 40 px apart on a horizontal line.
        float[] c = at(photo, 30, 30);
        touch(MotionEvent.ACTION_DOWN, new float[]{c[0] - 20, c[1]});
        // POINTER_DOWN with pointer index 1 placed in the index bits, so the second finger joins
        // the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{c[0] - 20, c[1]}, new float[]{c[0] + 20, c[1]});
        touch(MotionEvent.ACTION_MOVE, new float[]{c[0] - 40, c[1]}, new float[]{c[0] + 40, c[1]});
        // Spreading the fingers to 40 px either side doubles their distance from 40 to 80, giving
        // scale 80 / 40 = 2.
        assertEquals(2f, blue.getScaleX(), 0.01f);
        // Turning the pair from horizontal to vertical at the same 80 px distance keeps scale 2
        // and adds 90 degrees of rotation.
        touch(MotionEvent.ACTION_MOVE, new float[]{c[0], c[1] - 40}, new float[]{c[0], c[1] + 40});
        assertEquals(2f, blue.getScaleY(), 0.01f);
        assertEquals(90f, blue.getRotation(), 0.01f);
    }

    @Test
    public void theTurnHandleTurnsTheSelectedSticker() {
        PhotoStickerView red = select(0);
        // Lets the selected sticker lay out its handles before they are searched for.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ArrayList<View> handles = new ArrayList<View>();
        // The rotate handle is found by its text, which must equal the sticker_rotate string.
        red.findViewsWithText(handles, collage.getString(R.string.sticker_rotate), View.FIND_VIEWS_WITH_TEXT);
        float[] handle = at(handles.get(0), 20, 20);
        touch(MotionEvent.ACTION_DOWN, handle);
        touch(MotionEvent.ACTION_MOVE, new float[]{handle[0] - 150, handle[1] + 60});
        // Passes when the rotation differs from 0 by more than 1 degree after a drag of 150 px
        // left and 60 px down from the handle.
        assertNotEquals(0f, red.getRotation(), 1f);
    }

    @Test
    public void flipFilterAndDeleteActOnTheSelectedStickerOnly() {
        PhotoStickerView red = select(0);
        click(R.id.btn_change_flip);
        // Flip mirrors only the selected sticker's photo, using rotationY -180. The stickers now
        // at indexes 0 and 1, green and blue, stay at 0.
        assertEquals(-180f, mainView(red).getRotationY(), 0f);
        assertEquals(0f, mainView(sticker(0)).getRotationY(), 0f);
        assertEquals(0f, mainView(sticker(1)).getRotationY(), 0f);

        click(R.id.btn_change_filter);
        Intent toFilter = shadowOf(collage).getNextStartedActivity();
        assertEquals(MirrorImageFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        // The filter screen is told it was opened from the scrapbook by the "img" extra. The
        // bitmap is handed over in a static field, as the same object as the sticker's bitmap.
        assertEquals("Scrap", toFilter.getStringExtra("img"));
        assertSame(red.getImageBitmap(), MirrorScrapbookActivity.filterBitmap);

        click(R.id.btn_change_delete);
        // Delete removes the view and also its uri from the picker's list, so the list goes from 3
        // to 2 entries.
        assertEquals(2, mainFrame.getChildCount());
        assertEquals(-1, mainFrame.indexOfChild(red));
        assertFalse(MirrorImagePickerActivity.selectedUris.contains(red.getTag()));
        assertEquals(2, MirrorImagePickerActivity.selectedUris.size());
    }

    @Test
    public void theFilterScreensFinalHandsItsPictureToTheSelectedSticker() {
        PhotoStickerView green = select(1);
        click(R.id.btn_change_filter);
        // The filter activity is built from the intent the collage started, so the round trip uses
        // the real hand-off.
        MirrorImageFilterActivity filter = Robolectric.buildActivity(MirrorImageFilterActivity.class,
                shadowOf(collage).getNextStartedActivity()).setup().get();
        Bitmap filtered = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // What an effect row hands the screen, then okay and the final button.
        filter.onBitmapReady(filtered);
        filter.findViewById(R.id.img_okayEffect).performClick();
        filter.findViewById(R.id.btn_final_).performClick();

        // The final button puts the exact filtered bitmap into both the sticker and its photo
        // view's drawable.
        assertSame(filtered, green.getImageBitmap());
        assertSame(filtered, ((BitmapDrawable) ((ImageView) mainView(green)).getDrawable()).getBitmap());
        // Green moved to the top, so red is now at index 0 and blue at index 1; neither of them
        // picked up the filter.
        assertEquals(Color.RED, pixel(sticker(0).getImageBitmap()));
        assertEquals(Color.BLUE, pixel(sticker(1).getImageBitmap()));
    }

    @Test
    public void backgroundFrameAndRatioChangeTheFrame() {
        ImageView background = (ImageView) collage.findViewById(R.id.img_background);
        // Background row 2 is expected to show the back_1 drawable, compared by centre pixel.
        choose(R.id.btn_change_bg, 2);
        Bitmap back1 = BitmapFactory.decodeResource(collage.getResources(), R.drawable.back_1);
        assertEquals(pixel(back1), pixel(((BitmapDrawable) background.getDrawable()).getBitmap()));

        choose(R.id.btn_change_frame, 0);
        ImageView frame = (ImageView) collage.findViewById(R.id.img_frame);
        Bitmap frame1 = BitmapFactory.decodeResource(collage.getResources(), R.drawable.frame_1);
        // The frame is compared at pixel (1, 1), near the corner.
        assertEquals(frame1.getPixel(1, 1), ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(1, 1));

        View frameLayout = collage.findViewById(R.id.frame_layout);
        int width = frameLayout.getWidth();
        // The frame area starts square, its height in the layout params equal to its width.
        assertEquals(width, frameLayout.getLayoutParams().height);
        // Ratio row 3 keeps the width and sets the height to two thirds with integer division; a
        // width of 300 gives 200.
        choose(R.id.btn_change_ratio, 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(width, frameLayout.getWidth());
        assertEquals(width * 2 / 3, frameLayout.getHeight());
    }

    @Test
    public void addPhotosCapsThePickerAtTheFreePlaces() {
        click(R.id.btn_change_pic);
        Intent toPicker = shadowOf(collage).getNextStartedActivity();
        // The picker cap counts free places: 10 - 3 stickers = 7.
        assertEquals(7, toPicker.getIntExtra("max", 0));
        // Grid row 2 is the blue photo, so the new fourth sticker is blue.
        pick(Robolectric.buildActivity(MirrorImagePickerActivity.class, toPicker).setup().get(), 2);
        shadowOf(collage).receiveResult(toPicker, Activity.RESULT_OK, null);
        assertEquals(4, mainFrame.getChildCount());
        assertEquals(Color.BLUE, pixel(sticker(3).getImageBitmap()));

        click(R.id.btn_change_pic);
        // With four stickers the cap drops to 10 - 4 = 6.
        assertEquals(6, shadowOf(collage).getNextStartedActivity().getIntExtra("max", 0));
    }

    @Test
    public void saveOpensTheStickerScreenWithTheFramesPicture() {
        View frameLayout = collage.findViewById(R.id.frame_layout);
        click(R.id.btn_save);
        assertEquals(MirrorStickerActivity.class.getName(),
                shadowOf(collage).getNextStartedActivity().getComponent().getClassName());
        // Save finishes the collage after starting the sticker screen.
        assertTrue(collage.isFinishing());
        // AppState.bitmap is the frame area's picture, the same size as the frame layout.
        assertEquals(frameLayout.getWidth(), AppState.bitmap.getWidth());
        assertEquals(frameLayout.getHeight(), AppState.bitmap.getHeight());
        // The smallest photo lies on top in the middle.
        assertEquals(Color.BLUE, pixel(AppState.bitmap));
    }

    @Test
    public void backLeavesTheCollage() {
        // The back image button is enough to finish the activity.
        click(R.id.img_back);
        assertTrue(collage.isFinishing());
    }
}
