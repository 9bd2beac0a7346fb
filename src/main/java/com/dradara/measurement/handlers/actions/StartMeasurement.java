/*
 * Runs the start steps in a fixed order: drop old databases, create new ones, stamp the start
 * time, then start the services; when starting throws, the services are stopped and an error
 * dialog is shown.
 */
package com.dradara.measurement.handlers.actions;

import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;

import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.util.Set;

/**
 * Starts a measurement shown in its measurement window: the data base handler creates the
 * databases the measured values go to (those of an earlier run are dropped), and the services
 * start putting the units' values into them.
 */
public class StartMeasurement {

    public void startMeasurement(MeasurementContainer mc) {
        MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        // Old databases are cleared through the handler and the set emptied only when some exist,
        // so create always starts from an empty set.
        if (!mc.getDataBaseContainer().getDatabases().isEmpty()) {
            mcc.getDataBaseHandler().clear(mc, mcc.getFileManager());
            mc.getDataBaseContainer().getDatabases().clear();
        }
        Set<IMeasurementDB> dbs = mcc.getDataBaseHandler().create(mc, mcc.getFileManager());
        // create may return null; the container then holds no databases for this run.
        if (dbs != null) {
            mc.getDataBaseContainer().getDatabases().addAll(dbs);
        }
        // Epoch milliseconds, taken just before the services start.
        mc.getMeasurements().setStartTime(System.currentTimeMillis());
        try {
            mcc.getServiceHandler().start(mc);
        } catch (Exception ex) {
            // Any exception stops the services again; the databases just created stay in the
            // container, and the dialog falls back to toString when the exception has no message.
            mcc.getServiceHandler().stop(mc);
            KBErrorDialog.showMessageDialog(ActionResourceBundle.getString("Error"), ex.getMessage() == null ? ex.toString() : ex.getMessage(),
                    null, ex, true);
        }
    }
}
