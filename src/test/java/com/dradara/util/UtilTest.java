/*
 * Unit tests for util helpers: byte-order conversion and locale-aware parsing in NumberUtils, the
 * range check of ItemField, the digest that DigestManager writes and checks, saving, loading and
 * digesting of GroupedProperties, and the bounded CircularList. Files are written to a JUnit
 * temporary folder. The one test that changes the default locale restores it in a finally block.
 */
package com.dradara.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.util.sendreport.CircularList;
import com.dradara.util.type.ItemField;

public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bytesAndNumbersInBothByteOrders() {
		byte[] data = { 0x12, 0x34, 0x56, 0x78 };
		// With false the first byte is the most significant: 12 34 56 78 gives 0x12345678.
		assertEquals(0x12345678L, NumberUtils.bytesToLong(data, 0, 4, false));
		// With true the bytes are read least significant first, giving 0x78563412.
		assertEquals(0x78563412L, NumberUtils.bytesToLong(data, 0, 4, true));
		// Offset 1 and length 2 take only 0x34 and 0x56.
		assertEquals(0x3456, NumberUtils.bytesToInt(data, 1, 2, false));
		// getBytes uses the same flag: true puts the low byte 0x34 first.
		assertArrayEquals(new byte[] { 0x34, 0x12 }, NumberUtils.getBytes(0x1234, 2, true));
		assertArrayEquals(new byte[] { 0x12, 0x34 }, NumberUtils.getBytes(0x1234, 2, false));
		// Bytes are read as unsigned: two bytes of -1 give 0xFFFF, not -1.
		assertEquals(0xFFFFL, NumberUtils.bytesToLong(new byte[] { -1, -1 }, 0, 2, true));
	}

	@Test
	public void aPointIsTakenAsDecimalSeparatorWhereTheLocaleUsesCommas() {
		Locale locale = Locale.getDefault();
		// In the German locale the comma is the decimal separator, and both "2,5" and the point
		// form "2.5" must still give 2.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(2.5, NumberUtils.parseDouble("2,5"), 0d);
			assertEquals(2.5, NumberUtils.parseDouble("2.5"), 0d);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aDoubleInsideAFractionalRangeIsKept() {
		ItemField field = new ItemField(Double.valueOf(1.0), false);
		// The range is 0.5 to 2.5. 2.3 lies inside and is stored; 2.6 lies outside and is ignored,
		// which leaves 2.3.
		field.setDoubleRange(0.5, 2.5);
		field.setDoubleValue(Double.valueOf(2.3));
		assertEquals(Double.valueOf(2.3), field.getValue());
		field.setDoubleValue(Double.valueOf(2.6));
		assertEquals(Double.valueOf(2.3), field.getValue());
	}

	@Test
	public void digestFindsChangedFiles() throws Exception {
		File file = folder.newFile("config.txt");
		Files.write(file.toPath(), "a=1\nb=2\n".getBytes(StandardCharsets.UTF_8));
		DigestManager.writeDigest(file);
		// A checked read gives back exactly the original content, so whatever writeDigest adds
		// does not appear in the stream.
		try (InputStream in = DigestManager.readDigest(file, true)) {
			assertEquals("a=1\nb=2\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The file is rewritten from its own bytes with only b=2 changed, so the stored digest no
		// longer fits the content.
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
				.replace("b=2", "b=3").getBytes(StandardCharsets.UTF_8));
		try {
			DigestManager.readDigest(file, true);
			fail("changed file accepted");
		} catch (InvalidDigestException expected) {
			// the check sum does not match
		}
		// unchecked reading still gives the content
		try (InputStream in = DigestManager.readDigest(file, false)) {
			assertEquals("a=1\nb=3\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test(expected = InvalidDigestException.class)
	public void missingDigestIsRejectedWhenChecked() throws Exception {
		File file = folder.newFile("plain.txt");
		Files.write(file.toPath(), "x=1\n".getBytes(StandardCharsets.UTF_8));
		// A file that was never given a digest also fails a checked read.
		DigestManager.readDigest(file, true);
	}

	@Test
	public void groupedPropertiesSurviveSaving() throws IOException {
		GroupedProperties properties = new GroupedProperties();
		properties.putPropertyValue("Device", "Type", "DCU");
		properties.putPropertyValue("Device", "Serial", "42");
		// A null value is saved and read back as an empty string.
		properties.putPropertyValue("User", "Name", null);
		File file = folder.newFile("grouped.ini");
		properties.save(file);
		GroupedProperties loaded = GroupedProperties.load(file);
		assertEquals("DCU", loaded.getPropertyValue("Device", "Type"));
		assertEquals("42", loaded.getPropertyValue("Device", "Serial"));
		assertEquals("", loaded.getPropertyValue("User", "Name"));
		// A group's names come back in the order they were put. An unknown group gives null, not
		// an empty list.
		assertEquals(Arrays.asList("Type", "Serial"), loaded.getPropertyNames("Device"));
		assertNull(loaded.getPropertyNames("Missing"));
		assertEquals(properties.toVector(), loaded.toVector());
	}

	@Test
	public void digestOfGroupedPropertiesDependsOnTheirValues() {
		GroupedProperties a = new GroupedProperties();
		a.putPropertyValue("G", "n", "1");
		a.generateDigest();
		GroupedProperties b = new GroupedProperties();
		b.putPropertyValue("G", "n", "2");
		b.generateDigest();
		String digestA = a.getPropertyValue(GroupedProperties.DIGEST_GROUP, GroupedProperties.DIGEST_NAME);
		// The digest is kept among the properties themselves, in its own group, as 64 characters.
		assertEquals(64, digestA.length());
		assertEquals(false,
				digestA.equals(b.getPropertyValue(GroupedProperties.DIGEST_GROUP, GroupedProperties.DIGEST_NAME)));
		// generating again gives the same value: the old digest is not part of it
		a.generateDigest();
		assertEquals(digestA, a.getPropertyValue(GroupedProperties.DIGEST_GROUP, GroupedProperties.DIGEST_NAME));
	}

	@Test
	public void circularListDropsTheOldest() {
		// With room for 3, adding 1 to 5 pushes out 1 and 2, which leaves 3, 4, 5, oldest first.
		CircularList<Integer> list = new CircularList<Integer>(3);
		for (int i = 1; i <= 5; i++) {
			list.addLast(i);
		}
		assertEquals(Arrays.asList(3, 4, 5), Arrays.asList(list.toArray()));
	}
}
