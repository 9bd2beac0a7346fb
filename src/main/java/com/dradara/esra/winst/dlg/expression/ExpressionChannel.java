/*
 * Checks and computes channels derived from a text expression. compile runs a recursive-descent
 * syntax check over the text, using the transient cursor pos. The Evaluator then parses the same
 * text again with its own cursor: once to collect the operand channels, and again for each sample
 * time with their values filled in. Each complete time adds one DoubleData sample to the channel.
 */
package com.dradara.esra.winst.dlg.expression;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DoubleData;
import com.dradara.measurement.data.DrawableData;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * A channel whose values are computed from other channels by an expression. The expression is
 * made of numbers, channel names, the operators + - * / &lt; &gt; = &amp; | !, their doubled and
 * &lt;= &gt;= forms, and parentheses.
 */
public class ExpressionChannel extends Channel
{
  static final long serialVersionUID = 1L;

  private final String expression;
  /**
   * Cursor shared by the parse methods; reset at the start of each compile.
   */
  private transient int pos;

  public ExpressionChannel(String name, String path, String expression, int type, int dataType, String unit)
  {
    super(name, path, type, dataType, unit, true);
    this.expression = expression;
  }

  /**
   * Checks the syntax of the expression.
   *
   * @throws ParseException at the first position that does not fit the syntax
   */
  public void compile() throws ParseException
  {
    // Resetting the cursor lets compile be called again.
    pos = 0;
    parseBinary();
    skipBlanks();
    if (pos < expression.length())
    {
      // Example: "a b" parses "a" as a full expression and is rejected at the 'b'.
      throw new ParseException("Unexpected '" + expression.charAt(pos) + "' in expression of " + getName(), pos);
    }
  }

  private void parseBinary() throws ParseException
  {
    parseUnary();
    skipBlanks();
    // Any operator character continues the chain. The check does not separate precedence levels;
    // only the evaluator does.
    while ((pos < expression.length()) && ("+-*/<>=&|".indexOf(expression.charAt(pos)) >= 0))
    {
      pos++;
      // The second character of the operators <=, >=, ==, &&, ||
      if ((pos < expression.length()) && ("=&|".indexOf(expression.charAt(pos)) >= 0))
      {
        // So "a<=b" takes two characters here, while "a<b" takes one.
        pos++;
      }
      parseUnary();
      skipBlanks();
    }
  }

  private void parseUnary() throws ParseException
  {
    skipBlanks();
    if (pos >= expression.length())
    {
      throw new ParseException("Operand missing at the end of the expression of " + getName(), pos);
    }
    char c = expression.charAt(pos);
    if ((c == '-') || (c == '!'))
    {
      // Prefix operators recurse, so "--a" and "!-a" are both accepted.
      pos++;
      parseUnary();
    }
    else if (c == '(')
    {
      pos++;
      parseBinary();
      // parseBinary stops at the first character that is not an operator, and that character has
      // to be ')' here.
      if ((pos >= expression.length()) || (expression.charAt(pos) != ')'))
      {
        throw new ParseException("')' missing in expression of " + getName(), pos);
      }
      pos++;
    }
    else if (Character.isLetterOrDigit(c) || (c == '_') || (c == '.'))
    {
      // Names and numbers share one token rule, so both "1.5" and "rpm_2" are accepted; only the
      // evaluator checks whether a name is a known channel.
      while ((pos < expression.length()) && (Character.isLetterOrDigit(expression.charAt(pos)) || "_.".indexOf(expression.charAt(pos)) >= 0))
      {
        pos++;
      }
    }
    else
    {
      throw new ParseException("Unexpected '" + c + "' in expression of " + getName(), pos);
    }
  }

  /**
   * @return the evaluator that computes the values of the channel from the measured channels of
   *         the actual configuration
   */
  public Evaluator getEvaluator()
  {
    // The configuration is read when the evaluator is made, so channels added afterwards are
    // unknown to it.
    return new Evaluator(MeasurementTransmitter.getInstance().getConfiguration());
  }

  /**
   * Computes the values of an expression channel at each time one of its operand channels has a
   * sample, from the operands' values at that time. Booleans are 1 and 0; the operators bind as
   * usual: ! and unary - first, then * /, + -, the comparisons, &amp;&amp; (&amp;) and last || (|).
   */
  public static class Evaluator
  {
    /**
     * Keys are both names and alias names; when two channels share a key, the one put last wins.
     */
    private final Map<String, Channel> channels = new HashMap<String, Channel>();
    private String text;
    private int at;
    /**
     * Operand channels found in the expression, mapped to their value at the current time.
     */
    private Map<Channel, Double> values;

    /**
     * @param configuration the configuration whose channels the names refer to, by name or alias;
     *        none when null
     */
    public Evaluator(MeasurementConfiguration configuration)
    {
      if (configuration != null)
      {
        for (Iterator it = configuration.searchChannels(Channel.class); it.hasNext();)
        {
          Channel channel = (Channel)it.next();
          channels.put(channel.getName(), channel);
          channels.put(channel.getAliasName(), channel);
        }
      }
    }

