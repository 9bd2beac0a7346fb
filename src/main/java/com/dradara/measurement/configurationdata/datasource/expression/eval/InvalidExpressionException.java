/*
 * Checked exception that carries only a message, kept separate from the parse error type so the
 * two cases can be caught apart.
 */
package com.dradara.measurement.configurationdata.datasource.expression.eval;

/**
 * An expression that parses but refers to channels or functions that do not exist.
 */
public class InvalidExpressionException extends Exception {

    public InvalidExpressionException(String message) {
        super(message);
    }
}
