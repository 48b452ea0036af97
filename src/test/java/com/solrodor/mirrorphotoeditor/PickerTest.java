/*
 * Drives MirrorImagePickerActivity under Robolectric against a media store provider that is seeded
 * with three small images in two external-storage folders, with a pick limit of 2. Each test
 * starts on the folder list and opens a folder, which hides the list and shows the image grid. It
 * then taps grid cells and checks what the picker reports: the "picked/max" count label, toasts,
 * and the static MirrorImagePickerActivity.selectedUris list. The helpers wrap view lookups and
 * clicks so that each test reads as a sequence of user steps.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodor.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The gallery picker, which reads the phone's media store (the stand-in, over two folders).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Built fresh by openPicker before every test; one test replaces it after adding another file.
     */
    private MirrorImagePickerActivity picker;

    /**
     * Writes a 4x4 PNG into the given folder under the external storage root; an empty folder name
     * resolves to the root itself. The bytes are PNG whatever the extension, so "b.jpg" holds PNG
     * data.
     */
    private static void image(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * MediaStoreStandIn is registered under the "media" authority before any file is written or
     * the activity is built, so the picker's first query already sees all three images.
     */
    @Before
    public void openPicker() throws Exception {
        // The host's part: its media store.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The folder is written as "camera" but listed as "Camera", so the picker upper-cases the
        // first letter of each folder name; aPictureAtTheStorageRoot relies on the same rule.
        image("camera", "b.jpg");
        image("camera", "a.png");
        image("Holiday", "c.jpg");
        // The "max" extra of 2 is the cap that the count label and the max-count toast report. The
        // looper is then idled so that work the activity posted is done before the tests read the
        // lists.
        picker = Robolectric.buildActivity(MirrorImagePickerActivity.class,
                new Intent().putExtra("max", 2)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private ListView folders() {
        return (ListView) picker.findViewById(R.id.folder_grid);
    }

    /**
     * No layout pass has created list rows, so the row view is built straight from the adapter and
     * handed to performItemClick.
     */
    private GridView openFolder(int position) {
        ListView list = folders();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return (GridView) picker.findViewById(R.id.gallery_grid);
    }

    /**
     * Passes a null view, so the grid's click handling must work from the position alone.
     */
    private void pick(GridView grid, int position) {
        grid.performItemClick(null, position, 0);
    }

    /**
     * Reads the label in its "picked/max" form, for example "1/2" after one pick with max 2.
     */
    private String count() {
        return ((TextView) picker.findViewById(R.id.txt_count)).getText().toString();
    }

    @Test
    public void foldersShowWithTheirCountsAndImages() {
        ListView list = folders();
        // Position 0 is the camera folder with two images and position 1 is Holiday with one,
        // matching the three files written in openPicker.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) first.findViewById(R.id.grid_text)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.grid_text_count)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Holiday", ((TextView) second.findViewById(R.id.grid_text)).getText().toString());
        assertEquals("1", ((TextView) second.findViewById(R.id.grid_text_count)).getText().toString());

        // Opening a folder swaps visibility: the gallery grid becomes VISIBLE and the folder list
        // GONE.
        GridView grid = openFolder(0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Sorted by title: a before b.
        assertTrue(grid.getAdapter().getItem(0).toString().endsWith("camera/a.png"));
        assertTrue(grid.getAdapter().getItem(1).toString().endsWith("camera/b.jpg"));

        // Back from the grid goes back to the folder list instead of finishing the activity.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aPictureAtTheStorageRootIsListedUnderItsFolderName() throws Exception {
        // The empty folder name puts d.jpg directly in the storage root, so its folder is the root
        // directory's own name.
        image("", "d.jpg");
        picker = Robolectric.buildActivity(MirrorImagePickerActivity.class,
                new Intent().putExtra("max", 2)).setup().get();
        String root = Environment.getExternalStorageDirectory().getName();
        ListView list = folders();
        // The row is looked up by the capitalised root name in folderNames rather than at a fixed
        // position, because its place among the sorted folders depends on that name.
        int position = ((FolderAdapter) list.getAdapter()).folderNames
                .indexOf(root.substring(0, 1).toUpperCase() + root.substring(1));
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.grid_text_count)).getText().toString());
    }

    @Test
    public void picksAreCappedAtMaxAndNotTakenTwice() {
        // Trace with max 2: a first pick of cell 0 gives "1/2". Picking cell 0 again only toasts
        // and leaves one Uri. Cell 1 fills the cap at "2/2", so a pick in the Holiday folder
        // toasts the max message and the count stays "2/2".
        GridView grid = openFolder(0);
        pick(grid, 0);
        assertEquals("1/2", count());
        // The placeholder for an empty selection hides as soon as there is one pick.
        assertEquals(View.GONE, picker.findViewById(R.id.selected_photos_empty).getVisibility());

        pick(grid, 0);
        assertEquals(picker.getString(R.string.already_selcted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MirrorImagePickerActivity.selectedUris.size());

        pick(grid, 1);
        picker.onBackPressed();
        pick(openFolder(1), 0);
        assertEquals(String.format(picker.getString(R.string.max_count_msg), 2), ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", count());
    }

    @Test
    public void removeTakesThePickOutAndDoneRefusesAnEmptyList() {
        pick(openFolder(1), 0);
        // The selected-photos RecyclerView has no children until it is measured and laid out;
        // getChildAt(0) would be null without these two calls.
        RecyclerView selected = (RecyclerView) picker.findViewById(R.id.rc_selected_photos);
        selected.measure(0, 0);
        selected.layout(0, 0, 400, 100);
        selected.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals(0, MirrorImagePickerActivity.selectedUris.size());
        assertEquals("0/2", count());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.selected_photos_empty).getVisibility());

        // With nothing selected, Done toasts the minimum-count message formatted with 1 and keeps
        // the activity open.
        picker.findViewById(R.id.layout_done).performClick();
        assertEquals(String.format(picker.getString(R.string.min_count_msg), 1), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // After the removal the Holiday grid is still shown, so position 0 re-picks that same
        // image.
        pick((GridView) picker.findViewById(R.id.gallery_grid), 0);
        picker.findViewById(R.id.layout_done).performClick();
        assertTrue(picker.isFinishing());
        // -1 is Activity.RESULT_OK, set before the picker finishes.
        assertEquals(-1, shadowOf(picker).getResultCode());
    }
}
