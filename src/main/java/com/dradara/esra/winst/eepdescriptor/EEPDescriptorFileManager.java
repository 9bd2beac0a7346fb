package com.dradara.esra.winst.eepdescriptor;

import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.project.IFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class manages opening and saving of EEP descriptor files
 * (*.epd plain and *.eed encrypted).
 *
 */
public class EEPDescriptorFileManager implements IFileManager {

    /**
     * File extensions
     */
    public static final String EPD_EXTENSION="epd";
    public static final String EED_EXTENSION="eed";
    public static final String EDF_EXTENSION="edf";
    public static final String EEF_EXTENSION="eef";
    /**
     * EEF and CSV are matched against the output name in exportTo to pick the exporter.
     */
    public static final String CSV_EXTENSION="csv";

    /**
     * Time stamp written into the encrypted header, always 19 characters long.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm:ss";

    /**
     * The one and only instance
     */
    private static EEPDescriptorFileManager instance = null;


    /**
     * Decrypted memory representation to parse the xml.
     */
    private ByteArrayInputStream decryptedStream = null;

    /**
     * Encrypted descriptor file.
     */
    private VirtualFile encryptedFile = null;

    /**
     * Set by exportTo and returned by getExportFile.
     */
    private File exportFile = null;

    /**
     * Name of the opened descriptor file
     */
    private String fileName = null;

    /**
     * Descriptor file handler.
     */
    private EEPDescriptorXmlHandler descriptorHandler = null;

    private DescriptorExporter exporter = null;

    /**
     * The default constructor.
     * In this method the fileManager will register as file manager
     * in the ProjectFileManager
     */
    private EEPDescriptorFileManager() {
        // register as file manager
        ProjectFileManager.get().addFileManager(this);
        ZippedProjectOpener.getInstance().addFileManagerListener(this);
    }// EEPDescriptorFileManager constructor


    /**
     * Return the one and only instance of the EEPDescriptorFileManager
     * @return The one and only instance of the EEPDescriptorFileManager.
     */
    public static EEPDescriptorFileManager getInstance() {
        // Created on first call, which is also when the registrations in the constructor take
        // place.
        if (instance == null) {
            instance = new EEPDescriptorFileManager();
        }
        return instance;
    }//getInstance


    /**
     * Returns an array of strings with supported filetypes. This is required
     * for the filemanager interface.
     * @return The unique filetype definition.
     */
    public String[] getSupportedFiles() {
        // Only the encrypted extension is advertised. A .epd file is still accepted when passed to
        // open directly.
        String[] supportedFileTypes = new String[1];
        supportedFileTypes[0] = EED_EXTENSION;
        return supportedFileTypes;
    }//getSupportedFiles


    /**
     * This method is called before file is opened
     */
    public void startOpening() {
        // Drops the state of the previous descriptor before a new open. fileName is kept until a
        // later open replaces it.
        encryptedFile = null;
        decryptedStream = null;
        descriptorHandler = null;
    }//startOpening


