package com.dradara.esra.winst.swinstallhistory;

/**
 * Labels for the history view; InitializerInfo takes its install date caption from getDateLabel.
 */
public interface HistoryLabels {
	
	public boolean isHcmNode();
	
	public String getNodeLabel();
	
	public String getDateLabel();
	
	public String getNameLabel();
	
	public String getArticleLabel();
	
	public String getVersionLabel();
	
	public String getStateLabel(int node);
	
	public String getPositionLabel(int node);
	
	public String getCreationLabel();

	// The texts of the download report under the names SWIDownload asks for them.

	public default String getLastProductName() {
		return getCreationLabel();
	}

	public default String getTitle() {
		return getNodeLabel();
	}

	public default String getPhaseColumnTitle() {
		return getArticleLabel();
	}

	public default String getStateColumnTitle() {
		return getVersionLabel();
	}

	public default String getDownloadPhaseText(int phase) {
		return getPositionLabel(phase);
	}

	public default String getDownloadStateText(int state) {
		return getStateLabel(state);
	}
}
