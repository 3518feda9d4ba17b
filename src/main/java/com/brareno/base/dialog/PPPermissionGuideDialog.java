/*
 * Full-screen dialog that guides the user through denied permissions. It fills two texts with the
 * app name and reveals the contacts, phone and storage rows whose group label appears in the
 * converted permission text. When the allow button is pressed, it dismisses itself and calls the
 * callback's onComplete. Touches outside the dialog do not close it, so the allow button is the
 * path that reports back.
 */
package com.brareno.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.app.PPApp;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPDialogUtil;

import java.util.List;

public class PPPermissionGuideDialog extends Dialog {

  private final Context context;
  private final List<String> deniedPermissions;
  private final PPCallback<Void> callback;

  public PPPermissionGuideDialog(Context context, List<String> deniedPermissions,
      PPCallback<Void> callback) {
    // Uses the platform fullscreen theme with no title bar. On P and above, the window is also
    // stretched into the display cutout.
    super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    this.context = context;
    this.deniedPermissions = deniedPermissions;
    this.callback = callback;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Cutout modes exist only from API 28, which is why the version check is here.
    // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the normal screen bounds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      if (getWindow() != null) {
        getWindow().getAttributes().layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }
    }

    setContentView(R.layout.pp_dialog_permission_guide);
    PPDialogUtil.disableBackKey(this);
    setCanceledOnTouchOutside(false);
    onInitUI();
    onInitListener();
  }

  private void onInitUI() {
    final String appName = PPApp.getAppName();
    ((TextView) findViewById(R.id.pp_tv_title_detail))
        .setText(context.getString(R.string.pp_permission_guide_title_detail, appName));
    ((TextView) findViewById(R.id.pp_tv_bottom_detail))
        .setText(context.getString(R.string.pp_permission_guide_bottom_detail, appName));

    // The denied list is turned into one text of group names, and each localized group label is
    // checked against it as a substring. For example, if the text contains the contacts label, the
    // contacts row is made visible. Rows are only ever shown here, never hidden, so the layout's
    // default visibility decides what appears for groups that were not denied.
    final String permissionText = PPPermissionManager.converterGroup(getContext(),
        deniedPermissions.toArray(new String[0]));
    if (permissionText.contains(context.getString(R.string.pp_permission_contacts))) {
      findViewById(R.id.pp_contact).setVisibility(View.VISIBLE);
    }
    if (permissionText.contains(context.getString(R.string.pp_permission_phone))) {
      findViewById(R.id.pp_call).setVisibility(View.VISIBLE);
    }
    if (permissionText.contains(context.getString(R.string.pp_permission_storage))) {
      findViewById(R.id.pp_storage).setVisibility(View.VISIBLE);
    }
  }

  private void onInitListener() {
    findViewById(R.id.pp_btn_allow).setOnClickListener(v -> onComplete());
  }

  private void onComplete() {
    // Dismisses first, so the dialog is already gone when the callback runs.
    dismiss();
    callback.onComplete();
  }
}
