/*
 * Checks an expression text by recursive descent and collects the channel names it uses. The
 * constructor does all the parsing, so an instance exists only for valid text. Each grammar rule
 * is a private method that moves the shared position pos forward, and accept skips spaces before
 * it matches a character. The static rename parses the text first and then rewrites its references
 * by a separate character scan.
 */
package com.dradara.measurement.configurationdata.datasource.expression.eval;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Parses an expression text and finds the channels it refers to. The grammar:
 * <pre>
 * expression := term (("+" | "-") term)*
 * term       := factor (("*" | "/") factor)*
 * factor     := ("+" | "-") factor | number | function "(" expression ("," expression)* ")"
 *               | channel | "(" expression ")"
 * channel    := name | "[" any text but "]" "]"
 * </pre>
 * A name starts with a letter or "_" and goes on with letters, digits, "_" and ".".
 */
public class ExpressionParser {

    /**
     * The functions an expression may call.
     */
    public static final Set<String> FUNCTIONS = new HashSet<String>(Arrays.asList(
            "abs", "sqrt", "min", "max", "sin", "cos", "exp", "log"));

    private final String text;
    /**
     * A name used twice is listed once, at its first use: "a + b + a" gives [a, b].
     */
    private final Set<String> references = new LinkedHashSet<String>();
    private int pos;

    /**
     * @throws ExpressionParserException when the text is empty or not an expression
     */
    public ExpressionParser(String text) throws ExpressionParserException {
        // Null is read as empty text, which then fails in factor because no rule matches at the
        // end.
        this.text = text == null ? "" : text;
        expression();
        // expression stops at the first character it cannot use, so anything left over makes the
        // text invalid: "a b" fails at the b.
        skipSpaces();
        if (pos != this.text.length()) {
            throw error();
        }
    }

    /**
     * The names of the channels the expression refers to, in order of first use.
     */
    public Set<String> getReferences() {
        return references;
    }

    private void expression() throws ExpressionParserException {
        term();
        // Only validity and references matter here; no tree is built and no value is computed.
        while (accept('+') || accept('-')) {
            term();
        }
    }

    private void term() throws ExpressionParserException {
        factor();
        while (accept('*') || accept('/')) {
            factor();
        }
    }

    private void factor() throws ExpressionParserException {
        skipSpaces();
        // Signs recurse, so "--a" and "-+3" are accepted.
        if (accept('+') || accept('-')) {
            factor();
        } else if (accept('(')) {
            expression();
            expect(')');
        } else if (accept('[')) {
            // "[]" and a "[" with no "]" after it are errors; "[Set speed]" is one reference.
            int end = text.indexOf(']', pos);
            if (end < 0 || end == pos) {
                throw error();
            }
            references.add(text.substring(pos, end));
            pos = end + 1;
        } else if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            number();
        } else if (pos < text.length() && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '_')) {
            String name = name();
            // A name followed by "(" must be a listed function, so "foo(1)" fails; without the
            // parenthesis even "sqrt" counts as a channel reference.
            if (accept('(')) {
                if (!FUNCTIONS.contains(name)) {
                    throw error();
                }
                expression();
                // Any number of arguments is accepted for every function.
                while (accept(',')) {
                    expression();
                }
                expect(')');
            } else {
                references.add(name);
            }
        } else {
            throw error();
        }
    }

    private void number() throws ExpressionParserException {
        int start = pos;
        // Digits and dots are gathered together, so "1.2.3" is taken whole and then rejected by
        // parseDouble.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // The exponent is optional: "1e5" and "2.5E-3" are read as one number, while "1e" is taken
        // whole and then fails in parseDouble.
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        try {
            Double.parseDouble(text.substring(start, pos));
        } catch (NumberFormatException ex) {
            throw error();
        }
    }

    /**
     * Called only after factor has seen a letter or "_", so the name is never empty; the dots let
     * "Engine.Speed" be one name.
     */
    private String name() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private boolean accept(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws ExpressionParserException {
        if (!accept(c)) {
            throw error();
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private ExpressionParserException error() {
        // The position counts from 1, so an error at index 0 reads "position 1".
        return new ExpressionParserException("Invalid expression at position " + (pos + 1) + ": " + text);
    }

    /**
     * The text with every reference to a renamed channel changed to its new name, in brackets.
     * Other text is kept as it was.
     */
    public static String rename(String text, String oldName, String newName) throws ExpressionParserException {
        StringBuilder result = new StringBuilder();
        // Parsing first throws on invalid text and makes sure every "[" has a closing "]", so the
        // scan below never meets a missing bracket.
        ExpressionParser parser = new ExpressionParser(text);
        // When the old name is not among the references, the text comes back unchanged, spacing
        // included.
        if (!parser.getReferences().contains(oldName)) {
            return text;
        }
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '[') {
                int end = text.indexOf(']', i);
                String name = text.substring(i + 1, end);
                result.append(name.equals(oldName) ? "[" + newName + "]" : text.substring(i, end + 1));
                i = end + 1;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '.')) {
                    end++;
                }
                String name = text.substring(i, end);
                // A bare name is replaced only when it is not a call; renaming Speed to "Road
                // speed" turns "Speed * 3.6" into "[Road speed] * 3.6".
                result.append(name.equals(oldName) && !isCall(text, end) ? "[" + newName + "]" : name);
                i = end;
            } else if (Character.isDigit(c) || c == '.') {
                int end = i;
                // Numbers are skipped whole, exponent sign included, so the "E" in "2E-3" is never
                // taken for the start of a name.
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '.'
                        || ((text.charAt(end) == '+' || text.charAt(end) == '-') && (text.charAt(end - 1) == 'e' || text.charAt(end - 1) == 'E')))) {
                    end++;
                }
                result.append(text, i, end);
                i = end;
            } else {
                // Spaces, operators, commas and parentheses are copied one character at a time.
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Looks past spaces after a name, so "max (a, b)" counts as a call, as it does in factor.
     */
    private static boolean isCall(String text, int end) {
        while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return end < text.length() && text.charAt(end) == '(';
    }
}
