/*
 * Builds a Swing form for a person's contact details (title, suffix, first, middle and last name,
 * e-mail, phone and fax), laid out as label and field pairs in a GridBagLayout. The constructor
 * first creates and places every component in initComponents. It then runs configureFields, which
 * sizes the text fields, installs an IndicatorHighlightingDocument in each one and fills them from
 * the Settings store. Callers read the entered values through the getters and can test
 * hasRequiredFields before using them. saveSettings writes the current text back under the same
 * keys it was loaded from.
 */
package com.dradara.licensing.ui;

import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ContactPanel extends JPanel {
	 /**
	  * One Settings object per panel, used both to prefill the fields in configureFields and to
	  * persist them in saveSettings. Both sides use the same string keys, so a key renamed in one
	  * method must be renamed in the other or the value will no longer carry over.
	  */
	 private Settings settings = new Settings();
	 
     /**
      * Every component field is assigned only in initComponents and stays null until that method
      * has run.
      */
     private JSeparator contactSeparator;
     private JLabel emailAddressLabel;
     private JTextField emailAddressTextField;
     private JLabel faxLabel;
     private JTextField faxTextField;
     private JLabel firstNameLabel;
     private JTextField firstNameTextField;
     private JLabel lastNameLabel;
     private JTextField lastNameTextField;
     private JLabel middleNameLabel;
     private JTextField middleNameTextField;
     private JLabel phoneLabel;
     private JTextField phoneTextField;
     private JLabel suffixLabel;
     private JTextField suffixTextField;
     private JLabel titleLabel;
     private JTextField titleTextField;

	
	public ContactPanel() {
		// initComponents must run before configureFields, because configureFields dereferences
		// every text field and label, and those are still null until initComponents assigns them.
		// Swapping the two calls would throw a NullPointerException.
		initComponents();
        configureFields();
	}
	
	private void configureFields() {
		
		// The same limit is passed to all eight documents below, so changing it here changes it
		// for every field at once.
		final int maxLength = 50;
		//set the sizes
		this.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(280),
						ResolutionHandler.calcSizeForResolution(280)));
		
        // initComponents already set these same minimum sizes. Because configureFields runs
        // afterwards, the values here are the ones left in place if the two ever differ. Each base
        // size of 155 by 21 is passed through ResolutionHandler.calcSizeForResolution before use.
        titleTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        suffixTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        firstNameTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        middleNameTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        lastNameTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        emailAddressTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        faxTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        phoneTextField.setMinimumSize(
				new Dimension(
						ResolutionHandler.calcSizeForResolution(155),
						ResolutionHandler.calcSizeForResolution(21)));
        
        
        //set the documents
        titleTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength));
        suffixTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength));
        // First name, last name and e-mail are the only documents that also receive their label.
        // These are the same three fields that hasRequiredFields checks; the other five get only
        // the length value.
        firstNameTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength, firstNameLabel));
        middleNameTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength));
        lastNameTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength, lastNameLabel));
        emailAddressTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength,emailAddressLabel));
        phoneTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength));
        faxTextField.setDocument(new IndicatorHighlightingDocument(
        		maxLength));
        
        
        
		// Text is set only after setDocument, because setDocument replaces the field's model and
		// would discard any text put in beforehand. Each value is read with an empty-string
		// default, so on a first run with nothing stored, every field starts blank.
		titleTextField.setText(settings.getUserAndMachineSpecificValue("Title", ""));
		suffixTextField.setText(settings.getUserAndMachineSpecificValue("Suffix", ""));
		firstNameTextField.setText(settings.getUserAndMachineSpecificValue("First Name", ""));
		middleNameTextField.setText(settings.getUserAndMachineSpecificValue("Middle Name", ""));
		lastNameTextField.setText(settings.getUserAndMachineSpecificValue("Last Name", ""));
		emailAddressTextField.setText(settings.getUserAndMachineSpecificValue("E-Mail Address", ""));
		phoneTextField.setText(settings.getUserAndMachineSpecificValue("Phone", ""));
		faxTextField.setText(settings.getUserAndMachineSpecificValue("Fax", ""));
    }
    
    
    // accessors    
    public String getTitle() {
        // The getters return the live field text, not the stored settings. They reflect edits made
        // since loading even if saveSettings is never called.
        return titleTextField.getText();
    }
    public String getSuffix() {
        return suffixTextField.getText();
    }
    public String getFirstName() {
        return firstNameTextField.getText();
    }
    public String getMiddleName() {
        return middleNameTextField.getText();
    }
    public String getLastName() {
        return lastNameTextField.getText();
    }
    public String getEmailAddress() {
        return emailAddressTextField.getText();
    }
    public String getPhone() {
        return phoneTextField.getText();
    }
    public String getFax() {
        return faxTextField.getText();
    }
    
    public boolean hasRequiredFields() {
        // A field counts as filled only if it holds something other than whitespace. For example,
        // trim turns "  " into "", so a first name made only of spaces makes this return false.
        // Title, suffix, middle name, phone and fax may all be empty.
        return !firstNameTextField.getText().trim().equals("") && !lastNameTextField.getText().trim().equals("") && !emailAddressTextField.getText().trim().equals("");
    }

	public void saveSettings() {
		// Stores each field's raw, untrimmed text under the key configureFields reads, so the next
		// ContactPanel built starts prefilled with these values. Nothing here checks
		// hasRequiredFields first, so empty or incomplete values are saved as they are.
		settings.setUserAndMachineSpecificValue("Title", titleTextField.getText());
		settings.setUserAndMachineSpecificValue("Suffix", suffixTextField.getText());
		settings.setUserAndMachineSpecificValue("First Name", firstNameTextField.getText());
		settings.setUserAndMachineSpecificValue("Middle Name", middleNameTextField.getText());
		settings.setUserAndMachineSpecificValue("Last Name", lastNameTextField.getText());
		settings.setUserAndMachineSpecificValue("E-Mail Address", emailAddressTextField.getText());
		settings.setUserAndMachineSpecificValue("Phone", phoneTextField.getText());
		settings.setUserAndMachineSpecificValue("Fax", faxTextField.getText());
	}
	
    
    /**
     * Creates all components and lays them out in two columns, with labels in column 0 and fields
     * in column 1. The rows run title 0, suffix 1, first name 2, middle name 3, last name 4,
     * separator 5, e-mail 6, fax 7 and phone 8. GridBagLayout places components by gridy, not by
     * the order of add calls, so the separator added last still sits between last name and e-mail.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        titleTextField = new JTextField();
        suffixLabel = new JLabel();
        suffixTextField = new JTextField();
        firstNameLabel = new JLabel();
        firstNameTextField = new JTextField();
        middleNameLabel = new JLabel();
        middleNameTextField = new JTextField();
        lastNameLabel = new JLabel();
        lastNameTextField = new JTextField();
        emailAddressLabel = new JLabel();
        emailAddressTextField = new JTextField();
        faxLabel = new JLabel();
        faxTextField = new JTextField();
        phoneLabel = new JLabel();
        phoneTextField = new JTextField();
        contactSeparator = new JSeparator();

        // getBundle and getString throw MissingResourceException if the bundle or a key is absent.
        // Every key used below must therefore exist in the resource bundle, or construction of the
        // panel fails.
        ResourceBundle resources = ResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle"); //$NON-NLS-1$
        setBorder(BorderFactory.createTitledBorder(resources.getString("Contact"))); //$NON-NLS-1$
        // Both the minimum and preferred sizes start from 280 by 280 before scaling, so the panel
        // asks for a square area.
        setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(280),
        				ResolutionHandler.calcSizeForResolution(280)));
        // Because the panel is not opaque, it paints no background of its own and its parent's
        // background shows through.
        setOpaque(false);
        setPreferredSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(280),
        				ResolutionHandler.calcSizeForResolution(280)));
        setLayout(new GridBagLayout());

        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        titleLabel.setText(resources.getString("Title:")); //$NON-NLS-1$
        // A new GridBagConstraints for each component starts every field at its default value.
        // This keeps settings such as weightx or gridwidth from a previous component from carrying
        // over.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Labels get an inset of 5 on all sides. Fields use a left inset of 0, so the gap between
        // a label and its field comes from the label's right inset alone.
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(titleLabel, gridBagConstraints);

        titleTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        // A null preferred size makes the field compute its preferred size from its own content
        // and look instead of using a fixed value.
        titleTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only the field column has weightx 1. When the panel is wider than needed, all extra
        // width goes to the text fields while the labels keep their natural width.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(titleTextField, gridBagConstraints);

        suffixLabel.setText(resources.getString("Suffix:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(suffixLabel, gridBagConstraints);

        suffixTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        suffixTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(suffixTextField, gridBagConstraints);

        firstNameLabel.setText(resources.getString("First_Name:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(firstNameLabel, gridBagConstraints);

        firstNameTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        firstNameTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(firstNameTextField, gridBagConstraints);

        middleNameLabel.setText(resources.getString("Middle_Name:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(middleNameLabel, gridBagConstraints);

        middleNameTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        middleNameTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(middleNameTextField, gridBagConstraints);

        lastNameLabel.setText(resources.getString("Last_Name:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lastNameLabel, gridBagConstraints);

        lastNameTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        lastNameTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(lastNameTextField, gridBagConstraints);

        emailAddressLabel.setText(resources.getString("E-mail_Address:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // E-mail starts at row 6, leaving row 5 free for the separator that is added at the end of
        // this method.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(emailAddressLabel, gridBagConstraints);

        emailAddressTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        emailAddressTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(emailAddressTextField, gridBagConstraints);

        faxLabel.setText(resources.getString("Fax:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(faxLabel, gridBagConstraints);

        faxTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        faxTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(faxTextField, gridBagConstraints);

        // Phone is placed at row 8, below fax at row 7, so it appears last on screen even though
        // its label is set after the fax row.
        phoneLabel.setText(resources.getString("Phone:")); //$NON-NLS-1$
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(phoneLabel, gridBagConstraints);

        phoneTextField.setMinimumSize(
        		new Dimension(
        				ResolutionHandler.calcSizeForResolution(155),
        				ResolutionHandler.calcSizeForResolution(21)));
        phoneTextField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(phoneTextField, gridBagConstraints);

        // The separator spans both columns through gridwidth 2. Its top inset of 6, one more than
        // the field rows use, gives it slightly more space above than below.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(6, 5, 5, 5);
        add(contactSeparator, gridBagConstraints);
    }

   
}
