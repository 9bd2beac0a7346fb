package com.dradara.util.standarddialog;

public interface ICommentReader {
}
