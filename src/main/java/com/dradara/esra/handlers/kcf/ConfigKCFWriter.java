package com.dradara.esra.handlers.kcf;

public class ConfigKCFWriter {
}
