package com.dradara.esra.service.fst;

/**
 * A drive of a unit's file system.
 */
public interface IDrive {

	/** the root path of the drive, for example "RC01:\" */
	String getPath();
}
