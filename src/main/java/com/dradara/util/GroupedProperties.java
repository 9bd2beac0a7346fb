/*
 * Holds properties as groups of name/value pairs, converts them to and from lines of "[group]" and
 * "name=value" text, and can add a SHA-256 check sum over that text. Insertion-ordered maps keep
 * groups and names in the order they were first put, so toVector(), save() and generateDigest()
 * always produce the same lines for the same sequence of puts.
 */
package com.dradara.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Properties in named groups, kept as text:
 * <pre>
 * [Group]
 * name=value
 * </pre>
 */
public class GroupedProperties {

	/** Group holding the check sum made by generateDigest(). */
	public static final String DIGEST_GROUP = "Digest";
	/** Name of the check sum in its group. */
	public static final String DIGEST_NAME = "Value";

	/**
	 * Maps each group name to that group's properties; both levels keep insertion order, which the
	 * digest relies on.
	 */
	private final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();

	public String getPropertyValue(String group, String name) {
		Map<String, String> properties = groups.get(group);
		return properties == null ? null : properties.get(name);
	}

	public void putPropertyValue(String group, String name, String value) {
		Map<String, String> properties = groups.get(group);
		if (properties == null) {
			properties = new LinkedHashMap<String, String>();
			groups.put(group, properties);
		}
		// A null value is stored as an empty text, so getPropertyValue returns null only for a
		// missing group or name.
		properties.put(name, value == null ? "" : value);
	}

	/**
	 * @return the names of the group's properties, null when there is no such group
	 */
	public Vector getPropertyNames(String group) {
		Map<String, String> properties = groups.get(group);
		// The names are copied, so changing the returned vector leaves the properties as they are.
		return properties == null ? null : new Vector<String>(properties.keySet());
	}

	/**
	 * @return the properties as lines of text
	 */
	public Vector toVector() {
		Vector<String> lines = new Vector<String>();
		for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
			lines.add("[" + group.getKey() + "]");
			for (Map.Entry<String, String> property : group.getValue().entrySet()) {
				lines.add(property.getKey() + "=" + property.getValue());
			}
		}
		return lines;
	}

	/**
	 * Puts the check sum of all other properties into the digest group.
	 */
	public void generateDigest() {
		// The old digest is removed first so that it is not hashed itself; the new one is then
		// added as the last group.
		groups.remove(DIGEST_GROUP);
		StringBuilder text = new StringBuilder();
		for (Object line : toVector()) {
			// Each line is followed by a newline, e.g. "[A]\nx=1\n", and the text is hashed as
			// UTF-8.
			text.append(line).append('\n');
		}
		putPropertyValue(DIGEST_GROUP, DIGEST_NAME, DigestManager.digest(text.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @param lines lines of text as toVector() gives them; blank lines and lines before the
	 *              first group are skipped
	 */
	public static GroupedProperties load(Vector lines) {
		GroupedProperties properties = new GroupedProperties();
		String group = null;
		for (Object o : lines) {
			String line = String.valueOf(o).trim();
			// Lines are trimmed first, so indented headers and pairs are accepted; a header that
			// names an existing group continues that group.
			if (line.startsWith("[") && line.endsWith("]")) {
				group = line.substring(1, line.length() - 1);
				properties.groups.computeIfAbsent(group, g -> new LinkedHashMap<String, String>());
			} else if (group != null && line.indexOf('=') > 0) {
				// The name ends at the first '=', so "a=b=c" gives name a and value "b=c"; a line
				// that starts with '=' is skipped, and blanks around name and value are lost.
				int eq = line.indexOf('=');
				properties.putPropertyValue(group, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return properties;
	}

	public static GroupedProperties load(File file) throws IOException {
		return load(new Vector<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)));
	}

	public void save(File file) throws IOException {
		// Files.write puts the platform line separator after every line.
		Files.write(file.toPath(), toVector(), StandardCharsets.UTF_8);
	}
}
