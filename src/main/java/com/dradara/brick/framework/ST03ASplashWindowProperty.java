package com.dradara.brick.framework;

/**
 * Splash window properties of the ST03A.
 */
public class ST03ASplashWindowProperty implements ISplashWindowProperty {
}
