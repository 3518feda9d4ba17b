/*
 * Static entry points for the member profile endpoints. Each method builds one request from HTTPS,
 * an HTTP verb, a path and the Gson type JsonResult<T> that the response is read as, adds any
 * params, and hands it with the caller's callback to PPNetwork.requestCallback. No state is kept
 * between calls, so the methods can be called in any order. Results reach the caller through the
 * callback, and most methods also return the PPNetworkTask that requestCallback gives back. One
 * method bundles three GET requests into a single PPRequestComposite.
 */
package com.brareno.member.api;

import static com.brareno.network.model.HttpMethod.GET;
import static com.brareno.network.model.HttpMethod.POST;
import static com.brareno.network.model.HttpScheme.HTTPS;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.member.api.model.AppPublisher;
import com.brareno.member.api.model.AreaItem;
import com.brareno.member.api.model.FriendsCheck;
import com.brareno.member.api.model.Member;
import com.brareno.member.api.model.MyArea;
import com.brareno.member.api.model.ProfileAll;
import com.brareno.member.request.PPRequestComposite;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.request.PPRequest;
import com.brareno.network.task.PPNetworkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPMemberApi {
    /**
     * Private, so the class is used only through its static methods.
     */
    private PPMemberApi() {
    }
    
    /**
     * Builds three authenticated GET requests, registers them under the keys memberInfo,
     * friendsCheck and publisher, and sends them as one PPRequestComposite whose combined result
     * is typed as Map<String, Object>. The friends check carries no params; the other two each
     * send the current app id from PPApp.
     */
    public static PPNetworkTask<Map<String, Object>> requestFriendCheckAndMemberInfoAndSsoToken(PPCallback<Map<String, Object>> callback) {
        Map<String, PPRequest> params = new HashMap<>();
        
        // The anonymous TypeToken subclass keeps the full generic type JsonResult<Member> at
        // runtime, which a plain class literal would lose to erasure. Every request below uses the
        // same pattern for its own result type.
        PPRequestAuth<Member> memberInfoRequest = new PPRequestAuth<>(HTTPS, GET, "/members/@self", new TypeToken<JsonResult<Member>>() {
        }.getType());
        memberInfoRequest.addParam("app_id", PPApp.getAppId());
        
        PPRequestAuth<FriendsCheck> friendCheckRequest = new PPRequestAuth<>(HTTPS, GET, "/friends/check", new TypeToken<JsonResult<FriendsCheck>>() {
        }.getType());
        
        // The path keeps an {app_id} placeholder, and a param with the same name, app_id, is added
        // just below.
        PPRequestAuth<AppPublisher> publisherRequest = new PPRequestAuth<>(HTTPS, GET, "/apps/{app_id}/publisher", new TypeToken<JsonResult<AppPublisher>>() {
        }.getType());
        publisherRequest.addParam("app_id", PPApp.getAppId());

        // A HashMap gives the three entries no fixed iteration order, and putting a key twice
        // would replace the earlier request.
        params.put("memberInfo", memberInfoRequest);
        params.put("friendsCheck", friendCheckRequest);
        params.put("publisher", publisherRequest);

        PPRequestComposite compositeRequest = new PPRequestComposite(params);

        return PPNetwork.requestCallback(compositeRequest, callback);
    }

    /**
     * request profile(nickname, gender, area, profile image)
     *
     * @param callback
     */
    public static void requestProfile(PPCallback<ProfileAll> callback) {
        PPRequest<ProfileAll> request = new PPRequestAuth<>(HTTPS, GET, "/members/profile/selectAll", new TypeToken<JsonResult<ProfileAll>>() {
        }.getType());
        // The task from requestCallback is not returned here, so the caller gets the profile only
        // through the callback; requestNickname works the same way.
        PPNetwork.requestCallback(request, callback);
    }
    

    /**
     * 닉네임 정보를 요청한다.
     *
     * @param callback
     */
    public static void requestNickname(PPCallback<Map<String, String>> callback) {
        PPRequest<Map<String, String>> request = new PPRequestAuth<>(HTTPS, GET, "/members/profile/nickname/select", new TypeToken<JsonResult<Map<String, String>>>() {
        }.getType());
        PPNetwork.requestCallback(request, callback);
    }

    /**
     * 닉네임을 업데이트 한다.
     *
     * @param nickname
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<Boolean> requestNicknameUpdate(String nickname, PPCallback<Boolean> callback) {
        PPRequestAuth<Boolean> request = new PPRequestAuth<>(HTTPS, POST, "/members/profile/nickname/update", new TypeToken<JsonResult<Boolean>>() {
        }.getType());
        // Sent as the nickname param of a POST; the callback's Boolean is read from a
        // JsonResult<Boolean> body.
        request.addParam("nickname", nickname);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 성별 정보를 요청한다.
     *
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<Map<String, String>> requestGender(PPCallback<Map<String, String>> callback) {
        PPRequest<Map<String, String>> request = new PPRequestAuth<>(HTTPS, GET, "/members/profile/gender/select", new TypeToken<JsonResult<Map<String, String>>>() {
        }.getType());
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 성별 정보를 업데이트 한다.
     *
     * @param gender
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<Boolean> requestGenderUpdate(String gender, PPCallback<Boolean> callback) {
        PPRequestAuth<Boolean> request = new PPRequestAuth<>(HTTPS, POST, "/members/profile/gender/update", new TypeToken<JsonResult<Boolean>>() {
        }.getType());
        request.addParam("gender", gender);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 선택한 지역에 하위지역정보 리스트
     *
     * @param depth    지역 깊이
     * @param code     선택한 지역 코드
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<List<AreaItem>> requestAreaList(int depth, long code, PPCallback<List<AreaItem>> callback) {
        // Both arguments are sent as the params depth and code, and the response is read as a list
        // of AreaItem.
        PPRequestAuth<List<AreaItem>> request = new PPRequestAuth<>(HTTPS, GET, "/members/profile/geo/list", new TypeToken<JsonResult<List<AreaItem>>>() {
        }.getType());
        request.addParam("depth", depth);
        request.addParam("code", code);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 지역 정보를 요청한다.
     *
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<MyArea> requestArea(PPCallback<MyArea> callback) {
        PPRequest<MyArea> request = new PPRequestAuth<>(HTTPS, GET, "/members/profile/geo/select", new TypeToken<JsonResult<MyArea>>() {
        }.getType());
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 지역을 업데이트 한다.
     *
     * @param districtSrl 선택한 district
     * @param countySrl   선택한 county
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<Boolean> requestAreaUpdate(long districtSrl, long countySrl, PPCallback<Boolean> callback) {
        PPRequestAuth<Boolean> request = new PPRequestAuth<>(HTTPS, POST, "/members/profile/geo/update", new TypeToken<JsonResult<Boolean>>() {
        }.getType());
        // The two long values go out under the snake_case names district_srl and county_srl,
        // unlike the camelCase Java parameters.
        request.addParam("district_srl", districtSrl);
        request.addParam("county_srl", countySrl);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 이미지 정보를 요청한다.
     *
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<List<String>> requestImageList(PPCallback<List<String>> callback) {
        // This is the only request in this class built as a plain PPRequest instead of
        // PPRequestAuth, with an extra false argument passed to its constructor.
        PPRequest<List<String>> request = new PPRequest<>(HTTPS, GET, "/members/profile/imgs", new TypeToken<JsonResult<List<String>>>() {
        }.getType(), false);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * 선택한 이미지 등록한다.
     *
     * @param url
     * @param callback
     * @return PPNetworkTask
     */
    public static PPNetworkTask<Boolean> requestImageUpdate(String url, PPCallback<Boolean> callback) {
        PPRequestAuth<Boolean> request = new PPRequestAuth<>(HTTPS, POST, "/members/profile/img/url", new TypeToken<JsonResult<Boolean>>() {
        }.getType());
        // The chosen image is sent as a url param in a POST to the singular img/url path, which
        // differs from the imgs path that the list request reads.
        request.addParam("url", url);
        return PPNetwork.requestCallback(request, callback);
    }
}
