/*
 * Loads and saves a license settings file in java.util.Properties format, protected by a digest.
 * read gets the content through DigestManager.readDigest, copies the needed keys into fields,
 * collects the default license types and reads a numbered STN list. write stores the properties
 * together with the running product version and a machine id from the C: volume serial number,
 * closes the file and then writes its digest. The maintenance credential setters update both the
 * field and the properties, so the next write keeps them. Until read is called, the getters return
 * the initial field values.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.LicenseException;
import com.dradara.licensing.MachineIdentifiers;
import com.dradara.util.DigestManager;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.platforms.windows.computeridentification.ComputerIdentification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Read and write license INI (st03a.ini) files.
 */
public class IniFileHandler {
	

	public static final String DEFAULT_INI_FILE_NAME					= "ST03A.ini";
	public static final String TEMPLATE_INI_FILE_NAME					= "ST03ATemplate.ini";
    public static final String DEFAULT_LICENSE_KEY                      = "DefaultLicense";
    public static final String MESSAGE_KEY                              = "Message";
    public static final String LICENSE_REQUEST_COMPANY_KEY              = "LicenseRequest.Company";
    public static final String LICENSE_REQUEST_ID_KEY                   = "LicenseRequest.ID";
    public static final String TITLE_TEXT_KEY                           = "TitleText";
    public static final String STN_KEY                                  = "STN";
    public static final String MACHINE_ID_KEY                           = "MachineID";
    public static final String PRODUCT_VERSION_ID_FIELD                 = "ProductVersion";
    public static final String MESSAGE_COMPANY_KEY                      = "Message.Company";
    public static final String MESSAGE_PROJECT_KEY                      = "Message.Project";
    public static final String TITLE_TEXT_COMPANY_KEY                   = "TitleText.Company";
    public static final String TITLE_TEXT_PROJECT_KEY                   = "TitleText.Project";
    public static final String WELCOME_CONFIRMATION_KEY                 = "WelcomeConfirmation";
    public static final String PASSWORD_FEATURE_KEY                     = "Password_feature";
    public static final String EXPIRE_DATE                    			= "ExpiredDate";
    public static final String PROGRAM_FOLDER_KEY                       = "ProgramFolder";
    public static final String ICON_NAME_KEY                            = "IconName";
    public static final String RETROFIT_DB_URL_KEY                      = "RetrofitDbUrl";
    public static final String MAINTENANCE_CUSTOMER_ID_KEY              = "Maintenance.CustomerID";
    public static final String MAINTENANCE_CREATION_DATE_KEY            = "Maintenance.CreationDate";
    public static final String MAINTENANCE_UPDATE_ALLOWANCE_KEY         = "Maintenance.UpdateAllowance";
    public static final String MAINTENANCE_AUTO_UPDATE_CHECK_KEY        = "Maintenance.AutomaticeUpdateChecking";
    public static final String MAINTENANCE_USER_NAME_KEY                = "Maintenance.UserName";
    public static final String MAINTENANCE_PASSWORD_KEY                 = "Maintenance.Password";
    public static final String MAINTENANCE_PACKAGE_KEY                  = "Maintenance.Package";
    public static final String MAINTENANCE_UPDATE_URL_KEY               = "Maintenance.UpdateURL";
    public static final String PROJECT_CUSTOMER_ID_KEY               	= "Project.CustomerID";

    

    /**
     * Possible license types.
     */
    private enum INI_LICENSE
    {
        /**
         * The numeric types do not follow declaration order (SERVICE_ENGINEER_LICENSE is 3), so
         * ordinal() cannot replace getLicenseType.
         */
        DEFAULT_LICENSE( "Default", 1 ),
        OPERATOR_LICENSE( "Operator", 2 ),
        OEM_LICENSE( "Original Equipment Manufacturer", 5 ),
        DCU_OPERATOR_LICENSE("DCU Operator", 6),
        DCU_OEM_LICENSE("DCU Original Equipment Manufacturer", 7),
        SERVICE_ENGINEER_LICENSE( "Service Engineer", 3 ),
        DCU_SERVICE_ENGINEER_LICENSE( "DCU Service Engineer", 8),
        DEVELOPER_LICENSE( "Developer", 4 ),
        DCU_DEVELOPER_LICENSE( "DCU Developer", 9 );

        /**
         * The exact text expected as the value of a DefaultLicense entry in the file.
         */
        private String  key;
        private final int licenseType;

        INI_LICENSE( String key, int id )
        {

            this.key = key;
            this.licenseType = id;
        }


