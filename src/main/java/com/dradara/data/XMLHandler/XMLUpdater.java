package com.dradara.data.XMLHandler;

public class XMLUpdater {
}
