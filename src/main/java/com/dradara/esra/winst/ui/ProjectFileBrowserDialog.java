package com.dradara.esra.winst.ui;

public class ProjectFileBrowserDialog {
	public static enum FilterIndex {
	}
}
