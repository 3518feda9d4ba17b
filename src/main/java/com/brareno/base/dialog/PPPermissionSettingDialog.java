/*
 * Dialog that lists the denied permission groups and offers exit and settings buttons. Each button
 * only sets isSuccess and dismisses the dialog. The dismiss listener then turns that flag into
 * onSuccess(null), or into onFail with a PPPermissionException for the same permissions.
 */
package com.brareno.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPPermissionException;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPDialogUtil;

public class PPPermissionSettingDialog extends Dialog implements DialogInterface.OnDismissListener {

  private final String[] deniedPermissions;
  private final PPCallback<Void> callback;
  /**
   * Starts as false, so any dismissal that does not come through the settings button is reported
   * as a failure.
   */
  private boolean isSuccess;

  public PPPermissionSettingDialog(Context context, String[] deniedPermissions,
      final PPCallback<Void> callback) {
    super(context);
    this.deniedPermissions = deniedPermissions;
    this.callback = callback;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content; Android throws if this
    // is done afterwards.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.pp_dialog_permission_setting);
    PPDialogUtil.disableBackKey(this);
    setCanceledOnTouchOutside(false);

    onInitUI();
    onInitListener();
  }

  private void onInitUI() {
    ((TextView) findViewById(R.id.pp_tv_permission)).setText(
        PPPermissionManager.converterGroup(getContext(), deniedPermissions));
  }

  private void onInitListener() {
    // The result is reported from the dismiss listener rather than from each button, so every
    // dismissal path ends up in onDismiss.
    setOnDismissListener(this);

    findViewById(R.id.pp_btn_exit).setOnClickListener((v) -> {
      isSuccess = false;
      dismiss();
    });
    findViewById(R.id.pp_btn_setting).setOnClickListener((v) -> {
      isSuccess = true;
      dismiss();
    });
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (isSuccess) {
      callback.onSuccess(null);
    } else {
      callback.onFail(new PPPermissionException(deniedPermissions));
    }
  }
}
