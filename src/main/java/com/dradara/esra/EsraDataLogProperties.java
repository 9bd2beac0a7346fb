package com.dradara.esra;

public class EsraDataLogProperties {
}
