package com.dradara.esra.winst.update;

public class SolidException extends Exception {
}
