/*
 * Friend and contact-list requests. Each static method builds one HTTPS request, fills its
 * parameters from its arguments and from device or app state, and passes it with the caller's
 * callback to PPNetwork.requestCallback. The methods that need a device id read the UDID from
 * PPDevice.Factory when they are called. The invitation call also reads the app id, the logged-in
 * member and the purchase store. Most requests use PPRequestAuth, but the invitation message uses
 * PPRequestBase and adds member_id as an explicit parameter. Only the delete and restore calls
 * return their network task.
 */
package com.brareno.member.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.device.PPDevice;
import com.brareno.member.api.model.SMSMessage;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.request.PPRequestBase;
import com.brareno.network.task.PPNetworkTask;
import com.brareno.purchase.PPPurchaseConfig;

public class PPFriendApi {
    private PPFriendApi() {}

    /**
     * Both flags are sent as raw booleans, so the caller picks which set to delete. For example,
     * (true, false) sends delete_pp=true and delete_contact=false.
     */
    public static PPNetworkTask<Boolean> requestFriendsDelete(boolean deletePp, boolean deleteContact, PPCallback<Boolean> callback)
    {
        PPRequest request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST,
                                                       "/friends/delete",
                                                       new TypeToken<JsonResult<Boolean>>() {}.getType());
        request.addParam("delete_pp", deletePp);
        request.addParam("delete_contact", deleteContact);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * A POST with no parameters that returns the task so the caller can track it.
     */
    public static PPNetworkTask<Boolean> requestFriendsRestore(PPCallback<Boolean> callback)
    {
        PPRequest request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST,
                                                       "/contact/friends/restore",
                                                       new TypeToken<JsonResult<Boolean>>() {}.getType());
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * Posts to the import path.
     */
    public static void requestContactsExport(String base64Contacts, PPCallback<Long> callback)
    {
        PPRequest request = new PPRequestAuth<Long>(HttpScheme.HTTPS, HttpMethod.POST,
                                                    "/contact/import",
                                                    new TypeToken<JsonResult<Long>>() {}.getType());
        // compressed is sent as true on every call, whatever the input.
        request.addParam("compressed", true);
        // upload is false when base64Contacts is null or empty, yet the data parameter is still
        // added with that same value.
        request.addParam("upload", !TextUtils.isEmpty(base64Contacts));
        request.addParam("data", base64Contacts);
        // The UDID is read from PPDevice each time this runs.
        request.addParam("udid", PPDevice.Factory.getInstance().getUdid());
        PPNetwork.requestCallback(request, callback);
    }

    /**
     * A GET with no parameters whose Boolean reply is parsed from a JsonResult; no task is
     * returned.
     */
    public static void requestContactsFriendsUse(PPCallback<Boolean> callback)
    {
        PPRequestAuth<Boolean> request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.GET,
                                                                    "/contact/use_friend_mapping/status",
                                                                    new TypeToken<JsonResult<Boolean>>() {}.getType());
        PPNetwork.requestCallback(request, callback);
    }

    /**
     * Links this device's UDID with the useYn flag, which is sent as a boolean rather than a
     * "Y"/"N" string.
     */
    public static void requestContactsRegister(boolean useYn, PPCallback<Boolean> callback)
    {
        PPRequest request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST,
                                                       "/contact/phone/register/udid",
                                                       new TypeToken<JsonResult<Boolean>>() {}.getType());
        request.addParam("udid", PPDevice.Factory.getInstance().getUdid());
        request.addParam("use_yn", useYn);
        PPNetwork.requestCallback(request, callback);
    }

    public static void requestContactsInvitationMessage(boolean isContact, boolean isReview, PPCallback<SMSMessage> callback)
    {
        // Built as PPRequestBase, not PPRequestAuth. The member id is therefore added below as a
        // plain parameter.
        PPRequest request = new PPRequestBase<SMSMessage>(HttpScheme.HTTPS, HttpMethod.POST,
                                                          "/contact/invitations/{app_id}/message",
                                                          new TypeToken<JsonResult<SMSMessage>>() {}.getType());
        // The app id is added under the same name as the {app_id} placeholder in the path.
        request.addParam("app_id", PPApp.getAppId());
        // Reads the member id from the current login member, so a member must be logged in when
        // this is called.
        request.addParam("member_id", PPAuth.Factory.getInstance().getLoginMember().getMemberId());
        request.addParam("pg_code", PPPurchaseConfig.getStore());
        // isContact chooses the sns_cd code: true sends "CONTACT" and false sends "SHARE".
        request.addParam("sns_cd", isContact ? "CONTACT" : "SHARE");
        request.addParam("is_review", isReview);
        PPNetwork.requestCallback(request, callback);
    }
}
