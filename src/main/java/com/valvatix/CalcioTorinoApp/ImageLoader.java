/*
 * Shows remote images in image views. A cached address is set at once on the caller's thread. A
 * miss is downloaded on a shared pool of three threads, then cached, then set on the main thread,
 * but only if the view's tag still holds that address. The cache and the pool are static, so every
 * loader instance shares them.
 */
package com.valvatix.CalcioTorinoApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and keeps them in memory. A view shows the image of the last
 * address it was given, so a recycled list row never shows an older image.
 */
public class ImageLoader {

	/**
	 * Has no size limit and lives as long as the process. It is synchronized because pool threads
	 * put into it while the main thread reads it.
	 */
	private static final Map<String, Bitmap> memoria = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService esecutore = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap salvata = memoria.get(url);
		if (salvata != null) {
			imageView.setImageBitmap(salvata);
			return;
		}
		esecutore.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = scarica(url);
				if (bitmap == null) {
					return;
				}
				memoria.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Example: a recycled row asked for A and then B. When A arrives the tag
						// is B, so A is cached but not shown.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap scarica(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.e("ImageLoader", "Immagine non scaricata: " + url + " " + e);
			return null;
		}
	}
}
