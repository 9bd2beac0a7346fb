package com.dradara.esra.winst.bgpic;

public class BackgroundConfig {
}
