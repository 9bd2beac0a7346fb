/*
 * Builds a level 4 MeasurementConfiguration holding channels a and b, each sampled at times 0 and
 * 10, and installs it in MeasurementTransmitter. An ExpressionChannel finds its operands there by
 * name, and its evaluator computes one value for each sample time. Comparisons and logic give 1.0
 * or 0.0. Unknown names and syntax errors raise ParseException.
 */
package com.dradara.esra.winst.dlg.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.ChannelLeafNode;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DoubleData;
import com.dradara.measurement.data.DrawableData;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExpressionChannelTest {

    @Before
    public void measuredChannels() {
        MeasurementConfiguration configuration = MeasurementConfiguration.createForLevel(4);
        // @After sets the configuration back to null so other tests don't see these channels.
        MeasurementTransmitter.getInstance().setConfigurationOnly(configuration);
        MutableTreeNode root = (MutableTreeNode)configuration.getSorterFilterTreeModel().getRoot();
        Channel a = new Channel("a", "p", 1, 1, "", true);
        Channel b = new Channel("b", "p", 1, 1, "", true);
        // a is 1 at time 0 and 3 at time 10; b is 2 and 4.
        a.addData(new DoubleData(1, new Date(0)));
        a.addData(new DoubleData(3, new Date(10)));
        b.addData(new DoubleData(2, new Date(0)));
        b.addData(new DoubleData(4, new Date(10)));
        configuration.getSorterFilterTreeModel().insertNodeInto(new ChannelLeafNode(a), root);
        configuration.getSorterFilterTreeModel().insertNodeInto(new ChannelLeafNode(b), root);
    }

    @After
    public void noConfiguration() {
        MeasurementTransmitter.getInstance().setConfigurationOnly(null);
    }

    private double[] evaluate(String expression) throws ParseException {
        ExpressionChannel channel = new ExpressionChannel("e", "p", expression, 1, 1, "");
        // Evaluation fills the channel's samples; getData from 0 to 10 returns both sample times.
        channel.getEvaluator().evaluate(channel);
        List<Data> data = channel.getData(new Date(0), new Date(10));
        double[] values = new double[data.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((DrawableData)data.get(i)).getValueAsDouble();
        }
        return values;
    }

    @Test
    public void eachSampleTimeOfTheOperandsGivesAValueWithTheUsualPrecedence() throws ParseException {
        assertEquals(2, evaluate("a + b * 2").length);
        // At time 0: 1 + 2 * 2 = 5, so multiplication binds tighter than addition.
        assertEquals(5.0, evaluate("a + b * 2")[0], 1e-9);
        // At time 10: (3 + 4) * 2 = 14.
        assertEquals(14.0, evaluate("(a + b) * 2")[1], 1e-9);
        // At time 0, 1 + 4 = 5 is not above 6, giving 0. At time 10, 3 + 8 = 11 > 6, but a = 3
        // holds there, so the negation gives 0. Here "=" is a comparison.
        double[] comparison = evaluate("a + b * 2 > 6 && !(a = 3)");
        assertEquals(0.0, comparison[0], 1e-9);
        assertEquals(0.0, comparison[1], 1e-9);
        // At time 0, -1 < -2 is false but b <= 2 is true, so the || gives 1.
        assertEquals(1.0, evaluate("-a < -2 || b <= 2")[0], 1e-9);
    }

    @Test(expected = ParseException.class)
    public void anUnknownChannelIsAnError() throws ParseException {
        // c is not a channel of the installed configuration.
        evaluate("a + c");
    }

    @Test(expected = ParseException.class)
    public void aSyntaxErrorIsFoundBeforeEvaluation() throws ParseException {
        // The unclosed parenthesis must raise ParseException.
        evaluate("a + (b");
    }

    @Test
    public void anEvaluatedChannelKeepsItsSamples() throws ParseException {
        ExpressionChannel channel = new ExpressionChannel("e", "p", "a", 1, 1, "");
        channel.getEvaluator().evaluate(channel);
        // A second evaluation must not add samples again: there are still two.
        channel.getEvaluator().evaluate(channel);
        assertTrue(channel.getData(new Date(0), new Date(10)).size() == 2);
    }
}
