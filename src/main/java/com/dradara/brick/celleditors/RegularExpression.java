package com.dradara.brick.celleditors;

public enum RegularExpression {
}
