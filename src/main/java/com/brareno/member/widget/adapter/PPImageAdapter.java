/*
 * Shows one image per url in a grid or list: each cell is a square ImageView sized to
 * pp_img_profile_middle, and PPImageUtil loads the url into it.
 */
package com.brareno.member.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brareno.R;
import com.brareno.base.util.PPImageUtil;

import java.util.List;

/**
 * The images of a list of image urls; an item is its url.
 */
public class PPImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> urls;

    public PPImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are only ever made below as ImageViews, so a recycled view can be cast directly
        // and keeps its size.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.pp_img_profile_middle);
            image = new ImageView(context);
            // AbsListView.LayoutParams because the cell's parent is a list or grid, which expects
            // that params type.
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        PPImageUtil.displayImageUserRectangle(context, getItem(position), image);
        return image;
    }
}
