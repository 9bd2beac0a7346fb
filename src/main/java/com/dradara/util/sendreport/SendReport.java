/*
 * Process-wide registry of log collectors, reached through the single instance.
 */
package com.dradara.util.sendreport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The error report: the log collectors whose logs it holds.
 */
public class SendReport {

	private static final SendReport instance = new SendReport();

	/**
	 * Copy-on-write, so code iterating over the collectors sees a snapshot while others register.
	 */
	private final List<ILogCollector> collectors = new CopyOnWriteArrayList<ILogCollector>();

	private SendReport() {
	}

	public static SendReport getInstance() {
		return instance;
	}

	/**
	 * Adds the collector once; a collector already registered is not added again.
	 */
	public void registerLogCollector(ILogCollector collector) {
		// contains compares with equals, so a collector equal to one already registered counts as
		// registered.
		if (!collectors.contains(collector)) {
			collectors.add(collector);
		}
	}
}
