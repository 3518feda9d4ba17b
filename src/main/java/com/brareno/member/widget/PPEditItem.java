package com.brareno.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.R;

/**
 * An input row: a text field (hint and input type from the layout's android:hint and android:inputType) that can
 * suggest values from a list, with an arrow that opens the list; the arrow shows only while there is a list.
 */
public class PPEditItem extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final AutoCompleteTextView edit;
    private final TextView iconArrow;

    public PPEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit = new AutoCompleteTextView(context);
        edit.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        edit.setHint(a.getText(0));
        if (a.hasValue(1)) {
            edit.setInputType(a.getInt(1, 0));
        }
        a.recycle();
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        iconArrow = new TextView(context);
        iconArrow.setText(R.string.pp_icon_arrow);
        iconArrow.setVisibility(View.GONE);
        iconArrow.setOnClickListener(v -> edit.showDropDown());
        addView(iconArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEdit() {
        return edit;
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return edit;
    }

    public View getIconArrow() {
        return iconArrow;
    }

    /**
     * The text as entered, without surrounding blanks.
     */
    public String getEditValue() {
        return edit.getText().toString().trim();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        edit.setEnabled(enabled);
    }
}
