/*
 * Shows the supplied image list in a full-width grid and updates the profile image as soon as one
 * is tapped. onItemClick stores the tapped item and calls onTaskLoad. getTask then sends that
 * string as the update. On success the dialog closes and the same string goes to the callback.
 */
package com.brareno.member.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.PPMemberApi;
import com.brareno.member.widget.PPGridView;
import com.brareno.member.widget.adapter.PPImageAdapter;

import java.util.List;

/**
 * 프로필 이미지 변경 Dialog 클래스.
 *
 */
public class PPProfileImageDialog extends PPTaskDialog<Boolean> implements AdapterView.OnItemClickListener {
    /**
     * The grid's adapter is built from this list, and the tapped entry is read back at 289 with a
     * cast to String.
     */
    private final List<String> mImageList;

    private final PPCallback<String> mCallback;

    /**
     * Null until the first tap; getTask runs only after a tap, so it always sees a value set by
     * onItemClick.
     */
    private String mSelectImage;

    /**
     * 생성자.
     *
     * @param context   context
     * @param imageList image list
     * @param callback  callback
     */
    public PPProfileImageDialog(Context context, List<String> imageList, PPCallback<String> callback) {
        super(context, callback);
        this.mImageList = imageList;
        this.mCallback = callback;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pp_profile_image);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_dialog_image;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        return PPMemberApi.requestImageUpdate(mSelectImage, ppCallback);
    }

    @Override
    protected void onCreateView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Matching the parent width gives the image grid the full screen width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        PPGridView dialogGridView = findViewById(R.id.pp_gridview);
        dialogGridView.setOnItemClickListener(this);
        dialogGridView.setAdapter(new PPImageAdapter(getContext(), mImageList));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast requires the adapter's getItem to return the list's String entries.
        mSelectImage = (String) parent.getAdapter().getItem(position);
        // onTaskLoad sends the update only when no earlier update task is still running.
        onTaskLoad();
    }

    @Override
    protected void onSuccess(Boolean data) {
        dismiss();
        mCallback.onSuccess(mSelectImage);
    }
}
