/*
 * Holds PPCommonItem rows in its own list and binds each one to the pp_row_common layout, loading
 * the image through PPImageUtil; paging comes from PPMoreAdapter, whose next-page offset is this
 * list's size. Callers fill rows with add and clear, which do not notify, so a change shows only
 * after notifyDataSetChanged, which PPMoreAdapter's page callback calls once the listener has
 * added the rows.
 */
package com.brareno.member.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.base.util.PPImageUtil;
import com.brareno.member.widget.adapter.model.PPCommonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an image and a title (and an arrow, unless hidden), loaded by pages of T.
 */
public class PPCommonAdapter<T> extends PPMoreAdapter<T> {

    private final Context context;
    private final List<PPCommonItem> items = new ArrayList<>();
    private boolean arrowShow = true;

    public PPCommonAdapter(Context context) {
        this.context = context;
    }

    public void setArrowShow(boolean arrowShow) {
        this.arrowShow = arrowShow;
    }

    /**
     * The list grows with its rows.
     */
    public void setHeightBaseOnChildren(final ListView listView) {
        // Each notifyDataSetChanged then asks the list to lay out again, so a list that measures
        // to its full height, such as PPListView, grows with the new rows.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listView.requestLayout();
            }
        });
    }

    public void clear() {
        items.clear();
    }

    public void add(PPCommonItem item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PPCommonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.pp_row_common, parent, false);
        PPCommonItem item = getItem(position);
        PPImageUtil.displayImageAppRectangle(item.getImageUrl(), row.findViewById(R.id.pp_image));
        ((TextView) row.findViewById(R.id.pp_tv_title)).setText(item.getTitle());
        // Set on every bind because a recycled row may have been shown under either setting.
        row.findViewById(R.id.pp_tv_arrow).setVisibility(arrowShow ? View.VISIBLE : View.GONE);
        return row;
    }
}
