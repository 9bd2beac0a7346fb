/*
 * Holds the outcome of opening a data log file; the opening code fills it and the caller reads it.
 * All fields stay null until they are set. getResult and setResult work on the same field as
 * getReturnValue and setReturnValue, and getMc reads what setMeasurementContainer stores.
 */
package com.dradara.esra.winst.datalog.handler;

import com.dradara.measurement.property.MeasurementContainer;

/**
 * The outcome of opening a data log file: the container it was read into, whether the project had
 * to be updated for it, and the message of a failure.
 */
public class OpenDataLogFileResult
{
    /** How opening the file went as far as the project is concerned. */
    public enum RETURN_VALUES
    {
        NOTHING_TO_UPDATE, UPDATE_NOT_NEEDED, UPDATED, UPDATE_CANCELED, UPDATE_NOT_ALLOWED, UPDATE_NOT_POSSIBLE, PROJECT_MISTMATCH
    }

    /**
     * Has no default value, so it stays null until one of the two setters runs.
     */
    private RETURN_VALUES returnValue;
    private MeasurementContainer mc;
    /**
     * Null unless a failure message has been set.
     */
    private String errorMessage;

    public RETURN_VALUES getReturnValue()
    {
        return returnValue;
    }

    public void setReturnValue(RETURN_VALUES returnValue)
    {
        this.returnValue = returnValue;
    }

    public RETURN_VALUES getResult()
    {
        return returnValue;
    }

    public void setResult(RETURN_VALUES result)
    {
        this.returnValue = result;
    }

    public MeasurementContainer getMc()
    {
        return mc;
    }

    public void setMeasurementContainer(MeasurementContainer mc)
    {
        this.mc = mc;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
