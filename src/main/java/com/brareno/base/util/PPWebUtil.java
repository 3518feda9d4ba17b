/*
 * Opens web addresses either in an external viewer through ACTION_VIEW or inside the app, by
 * launching PPActivity with the class name of a web fragment and a bundle of arguments for it, and
 * converts HTML text into a Spanned. Null or empty addresses are ignored without any message. When
 * no activity can handle the intent, the error is logged, not thrown.
 */
package com.brareno.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.brareno.PPActivity;
import com.brareno.base.fragment.PPWebCloseFragment;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.model.PPArguBundle;

public class PPWebUtil {

	private static final PPLogger logger = PPLoggerFactory.getLogger(PPWebUtil.class);

	private PPWebUtil() {

	}

	/**
	 * open browser
	 */
	public static void openUrlView(Context context, String url) {
		if (TextUtils.isEmpty(url) == false) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets this start from a context that is not an Activity;
				// EXCLUDE_FROM_RECENTS keeps the viewer out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				logger.e("Intent.ActionView openUrlView can't address ... %s", url, anfe);
			}
		}
	}

	/**
	 * fragment web view (close button)
	 */
	public static void openUrlInnerView(Context context, String url) {
		if (TextUtils.isEmpty(url) == false) {
			try {
				Intent intent = new Intent(context, PPActivity.class);
				// The extras "content" and "bundle" carry the fragment class name and its
				// arguments, with the address stored under "address".
				intent.putExtra("content", PPWebCloseFragment.class.getName());
				Bundle bundle = new PPArguBundle().putString("address", url).getBundle();
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				logger.e("Intent.ActionView openUrlInnerView can't address ... %s", url, anfe);
			}
		}
	}

	/**
	 * fragment web view (title)
	 */
	public static void openUrlInnerTitleView(Context context, String title, String address) {
		if (TextUtils.isEmpty(address) == false) {
			try {
				Intent intent = new Intent(context, PPActivity.class);
				intent.putExtra("content", PPWebFragment.class.getName());
				// Unlike openUrlInnerView, this shows PPWebFragment, passes a title that may be
				// null, and sets isCloseButton to true.
				Bundle bundle = new PPArguBundle().putString("title", title).putString("address", address)
						.putBoolean("isCloseButton", true).getBundle();
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				logger.e("Intent.ActionView openUrlInnerTitleView can't address ... %s", address, anfe);
			}
		}
	}

	/**
	 * html special codes replaced
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String source) {
		// API 24 and above need an explicit mode, and FROM_HTML_MODE_LEGACY matches the behaviour
		// of the one-argument call used below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(source);
		}
	}
}
