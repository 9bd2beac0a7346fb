package com.dradara.esra;

public class AbstractEsraProperties {
}
