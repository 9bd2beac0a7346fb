package com.dradara.util;

public class MLSMessageContainer {
}
