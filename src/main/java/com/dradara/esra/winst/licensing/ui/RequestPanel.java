/*
 * Builds the license-request panel, adding Online and Help buttons and filling in the ID and
 * company from licensing features. Online registration collects the request, shows a wait dialog
 * and starts a LicenseRequestThread. That thread posts the request over HTTPS and reads the reply
 * as GroupedProperties. A reply with a license key adds a new license container, activated or not
 * as the user chooses. A reply without one is reported through catalog error messages or a
 * no-response notice. Saving first asks the user to prefer online registration, and printing
 * writes the request to a temporary PDF for preview or print.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ErrorMessageCatalog;
import com.dradara.encrypted.RequestPageTemplate;
import com.dradara.esra.winst.licensing.BaseLicense;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseFileContainer;
import com.dradara.licensing.LicenseManager;
import com.dradara.licensing.ui.DefaultRequestPanel;
import com.dradara.net.httprequest.HttpsCommunicator;
import com.dradara.util.GroupedProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.pdfprint.PdfPanel;
import com.dradara.util.pdfprint.PrintPdf;
import com.dradara.util.pdfprint.PrintPropetiesPanel;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * RequestPanel instances are used to create license requests. Users can
 * decide between saving them in a file or online registration.
 *
 */
public class RequestPanel extends DefaultRequestPanel {
	private static final String SERVER_HOST = "license-server.example";
	private static final String SERVLET_PATH = "/LicenseServer/servlet/LicenseManagerServlet";

	/**
	 * Constructs a new instance.
	 *
	 * @param parent The parent dialog.
	 */
	public RequestPanel(JDialog parent) {
		super(parent);
		WinSTHelpService.setHelpIDString(this, "lic_licenserequest");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5,5,5,5);

		leftButtonPanel.add(createOnlineButton(), gridBagConstraints);
		leftButtonPanel.add(createHelpButton(), gridBagConstraints);

		String defaultCompany = LicensingManager.getInstance().getFeatureValue("Default Company");
		String defaultID = LicensingManager.getInstance().getFeatureValue("Default ID");
		// The combo box replaces the free-text ID field only when the system property
		// onlineLicensing is exactly "true"; a missing property or any other value keeps the text
		// field.
		if (System.getProperty("onlineLicensing") != null && System.getProperty("onlineLicensing").equals("true")) {
			idPanel.idInternalComboBox.setVisible(true);
			idPanel.idTextField.setVisible(false);
		} else {
			idPanel.idInternalComboBox.setVisible(false);
			idPanel.idTextField.setVisible(true);
		}
		if (defaultID != null && defaultID.length() > 0) {
			idPanel.setID(defaultID);
		}

