package com.vungle.warren;

import com.vungle.warren.error.a_2;

/**
 * Stand-in for Vungle's initialization callback (see Vungle).
 */
public interface n {
    void onSuccess();

    void onError(a_2 exception);

    void onAutoCacheAdAvailable(String placementId);
}
