package com.dradara.brick;

public class WinSTHelpBroker {
}
