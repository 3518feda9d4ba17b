/*
 * Persists a single eula option, whether night-time marketing consent is used, into the shared
 * PPDataCacheManager store. Builder takes the value from its setter or from a config map, build
 * wraps the builder, and apply writes the value to the cache. useMarketingNight reads it back, so
 * readers see false until apply has run with a value set.
 */
package com.brareno.eula;

import com.brareno.base.config.PPConfigAdapter;
import com.brareno.base.config.PPConfigBuilder;
import com.brareno.base.manager.PPDataCacheManager;

import java.util.Map;

public class PPEulaConfig implements PPConfigAdapter {
    public static final String USE_MARKETING_NIGHT = "use_marketing_night";

    private final Builder configBuilder;

    PPEulaConfig(Builder configBuilder) {
        this.configBuilder = configBuilder;
    }

    @Override
    public void apply() {
        // A null value means the option was never set, so apply leaves any value already cached
        // untouched.
        if (configBuilder.mUseMarketingNight != null) {
            PPDataCacheManager.putBoolean(USE_MARKETING_NIGHT, configBuilder.mUseMarketingNight);
        }
    }

    public static boolean useMarketingNight() {
        return PPDataCacheManager.getBoolean(USE_MARKETING_NIGHT, false);
    }

    public static class Builder extends PPConfigBuilder<PPEulaConfig> {
        /**
         * Boxed Boolean so null can mean "not given", unlike a primitive that would default to
         * false.
         */
        private Boolean mUseMarketingNight;

        public Builder setUseMarketingNight(boolean useMarketingNight) {
            this.mUseMarketingNight = useMarketingNight;
            return this;
        }

        @Override
        public Builder setConfigMap(Map<String, Object> configMap) {
            if (configMap.containsKey(USE_MARKETING_NIGHT)) {
                Object useMarketingNight = configMap.get(USE_MARKETING_NIGHT);
                // A value of any other type, such as the string "true", is ignored and the option
                // stays unset.
                if (useMarketingNight instanceof Boolean) {
                    setUseMarketingNight((Boolean) useMarketingNight);
                }
            }

            return this;
        }

        @Override
        public PPEulaConfig build() {
            return new PPEulaConfig(this);
        }
    }
}
