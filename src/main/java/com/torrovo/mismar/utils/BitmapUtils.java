package com.torrovo.mismar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Photos are halved while both sides stay at least this many pixels.
	 */
	private static final int REQUIRED_SIZE = 600;

	/**
	 * JPEG bytes of the bitmap, as uploaded.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 90 of 100; the bitmap itself is left unchanged.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return stream.toByteArray();
	}

	public static Bitmap decodeScaled(byte[] data) {
		return decodeScaled(data, REQUIRED_SIZE);
	}

	/**
	 * Decodes with the largest power-of-two inSampleSize that keeps both sides at least
	 * requiredSize. Returns null when the bytes are not an image.
	 */
	public static Bitmap decodeScaled(byte[] data, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Only the size is read here, with no pixels allocated; when the bytes are not an image
		// the sizes stay negative and the loop below never runs.
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int scale = 1;
		// E.g. 2600x1900 with 600: at /2 both sides are 1300 and 950, so scale becomes 2; at /4
		// the height is 475, below 600, so it stays 2.
		while (bounds.outWidth / (scale * 2) >= requiredSize
				&& bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Always a power of two, which the decoder uses as given.
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Downloads and decodes the image; throws instead of returning null.
	 */
	public static Bitmap getBitmapFromUrl(String url) throws IOException {
		Bitmap bitmap = AndroidUtils.downloadFile(url);
		if (bitmap == null)
			throw new IOException("Cannot load image " + url);
		return bitmap;
	}

	/**
	 * The stream's bytes to its end, whatever available() reports; the stream is closed.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Reads until -1, so a stream whose available() is 0 before data arrives is still read
			// whole.
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1)
				os.write(buf, 0, len);
			return os.toByteArray();
		} finally {
			// Closed even when a read throws.
			is.close();
		}
	}
}
