package com.dradara.brick;

public class WinSTHelpService {
}
