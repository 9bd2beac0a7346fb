package com.dradara.util.multispantable;

public interface ColoredCell {
}
