/*
 * Holds one shared Vector of data sources. getDataSources hands out the live Vector, so callers
 * read and change it in place; Vector's methods are synchronized one call at a time.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.util.Vector;

/**
 * Holds the data sources that a new measurement configuration activates.
 */
public class ApplicationContext
{
  private static final ApplicationContext instance = new ApplicationContext();

  private final Vector<IMeasurementDataSource> dataSources = new Vector<IMeasurementDataSource>();

  public static ApplicationContext getInstance()
  {
    return instance;
  }

  public Vector<IMeasurementDataSource> getDataSources()
  {
    return dataSources;
  }
}
