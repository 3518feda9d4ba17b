/*
 * Base fragment for screens hosted in an activity. It keeps the activity as context from onCreate
 * onward and sets the activity title and the bar-title visibility from the "title" argument. It
 * then inflates the main layout and puts the subclass content into that layout's pp_content group.
 * Result, finish and back calls are forwarded to the host activity, and content switching works
 * only when the host is a PPActivity.
 */
package com.brareno.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brareno.PPActivity;
import com.brareno.R;
import com.brareno.base.exception.PPException;

import org.jetbrains.annotations.NotNull;

public abstract class PPFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate and null before that, so methods that use it must not run earlier.
	 */
	public Context context;

	protected String getTitle() {
		// requireArguments throws IllegalStateException when the fragment was created without
		// arguments.
		return requireArguments().getString("title", null);
	}

	protected int getMainLayout() {
		return R.layout.pp_fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = requireActivity();
	}

	@Override
	public View onCreateView(@NotNull final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState) {
		String title = getTitle();
		// When a title is set, the host must be a PPActivity, because this branch casts without
		// the instanceof check that the else branch uses.
		if (!TextUtils.isEmpty(title)) {
			((Activity) context).setTitle(title);
			((PPActivity) context).getBarTitle().setVisibility(View.VISIBLE);
		} else {
			if (context instanceof PPActivity) {
				((PPActivity) context).getBarTitle().setVisibility(View.GONE);
			}
		}
		if (getMainLayout() > 0) { // mainlayout가 지정된 경우 초기화. pp_content layout가 있는 경우 contentLayout을 pp_content에 적용
			View view = inflater.inflate(getMainLayout(), container, false);
			ViewGroup frameLayout = view.findViewById(R.id.pp_content);
			// Side padding is applied only when pp_content is a LinearLayout, and the top and
			// bottom padding are kept. For example, at density 2.0 the side padding is 55dp, or
			// 110 px, on P and above, and 15dp, or 30 px, below P.
			if (frameLayout instanceof LinearLayout) {
				int paddingSide;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
						context.getResources().getDisplayMetrics());
				} else {
					paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
						context.getResources().getDisplayMetrics());
				}

				frameLayout.setPadding(
					paddingSide,
					frameLayout.getPaddingTop(),
					paddingSide,
					frameLayout.getPaddingBottom());
			}
			if (getContentLayout() > 0) { // contentlayout 지정되었는지 확인
				inflater.inflate(getContentLayout(), frameLayout);
			}
			return view;
		}
		// A main layout id of 0 or less leaves the fragment with no view.
		return null;
	}

	protected abstract int getContentLayout();

	@Override
	public void onClick(final View v) {
	}

	protected void setContent(String tag, Bundle bundle) {
		if (context instanceof PPActivity) {
			((PPActivity) context).setContent(tag, bundle);
		}
	}

	protected void addContent(String tag, Bundle bundle) {
		if (context instanceof PPActivity) {
			((PPActivity) context).addContent(tag, bundle);
		}
	}

	public boolean isBackPressed() {
		return true;
	}

	protected void onBackPressed() {
		((Activity) context).onBackPressed();
	}

	/**
	 * A null exception means a plain cancel with no data. A real exception is returned with
	 * RESULT_OK under the "exception" extra, so the caller must check that extra and not only the
	 * result code.
	 */
	protected void onFail(PPException e) {
		if (e == null) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("exception", e);
			setResult(Activity.RESULT_OK, result);
		}
		finish();
	}

	public void finish() {
		((Activity) context).finish();
	}

	protected void setResult(final int resultCode) {
		setResult(resultCode, null);
	}

	public void setResult(final int resultCode, final Intent data) {
		((Activity) context).setResult(resultCode, data);
	}

	/**
	 * Reads the "isCloseButton" argument, which defaults to false when it is absent.
	 */
	public boolean isCloseButtonVisible() {
		return requireArguments().getBoolean("isCloseButton", false);
	}
}
