package com.dradara.data.XMLHandler;

public class XMLAssistant {
}
