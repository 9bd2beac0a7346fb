package com.dradara.esra.winst.projectmls;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.esra.winst.WinST;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.IFileManager;
import com.dradara.project.IProjectMlsFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.xml.XPathXmlFileHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tracks the translation property files of the open project and serves the properties for the
 * current default locale. The constructor hooks this object into project saving and opening, and
 * into MlsString lookups.
 */
public class ProjectTranslationFileManager implements IFileManager, IProjectMlsFileManager {

    /**
     * singleton instance of this class
     */
    private static ProjectTranslationFileManager instance = null;
    /**
     * list of files that will be saved into current project
     */
    private Vector<File> files = new Vector<File>();
    /**
     * actual active property file of current project
     */
    private File currentFile = null;
    /**
     * actual active properties of current projects
     */
    private Properties currentProperties = null;
    /**
     * previous active property file of current project (if setting new
     * properties file was crashed, this could be used for return actual
     * property file)
     */
    private File previousFile = null;
    /**
     * previous active properties of current projects
     */
    private Properties previousProperties = null;

    /**
     * private constructor
     */
    private ProjectTranslationFileManager() {
        // The first getInstance call performs these registrations, so they happen exactly once.
        ProjectFileManager.get().addFileManager(this);
        ZippedProjectOpener.getInstance().addFileManagerListener(this);
        MlsString.setMlsManager(this);
    }

    /**
     * get singleton instance of this class
     *
     * @return singleton instance of this class
     */
    public static ProjectTranslationFileManager getInstance() {
        if (instance == null) {
            instance = new ProjectTranslationFileManager();
        }
        return instance;
    }

    /**
     * getter for supported files by this file manager
     *
     * @return the supported file extensions
     */
    public String[] getSupportedFiles() {
        return new String[]{"properties"};
    }

    /**
     * method will be called when opening of the project begins. Reset all
     * helping properties to initial state
     */
    public void startOpening() {
        currentFile = null;
        currentProperties = null;
        previousFile = null;
        previousProperties = null;
        files.clear();
    }

