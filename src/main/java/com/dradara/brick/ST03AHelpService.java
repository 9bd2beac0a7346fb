/*
 * Builds the JavaHelp help system that matches the licensed service mode, and attaches
 * context-sensitive help IDs to Swing components. initialize() chooses a main help set and add-on
 * help sets from license levels. It extracts and decrypts any matching PDF user guides from a zip,
 * and splices links to them into the localized default HTML page. It then loads and merges the
 * help sets and builds a broker whose focus action resolves the right help ID. Every public method
 * checks helpEnabled, which initialize() clears whenever a help set cannot be found. A project
 * listener calls initialize() again when the hardware type changes.
 */
package com.dradara.brick;

import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.PasswordCipher;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.project.IProjectListener;
import com.dradara.esra.winst.project.ProjectEventBroadcaster;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.IHelpProvider;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.TempFile;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Creates and provides access to the help resources.
 */
public class ST03AHelpService implements IHelpProvider {

  /**
   * Each constant's name, plus a locale suffix of "_en_EN" or empty, is the help set name looked
   * up on the class path. For example, E_DEV becomes "E_DEV_en_EN".
   */
  public static enum HELPSET {
    E_OEM,
    E_DEV,
    D_OEM,
    D_DEV,
    E_nodenumberselection_AO,
    E_download_AO,
    E_internalerror_AO,
    E_Password_AO,
    Update_ST03A_AO
  }

  /**
   * Each constant's toString() is compared against the zip entry name with its last 10 characters
   * removed, so a constant must match the guide file's name prefix exactly, including case (for
   * example "password").
   */
  public static enum USERGUIDE {
    ESRA,
    ESRA_DEV,
    DCU,
    DCU_DEV,
    NodeNumber,
    Download,
    InternalError,
    password,
    UpdateST03A
  }

  /** Performs the lookup of Help IDs for the <code>Component</code>. */
  protected IDManager idManager = null;
  /** Default help */
  protected HelpSet hs;
  /** Broker that displays the help. */
  protected WinSTHelpBroker helpBroker;
  /** Action to display help for the source of an event. */
  protected ActionListener helpSourceAction;
  /** Initial help set. */
  protected HELPSET currentHelpSet;
  /** Whether help is available. */
  protected boolean helpEnabled = false;
  /** Additional help sets */
  protected List<HELPSET> additionalHelpSets;
  /** User guides */
  protected List<USERGUIDE> userGuides;
  /** Home ID of the help set. */
  protected String homeId = "introduction";

  /**
   * Registers for project changes and initializes the help.
   */
  public ST03AHelpService() {
    // The anonymous listener keeps the last hardware type it saw, so help is rebuilt only on a
    // real change and not on every project event.
    ProjectEventBroadcaster.getInstance().addListener(new IProjectListener() {
      // Starts at ESRA_HW, so opening an ESRA project first triggers no rebuild, because the
      // constructor has already initialized for the current state.
      private ProjectHwType hardwareType = ProjectHwType.ESRA_HW;

      @Override
      public void onProjectChanged(Project project) {
        // A null project is ignored, and the remembered hardware type stays unchanged.
        if (project == null) {
          return;
        }
        if (project.getHardwareType() != hardwareType) {
          hardwareType = project.getHardwareType();
          ST03AHelpService.this.initialize();
        }
      }

      @Override
      public void onProjectClosed() {
        // Closing a project rebuilds help only when the last project seen was not ESRA hardware.
        // The remembered type is not reset here.
        if (hardwareType != ProjectHwType.ESRA_HW) {
          ST03AHelpService.this.initialize();
        }
      }
    });
    // Runs after the listener is registered, so a project change during start-up also triggers a
    // rebuild.
    initialize();
  }

  @Override
  public void setRootHelpID(Component comp, String root) {
    // When help is disabled, helpBroker may be null or stale, so the call is skipped entirely.
    if (helpEnabled) {
      // Enables the help key on the component with the given ID and the broker's own help set
      // (null). The following CSH call also records the ID on the component for lookup by focus.
      helpBroker.enableHelpKey(comp, root, null);
      CSH.setHelpIDString(comp, root);
    }
  }

  @Override
  public void removeHelpIDString(Component comp) {
    if (helpEnabled) {
      CSH.setHelpIDString(comp, null);
    }
  }

