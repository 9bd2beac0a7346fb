/*
 * Declares a receiver for log lines tagged with a level mask.
 */
package com.dradara.util;

/**
 * Receiver of log lines; the level is a bit mask, each bit a log category.
 */
public interface ILogView {

	void println(int level, String text);
}
