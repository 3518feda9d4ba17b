/*
 * Shrinks an activity's content view while the soft keyboard takes up screen space and restores
 * its height afterwards. It also runs JavaScript in a WebView, using whichever call the API level
 * supports.
 */
package com.brareno.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

public class PPWebViewUtil {

	private static final PPLogger logger = PPLoggerFactory.getLogger(PPWebViewUtil.class);

	private PPWebViewUtil() {
	}

	/**
	 * Shared by every listener this class registers, across all activities, so each listener
	 * compares against the last height that any of them recorded.
	 */
	private static int usableHeightPrevious;

	/**
	 * webview keyboard show and hide:
	 * resizes the content view so the soft keyboard does not overlay it
	 */
	public static void setKeyboardNotOverlay(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		final View mChildOfContent = content.getChildAt(0);
		// Requires android.R.id.content to have a first child laid out with
		// FrameLayout.LayoutParams; each call adds one more listener.
		final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)mChildOfContent.getLayoutParams();
		ViewTreeObserver viewObserver = mChildOfContent.getViewTreeObserver();
		viewObserver.addOnGlobalLayoutListener(() -> {
			Rect r = new Rect();
			mChildOfContent.getWindowVisibleDisplayFrame(r);
			int usableHeightNow = r.bottom - r.top;
			if (usableHeightNow != usableHeightPrevious) {
				int rootViewHeight = mChildOfContent.getRootView().getHeight();
				int heightDifference = rootViewHeight - usableHeightNow;
				// A gap larger than a quarter of the root height is taken as the keyboard being
				// shown: with a 2000-pixel root and 1200 usable, the gap of 800 exceeds 500 and
				// the height becomes 1200, while with 1900 usable the gap of 100 restores the
				// height to 2000.
				if (heightDifference > (rootViewHeight / 4)) {
					frameLayoutParams.height = rootViewHeight - heightDifference;
				} else {
					frameLayoutParams.height = rootViewHeight;
				}
				mChildOfContent.requestLayout();
				usableHeightPrevious = usableHeightNow;
			}
		});
	}

	/**
	 * uses evaluateJavascript on KitKat and above, loadUrl("javascript:...") below
	 */
	public static void callJavascript(WebView view, String js) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			logger.d("callJavascript(evaluateJavascript) : " + js);

			// The null callback discards any result the script returns.
			view.evaluateJavascript(js, null);
		} else {
			logger.d("callJavascript(loadUrl) : " + js);

			view.loadUrl("javascript:" + js);
		}
	}

}
