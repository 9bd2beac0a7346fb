package com.dradara.data.XMLHandler;

public interface IUseXMLHandler {
}
