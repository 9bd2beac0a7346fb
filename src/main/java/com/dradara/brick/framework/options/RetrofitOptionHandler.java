package com.dradara.brick.framework.options;

public class RetrofitOptionHandler {
	public static enum UpdateResult {
	}
}
