/*
 * Returns the disk space this virtual machine can use on the partition holding the path, or 0 when
 * the path names no partition.
 */
package com.dradara.util.platforms.windows.shellfunctions;

import java.io.File;

/**
 * Functions of the operating system's shell.
 */
public class ShellFunctions {

	/**
	 * @return the free space in bytes of the disk holding the path, 0 when it is unknown
	 */
	public static long getSizeOfDisk(String path) {
		return new File(path).getUsableSpace();
	}
}
