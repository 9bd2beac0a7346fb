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
}
