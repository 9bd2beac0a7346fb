package com.dradara.brick.framework;

public class SplashWindow {
}
