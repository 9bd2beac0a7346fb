/*
 * Switches on both the XML log and the real-time clock features, unconditionally, for the standard
 * application.
 */
package com.dradara.esra.winst.dlg;

/**
 * The dialog factory of the standard application, which saves XML logs (SaveLogCreateAction)
 * and sets real-time clocks (RTCCreateAction).
 */
public class DefaultDialogFactory implements DialogFactory
{
	@Override
	public boolean isXmlLogEnabled()
	{
		return true;
	}

	@Override
	public boolean isRtcEnabled()
	{
		return true;
	}
}
