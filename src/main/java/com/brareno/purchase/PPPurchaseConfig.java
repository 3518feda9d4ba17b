/*
 * Keeps the store purchases go through in PPDataCacheManager under the key "store", as a PPStore
 * constant name. Builder takes it from setStore or a config map, and apply saves it for getStore
 * to read anywhere.
 */
package com.brareno.purchase;

import com.brareno.base.config.PPConfigAdapter;
import com.brareno.base.config.PPConfigBuilder;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.purchase.model.PPStore;

import java.util.Map;

/**
 * The store the game sells through ("store": a PPStore name). Google Play until one is set.
 */
public class PPPurchaseConfig implements PPConfigAdapter {
    public static final String STORE = "store";

    private final Builder configBuilder;

    PPPurchaseConfig(Builder configBuilder) {
        this.configBuilder = configBuilder;
    }

    @Override
    public void apply() {
        // With no store set, apply writes nothing, so a store saved earlier stays rather than
        // going back to Google Play.
        if (configBuilder.mStore != null) {
            PPDataCacheManager.putString(STORE, configBuilder.mStore.name());
        }
    }

    public static PPStore getStore() {
        // valueOf throws IllegalArgumentException if the saved name matches no PPStore constant.
        return PPStore.valueOf(PPDataCacheManager.getString(STORE, PPStore.GOOGLEPLAY.name()));
    }

    public static class Builder extends PPConfigBuilder<PPPurchaseConfig> {
        private PPStore mStore;

        public Builder setStore(PPStore store) {
            this.mStore = store;
            return this;
        }

        @Override
        public Builder setConfigMap(Map<String, Object> configMap) {
            Object store = configMap.get(STORE);
            // A missing key or a non-String value leaves the store unset; a String that names no
            // constant throws.
            if (store instanceof String) {
                setStore(PPStore.valueOf((String) store));
            }
            return this;
        }

        @Override
        public PPPurchaseConfig build() {
            return new PPPurchaseConfig(this);
        }
    }
}
