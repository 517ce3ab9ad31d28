/*
 * Each call first records which URL the view now wants, then serves the picture from the shared
 * LruCache, or shows the placeholder and queues a download on a pool of three threads. The worker
 * decodes a downscaled bitmap, caches it under the URL plus the size, and posts to the main
 * thread, which sets it only if the view still wants that URL. All static state is shared by every
 * loader, so loaders with different sizes cache separately but draw on one memory budget.
 */
package com.meldavex.lazymaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.meldavex.hp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP off the UI thread, scaled down to about requiredSize pixels, and keeps
 * them in a memory cache shared by every loader. Each view shows the picture of the last URL it
 * was given, so a recycled row never gets the picture loaded for its earlier row.
 */
public class ImageLoader {

	/**
	 * The budget is one eighth of the maximum heap in bytes, and sizeOf counts the byte count of
	 * each bitmap, so least recently used entries are evicted once their pixel bytes pass it.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Weak keys let a view that nothing else references be collected along with its entry; the map
	 * is synchronized because puts and gets come from different threads.
	 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final int requiredSize;

	public ImageLoader(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a pending download for the earlier URL of this view
		// sees a mismatch and is dropped even when the new URL is a cache hit.
		imageViews.put(imageView, url);
		// The size is part of the key: the same URL loaded at 100 and at 300 pixels gives two
		// entries, "u#100" and "u#300".
		final String key = url + "#" + requiredSize;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.nophoto);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				// A failed download or data that won't decode caches nothing, so the view keeps
				// the placeholder and a later call tries again.
				if (loaded == null)
					return;
				memoryCache.put(key, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread and compares against the latest URL for the
						// view, so a recycled row that was given another URL in the meantime is
						// left alone.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 30 s each for connecting and for reading; a timeout is an IOException and so ends in
			// null.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			connection.disconnect();
			byte[] data = out.toByteArray();

			// Decodes the bounds first, then the picture scaled by a power of two so that both
			// sides stay at least requiredSize.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int scale = 1;
			// Example with requiredSize 100 and a 1000×600 picture: 500/300 passes, 250/150
			// passes, 125/75 fails, so scale 4 decodes about 250×150. If the bounds can't be read,
			// outWidth is -1 and the scale stays 1.
			while (bounds.outWidth / scale / 2 >= requiredSize
					&& bounds.outHeight / scale / 2 >= requiredSize)
				scale *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		}
	}
}
