/*
 * Chainable builder over an Android Bundle: each put returns this, and getBundle returns that same
 * Bundle.
 */
package com.brareno.base.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Fragment 인자 Bundle 빌더
 */
public class PPArguBundle {
    private final Bundle bundle;

    public PPArguBundle() {
        this(new Bundle());
    }

    public PPArguBundle(Bundle bundle) {
        // A null bundle is replaced by a fresh one, so the puts never hit null.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public PPArguBundle putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public PPArguBundle putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public PPArguBundle putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
