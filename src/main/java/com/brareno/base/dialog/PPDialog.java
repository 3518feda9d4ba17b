/*
 * Base for dialogs that share one frame layout. onCreate inflates the main layout, shows the title
 * bar with its close listener only when a title is set, inflates the subclass's content layout
 * into the content frame, and then calls onCreateView. The title is read only in onCreate, so
 * setTitle must be called before the dialog is first shown.
 */
package com.brareno.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brareno.R;
import com.brareno.base.widget.PPBarTitle;

public abstract class PPDialog extends Dialog implements View.OnClickListener {

	protected PPBarTitle mBarTitle;

	private String mTitle;

	protected final Context mContext;

	protected PPDialog(Context context) {
		super(context, R.style.pp_dialog_trans_notitle);
		mContext = context;
	}

	protected int getMainLayout() {
		return R.layout.pp_dialog;
	}

	protected String getTitle() {
		return mTitle;
	}

	public void setTitle(int resId) {
		// A resource id of 0 clears the title, which hides the title bar when the dialog is
		// created.
		mTitle = (resId == 0 ? null : getContext().getString(resId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainLayout());
		mBarTitle = findViewById(R.id.pp_bar_title);
		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			mBarTitle.setTitle(title);
			mBarTitle.setVisibility(View.VISIBLE);
			mBarTitle.setCloseImageListener(this);
		} else {
			mBarTitle.setVisibility(View.GONE);
		}
		// When getContentLayout returns 0, nothing is inflated and the content frame stays empty.
		if (getContentLayout() != 0) {
			FrameLayout frameLayout = findViewById(R.id.pp_content);
			LayoutInflater.from(getContext()).inflate(getContentLayout(), frameLayout);
		}
		// The back key can cancel the dialog, but touches outside it cannot.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		onCreateView();
	}

	protected abstract void onCreateView();

	protected abstract int getContentLayout();

	@Override
	public void onClick(final View v) {
		// The title bar's close image is wired to this listener. The isShowing check keeps cancel
		// from running on a dialog that is already gone.
		if (isShowing()) {
			cancel();
		}
	}
}
