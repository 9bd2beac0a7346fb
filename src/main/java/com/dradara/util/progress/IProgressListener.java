package com.dradara.util.progress;

public interface IProgressListener {
}
