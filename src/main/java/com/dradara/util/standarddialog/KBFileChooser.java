package com.dradara.util.standarddialog;

public class KBFileChooser {
}
