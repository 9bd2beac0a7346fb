package com.dradara.util.visualization.forcecontrol;

public class ForceControl {
}
