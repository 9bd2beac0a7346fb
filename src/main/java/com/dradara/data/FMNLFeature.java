package com.dradara.data;

/**
 * Marks a configuration that keeps a fault memory log.
 */
public class FMNLFeature extends BSWConfigFeature {
}
