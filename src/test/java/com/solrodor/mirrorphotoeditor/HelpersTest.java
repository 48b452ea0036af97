/*
 * Checks three static image helpers: ExifUtils.getRotation, which maps the EXIF orientation tag to
 * degrees; BitmapLoader.loadBitmap, which downsizes and turns a file uri; and ImageUtils.merge and
 * rotate. Merge and rotate are tried on one-row bitmaps whose colours show where each column ends
 * up. The JPEGs are written into a JUnit temporary folder, which is emptied after each test.
 */
package com.solrodor.mirrorphotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a solid blue JPEG. When an orientation is given, it then stores that EXIF tag and
     * rewrites the file with saveAttributes; a null orientation leaves no tag.
     */
    private File jpeg(int width, int height, String orientation) throws Exception {
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return file;
    }

    @Test
    public void exifRotationFollowsTheOrientationTag() throws Exception {
        // EXIF orientation values 6, 3 and 8 mean turns of 90, 180 and 270 degrees. No tag gives
        // 0, and so does a file that does not exist, with no exception.
        assertEquals(0, ExifUtils.getRotation(jpeg(8, 8, null).getPath()));
        assertEquals(90, ExifUtils.getRotation(jpeg(8, 8, "6").getPath()));
        assertEquals(180, ExifUtils.getRotation(jpeg(8, 8, "3").getPath()));
        assertEquals(270, ExifUtils.getRotation(jpeg(8, 8, "8").getPath()));
        assertEquals(0, ExifUtils.getRotation(new File(folder.getRoot(), "missing.jpg").getPath()));
    }

    @Test
    public void loaderScalesTheLongestEdgeTo800AndTurnsByExif() throws Exception {
        // 1600 by 1200 is halved so the longest edge becomes 800, giving 800 by 600.
        Bitmap plain = BitmapLoader.loadBitmap(Uri.fromFile(jpeg(1600, 1200, null)),
                RuntimeEnvironment.getApplication());
        assertEquals(800, plain.getWidth());
        assertEquals(600, plain.getHeight());

        // Tag 6 adds a 90 degree turn, swapping the sides to 600 by 800.
        Bitmap turned = BitmapLoader.loadBitmap(Uri.fromFile(jpeg(1600, 1200, "6")),
                RuntimeEnvironment.getApplication());
        assertEquals(600, turned.getWidth());
        assertEquals(800, turned.getHeight());
    }

    @Test
    public void mergeJoinsLeftHalfOfFirstWithRightHalfOfSecondAndRotateTurns() {
        // Columns: red, green, blue, white.
        Bitmap picture = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE},
                4, 1, Bitmap.Config.ARGB_8888);
        Bitmap mirrored = Bitmap.createBitmap(new int[]{Color.WHITE, Color.BLUE, Color.GREEN, Color.RED},
                4, 1, Bitmap.Config.ARGB_8888);

        // Width stays 4. Columns 0 and 1 come from picture (red, green) and columns 2 and 3 from
        // mirrored (green, red).
        Bitmap merged = ImageUtils.merge(picture, mirrored);
        assertEquals(4, merged.getWidth());
        assertEquals(Color.RED, merged.getPixel(0, 0));
        assertEquals(Color.GREEN, merged.getPixel(1, 0));
        assertEquals(Color.GREEN, merged.getPixel(2, 0));
        assertEquals(Color.RED, merged.getPixel(3, 0));

        // A 90 degree turn makes the 4 by 1 row a 1 by 4 column, with its left end (red) at the
        // top and its right end (white) at the bottom.
        Bitmap turned = ImageUtils.rotate(picture, 90);
        assertEquals(1, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.WHITE, turned.getPixel(0, 3));

        // A half turn reverses the row, so white lands at x = 0 and red at x = 3.
        Bitmap upsideDown = ImageUtils.rotate(picture, 180);
        assertEquals(Color.WHITE, upsideDown.getPixel(0, 0));
        assertEquals(Color.RED, upsideDown.getPixel(3, 0));
    }
}
