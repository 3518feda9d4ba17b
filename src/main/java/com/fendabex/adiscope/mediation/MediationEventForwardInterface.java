/*
 * Declares the callbacks a network forwarder uses to report to the adapter: one init result, load
 * success with or without the network's ad object of type T, load failure with an error and a
 * detail bundle, and the show events of open, failure, reward, close and click.
 */
package com.fendabex.adiscope.mediation;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;

public interface MediationEventForwardInterface {

    public interface onInitListener {
        /**
         * The adapter stores this value as its initialized state.
         */
        public void onResultInit(boolean status);
    }

    public interface onLoadListener<T> {
        public void onSuccessLoad();                    //load 성공시
        public void onSuccessLoad(T info);              //rewarded ad load 성공시
        public void onFailedLoad(AdiscopeError error, Bundle info);         //load 실패시 전달
    }

    public interface onShowListener {
        public void onAdOpened();
        public void onAdShowFailed(AdiscopeError error, Bundle info);        //show실패시 전달
        public void onRewarded(RewardItem rewardItem);
        public void onAdClosed();                         //광고 종료시 전달
        public void onAdClick();
    }
}
