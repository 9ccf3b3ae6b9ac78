/*
 * Loads images by URL through a process-wide cache of soft references. Each load method returns a
 * cached bitmap at once, or returns null and starts a thread that downloads through FileUtils,
 * caches the result, posts it to a Handler and saves it to a file. The Handler is created on the
 * calling thread, so the callback runs there. The public methods wrap that callback to update a
 * view found by its tag, an EditText's left drawable, or an ImageView. Two variants scale the
 * bitmap to a square size chosen from screen height before caching it.
 */
package com.MireZo.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

	/**
	 * Keyed by URL and shared by all load methods, so a full-size and a resized bitmap for the
	 * same URL overwrite each other, and a hit returns whichever was stored last. The garbage
	 * collector may clear entries, and a cleared entry counts as a miss.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private static Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		// Created before the thread starts, so it binds to the caller's Looper; the caller must
		// have one, as the UI thread does, or the Handler constructor throws.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				// A failed download neither caches nor calls back, so the next request for that
				// URL tries again; each miss starts its own thread.
				if (bitmap != null) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					// The file is saved after the message is sent, so the callback may run before
					// the file exists.
					FileUtils.saveBitmap(bitmap, imageUrl);
				}
			}
		}).start();

		return null;
	}

	private static Bitmap loadSearchDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				if (bitmap != null) {
					// The scaled copy, not the original, is what gets cached, delivered and saved.
					bitmap = changeBitmap(bitmap, initNewPX(context, 1));
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					FileUtils.saveBitmap(bitmap, imageUrl);
				}
			}
		}).start();

		return null;
	}

	private static Bitmap loadListSearchDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				if (bitmap != null) {
					bitmap = changeBitmap(bitmap, initNewPX(context, 1));
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					FileUtils.saveBitmap(bitmap, imageUrl);
				}
			}
		}).start();

		return null;
	}

	public static Bitmap loadBitmap(final String imageUrl,
			final View parent, final Context context,final BaseAdapter adapter) {
		Bitmap bitmap = loadDrawable(imageUrl,
				new ImageCallback() {

					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						// The view is looked up by a tag equal to the URL, so only a view still
						// tagged with that URL is updated; notifyDataSetChanged then has the
						// adapter redraw its rows.
						View view = parent
								.findViewWithTag(imageUrl);
						if (view != null) {
							view
									.setBackgroundDrawable(new BitmapDrawable(
											imageDrawable));
						}
						
						if(adapter!=null){
							
							adapter.notifyDataSetChanged();
						}

					}
				}, context);

		return bitmap;

	}

	public static Bitmap loadSearch(final String imageUrl,
			final EditText editText, final Context context) {
		Bitmap bitmap = loadSearchDrawable(imageUrl,
				new ImageCallback() {

					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						if (editText != null) {
							editText.setCompoundDrawablesWithIntrinsicBounds(
									new BitmapDrawable(context.getResources(),
											imageDrawable), null, null, null);

						}

					}
				}, context);

		return bitmap;

	}

	public static Bitmap loadListSearchBitmap(final String imageUrl,
			final View parent, final Context context) {
		Bitmap bitmap = loadListSearchDrawable(imageUrl,
				new ImageCallback() {

					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						// The cast assumes that the view tagged with the URL is an ImageView.
						ImageView imageView = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageView != null) {
							imageView.setImageBitmap(imageDrawable);

						}

					}
				}, context);

		return bitmap;

	}

	public static Bitmap getImageUrl(String imageurl, Context context) {
		// Null when the image is not cached, or its bitmap has been cleared.
		SoftReference<Bitmap> soft = imageCache.get(imageurl);
		Bitmap bitmap = soft == null ? null : soft.get();
		// Each call makes a new resized copy and leaves the cached bitmap as it is.
		return bitmap == null ? null : changeBitmap(bitmap, initNewPX(context, 1));
	}

	/**
	 * Scales to a newPX by newPX square whatever the aspect ratio: a 48x24 bitmap with newPX 24
	 * scales by 0.5 and 1.0 to 24x24.
	 */
	public static Bitmap changeBitmap(Bitmap bitmap, int newPX) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = newPX;
		int newHeight = newPX;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	/**
	 * Chooses a size from the screen height in pixels: w of 0 picks the larger size and any other
	 * w the smaller, so a height of 800 gives 72 or 32. A height of 0 or less leaves 0.
	 */
	public static int initNewPX(Context context, int w) {
		int px = 0;
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		if (0 < screenHeight && screenHeight <= 400) {
			if (w == 0) {
				System.out.println("11111111111");
				px = 36;
			} else {
				px = 14;
			}
		} else if (400 < screenHeight && screenHeight <= 640) {
			if (w == 0) {
				System.out.println("22222222222222");
				px = 37;
			} else {
				px = 24;
			}
		} else if (640 < screenHeight && screenHeight <= 880) {
			if (w == 0) {
				System.out.println("33333333333333");
				px = 72;
			} else {
				px = 32;
			}
		} else if (screenHeight > 880) {
			if (w == 0) {
				System.out.println("4444444444444444");
				px = 96;
			} else {
				px = 48;
			}
		}
		return px;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
