package com.dradara.brick.framework;

public class ST03ASplashWindowProperty {
}
