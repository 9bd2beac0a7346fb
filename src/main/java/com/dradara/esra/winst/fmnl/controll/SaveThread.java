package com.dradara.esra.winst.fmnl.controll;

public class SaveThread extends Thread {
}
