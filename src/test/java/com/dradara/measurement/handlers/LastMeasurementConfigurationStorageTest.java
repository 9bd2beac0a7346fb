/*
 * Checks that LastMeasurementConfigurationStorage.store writes a container's configuration to the
 * file set with setFileName and then calls the refresher. It must also leave the FileManager's
 * working configuration file unchanged. WinstContext is global, so the test installs a fresh
 * ApplicationContext and restores the previous one in finally.
 */
package com.dradara.measurement.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.measurement.handler.MeasurementConfigFileHandler;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.property.MeasurementContainer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LastMeasurementConfigurationStorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Closing a configuration keeps it for Last Configuration; the open one keeps its own file. */
    @Test
    public void storeKeepsTheConfigurationAndTellsTheRefresher() throws Exception {
        IApplicationContext previous = WinstContext.getContext();
        WinstContext.setContext(new ApplicationContext());
        try {
            FileManager fm = new FileManager(tmp.getRoot().getPath());
            File own = new File(tmp.getRoot(), "two-boards.emc");
            // The working file is only registered, never written, so it can only be compared by
            // identity afterwards.
            fm.setWorkingConfigurationFile(own, ESRAFileTypes.EMC_V2);
            MeasurementConfigurationController mcc = new MeasurementConfigurationController()
                    .setFileHandler(new MeasurementConfigFileHandler()).setFileManager(fm);
            EsraProperties properties = new EsraProperties(false);
            // The container is linked to the controller only through this properties object, set
            // on the container below.
            properties.setMcc(mcc);
            MeasurementContainer mc = new MeasurementContainer(null);
            MeasurementConfigurationData mcd = new MeasurementConfigurationData();
            mcd.setName("Two boards");
            mc.setMcd(mcd);
            mc.setProperties(properties);
            boolean[] refreshed = {false};
            // The test never creates the Config subfolder. The later read succeeds only if store
            // writes the file there.
            File last = new File(tmp.getRoot(), "Config/LastMeasurementConfiguration.mmc");
            mcc.getLastMeasurementConfigurationStorage().setFileName(last.getPath());
            // A one-element array, because the lambda may capture only effectively final locals.
            mcc.getLastMeasurementConfigurationStorage().setRefresher(() -> refreshed[0] = true);

            mcc.getLastMeasurementConfigurationStorage().store(mc);

            assertTrue(refreshed[0]);
            // Storing must not redirect the working file to the last-configuration file.
            assertEquals(own, fm.getWorkingConfigurationFile());
            MeasurementContainer reopened = new MeasurementContainer(null);
            // A fresh handler and FileManager read the file back, so the name is taken from disk
            // and not from shared objects.
            new MeasurementConfigFileHandler().read(reopened, last, null, new FileManager(tmp.getRoot().getPath()));
            assertEquals("Two boards", reopened.getMcd().getName());
        } finally {
            WinstContext.setContext(previous);
        }
    }
}
