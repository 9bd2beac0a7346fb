package com.dradara.util.checknode;

public class CheckNode {
}