        public String getKey()
        {

            return key;
        }
        
        public int getLicenseType() 
        {
            return licenseType;
        }
    }

    // The user specific default allowed license types 
    private HashSet<Integer> defaultLicenseTypes          = new HashSet<Integer>( 1 );
    /**
     * Set by read and keep these initial values until then. Keys read with plain getProperty
     * become null when missing from the file; keys read through getPropertyOrEmpty become the
     * empty string.
     */
    private String            message                     = "";
    private String            welcomeConfirmation         = "";
    private String            licenseRequestCompany       = "";
    private String            licenseRequestId            = "";
    private String            titleText                   = "";
    private String            messageCompany              = "";
    private String            messageProject              = "";
    private String            titleTextCompany            = "";
    private String            titleTextProject            = "";
    private String            programFolder               = "";
    private String            iconName                    = "";
    private String            machineId                   = null;//HW specific license:
    private String            productVersion              = null;
    private String            maintenanceCustomerId       = "";
    private String            maintenanceCreationDateText = "";
    private boolean           updateAllowance = false;
    private boolean           automaticUpdateChecking = false;
    private String            maintenanceUserName		= "";
    private String            maintenancePassword		= "";
    private String            maintenancePackage		= "";
    private String            maintenanceUpdateUrl		= "";
    private String            projectCustomerId			= "";

    /**
     * Stays at the epoch value unless read finds a creation date it can parse.
     */
    private Date 			  creationDate				= new Date( 0 );

    private String fileName;
    private boolean passwordFeatureEnabled = false;
    private String expirationDate = null;
    private String retrofitDbUrl = null;

    /**
     * Holds everything loaded by read plus the values put in by the setters and by write, so write
     * stores every key that was read back to the file.
     */
    private Properties properties;
    // STN list
    private Vector<String> stnList         = new Vector<String>();
    

    /**
     * Only records the file name; nothing is read until read is called.
     */
    public IniFileHandler(String fileName) {
    	properties          = new Properties();
    	this.fileName = fileName;
    }
    

	public void write() throws IOException {
		write(fileName);
	}
	

