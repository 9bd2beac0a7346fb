/*
 * Declares a test of whether a text fits on one line.
 */
package com.dradara.util;

/**
 * Tells whether a piece of text fits into a line.
 */
public interface IWrapChecker {

	boolean check(String text);
}
