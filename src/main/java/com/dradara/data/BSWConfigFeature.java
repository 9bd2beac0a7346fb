/*
 * Base of configuration features; its back reference is set by BSWConfig.addFeature through a
 * package-private setter.
 */
package com.dradara.data;

/**
 * A feature of a basic software configuration. Each feature knows the configuration that holds
 * it.
 */
public abstract class BSWConfigFeature {

    private BSWConfig bswConfig;

    public BSWConfig getBSWConfig() {
        return bswConfig;
    }

    void setBSWConfig(BSWConfig bswConfig) {
        this.bswConfig = bswConfig;
    }
}
