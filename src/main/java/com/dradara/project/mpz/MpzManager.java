package com.dradara.project.mpz;

public class MpzManager {
}