	/**
	 * Writes to the given file without changing the name that read and the no-argument write use.
	 */
	public void write(String outputFile) throws IOException {
		
    	File file = new File(outputFile);
    	if (file.exists()) {
    		file.createNewFile();
    	}
    	FileOutputStream out = new FileOutputStream(file);
    	try {
            setIfNotNull(properties, PRODUCT_VERSION_ID_FIELD,  getProductVersion());
    		// The serial number of volume C is written as the MachineID in upper-case hex; for
    		// example, 305419896 becomes 12345678. Locale.ENGLISH keeps the upper-casing the same
    		// under every default locale.
    		final long oldStyle =  ComputerIdentification.getVolumeSerialNumber("c:\\");
    		String oldStyleMachineId = null;
    		// A serial of zero or less writes no new MachineID, so a value loaded earlier by read
    		// is kept.
    		if (oldStyle > 0) {
    			oldStyleMachineId = Long.toHexString(oldStyle).toUpperCase(Locale.ENGLISH);
    		}
    		setIfNotNull(properties, MACHINE_ID_KEY, oldStyleMachineId);
    		properties.store(out, KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Information_for_ST03A.")); 
    	} finally {
    		// The stream is closed before the digest step, so the digest sees the complete,
    		// flushed file.
    		out.close();
    	}
    	// write check-sum
    	DigestManager.writeDigest(file);

    }

    /**
     * Builds the version text from the version bundle: major 2, minor 1 and maintenance 0 give
     * V2.1.0. Any failure returns null; then write stores no ProductVersion and
     * isProductVersionMatching returns false.
     */
    private String getProductVersion()
	{
	    String version = null;
	    try
	    {
	        version = "V" + KBResourceBundle.getBundle( "com/dradara/esra/winst/version" ).getString( "version.major" ) + "."
	                + KBResourceBundle.getBundle( "com/dradara/esra/winst/version" ).getString( "version.minor" ) + "."
	                + KBResourceBundle.getBundle( "com/dradara/esra/winst/version" ).getString( "version.maintenance" );
	    }
	    catch( Exception e1 )
	    {
	        e1.printStackTrace();
	    }

	    return version;
	}


    /**
     * Skips null arguments, because Properties rejects null keys and values with an exception.
     */
    private void setIfNotNull(Properties props, String key, String value) {
		if (props == null || key == null || value == null) {
			return;
		}
    	props.setProperty(key, value);
	}

    /**
     * Compares the current machine's identifier with the MachineID read from the file, ignoring
     * case. Returns false if the identifier is null or the file had no MachineID.
     */
    public boolean isMachineIdMatching() {
        String m =  MachineIdentifiers.oldStyleMachineID();
        if (m != null && m.equalsIgnoreCase(machineId)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * True only when the running version text equals the ProductVersion from the file, ignoring
     * case.
     */
    public boolean isProductVersionMatching() {
        String m = getProductVersion();
        if (m != null && m.equalsIgnoreCase(productVersion)) {
            return true;
        } else {
            return false;
        }
    }


	/**
	 * Loads the file through DigestManager.readDigest into the existing properties object, then
	 * copies the needed values into fields. A missing file raises FileNotFoundException with a
	 * localized message.
	 */
	public void read( ) throws IOException, LicenseException, InvalidDigestException
    {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException(KBResourceBundle.getBundle( "com/dradara/esra/winst/licensing/LicensingResourceBundle" ).getString( "File_not_found:_" ) + fileName);
		}
		InputStream inp =  DigestManager.readDigest(file, true);
		properties.load(inp);
        // just read the needed values
        message = properties.getProperty( MESSAGE_KEY );
        licenseRequestCompany = properties.getProperty( LICENSE_REQUEST_COMPANY_KEY );
        licenseRequestId =  properties.getProperty( LICENSE_REQUEST_ID_KEY );
        titleText = properties.getProperty( TITLE_TEXT_KEY );
        machineId = properties.getProperty(MACHINE_ID_KEY);
        productVersion = properties.getProperty(PRODUCT_VERSION_ID_FIELD);
        messageCompany = properties.getProperty( MESSAGE_COMPANY_KEY );
        messageProject = properties.getProperty( MESSAGE_PROJECT_KEY );
        titleTextCompany = properties.getProperty( TITLE_TEXT_COMPANY_KEY );
        titleTextProject = properties.getProperty( TITLE_TEXT_PROJECT_KEY );
        programFolder =  getPropertyOrEmpty( properties, PROGRAM_FOLDER_KEY );
       	iconName = getPropertyOrEmpty( properties, ICON_NAME_KEY );
        welcomeConfirmation = properties.getProperty( WELCOME_CONFIRMATION_KEY);
        // Only the value ON, in any case, enables the password feature; any other value or a
        // missing key disables it.
        passwordFeatureEnabled = "ON".equalsIgnoreCase(properties.getProperty(PASSWORD_FEATURE_KEY));
        expirationDate = properties.getProperty(EXPIRE_DATE);
        retrofitDbUrl = properties.getProperty( RETROFIT_DB_URL_KEY );
        maintenanceCustomerId = getPropertyOrEmpty( properties, MAINTENANCE_CUSTOMER_ID_KEY);
       	maintenanceCreationDateText = getPropertyOrEmpty( properties, MAINTENANCE_CREATION_DATE_KEY);
       	// Only 'true', in any case, counts; any other value or a missing key gives false.
       	updateAllowance  = "true".equalsIgnoreCase( getPropertyOrEmpty( properties, MAINTENANCE_UPDATE_ALLOWANCE_KEY));
       	automaticUpdateChecking = "true".equalsIgnoreCase( getPropertyOrEmpty( properties, MAINTENANCE_AUTO_UPDATE_CHECK_KEY));
       	maintenanceUserName = getPropertyOrEmpty( properties, MAINTENANCE_USER_NAME_KEY);
       	maintenancePassword = getPropertyOrEmpty( properties, MAINTENANCE_PASSWORD_KEY);
       	maintenancePackage = getPropertyOrEmpty( properties, MAINTENANCE_PACKAGE_KEY);
       	maintenanceUpdateUrl = getPropertyOrEmpty( properties, MAINTENANCE_UPDATE_URL_KEY);
       	projectCustomerId = getPropertyOrEmpty( properties, PROJECT_CUSTOMER_ID_KEY);
       	try {
       		// Expects year, month and day separated by dots. An empty or malformed value leaves
       		// creationDate unchanged.
       		creationDate = new SimpleDateFormat("yyyy.MM.dd").parse(getPropertyOrEmpty( properties, MAINTENANCE_CREATION_DATE_KEY));
		} catch (Throwable e) {
			// a missing or malformed creation date is ignored
		}

       	// Every key that contains DefaultLicense, such as DefaultLicense1, adds the type its value
       	// names. An unknown value makes parseLicenseType throw, which ends read before the STN
       	// list is read.
       	for ( Map.Entry<Object, Object> entry: properties.entrySet()) {
       		if (entry.getKey().toString().contains(DEFAULT_LICENSE_KEY)) {
       			int licenseType = parseLicenseType(entry.getValue().toString());
       			if ( licenseType != -1) {
       				defaultLicenseTypes.add(licenseType);
       			}
       		}

       	}

        // read STN
        for ( int i = 0; i < 100; ++i )
        {
            // Reads STN0, STN1 and so on up to STN99 and stops at the first gap: with STN0 and
            // STN2 present but no STN1, only STN0 is added. Entries are appended to the list that
            // already exists.
            String stn = properties.getProperty( STN_KEY + i );

            if( stn == null )
            {
                break;
            }

            stnList.add( stn );
        }
    }

    /**
     * Turns a missing key into the empty string.
     */
    private String getPropertyOrEmpty(Properties props, String key) {
    	return (props.getProperty(key) == null) ? "" : props.getProperty(key);
    }


    /**
     * Returns the field itself, so changes to the set are visible to this handler.
     */
    public HashSet<Integer> getDefaultLicenseTypes() {
        return defaultLicenseTypes;
    }


    public String getMessage() {
        return message;
    }


    public String getLicenseRequestCompany() {
        return licenseRequestCompany;
    }


    public String getTitleText() {
        return titleText;
    }


    public String getLicenseRequestId() {
        return licenseRequestId;
    }


    public Vector<String> getStnList() {
        return stnList;
    }


    /**
     * Compares exactly and case-sensitively with the enum keys: 'Operator' gives 2, while
     * 'operator' throws LicenseException.
     */
    private int parseLicenseType( String license ) throws LicenseException
    {
        int type = -1;

        for( INI_LICENSE lic : INI_LICENSE.values() )
        {
            if( lic.getKey().equals( license ) )
            {
                type = lic.getLicenseType();
                break;
            }
        }

        if( type == -1 )
        {
            throw new LicenseException( KBResourceBundle.getBundle( "com/dradara/esra/winst/licensing/LicensingResourceBundle" ).getString( "Invalid_license_type:_" ) + license );
        }

        return type;
    }

    public String getWelcomeConfirmation() {
        return welcomeConfirmation;
    }

    public String getMessageCompany() {
        return messageCompany;
    }

    public String getMessageProject() {
       return messageProject;
    }

    public String getTitleTextCompany() {
        return titleTextCompany;
    }

    public String getTitleTextProject() {
       return titleTextProject;
    }

    public boolean isPasswordFeatureEnabled() {
        return passwordFeatureEnabled;
    }
    
    public String getExpirationDate() {
        return expirationDate;
    }


    public String getRetrofitDbUrl() {
        return retrofitDbUrl;
    }


    public String getProgramFolder() {
        return programFolder;
    }


    public String getIconName() {
        return iconName;
    }


    public String getMaintenanceCustomerId()
    {

    	return maintenanceCustomerId;
    }


    public String getMaintenanceCreationDate()
    {

    	return maintenanceCreationDateText;
    }


    public String getMaintenanceUserName()
    {

        return maintenanceUserName;
    }
    
    /**
     * Stores the value as given in both the field and the properties, so the next write saves it
     * to the file.
     */
    public void setMaintenanceUserName( String encryptedMaintenanceUserName )
    {
    	this.maintenanceUserName = encryptedMaintenanceUserName;
    	properties.setProperty(  MAINTENANCE_USER_NAME_KEY, this.maintenanceUserName );
    }


    public String getMaintenancePassword()
    {

        return maintenancePassword;
    }
    
    /**
     * Same as setMaintenanceUserName, under the password key.
     */
    public void setMaintenancePassword( String encryptedMaintenancePassword )
    {
    	this.maintenancePassword = encryptedMaintenancePassword;
    	properties.setProperty(  MAINTENANCE_PASSWORD_KEY, this.maintenancePassword );
    }


    public String getMaintenancePackage()
    {

        return maintenancePackage;
    }


 
    public String getMaintenanceUpdateUrl()
    {

        return maintenanceUpdateUrl;
    }


    public String getProjectCustomerId() {
		return projectCustomerId;
	}
    
    public Date getCreationDate()
	{
	    return creationDate;
	}


	public boolean isUpdateAllowance()
    {

        return updateAllowance;
    }


	public boolean isAutomaticUpdateChecking()
	{
	    return automaticUpdateChecking;
	}

}
