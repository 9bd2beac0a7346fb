/*
 * Supplies the title, column labels, and download state and phase texts of the software install
 * history view. Each text is looked up from the Winst resource bundle on every call, except the
 * product name, which comes from the licensing bundle.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.util.KBResourceBundle;

public class ResourceInstallHistoryLabels implements HistoryLabels {

	@Override
	public boolean isHcmNode() {
		// Because this returns true, a release entry needs a license id before it counts as
		// released.
		return true;
	}

	@Override
	public String getTitle() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Install_History_Browser");
	}

	@Override
	public String getDateLabel() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SWI_Time");
	}

	@Override
	public String getNameLabel() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SWI_Process");
	}

	@Override
	public String getPhaseColumnTitle() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_installation_phase");
	}

	@Override
	public String getStateColumnTitle() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SW_Download_State");
	}
 
	@Override
	public String getDownloadStateText(int stateId) {
		String stateLabel = "";
		// Ids 0 to 5 map to bundle keys; any other id returns fixed English text without a bundle
		// lookup, so 7 yields "Invalid download state".
		switch(stateId){
		case 0:
			stateLabel = "Download_finished";
			break;
		case 1:
			stateLabel = "Download_in_progress";
			break;
		case 2:
			stateLabel = "Download_to_be_done";
			break;
		case 3:
			stateLabel = "Download_error";	
			break;
		case 4:
			stateLabel = "Download_cancelled";
			break;
		case 5:
			stateLabel = "Download_not_needed";
			break;
		default:
			return "Invalid download state";
		}
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(stateLabel);
	}
	
	@Override
	public String getDownloadPhaseText(int phaseId) {
		String phaseLabel = "";
		// Ids 0 to 3 select the bundle key for the phase; for example, 3 looks up "BCU_info".
		switch(phaseId){
			case 0:
				phaseLabel = "Waiting_for_download";
				break;
			case 1:
				phaseLabel = "Download";
				break;
			case 2:
				phaseLabel = "Erase_event";
				break;
			case 3:
				phaseLabel = "BCU_info";
				break;
		}
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(phaseLabel);		
	}
	
	@Override
	public String getLastProductName() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Software_Install_History");
	}
}
