/*
 * Splits the trimmed text at runs of whitespace and adds words to the current line for as long as
 * the checker accepts the longer line.
 */
package com.dradara.util;

import java.util.Vector;

/**
 * Wraps a text into lines at blanks.
 */
public class Wrap {

	/**
	 * @return the lines, each as long as the checker allows; a single word too long for a
	 *         line stands on a line of its own
	 */
	public static Vector wrap(String text, IWrapChecker checker) {
		Vector<String> lines = new Vector<String>();
		if (text == null) {
			return lines;
		}
		String line = "";
		for (String word : text.trim().split("\\s+")) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			// The first word of a line is taken without asking the checker, so a word too wide
			// still gets a line. With "ab cd ef" and a checker allowing five characters, "ab cd"
			// passes and "ab cd ef" fails, which gives the lines "ab cd" and "ef".
			if (line.length() > 0 && !checker.check(candidate)) {
				lines.add(line);
				line = word;
			} else {
				line = candidate;
			}
		}
		// Blank text gives a single empty word, which leaves line empty, so no line is added.
		if (line.length() > 0) {
			lines.add(line);
		}
		return lines;
	}
}
