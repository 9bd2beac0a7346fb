/*
 * A channel whose values are doubles and whose expression text can be replaced after construction.
 * isConstant parses the current text on each call and checks whether it names any channel.
 */
package com.dradara.measurement.configurationdata.datasource.expression;

import com.dradara.measurement.configurationdata.datasource.DSChannel;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParser;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParserException;

/**
 * A channel whose value is computed from other channels by an expression such as
 * "(Speed - [Set speed]) * 3.6". Its values are doubles.
 */
public class ExpressionChannel extends DSChannel {

    private String expressionText;

    public ExpressionChannel(int id, String name, String unit, ExpressionDataSource dataSource, String expressionText) {
        // Type code 1, the double type, is fixed for every expression channel.
        super(id, name, unit, 1, dataSource);
        this.expressionText = expressionText;
    }

    public String getExpressionText() {
        return expressionText;
    }

    public void setExpressionText(String expressionText) {
        this.expressionText = expressionText;
    }

    /**
     * True when the expression parses and refers to no channel, so its value never changes.
     */
    public boolean isConstant() {
        try {
            // A parse error counts as not constant, so "1 +" gives false; "2 * 3" gives true and
            // "Speed * 2" gives false.
            return new ExpressionParser(expressionText).getReferences().isEmpty();
        } catch (ExpressionParserException ex) {
            return false;
        }
    }
}
