package com.dradara.esra.winst;

public class ApplicationCleanup {
}
