package com.ea.sdk;

/**
 * SDK implementation of string type, may be used inside or as an alternative to
 * a 'native' string type if the platform does not support one, or cannot
 * provide compatible support for the features represented by this class.
 */
public class SDKString implements SDKDebug {

	private static String debugPrefix = null;

	static {
		if (SDKConfig.getDebugEnabled()) {
			debugPrefix = "SDKString::";
		}
	}

	public SDKString() {
	}

	public static final int CHAR_ENCODING_UTF16BE = 0;
	public static final int CHAR_ENCODING_ASCII = 1;

	byte[] data;
	int offset;
	short count;
	byte flags;

	private byte[] intBuffer;

	/**
	 * Constructs an empty mutable string that may be used as an append / copy
	 * or 'buffer' using the following methods: append insert replace
	 * 
	 * @param encoding
	 *            int
	 * @param maxLengthChars
	 *            int
	 */
	public SDKString(int maxLengthChars, int encoding) {

		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "constructor::creating an empty SDKString for use as a buffer w/ capacity: " + maxLengthChars + " ,encoding: " + encoding, DEBUG_INFO);
		}
		// The top bit of flags marks the string as mutable and the low seven bits hold the
		// encoding, which is why getEncoding masks with 0x7F.
		this.flags = (byte) (encoding | 0x80);
		// Capacity is in characters, so a UTF-16BE buffer needs two bytes per character; for
		// example, maxLengthChars 10 gives a 20 byte array.
		this.data = new byte[encoding == SDKString.CHAR_ENCODING_UTF16BE ? (maxLengthChars << 1) : maxLengthChars];
		this.offset = 0;
		this.count = 0;
	}

	/**
	 * Constructs an immutable SDKString from the specified java String, the
	 * SDK team recommends that all constant literals be defined using this
	 * constructor! The underlying encoding for this SDKString will be
	 * CHAR_ENCODING_ASCII
	 * 
	 * @param str
	 *            java String
	 */
	public SDKString(String str) {
		this.flags = SDKString.CHAR_ENCODING_ASCII;
		this.offset = 0;
		// The length is narrowed to a short, so Java strings longer than 32767 chars wrap to a
		// wrong count.
		this.count = (short) str.length();
		this.data = new byte[count];

		for (int idx = 0; idx < count; idx++) {
			// Only the low byte of each char is kept, so characters above 0xFF lose their high
			// byte.
			this.data[idx] = (byte) str.charAt(idx);
			// warn on anything outside the ascii range charset
			if (str.charAt(idx) > 0x7F && SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "constructor::char: " + str.charAt(idx) + " at index: " + idx + " of String: " + str + " is above ASCII range, it's representation is undefined!", DEBUG_WARNING);
			}
		}
	}

	/**
	 * Construct an immutable SDKString containing UTF-16BE characters data
	 * 
	 * @param chars
	 *            character array to copy data from
	 * @param offset
	 *            offset within the chars array to start copying from *
	 * @param end
	 *            offset within the chars array to copy to (not including the
	 *            char at this offset)
	 */
	public SDKString(char[] chars, int offset, int end) {
		this.flags = SDKString.CHAR_ENCODING_UTF16BE;
		this.offset = 0;
		this.count = (short) (end - offset);
		this.data = new byte[(count << 1)];
		for (int idx = offset; idx < end; idx++) {
			this.data[((idx - offset) << 1)] = (byte) (chars[idx] >> 8);
			this.data[((idx - offset) << 1) + 1] = (byte) (chars[idx]);
		}

	}

	/**
	 * Helper method to convert from possibly differently encoded sources to
	 * similarly encoded destinations
	 * 
	 * @param src
	 *            byte[]
	 * @param srcOffset
	 *            int
	 * @param dst
	 *            byte[]
	 * @param dstOffset
	 *            int
	 * @param length
	 *            short
	 * @param srcEncoding
	 *            int
	 * @param dstEncoding
	 *            int
	 * @return int the number of bytes written to dst (copied from src)
	 */
	private static int convertBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, short length, int srcEncoding, int dstEncoding) {

		if (SDKConfig.getDebugEnabled()) {
			// This only fires for the one case convertBytes cannot handle: UTF-16BE source into an
			// ASCII destination.
			if (srcEncoding != dstEncoding && !(srcEncoding == SDKString.CHAR_ENCODING_ASCII) && !(dstEncoding == SDKString.CHAR_ENCODING_UTF16BE)) {
				SDKUtils.logMessage(debugPrefix + "convertBytes::method does not support copy from encoding: " + srcEncoding + " to encoding: " + dstEncoding + "; please contact the SDK team as this scenario should be protected in all public methods!", DEBUG_ERROR);
			}
		}
		// following method asumes src and dest encodings are compatible
		// this is a precondition that must hold true on each call to this private method
		int returnLength = 0;
		// The return value counts destination bytes, which callers add to their write position;
		// for example, 5 chars into UTF-16BE returns 10.
		if (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE) {
			returnLength = (length << 1);
		} else {
			returnLength = length;
		}

		// The per-character widening path is taken only for ASCII into UTF-16BE; same encodings
		// are a plain byte copy.
		if (srcEncoding != dstEncoding && (srcEncoding != SDKString.CHAR_ENCODING_ASCII || dstEncoding == SDKString.CHAR_ENCODING_UTF16BE)) {
			for (int srcIdx = srcOffset; srcIdx < srcOffset + length; srcIdx++) {
				// The mask keeps bytes 0x80 to 0xFF positive so that they reach the iso2utf
				// mapping instead of becoming negative.
				short uniChar = (short) (src[srcIdx] & 0xFF);
				if (uniChar > 0x7F) {
					uniChar = SDKUtils.iso2utf(uniChar);
				}
				// writing utf-16 value to buffer
				dst[dstOffset++] = (byte) (uniChar >> 8);
				dst[dstOffset++] = (byte) (uniChar);
			}
		} else {
			// otherwise it's simply a copy, just arraycopy the bytes
			System.arraycopy(src, srcOffset, dst, dstOffset, returnLength);
		}
		return returnLength;
	}

	/**
	 * Returns the character code at the specified index. If
	 * CHAR_ENCODING_UTF16BE it will return the unicode code point at the
	 * specified index. If CHAR_ENCODING_ASCII it will return the character
	 * code point at the specified index with the high order byte value masked
	 * to 0
	 * 
	 * @param idx
	 *            int
	 * @return short
	 */
	final short unitAt(int idx) {
		if (this.getEncoding() == SDKString.CHAR_ENCODING_UTF16BE) {

			// Big-endian decoding: the first byte is the high half of the unit. Values above
			// 0x7FFF come back negative as a short.
			return (short) (((data[offset + (idx << 1)] & 0xFF) << 8) | (data[offset + (idx << 1) + 1] & 0xFF));
		} else {
			// ascii to uniChar conversion w/ high order bit mask
			return (short) (data[offset + idx] & 0xFF);
		}
	}

	/**
	 * Attempts to append the specified int value to this string and return a
	 * reference to this string
	 * 
	 * @param i
	 *            int
	 * @return SDKString
	 */
	public SDKString append(int i) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "append::appending int: " + i + " onto this: " + this.toString(), DEBUG_INFO);
		}
		if (!this.isMutable()) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "append::append called on an immutable SDKString", DEBUG_ERROR);
			}
		} else {
			// sensible assumption: as this is a buffer string, we can write buffer data via sequential methods: append, replace, insert
			if (intBuffer == null) {
				// 11 bytes fit the ten digits of the largest int magnitude plus a minus sign.
				intBuffer = new byte[11];
			}
			// Widening to long before negating keeps Integer.MIN_VALUE from overflowing back to
			// itself.
			long x = i;
			if (i < 0) {
				x = -x;
			}
			// Digits are written right to left into slots 10 down to 0; this tracks the leftmost
			// non-zero digit so leading zeros are skipped. It starts at 10 so that 0 still yields
			// one digit.
			int lastNonZeroIdx = 10;
			for (int idx = 10; idx >= 0; idx--) {
				// MSB is this.buffer[0]
				intBuffer[idx] = (byte) (0x30 | (x % 10));
				x = x / 10;
				if (this.intBuffer[idx] != '0') {
					lastNonZeroIdx = idx;
				}
			}
			// prepend the sign for negative values
			if (i < 0) {
				// For -42 the digits sit in slots 9 and 10, so the sign goes into slot 8 and the
				// length becomes 3.
				this.intBuffer[--lastNonZeroIdx] = '-';
			}

			short len = (short) (11 - lastNonZeroIdx);
			byte thisDstEncoding = (byte) this.getEncoding();
			// Appending starts right after the current count, converted to a byte position for the
			// buffer's encoding.
			int thisDstOffset = offset + (thisDstEncoding == SDKString.CHAR_ENCODING_UTF16BE ? (this.count << 1) : this.count);
			SDKString.convertBytes(intBuffer, lastNonZeroIdx, data, thisDstOffset, len, SDKString.CHAR_ENCODING_ASCII, thisDstEncoding);
			// No capacity check is made here; the caller must size the buffer to fit the digits.
			this.count += len;
		}
		return this;
	}

	/**
	 * Attempts to append the specified String to this string and return this
	 * string
	 * 
	 * @param str
	 *            SDKString
	 * @return SDKString
	 */
	public SDKString append(SDKString str) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "append::appending str: " + str.toString() + " onto this: " + this.toString(), DEBUG_INFO);
		}
		if (!this.isMutable()) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "append::this is not a mutable SDKString, cannot append. To create a mutable (buffer) SDKString, use SDKString(int,int)", DEBUG_ERROR);
			}
		} else {

			// sensible assumption: as this is a buffer string, we can write buffer data via sequential methods: append, replace, insert
			byte dstEncoding = (byte) this.getEncoding();
			byte srcEncoding = (byte) str.getEncoding();
			// appending is possible for equal encodings, an ASCII source or a UTF-16 destination
			if (srcEncoding == dstEncoding || srcEncoding == SDKString.CHAR_ENCODING_ASCII || dstEncoding == SDKString.CHAR_ENCODING_UTF16BE) {
				int thisDstOffset = this.offset + (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE ? (this.count << 1) : this.count);
				// paranoia check for buffer overflow
				if (SDKConfig.getDebugEnabled()) {
					// The overflow check runs only in debug builds; in release an oversized append
					// throws from the array copy.
					int w = (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE ? (str.count << 1) : str.count);
					if (thisDstOffset + w > data.length) {
						SDKUtils.logMessage(debugPrefix + "append::buffer overflow; this buffer has size(bytes): " + data.length + " , and contained: " + thisDstOffset + " bytes prior to appending str: " + str.toString() + " containing " + w + " bytes", DEBUG_ERROR);
					}
				}

				SDKString.convertBytes(str.data, str.offset, data, thisDstOffset, str.count, srcEncoding, dstEncoding);
				count += str.count;
			} else {
				// log for errors
				if (SDKConfig.getDebugEnabled()) {
					SDKUtils.logMessage(debugPrefix + "append::unable to append SDKString w/ encoding: " + srcEncoding + " onto SDKString w/ encoding: " + dstEncoding, DEBUG_ERROR);
				}
			}
		}
		return this;
	}

	/**
	 * Attempts to append the specified String to this string and return this
	 * string
	 * 
	 * @param str
	 *            String
	 * @return SDKString
	 */
	public SDKString append(String str) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "append::appending JAVA str: " + str + " onto this: " + this.toString(), DEBUG_INFO);
		}
		if (!this.isMutable()) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "append::append called on an immutable SDKString", DEBUG_ERROR);
			}
		} else {
			short cacheCount = this.count;
			// count is raised before the writes because setCharAt logs an index error when the
			// index is at or past the current length.
			this.count += str.length();
			for (int idx = 0; idx < str.length(); idx++) {
				setCharAt(cacheCount + idx, str.charAt(idx));
			}
		}
		return this;
	}

	/**
	 * Returns the capacity of this SDKString, it's underlying byte length
	 * divided by the 1 if using an ASCII encoding 2 if using UTF-16 encoding
	 * 
	 * @return int
	 */
	public int capacity() {
		return (this.getEncoding() == SDKString.CHAR_ENCODING_UTF16BE ? this.data.length >> 1 : this.data.length);
	}

	/**
	 * Returns the char at the specified index
	 * 
	 * @param index
	 *            int
	 * @return char
	 */
	public char charAt(int index) {
		short uniChar = this.unitAt(index);
		// ASCII bytes above 0x7F are treated as ISO-8859-1 and mapped to Unicode; UTF-16BE units
		// are returned unchanged.
		return (uniChar > 0x7F && this.getEncoding() != SDKString.CHAR_ENCODING_UTF16BE ? (char) SDKUtils.iso2utf((uniChar)) : (char) uniChar);
	}

	/**
	 * 
	 * @param str
	 *            SDKString
	 * @return int
	 */
	public int compareTo(SDKString str) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "compareTo::comparing SDKString str: '" + str.toString() + "' to this SDKString: '" + this.toString() + "'", DEBUG_INFO);
			// sanity check and assertion
			if (getEncoding() != str.getEncoding() && !(str.getEncoding() == SDKString.CHAR_ENCODING_ASCII) && !(getEncoding() == SDKString.CHAR_ENCODING_ASCII)) {
				SDKUtils.logMessage(debugPrefix + "compareTo::called on strings with incomaptible encodings. str.getEncoding(): " + str.getEncoding() + ", this.getEncoding(): " + this.getEncoding(), DEBUG_WARNING);
			}
		}

		int minLen = this.count < str.count ? this.count : str.count;
		for (int idx = 0; idx < minLen; idx++) {
			// Code units are compared raw, so comparing ASCII with UTF-16BE is only exact for
			// characters up to 0x7F.
			if (this.unitAt(idx) != str.unitAt(idx)) {
				if (SDKConfig.getDebugEnabled()) {
					SDKUtils.logMessage(debugPrefix + "compareTo::miscompare this.charCodeAt(" + idx + "): " + this.unitAt(idx) + " ,str.charCodeAt(" + idx + "): " + str.unitAt(idx), DEBUG_INFO);
				}
				// The result is the difference of the first differing units, not just its sign;
				// when one string is a prefix of the other, the difference in lengths is returned.
				return this.unitAt(idx) - str.unitAt(idx);
			}
		}
		if (this.count != str.count) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "compareTo::length mismatch this.length(): " + this.count + " ,str.length(): " + str.count, DEBUG_INFO);
			}
			return this.count - str.count;
		} else {
			return 0;
		}
	}


	/**
	 * Concatenates a decimal representation of the given int to this string.
	 * 
	 * @param val
	 *            int
	 * @return SDKString new SDKString representing the concatenation of this
	 *         with the integer representation specified
	 */
	public SDKString concat(int val) {
		return concat(new SDKString("" + val));
	}

	/**
	 * Concatenates the string representation specified to this string.
	 * 
	 * @param str
	 *            SDKString
	 * @return SDKString new SDKString representing the concatenation of the
	 *         specified string to this
	 */
	public SDKString concat(final SDKString str) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "concat::concatenating '" + str.toString() + "' onto '" + this.toString() + "'", DEBUG_INFO);
		}
		byte thisEncoding = (byte) this.getEncoding();
		byte strEncoding = (byte) str.getEncoding();
		// The no-argument constructor leaves all fields unset, so every field is filled in below.
		SDKString tReturn = new SDKString();
		tReturn.count = (short) (this.count + str.count);
		tReturn.offset = 0;
		// MSB (x80) marks a mutable SDKString, the result is left immutable
		if ((thisEncoding == strEncoding) || (strEncoding == SDKString.CHAR_ENCODING_ASCII)) {
			tReturn.flags = thisEncoding;
		} else {
			// concat of strings with incompatible encodings results in a UTF-16 encoded string
			tReturn.flags = SDKString.CHAR_ENCODING_UTF16BE;
		}
		tReturn.data = new byte[(tReturn.flags == SDKString.CHAR_ENCODING_UTF16BE ? (tReturn.count << 1) : tReturn.count)];
		// The second part is written at the byte position returned for the first part, so mixed
		// encodings line up correctly.
		int thisBytesWritten = SDKString.convertBytes(this.data, this.offset, tReturn.data, 0, this.count, thisEncoding, tReturn.flags);
		SDKString.convertBytes(str.data, str.offset, tReturn.data, thisBytesWritten, str.count, strEncoding, tReturn.flags);
		return tReturn;
	}

	/**
	 * Concatenates the string representation contained in the specified String
	 * to this string
	 * 
	 * @param str
	 *            String
	 * @return SDKString new SDKString representing the concatenation of the
	 *         specified string to this
	 */
	public SDKString concat(String str) {
		return concat(new SDKString(str));
	}

	/**
	 * 
	 * @return int
	 */
	public int getEncoding() {
		return flags & 0x7F;
	}

	/**
	 * 
	 * @param str
	 *            SDKString
	 * @param offset_
	 *            int
	 * @return int
	 */
	public int indexOf(SDKString str, int offset_) {
		if (SDKConfig.getDebugEnabled()) {
			// sanity check
			if (str.getEncoding() != getEncoding() && !(str.getEncoding() == SDKString.CHAR_ENCODING_ASCII) && !(getEncoding() == SDKString.CHAR_ENCODING_ASCII)) {
				SDKUtils.logMessage(debugPrefix + "indexOf::called on strings with incompatible encodings. Needle is encoded in: " + str.getEncoding() + ", haystack is encoded in: " + getEncoding(), DEBUG_ERROR);
			}
		}
		// Only positions where the whole needle still fits are tried.
		for (int thisIdx = offset_; thisIdx <= count - str.length(); thisIdx++) {

			// An empty needle never matches, so -1 is returned.
			for (int strIdx = 0; strIdx < str.length() && this.unitAt(thisIdx + strIdx) == str.unitAt(strIdx); strIdx++) {
				// found the string in this string
				if (strIdx == str.length() - 1) {
					return thisIdx;
				}
			}
		}
		return -1;

	}

	/**
	 * Buffers / Strings constructed using constructors containing the maxLength
	 * / encoding signature of SDKString() are considered mutable! string=true
	 * this method is provided as a convenience for a developer to detect if
	 * they've appended to a mutable string prior to committing their work
	 * 
	 * @return boolean
	 */
	public boolean isMutable() {
		return (flags & 0x80) != 0;
	}

	/**
	 * 
	 * @return int
	 */
	public int length() {
		return count;
	}

	/**
	 * Replaces each backslash token (a backslash followed by a char from '0'
	 * to 'Z') with the corresponding entry of the array param; a doubled
	 * backslash yields a single one.
	 * 
	 * @param repl
	 *            SDKString[]
	 * @return SDKString
	 */
	public SDKString replace(SDKString[] repl) {
		// The result starts in this string's encoding and widens to UTF-16BE only when a
		// replacement needs it.
		byte dstEncoding = (byte) (this.flags & 0x7F);
		SDKString tReturn = new SDKString();
		tReturn.flags = dstEncoding;
		tReturn.offset = 0;
		int tentativeExpansion = 0;
		for (int rIdx = 0; rIdx < repl.length; rIdx++) {
			if (repl[rIdx] != null) {
				// each replace expands the return string length (conversely it's internal data[] length) by the length - 2
				int expansion = repl[rIdx].length() - 2;
				tentativeExpansion += expansion;
				byte replEncoding = (byte) (repl[rIdx].flags & 0x7F);
				if (replEncoding != tReturn.flags && !(replEncoding == SDKString.CHAR_ENCODING_ASCII)) {
					tReturn.flags = SDKString.CHAR_ENCODING_UTF16BE;
				}
			}
		}
		// This is used as a shift amount, not a factor: 1 means two bytes per char.
		int byteExpansionFactor = (tReturn.flags == SDKString.CHAR_ENCODING_UTF16BE ? 1 : 0);
		if (tentativeExpansion < 0) {
			tentativeExpansion = 0;
		}
		tReturn.data = new byte[((this.count + (tentativeExpansion)) << byteExpansionFactor)];

		int srcCopyStart = 0;
		int srcEncodingByteExpansionFactor = (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE ? 1 : 0);
		int dstBytesCopied = 0;
		// iterate through this string's data bytes
		for (int thisStringIdx = 0; thisStringIdx < this.count; thisStringIdx++) {
			// handle multibyte encodings: get the actual byte offset in this string's data[] and covnert to uni char
			short commandSymbol = 0;
			int mbceByteOffset = this.offset + (thisStringIdx << srcEncodingByteExpansionFactor);
			if (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE) {
				commandSymbol = (short) ((((this.data[mbceByteOffset] & 0xFF) << 8) | (this.data[mbceByteOffset + 1] & 0xFF)));
			} else {
				commandSymbol = (short) (this.data[mbceByteOffset] & 0xFF);
			}
			// look for our special indicator char that delineates that a replace directive has been encountered
			if (commandSymbol == '\\') {
				// copy either uni or ascii chars to our destination string
				short bulkCopyLength = (short) ((thisStringIdx - srcCopyStart));
				// bounds check / successive enlargement
				if (((bulkCopyLength << byteExpansionFactor) + dstBytesCopied) > tReturn.data.length) {
					byte[] tTmp = new byte[((bulkCopyLength << byteExpansionFactor) + dstBytesCopied)];
					System.arraycopy(tReturn.data, 0, tTmp, 0, dstBytesCopied);
					tReturn.data = tTmp;
				}
				// copy the data
				dstBytesCopied += SDKString.convertBytes(this.data, (srcCopyStart << srcEncodingByteExpansionFactor) + this.offset, tReturn.data, dstBytesCopied, bulkCopyLength, dstEncoding, tReturn.flags);

				// possible replace command char
				if ((thisStringIdx + 1) < this.count) {
					short nextSymbol = 0;
					mbceByteOffset = this.offset + ((thisStringIdx + 1) << srcEncodingByteExpansionFactor);
					if (dstEncoding == SDKString.CHAR_ENCODING_UTF16BE) {
						nextSymbol = (short) ((((this.data[mbceByteOffset] & 0xFF) << 8) | (this.data[mbceByteOffset + 1] & 0xFF)));
					} else {
						nextSymbol = (short) (this.data[mbceByteOffset] & 0xFF);
					}
					// A doubled backslash: the copy start moves to the second backslash, so one
					// backslash is emitted with the next segment, and the later increment skips it
					// as a command.
					if (nextSymbol == '\\') {
						// just print another \ directive and continue on, don't treat the next as a possible sub value
						srcCopyStart = thisStringIdx + 1;
					} else if (nextSymbol < '0' || nextSymbol > 'Z') {
						// next char doesn't represent the start of a necessary replace token, simply print it and advance
						srcCopyStart = thisStringIdx;
					} else {
						// valid replacement token handle it with the appropriate corresponding repl value
						// dev error {0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ}
						int idx = nextSymbol - '0';

						if (SDKConfig.getDebugEnabled()) {
							if (idx < 0 || idx >= repl.length || repl[idx] == null) {
								SDKUtils.logMessage(debugPrefix + "replace::replacement string missing: SDKString repl[" + idx + "]; it is needed to replace: " + this.toString(), DEBUG_ERROR);
							}
						}
						// check for bounds overflow; reallocate our return str
						if ((repl[idx].count << byteExpansionFactor) + dstBytesCopied > tReturn.data.length) {
							byte[] tTmp = new byte[((repl[idx].count << byteExpansionFactor) + dstBytesCopied)];
							System.arraycopy(tReturn.data, 0, tTmp, 0, dstBytesCopied);
							tReturn.data = tTmp;
						}
						dstBytesCopied += SDKString.convertBytes(repl[idx].data, repl[idx].offset, tReturn.data, dstBytesCopied, repl[idx].count, (byte) (repl[idx].flags & 0x7F), tReturn.flags);
						// skip the backslash and the token char
						srcCopyStart = thisStringIdx + 2;
					}
				} else {
					// the \ delineated the end of the String's data, there is no op
					srcCopyStart = thisStringIdx;
				}
				// the char following the backslash has been handled, skip it
				thisStringIdx++;
			}
		}

		// tie up end of data (flush buffer)
		// copy remaining though just the tail
		short bulkCopyLength = (short) (this.count - srcCopyStart);
		// bounds check / successive enlargement
		if (((bulkCopyLength << byteExpansionFactor) + dstBytesCopied) > tReturn.data.length) {
			byte[] tTmp = new byte[((bulkCopyLength << byteExpansionFactor) + dstBytesCopied)];
			System.arraycopy(tReturn.data, 0, tTmp, 0, dstBytesCopied);
			tReturn.data = tTmp;
		}
		// copy the data
		dstBytesCopied += SDKString.convertBytes(this.data, (srcCopyStart << srcEncodingByteExpansionFactor) + this.offset, tReturn.data, dstBytesCopied, bulkCopyLength, dstEncoding, tReturn.flags);

		// trim off excess -> fortuitously a nice side effect of this is that it will
		// break references to this string's internal data buffer like a single return concat!
		if (dstBytesCopied < tReturn.data.length) {
			byte[] tTmp = new byte[dstBytesCopied];
			System.arraycopy(tReturn.data, 0, tTmp, 0, dstBytesCopied);
			tReturn.data = tTmp;
		}
		// The byte total is converted back to chars; for example, 14 UTF-16BE bytes give a count
		// of 7.
		tReturn.count = (short) (dstBytesCopied >> byteExpansionFactor);
		return tReturn;
	}

	/**
	 * Replaces the \0 tokens in this string with the string representation of
	 * the specified integer and returns a reference to the resultant string
	 * 
	 * @param val
	 *            int
	 * @return SDKString
	 */
	public SDKString replaceFirst(int val) {
		// Only index 0 is filled, so each backslash-0 token gets the value and any other token has
		// no entry.
		return replace(new SDKString[] { new SDKString("" + val)});
	}

	/**
	 * Replaces the \0 tokens in this string with specified SDKString and
	 * returns a reference to the resultant string
	 * 
	 * @param repl
	 *            SDKString
	 * @return SDKString
	 */
	public SDKString replaceFirst(SDKString repl) {
		return replace(new SDKString[] { repl});
	}

	/**
	 * Replaces the \0 tokens in this string with the specified String param and
	 * returns a reference to the resultant string
	 * 
	 * @param str
	 *            String
	 * @return SDKString
	 */
	public SDKString replaceFirst(String str) {
		return replace(new SDKString[] { new SDKString(str)});
	}

	/**
	 * 
	 * @param index
	 *            int
	 * @param ch
	 *            char
	 */
	public void setCharAt(int index, char ch) {
		if (!this.isMutable()) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "setCharAt::this method cannot be called on an immutable" + "SDKString.  To create a mutable (buffer) SDKString, use SDKString(int,int)", DEBUG_ERROR);
			}
		} else {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "setCharAt::setting the char at index: " + index + " of SDKString (mutable): " + this.toString() + " to: " + ch, DEBUG_INFO);
				if (index >= this.length() || index < 0) {
					SDKUtils.logMessage(debugPrefix + "setCharAt::index out of bounds: " + index + " , this.length(): " + this.length(), DEBUG_ERROR);
				}
			}
			// translate between unicode and ascii byte sequences here
			byte encoding = (byte) this.getEncoding();
			// index is a character index; it is converted to a byte position using this buffer's
			// encoding and offset.
			int thisOffset = offset + (encoding == SDKString.CHAR_ENCODING_UTF16BE ? (index << 1) : index);
			short thisChar = (short) ch;
			if (thisChar > 0x7F) {
				if (encoding != SDKString.CHAR_ENCODING_UTF16BE) {
					// An ASCII buffer stores chars above 0x7F through the utf2iso mapping,
					// matching the iso2utf mapping that charAt applies on reading.
					thisChar = SDKUtils.utf2iso(thisChar);
				}
			}
			// write the character data
			if (encoding == SDKString.CHAR_ENCODING_UTF16BE) {
				data[thisOffset++] = (byte) (thisChar >> 8);
			}
			data[thisOffset] = (byte) (thisChar);
		}
	}

	/**
	 * 
	 * @param length
	 *            int
	 */
	public void setLength(int length) {
		if (!this.isMutable()) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "setLength::this method cannot be called on an immutable" + "SDKString.  To create a mutable (buffer) SDKString, use SDKString(int,int)", DEBUG_ERROR);
			}
		} else {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage(debugPrefix + "setLength::setting the length of SDKString (mutable): " + this.toString() + " to: " + length, DEBUG_INFO);
				if (length > this.capacity() || length < 0) {
					SDKUtils.logMessage(debugPrefix + "setLength::the specified length is out of bounds, capacity: " + this.capacity(), DEBUG_ERROR);
				}
			}
			// Only count changes; any bytes past it are left in place, and out-of-range lengths
			// are only logged in debug builds.
			count = (short) length;
		}
	}

	/**
	 * Returns a string sharing this string's data, from startIndex
	 * (inclusive) to endIndex (exclusive)
	 * 
	 * @param startIndex
	 *            int
	 * @param endIndex
	 *            int
	 * @return SDKString
	 */
	public SDKString substring(int startIndex, int endIndex) {
		if (SDKConfig.getDebugEnabled()) {
			if (startIndex < 0 || endIndex < startIndex || endIndex > count) {
				SDKUtils.logMessage(debugPrefix + "substring::1 or both indeces out of bounds," + " startIndex: " + startIndex + " ,endIndex: " + endIndex + " for string: " + this.toString(), DEBUG_ERROR);
			}
		}
		SDKString rVal = new SDKString();
		// Only the encoding is copied; the mutable bit is dropped, so the substring is immutable.
		rVal.flags = (byte) this.getEncoding();
		int tEncodingByteExpansionFactor = (rVal.flags == SDKString.CHAR_ENCODING_UTF16BE ? 2 : 1);
		rVal.count = (short) (endIndex - startIndex);
		// The result shares this string's array; only its offset and count differ, so later writes
		// to a mutable source show through.
		rVal.offset = tEncodingByteExpansionFactor * startIndex + this.offset;
		rVal.data = this.data;
		return rVal;
	}

	/**
	 * Returns an immutable copy of this SDKString. If you're building an
	 * SDKString with the buffer constructor you may not want it to be mutable
	 * in some context; calling toSDKString on it effectively 'clips' this
	 * string's buffer to it's current 'count'
	 * 
	 * @return SDKString
	 */
	public SDKString toSDKString() {
		// Concatenating an empty ASCII string gives a new, exactly sized, immutable copy in this
		// string's encoding.
		return this.concat(new SDKString(""));
	}

	/**
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		for (int idx = 0; idx < count; idx++) {
			b.append(charAt(idx));
		}
		return b.toString();
	}

	/**
	 * handy helper method to trim leading and trailing spaces off of any
	 * operations
	 * 
	 * @return SDKString
	 */
	public SDKString trim() {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "trim::trimming from: '" + this.toString() + "'", DEBUG_INFO);
		}
		int encodingByteExpansionFactor = (getEncoding() == SDKString.CHAR_ENCODING_UTF16BE ? 2 : 1);
		// Only the space character is trimmed. The string is changed in place by moving offset and
		// count; it is not copied.
		while (count > 0 && unitAt(0) == ' ') {
			offset += encodingByteExpansionFactor;
			--count;
		}
		while (count > 0 && unitAt(count - 1) == ' ') {
			--count;
		}
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(debugPrefix + "trim::trimmed to: '" + this.toString() + "'", DEBUG_INFO);
		}
		return this;
	}

}
