package com.dradara.crypto;

public class Encryption {
}
