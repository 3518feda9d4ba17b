/*
 * Carries the signed-in member's details, read as JsonResult<Member> from /members/@self, on top
 * of whatever BasicMember holds: email and auth states, recent app, dates, status codes, contact
 * flags and free-form option maps. Every accessor reads or writes its field directly, so the
 * object is a mutable holder with no validation. toString renders only the fields declared here.
 */
package com.brareno.member.api.model;

import com.google.gson.JsonObject;
import com.brareno.auth.request.api.model.Contact;
import com.brareno.network.api.model.YN;

import java.util.Date;
import java.util.Map;

public class Member extends BasicMember {

    /**
     * 이메일
     */
    private String email;
    /**
     * 이메일 인증 여부
     */
    private YN isEmailAuth;
    /**
     * 최근 접속한 게임아이디
     */
    private int recentAppId;
    /**
     * A Date like crtDt and updDt. It stays null until set, because nothing in this class gives it
     * a default.
     */
    private Date lastMsgDt;
    /**
     * 회원 성인인증 여부
     */
    private YN adultAuthYn;
    /**
     * 최근 접속한 게임 타이틀
     */
    private String recentAppTitle;
    /**
     * 최근 접속 시간
     */
    private Date recentLoginDt;
    /**
     * 성인인증 일시
     */
    private Date adultAuthDt;
    /**
     * 유저 상태문구
     */
    private String feeling;
    /**
     * 추가정보 Map
     */
    private JsonObject extraInfos;
    /**
     * 일촌공개설정 표시여부
     */
    private YN anonymousYn;
    /**
     * 일촌인증 여부
     */
    private String friendAcceptCd;
    /**
     * 유저 옵션 Map
     */
    private Map<String, Object> options;
    /**
     * 가입경로
     */
    private String regPath;
    /**
     * 처음 가입일시
     */
    private Date crtDt;
    /**
     * 마지막 업데이트 일시
     */
    private Date updDt;
    /**
     * 유저 상태 코드
     */
    private String statusCd;
    /**
     * 새 쪽지 존재여부
     */
    private YN newMsgYn;
    /**
     * 주소록 전화번호 가필수 여부
     */
    private boolean contactRequirePhoneAuth;
    /**
     * 주소록 가져오기 가필수 여부
     */
    private boolean contactRequireImport;
    /**
     * 주소록 친구매핑 가필수 여부
     */
    private boolean contactFriendMapping;
    /**
     * 전화번호 비동의 가필수 여부
     */
    private boolean contactRequirePhoneAuthConfirm;
    /**
     * 내 전화번호 정보
     */
    private Contact contact;

    /**
     * pmang user sequence number
     */
    private String pmangUsn;

    /**
     * 본인인증에 사용되는 사용자 식별키
     */
    private String ci;

    /**
     * 사용자 Sequence Number
     */
    private String snsUserSrl;

    /**
     * A primitive boolean, so it reads false rather than null when no value was ever set.
     */
    private boolean sanction;

    /**
     * 프로필 위치 정보를 포함한 이미지 url
     */
    private String profileImgUrlRaw;

    public String getEmail() {
        return email;
    }

    /**
     * Setters do no checks, so a null or malformed email is kept as given.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Named getIsEmailAuth rather than isEmailAuth because the field name already starts with is
     * and its type is not boolean.
     */
    public YN getIsEmailAuth() {
        return isEmailAuth;
    }

    public void setIsEmailAuth(YN isEmailAuth) {
        this.isEmailAuth = isEmailAuth;
    }

    /**
     * A primitive int, so an unset value shows as 0, not null.
     */
    public int getRecentAppId() {
        return recentAppId;
    }

