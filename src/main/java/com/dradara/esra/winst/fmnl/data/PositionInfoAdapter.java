package com.dradara.esra.winst.fmnl.data;

public class PositionInfoAdapter {
}
