/*
 * Sets up and wraps one shared Universal Image Loader instance, then shows images in views with a
 * fixed set of display styles. initialize must run before any load or display call, since those
 * calls go straight to the shared loader. Each display style keeps its options in a static field
 * that is built on that style's first call and reused after that. drawableToBitmapWithResize works
 * apart from the loader and draws a Drawable onto a new square bitmap.
 */
package com.brareno.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brareno.R;
import com.brareno.base.logger.PPLoggerImpl;

public class PPImageUtil {

	/**
	 * All methods in this class use this one library instance, so the configuration set in
	 * initialize applies to every load and display.
	 */
	private static final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each of these five option sets stays null until its display method first runs, and is then
	 * reused on every later call.
	 */
	private static DisplayImageOptions bannerView;
	private static DisplayImageOptions userView;
	private static DisplayImageOptions userRectangleView;
	private static DisplayImageOptions appRectangleView;
	private static DisplayImageOptions noCacheView;

	private PPImageUtil() {}

	public static void initialize(Context c) {
		// A second call returns here, so the first configuration stays in place.
		if (imageLoader.isInited()) return;

		// These defaults apply to calls that pass no options, such as getBitmapByUri(uri); RGB_565
		// uses 2 bytes per pixel against 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(c);
		// Keeps at most one decoded size per URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		// 50 * 1024 * 1024 = 52,428,800 bytes on disk.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.defaultDisplayImageOptions(options);
		// Library debug logs are turned on only when the app logger allows DEBUG.
		if (PPLoggerImpl.isLoggableLevel(Log.DEBUG)) config.writeDebugLogs();

		imageLoader.init(config.build());
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Loads and decodes on the calling thread and blocks until the image is ready.
	 */
	public static Bitmap getBitmapByUri(String uri, DisplayImageOptions options) {
		return imageLoader.loadImageSync(uri, options);
	}

	public static Bitmap getBitmapByUri(String uri) {
		return imageLoader.loadImageSync(uri);
	}

	public static void displayImageBanner(String uri, ImageView view, ImageLoadingListener listener) {
		// Banners keep ARGB_8888 for alpha and full colour, and use the loading drawable for empty
		// URIs too; no image is set for failures.
		if (bannerView == null) {
			bannerView = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.pp_bg_loading)
			.showImageForEmptyUri(R.drawable.pp_bg_loading)
			.build();
		}

		imageLoader.displayImage(uri, view, bannerView, listener);
	}

	public static void displayImageUser(String uri, ImageView view, ImageLoadingListener listener) {
		if (userView == null) {
			userView = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.pp_loading_icon_default)
			.showImageForEmptyUri(R.drawable.pp_user_icon_default)
			.showImageOnFail(R.drawable.pp_user_icon_default)
			.build();
		}

		imageLoader.displayImage(uri, view, userView, listener);
	}

	public static void displayImageUserRectangle(Context context, String uri, ImageView view) {
		if (userRectangleView == null) {
			// 6 dp becomes pixels at the screen density, for example 18 px at density 3.0; the
			// cast drops any fraction. This radius is fixed the first time the method runs.
			int pixelValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());

			userRectangleView = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.pp_loading_icon_default)
			.showImageForEmptyUri(R.drawable.pp_user_icon_default)
			.showImageOnFail(R.drawable.pp_user_icon_default)
			.displayer(new RoundedBitmapDisplayer(pixelValue))
			.build();
		}

		imageLoader.displayImage(uri, view, userRectangleView);
	}

	public static void displayImageAppRectangle(String uri, ImageView view) {
		if (appRectangleView == null) {
			// No image is set here for empty URIs or failures.
			appRectangleView = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.pp_loading_icon_default)
			.build();
		}

		imageLoader.displayImage(uri, view, appRectangleView);
	}

	public static void displayImageNoCache(String uri, ImageView view) {
		if (noCacheView == null) {
			// Nothing is cached in memory or on disk, so every call fetches and decodes the image
			// again.
			noCacheView = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		imageLoader.displayImage(uri, view, noCacheView);
	}

	/**
	 * Drawable을 Bitmap으로 변환한다. 이때, 정사각형의 Bitmap으로 변경한다.
	 * 
	 * @param context
	 *            Context
	 * @param drawable
	 *            변환할 Drawable 객체
	 * @param dpValue
	 *            결과 Bitmap의 사각형 사이즈 (dp 단위)
	 * @return 변환된 Bitmap 객체
	 */
	public static Bitmap drawableToBitmapWithResize(Context context, Drawable drawable, int dpValue) {
		// For example, 48 dp at density 2.0 gives a 96 by 96 bitmap.
		int pixelValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());

		Bitmap mutableBitmap = Bitmap.createBitmap(pixelValue, pixelValue, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		// The bounds cover the whole square, so the drawable is stretched to fill it and its
		// aspect ratio is not kept.
		drawable.setBounds(0, 0, pixelValue, pixelValue);
		drawable.draw(canvas);
		return mutableBitmap;
	}
}
