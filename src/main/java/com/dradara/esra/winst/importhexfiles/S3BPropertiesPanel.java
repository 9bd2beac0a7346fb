/*
 * Swing form in which the user types the name, STN, version and creation date of a Binary S-record
 * application file. The constructor pre-fills the four text fields from an existing file. When the
 * properties dialog calls accept, the panel checks the input and builds a new ApplicationFile that
 * holds these values but no content. It then hides the dialog, and the caller reads the result
 * through getAppFile. Dates are written and read with the pattern yyyy-MM-dd, the same pattern
 * that ImportHexFilesView.fillAppFileFields parses.
 */
package com.dradara.esra.winst.importhexfiles;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFile;
import com.dradara.esra.winst.dlg.ui.PropertiesPanel;
import com.dradara.esra.winst.dlg.ui.PropertiesDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class S3BPropertiesPanel extends JPanel implements PropertiesPanel {
    /**
     * Stays null until accept succeeds. After that it holds a new object built from the field
     * text, not the file passed to the constructor.
     */
    private ApplicationFile appfile = null;
    /**
     * The owning dialog, which accept hides once the input passes every check.
     */
    private PropertiesDialog dialog = null;
    
    private JLabel jLabel1;
    private JLabel jLabelVersion;
    private JTextField jTextVersion;
    private JLabel jLabelCreationDate;
    private JTextField jTextCreationDate;
    private JLabel jLabelSTN;
    private JTextField jTextSTN;
    private JLabel jLabelName;
    private JTextField jTextName;

    public S3BPropertiesPanel(PropertiesDialog dialog, ApplicationFile originalAppFile) {
        super();
        initComponents();
        // With a null file every field starts empty. initComponents must run first, since it
        // creates the text fields written here.
        if (originalAppFile != null) {
            jTextName.setText(originalAppFile.getName());
            jTextSTN.setText(originalAppFile.getStnNumber());
            jTextVersion.setText(originalAppFile.getVersion());
            // The date field stays empty when the file has no creation date, so accept rejects the
            // form until the user types one.
            if (originalAppFile.getCreationDate()!= null) {
	        	DateFormat uiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	            jTextCreationDate.setText(uiDateFormat.format(originalAppFile.getCreationDate()));
            }
        }
        this.dialog = dialog;
    }

    /**
     * Returns null if the dialog was closed without a successful accept, so callers must check it
     * before use.
     */
    public ApplicationFile getAppFile() {
        return appfile;
    }

    private void initComponents() {
        jLabelName = new JLabel();
        jTextName = new JTextField();
        jLabelSTN = new JLabel();
        jTextSTN = new JTextField();
        jLabelVersion = new JLabel();
        jTextVersion = new JTextField();
        jLabelCreationDate = new JLabel();
        jTextCreationDate = new JTextField();
        jLabel1 = new JLabel();

        // Each of the four rows puts a label in column 0 and its text field in column 1 (rows 1 to
        // 4). Only the fields stretch horizontally.
        setLayout(new GridBagLayout());

        jLabelName.setText(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Name:"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelName, gridBagConstraints);

        // The preferred size is 120 by 20 units, scaled by ResolutionHandler for the screen
        // resolution.
        jTextName.setPreferredSize(new Dimension(
                ResolutionHandler.calcSizeForResolution(120), 
                ResolutionHandler.calcSizeForResolution(20)));
        jTextName.setScrollOffset(1);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextName, gridBagConstraints);

        jLabelSTN.setText(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("STN:"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelSTN, gridBagConstraints);

        jTextSTN.setPreferredSize(new Dimension(
                ResolutionHandler.calcSizeForResolution(120), 
                ResolutionHandler.calcSizeForResolution(20)));
        jTextSTN.setScrollOffset(1);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextSTN, gridBagConstraints);

        jLabelVersion.setText(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Version:"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelVersion, gridBagConstraints);

        jTextVersion.setPreferredSize(new Dimension(
                ResolutionHandler.calcSizeForResolution(120), 
                ResolutionHandler.calcSizeForResolution(20)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextVersion, gridBagConstraints);

        jLabelCreationDate.setText(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Creation_date:"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelCreationDate, gridBagConstraints);

        jTextCreationDate.setPreferredSize(new Dimension(
                ResolutionHandler.calcSizeForResolution(120), 
                ResolutionHandler.calcSizeForResolution(20)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextCreationDate, gridBagConstraints);

        jLabel1.setText(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").
                getString("Please_update_manually_the_application_information"));
        // This hint label sets no gridx or gridy, so the layout places it relative to the other
        // cells, and it spans both columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints);
    }

	@Override
	public boolean accept() {
		// Returns false on every error path, so the dialog stays open for a correction.
		boolean isOK = false;
		
		String app_name = jTextName.getText();
		// Rejects an empty name or one that contains a character refused by isValidName before the
		// other fields are read.
		if (app_name == null || "".equals(app_name) || !isValidName(app_name)) {
			showError(KBResourceBundle.getBundle(
	            "com/dradara/esra/winst/WinstResourceBundle").getString(
                "Please_give_valid_name"));
			
			return isOK;
		}
		
		String app_stn = jTextSTN.getText();
		String app_version = jTextVersion.getText();
		String app_date = jTextCreationDate.getText();
		
		// check that all fields were filled out
		if (app_name.trim().length() == 0 || app_stn.trim().length() == 0 || app_version.trim().length() == 0 ||
			app_date.trim().length() == 0) {
			showError(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstResourceBundle").getString(
				"Please_fill_out_all_fields"));
		} else {
			// SimpleDateFormat is lenient by default. An out-of-range day such as 2021-02-30
			// therefore rolls over to 2 March instead of raising ParseException.
			DateFormat uiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Only the date is trimmed. STN and version are stored exactly as typed, including
				// any surrounding spaces.
				Date creationDate = uiDateFormat.parse(app_date.trim());
	            isOK = true;
	            // create the application file with updated meta data but without content
	            appfile = ApplicationFile.createAppFile(ApplicationFile.AppFileType.Binary_S_Record, app_name);
	            appfile.setStnNumber(app_stn);
	            appfile.setVersion(app_version);
	            appfile.setCreationDate(creationDate);
	            // Hiding the dialog here gives control back to the caller, which can then read the
	            // new file through getAppFile.
	            dialog.setVisible(false);
			} catch (ParseException pe) {
				showError(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle").getString(
						"Please_give_the_date_in_the_YYYY-MM-DD_format"));
			}

		}
		
		return isOK;
	}
	
	/**
	 * The name is rejected if it contains any of / . : * ? " < > |. For example, "app.s19" fails
	 * because of the dot, while "app_s19" passes. A backslash is not in the set.
	 */
	public boolean isValidName(String text) {
	    Pattern pattern = Pattern.compile("[\\/\\.\\:\\*\\?\"<>\\|]");
	    return !pattern.matcher(text).find();
	  }

	/**
	 * The error dialog is titled with the bundle's "Error" text and is parented to the main frame
	 * window.
	 */
	private static void showError(String message) {
		KBErrorDialog.showMessageDialog(
				KBResourceBundle.getBundle(
                "com/dradara/esra/winst/WinstResourceBundle").getString("Error"), 
                message, FrameWork.getInstance().getFrameWindow());
	}
}
