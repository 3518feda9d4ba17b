/*
 * Runs a Naver OAuth login and then fetches the user profile. run checks the base configuration
 * and starts the login activity. On success a RequestApiTask receives the access token, calls the
 * profile API and reads resultcode, message and id from the XML response, then returns a
 * SnsLoginInfo as JSON. Its callback forwards the result or error to the fragment. On failure the
 * last error code decides the outcome: activity_is_single_task is ignored, user cancellations go
 * to onCancel and all other codes become a PPSnsException.
 */
package com.brareno.sns.fragment.naver;

import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.task.PPWorkTask;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsLoginInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PPNaverLoginFragment extends PPNaverFragment {

    @Override protected boolean run() {
        if (!super.run()) {
            return false;
        }

        mOAuthLoginInstance.startOauthLoginActivity(requireActivity(), new OAuthLoginHandler() {
            @Override public void run(boolean success) {
                if (success) {
                    new RequestApiTask(new PPCallback<String>() {
                        @Override public void onSuccess(String result) {
                            PPNaverLoginFragment.this.onSuccess(result);
                        }

                        @Override public void onFail(PPException e) {
                            PPNaverLoginFragment.this.onFail(e);
                        }
                    }).execute(mOAuthLoginInstance.getAccessToken(requireContext()));
                } else {
                    String errorCode = mOAuthLoginInstance.getLastErrorCode(requireContext()).getCode();
                    // For this code the handler returns without reporting anything, so neither
                    // success, failure nor cancel is signalled.
                    if (errorCode.equals("activity_is_single_task")) {
                        return;
                    }

                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(requireContext());
                    // Cancellation is recognized two ways: an explicit user_cancel code, or
                    // access_denied whose description is exactly "Canceled By User".
                    if (errorCode.equals("user_cancel") || (errorCode.equals("access_denied") && errorDesc.equals("Canceled By User"))) {
                        // 사용자가 로그인을 취소한 경우
                        onCancel();
                    } else {
                        onFail(new PPSnsException(getSnsProvider(), String.format("errorCode: %s, errorDesc : %s", errorCode, errorDesc)));
                    }

                }
            }
        });
        return true;
    }

    private class RequestApiTask extends PPWorkTask<String, String> {

        public RequestApiTask(PPCallback<String> callback) {
            super(callback);
        }

        /**
         * The token argument is the access token passed to execute; the raw response string is
         * kept so it can be appended to any error message.
         */
        @Override protected String doWork(String token) throws PPException {
            String apiResult = mOAuthLoginInstance.requestApi(requireContext(), token, "https://openapi.naver.com/v1/nid/getUserProfile.json");

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(apiResult));
                String tag;
                int eventType = parser.getEventType();
                SnsLoginInfo snsLoginInfo = new SnsLoginInfo(getSnsProvider(), mSnsAppId);
                String resultcode = null;
                String message = null;

                // Walks every parse event until END_DOCUMENT; only start tags named resultcode,
                // message or id are read, with nextText consuming their text, and a repeated tag
                // leaves its last value.
                while (true) {
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }

                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if ("resultcode".equals(tag)) {
                            resultcode = parser.nextText();
                        } else if ("message".equals(tag)) {
                            message = parser.nextText();
                        } else if ("id".equals(tag)) {
                            snsLoginInfo.setId(parser.nextText());
                        }
                    }

                    eventType = parser.next();
                }

                // Example: resultcode "00" with message "success" passes; any other value, or a
                // tag that never appeared and so left null, throws.
                if (!"00".equals(resultcode) || !"success".equals(message)) {
                    throw new PPSnsException(getSnsProvider(), String.format("request user profile fail, resultCode : %s, message : %s", resultcode, message));
                }

                snsLoginInfo.setAccessToken(token);

                return PPGsonManager.getInstance().toJson(snsLoginInfo);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PPSnsException(getSnsProvider(), e.getMessage() + "\n" + apiResult, e);
            }
        }
    }
}
