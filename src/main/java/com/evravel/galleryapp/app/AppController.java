/*
 * Keeps one shared RequestQueue and one ImageLoader for the whole process, each built lazily on
 * its first request. onCreate stores the Application in a static field, so screens and adapters
 * reach it through getInstance. getImageLoader builds its queue through getRequestQueue, so both
 * use one queue, and loaded bitmaps stay in an in-memory LRU cache keyed by URL.
 */
package com.evravel.galleryapp.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue and the image loader, with its memory
 * cache, that every screen shares.
 */
public class AppController extends Application {

	/**
	 * Set on every request that addToRequestQueue adds, so all of them share one tag in the queue.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	/**
	 * Null until onCreate runs; getInstance returns whatever is stored here.
	 */
	private static AppController instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built from the application context, not an activity, so the queue does not keep a
			// screen alive.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// An eighth of the memory the VM grants, counted in kilobytes.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes are in kilobytes to match the limit. A 1000×1000 ARGB_8888 bitmap is
					// 4,000,000 bytes and counts as 3906. With a 256 MB heap the limit is 32768.
					return bitmap.getByteCount() / 1024;
				}
			};
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		request.setTag(TAG);
		getRequestQueue().add(request);
	}
}
