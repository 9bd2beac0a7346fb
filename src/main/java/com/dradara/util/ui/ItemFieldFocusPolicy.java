package com.dradara.util.ui;

public class ItemFieldFocusPolicy {
}
