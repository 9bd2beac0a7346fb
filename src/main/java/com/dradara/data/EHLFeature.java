package com.dradara.data;

/**
 * Marks a configuration that keeps an event history log.
 */
public class EHLFeature extends BSWConfigFeature {
}
