package com.dradara.data;

/**
 * Marks a configuration whose boards have a real-time clock.
 */
public class RTCFeature extends BSWConfigFeature {
}
