/*
 * Shows male and female options, preselected from the given gender code. Tapping either option
 * selects it and at once sends a gender update. getTask sends the current selection as "M" or "F",
 * and after success the dialog closes and reports the same letter to the callback.
 */
package com.brareno.member.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.PPMemberApi;

public class PPProfileGenderDialog extends PPTaskDialog<Boolean> {

    private final String gender;
    private final PPCallback<String> callback;
    private LinearLayout llMale;
    private LinearLayout llFemale;

    public PPProfileGenderDialog(Context context, String gender, PPCallback<String> callback) {
        super(context, callback);
        this.gender = gender;
        this.callback = callback;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pp_profile_gender);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_dialog_gender;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        // Anything other than a selected male option is sent as "F".
        return PPMemberApi.requestGenderUpdate(llMale.isSelected() ? "M" : "F", ppCallback);
    }

    @Override
    protected void onCreateView() {
        llMale = findViewById(R.id.pp_ll_male);
        llFemale = findViewById(R.id.pp_ll_female);

        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);

        // Calling equalsIgnoreCase on the literal means a null gender leaves both options
        // unselected, and a lowercase "m" still selects male.
        llMale.setSelected("M".equalsIgnoreCase(gender));
        llFemale.setSelected("F".equalsIgnoreCase(gender));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pp_ll_male) {
            llMale.setSelected(true);
            llFemale.setSelected(false);
            // onTaskLoad does not start a second update while one is still running.
            onTaskLoad();
        } else if (v.getId() == R.id.pp_ll_female) {
            llMale.setSelected(false);
            llFemale.setSelected(true);
            onTaskLoad();
        } else {
            // Any other clicked view goes to the base dialog's click handling.
            super.onClick(v);
        }
    }

    @Override
    protected void onSuccess(Boolean data) {
        dismiss();
        // The result is read from the selection state again, so it matches the rule used in
        // getTask.
        callback.onSuccess(llMale.isSelected() ? "M" : "F");
    }
}
