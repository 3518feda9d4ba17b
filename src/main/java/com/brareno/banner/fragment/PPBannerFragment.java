/*
 * Shows server banners one at a time, always the head of a queued list, either as an image with an
 * optional link or as an HTML page in the inherited web view. The list arrives as Gson JSON under
 * the "banners" argument and is written back there on save, so a recreated fragment resumes with
 * what is left. Each back press may record a hide period for the current banner, then removes it
 * and shows the next; once the queue is empty, or no list was given, the fragment finishes with
 * RESULT_OK.
 */
package com.brareno.banner.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brareno.R;
import com.brareno.banner.PPBanner;
import com.brareno.banner.api.model.Banner;
import com.brareno.banner.internal.PPBannerImpl;
import com.brareno.base.fragment.PPWebCloseFragment;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.util.PPDateUtil;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.base.util.PPImageUtil;
import com.brareno.base.util.PPWebUtil;
import com.brareno.network.api.model.YN;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PPBannerFragment extends PPWebCloseFragment {
	private static final PPLogger logger = PPLoggerFactory.getLogger(PPBannerFragment.class);

	private ArrayList<Banner> bannerList;
	private Banner banner;

	private ImageView imageView;
	private CheckBox cbTodayHide;

	public PPBannerFragment() {
	}

	@Override
	public int getContentLayout() {
		return R.layout.pp_frag_banner;
	}

	@Override
	public void onSaveInstanceState(@NotNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes into the arguments rather than outState because onCreate reads only the
		// arguments; the remaining queue, not the original one, is what survives recreation.
		requireArguments().putString("banners", PPGsonManager.getInstance().toJson(bannerList));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (requireArguments().containsKey("banners")) {
			logger.d("banners : %s", requireArguments().getString("banners"));
			bannerList = PPGsonManager.getInstance().fromJson(requireArguments().getString("banners"), new TypeToken<ArrayList<Banner>>() {
			}.getType());
		} else {
			// No banners were given, so the fragment finishes at once with RESULT_OK.
			onSuccess();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		imageView = view.findViewById(R.id.pp_image);
		cbTodayHide = view.findViewById(R.id.pp_cb_today_hide);
		imageView.setOnClickListener(this);

		// On recreation too the head of the banners still queued is shown.
		showBanner();
	}

	private void showBanner() {
		banner = getBanner();

		if (banner == null) {
			onSuccess();
			return;
		}

		// Clears whatever the previous banner left in the web view and image view before the new
		// one is laid out.
		webView.setVisibility(View.GONE);
		webView.clearHistory();
		address = null;
		webView.loadUrl(address);
		imageView.setVisibility(View.GONE);
		imageView.setImageDrawable(null);
		imageView.setOnClickListener(null);

		// INVISIBLE rather than GONE keeps the checkbox's layout space; for a hideDays of 3, the
		// value 3 is passed into the n-day text.
		if (banner.getHideDays() == 0) {
			cbTodayHide.setVisibility(View.INVISIBLE);
		} else {
			cbTodayHide.setVisibility(View.VISIBLE);
			cbTodayHide.setChecked(false);
			long dHideDays = banner.getHideDays();
			if (dHideDays == 1) {
				cbTodayHide.setText(getString(R.string.pp_banner_hide_today));
			} else {
				cbTodayHide.setText(getString(R.string.pp_banner_hide_n_day, dHideDays));
			}
		}

		// Any code other than "IMG" is treated as an HTML banner loaded from htmlUrl; only "IMG"
		// goes on to the image loading below.
		if (!banner.getAppBannerCd().equals("IMG")) {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(banner.getHtmlUrl());
			return;
		} else {
			progressBar.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
		}

		PPImageUtil.displayImageBanner(banner.getImgUrl(), imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Confirming the error dialog calls showBanner again, which retries the same head
				// banner because nothing was removed.
				PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_banner_error_image), (dialog, which) -> showBanner());
			}
		});

		// Link clicks go through shouldOverrideUrlLoading so they open the same way as links
		// followed inside an HTML banner; an empty linkUrl does nothing.
		imageView.setOnClickListener(v -> {
			String url = banner.getLinkUrl();

			if (!TextUtils.isEmpty(url)) {
				shouldOverrideUrlLoading(webView, url);
			}
		});
	}

	@Override
	public boolean isBackPressed() {
		// With no banner shown the queue is already empty, and showBanner below finishes the
		// fragment.
		if (banner != null) {
			if (banner.getHideDays() != 0) {
				if (cbTodayHide.isChecked()) {
					long minTime = PPDateUtil.getNextNDay(banner.getHideDays());
					((PPBannerImpl) PPBanner.Factory.getInstance()).addBannerTodayHide(banner.getAppBannerId(), minTime);
				}
			}

			// Banner doesn't override equals, so this removes the very object getBanner returned,
			// which is the head of the list.
			bannerList.remove(banner);
		}

		showBanner();
		return false;
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (super.shouldOverrideUrlLoading(view, url)) {
			return true;
		}

		if (address != null && url.equals(address.replaceFirst("http://", "https://"))) {
			return false;
		}

		if (banner.getInnerWebViewYn() == YN.Y) {
			PPWebUtil.openUrlInnerView(context, url);
		} else {
			PPWebUtil.openUrlView(context, url);
		}

		return true;
	}

	private void onSuccess() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private Banner getBanner() {
		if (bannerList == null || bannerList.isEmpty()) {
			return null;
		}

		// 1번째 곳만 사용
		return bannerList.get(0);
	}
}
