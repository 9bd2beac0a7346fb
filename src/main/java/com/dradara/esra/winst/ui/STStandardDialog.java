package com.dradara.esra.winst.ui;

public class STStandardDialog {
	public static enum Function {
	}
}
