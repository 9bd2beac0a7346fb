/*
 * Checks that a DataLogProperties can be used as a ProjectMeasurementProperties and gives exactly
 * one project info. The test installs a fresh ApplicationContext and puts the old one back in
 * finally.
 */
package com.dradara.esra.winst.datalog;

import static org.junit.Assert.assertEquals;

import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

import org.junit.Test;

public class DataLogPropertiesTest {

    /** "Save into project" of a data log configuration failed with a ClassCastException. */
    @Test
    public void dataLogPropertiesGiveTheProjectInfosAddToProjectReads() {
        IApplicationContext previous = WinstContext.getContext();
        WinstContext.setContext(new ApplicationContext());
        try {
            // Going through Object lets the cast compile whatever the declared type is. At run
            // time it throws ClassCastException unless DataLogProperties really is one.
            assertEquals(1, ((ProjectMeasurementProperties) (Object) new DataLogProperties(null, false, false)).getProjectInfos().size());
        } finally {
            WinstContext.setContext(previous);
        }
    }
}
