/*
 * Application identification for one node: the SWVersionInfo held in the SoftwareState base, plus
 * an HCM flag that stays false until set.
 */
package com.dradara.esra.service.unitinfo.data;

/**
 * The application that runs on the board at a node.
 */
public class ApplicationState extends SoftwareState {

	private static final long serialVersionUID = 1L;

	private boolean hcmType;

	public ApplicationState(int nodeNumber, SWVersionInfo info) {
		super(nodeNumber, info);
	}

	/** true for the data set application of an HCM board */
	public boolean isHcmType() {
		return hcmType;
	}

	public void setHcmType(boolean hcmType) {
		this.hcmType = hcmType;
	}
}
