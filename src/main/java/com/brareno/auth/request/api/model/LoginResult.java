/*
 * A serializable model of a login response. PPAuthImpl.setLoginResult takes the access token and
 * member from it: the token becomes the request header value and the member drives what is saved
 * as the last login. The remaining fields are flags and details for adult verification,
 * registration changes, contact syncing, profile updates, the app list and the current app, plus
 * nested Contact and PersonCert objects. Every field except newbie has a plain getter and setter.
 */
package com.brareno.auth.request.api.model;

import com.brareno.app.request.api.model.App;
import com.brareno.member.api.model.Member;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LoginResult implements Serializable {

  /**
   * When this is null, passing the result to setLoginResult leaves PPAuthImpl with no token, so
   * isLogin returns false.
   */
  private String accessToken;
  /**
   * Passed to PPAuthImpl.setLoginMember, which saves the id, nickname and possibly the email of a
   * non-anonymous member.
   */
  private Member member;
  /**
   * The boolean fields default to false when they are never set.
   */
  private boolean requireAdultAuth;
  private boolean expireAdultAuth;
  /**
   * There is no setter, so outside this class the value can only be changed by reflection.
   */
  private boolean newbie;

  private boolean externUnregister;


  /**
   * JsonObjectWrapper and SnsRegInfo live in this package, and their contents are passed through
   * as they are.
   */
  private JsonObjectWrapper extraInfos;
  /**
   * Keyed by string, with one SnsRegInfo entry per key.
   */
  private Map<String, SnsRegInfo> snsInfos;
  private boolean changedRegister;
  /**
   * App comes from the app request model package.
   */
  private List<App> apps;
  /**
   * A BigDecimal keeps the version number exact, with no rounding from floating point.
   */
  private BigDecimal currentVersion;
  private String currentAppTitle;
  private String currentAppPublisher;
  private String currentAppExternLogin;

  /**
   * These four flags describe what the contact flow requires; this class only stores them.
   */
  private boolean contactRequirePhoneAuth;
  private boolean contactRequireImport;
  private boolean contactFriendMapping;
  private boolean contactRequirePhoneAuthConfirm;

  private boolean requireProfileUpdate;

  /**
   * A null contact or personCert means the response carried none, and callers must check before
   * reading their fields.
   */
  private Contact contact;
  private PersonCert personCert;

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public Member getMember() {
    return member;
  }

  public void setMember(Member member) {
    this.member = member;
  }

  public boolean isRequireAdultAuth() {
    return requireAdultAuth;
  }

  public void setRequireAdultAuth(boolean requireAdultAuth) {
    this.requireAdultAuth = requireAdultAuth;
  }

  public boolean isExpireAdultAuth() {
    return expireAdultAuth;
  }

  public void setExpireAdultAuth(boolean expireAdultAuth) {
    this.expireAdultAuth = expireAdultAuth;
  }

  public JsonObjectWrapper getExtraInfos() {
    return extraInfos;
  }

  public void setExtraInfos(JsonObjectWrapper extraInfos) {
    this.extraInfos = extraInfos;
  }

  public Map<String, SnsRegInfo> getSnsInfos() {
    return snsInfos;
  }

  public void setSnsInfos(Map<String, SnsRegInfo> snsInfos) {
    this.snsInfos = snsInfos;
  }

  public boolean isChangedRegister() {
    return changedRegister;
  }

  public void setChangedRegister(boolean changedRegister) {
    this.changedRegister = changedRegister;
  }

  public List<App> getApps() {
    return apps;
  }

  public void setApps(List<App> apps) {
    this.apps = apps;
  }

  public BigDecimal getCurrentVersion() {
    return currentVersion;
  }

  public void setCurrentVersion(BigDecimal currentVersion) {
    this.currentVersion = currentVersion;
  }

  public String getCurrentAppTitle() {
    return currentAppTitle;
  }

  public void setCurrentAppTitle(String currentAppTitle) {
    this.currentAppTitle = currentAppTitle;
  }

  public String getCurrentAppPublisher() {
    return currentAppPublisher;
  }

  public void setCurrentAppPublisher(String currentAppPublisher) {
    this.currentAppPublisher = currentAppPublisher;
  }

  public String getCurrentAppExternLogin() {
    return currentAppExternLogin;
  }

  public void setCurrentAppExternLogin(String currentAppExternLogin) {
    this.currentAppExternLogin = currentAppExternLogin;
  }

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

  public Contact getContact() {
    return contact;
  }

  public void setContact(Contact contact) {
    this.contact = contact;
  }

  public PersonCert getPersonCert() {
    return personCert;
  }

  public void setPersonCert(PersonCert personCert) {
    this.personCert = personCert;
  }

  public boolean isExternUnregister() {
    return externUnregister;
  }

  public void setExternUnregister(boolean externUnregister) {
    this.externUnregister = externUnregister;
  }

  public boolean isRequireProfileUpdate() {
    return requireProfileUpdate;
  }

  public void setRequireProfileUpdate(boolean requireProfileUpdate) {
    this.requireProfileUpdate = requireProfileUpdate;
  }

  public boolean isNewbie() {
    return newbie;
  }

  @NotNull
  @Override
  public String toString() {
    // Lists every field except newbie. String concatenation calls the toString of member, contact
    // and personCert, and prints "null" for fields that are unset.
    return "LoginResult{" +
            "accessToken='" + accessToken + '\'' +
            ", member=" + member +
            ", requireAdultAuth=" + requireAdultAuth +
            ", expireAdultAuth=" + expireAdultAuth +
            ", extraInfos=" + extraInfos +
            ", snsInfos=" + snsInfos +
            ", changedRegister=" + changedRegister +
            ", apps=" + apps +
            ", currentVersion=" + currentVersion +
            ", currentAppTitle='" + currentAppTitle + '\'' +
            ", currentAppPublisher='" + currentAppPublisher + '\'' +
            ", currentAppExternLogin='" + currentAppExternLogin + '\'' +
            ", contactRequirePhoneAuth=" + contactRequirePhoneAuth +
            ", contactRequireImport=" + contactRequireImport +
            ", contactFriendMapping=" + contactFriendMapping +
            ", contactRequirePhoneAuthConfirm=" + contactRequirePhoneAuthConfirm +
            ", contact=" + contact +
            ", personCert=" + personCert +
            ", externUnregister=" + externUnregister +
            ", requireProfileUpdate=" + requireProfileUpdate +
            '}';
  }
}
