/*
 * Robolectric tests that drive the sticker screen over a 200 by 200 blue photo placed in AppState
 * before each test. The grid and text tests click a button, take the intent the screen started for
 * a result, open the target screen with that intent, act on it, then feed its result back and
 * inspect the composed picture. The tag test stays on the sticker screen, using its text popup and
 * the delete dialog.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sticker screen: stickers from the grid, text stickers from the text screen and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private MirrorStickerActivity sticker;

    @Before
    public void openWithABluePhoto() {
        // The photo goes into shared state before the screen is built; a plain blue fill gives the
        // later pixel checks a known background.
        AppState.bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AppState.bitmap.eraseColor(Color.BLUE);
        sticker = Robolectric.setupActivity(MirrorStickerActivity.class);
    }

    /** Starts the screen the sticker screen asked for. */
    private Activity open(Intent intent, Class<? extends Activity> type) {
        // setup() runs the opened screen through create, start and resume with the given intent,
        // so it sees whatever extras the sticker screen put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the sticker screen. */
    private void returnResult(Intent request, Activity from) {
        ShadowActivity shadow = shadowOf(from);
        // Passes the finished screen's result code and intent to the sticker screen, standing in
        // for the system delivering the activity result.
        shadowOf(sticker).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    private Bitmap picture() {
        return ImageUtils.getBitmapFromView(sticker.findViewById(R.id.frm_img));
    }

    @Test
    public void aStickerPickedFromTheGridIsAddedToThePicture() {
        sticker.findViewById(R.id.btnSticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sticker).getNextStartedActivityForResult();
        // The sticker button asks with request code 100; the text button uses 200.
        assertEquals(100, request.requestCode);
        MirrorStickerGridActivity grid = (MirrorStickerGridActivity) open(request.intent, MirrorStickerGridActivity.class);

        grid.findViewById(R.id.btn_sticker3).performClick();
        GridView gridView = (GridView) grid.findViewById(R.id.tattooGrid);
        // Makes the GridView build its item views, so the adapter count and the item click below
        // have children to work on.
        shadowOf(gridView).populateItems();
        assertEquals(3, gridView.getAdapter().getCount());
        shadowOf(gridView).performItemClick(0);
        // Picking an item must finish the grid screen, or there would be no result to return.
        assertTrue(grid.isFinishing());
        returnResult(request.intent, grid);

        Bitmap picture = picture();
        // The centre pixel must have the expected sticker colour, showing the sticker was placed
        // at the middle; 80 pixels above the centre the blue photo still shows.
        assertEquals(0xFFFDD835, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 - 80));
    }

    @Test
    public void aTextStickerMadeOnTheTextScreenIsAdded() {
        sticker.findViewById(R.id.btnText).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sticker).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        Activity text = open(request.intent, MirrorEditTextActivity.class);

        ((TextView) text.findViewById(R.id.ed_text)).setText("WWW");
        ((LinearLayout) text.findViewById(R.id.lay_fonts)).getChildAt(1).performClick();
        ((LinearLayout) text.findViewById(R.id.lay_colors)).getChildAt(2).performClick();
        text.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The second font entry must have been stored in shared state when Done was pressed.
        assertEquals("fonts/DejaVuSansMono.ttf", AppState.textFont);
        returnResult(request.intent, text);

        Bitmap picture = picture();
        // Only pixels exactly equal to Color.RED are counted across the whole picture, so more
        // than 100 shows the typed text was drawn in the chosen colour.
        int red = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        assertTrue("red text pixels: " + red, red > 100);
    }

    @Test
    public void anEmptyTextReturnsNothing() {
        sticker.findViewById(R.id.btnText).performClick();
        Activity text = open(shadowOf(sticker).getNextStartedActivityForResult().intent, MirrorEditTextActivity.class);

        text.findViewById(R.id.btnDone).performClick();

        assertTrue(text.isFinishing());
        // With no text typed, Done finishes the screen but reports a cancel, so the sticker screen
        // gets nothing to add.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }

    @Test
    public void aTypedTagIsAddedAndYesInTheDeleteDialogHidesIt() {
        FrameLayout frame = (FrameLayout) sticker.findViewById(R.id.frm_img);
        // The child count is taken first so the new tag can be found at that index afterwards.
        int before = frame.getChildCount();
        sticker.findViewById(R.id.btnTag).performClick();
        assertTrue(sticker.textPopup.isShowing());
        View popup = sticker.textPopup.getContentView();
        ((TextView) popup.findViewById(R.id.ed_text)).setText("Summer");
        popup.findViewById(R.id.btndone).performClick();

        assertFalse(sticker.textPopup.isShowing());
        assertEquals(before + 1, frame.getChildCount());
        View tag = frame.getChildAt(before);
        assertEquals("Summer", ((TextView) tag.findViewById(R.id.add_text)).getText().toString());

        tag.findViewById(R.id.btn_del).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click left on the main looper, so the hide has happened before
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tag.getVisibility());
    }
}
