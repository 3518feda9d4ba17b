package com.brareno.member.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPActivity;
import com.brareno.PPLogoutCallback;
import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.PPMember;
import com.brareno.member.api.PPFriendApi;
import com.brareno.member.api.PPLogoutApi;
import com.brareno.member.api.PPMemberApi;
import com.brareno.member.api.model.MyArea;
import com.brareno.member.api.model.ProfileAll;
import com.brareno.member.api.model.SMSMessage;
import com.brareno.member.dialog.PPProfileAreaDialog;
import com.brareno.member.dialog.PPProfileGenderDialog;
import com.brareno.member.dialog.PPProfileImageDialog;
import com.brareno.member.dialog.PPProfileNicknameDialog;
import com.brareno.member.fragment.PPDashboardFragment;
import com.brareno.member.fragment.login.PPUnregisterFragment;
import com.brareno.member.fragment.login.PPUnregisterPmangFragment;
import com.brareno.member.helper.PPCiHelper;
import com.brareno.member.helper.PPLoginHelper;
import com.brareno.member.model.PPAccount;
import com.brareno.sns.PPSns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class PPMemberImpl implements PPMember {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPMemberImpl.class);

    /**
     * A login on this device makes the next one automatic (PPLoginHelper.autoLoginByPmang).
     */
    @Override
    public void login(Activity activity, PPCallback<LoginResult> callback) {
        logger.i("login");
        PPLoginHelper.loginByPmang(activity, new PPCallback<LoginResult>(callback) {
            @Override
            public void onSuccess(LoginResult loginResult) {
                PPLoginHelper.setDeviceUsed(true);
                super.onSuccess(loginResult);
            }
        });
    }

    @Override
    public void autoLogin(Activity activity, PPCallback<LoginResult> callback) {
        logger.i("autoLogin");
        PPLoginHelper.autoLoginByPmang(activity, callback);
    }

    /**
     * Logs out at the server (when logged in), here, and of the SNS the member signed in with.
     */
    @Override
    public PPWorkTask<?, ?> logout(final Activity activity, PPCallback<Boolean> callback) {
        logger.i("logout");
        PPCallback<Boolean> loggedOut = new PPLogoutCallback(activity, new PPCallback<Boolean>(callback) {
            @Override
            public void onSuccess(final Boolean result) {
                PPCiHelper.setValidAccount(false);
                PPSns.logoutSns(activity, new PPCallbackWrapped<Boolean, Void>(mCallback) {
                    @Override
                    public void onSuccess(Void unused) {
                        onOriginalSuccess(result);
                    }
                });
            }
        });
        if (!PPAuth.Factory.getInstance().isLogin()) {
            loggedOut.onSuccess(true);
            return null;
        }
        return PPLogoutApi.requestLogout(loggedOut);
    }

    @Override
    public void getProfile(PPCallback<ProfileAll> callback) {
        PPMemberApi.requestProfile(callback);
    }

    /**
     * @param keys "gender", "area" (its district and county), "image" (profile_img_url), else the nickname
     */
    @Override
    public void getProfile(String keys, PPCallback<Map<String, String>> callback) {
        if ("gender".equals(keys)) {
            PPMemberApi.requestGender(callback);
        } else if ("area".equals(keys)) {
            PPMemberApi.requestArea(area(callback));
        } else if ("image".equals(keys)) {
            PPMemberApi.requestProfile(new PPCallbackWrapped<String, ProfileAll>(changed("profile_img_url", callback)) {
                @Override
                public void onSuccess(ProfileAll profile) {
                    onOriginalSuccess(profile.getProfileImgUrl());
                }
            });
        } else {
            PPMemberApi.requestNickname(callback);
        }
    }

    /**
     * Opens the editor of the profile item the link names by its last path segment ("nickname", "gender", "area",
     * "image"; e.g. brareno://profile/gender); the callback gets the changed item as the server names it.
     */
    @Override
    public void openProfile(final Context context, String url, final PPCallback<Map<String, String>> callback) {
        String item = url == null ? null : Uri.parse(url).getLastPathSegment();
        logger.i("openProfile : %s", item);
        if ("gender".equals(item)) {
            PPMemberApi.requestGender(new PPCallbackWrapped<Map<String, String>, Map<String, String>>(callback) {
                @Override
                public void onSuccess(Map<String, String> gender) {
                    new PPProfileGenderDialog(context, gender.get("gender"), changed("gender", mOriginal)).show();
                }
            });
        } else if ("area".equals(item)) {
            PPMemberApi.requestArea(new PPCallbackWrapped<Map<String, String>, MyArea>(callback) {
                @Override
                public void onSuccess(MyArea area) {
                    new PPProfileAreaDialog(context, area, area(mOriginal)).show();
                }
            });
        } else if ("image".equals(item)) {
            PPMemberApi.requestImageList(new PPCallbackWrapped<Map<String, String>, List<String>>(callback) {
                @Override
                public void onSuccess(List<String> images) {
                    new PPProfileImageDialog(context, images, changed("profile_img_url", mOriginal)).show();
                }
            });
        } else {
            new PPProfileNicknameDialog(context, changed("nickname", callback)).show();
        }
    }

    /**
     * The area's items as the server names them.
     */
    private static PPCallback<MyArea> area(PPCallback<Map<String, String>> callback) {
        return new PPCallbackWrapped<Map<String, String>, MyArea>(callback) {
            @Override
            public void onSuccess(MyArea area) {
                String json = PPGsonManager.getInstance().toJson(area);
                onOriginalSuccess(PPGsonManager.getInstance().fromJson(json, new TypeToken<Map<String, String>>() {}.getType()));
            }
        };
    }

    private static PPCallback<String> changed(final String key, PPCallback<Map<String, String>> callback) {
        return new PPCallbackWrapped<Map<String, String>, String>(callback) {
            @Override
            public void onSuccess(String value) {
                onOriginalSuccess(Collections.singletonMap(key, value));
            }
        };
    }

    /**
     * The account after "my info": as it is when the screen is closed.
     */
    @Override
    public void openDashboard(Activity activity, PPCallback<PPAccount> callback) {
        open(activity, PPDashboardFragment.class, new PPCallbackWrapped<PPAccount, Object>(callback) {
            @Override
            public void onFail(PPException e) {
                if (e instanceof PPCancelException) {
                    onOriginalSuccess(new PPAccount());
                } else {
                    super.onFail(e);
                }
            }
        });
    }

    /**
     * Reads the phone's contacts (compressed, base64) and sends them; the callback gets how many the server kept.
     */
    @Override
    public PPWorkTask<Context, String> exportContacts(Context context, PPCallback<Long> callback) {
        PPWorkTask<Context, String> task = new PPWorkTask<Context, String>(new PPCallbackWrapped<Long, String>(callback) {
            @Override
            public void onSuccess(String contacts) {
                PPFriendApi.requestContactsExport(contacts, mOriginal);
            }
        }) {
            @Override
            protected String doWork(Context context) throws PPException {
                return readContacts(context);
            }
        };
        task.execute(context);
        return task;
    }

    private static String readContacts(Context context) throws PPException {
        List<Map<String, String>> contacts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                contact.put("phone_number", cursor.getString(1));
                contacts.add(contact);
            }
        }
        if (contacts.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(PPGsonManager.getInstance().toJson(contacts).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new PPException(-1, e);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Where the member finds friends through the phone's contacts, this device is registered for it and its contacts
     * are sent (READ_CONTACTS asked first): true. Else the device is registered as not used: false.
     */
    @Override
    public void checkDeviceContacts(final Activity activity, PPCallback<Boolean> callback) {
        PPFriendApi.requestContactsFriendsUse(new PPCallbackWrapped<Boolean, Boolean>(callback) {
            @Override
            public void onSuccess(final Boolean use) {
                PPFriendApi.requestContactsRegister(use, new PPCallbackWrapped<Boolean, Boolean>(mOriginal) {
                    @Override
                    public void onSuccess(Boolean registered) {
                        if (!use) {
                            onOriginalSuccess(false);
                            return;
                        }
                        PPPermissionManager.grantPermissions(activity, new String[] {Manifest.permission.READ_CONTACTS}, false,
                                activity.getString(R.string.pp_permission_contacts), new PPCallbackWrapped<Boolean, Void>(mOriginal) {
                                    @Override
                                    public void onSuccess(Void granted) {
                                        exportContacts(activity, new PPCallbackWrapped<Boolean, Long>(mOriginal) {
                                            @Override
                                            public void onSuccess(Long count) {
                                                onOriginalSuccess(true);
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Shares the member's invitation text, through the app chooser when show is set.
     */
    @Override
    public void shareInvitation(final Activity activity, final boolean show, PPCallback<Void> callback) {
        PPFriendApi.requestContactsInvitationMessage(false, false, new PPCallbackWrapped<Void, SMSMessage>(callback) {
            @Override
            public void onSuccess(SMSMessage sms) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sms.getMessage());
                activity.startActivity(show ? Intent.createChooser(send, activity.getString(R.string.pp_invitation_share)) : send);
                onOriginalSuccess(null);
            }
        });
    }

    @Override
    public void merge(Activity activity, PPCallback<PPAccount> callback) {
        PPCiHelper.checkMerge(activity, callback);
    }

    /**
     * The unregister page; the member is logged out here when it is done.
     */
    @Override
    public void unregister(Activity activity, PPCallback<Boolean> callback) {
        open(activity, PPUnregisterPmangFragment.class, new PPCallbackWrapped<Boolean, Object>(new PPLogoutCallback(activity, callback)));
    }

    @Override
    public void unregisterAnonymous(Activity activity, PPCallback<Boolean> callback) {
        PPLogoutApi.requestUnregisterAnonymous(new PPLogoutCallback(activity, callback));
    }

    /**
     * Unregisters the guest after showing its games and asking.
     */
    public void unregisterAnonymousConfirm(Activity activity, PPCallback<Boolean> callback) {
        open(activity, PPUnregisterFragment.class, new PPCallbackWrapped<Boolean, Object>(new PPLogoutCallback(activity, callback)));
    }

    /**
     * Certifies the logged-in account as the person's full account, within the accounts the person may hold; kept
     * until logout.
     */
    @Override
    public void certifyValidAccount(Activity activity, String certifyKey, PPCallback<PPAccount> callback) {
        if (PPCiHelper.isValidAccount()) {
            callback.onSuccess(new PPAccount());
            return;
        }
        PPCiHelper.checkAuthInfo(activity, certifyKey, true, new PPCallback<PPAccount>(callback) {
            @Override
            public void onSuccess(PPAccount account) {
                PPCiHelper.setValidAccount(true);
                super.onSuccess(account);
            }
        });
    }

    private static void open(Activity activity, Class<?> content, PPCallback<Object> callback) {
        Intent intent = new Intent(activity, PPActivity.class).putExtra("content", content.getName());
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(callback));
    }
}
