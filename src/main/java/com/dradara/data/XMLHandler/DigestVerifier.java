package com.dradara.data.XMLHandler;

public class DigestVerifier {
}
