package com.dradara.util.graphics;

public class GraphicUtils {
}
