/*
 * Changes the phone number in two steps within one dialog. The send button requests an auth code
 * through onTaskLoad and getTask. onSuccess then swaps the phone panel for the code panel, turns
 * on a back arrow and starts a three-minute countdown that is shown on the confirm button. The
 * confirm button checks the code with its own request: a result of 1 closes the dialog and reports
 * the number, and any other result shows a warning. When the countdown expires or the back arrow
 * is pressed, the phone panel returns. Dismissing always stops the timer.
 */
package com.brareno.member.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.PPMemberError;
import com.brareno.member.api.PPAuthApi;
import com.brareno.member.widget.PPEditItem;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 전화번호 바꾸기 Dialog 클래스
 *
 */
public class PPProfilePhoneDialog extends PPTaskDialog<Boolean> {
    /**
     * 1000 * 60 * 3 = 180000 ms, which is three minutes.
     */
    private static final int EXPIRE_TIMER = 1000 * 60 * 3;
    private final PPCallback<String> mCallback;
    private LinearLayout llPhone;
    private LinearLayout llCode;
    private LinearLayout llCodeWarn;
    private TextView tvCodeGuide;
    private PPEditItem editPhone;
    private PPEditItem editCode;
    private Button btnConfirm;
    private Timer timer;
    /**
     * Together with timer, this is non-null only while a countdown is running; stopTimer cancels
     * both and sets them back to null.
     */
    private TimerTask timerTask;
    /**
     * Remaining time in milliseconds, changed only inside the UI-thread runnable.
     */
    private long expireTime;

    /**
     * 생성자.
     *
     * @param context  context
     * @param callback callback
     */
    public PPProfilePhoneDialog(Context context, PPCallback<String> callback) {
        super(context, callback);
        this.mCallback = callback;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pp_phone_change);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_dialog_phone;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        return PPAuthApi.requestPhoneAuthCode(editPhone.getEditValue(), ppCallback);
    }

    @Override
    protected void onCreateView() {
        llPhone = findViewById(R.id.pp_ll_phone);
        llCode = findViewById(R.id.pp_ll_code);
        llCodeWarn = findViewById(R.id.pp_ll_code_warn);
        tvCodeGuide = findViewById(R.id.pp_tv_code_guide);
        editPhone = findViewById(R.id.pp_edit_phone);
        editCode = findViewById(R.id.pp_edit_code);

        Button btnSend = findViewById(R.id.pp_btn_send);
        btnConfirm = findViewById(R.id.pp_btn_confirm);

        editPhone.getEdit().setInputType(InputType.TYPE_CLASS_PHONE);
        editCode.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code field accepts at most 6 characters.
        editCode.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        editPhone.getEdit().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnSend.performClick();
                return true;
            }
            return false;
        });
        editCode.getEdit().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnConfirm.performClick();
                return true;
            }
            return false;
        });

        btnSend.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pp_btn_send) {
            // Input shorter than 3 characters is ignored without a message; the same rule applies
            // to the code at 521.
            if (editPhone.getEditValue().length() < 3) {
                return;
            }
            onTaskLoad();
        } else if (v.getId() == R.id.pp_btn_confirm) {
            if (editCode.getEditValue().length() < 3) {
                return;
            }

            PPCallbackDialog<Integer> codeCallback = new PPCallbackDialog<Integer>(getContext(), null) {
                @Override
                public void onSuccess(Integer data) {
                    // Only a result of exactly 1 counts as a confirmed code; any other value keeps
                    // the dialog open and shows the warning.
                    if (data != 1) {
                        llCodeWarn.setVisibility(View.VISIBLE);
                    } else {
                        PPProfilePhoneDialog.this.dismiss();
                        // The number reported is whatever the phone field holds at confirmation
                        // time.
                        PPProfilePhoneDialog.this.mCallback.onSuccess(editPhone.getEditValue());
                    }
                }

                @Override
                public void onFail(PPException e) {
                    PPMemberError.showErrorDialog(PPProfilePhoneDialog.this.getContext(), e);
                }
            };

            // This request does not go through onTaskLoad, so it is not tracked as mTask and is
            // not blocked by it.
            PPWorkTask<?, ?> task = PPAuthApi.requestPhoneAuthCodeConfirm(editCode.getEditValue(), codeCallback);
            codeCallback.setTask(task);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Goes back to phone entry without clearing the phone field, so the user can edit the number
     * and send again.
     */
    private void backPhoneNumber() {
        mBarTitle.setTitle(getContext().getString(R.string.pp_phone_change));
        mBarTitle.setPrevImageListener(null);
        llPhone.setVisibility(View.VISIBLE);
        llCode.setVisibility(View.GONE);
        stopTimer();
    }

    private void setExpireTime() {
        // Stopping first means that sending the code again restarts the countdown instead of
        // running two timers side by side.
        stopTimer();

        expireTime = EXPIRE_TIMER;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks arrive on a background thread, so an Activity is needed to change
                // views; with any other context the countdown stops and the button text stays as
                // it is.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        // The first tick fires at once, so the first label is 2:59: 180000 − 1000
                        // = 179000, 179000 / 60000 = 2 and 179 % 60 = 59. The tick that reaches 0
                        // shows 0:00, and the next one, at −1000, returns to phone entry.
                        expireTime -= 1000;
                        if (expireTime < 0) {
                            backPhoneNumber();
                        } else {
                            String message = mContext.getString(R.string.pp_btn_confirm) + " (" + String.format(Locale.US, "%d:%02d", expireTime / 60000, expireTime / 1000 % 60) + ")";
                            btnConfirm.setText(message);
                        }
                    });
                } else {
                    stopTimer();
                }
            }
        };
        timer = new Timer();
        // A delay of 0 and a period of 1000 ms give one tick per second, starting immediately.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onSuccess(Boolean data) {
        // Success here means a code was sent, not that the number has changed; the change is
        // completed by the confirm request.
        llPhone.setVisibility(View.GONE);
        mBarTitle.setTitle(getContext().getString(R.string.pp_phone_auth_code_insert));
        mBarTitle.setPrevImageListener(v -> backPhoneNumber());

        tvCodeGuide.setText(mContext.getString(R.string.pp_phone_auth_code_guide, editPhone.getEditValue()));
        // Clearing the old code and the warning makes each resend start with an empty, unwarned
        // code step.
        editCode.getEdit().setText("");
        llCodeWarn.setVisibility(View.GONE);
        llCode.setVisibility(View.VISIBLE);
        editCode.getEdit().requestFocus();
        btnConfirm.setText(R.string.pp_btn_confirm);

        setExpireTime();
    }

    @Override
    protected void onFail(PPException e) {
        PPMemberError.showErrorDialog(getContext(), e);
    }

    @Override
    public void dismiss() {
        // Stopping the timer before closing keeps ticks from updating views after the dialog is
        // gone.
        stopTimer();
        super.dismiss();
    }

}
