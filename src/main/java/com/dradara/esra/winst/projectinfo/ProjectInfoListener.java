package com.dradara.esra.winst.projectinfo;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.systeminfo.SystemInformationProvider;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

/**
 * Collect project information
 */
class ProjectInfoListener implements SystemInformationProvider {
	/**
	 * This value is what getEstimatedTime reports.
	 */
	private static final int PRIORITY = 1000;
		
	/**
	 * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#stop2()
	 */
	@Override
	public void stop2() {
	}

	/**
	 * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#isCscCheckNeeded()
     * @return false
     */
	@Override
	public boolean isCscCheckNeeded() {
		return false;
	}

    /**
     * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#isPcCheckNeeded()
     * @return true
     */
    @Override
    public boolean isPcCheckNeeded() {
        return true;
    }

    /**
	 * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#collect(int)
	 */
	@Override
	public void collect(int accessRight) {
		// accessRight is not used; project information is built the same way for every access
		// right.
		ProjectInformationWindow.recordProjectInfoRows();
	}

	/**
	 * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#getEstimatedTime()
	 */
	@Override
	public int getEstimatedTime() {
		return PRIORITY;
	}
	
	/**
	 * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#getStatusText()
	 */
	@Override
	public String getStatusText() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_create_project_information..."); 
	}

	/**
	 * Refresh the SystemInformationProvider
	 * While a project is opened the SystemInformationProvider is added, otherwise it is removed.
	 */
	void refresh() {
		// The provider is registered only while a project is open; the check compares against the
		// sentinel by reference.
		if(WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
			// add system information provider
			SystemInformationRecorder.getInstance().addProvider(this);
		} else {
			// remove it
			SystemInformationRecorder.getInstance().removeProvider(this);
		} 
	}
}
