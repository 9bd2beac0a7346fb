package com.dradara.util.type;

public class TwoStateDouble {
}
