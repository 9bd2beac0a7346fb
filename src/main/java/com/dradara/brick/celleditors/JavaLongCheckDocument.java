package com.dradara.brick.celleditors;

public class JavaLongCheckDocument {
}
