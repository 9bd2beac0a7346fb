package com.dradara.esra.winst.dlg.expression;

import com.dradara.esra.winst.dlg.channelselection.Channel;

import java.text.ParseException;

/**
 * A channel whose values are computed from other channels by an expression. The expression is
 * made of numbers, channel names, the operators + - * / &lt; &gt; = &amp; | !, their doubled and
 * &lt;= &gt;= forms, and parentheses.
 */
public class ExpressionChannel extends Channel
{
  static final long serialVersionUID = 1L;

  private final String expression;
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
    pos = 0;
    parseBinary();
    skipBlanks();
    if (pos < expression.length())
    {
      throw new ParseException("Unexpected '" + expression.charAt(pos) + "' in expression of " + getName(), pos);
    }
  }

  private void parseBinary() throws ParseException
  {
    parseUnary();
    skipBlanks();
    while ((pos < expression.length()) && ("+-*/<>=&|".indexOf(expression.charAt(pos)) >= 0))
    {
      pos++;
      // The second character of the operators <=, >=, ==, &&, ||
      if ((pos < expression.length()) && ("=&|".indexOf(expression.charAt(pos)) >= 0))
      {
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
      pos++;
      parseUnary();
    }
    else if (c == '(')
    {
      pos++;
      parseBinary();
      if ((pos >= expression.length()) || (expression.charAt(pos) != ')'))
      {
        throw new ParseException("')' missing in expression of " + getName(), pos);
      }
      pos++;
    }
    else if (Character.isLetterOrDigit(c) || (c == '_') || (c == '.'))
    {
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

  private void skipBlanks()
  {
    while ((pos < expression.length()) && Character.isWhitespace(expression.charAt(pos)))
    {
      pos++;
    }
  }
}
