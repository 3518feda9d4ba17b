package com.brareno.sns.fragment.kakao;

import android.app.Activity;
import android.content.Context;

import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.model.SnsProvider;

/**
 * Kakao login and logout: start the Kakao SDK where the game has not started it already (the Kakao bridge does
 * when the game initializes it), so that its session is kept.
 */
abstract class PPKakaoFragment extends PPSnsFragment {

    @Override
    public SnsProvider getSnsProvider() {
        return SnsProvider.KAKAO;
    }

    @Override
    protected String getResourceAppId() {
        return "pp_kakao_app_id";
    }

    @Override
    protected void initialize() {
        try {
            KakaoSDK.getAdapter();
        } catch (IllegalStateException notStarted) {
            final Context app = requireContext().getApplicationContext();
            KakaoSDK.init(new KakaoAdapter() {
                @Override
                public Context getApplicationContext() {
                    return app;
                }

                @Override
                public Activity getTopActivity() {
                    return null;
                }
            });
        }
    }
}
