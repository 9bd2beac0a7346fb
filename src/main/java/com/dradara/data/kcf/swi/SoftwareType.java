package com.dradara.data.kcf.swi;

public enum SoftwareType {
}
