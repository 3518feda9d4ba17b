/*
 * Passes a pull on an untyped edge effect to EdgeEffect.onPull with both distance and displacement
 * on API 21 and later, and returns true in every case.
 */
package com.fendabex.adiscope.core.support.v4.widget;

import android.annotation.TargetApi;
import android.widget.EdgeEffect;

import androidx.annotation.RequiresApi;

@TargetApi(21)
@RequiresApi(21)
class EdgeEffectCompatLollipop {
    public static boolean onPull(Object edgeEffect, float deltaDistance, float displacement) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance, displacement);
        return true;
    }
}
