/*
 * Lists area items by name in TextView rows and marks selected the row whose serial matches the
 * member's current district or county; with no current area, no row is selected.
 */
package com.brareno.member.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.member.api.model.AreaItem;
import com.brareno.member.api.model.MyArea;

/**
 * Districts or counties by name; the member's own area shows selected.
 */
public class PPAreaAdapter extends ArrayAdapter<AreaItem> {

    private final MyArea current;

    public PPAreaAdapter(Context context, MyArea current) {
        // No text view id is given, so ArrayAdapter treats the whole pp_row_area layout as the
        // text view, which the cast in getView relies on.
        super(context, R.layout.pp_row_area);
        this.current = current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        AreaItem item = getItem(position);
        view.setText(item.getName());
        view.setSelected(current != null && (item.getSrl() == current.getDistrictSrl() || item.getSrl() == current.getCountySrl()));
        return view;
    }
}
