/*
 * Permission-denied exception with fixed code 900 that adds the denied permission names to the
 * JSON error value under "permissions".
 */
package com.brareno.base.exception;

import com.google.gson.JsonObject;
import com.brareno.base.manager.PPGsonManager;

import java.io.Serializable;

public class PPPermissionException extends PPException implements Serializable {

  private static final int PP_ERROR_CODE_PERMISSION = 900;
  private final String[] mPermission;

  public PPPermissionException(String[] permission) {
    super(PP_ERROR_CODE_PERMISSION, "Permission denied");
    mPermission = permission;
  }

  @Override
  public JsonObject getErrorValue() {
    // Builds on the parent's object, so error_message stays in the JSON next to the permissions
    // array.
    JsonObject json = super.getErrorValue();
    json.add("permissions", PPGsonManager.getInstance()
        .toJsonTree(mPermission));
    return json;
  }

  public String[] getPermission() {
    return mPermission;
  }
}
