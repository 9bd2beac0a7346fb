/*
 * Callback surface through which a transfer reports its progress bar, status text and state.
 */
package com.dradara.esra.winst.data.transfer;

/**
 * Shows the progress of a data transfer.
 */
public interface ITransferView
{
	void startProgress();

	void setProgressBarValue(int value);

	void setStatusText(String text);

	void stopProgress();

	int getState();
}