  /**
   * The <code>MenuItem</code>'s help ID is defined by the help ID of its KBAbstractAction.
   */
  @Override
  public void setHelpIDString(JMenuItem menuitem) {
    if (helpEnabled) {
      // Only menu items backed by a KBAbstractAction carry a help ID. Other items, and actions
      // that return a null ID, leave the menu item unchanged.
      if (menuitem.getAction() instanceof KBAbstractAction) {
        String helpID = ((KBAbstractAction)menuitem.getAction()).getHelpIDString();
        if (helpID != null) {
          CSH.setHelpIDString(menuitem, helpID);
        }
      }
    }
  }

  @Override
  public void setHelpIDString(JComponent component, String id) {
    if (helpEnabled) {
      CSH.setHelpIDString(component, id);
    }
  }

  @Override
  public void setHelpIDString(Component component, String id) {
    if (helpEnabled) {
      // Dialogs go through setRootHelpID so that the help key is enabled on them as well as tagged
      // with the ID. Other components only get the ID string.
      if (component instanceof JDialog) {
        setRootHelpID(component, id);
      } else {
        CSH.setHelpIDString(component, id);
      }
    }
  }

  @Override
  public void displayHelpFromSource(ActionEvent e) {
    if (helpEnabled) {
      // helpSourceAction is rebuilt by each successful initialize() around the current broker.
      helpSourceAction.actionPerformed(e);
    }
  }

