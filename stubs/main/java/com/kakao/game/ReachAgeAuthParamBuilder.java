package com.kakao.game;

import android.os.Bundle;

/** Stand-in for the Kakao game SDK's parameters of the age-verification dialog; the bridge sets none. */
public class ReachAgeAuthParamBuilder {
    public Bundle build() {
        return new Bundle();
    }
}
