package com.dradara.esra.winst.fmnl.posinfo;

public class PositionInfoCollector {
}