		// A non-empty "Default Company" feature fills in the company and locks it against editing;
		// a null or empty value leaves the field as the user left it.
		if (defaultCompany != null && defaultCompany.length() > 0) {
			addressPanel.setCompany(defaultCompany);
			addressPanel.setCompanyEditable(false);
		}
    }

	@Override
	protected void showMessage(String title, String message, Container parent) {
		KBErrorDialog.showMessageDialog(title, message, parent);
	}

	protected JButton createOnlineButton() {
		JButton theButton = new JButton();
		theButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Online"));
		theButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				registerOnline(evt);
			}
		});
		return theButton;
	}

	protected JButton createHelpButton() {
		JButton theButton = new JButton();
		theButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Help"));
		theButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showHelp(evt);
			}
		});
		return theButton;
	}
 
	@Override
	protected void onSave(ActionEvent evt) {
		// A null result from collectRequest ends the save without a prompt.
		GroupedProperties request = collectRequest(true);
		if (request != null) {
			KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle");
			Map<Integer,String> buttons = new HashMap<Integer,String>();
			buttons.put(1,bundle.getString("Online"));
			buttons.put(2,bundle.getString("Save_anyway"));
			buttons.put(3,KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
			String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning");
			String msg = bundle.getString("Please_try_to_register_online");
			// Choice 1 switches to online registration and choice 2 saves in a background thread.
			// Cancel or any other result does nothing.
			switch (KBJOptionPane.showConfirmDialog(parent, msg, title, buttons, 2)) {
				case 1:
					registerOnline(evt);
					break;
				case 2:
					new SaveRequestThread(request).start();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * <P>This method called when the "Online" button is pressed.
	 * <P>
	 *
	 * @param evt GUI event parameter
	 */
	protected void registerOnline(ActionEvent evt) {
		// organize connection to the license server
		final PleaseWaitDialog wait = new PleaseWaitDialog(parent, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Please_wait") + "...");
		// The wait dialog is built first but only shown once a request exists, and the thread then
		// owns hiding and disposing it.
		GroupedProperties message = collectRequest(true);
		if (message != null) {
			wait.display();
			(new LicenseRequestThread(message, wait)).start();
		}
	}

	/**
	 * Runs the server round trip away from the event thread. Every exit path hides and disposes
	 * the wait dialog through invokeLater so that the Swing calls run on the event thread.
	 */
	protected class LicenseRequestThread extends Thread {
		private GroupedProperties requestProperties;
		private PleaseWaitDialog waitDialog;

		public LicenseRequestThread(GroupedProperties message, PleaseWaitDialog wait) {
			super("online licensing");
			requestProperties = message;
			waitDialog = wait;
		}

		@Override
		public void run() {
			GroupedProperties answer;
			LicenseFileContainer license;

			waitDialog.setMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Connecting_to_license_server") + "...");
			// The request goes to a fixed host on port 9090; a null answer means the connection
			// failed or the reply was empty.
			answer = sendRequest(SERVER_HOST, 9090, requestProperties);

			String key = null;
			if (null != answer && 
				null != (key = answer.getPropertyValue(LicenseContainer.LICENSE_SECTION, LicenseContainer.KEY_PROPERTY))) {
				waitDialog.setMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Adding_new_license") + "...");
				// A key already known to the license manager is only reported and not added again.
				if (LicenseManager.getInstance().hasContainerKey(key)) {
					// no need to wait any more
					SwingUtilities.invokeLater(new Runnable() {
						public void run() { waitDialog.setVisible(false); waitDialog.dispose(); }
					});
					KBJOptionPane.showMessageDialog(parent, 
							KBResourceBundle.getBundle("com.dradara.licensing.LicensingResourceBundle").getString("This_license_has_been_already_added."), 
							"Warning", 2);
				} else {
					try {
						license = new LicenseFileContainer(key, ((BaseLicense)LicenseManager.getInstance().getProduct()).getFilePath());
						
						// license data received, attach it
						// no need to wait any more
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { waitDialog.setVisible(false); waitDialog.dispose(); }
						});
						// ask if they want to activate new license
						int choice = KBJOptionPane.showConfirmDialog(parent, 
								KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Would_you_like_to_activate_your_new_license_now?"),
								KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Licensing"),
								0);
						
						// 0 is the first option of the confirm dialog. Any other answer, including
						// closing it, still saves and adds the license, but leaves it inactive.
						if (0 == choice) {
							// activate new license, attach and close
							license.setActivated(true);
							license.save();
							Vector previousPlugins = LicenseManager.getInstance().getActivePlugins();
							LicenseManager.getInstance().addContainer(license);
							Vector newPlugins = LicenseManager.getInstance().getActivePlugins();
							onClose(null);
							// The active plugin lists from before and after adding the container
							// are compared; if the new one holds any entry missing from the old,
							// changeLanguageAll and changeLanguage run on the framework.
							if (!previousPlugins.containsAll(newPlugins)) {
								FrameWork.getInstance().changeLanguageAll(FrameWork.getInstance().getExitActions(ExitAction.class));
								FrameWork.getInstance().changeLanguage();
							}
						} else {
							// just attach the license, but don't activate it
							license.setActivated(false);
							license.save();
							LicenseManager.getInstance().addContainer(license);
						}
					} catch (Exception e) {
						// no need to wait any more
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { waitDialog.setVisible(false); waitDialog.dispose(); }
						});
						showMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error"), 
								KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error_adding_received_license."),
								parent);
					}
				}
			} else {
				// no need to wait any more
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { waitDialog.setVisible(false); waitDialog.dispose(); }
				});
				// there was an error, show errors
				if (answer != null) {
					// Error codes arrive as the property names of the "Error_Codes" section, not
					// as their values. If that section is missing, no message is shown at all.
					Vector errorsString = answer.getPropertyNames("Error_Codes");
					if (errorsString != null) {
						String message = "";
						int    number = 0;

						for (int i = 0; i < errorsString.size(); i++) {
							try {
								// Each name is parsed as an integer and looked up in the message
								// catalog. A non-numeric name such as "x" is logged at level 32
								// and skipped, so the other codes are still listed.
								number = Integer.parseInt((String)errorsString.elementAt(i));
								message += ErrorMessageCatalog.getInstance().getMessage(number) + "\n";
							} catch (NumberFormatException e) {
								LogViewTransmitter view = LogViewTransmitter.create();
								view.println(32, e.getMessage());
							}
						}
					
						showMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error"), 
								message + "\n" + KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Save_as_kbr"),
								parent);
					}
				} else {
					// no information received
					showMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error"), 
							KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("The_license_server_did_not_respond._Please_try_again_later.") + "\n" + 
							KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Save_as_kbr"),
							parent);
				}
			}
		}
	}

	/**
	 * <P>This method called when user try to gain help from GUI.
	 * <P>
	 *
	 * @param evt GUI event parameter
	 */
	protected void showHelp(ActionEvent evt) {
		WinSTHelpService.displayHelpFromSource(evt);
	}

	/**
	 * Sends a <code>GroupedProperties</code> to the given address and waits for a
	 * <code>GroupedProperties</code> answer.
	 *
	 * @param   host        host where data should be sent to
	 * @param   port        port number where data should be sent to
	 * @param   message      data to send
	 *
	 * @return  <code>GroupedProperties</code> answer of the server
	 */
	private GroupedProperties sendRequest(String host, int port, GroupedProperties message) {
		Vector              answer     = null;
		GroupedProperties   retVal     = null;
        LogViewTransmitter  view       = LogViewTransmitter.create();
		HttpsCommunicator   httpsConnect = new HttpsCommunicator(message.toVector(),
													   host, 
													   port,
													   SERVLET_PATH);

		try {
			// Malformed-URL and I/O failures are only logged. The answer is still read afterwards,
			// so a failed exchange shows up as a null return and not as an exception.
			httpsConnect.requestResponse();
		} catch (MalformedURLException e) {
             view.println(32, 
							   "Error was occured in the communication process. Server:" +
		                         e.getMessage() + " port:" + port);
			
		} catch (IOException e) {
             view.println(32, 
							   "Error was occured in the communication process. Server:" +
		                         e.getMessage() + " port:" + port);
		}
		
		answer = httpsConnect.getAnswer();
		// A null or empty answer vector gives null, which the caller treats as no response.
		if (null != answer && 0 < answer.size()) {
			retVal = GroupedProperties.load(answer);
		}
		
		return retVal;
	}

	/**
	 * Sends a <code>Vector</code> to the given address and waits for a
	 * <code>GroupedProperties</code> answer.
	 *
	 * @param   host        host where data should be sent to
	 * @param   port        port number where data should be sent to
	 * @param   message     data to send
	 *
	 * @return  <code>GroupedProperties</code> answer of the server
	 */
	private GroupedProperties sendRequestVector(String host, int port, Vector message) {
		Vector              answer     = null;
		GroupedProperties   retVal     = null;
		// Same round trip as sendRequest, but it sends a ready-made Vector and prints failures to
		// standard output instead of the log view.
		HttpsCommunicator   httpsConnect = new HttpsCommunicator(message,
													   host, 
													   port,
													   SERVLET_PATH);

		try {
			httpsConnect.requestResponse();
		} catch (MalformedURLException e) {
			System.out.println("Error was occured in the communication process. Server:" +
								e.getMessage() + " port:" + port);
			
		} catch (IOException e) {
			System.out.println("Error was occured in the communication process. Server:" +
								e.getMessage() + " port:" + port);
		}
		
		answer = httpsConnect.getAnswer();
		if (null != answer && 0 < answer.size()) {
			retVal = GroupedProperties.load(answer);
		}
		
		return retVal;
	}


	/**
	 * Opens the panel in a bare JDialog so it can be shown on its own.
	 */
	public static void main (String args[]) {
		JDialog dialog = new JDialog();
		dialog.getContentPane().add(new RequestPanel(dialog));
		dialog.pack();
		dialog.setVisible(true);
	}

	@Override
	protected void onPrint(ActionEvent evt) {
		super.onPrint(evt);
		// The base print step runs before the request is collected; if collection returns null, no
		// print dialog follows.
		GroupedProperties request = collectRequest(true);
		if (request != null) {
			JDialog  myDialog = new JDialog(parent, true);
			myDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("print_settings"));
			PrintPropetiesPanel  prop = new PrintPropetiesPanel(myDialog);
			myDialog.getContentPane().add(prop);
			myDialog.pack();
			myDialog.setLocationRelativeTo(this);
			myDialog.setVisible(true);
			// Print-settings state 0 aborts, 2 means preview and any other value prints.
			if (prop.getState() == 0) return;
			try {
			    String lastaction;
		 	    if (prop.getState() == 2) {
					lastaction = "_preview.pdf";
				}
			    else
					lastaction = "_print.pdf";
			    String fileName =  "Request_" + Integer.toString(hashCode()) + lastaction;
				File myFile = new File(fileName);
				// The PDF goes to a temporary "st03a_" file that the JVM deletes on exit.
				File tempFile = File.createTempFile("st03a_", ".pdf");
				tempFile.deleteOnExit();
			    FileOutputStream fout = new FileOutputStream(tempFile);
			    
			    RequestPageTemplate pageTemplate = RequestPageTemplate.create(prop.getPageSize(), prop.getOrientation());
			    pageTemplate.write(fout, request);
			    if (prop.getState() == 2) {
			    	PdfPanel PDFPanel = new PdfPanel(parent);
			    	PDFPanel.showPdf(tempFile);
				}
			    else {
					PrintPdf.main(tempFile);
				}
			    
				// The stream is closed only after the preview or print call returns. An
				// IOException is printed to standard error and not shown to the user.
				fout.close();    
			}
			catch (IOException ioe) {System.err.println(ioe.getMessage());}
		}
	}
}
