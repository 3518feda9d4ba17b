package com.vungle.warren;

import com.vungle.warren.error.a_2;

/**
 * Stand-in for Vungle's load callback (see Vungle).
 */
public interface p {
    void onAdLoad(String placementId);

    void onError(String placementId, a_2 exception);
}
