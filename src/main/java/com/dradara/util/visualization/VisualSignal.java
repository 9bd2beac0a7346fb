package com.dradara.util.visualization;

public class VisualSignal {
}
