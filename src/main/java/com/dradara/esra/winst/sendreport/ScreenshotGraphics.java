package com.dradara.esra.winst.sendreport;

public class ScreenshotGraphics {
}
