package com.dradara.util.platforms.windows.shellfunctions;

public class ShellFunctions {
}
