/*
 * Parses one push JSON payload into notification settings that PPPushMessage reads through
 * getters. All parsing happens once, in the constructor. It covers localized title and content,
 * nickname substitution, colors, image URLs, and the sound, vibrate and light defaults. Vibration
 * and light details are read only if their bit ends up set. Missing keys fall back to field
 * initializers or optString defaults, and colors stay as AARRGGBB strings that are converted on
 * each getter call.
 */
package com.brareno.push.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brareno.app.util.PPAppUtil;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.util.PPWebUtil;
import com.brareno.device.model.LocalCd;
import com.brareno.device.util.PPDeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushContainer {
    private final static PPLogger logger = PPLoggerFactory.getLogger(PushContainer.class);

    private static final String PP_GCM_TITLE_WORD = "title";
    private static final String PP_GCM_CONTENT_WORD = "content";

    /**
     * Colors are compared as strings against these defaults, so ff000000 in lower case counts as
     * custom even though it is the same color.
     */
    private static final String PP_GCM_COLOR_BG_DEFAULT = "FF000000";     // 000000
    private static final String PP_GCM_COLOR_TITLE_DEFAULT = "FFFFFFFF";  // FFFFFF
    private static final String PP_GCM_COLOR_CONTENT_DEFAULT = "FFAAAAAA";// AAAAAA

    private long mId;
    private String mType;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mExtraInfo;

    private String mNotifyBgColorStr;
    private String mTitleColorStr;
    private String mContentColorStr;

    private String mGcmNotificationLargeIcon;

    private String mNotifyBgImageUrl;
    private String mNotifyTopBgImageUrl;

    /**
     * Applies only when the payload has no non-empty defaults key; a non-empty defaults string
     * replaces it fully.
     */
    private int mDefaults = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE;
    private long[] mVibrates = {500, 500};
    /**
     * Opaque white with zero on and off times, kept unless a valid lights value overrides it.
     */
    private int[] mLights = {0xFFFFFFFF, 0, 0};
    private boolean mOnGoing = false;
    private boolean mAutoCancel = true;
    private boolean mOnlyAlertOnce = true;
    private int mPriority = 0;

    private int mBadge = 0;
    private boolean mIncr = false;

    private final Context mContext;

    public PushContainer(Context context, JSONObject jsonOb) {
        this.mContext = context;
        setPushMessage(jsonOb);
    }

    private void setPushMessage(JSONObject jsonOb) {
        this.mId = jsonOb.optLong("id", 0);
        this.mType = jsonOb.optString("type");

        // A plain title key wins. Otherwise the device locale code picks keys of the form
        // title.<code> and content.<code>, and any locale other than KOR, JPN or ZHO uses ENG.
        if (jsonOb.has("title")) {
            this.mTitle = jsonOb.optString("title");
            this.mContent = jsonOb.optString("content");
        } else {
            LocalCd localeCode = PPDeviceUtil.getLocaleCode();
            if (LocalCd.KOR == localeCode) {
                this.mTitle = jsonOb.optString(PP_GCM_TITLE_WORD + "." + LocalCd.KOR);
                this.mContent = jsonOb.optString(PP_GCM_CONTENT_WORD + "." + LocalCd.KOR);
            } else if (LocalCd.JPN == localeCode) {
                this.mTitle = jsonOb.optString(PP_GCM_TITLE_WORD + "." + LocalCd.JPN);
                this.mContent = jsonOb.optString(PP_GCM_CONTENT_WORD + "." + LocalCd.JPN);
            } else if (LocalCd.ZHO == localeCode) {
                this.mTitle = jsonOb.optString(PP_GCM_TITLE_WORD + "." + LocalCd.ZHO);
                this.mContent = jsonOb.optString(PP_GCM_CONTENT_WORD + "." + LocalCd.ZHO);
            } else {
                this.mTitle = jsonOb.optString(PP_GCM_TITLE_WORD + "." + LocalCd.ENG);
                this.mContent = jsonOb.optString(PP_GCM_CONTENT_WORD + "." + LocalCd.ENG);
            }
        }

        String nickname = null;
        // Missing keys come back from optString as empty strings, so these contains calls see no
        // null. If either text has {nickname} and no nickname is known, both texts are nulled and
        // isAvailable turns false. Otherwise every occurrence is replaced, e.g. Hi {nickname} with
        // nickname abc becomes Hi abc.
        if (this.mTitle.contains("{nickname}") || this.mContent.contains("{nickname}")) {
            nickname = ((PPAuthImpl) PPAuth.Factory.getInstance()).getLastLoginMemberNickname();

            if (TextUtils.isEmpty(nickname)) {
                // 닉네임 NULL 인 경우 mTitle,mContent 모두 지운다
                this.mContent = null;
                this.mTitle = null;
            } else {
                this.mTitle = this.mTitle.replace("{nickname}", nickname);
                this.mContent = this.mContent.replace("{nickname}", nickname);
            }
        }

        this.mUrl = jsonOb.optString("url");

        this.mNotifyBgColorStr = jsonOb.optString("noti_bg_color", PP_GCM_COLOR_BG_DEFAULT);
        this.mTitleColorStr = jsonOb.optString("title_color", PP_GCM_COLOR_TITLE_DEFAULT);
        this.mContentColorStr = jsonOb.optString("content_color", PP_GCM_COLOR_CONTENT_DEFAULT);

        this.mGcmNotificationLargeIcon = jsonOb.optString("gcm_notification_large_icon");

        this.mNotifyBgImageUrl = jsonOb.optString("noti_bg_image_url");
        this.mNotifyTopBgImageUrl = jsonOb.optString("noti_top_bg_image_url");

        this.mExtraInfo = jsonOb.optString("extra_info");

        String defaultsString = jsonOb.optString("defaults");
        if (!TextUtils.isEmpty(defaultsString)) {
            // Tokens are split on |, trimmed and ORed together, so sound|light gives
            // DEFAULT_SOUND|DEFAULT_LIGHTS. "all" anywhere gives -1, with every bit set, and stops
            // the loop. Unknown tokens add nothing, so a string of only unknown tokens yields 0
            // and turns off the default sound and vibrate.
            String[] options = defaultsString.split("\\|");

            logger.d("defaults : %s, %d", defaultsString, options.length);
            int result = 0;
            for (String option : options) {
                if (option.trim().equals("all")) {
                    result = -1;
                    break;
                }
                if (option.trim().equals("vibrate")) {
                    result |= NotificationCompat.DEFAULT_VIBRATE;
                } else if (option.trim().equals("sound")) {
                    result |= NotificationCompat.DEFAULT_SOUND;
                } else if (option.trim().equals("light")) {
                    result |= NotificationCompat.DEFAULT_LIGHTS;
                }
            }

            this.mDefaults = result;
            logger.d("notification options receive : %s", mDefaults);
        }

        // A vibrates array wins. Without one, the app metadata push_vibrate is read as a JSON long
        // array such as [0,300,200,300]; failing that, {500, 500} stays.
        if ((this.mDefaults & NotificationCompat.DEFAULT_VIBRATE) != 0) {
            final JSONArray jsonVibrates = jsonOb.optJSONArray("vibrates");
            if (jsonVibrates != null) {
                final int length = jsonVibrates.length();
                this.mVibrates = new long[length];
                for (int i = 0; i < length; i++) {
                    // optLong yields 0 for entries that are not numbers.
                    this.mVibrates[i] = jsonVibrates.optLong(i);
                    logger.d("vibrate %d : %d", i, this.mVibrates[i]);
                }
            } else {
                String push_vibrate = PPAppUtil.getAppMetadata(mContext, "push_vibrate");
                if (!TextUtils.isEmpty(push_vibrate)) {
                    this.mVibrates = PPGsonManager.getInstance().fromJson(push_vibrate, long[].class);
                }
            }
        }
        if ((this.mDefaults & NotificationCompat.DEFAULT_LIGHTS) != 0) {
            String lights = jsonOb.optString("lights");
            if (!TextUtils.isEmpty(lights)) {
                // argb, millisecOn, millisecOff
                String[] params = lights.split(",");
                // Only exactly three comma-separated parts replace the default, e.g.
                // FF00FF00,1000,500 gives {0xFF00FF00, 1000, 500}. A non-numeric part throws
                // NumberFormatException out of the constructor.
                if (params.length == 3) {
                    this.mLights = new int[]{argb(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2])};
                }
            }
        }

        // Only the exact text true enables these flags. optString turns a JSON boolean into that
        // text, so true and "true" both work, while "yes" or "1" do not.
        this.mOnGoing = jsonOb.optString("ongoing", "false").equals("true");

        this.mAutoCancel = jsonOb.optString("auto_cancel", "true").equals("true");

        this.mOnlyAlertOnce = jsonOb.optString("only_alert_once", "true").equals("true");

        // A missing key or an unknown string falls to PRIORITY_DEFAULT.
        String priority = jsonOb.optString("priority", "default");
        switch (priority) {
            case "min":
                this.mPriority = NotificationCompat.PRIORITY_MIN;
                break;
            case "low":
                this.mPriority = NotificationCompat.PRIORITY_LOW;
                break;
            case "high":
                this.mPriority = NotificationCompat.PRIORITY_HIGH;
                break;
            case "max":
                this.mPriority = NotificationCompat.PRIORITY_MAX;
                break;
            case "default":
            default:
                this.mPriority = NotificationCompat.PRIORITY_DEFAULT;
                break;
        }

        // A missing badge yields 0, which showBadge treats as no change.
        this.mBadge = jsonOb.optInt("badge");
        this.mIncr = jsonOb.optString("incr", "false").equals("true");
    }

    /**
     * ex ) FFFFFFFF
     */
    private int argb(String argbString) {
        // Empty input maps to 0. Each two-hex-digit pair goes into its byte, e.g. FFAAAAAA gives
        // 0xFFAAAAAA, and a string shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        if (argbString.isEmpty()) {
            return 0;
        }
        return ((Integer.parseInt(argbString.substring(0, 2), 16) & 0xff) << 24/*alpha*/)
                | ((Integer.parseInt(argbString.substring(2, 4), 16) & 0xff) << 16/*red*/)
                | ((Integer.parseInt(argbString.substring(4, 6), 16) & 0xff) << 8/*green*/)
                | ((Integer.parseInt(argbString.substring(6, 8), 16) & 0xff));
    }

    public boolean isAvailable() {
        // All three must be non-empty, and the nickname step can null title and content so that
        // this check fails.
        return !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mContent);
    }

    public long getId() {
        return this.mId;
    }

    public String getType() {
        return this.mType;
    }

    public CharSequence getTitleForHtml() {
        // Parsed as HTML only when the text holds both < and </, so <b>Sale</b> is rendered while
        // a < b stays plain.
        if (mTitle.contains("<") && mTitle.contains("</")) {
            return PPWebUtil.fromHtml(mTitle);
        } else {
            return mTitle;
        }
    }

    public CharSequence getContentForHtml() {
        if (mContent.contains("<") && mContent.contains("</")) {
            return PPWebUtil.fromHtml(mContent);
        } else {
            return mContent;
        }
    }

    /**
     * Any non-default color string, or either image URL, switches PPPushMessage to the custom
     * layout.
     */
    public boolean isCustomView() {
        if (!PP_GCM_COLOR_BG_DEFAULT.equals(mNotifyBgColorStr)) {
            return true;
        }
        if (!PP_GCM_COLOR_TITLE_DEFAULT.equals(mTitleColorStr)) {
            return true;
        }
        if (!PP_GCM_COLOR_CONTENT_DEFAULT.equals(mContentColorStr)) {
            return true;
        }
        if (!TextUtils.isEmpty(mNotifyBgImageUrl)) {
            return true;
        }
        if (!TextUtils.isEmpty(mNotifyTopBgImageUrl)) {
            return true;
        }
        return false;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public boolean isOnGoing() {
        return mOnGoing;
    }

    public boolean isAutoCancel() {
        return mAutoCancel;
    }

    public boolean isOnlyAlertOnce() {
        return mOnlyAlertOnce;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getDefaults() {
        return mDefaults;
    }

    public long[] getVibrates() {
        return mVibrates;
    }

    public int[] getLights() {
        return mLights;
    }

    public int getNotifyBgColor() {
        // Parsed from the stored string on every call.
        return argb(mNotifyBgColorStr);
    }

    public int getTitleColor() {
        return argb(mTitleColorStr);
    }

    public int getContentColor() {
        return argb(mContentColorStr);
    }

    public String getGcmNotificationLargeIcon() {
        return mGcmNotificationLargeIcon;
    }

    public String getNotifyBgImageUrl() {
        return mNotifyBgImageUrl;
    }

    public String getNotifyTopBgImageUrl() {
        return mNotifyTopBgImageUrl;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public int getBadge() {
        return mBadge;
    }

    public boolean isIncr() {
        return mIncr;
    }
}
