/*
 * Loads a photo as a bitmap whose width and height both fit a pixel limit, rotated by the angle
 * ExifUtils reports for the file. The file is first sampled down while decoding, then scaled the
 * rest of the way by a matrix, and that same matrix applies the rotation before one final copy is
 * made.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapLoader {

	public static Bitmap loadBitmap(Uri uri, Context context)
			throws IOException {
		// If the path cannot be decoded as a file, decodeFile yields null and the width check
		// throws, so the MediaStore fallback loads the image at full size instead.
		try {
			return decodeScaledBitmap(uri.getPath(), 800);
		} catch (Exception e) {
			e.printStackTrace();
			return MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), uri);
		}

	}

	@SuppressLint("UseValueOf")
	public static Bitmap decodeScaledBitmap(String path, int max) {
		Bitmap resultBitmap;
		Options bounds = new Options();
		// Reads only the dimensions, not the pixels, so the sample size can be chosen before any
		// pixel memory is used.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		Options options = new Options();
		options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, max);
		resultBitmap = BitmapFactory.decodeFile(path, options);
		Matrix matrix = new Matrix();
		// Sampling divides only by whole numbers, so the decoded image can still exceed max; the
		// matrix scales it the rest of the way.
		if (resultBitmap.getWidth() > max || resultBitmap.getHeight() > max) {
			Options postLimit = scaledOptions(resultBitmap.getWidth(),
					resultBitmap.getHeight(), max);
			matrix.postScale((float) postLimit.outWidth/resultBitmap.getWidth(), (float)postLimit.outHeight/resultBitmap.getHeight());
		}
		Integer i = new Integer(Build.VERSION.SDK);
		if (i.intValue() > Build.VERSION_CODES.DONUT) {
			int rotation = ExifUtils.getRotation(path);
			if (rotation != 0)
				matrix.postRotate(rotation);
		}
		return Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(),
				resultBitmap.getHeight(), matrix, true);

	}

	private static Options scaledOptions(int width, int height, int max) {
		Options options = new Options();
		// The scale is the limit over the longer side: for 1500x1000 with max 800 it is 0.533,
		// giving 800x533 after rounding.
		float scale = width > height ? (float) max / width : width < height ? (float) max / height : (float) max
				/ width;
		options.outWidth = (int) (width * scale + 0.5f);
		options.outHeight = (int) (height * scale + 0.5f);
		return options;
	}

	private static int sampleSize(int width, int height, int max) {
		int size = 1;
		int longestEdge = Math.max(height, width);
		int i;
		// Finds the largest i with i*max not above the longest edge: for 3000 and 800, i reaches 4
		// (3200 > 3000) and steps back to 3. An edge shorter than max leaves i at 0, so 1 is
		// returned.
		for (i = 1; i < Integer.MAX_VALUE; i++) {
			if (i * max > longestEdge) {
				i--;
				break;
			}
		}
		return i > 0 ? i : size;
	}
}
