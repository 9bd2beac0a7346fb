package com.dradara.util.celleditors;

public class LongTextField {
}
