/*
 * Checks runtime permissions and, when some are denied, opens PPActivity hosting
 * PPPermissionFragment to ask for them. grantPermissions registers the caller's callback with
 * PPCallbackManager and uses the returned value as the request code of startActivityForResult,
 * which ties the later result to that callback. converterGroup turns permission names into
 * readable group labels for messages.
 */
package com.brareno.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.brareno.PPActivity;
import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.fragment.PPPermissionFragment;
import com.brareno.base.model.PPArguBundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 런타임 권한 확인 및 요청
 */
public class PPPermissionManager {

    private PPPermissionManager() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order; an empty array gives an empty list.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) denied.add(permission);
        }
        return denied;
    }

    /**
     * The permission groups the permissions belong to, as the user reads them, e.g. "연락처, 전화".
     */
    public static String converterGroup(Context context, String[] permissions) {
        // The LinkedHashSet drops repeated groups but keeps first-seen order. E.g. READ_CONTACTS,
        // GET_ACCOUNTS, CALL_PHONE give the contacts label once, then the phone label.
        Set<String> groups = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (permission.contains("CONTACTS") || permission.contains("ACCOUNTS")) {
                groups.add(context.getString(R.string.pp_permission_contacts));
            } else if (permission.contains("PHONE") || permission.contains("CALL")) {
                groups.add(context.getString(R.string.pp_permission_phone));
            } else if (permission.contains("STORAGE")) {
                groups.add(context.getString(R.string.pp_permission_storage));
            } else {
                // Other permissions show their last dotted segment, e.g.
                // "android.permission.CAMERA" becomes "CAMERA".
                groups.add(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        return TextUtils.join(", ", groups);
    }

    /**
     * Asks for the denied ones in PPPermissionFragment; all granted gives success at once. A refusal fails with
     * PPPermissionException (900).
     */
    public static void grantPermissions(Activity activity, String[] permissions, boolean required, String rationalTitle,
            PPCallback<Void> callback) {
        // Only the denied permissions decide this check, but the full array is passed on to the
        // fragment below.
        if (getDeniedPermissions(activity, permissions).isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPPermissionFragment.class.getName());
        // PPArguBundle has no string-array setter, so the array is put on the raw Bundle it
        // returns.
        Bundle bundle = new PPArguBundle().putBoolean("required", required).getBundle();
        bundle.putStringArray("requestedPermissions", permissions);
        intent.putExtra("bundle", bundle);
        // The wrapper forwards every event to callback; the value registerCallback returns serves
        // as the request code.
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(new PPCallbackWrapped<>(callback)));
    }
}
