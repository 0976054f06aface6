/*
 * Checks SDKString's appending, truncation, character ranges and substring search in its ASCII and
 * UTF-16BE encodings.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKStringTest {
	@Test
	public void buffersAppendNumbersAndTextInTheirEncoding() {
		SDKString wide = new SDKString(32, SDKString.CHAR_ENCODING_UTF16BE);
		// Integer.MIN_VALUE has no positive counterpart in int, yet its full text is expected.
		wide.append(-42).append(" / ").append(0).append(" ").append(Integer.MIN_VALUE);
		assertEquals("-42 / 0 -2147483648", wide.toString());

		SDKString ascii = new SDKString(8, SDKString.CHAR_ENCODING_ASCII);
		ascii.append("X ").append(12345);
		// setLength cuts, and what comes after overwrites the cut part
		ascii.setLength(4);
		ascii.append(9);
		ascii.setCharAt(0, 'Y');
		assertEquals("Y 129", ascii.toString());
		assertEquals(5, ascii.length());
	}

	@Test
	public void charRangesAndSearchesStayInsideTheString() {
		// Offset 1 with 4 gives "abc", so the last argument acts as an end index, not a count.
		SDKString range = new SDKString("xabcd".toCharArray(), 1, 4);
		assertEquals("abc", range.toString());
		assertEquals(3, range.length());
		// the haystack ends with the needle's first char
		assertEquals(-1, new SDKString("xya").indexOf(new SDKString("ab"), 0));
		assertEquals(2, new SDKString("xyab").indexOf(new SDKString("ab"), 0));
	}
}
