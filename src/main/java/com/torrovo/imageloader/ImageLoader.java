package com.torrovo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.torrovo.mismar.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews in the background, with a memory cache and a file cache in the
 * app's cache dir. The threads, the memory cache and the view map are shared by every loader,
 * since some screens make a new loader for each row.
 */
public class ImageLoader {
	private static final int DEFAULT_SIZE = 100;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The latest URL asked for each view; a recycled view shows only that one. */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * The cache is sized in bytes, at an eighth of the heap limit, so sizeOf must also return
	 * bytes. For example, a 64 MB heap gives an 8 MB cache.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// This is the bitmap's pixel memory in bytes, the same unit as the cache's maximum
			// size.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int requiredSize;

	public ImageLoader(Context context) {
		this(context, DEFAULT_SIZE);
	}

	/**
	 * requiredSize: images are decoded downscaled to about this many pixels a side.
	 */
	public ImageLoader(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the placeholder, then the image once loaded; it stays on the placeholder when the
	 * image cannot be had.
	 */
	public void DisplayImage(String url, int placeholderResId, ImageView imageView) {
		// The URL is trimmed before it keys both the view map and the cache, so " a.png" and
		// "a.png" share an entry and the reuse check compares equal strings.
		url = url.trim();
		// This is recorded before the cache-hit return, so a pending loader for an older URL on
		// this view finds it reused and drops its result.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(cacheKey(url));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholderResId);
		executor.submit(new Loader(url, imageView));
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	/**
	 * Loaders of different sizes share the memory cache, so the size is part of the key.
	 */
	private String cacheKey(String url) {
		return requiredSize + " " + url;
	}

	private boolean isReused(ImageView imageView, String url) {
		return !url.equals(imageViews.get(imageView));
	}

	/**
	 * From the file cache, else downloaded into it. Null when it cannot be had or decoded.
	 */
	private Bitmap getBitmap(String url) {
		// The file is named by the URL alone, not the size, so loaders of every size decode from
		// the same downloaded bytes.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			byte[] data;
			if (file.exists()) {
				data = BitmapUtils.readAll(new FileInputStream(file));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					data = BitmapUtils.readAll(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				// Written under a temporary name so that a parallel load never reads half a file.
				File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
				OutputStream os = new FileOutputStream(tmp);
				try {
					os.write(data);
				} finally {
					os.close();
				}
				tmp.renameTo(file);
			}
			Bitmap bitmap = BitmapUtils.decodeScaled(data, requiredSize);
			// A file that does not decode is removed so that the next request downloads again
			// instead of failing on it each time.
			if (bitmap == null)
				file.delete();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private class Loader implements Runnable {
		private final String url;
		private final ImageView imageView;

		Loader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// This skips the download when the view has already been given another URL.
			if (isReused(imageView, url))
				return;
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null)
				return;
			// The bitmap is cached even if the view has moved on, so a later request for this URL
			// is a memory hit.
			memoryCache.put(cacheKey(url), bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This is checked again on the main thread, since the view may be rebound
					// while the bitmap is decoded.
					if (!isReused(imageView, url))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