    /**
     * on opening method that will initiate current file and current properties
     *
     * @param file the opened property file of the project
     * @throws IOException
     */
    public void open(VirtualFile file) throws IOException {
        File tmpFile = new File(file.getPath());
        // Every existing file is tracked, whatever its locale, so all of them are saved with the
        // project.
        if (tmpFile != null && tmpFile.exists()) {
            //add file to files list
            files.add(tmpFile);
            //take the file name without extension
            String propFile = ProjectFileManager.getFileNameWithoutExtension(file.getName());
            //take locale string (cs_CZ, en_US, ...)
            String propPostfix = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            //if represent the actual language of ST03A than set this file as current file for use
            if (propFile.endsWith(propPostfix)) {
                try {
                    currentFile = tmpFile;
                    currentProperties = new Properties();
                    currentProperties.load(new FileInputStream(currentFile));
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(ProjectTranslationFileManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(ProjectTranslationFileManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * method used to return properties (current) to previous state (previous)
     */
    public void canceledOpening() {
        // Restores the state saved by the last changeLanguage or import. Because previous is
        // cleared, a second call sets current to null.
        currentFile = previousFile;
        previousFile = null;
        currentProperties = previousProperties;
        previousProperties = null;
    }

    public void opened(Project p) {
        //nothing to do
    }

    /**
     * getter for current property file of current project
     *
     * @return current property file
     */
    public Properties getProperty() {
        // Returns null when no tracked file matches the default locale.
        return currentProperties;
    }

    /**
     * method used to write project translation on saving of the project
     *
     * @param name
     * @param project
     * @param comment
     * @param projectFileManager
     * @throws IOException
     */
    public void save(String name, Project project, String comment, ProjectFileManager projectFileManager) throws IOException {
        if (files != null) {
            // Each tracked file is copied into the project under a unique name supplied by the
            // project file manager.
            for (File file : files) {
                //create unique file name in project destination
                String uniqName = projectFileManager.createUniqueFileName(file.getAbsolutePath());
                //add file to project
                projectFileManager.addFileAs(uniqName, file);
            }
        }
    }

    public void saved() {
        //nothing to do, project has been saved already
    }

    /**
     * method will reset all helping properties to initial state
     */
    public void clear() {
        currentFile = null;
        currentProperties = null;
        previousFile = null;
        previousProperties = null;
        files.clear();
    }

    /**
     * method will return true if has translation file as least one otherwise
     * false
     *
     * @return has translation file as least one
     */
    public boolean hasFiles() {
        return files.size() > 0;
    }

    /**
     * method used to set GUI strings in language that represent desired locale
     */
    public void changeLanguage() {
        //take locale string (cs_CZ, en_US, ...)
        String propPostfix = "_" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        //set a file name with representing language
        String propFileName = "pfmls" + propPostfix + ".properties";
        File propFile = null;
        for (File file : files) {
            if (file.getAbsolutePath().endsWith(propFileName)) {
                propFile = file;
                break;
            }
        }
        // The current state is saved first so that canceledOpening can restore it.
        previousFile = currentFile;
        previousProperties = currentProperties;
        // If the file is missing or fails to load, current is reset to null and no translation is
        // served.
        if (propFile != null && propFile.exists()) {
            //if represent the actual language of ST03A than set this file as current file for use
            try {
                currentFile = propFile;
                currentProperties = new Properties();
                currentProperties.load(new FileInputStream(currentFile));
            } catch (FileNotFoundException ex) {
                currentFile = null;
                currentProperties = null;
                Logger.getLogger(ProjectTranslationFileManager.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                currentFile = null;
                currentProperties = null;
                Logger.getLogger(ProjectTranslationFileManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            //if not represent the actual locale of ST03A than reset current file and properties
            currentFile = null;
            currentProperties = null;
        }
    }

    /**
     * method used to import translation XML file
     *
     * @param transXml the translation XML file
     */
    public void importTranslationFile(File transXml) {
        try {
            // If xsd.dir is unset, the path begins with "null" because of string concatenation.
            String schemaLocation = System.getProperty("xsd.dir") + "/ProjectTranslation.xsd";

            FrameWork.getInstance().getFrameWindow().showStatusMessage(MessageFormat.format(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Opening_<path>_file_..."), transXml.getAbsolutePath()), false);

            XPathXmlFileHandler xmlFileHandler = null;
            try {
                xmlFileHandler = new XPathXmlFileHandler(transXml, schemaLocation);
            } catch (Exception e) {
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Project_file_translation_import"),
                        KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Could_not_import_the_project_file_translation."), FrameWork.getInstance().getFrameWindow(), e, false);
            }

            if (xmlFileHandler != null) {
                Document doc = xmlFileHandler.getDocument();
                if (doc != null) {
                    Element el = doc.getDocumentElement();

                    String projName = el.getAttribute("name");
                    String projVersion = el.getAttribute("version");

                    // Imports only when the root's name and version attributes exactly equal the
                    // open project's original catalog name and version number.
                    if (WinstContext.getProject().getCatalogInfo().getOrigName().equals(projName) && WinstContext.getProject().getVersion().getVersionNumber().equals(projVersion)) {
                        String localeStr = el.getAttribute("locale");
                        Vector<Locale> locales = WinST.getLocales();
                        boolean isSupportedLocale = false;
                        Locale importedLocale = null;
                        // The locale attribute must equal language_country of a supported locale,
                        // for example "cs_CZ". Otherwise a warning is shown.
                        for (Locale locale : locales) {
                            String suppLocaleStr = locale.getLanguage() + "_" + locale.getCountry();
                            if (localeStr.equals(suppLocaleStr)) {
                                importedLocale = locale;
                                isSupportedLocale = true;
                                break;
                            }
                        }
                        if (isSupportedLocale) {
                            String przDir = ProjectFileManager.get().getDir();
                            String actLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                            String propertyName = "pfmls_" + localeStr + ".properties";
                            boolean importTransl = true;
                            boolean isInFiles = false;
                            for (File file : files) {
                                if (file.getName().equals(propertyName)) {
                                    isInFiles = true;
                                    //file is already imported -> ask for re-importing
                                    int choice = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                                            MessageFormat.format(KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString(
                                                    "<Locale>_project_file_translation_is_already_imported.Do_you_want_to_re-import_it?"), importedLocale.getDisplayName()),
                                            KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Project_file_translation_import"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                    // In a YES_NO dialog, 1 is NO_OPTION. Closing the dialog
                                    // returns -1, so the re-import still goes ahead.
                                    if (choice == 1) {
                                        importTransl = false;
                                    }
                                    break;
                                }
                            }
                            if (importTransl) {
                                // The file is written into the project directory with a backslash
                                // separator. An existing file of that name is overwritten.
                                propertyName = przDir + "\\" + propertyName;
                                FileWriter fWriter = new FileWriter(propertyName);
                                BufferedWriter out = new BufferedWriter(fWriter);

                                //write .properties file
                                NodeList texts = xmlFileHandler.getNodeList("/Translation/*");
                                // Only direct children of Translation named Text, in any letter
                                // case, are written. Each entry is preceded by a comment line
                                // holding the source text.
                                for (int i = 0; i < texts.getLength(); i++) {
                                    if ("Text".equalsIgnoreCase(texts.item(i).getNodeName())) {
                                        Element textElem = (Element) texts.item(i);
                                        String xPath = textElem.getAttribute("xpath");
                                        String text = textElem.getAttribute("text");
                                        String transText = textElem.getAttribute("translatedText");

                                        String key = MlsString.getKey(xPath, text);

                                        String lineSep = System.getProperty("line.separator");

                                        out.write("# " + text + lineSep);
                                        out.write(key + "=" + escapePropertyValue(transText) + lineSep);
                                    }
                                }
                                out.close();
                                // Only a translation for the current default locale replaces the
                                // active properties.
                                if (actLocale.equals(localeStr)) {
                                    previousFile = currentFile;
                                    previousProperties = currentProperties;

                                    currentFile = new File(propertyName);
                                    currentProperties = new Properties();
                                    currentProperties.load(new FileInputStream(currentFile));
                                }
                                // A re-imported file is already tracked, so it is not added twice.
                                if (!isInFiles) {
                                    files.add(new File(propertyName));
                                }
                                FrameWork.getInstance().getFrameWindow().showStatusMessage(MessageFormat.format(
                                        KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("<Locale>_project_file_translation_imported_successfuly."), importedLocale.getDisplayName()), false);
                                ProjectChangeController.getInstance().add("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle", "Project_file_translation_imported");

                                // The name passed in is built as catalog name followed by the
                                // opened project name in brackets.
                                FrameWork.getInstance().openProject(WinstContext.getProject().getCatalogInfo().getName() + " [" + WinstContext.getOpenedProjectName() + "]");

                            }
                        } else {
                            KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString(
                                    "XML_file_contains_language_which_is_not_supported_by_ST03A."), KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString(
                                    "Project_file_translation_import"), JOptionPane.WARNING_MESSAGE);
                        }
                    } else {
                        KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString(
                                "Project_file_translation_does_not_fit_to_this_project."), KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString(
                                "Project_file_translation_import"), JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Project_file_translation_import"),
                            KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Could_not_import_the_project_file_translation."), FrameWork.getInstance().getFrameWindow());
                }
            }

        } catch (Exception e) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Project_file_translation_import"),
                    KBResourceBundle.getBundle("com.dradara.esra.winst.projectmls.ProjectMLSResourceBundle").getString("Could_not_import_the_project_file_translation."), FrameWork.getInstance().getFrameWindow(), e, false);
        } finally {
            FrameWork.getInstance().getFrameWindow().setStatusText("");
        }
        // Runs after every attempt, including failures and declined re-imports, and reloads the
        // default-locale file from the tracked list. After an import for the current locale,
        // previousFile ends up equal to the new file.
        changeLanguage();
    }

    /**
     * <p>
     * Converts unicodes to encoded &#92;uxxxx and escapes special characters
     * with a preceding slash
     *
     * @param uncoded the text to escape
     * @return the escaped text
     */
    private String escapePropertyValue(String uncoded) {
        int len = uncoded.length();
        StringBuffer outBuffer = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            char aChar = uncoded.charAt(i);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 0x7F)) {
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                } else {
                    outBuffer.append(aChar);
                }
            } else {
                switch (aChar) {
                    case ' ':
                        if (i == 0) {
                            outBuffer.append('\\');
                        }
                        outBuffer.append(' ');
                        break;
                    case '\t':
                        outBuffer.append('\\');
                        outBuffer.append('t');
                        break;
                    case '\n':
                        outBuffer.append('\\');
                        outBuffer.append('n');
                        break;
                    case '\r':
                        outBuffer.append('\\');
                        outBuffer.append('r');
                        break;
                    case '\f':
                        outBuffer.append('\\');
                        outBuffer.append('f');
                        break;
                    case '=':
                    case ':':
                    case '#':
                    case '!':
                        outBuffer.append('\\');
                        outBuffer.append(aChar);
                        break;
                    default:
                        if (((aChar < 0x20) || (aChar > 0x7e))) {
                            outBuffer.append('\\');
                            outBuffer.append('u');
                            outBuffer.append(toHexDigit((aChar >> 12) & 0xF));
                            outBuffer.append(toHexDigit((aChar >> 8) & 0xF));
                            outBuffer.append(toHexDigit((aChar >> 4) & 0xF));
                            outBuffer.append(toHexDigit(aChar & 0xF));
                        } else {
                            outBuffer.append(aChar);
                        }
                }
            }
        }
        return outBuffer.toString();
    }

    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Convert a nibble to a hex character
     *
     * @param nibble the nibble to convert.
     */
    private static char toHexDigit(int nibble) {
        // The mask keeps the index within 0 to 15.
        return HEX_DIGITS[(nibble & 0xF)];
    }
}
