package com.dradara.esra.winst.licensing;

import com.dradara.licensing.AbstractLicenseFileRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the product ID and company name from the ID file
 */
public class RegistrationInfo {

    private static final String ID_FILE_NAME = "ID.txt";

    private String productIdKey = "ProductID";
    private String companyNameKey = "CompanyName";

    /**
     * Both values stay empty if the file is absent or unreadable, but become null if the file
     * lacks the key.
     */
    private String productId = "";
    private String companyName = "";

    /**
     * Creates a new RegistrationInfo object.
     */
    public RegistrationInfo() {
        final AbstractLicenseFileRepository product = new MainLicense();

        try {
            // The backslash separator assumes Windows paths; the directory comes from
            // MainLicense.getDirectory().
            File file = new File(product.getDirectory() + "\\" + ID_FILE_NAME);

            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);

                try {
                    Properties prop = new Properties();

                    prop.load(inputStream);

                    productId = prop.getProperty(productIdKey);
                    companyName = prop.getProperty(companyNameKey);
                } finally {
                    // Closes the stream even when load fails; the IOException is then swallowed
                    // and both values stay empty.
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Returns the product Id as string
     *
     * @return the product Id as string
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the company name as string
     *
     * @return the company name as string
     */
    public String getCompanyName() {
        return companyName;
    }
}
