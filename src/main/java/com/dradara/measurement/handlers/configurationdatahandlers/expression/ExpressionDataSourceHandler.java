/*
 * Ties the expression data source to its own configuration handler and keeps the given MLSHandler
 * and editable flag.
 */
package com.dradara.measurement.handlers.configurationdatahandlers.expression;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

/**
 * The handler of the expression data source of a configuration. Expressions are computed on this
 * computer and need no connection, so there is nothing to check when connections change.
 */
public class ExpressionDataSourceHandler extends AbstractDataSourceHandler {

    private final MLSHandler mlsHandler;
    private final boolean editable;

    /**
     * @param editable whether the user may add and change expressions
     */
    public ExpressionDataSourceHandler(MLSHandler mlsHandler, boolean editable) {
        // Each handler gets its own new ExpressionDataSourceConfigurationHandler, which is passed
        // to the superclass before the fields are set.
        super(new ExpressionDataSourceConfigurationHandler());
        this.mlsHandler = mlsHandler;
        this.editable = editable;
    }
}
