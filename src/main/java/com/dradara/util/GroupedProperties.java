package com.dradara.util;

public class GroupedProperties {
}