    public void setRecentAppId(int recentAppId) {
        this.recentAppId = recentAppId;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it also changes this
     * Member. The same holds for every Date, Map and JsonObject getter here.
     */
    public Date getLastMsgDt() {
        return lastMsgDt;
    }

    public void setLastMsgDt(Date lastMsgDt) {
        this.lastMsgDt = lastMsgDt;
    }

    public YN getAdultAuthYn() {
        return adultAuthYn;
    }

    public void setAdultAuthYn(YN adultAuthYn) {
        this.adultAuthYn = adultAuthYn;
    }

    public String getRecentAppTitle() {
        return recentAppTitle;
    }

    public void setRecentAppTitle(String recentAppTitle) {
        this.recentAppTitle = recentAppTitle;
    }

    public Date getRecentLoginDt() {
        return recentLoginDt;
    }

    public void setRecentLoginDt(Date recentLoginDt) {
        this.recentLoginDt = recentLoginDt;
    }

    public Date getAdultAuthDt() {
        return adultAuthDt;
    }

    public void setAdultAuthDt(Date adultAuthDt) {
        this.adultAuthDt = adultAuthDt;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    /**
     * Extra info stays as a Gson JsonObject tree rather than typed fields, so callers look up keys
     * and convert values themselves.
     */
    public JsonObject getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(JsonObject extraInfos) {
        this.extraInfos = extraInfos;
    }

    /**
     * Four fields share the YN type: isEmailAuth, adultAuthYn, anonymousYn and newMsgYn.
     */
    public YN getAnonymousYn() {
        return anonymousYn;
    }

    public void setAnonymousYn(YN anonymousYn) {
        this.anonymousYn = anonymousYn;
    }

    /**
     * Stored as a plain String, unlike the YN fields, so any value is kept unchanged.
     */
    public String getFriendAcceptCd() {
        return friendAcceptCd;
    }

    public void setFriendAcceptCd(String friendAcceptCd) {
        this.friendAcceptCd = friendAcceptCd;
    }

    /**
     * Values are typed only as Object, so each caller must check or cast what it reads. The map is
     * returned as is.
     */
    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show through this Member.
     */
    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    public String getRegPath() {
        return regPath;
    }

    public void setRegPath(String regPath) {
        this.regPath = regPath;
    }

    public Date getCrtDt() {
        return crtDt;
    }

    public void setCrtDt(Date crtDt) {
        this.crtDt = crtDt;
    }

    public Date getUpdDt() {
        return updDt;
    }

    public void setUpdDt(Date updDt) {
        this.updDt = updDt;
    }

    /**
     * statusCd and regPath are free Strings with no enum behind them in this class.
     */
    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public YN getNewMsgYn() {
        return newMsgYn;
    }

    public void setNewMsgYn(YN newMsgYn) {
        this.newMsgYn = newMsgYn;
    }

    /**
     * The four contact booleans default to false when never set, so a missing value reads the same
     * as an explicit false.
     */
    public boolean isContactRequirePhoneAuth() {
        return contactRequirePhoneAuth;
    }

    public void setContactRequirePhoneAuth(boolean contactRequirePhoneAuth) {
        this.contactRequirePhoneAuth = contactRequirePhoneAuth;
    }

    public boolean isContactRequireImport() {
        return contactRequireImport;
    }

    public void setContactRequireImport(boolean contactRequireImport) {
        this.contactRequireImport = contactRequireImport;
    }

    public boolean isContactFriendMapping() {
        return contactFriendMapping;
    }

    public void setContactFriendMapping(boolean contactFriendMapping) {
        this.contactFriendMapping = contactFriendMapping;
    }

    public boolean isContactRequirePhoneAuthConfirm() {
        return contactRequirePhoneAuthConfirm;
    }

    public void setContactRequirePhoneAuthConfirm(boolean contactRequirePhoneAuthConfirm) {
        this.contactRequirePhoneAuthConfirm = contactRequirePhoneAuthConfirm;
    }

    /**
     * Contact comes from the auth request model package, not from this one.
     */
    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getPmangUsn() {
        return pmangUsn;
    }

    public void setPmangUsn(String pmangUsn) {
        this.pmangUsn = pmangUsn;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getSnsUserSrl() {
        return snsUserSrl;
    }

    public void setSnsUserSrl(String snsUserSrl) {
        this.snsUserSrl = snsUserSrl;
    }

    /**
     * sanction has only a getter and a setter; nothing in this class reads it to change behavior.
     */
    public boolean isSanction() {
        return sanction;
    }

    public void setSanction(boolean sanction) {
        this.sanction = sanction;
    }

    public String getProfileImgUrlRaw() {
        return profileImgUrlRaw;
    }

    public void setProfileImgUrlRaw(String profileImgUrlRaw) {
        this.profileImgUrlRaw = profileImgUrlRaw;
    }

    @Override
    public String toString() {
        // Lists only Member's own fields, not BasicMember's. Each String is wrapped in single
        // quotes except pmangUsn, null fields print as null, and Dates use Date.toString in the
        // default time zone.
        return "Member{" +
                "email='" + email + '\'' +
                ", isEmailAuth=" + isEmailAuth +
                ", recentAppId=" + recentAppId +
                ", lastMsgDt=" + lastMsgDt +
                ", adultAuthYn=" + adultAuthYn +
                ", recentAppTitle='" + recentAppTitle + '\'' +
                ", recentLoginDt=" + recentLoginDt +
                ", adultAuthDt=" + adultAuthDt +
                ", feeling='" + feeling + '\'' +
                ", extraInfos=" + extraInfos +
                ", anonymousYn=" + anonymousYn +
                ", friendAcceptCd='" + friendAcceptCd + '\'' +
                ", options=" + options +
                ", regPath='" + regPath + '\'' +
                ", crtDt=" + crtDt +
                ", updDt=" + updDt +
                ", statusCd='" + statusCd + '\'' +
                ", newMsgYn=" + newMsgYn +
                ", contactRequirePhoneAuth=" + contactRequirePhoneAuth +
                ", contactRequireImport=" + contactRequireImport +
                ", contactFriendMapping=" + contactFriendMapping +
                ", contactRequirePhoneAuthConfirm=" + contactRequirePhoneAuthConfirm +
                ", contact=" + contact +
                ", pmangUsn=" + pmangUsn +
                ", ci='" + ci + '\'' +
                ", snsUserSrl='" + snsUserSrl + '\'' +
                ", sanction=" + sanction +
                ", profileImgUrlRaw='" + profileImgUrlRaw + '\'' +
                '}';
    }
}
