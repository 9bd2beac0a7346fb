/*
 * Lets the installation logic tell a view that the shown train changed, show an error, or close.
 */
package com.dradara.esra.service.multiswi.ui;

import com.dradara.esra.service.multiswi.data.SwiTrain;

/**
 * A view of the system a software installation looks at.
 */
public interface ISoftwareInstallationView {

	/** the train shown changed */
	void onTrainChanged(SwiTrain train);

	void showErrorMessage(String message);

	void close();
}
