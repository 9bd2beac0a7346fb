package com.dradara.util.multispantable;

public interface CellFont {
}
