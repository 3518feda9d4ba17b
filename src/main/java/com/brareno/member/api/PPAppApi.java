/*
 * Fetches one page of the apps tied to a member by building a GET request and handing it, with the
 * caller's callback, to PPNetwork.requestCallback; the class keeps no state and cannot be
 * instantiated.
 */
package com.brareno.member.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.request.api.model.App;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.api.model.PagingList;
import com.brareno.network.api.model.PagingParam;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;

public class PPAppApi {
    private PPAppApi() {}

    /**
     * The start and size fields of param set the page, and the reply is parsed as a JsonResult
     * wrapping a PagingList of App.
     */
    public static void requestMemberAppList(long memberId, PagingParam param, PPCallback<PagingList<App>> callback)
    {
        PPRequest request = new PPRequestAuth<PagingList<App>>(HttpScheme.HTTPS, HttpMethod.GET,
                                                               "/members/{member_id}/apps",
                                                               new TypeToken<JsonResult<PagingList<App>>>() {}.getType());
        request.addParam("start", param.start);
        request.addParam("size", param.size);
        // A memberId of 0 or below sends the literal "@self" instead of a number. For example, 0
        // gives "@self" and 42 gives 42.
        request.addParam("member_id", (memberId > 0) ? Long.valueOf(memberId) : "@self");
        PPNetwork.requestCallback(request, callback);
    }
}
