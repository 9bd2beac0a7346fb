package com.dradara.util;

public class MlsString {
}
