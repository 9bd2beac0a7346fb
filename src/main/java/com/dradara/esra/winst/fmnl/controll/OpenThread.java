package com.dradara.esra.winst.fmnl.controll;

public class OpenThread extends Thread {
}
