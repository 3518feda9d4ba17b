/*
 * Fragment with no layout of its own that requests permissions and finishes its host activity with
 * the outcome. onCreate reads the permissions and flags from the arguments and finishes with
 * RESULT_OK at once when nothing is denied. Otherwise it registers a launcher for the settings
 * screen and one for the permission request, and launches the request only on first creation. When
 * the answer arrives, required permissions that are still denied open the settings dialog, while
 * optional ones finish with RESULT_CANCELED and a PPPermissionException. Coming back from the
 * settings screen checks again, then either succeeds or opens the dialog again.
 */
package com.brareno.base.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPPermissionSettingDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.exception.PPPermissionException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPPermissionManager;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PPPermissionFragment extends Fragment {

  protected static PPLogger logger = PPLoggerFactory.getLogger(PPPermissionFragment.class);

  private String[] mRequestedPermissions;
  private boolean mRequired;
  /**
   * True until the request has been launched. It is stored in the arguments so a recreated
   * fragment does not launch the request a second time.
   */
  private boolean isOnce;
  private ActivityResultLauncher<Intent> appSettingsLauncher;

  @Override
  public void onSaveInstanceState(@NotNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes into the arguments instead of outState because onCreate reads only the arguments.
    // This is how isOnce=false survives recreation.
    requireArguments().putStringArray("requestedPermissions", mRequestedPermissions);
    requireArguments().putBoolean("required", mRequired);
    requireArguments().putBoolean("isOnce", isOnce);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mRequestedPermissions = requireArguments().getStringArray("requestedPermissions");
    mRequired = requireArguments().getBoolean("required");
    // Defaults to true, so a new fragment launches the request exactly once.
    isOnce = requireArguments().getBoolean("isOnce", true);

    final List<String> deniedPermissions = PPPermissionManager.getDeniedPermissions(
        requireActivity(), mRequestedPermissions);
    if (deniedPermissions.isEmpty()) {
      // When nothing is denied, no launcher is registered and the activity finishes right away.
      onSuccess();
    } else {
      // Every return from the settings screen is checked as required, because the settings screen
      // is opened only on the required path.
      appSettingsLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> checkRequiredPermissions(mRequestedPermissions)
      );

      final ActivityResultCallback<Map<String, Boolean>> callback = result -> {
        logger.d("after requestPermission, onRequestPermissionsResult");
        if (mRequired) {
          checkRequiredPermissions(mRequestedPermissions);
        } else {
          checkNonRequiredPermissions(mRequestedPermissions);
        }
      };
      // registerForActivityResult has to run before the fragment is started, which is why both
      // registrations happen in onCreate. A recreated fragment registers again, so the answer to
      // the request still open reaches it.
      final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
          new ActivityResultContracts.RequestMultiplePermissions(), callback);
      // After recreation isOnce is false, so the launcher is only registered to receive the
      // pending answer and no new request is sent.
      if (isOnce) {
        isOnce = false;
        permissionLauncher.launch(deniedPermissions.toArray(new String[0]));
      }
    }
  }


  private void checkRequiredPermissions(final String[] permissions) {
    logger.d("checkRequiredPermissions");
    final List<String> deniedPermissions = PPPermissionManager.getDeniedPermissions(
        requireActivity(), permissions);
    if (deniedPermissions.isEmpty()) {
      onSuccess();
    } else {
      // Each return from the settings screen calls this method again, so the dialog keeps coming
      // back until every permission is granted or the user picks exit.
      openPermissionSettingDialog(deniedPermissions.toArray(new String[0]));
    }
  }

  private void checkNonRequiredPermissions(final String[] permissions) {
    logger.d("checkNonRequiredPermissions");
    final List<String> deniedPermissions = PPPermissionManager.getDeniedPermissions(
        requireActivity(), permissions);
    if (deniedPermissions.isEmpty()) {
      onSuccess();
    } else {
      // Optional permissions get no settings dialog; the remaining denied ones go straight into
      // the failure result.
      onFail(deniedPermissions.toArray(new String[0]));
    }
  }

  private void openPermissionSettingDialog(final String[] deniedPermissions) {
    logger.d("openPermissionSettingDialog");

    PPPermissionSettingDialog permissionSettingDialog = new PPPermissionSettingDialog(
        requireContext(), deniedPermissions, new PPCallback<Void>() {

      @Override
      public void onSuccess(Void value) {
        openApplicationDetailSetting();
      }

      @Override
      public void onFail(PPException e) {
        // The dialog's own exception is ignored, and a new one is built from the same denied list.
        PPPermissionFragment.this.onFail(deniedPermissions);
      }
    });
    permissionSettingDialog.show();
  }

  private void openApplicationDetailSetting() {
    // Falls back to the fragment's context when getApplicationContext returns null, because only
    // the package name is needed.
    Context applicationContext = requireContext().getApplicationContext();
    if (null == applicationContext) {
      applicationContext = requireContext();
    }

    try {
      // The data is, for example, "package:com.example.app".
      final Intent intent = new Intent(
          Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
          Uri.parse("package:" + applicationContext.getPackageName()));

      appSettingsLauncher.launch(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();

      final Intent intent = new Intent(
          Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
      appSettingsLauncher.launch(intent);
    }
  }

  private void onSuccess() {
    requireActivity().setResult(Activity.RESULT_OK);
    requireActivity().finish();
  }


  private void onFail(final String[] deniedPermissions) {
    final Intent intent = new Intent();
    intent.putExtra("exception", new PPPermissionException(deniedPermissions));

    // The caller reads the denied permissions from the PPPermissionException in the "exception"
    // extra.
    requireActivity().setResult(Activity.RESULT_CANCELED, intent);
    requireActivity().finish();
  }
}
