/*
 * Declares the texts the installation history view asks for: title and column headings, wording
 * for numeric download states and phases, the last product name, and an HCM-node flag.
 */
package com.dradara.esra.winst.swinstallhistory;

public interface HistoryLabels {
	
	public boolean isHcmNode();
	
	public String getTitle();
	
	public String getDateLabel();
	
	public String getNameLabel();
	
	public String getPhaseColumnTitle();
	
	public String getStateColumnTitle();
	
	public String getDownloadStateText(int state);
	
	public String getDownloadPhaseText(int phase);
	
	public String getLastProductName();
}
