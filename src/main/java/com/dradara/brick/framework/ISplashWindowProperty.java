package com.dradara.brick.framework;

/**
 * Properties of the splash window of a product variant.
 */
public interface ISplashWindowProperty {
}
