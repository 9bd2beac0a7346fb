package com.dradara.brick.celleditors;

public class HexCheckDocument {
}
