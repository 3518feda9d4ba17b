/*
 * Compound title bar that inflates its layout into itself and keeps the title text and the two
 * button views for its setters.
 */
package com.brareno.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.R;

/**
 * Title bar: back (prev) button, title and close button. A button shows only while it has a listener.
 */
public class PPBarTitle extends LinearLayout {

    private final TextView title;
    private final View prev;
    private final View close;

    public PPBarTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this makes the inflated views children of the bar, so the findViewById
        // calls below search them; an id missing from pp_bar_title leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.pp_bar_title, this, true);
        title = findViewById(R.id.pp_bar_title_text);
        prev = findViewById(R.id.pp_bar_prev);
        close = findViewById(R.id.pp_bar_close);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setPrevImageListener(View.OnClickListener listener) {
        prev.setOnClickListener(listener);
        // Passing null removes both the listener and the button from the layout (GONE, not merely
        // invisible).
        prev.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setCloseImageListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        close.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
