package com.brareno.member.widget.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.api.model.PagingList;
import com.brareno.network.api.model.PagingParam;

/**
 * A list that loads page after page: its "more" footer asks the listener for the next page, and shows while the
 * server has more than the rows loaded.
 */
public abstract class PPMoreAdapter<T> extends BaseAdapter {

    private static final long PAGE_SIZE = 20;

    private Button moreFooter;
    private OnMoreListener<T> listener;

    public interface OnMoreListener<T> {
        void onMore(PagingParam pagingParam, PPCallback<PagingList<T>> callback);

        void onAddItem(PagingList<T> data);
    }

    public void setMoreFooterView(ListView listView, OnMoreListener<T> listener) {
        this.listener = listener;
        moreFooter = new Button(listView.getContext());
        moreFooter.setText(R.string.pp_btn_more);
        moreFooter.setVisibility(View.GONE);
        moreFooter.setOnClickListener(v -> listener.onMore(new PagingParam(getCount(), PAGE_SIZE), getCallback()));
        listView.addFooterView(moreFooter);
    }

    /**
     * Hands a loaded page to the listener.
     */
    public PPCallback<PagingList<T>> getCallback() {
        return new PPCallback<PagingList<T>>() {
            @Override
            public void onSuccess(PagingList<T> data) {
                listener.onAddItem(data);
                notifyDataSetChanged();
                if (moreFooter != null) {
                    moreFooter.setVisibility(data != null && getCount() < data.getTotal() ? View.VISIBLE : View.GONE);
                }
            }
        };
    }
}
