/*
 * Keeps one handler for each data source class and finds the handler for a data source by walking
 * up its class chain, so subclasses share a handler registered for a superclass.
 */
package com.dradara.measurement.configurationdata.datasource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data source handlers of a measurement, by data source class.
 */
public class DataSourceHandlerContainer {

    private final Map<Class<? extends IDataSource>, IDataSourceHandler> handlers = new LinkedHashMap<Class<? extends IDataSource>, IDataSourceHandler>();

    public void addDataSourceHandler(Class<? extends IDataSource> dataSourceClass, IDataSourceHandler handler) {
        // A second handler for the same class replaces the first and keeps the first one's
        // position.
        handlers.put(dataSourceClass, handler);
    }

    /**
     * The handler of the class, or of its nearest registered superclass; null when none is
     * registered.
     */
    public IDataSourceHandler getDataSourceHandler(Class<?> dataSourceClass) {
        // Walks superclasses only, not interfaces, so a handler registered under IDataSource is
        // found only when IDataSource itself is asked for.
        for (Class<?> c = dataSourceClass; c != null; c = c.getSuperclass()) {
            IDataSourceHandler handler = handlers.get(c);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Drops the handler of the class, so that data sources of it are no longer offered.
     */
    public void removeDataSource(Class<? extends IDataSource> dataSourceClass) {
        handlers.remove(dataSourceClass);
    }
}
