package com.dradara.util;

public class IntMap {
}