  /**
   * Returns the HTML page as lines, each ending in "\n", with link blocks inserted for the one
   * added user guide. It returns null if the file cannot be opened or read, or if the reader
   * reports no data ready at the start. In that case writeHelpFile leaves the page untouched.
   */
  protected ArrayList<String> loadHelpFile(String fileNameFrom, final String pathToPDF,
          final USERGUIDE addedUserGuide, String languageSetting) {
    ArrayList<String> file = new ArrayList<String>();
    ResourceBundle resourceBundle = null;
    try {
      BufferedReader in = new BufferedReader(
              new InputStreamReader(
              new FileInputStream(fileNameFrom), "UTF-8"));
      // ready() being false at the start is treated like a read failure, so the method returns
      // null rather than producing an empty page.
      if (!in.ready()) {
        throw new IOException();
      }
      // The suffix "_en_EN" selects the base WinstResourceBundle with the root locale, for example
      // "_en_EN" becomes "" plus new Locale(""). Any other suffix, such as "_xx_YY", is appended
      // to the bundle name and resolved with the default locale.
      if (languageSetting.indexOf("_en_EN") > -1) {
        languageSetting = "";
        resourceBundle = ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle" +
                languageSetting, new Locale(""));
      } else {
        resourceBundle = ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle" +
                languageSetting);
      }
      String line;
      // Each marker comment is matched by substring. When the marker belongs to the guide being
      // added, the link and description are inserted before the marker line.
      while ((line = in.readLine()) != null) {
        if (line.contains("<!-- ESRA_DEV -->")) {
          if (addedUserGuide.equals(USERGUIDE.ESRA_DEV)) {
            appendLink("esra_dev_link_description", "esra_dev_description", pathToPDF, file, resourceBundle);
          }
        } else if (line.contains("<!-- ESRA_DOWNLOAD_ADDON -->")) {
          if (addedUserGuide.equals(USERGUIDE.Download)) {
            appendLink("esra_dao_link_description", "esra_dao_description", pathToPDF, file, resourceBundle);
          }
        } else if (line.contains("<!-- ESRA_INTERNALERROR_ADDON -->")) {
          if (addedUserGuide.equals(USERGUIDE.InternalError)) {
            appendLink("esra_ieao_link_description", "esra_ieao_description", pathToPDF, file, resourceBundle);
          }
        } else if (line.contains("<!-- ESRA_PASSWORD_ADDON -->")) {
          if (addedUserGuide.equals(USERGUIDE.password)) {
            appendLink("esra_pswd_link_description", "esra_pswd_description", pathToPDF, file, resourceBundle);
          }
        } else if (line.contains("<!-- UPDATE_ST03A -->")) {
          if (addedUserGuide.equals(USERGUIDE.UpdateST03A)) {
            appendLink("updateSt03a_link_description", "updateSt03a_description", pathToPDF, file, resourceBundle);
          }
        } else if (line.contains("<!-- DCU_DEV -->")) {
          if (addedUserGuide.equals(USERGUIDE.DCU_DEV)) {
            appendLink("dcu_dev_link_description", "dcu_dev_description", pathToPDF, file, resourceBundle);
          }
        }
        // The marker line itself is always copied back, so it stays in the page for later
        // insertions.
        file.add(line + "\n");
      }
      in.close();
      return file;
    } catch (IOException e) {
      return null;
    }
  }

  protected void appendLink(String linkdescription, String paragraph, String pathToPDF, ArrayList<String> file,
          ResourceBundle resourceBundle) {
    file.add("<h2><A href=\"file:///" + pathToPDF + "\" target=\"_blank\"><img alt=\"PDF\" width=18 height=20 src=\"images/file_pdf.gif\" border=0> " +
            resourceBundle.getString(linkdescription) + "</a></h2>" + "\n");
    file.add("<p>" + resourceBundle.getString(paragraph) + "</p>" + "\n");
  }

  /**
   * Rewrites the same HTML file in place with the lines loadHelpFile produced. The whole page is
   * read into memory first, so opening the file for output (which truncates it) happens only after
   * reading has finished.
   */
  protected void writeHelpFile(String fileName, String pathToPDF,
          USERGUIDE addedUserGuide, String languageSetting) {
    ArrayList<String> file = loadHelpFile(fileName, pathToPDF, addedUserGuide, languageSetting);
    if (file != null) {
      try {
        BufferedWriter out = new BufferedWriter(
                new OutputStreamWriter(
                new FileOutputStream(fileName), "UTF-8"));
        try {
          for (int i = 0; i < file.size(); i++) {
            out.write(file.get(i));
          }
        } finally {
          out.close();
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Resets currentHelpSet and appends to additionalHelpSets and userGuides, which initialize() has
   * just replaced with new lists. The threshold for every plugin level is 4. Example: in ESRA mode
   * with ESRA level 3 for plugin 14 and level 4 for plugin 9, the result is E_OEM plus
   * E_download_AO and the Download guide.
   */
  protected void configureHelpSets(ProjectHwType hwType) {
    // E_OEM is the default, and it stays in effect for any service mode other than DCU or ESRA.
    currentHelpSet = HELPSET.E_OEM;
    int levelEventMemory = LicenseManager.getInstance().
            getPluginLevel(14, License.LICENSE_TYPE.ALL);
    int levelEventMemoryESRA = LicenseManager.getInstance().
            getPluginLevel(14, License.LICENSE_TYPE.ESRA);
    int levelEventMemoryDCU = LicenseManager.getInstance().
            getPluginLevel(14, License.LICENSE_TYPE.DCU);
    // Developer guides are added from license levels alone, whatever the service mode.
    if (levelEventMemoryESRA >= 4) {
      userGuides.add(USERGUIDE.ESRA_DEV);
    }
    if (levelEventMemoryDCU >= 4) {
      userGuides.add(USERGUIDE.DCU_DEV);
    }
    // In DCU mode only the main help set changes: D_OEM, or D_DEV from DCU level 4. No add-on help
    // sets are added in DCU mode.
    if (WinstContext.getServiceMode() == ServiceMode.DCU) {
      currentHelpSet = HELPSET.D_OEM;
      if (levelEventMemoryDCU >= 4) {
        currentHelpSet = HELPSET.D_DEV;
      }
    } else if (WinstContext.getServiceMode() == ServiceMode.ESRA) {
      if (levelEventMemoryESRA >= 4) {
        currentHelpSet = HELPSET.E_DEV;
      }
      if (LicenseManager.getInstance().
              getPluginLevel(9, License.LICENSE_TYPE.ALL) >= 4) {
        // The download add-on is added only below developer level, where E_DEV is not already
        // selected.
        if (levelEventMemoryESRA < 4) {
          additionalHelpSets.add(HELPSET.E_download_AO);
          userGuides.add(USERGUIDE.Download);
        }
      }
      if (LicenseManager.getInstance().
              getPluginLevel(15, License.LICENSE_TYPE.ALL) >= 4) {
        // Unlike the download case, this check uses the plugin 14 level across all license types,
        // not the ESRA-only level.
        if (levelEventMemory < 4) {
          additionalHelpSets.add(HELPSET.E_internalerror_AO);
          userGuides.add(USERGUIDE.InternalError);
        }
      }
      // Trial and network license add-ons are independent of the plugin levels, so both can be
      // present together.
      if (LicensingManager.getInstance().isTrialLicense()) {
        additionalHelpSets.add(HELPSET.E_Password_AO);
        userGuides.add(USERGUIDE.password);
      }
      if (LicensingManager.getInstance().isNetworkLicense()) {
        additionalHelpSets.add(HELPSET.Update_ST03A_AO);
        userGuides.add(USERGUIDE.UpdateST03A);
      }
    }
  }

  /**
   * Copies the stream into memory in 8 KB chunks until read() returns 0 or less. It does not close
   * the stream; the caller owns it.
   */
  private byte[] readFully(InputStream in) throws IOException {
    ByteArrayOutputStream buf1 = new ByteArrayOutputStream();

    byte[] buffer = new byte[8 * 1024];
    int read;
    while ((read = in.read(buffer)) > 0) {
      buf1.write(buffer, 0, read);
    }

    return buf1.toByteArray();
  }

  private final byte[] encrypt(byte[] data)
          throws IllegalBlockSizeException, BadPaddingException {
    // A new cipher is built on every call from the "pd" system property.
    PasswordCipher cipher = new PasswordCipher(System.getProperty("pd"));
    return cipher.encrypt(data);
  }

  private final byte[] decrypt(byte[] data)
          throws IllegalBlockSizeException, BadPaddingException {
    PasswordCipher cipher = new PasswordCipher(System.getProperty("pd"));
    return cipher.decrypt(data);
  }

  /**
   * Writes the decrypted content of srcFile to destFile, only when destFile does not exist yet.
   * Read or decrypt failures are logged and nothing is written. Failures while creating or writing
   * the output are swallowed.
   */
  private void decryptToFile(File srcFile, File destFile) {
    if (!destFile.exists()) {
      byte[] classBytes = null;
      InputStream in = null;
      try {
        in = new FileInputStream(srcFile);
        classBytes = readFully(in);
        classBytes = decrypt(classBytes);
      } catch (Exception e) {
        Logger.getLogger(ST03AHelpService.class.getName()).log(Level.SEVERE, null, e);
        return;
      } finally {
        // clean up
        if (in != null) {
          try {
            in.close();
          } catch (Exception e) {
          }
        }
      }
      OutputStream out = null;
      try {
        // Creates the UserGuide folder tree if needed, because the output stream cannot create
        // missing parent directories.
        destFile.getParentFile().mkdirs();
        out = new FileOutputStream(destFile);
        out.write(classBytes);
      } catch (Exception e) {
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Walks the zip entries and, for each entry whose PDF is not yet in the UserGuide folder,
   * matches the entry's name prefix against the requested guides. For a match, the encrypted entry
   * is copied to a temporary file, decrypted to the final PDF, and linked into
   * default<suffix>.htm. The zip stream is always closed at the end, even on failure.
   */
  protected void extractUserGuides(ZipInputStream zin, final List<USERGUIDE> addedUserGuides) throws Exception {
    String winSTDocPath = WinstContext.getDocPath();
    final String pathToWritableDocuments = winSTDocPath + "\\UserGuide\\";
    try {
      // Initialise the output buffer.
      byte[] buffer = new byte[10 * 1024];

      ZipEntry entry = zin.getNextEntry();
      File dir = new File(pathToWritableDocuments);

      while (entry != null) {
        String fileNamePDF = pathToWritableDocuments + entry.getName();
        // Entry names are taken to end in a 6-character locale suffix and a 4-character extension.
        // For example, "password_en_EN.pdf" (18 characters) gives "password". Names shorter than
        // 10 characters throw StringIndexOutOfBoundsException.
        final String entryNameWithoutLocaleAndExtension = entry.getName().substring(0, entry.getName().length() - 10);

        File filePDF = new File(fileNamePDF);
        // An existing PDF means the guide was extracted earlier, so both decryption and the HTML
        // update are skipped for it.
        if (!filePDF.exists()) {
          for (int i = 0; i < addedUserGuides.size(); i++) {
            if (entryNameWithoutLocaleAndExtension.equals(addedUserGuides.get(i).toString())) {
              // Create a temporary file that receives the zip entry.
              TempFile tmpFile = new TempFile(pathToWritableDocuments + "tmp_" + entry.getName());
              tmpFile.createNewFile();

              FileOutputStream out = new FileOutputStream(tmpFile);

              // Transfer bytes from the ZIP file to the output file.
              int blockSize = zin.read(buffer);
              // zin.read returns -1 at the end of the current entry, so this copies exactly one
              // entry.
              while (blockSize > 0) {
                out.write(buffer, 0, blockSize);
                blockSize = zin.read(buffer);
              }

              // Decrypts from the temporary file, whose stream has not been closed yet. The
              // BufferedWriter-free FileOutputStream has no buffer, so the bytes are already
              // written to the file.
              decryptToFile(tmpFile, filePDF);

              // Takes the 6 characters before the extension. For "password_en_EN.pdf" this is
              // substring(8, 14) = "_en_EN", so the page updated is docPath\default_en_EN.htm.
              String languageSetting = entry.getName().substring(entry.getName().length() - 10, entry.getName().length() - 4);
              writeHelpFile(winSTDocPath + "\\default" + languageSetting + ".htm", fileNamePDF, addedUserGuides.get(i), languageSetting);

              out.close();
              tmpFile.delete();
              zin.closeEntry();
            }
          }
        }
        entry = zin.getNextEntry();
      }
    } finally {
      try {
        zin.close();
      } catch (IOException e) {
      }
    }
  }

  @Override
  public void initialize() {
    // projectType is passed on, but the selection in configureHelpSets is driven by the service
    // mode and license levels.
    ProjectHwType projectType = WinstContext.getHardwareType();
    // Fresh lists are needed because configureHelpSets only appends. Reusing the old lists would
    // duplicate entries on every project change.
    additionalHelpSets = new ArrayList<HELPSET>();
    userGuides = new ArrayList<USERGUIDE>();
    configureHelpSets(projectType);
    // The zip is opened only when at least one guide is licensed. A missing zip is logged and help
    // set loading still continues.
    if (userGuides.size() > 0) {
      String winSTDocPath = WinstContext.getDocPath();
      String pathToWritableDocuments = winSTDocPath + "\\UserGuide\\";
      String fileName = pathToWritableDocuments + "UserGuide.zip";
      try {
        extractUserGuides(new ZipInputStream(
                new FileInputStream(fileName)), userGuides);
      } catch (Exception ex) {
        Logger.getLogger(ST03AHelpService.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    Map.ID id = null;
    // Remembers whether the old help window was open and hides it. It is reopened further down
    // with the new broker.
    if (helpBroker != null && helpBroker.isDisplayed()) {
      id = helpBroker.getCurrentID();
      helpBroker.setDisplayed(false);
    }
    try {
      String locale = Locale.getDefault().toString();
      // Default locales containing "en_" or "tr_TR" use the "_en_EN" help sets. All other locales
      // use the unsuffixed sets. For example, en_US gives "_en_EN" and de_DE gives "".
      if (locale.indexOf("en_") > -1 || locale.indexOf("tr_TR") > -1) {
        locale = "_en_EN";
      } else {
        locale = "";
      }
      String helpsetName = currentHelpSet.toString() + locale;
      ClassLoader cl = ST03AHelpService.class.getClassLoader();
      URL hsURL = HelpSet.findHelpSet(cl, helpsetName);
      // Without the main help set, help stays disabled and the old broker and helpSourceAction are
      // left as they were.
      if (hsURL == null) {
        LogViewTransmitter.create().println(2,
                MessageFormat.format(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").
                getString("HelpSet_<i>_not_found"), helpsetName) + ".");
        helpEnabled = false;
        return;
      }
      hs = new HelpSet(cl, hsURL);
      helpEnabled = true;
      Iterator iterator = additionalHelpSets.iterator();
      while (iterator.hasNext()) {
        String helpSetName = iterator.next() + locale;
        // An add-on that is not found is logged and disables help, but the loop still merges the
        // remaining ones into hs.
        if (helpSetName.length() > 0) {
          hsURL = HelpSet.findHelpSet(cl, helpSetName);
          if (hsURL != null) {
            hs.add(new HelpSet(cl, hsURL));
          } else {
            LogViewTransmitter.create().println(2,
                    MessageFormat.format(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").
                    getString("HelpSet_<i>_not_found"), helpSetName) + ".");
            helpEnabled = false;
          }
        }
      }
    } catch (Exception ee) {
      LogViewTransmitter.create().println(2,
              MessageFormat.format(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").
              getString("HelpSet_<i>_not_found"), currentHelpSet) + ": " + ee.getLocalizedMessage());
      // An exception anywhere in loading disables help and leaves the broker unchanged.
      helpEnabled = false;
      return;
    }
    // A new broker is built on every successful load, so its focus action always uses the current
    // merged help set.
    helpBroker = new WinSTHelpBroker(hs) {

      // Shows the help window for the focused component, activated from its owning window.
      protected ActionListener getDisplayHelpFromFocus() {
        // The focus action is created once per broker and then reused.
        if (displayHelpFromFocus == null) {
          displayHelpFromFocus = new CSH.DisplayHelpFromFocus(this) {

            @Override
            public void actionPerformed(ActionEvent e) {
              Dimension hbDim = null;
              if (ST03AHelpService.this.helpBroker.isDisplayed()) {
                hbDim = ST03AHelpService.this.helpBroker.getSize();
              }

              Component src = (Component)e.getSource();
              Window owner = null;
              try {
                // Finds the nearest Window that encloses the event source so the help window is
                // activated from it.
                owner = (Window)SwingUtilities.getAncestorOfClass(Class.forName("java.awt.Window"), src);

                // Check if 'src' itself is a modal JDialog. In that case 'src' is the active window,
                // because SwingUtilities.getAncestorOfClass does only search parents but not 'src' itself.
                if (src instanceof JDialog && ((JDialog)src).isModal()) {
                  owner = (Window)src;
                }

                // Set the activation window of the help display window to the parent dialog.
                if (ST03AHelpService.this.helpBroker instanceof DefaultHelpBroker) {
                  ((DefaultHelpBroker)ST03AHelpService.this.helpBroker).setActivationWindow(owner);
                }
              } catch (ClassNotFoundException cnfe) {
              }

              Component comp = null;
              // For a dialog owner, the dialog's own help ID (set through setRootHelpID) is used
              // instead of the ID of the component that has focus.
              if (owner instanceof JDialog) {
                comp = (Component)owner;
              } else {
                // Get the component with the focus
                comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (comp == null) {
                  comp = src;
                }

                // For an open menu, the selected path is walked from the deepest element back
                // toward the menu bar. The first element that has a help ID wins, and setting i to
                // -1 ends the loop.
                if (comp instanceof JMenu) {
                  MenuSelectionManager msm =
                          javax.swing.MenuSelectionManager.defaultManager();
                  MenuElement[] menuitems = msm.getSelectedPath();
                  Component tempComp = comp;
                  for (int i = Array.getLength(menuitems) - 1; i >= 0; i--) {
                    try {
                      tempComp = (Component)menuitems[i];
                    } catch (Exception cce) {
                    }

                    if (CSH.getHelpIDString(tempComp) != null) {
                      comp = tempComp;
                      i = -1;
                    }
                  }
                }

                // A tabbed pane is resolved to its selected tab's content, so the help follows the
                // visible page. getSelectedComponent can return null.
                if (comp instanceof JTabbedPane) {
                  comp = ((JTabbedPane)comp).getSelectedComponent();
                }
              }

              String helpID = CSH.getHelpIDString(comp);
              HelpSet hs = CSH.getHelpSet(comp);

              Map.ID id = null;
              try {
                // Components without their own help set fall back to the merged set of the broker.
                if (hs == null) {
                  hs = ST03AHelpService.this.helpBroker.getHelpSet();
                }
                id = Map.ID.create(helpID, hs);
                // Map.ID.create yields null for an unknown or null ID, and the help set's home ID
                // is used instead.
                if (id == null) {
                  id = hs.getHomeID();
                }
                ST03AHelpService.this.helpBroker.setCurrentID(id);
              } catch (Exception bde) {
                try {
                  ST03AHelpService.this.helpBroker.setCurrentID(hs.getHomeID());
                } catch (Exception ee) {
                }
              }
              ST03AHelpService.this.helpBroker.setDisplayed(true);
            }
          };
        }
        return displayHelpFromFocus;
      }
    };

    // The ID manager is registered with CSH only once for the lifetime of the service, even though
    // initialize() runs again on project changes.
    if (idManager == null) {
      idManager = new IDManager(this);
      CSH.addManager(idManager);
    }

    helpSourceAction = new CSH.DisplayHelpFromSource(helpBroker);
    // The home ID is set after the broker is built. For this reason, the fallbacks in the focus
    // action and the reopen below both resolve to "introduction".
    hs.setHomeID(homeId);
    // A help window that was open before the rebuild is reopened on the home page of the new help
    // set, not on the page it showed before.
    if (id != null) {
      try {
        helpBroker.setCurrentID(hs.getHomeID());
      } catch (Exception ee) {
      }
      helpBroker.setDisplayed(true);
    }
  }

  @Override
  public void show(ActionEvent e) {
    if (helpEnabled) {
      // displayHelpFromSource checks helpEnabled again, so both checks pass only after a
      // successful initialize().
      displayHelpFromSource(e);
    }
  }
}
