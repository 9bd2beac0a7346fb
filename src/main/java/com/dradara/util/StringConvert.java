/*
 * Converts strings to and from other forms: a text form with four hex digits per char, copies
 * filtered down to an allowed set of chars for comparison, and fixed-length fields in byte or
 * short arrays. Every method is static and shares no state. A field is len slots starting at pos.
 * The put methods pad unused slots with zeros. The get methods stop at the first zero, so a value
 * written by put reads back as its text.
 */
package com.dradara.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class StringConvert {
	
	//converts the String unCoded to a string, which contains the value of each char as four hex digits
	public static String encode(String unCoded){
		char [] chr = unCoded.toCharArray();
		String codedRow = "";
		
		for (int i=0; i<chr.length; i++){
			int val = chr[i];
			String twoByte = Integer.toHexString(val).toUpperCase(Locale.ENGLISH);
			// Pads to four digits, e.g. 'A' is 65, giving "41" and then "0041"; a char is 16 bits,
			// so it never needs more than four.
			while (twoByte.length()<4){
				twoByte = "0" + twoByte;
			}
			codedRow += twoByte;
		}
		return codedRow;
	}

	//converts a string coded by encode back to the original string, null if it is malformed
	public static String decode(String encodedString){
		String decodedRow = "";
		try {
			for (int i = 0; i < encodedString.length(); i+=4) {
				// A length that is not a multiple of four makes substring throw, and non-hex
				// digits make parseInt throw; a null input throws on length(). Each of these is
				// caught and gives null, while "" decodes to "".
				int charValue = Integer.parseInt(encodedString.substring(i, i+4), 16);
				decodedRow+=(char)charValue;
			}
		} catch (Exception e) {
			decodedRow = null;
		}
		return decodedRow;
	}
	
	public static String clearString(String src, String allowedChars) {
		// A null src becomes "", so equals and compare treat null like a string with no allowed
		// chars.
		if (src == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if (allowedChars.indexOf(c) >= 0)
				sb.append(c);
		}
		return sb.toString();
	}
	
	public static boolean equals(String a, String b, String allowedChars){
		return clearString(a, allowedChars).equals(clearString(b, allowedChars));
	}
	
	public static boolean equalsIgnoreCase(String a, String b, String allowedChars){
		// Upper-casing both strings and the allowed set makes the filter case-insensitive: "a-b"
		// and "AB" with allowed "ab" both become "AB".
		if (a != null) a = a.toUpperCase(Locale.ENGLISH);
		if (b != null) b = b.toUpperCase(Locale.ENGLISH);
		return equals(a, b, allowedChars.toUpperCase(Locale.ENGLISH));
	}
	public static int compare(String a, String b, String allowedChars){
		return clearString(a, allowedChars).compareTo(clearString(b, allowedChars));
	}

	public static String getString(byte[] src, int pos, int len) {
		// Counts bytes up to the first zero, len or the array end, whichever comes first; e.g.
		// {65,66,0,67} with pos 0 and len 4 gives "AB". Uses the platform default charset.
		int n=0;
		while ((pos + n < src.length) && (src[pos+n] !=0) && n<len) n++;
		
		return new String(src, pos, n);
	}
	public static String getString(byte[] src, int pos, int len, String charSetName) throws UnsupportedEncodingException {
		int n=0;
		while ((pos + n < src.length) && (src[pos+n] !=0) && n<len) n++;
		
		return new String(src, pos, n, charSetName);
	}
	
	public static void putString(String src, byte[] target, int pos, int len){
		// Bytes beyond len are dropped, and the rest of the field is zero-filled, so target needs
		// pos+len slots.
		byte b[] = src.getBytes();
		int i = 0; 
		while ((i < b.length) && (i < len)) target[pos++] = b[i++];
		while (i++ < len) target[pos++] = 0;
	}
	public static void putString(String src, short[] target, int pos, int len){
		// Each byte is widened with its sign, so bytes of 0x80 and above become negative shorts;
		// getString(short[]) casts them back to the same bytes.
		byte b[] = src.getBytes();
		int i = 0; 
		while ((i < b.length) && (i < len)) target[pos++] = b[i++];
		while (i++ < len) target[pos++] = 0;
	}
	
	public static void putString(String src, byte[] target, int pos, int len, String charSetName) throws UnsupportedEncodingException {
		byte b[] = src.getBytes(charSetName);
		int i = 0; 
		while ((i < b.length) && (i < len)) target[pos++] = b[i++];
		while (i++ < len) target[pos++] = 0;
	}
	
	
	
	public static String getString(short[] src, int pos, int len) {
		byte b[] = new byte[len];
		int n=0;
		while ((pos < src.length) && (src[pos] !=0) && n<len) b[n++] = (byte)(src[pos++]);
		
		return new String(b, 0, n);
	}

	public static String getString(short[] src, int pos, int len, String charSetName) throws UnsupportedEncodingException {
		byte b[] = new byte[len];
		int n=0;
		while ((pos < src.length) && (src[pos] !=0) && n<len) b[n++] = (byte)(src[pos++]);
		
		return new String(b, 0, n, charSetName);
	}
	
    public static short[] getShortArrFromString(String str) {
        // Leading and trailing chars up to ' ' are trimmed first; each char is then stored as its
        // 16-bit value.
        str = str.trim();
        char[] chars = str.toCharArray();
        short[] result = new short[chars.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (short) chars[i];
        }
        return result;
    }
    
    public static String getStringFromShort(short[] binary) {
        char[] chars = new char[binary.length];
        for (int i = 0; i < binary.length; i++) {
            chars[i] = (char) binary[i];
        }
        String result = new String(chars);
        // Trimming also drops zero chars, so trailing zero padding does not appear in the result.
        result = result.trim();
        return result;
    }

	
	
}
