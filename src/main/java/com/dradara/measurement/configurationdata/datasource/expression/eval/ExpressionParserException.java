/*
 * Checked exception that carries only a message, thrown for expression text the parser rejects.
 */
package com.dradara.measurement.configurationdata.datasource.expression.eval;

/**
 * An expression text that cannot be parsed.
 */
public class ExpressionParserException extends Exception {

    public ExpressionParserException(String message) {
        super(message);
    }
}
