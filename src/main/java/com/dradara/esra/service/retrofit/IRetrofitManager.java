/*
 * Contract of the retrofit database: check tells per board whether it needs a retrofit, update
 * replaces the database from a file, and the remaining methods track the online check, the last
 * update time and the version.
 */
package com.dradara.esra.service.retrofit;

/**
 * The retrofit database: which boards, by STN, serial number and hardware revision, need a
 * retrofit, and when the database is updated online.
 */
public interface IRetrofitManager {

	/**
	 * @return the result for the board, with a text when it needs a retrofit
	 */
	RetrofitCheckResult check(String stn, String serial, String hwRev, boolean privilegedUser);

	/**
	 * Replaces the database by the given file.
	 *
	 * @return true when the database was updated
	 */
	boolean update(String dbFileLocation, boolean forced);

	boolean isOnlineCheckNeeded();

	boolean isOnlineCheckEnabled();

	void startUpOnlineCheckPerformed();

	long getLastUpdateTime();

	String getVersion();
}
