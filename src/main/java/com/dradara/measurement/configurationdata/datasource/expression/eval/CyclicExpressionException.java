/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.dradara.measurement.configurationdata.datasource.expression.eval;

/**
 * An expression that refers back to itself through other expression channels.
 */
public class CyclicExpressionException extends Exception {

    public CyclicExpressionException(String message) {
        super(message);
    }
}
