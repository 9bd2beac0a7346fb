package com.dradara.util.visualization.ledcontrol;

public class LedControl {
}