    /**
     * This method is called on open file.
     * @param f File to open
     */
    public void open(VirtualFile f) {
        // The name is lower-cased with the English locale, so ".EPD" also matches whatever the
        // default locale is.
        if (f.getName().toLowerCase(Locale.ENGLISH).endsWith("." + EPD_EXTENSION)) {
            try {
                // create a test parser to verify on success
                EEPDescriptorXmlHandler tmpDescriptorXMLHandler = new EEPDescriptorXmlHandler(new ByteArrayInputStream(f.getBuff()));
                if (tmpDescriptorXMLHandler.isVersionSupported()) {
                    if (tmpDescriptorXMLHandler.isStructureValid()) {
                        // set the descriptor handler
                        decryptedStream = new ByteArrayInputStream(f.getBuff());
                        fileName = f.getName();
                        descriptorHandler = tmpDescriptorXMLHandler;
                        // no error occured
                    }
                }

            } catch (SAXException e) {
                LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Descriptor_file_could_not_be_parsed!"));
            } catch (IOException e) {
                LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Descriptor_file_could_not_be_opened!"));
            } catch (ParserConfigurationException e) {
                LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Fatal_error_occured!_Import_failed."));
            }
        }
        else if (f.getName().toLowerCase(Locale.ENGLISH).endsWith("." + EED_EXTENSION)) {
            // Set before decryption because decryptToStream reads it. It stays set even if
            // decryption or parsing fails, so save can still add it.
            encryptedFile = f;
            try {
                // decryptToStream returns null whenever a decrypted stream is already held.
                // startOpening clears it beforehand.
                ByteArrayInputStream decrypted = decryptToStream();
                try {
                    // create descriptor handler
                    descriptorHandler = new EEPDescriptorXmlHandler(decrypted);
                    decryptedStream = decrypted;
                    fileName = f.getName();
                } catch (SAXException e) {
                    LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Descriptor_file_could_not_be_parsed!"));
                } catch (IOException e) {
                    LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Descriptor_file_could_not_be_opened!"));
                } catch (ParserConfigurationException e) {
                    LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Fatal_error_occured!_Import_failed."));
                }
            } catch (IOException e) {
                LogViewTransmitter.create().println(64, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Descriptor_file_could_not_decrypted!"));
            }
        }
    }//open


    /**
     * This method is called on canceled open
     */
    public void canceledOpening() {
    }//canceledOpening


    public void opened(Project p) {
    }//opened

    /**
     * Read the raw header lines.
     * @return Header lines of the encrypted file, or null if no encrypted
     * file is loaded.
     * @throws IOException If an io-error occurs.
     */
    public Vector readHeaderLines() throws IOException {
        // Returns null when no encrypted file is loaded. The header bytes use the platform default
        // charset and are split on "\n", and empty lines are dropped: "A\n\nB\n" gives [A, B].
        Vector<String> retVec = null;
        if (encryptedFile!=null) {
            byte[] header = Encryption.readHeader(new ByteArrayInputStream(encryptedFile.getBuff()));
            String line = new String(header);
            StringTokenizer stringTokenizer = new StringTokenizer(line, "\n");
            retVec = new Vector<>();
            while (stringTokenizer.hasMoreTokens()) {
                retVec.add(stringTokenizer.nextToken());
            }
        }
        return retVec;
    }

    /**
     * Read the decrypted XML stream
     * @return A stream with uncrypted xml.
     * @throws IOException If an io-error occurs.
     */
    public ByteArrayInputStream decryptToStream() throws IOException {
        // Decrypts only when no decrypted stream is held; otherwise it returns null, not the held
        // stream.
        if (decryptedStream == null) {
            ByteArrayInputStream encDescFileInpStream = new ByteArrayInputStream(encryptedFile.getBuff());
            ByteArrayOutputStream decDescFileOutStream = new ByteArrayOutputStream();
            Encryption.decrypt(encDescFileInpStream, decDescFileOutStream);
            return new ByteArrayInputStream(decDescFileOutStream.toByteArray());
        } // already available
        return null;
    }

    /**
     * Build the encrypted file.
     * (Decrypted stream must be available.)
     * @return A virtual file with encrypted eed.
     * @throws IOException If an io-error occurs.
     */
    public VirtualFile buildEncryptedFile() throws IOException {
        VirtualFile returnFile = null;
        if (decryptedStream != null) {
            // Build the name of the encrypted descriptor file in the project directory.
            StringBuffer encryptedFileName = new StringBuffer(ProjectFileManager.get().getDir() + "\\" + fileName.substring(0, fileName.length() - EPD_EXTENSION.length()));
            encryptedFileName.append(EED_EXTENSION);
            ByteArrayOutputStream encOutStream = new ByteArrayOutputStream();

            //set up the file info
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
            Date date = new Date();

            String header = null;
            // The header holds the first file-info entry, the current time stamp, and the second
            // entry only when there are exactly two. Any other size uses the first entry alone,
            // and an empty vector throws.
            Vector fileInfoVector = getDescriptorHandler().getFileInfo();
            if (fileInfoVector.size() == 2) {
                header = fileInfoVector.elementAt(0) + "\n" + dateFormat.format(date) + "\n" + fileInfoVector.elementAt(1) + "\n";                
            } else {
                header = fileInfoVector.elementAt(0) + "\n" + dateFormat.format(date) + "\n";
            }
            
            // Rewinds to the start so every save encrypts the full content again.
            decryptedStream.reset();
            Encryption.encrypt(decryptedStream,encOutStream, header.getBytes());
            // The path is left null. The location is carried only in the name.
            returnFile = new VirtualFile(null, encryptedFileName.toString(), encOutStream.toByteArray());
        }
        return returnFile;
    }


    /**
     * THis method is called on save and the encrypted descriptor file
     * will be added to the project.
     * @param name Name of file to save
     * @param project Project to save
     * @param comment Comment
     * @see <code>IFileManager interface</code>
     * @param projectFileManager The project file manager.
     * @throws IOException If an io-error occurs.
     */
    public void save(String name, Project project, String comment,
                     ProjectFileManager projectFileManager) throws IOException {
        // Every save rebuilds the encrypted file with a fresh time stamp when decrypted content is
        // held. Otherwise the loaded encrypted file is stored as is, and with neither nothing is
        // added.
        if (decryptedStream != null) {
            encryptedFile = buildEncryptedFile();
        }
        if (encryptedFile != null) {
            projectFileManager.addFileAs(ProjectFileManager.getFileName(encryptedFile.getName()),
                    new KBByteArrayInputStream(new KBByteArray(encryptedFile.getBuff())),
                    true);
        }
    }//save

    /**
     * This is called after save.
     */
    public void saved() {}


    /**
     * This method is called when project is closed.
     * Release project ref and close files
     */
    public void clear() {
        // The descriptor handler and file name are kept.
        decryptedStream = null;
        if (encryptedFile != null) {
            encryptedFile = null;
        }
    }//clear


    /**
     * Returns whether a decrypted stream representation exists.
     * This method is used to validate the file manager capability
     * to generate an encrypted file.
     * @return Decrypted stream exists or not.
     */
    public boolean hasDecryptedStream() {
        boolean retVal = false;
        if (decryptedStream != null) {
            retVal = true;
        }
        return retVal;
    }


    /**
     * Return the current descriptor handler.
     *
     * @return EEPDescriptor handler or null, if no valid file opened.
     */
    public EEPDescriptorXmlHandler getDescriptorHandler() {
        return descriptorHandler;
    }


    public File getExportFile() {
        return exportFile;
    }


    public String getFileName() {
        return fileName;
    }


    public void exportTo(File outputFile, EEPDataExportPanel exportPanel) throws Exception {
        exportFile = outputFile;
        // Plain case-sensitive suffix checks. A name matching neither keeps the exporter from the
        // previous call, which is null on the first call.
        if (exportFile.getName().endsWith(EEF_EXTENSION)) {
            exporter = new EefDescriptorExporter(exportPanel);
        } else if (exportFile.getName().endsWith(CSV_EXTENSION)) {
            exporter = new CsvDescriptorExporter(exportPanel);
        }
        exporter.export(exportFile);
    }
}// EEPDescriptorFileManager
