package com.brareno;

import com.brareno.badge.PPBadge;
import com.brareno.badge.internal.PPBadgeImpl;

/**
 * The SDK's parts, as the game and the SDK's own code reach them.
 */
public class PPSdk {
    private static final PPBadge badge = new PPBadgeImpl();

    private PPSdk() {
    }

    public static PPBadge Badge() {
        return badge;
    }
}
