/*
 * Swing action that opens the modal EEP data export window, guarded so that a repeated trigger
 * does not open a second one. create sets a running flag under a lock, builds an
 * EEPDataExportPanel owned by the main frame and defers showing it to the Swing event queue. The
 * flag is cleared there after setVisible returns. The remaining methods report the access level
 * given at construction and fixed plug-in information.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class EEPDataExportCreateAction extends CreateAction implements IPlugInInformation, ActivityAware {
    private int level;
    EEPDataExportPanel exportPanel;
    /**
     * Private monitor for create, so that checking and setting isRunning happen as one step.
     */
    private Object lock = new Object();

    /**
     * True from the moment create builds a panel until the queued task's setVisible call returns.
     * While it is true, further create calls return at once.
     */
    private boolean isRunning = false;

    public EEPDataExportCreateAction(int level, AccessChecker pAccessChecker) {
	super(WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup", pAccessChecker);
	putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Export_EEP_Data"));
	putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/StatisticalExport.gif"))));
	String keyString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("eep_data_export_hotkey");
	putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyString));
	final int keyCodeForMnemonic = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Export_EEP_Data" + ".Mnemonic")).getKeyCode();
	putValue(Action.MNEMONIC_KEY, new Integer(keyCodeForMnemonic));

	setHelpIDString("ser_statisticaldataexport");
	this.level = level;
    }

    public void create() {
	synchronized (lock) {
	    if (isRunning) {
		return;
	    }
	    isRunning = true;

	    exportPanel = new EEPDataExportPanel(FrameWork.getInstance().getFrameWindow());
	    exportPanel.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Export_EEP_Data"));
	    exportPanel.setModal(true);

	    // Showing is queued rather than done here, so create returns and the lock is released
	    // before the modal panel blocks.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    exportPanel.setVisible(true);
		    isRunning = false;
		}
	    });
	}
    }

    public int getLevel() {
	return level;
    }

    public String getName() {
	return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Export_EEP_Data");
    }

    public String getVersion() {
	return "V1.00.00";
    }

    public String getDescription() {
	return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Export_EEP_Data");
    }

    public Date getCreationDate() {
	// Returns a fixed date parsed from a month/day/year literal. If parsing failed, the method
	// would return null.
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	Date ret = null;
	try {
	    ret = simpleDateFormat.parse("08/03/2009");
	} catch (ParseException e) {
	    // should not happen
	}
	return ret;
    }
}
