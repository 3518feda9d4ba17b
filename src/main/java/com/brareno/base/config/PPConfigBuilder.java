package com.brareno.base.config;

import java.util.Map;

/**
 * Builds a module's config from the SDK's config map, each module reading its own keys.
 */
public abstract class PPConfigBuilder<T> {
    public abstract PPConfigBuilder<T> setConfigMap(Map<String, Object> configMap);

    public abstract T build();
}
