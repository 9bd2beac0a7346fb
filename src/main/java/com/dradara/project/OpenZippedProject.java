package com.dradara.project;

public class OpenZippedProject {
}
