package com.dradara.data;

public interface IData {
}
