package com.dradara.measurement.handlers.importdata;

import com.dradara.measurement.property.MeasurementContainer;

/**
 * Imports the display views of one measurement into another.
 */
public abstract class ImportViewHandler {

    public abstract void importView(MeasurementContainer mcCurrent, MeasurementContainer mcToBeImported,
            IImportViewHandlerUI mediator) throws ImportViewException;
}
