/*
 * Builds the license-request form: a contact, an address and an ID panel above a button bar, shown
 * inside a dialog supplied by the caller. Save gathers the trimmed field values, the product name
 * and version, and system information into one GroupedProperties. A background thread then asks
 * for a target file and writes the request to it. Close, the window's close box and the Escape key
 * all store each sub-panel's settings and then dispose the dialog, while Enter acts as Save. The
 * constructor must create the container panels before the sub-panels and buttons are placed in
 * them.
 */
package com.dradara.licensing.ui;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.esra.winst.licensing.SystemInformation;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.licensing.LicenseDataFields;
import com.dradara.util.GroupedProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.standarddialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class DefaultRequestPanel extends javax.swing.JPanel implements LicenseDataFields
{
  /**
   * The dialog hosting this panel; it receives the window and key listeners, parents the error
   * messages and is disposed on close.
   */
  protected JDialog parent      = null;
  /**
   * Created in layoutPanels, so they stay null until the constructor has run it; collectRequest,
   * hasRequiredFields and saveSettings read all three.
   */
  protected AddressPanel addressPanel = null;
  protected ContactPanel contactPanel = null;
  protected IDPanel      idPanel      = null;

  Settings settings = new Settings();

  /** Creates new form DefaultRequestPanel */
  public DefaultRequestPanel(JDialog parent)
  {
    this.parent = parent;
    // Must come first: layoutPanels adds to mainPanel and rightButtonPanel, which exist only once
    // initComponents has created them.
    initComponents();
    layoutPanels();
    // Closing the window takes the same path as the Close button, so the sub-panels' settings are
    // stored on this way out too.
    this.parent.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt)
      {
        onClose(null);
      }
    });
    // Listens on the dialog itself: Enter triggers Save, Escape triggers Close, and other keys are
    // ignored.
    this.parent.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt)
      {
        switch (evt.getKeyCode())
        {
          case KeyEvent.VK_ENTER:
            onSave(null);
            break;
          case KeyEvent.VK_ESCAPE:
            onClose(null);
            break;
        }
      }
    });
  }

  /**
   * Zeigt eine kurze Nachricht an.
   */
  protected void showMessage(String title, String message, Container parent)
  {
    // Every message uses the error icon, whatever the title says; parent only positions the
    // message dialog.
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Ordnet die Panels an.
   */
  protected void layoutPanels()
  {
    // The contact panel fills column 0 across two rows (gridheight 2) and takes all spare width
    // (weightx 1.0); the address and ID panels stack in column 1, rows 0 and 1.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx      = 0;
    gridBagConstraints.gridy      = 0;
    gridBagConstraints.gridwidth  = 1;
    gridBagConstraints.weightx    = 1.0;
    gridBagConstraints.fill       = GridBagConstraints.BOTH;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.insets     = new Insets(3, 3, 5, 0);
    mainPanel.add(contactPanel = new ContactPanel(), gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx      = 1;
    gridBagConstraints.gridy      = 0;
    gridBagConstraints.fill       = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth  = 1;
    gridBagConstraints.insets     = new Insets(3, 2, 2, 3);
    mainPanel.add(addressPanel = new AddressPanel(), gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx   = 1;
    gridBagConstraints.gridy   = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill    = GridBagConstraints.BOTH;
    gridBagConstraints.insets  = new Insets(0, 4, 7, 5);
    mainPanel.add(idPanel = new IDPanel(), gridBagConstraints);

    JButton button;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // A create method that returns null leaves its button out, so an override can drop Save, Print
    // or Close; the remaining buttons keep the order Save, Print, Close.
    if((button = createSaveButton()) != null) rightButtonPanel.add(button, gridBagConstraints);
    if((button = createPrintButton()) != null) rightButtonPanel.add(button, gridBagConstraints);
    if((button = createCloseButton()) != null) rightButtonPanel.add(button, gridBagConstraints);

    // Pins the preferred size to the size computed now, with all sub-panels and buttons in place.
    setPreferredSize(getPreferredSize());
  }

  /**
   * Creates and returns the save button of the dialog.
   */
  protected JButton createSaveButton()
  {
    KBResourceBundle bundle = KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle");
    JButton theButton = new JButton();
    theButton.setText(bundle.getString("Save..."));
    theButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        onSave(evt);
      }
    });
    return theButton;
  }

  /**
   * Handles a call from the save button.
   */
  protected void onSave(ActionEvent evt)
  {
    // Validation is on, so missing required data yields null and nothing is saved; collectRequest
    // has already queued the warning for that case.
    GroupedProperties request = this.collectRequest(true);
    // A new thread starts for each save, so the file dialog and the write run off the calling
    // thread, which for the button is the event dispatch thread.
    if (request != null) new SaveRequestThread(request).start();
  }

  /**
   * Thread for saving the collected request.
   */
  protected class SaveRequestThread extends Thread
  {
    /**
     * Built on the caller's thread before this worker starts; the worker only writes it out.
     */
    private GroupedProperties request;
    public SaveRequestThread(GroupedProperties request)
    {
      super("Browse to save a License Request");
      this.request = request;
    }

    public void run()
    {
      StandardDialog dlg = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false, STStandardDialog.Function.LICENSE);
      dlg.title = KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("Select_request_file");
      dlg.addFilter(KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("KB_request_file"), new String[]{"kbr"});
      // A null result means no file was chosen, and the thread ends without saving.
      File f = dlg.showDialogForFile();
      if((f != null))
      {
        try
        {
          //delete the file if it is not writable
          if(!f.canWrite()) f.delete();
          // The file is made read-only after each save, so saving again to the same name finds it
          // non-writable and deletes it first, which lets this write replace it.
          request.save(f);
          f.setReadOnly();
        }
        catch(Exception e)
        {
          // Any exception from the delete, save or read-only step is shown as its message in an
          // error dialog over the host dialog.
          showMessage(
              KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("Error_message."),
              e.getMessage(),
              parent);
        }
      }
    }
  }


  /**
   * Creates and returns the print button of the dialog.
   */
  protected JButton createPrintButton()
  {
    KBResourceBundle bundle = KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle");
    JButton theButton = new JButton();
    theButton.setText(bundle.getString("Print..."));
    theButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        onPrint(evt);
      }
    });
    return theButton;
  }

  /**
   * Handles a call from the print button.
   */
  protected void onPrint(ActionEvent evt)
  {

  }

  /**
   * Creates and returns the close button of the dialog.
   */
  protected JButton createCloseButton()
  {
    KBResourceBundle bundle = KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle");
    JButton theButton = new JButton();
    theButton.setText(bundle.getString("Close"));
    theButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        onClose(evt);
      }
    });
    return theButton;
  }

  /**
   * Handles a call from the close button.
   */
  protected void onClose(ActionEvent evt)
  {
    // Settings are stored before disposing, while the sub-panels still hold the user's entries.
    saveSettings();
    // Dispose runs on the event dispatch thread: directly when already there, otherwise queued.
    if(SwingUtilities.isEventDispatchThread())
      parent.dispose();
    else SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        parent.dispose();
      }
    });
  }

  private void saveSettings()
  {
    contactPanel.saveSettings();
    addressPanel.saveSettings();
    idPanel.saveSettings();
  }

  /**
   * Null passes through unchanged, so a missing value is stored as null instead of raising an
   * exception.
   */
  private String trimValue(String value)
  {
    if(value != null) value = value.trim();
    return value;
  }

  /**
   * Collects all data stored and returns it packed in a GroupedProperties object.
   * If the "validateInput" flag is true the data is checked first; if it is incomplete
   * an error message is shown and null is returned.
   */
  protected GroupedProperties collectRequest(boolean validateInput)
  {
    GroupedProperties groupedProperties = null;
    // With validateInput false, the request is built even when required fields are empty.
    if(!validateInput || hasRequiredFields())
    {
      groupedProperties = new GroupedProperties();
      //User data
      groupedProperties.putPropertyValue("User Data", "Title",          trimValue(contactPanel.getTitle()));
      groupedProperties.putPropertyValue("User Data", "Suffix",         trimValue(contactPanel.getSuffix()));
      groupedProperties.putPropertyValue("User Data", "First Name",     trimValue(contactPanel.getFirstName()));
      groupedProperties.putPropertyValue("User Data", "Middle Name",    trimValue(contactPanel.getMiddleName()));
      groupedProperties.putPropertyValue("User Data", "Last Name",      trimValue(contactPanel.getLastName()));
      groupedProperties.putPropertyValue("User Data", "E-Mail Address", trimValue(contactPanel.getEmailAddress()));
      groupedProperties.putPropertyValue("User Data", "Phone",          trimValue(contactPanel.getPhone()));
      groupedProperties.putPropertyValue("User Data", "Fax",            trimValue(contactPanel.getFax()));
      groupedProperties.putPropertyValue("User Data", "Company",        trimValue(addressPanel.getCompany()));
      groupedProperties.putPropertyValue("User Data", "Street",         trimValue(addressPanel.getStreet()));
      groupedProperties.putPropertyValue("User Data", "City",           trimValue(addressPanel.getCity()));
      groupedProperties.putPropertyValue("User Data", "State",          trimValue(addressPanel.getState()));
      groupedProperties.putPropertyValue("User Data", "Country",        trimValue(addressPanel.getCountry()));
      groupedProperties.putPropertyValue("User Data", "Zip",            trimValue(addressPanel.getZip()));
      // The value comes from IDPanel.getID, which may first copy the combo box selection into its
      // text field.
      groupedProperties.putPropertyValue("User Data", "ID",             trimValue(idPanel.getID()));

      //Machine info
      groupedProperties.putPropertyValue("License Data", "Product", FrameWorkProperties.getProduct());
      groupedProperties.putPropertyValue("License Data", "Version", FrameWorkProperties.getProductVersion());
      // SystemInformation adds the machine data into this same object.
      SystemInformation.addSystemInformation(groupedProperties);

      //add a message digest
      groupedProperties.generateDigest();
    }
    else SwingUtilities.invokeLater(new Runnable() {public void run() {showMessage(
            KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("Data_Missing"),
            KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("Data_for_fields_marked_with_red_labels_has_to_be_supplied!"),
            parent);}}
          );
    // Null when validation failed; the warning is queued on the event thread, so it appears only
    // after this method has returned.
    return(groupedProperties);
  }

  /**
   * Returns whether the data of all panels is complete.
   */
  protected boolean hasRequiredFields()
  {
    // Checks stop at the first incomplete panel; the ID counts as present when its text field
    // holds any non-whitespace character.
    return(contactPanel.hasRequiredFields() && addressPanel.hasRequiredFields() && idPanel.hasId());
  }

  private JPanel dummyPanel;
  protected JPanel leftButtonPanel;
  protected JPanel mainButtonPanel;
  protected JPanel mainPanel;
  private JPanel newsletterPanel;
  protected JPanel rightButtonPanel;

  /**
   * Creates the skeleton: mainPanel in the centre for the data panels and mainButtonPanel at the
   * bottom for the buttons.
   */
  private void initComponents()
  {
    mainPanel = new JPanel();
    mainButtonPanel = new JPanel();
    leftButtonPanel = new JPanel();
    dummyPanel = new JPanel();
    rightButtonPanel = new JPanel();
    newsletterPanel = new JPanel();

    setLayout(new BorderLayout());

    mainPanel.setLayout(new GridBagLayout());

    add(mainPanel, BorderLayout.CENTER);

    mainButtonPanel.setLayout(new GridBagLayout());

    // Row 1 of the button bar holds the left panel, a stretching dummy panel and the right panel,
    // so the right panel's buttons sit at the right edge.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    mainButtonPanel.add(leftButtonPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    mainButtonPanel.add(dummyPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    mainButtonPanel.add(rightButtonPanel, gridBagConstraints);

    newsletterPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    newsletterPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // The panel sits in row 0 of the button bar with its children laid out left to right; RELATIVE
    // width makes it span up to the last column.
    gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    mainButtonPanel.add(newsletterPanel, gridBagConstraints);

    add(mainButtonPanel, BorderLayout.SOUTH);
  }

  /**
   * Text area that can be printed as a preview.
   */
  private class PreviewArea extends JTextArea implements Printable
  {
    PreviewArea(String text)
    {
      super(text);
      setEditable(false);
      setBackground(Color.WHITE);
      setForeground(Color.BLACK);
    }

    public int print (Graphics graphics, PageFormat pageFormat,
                      int pageIndex) throws PrinterException
    {
      // Works on a copy of the graphics and moves its origin to the imageable area, so output
      // starts inside the page margins.
      Graphics2D g2d = (Graphics2D)graphics.create();
      g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      g2d.setPaint(Color.green);

      printAll(g2d);
      paint(g2d);

      return PAGE_EXISTS;
    }
  }

  /**
   * Shows the panel in a standalone dialog.
   */
  public static void main(String[] args)
  {
    // Standalone start: the panel builds its own contents inside a new dialog, and pack sizes the
    // dialog to fit them.
    JDialog dialog = new JDialog();
    dialog.getContentPane().add(new DefaultRequestPanel(dialog));
    dialog.pack();
    dialog.setVisible(true);
  }
}
