/*
 * Fans out each progress, status and recording call to every element of the matching view type
 * that the Transmitter base returns from elements. One listener call therefore reaches all views
 * of that kind in turn. Progress goes to IProgressView, status text to IStatusView, reading state
 * and errors to IUnitInformationRecordingView, and clearUI to IUnitInformationView. Subclasses add
 * the unit information methods themselves.
 */
package com.dradara.esra.service.unitinfo;

import com.dradara.util.IProgressView;
import com.dradara.util.IStatusView;
import com.dradara.util.Transmitter;

/**
 * Passes the progress, status and recording calls of the unit information readers on to the
 * registered views of each kind. Subclasses pass on the unit information itself.
 */
public abstract class AbstractUnitInformationTransmitter extends Transmitter implements IUnitInformationListener {

	public void startProgress() {
		for (IProgressView v : elements(IProgressView.class))
			v.startProgress();
	}

	@Override
	public void setProgressPercent(int newPercent) {
		for (IProgressView v : elements(IProgressView.class))
			v.setProgressPercent(newPercent);
	}

	@Override
	public void finishProgress() {
		for (IProgressView v : elements(IProgressView.class))
			v.finishProgress();
	}

	@Override
	public void setStatusText(String newText) {
		for (IStatusView v : elements(IStatusView.class))
			v.setStatusText(newText);
	}

	@Override
	public void setReading(boolean isReading) {
		// Only views that implement IUnitInformationRecordingView get these calls. A view without
		// that type never sees the reading state or the errors.
		for (IUnitInformationRecordingView v : elements(IUnitInformationRecordingView.class))
			v.setReading(isReading);
	}

	@Override
	public void addErrorMessage(String text) {
		for (IUnitInformationRecordingView v : elements(IUnitInformationRecordingView.class))
			v.addErrorMessage(text);
	}

	@Override
	public void clearUI() {
		for (IUnitInformationView v : elements(IUnitInformationView.class))
			v.clearUI();
	}
}
