package com.dradara.util.progress;

public class KBProgressBarDialog {
}
