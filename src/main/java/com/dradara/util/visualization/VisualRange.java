package com.dradara.util.visualization;

public class VisualRange {
}