    /**
     * Adds the computed samples to the channel. A channel that already has samples was evaluated
     * and is left as it is; a time at which an operand has no value gives no sample.
     *
     * @throws ParseException when the expression does not fit the syntax or names an unknown
     *         channel
     */
    public void evaluate(ExpressionChannel channel) throws ParseException
    {
      // The range from the epoch to the largest date stands for all samples; any existing sample
      // ends the call.
      if (!channel.getData(new Date(0), new Date(Long.MAX_VALUE)).isEmpty())
      {
        return;
      }
      // A syntax error is thrown here, before any evaluation starts.
      channel.compile();
      text = channel.expression;
      values = new HashMap<Channel, Double>();
      at = 0;
      // First pass: values is empty, so each channel name reads as 0.0 and is added to values. The
      // result is thrown away; only the set of operands matters.
      evaluateOr();
      // TreeSet orders the times and drops duplicates, so each time gets at most one sample.
      TreeSet<Date> times = new TreeSet<Date>();
      for (Channel operand : values.keySet())
      {
        for (Data data : operand.getData(new Date(0), new Date(Long.MAX_VALUE)))
        {
          times.add(data.getTimeStamp());
        }
      }
      for (Date time : times)
      {
        boolean complete = true;
        for (Channel operand : values.keySet())
        {
          Data data = operand.getDataAt(time);
          // Once one operand lacks drawable data, the flag stays false and the remaining operands
          // get 0.0.
          complete = complete && (data instanceof DrawableData);
          // Example: with operands a and b, where a has 2.0 at time t and b has no sample there,
          // complete becomes false and no sample is added at t.
          values.put(operand, complete ? ((DrawableData)data).getValueAsDouble() : 0.0);
        }
        if (complete)
        {
          // The cursor has to go back to the start, because each time parses the whole text again.
          at = 0;
          channel.addData(new DoubleData(evaluateOr(), time));
        }
      }
    }

    private double evaluateOr() throws ParseException
    {
      double value = evaluateAnd();
      // "||" is tried first, so a doubled bar is not read as two single bars.
      while (next("||") || next("|"))
      {
        double right = evaluateAnd();
        // Both sides are always evaluated, which also moves the cursor past the right operand.
        value = (value != 0 || right != 0) ? 1 : 0;
      }
      return value;
    }

    private double evaluateAnd() throws ParseException
    {
      double value = evaluateComparison();
      while (next("&&") || next("&"))
      {
        double right = evaluateComparison();
        value = (value != 0 && right != 0) ? 1 : 0;
      }
      return value;
    }

    private double evaluateComparison() throws ParseException
    {
      double value = evaluateSum();
      while (true)
      {
        // The two-character operators are tried before "<" and ">", or "<=" would be read as "<"
        // followed by "=".
        if (next("<="))
        {
          value = value <= evaluateSum() ? 1 : 0;
        }
        else if (next(">="))
        {
          value = value >= evaluateSum() ? 1 : 0;
        }
        else if (next("==") || next("="))
        {
          // Compares the doubles exactly.
          value = value == evaluateSum() ? 1 : 0;
        }
        else if (next("<"))
        {
          value = value < evaluateSum() ? 1 : 0;
        }
        else if (next(">"))
        {
          value = value > evaluateSum() ? 1 : 0;
        }
        else
        {
          return value;
        }
      }
    }

    private double evaluateSum() throws ParseException
    {
      double value = evaluateProduct();
      while (true)
      {
        if (next("+"))
        {
          // Evaluated left to right, so "a-b-c" is (a-b)-c.
          value += evaluateProduct();
        }
        else if (next("-"))
        {
          value -= evaluateProduct();
        }
        else
        {
          return value;
        }
      }
    }

    private double evaluateProduct() throws ParseException
    {
      double value = evaluateUnary();
      while (true)
      {
        if (next("*"))
        {
          value *= evaluateUnary();
        }
        else if (next("/"))
        {
          // Follows IEEE rules, so 1/0 gives Infinity and 0/0 gives NaN, and that value becomes
          // the sample.
          value /= evaluateUnary();
        }
        else
        {
          return value;
        }
      }
    }

    private double evaluateUnary() throws ParseException
    {
      if (next("-"))
      {
        // Unary minus binds tighter than *, so "-a*b" is (-a)*b.
        return -evaluateUnary();
      }
      if (next("!"))
      {
        return evaluateUnary() == 0 ? 1 : 0;
      }
      if (next("("))
      {
        double value = evaluateOr();
        // The result is not checked; compile has already made sure the ')' is there.
        next(")");
        return value;
      }
      int start = at;
      // Same token rule as parseUnary, so a token the syntax check accepted is read whole here.
      while ((at < text.length()) && (Character.isLetterOrDigit(text.charAt(at)) || "_.".indexOf(text.charAt(at)) >= 0))
      {
        at++;
      }
      String name = text.substring(start, at);
      try
      {
        // Any token that parses as a double is a constant and is never looked up as a channel.
        return Double.parseDouble(name);
      }
      catch (NumberFormatException e)
      {
        Channel operand = channels.get(name);
        if (operand == null)
        {
          throw new ParseException("Unknown channel " + name, start);
        }
        Double value = values.get(operand);
        // In the first pass this registers the operand with 0.0; in later passes it puts back the
        // value already there.
        values.put(operand, value == null ? 0.0 : value);
        return value == null ? 0.0 : value;
      }
    }

    /**
     * Skips the operator when it comes next, after blanks.
     */
    private boolean next(String operator)
    {
      while ((at < text.length()) && Character.isWhitespace(text.charAt(at)))
      {
        at++;
      }
      // "|" also matches the start of "||", which is why the callers try the longer form first.
      if (text.startsWith(operator, at))
      {
        at += operator.length();
        return true;
      }
      return false;
    }
  }

  private void skipBlanks()
  {
    // Only blanks are skipped; the cursor stops at the next token or at the end of the text.
    while ((pos < expression.length()) && Character.isWhitespace(expression.charAt(pos)))
    {
      pos++;
    }
  }
}
