package com.dradara.brick.framework;

public class AboutDialogPanel {
}
