/*
 * Installs a fresh ApplicationContext in WinstContext and checks that EsraProperties, used as
 * ProjectMeasurementProperties, returns project infos. The previous context is restored in finally
 * so other tests keep it.
 */
package com.dradara.encrypted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradara.dcu.ProjectInfo;
import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

import java.util.List;

import org.junit.Test;

public class EsraPropertiesTest {

    /** "Save into project" of a measurement reads the project through these properties. */
    @Test
    public void measurementPropertiesGiveTheProjectInfosAddToProjectReads() {
        IApplicationContext previous = WinstContext.getContext();
        WinstContext.setContext(new ApplicationContext());
        try {
            // The cast through Object lets the compiler accept a conversion it cannot check; at
            // run time EsraProperties must implement the interface.
            List<ProjectInfo> infos = ((ProjectMeasurementProperties) (Object) new EsraProperties(false)).getProjectInfos();
            assertEquals(1, infos.size());
            // With the fresh context the list still has one entry, and that entry is null.
            assertNull(infos.get(0));
        } finally {
            WinstContext.setContext(previous);
        }
    }
}
