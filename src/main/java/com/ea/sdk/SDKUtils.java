/*
 * Loads localized string tables from app assets, draws and measures text with either an Android
 * Paint or a parsed bitmap or rectangle font, breaks text into lines, and keeps small byte records
 * in an SQLite table. loadTextHeader fills the per-language and per-chunk tables;
 * setCurrentLanguage, loadStringsChunk and getString then point SDKString objects into shared
 * group buffers. loadFont or setFontChunk parse a font chunk into an eight-slot font object, and
 * setFont copies its parts into the static fields that drawSubString, getSubStringSize and
 * wrapSubString read. A virtual record id maps to one table row and a one-byte group tag;
 * selectRecord finds the tagged entry inside the row's blob, and saveRecord, loadRecord and
 * removeRecord edit that blob. All state is static and shared: setActivity must come before any
 * asset or database call, loadTextHeader before language or string calls, and setFont before
 * drawing or measuring.
 */
package com.ea.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SDKUtils implements SDKDebug {
    /**
     * Bitmask of the encodings present in the charmap asset; loadCharMap counts the set bits below
     * an encoding to find where that encoding's 256-byte table starts.
     */
    private static int textEncodings;

    /**
     * Shared buffer that wrapSubString fills when the caller passes no array; it starts at 50
     * entries and grows by 50.
     */
    private static short[] wrapOffsets;

    /**
     * Holds the level tag and text of the most recent logged message; logMessage clears it on each
     * call.
     */
    private static StringBuffer logBuffer;

    /**
     * Reused to build the text handed to Canvas.drawText, with inner soft hyphens left out.
     */
    private static StringBuffer fontTextBuffer;

    /**
     * Trimmed five-byte codes from the text header; they also name the string assets as "t_" plus
     * the code.
     */
    private static String[] languageCodes;

    /**
     * Index 0 holds the number of header strings; index i above 0 holds the number of strings in
     * chunk i. getString sums these to turn a global string id into a chunk and a local index.
     */
    private static short[] stringCounts;

    /**
     * chunkFlags keeps the top two bits of each chunk's descriptor byte: 0x40 means the chunk is
     * read from language 0's asset, and either bit makes its strings UTF-16BE. chunkGroups keeps
     * the low six bits, the storage slot the chunk is loaded into. Chunks in one group share one
     * buffer, so only one of them is loaded at a time.
     */
    private static byte[] chunkFlags, chunkGroups, languageFontDifferentiators, languageEncodings;

    /**
     * Byte length of each chunk's string data, indexed by language then chunk.
     */
    private static short[][] chunkSizes;

    /**
     * Largest data size and largest offset count (strings plus one) seen for each group across all
     * its chunks and languages, so one allocation per group fits any chunk loaded into it.
     */
    private static short[] groupMaxSizes, groupMaxOffsetCounts;

    private static SDKGraphics graphics;

    /**
     * font is either a Paint (system font) or the eight-slot array built by loadFont: image,
     * metrics, char codes, char-to-glyph table, glyph offsets, glyph data, palette, slot.
     */
    private static Object fontImage, font;

    /**
     * Twelve bytes: text and line direction, leading (signed), ascent, descent, space width, char
     * spacing, transform, transformed text and line direction, flags (1 bitmap, 2 rectangle, 4
     * system, 0x80 packed size) and the encoding the char-to-glyph table's upper half was built
     * for.
     */
    private static byte[] fontMetrics;

    /**
     * glyphCharCodes is searched as ascending unsigned values. glyphOffsets has one entry per code
     * plus a trailing -1, so a binarySearch miss, which returns the array length, lands on -1.
     * charToGlyphIndex maps each single-byte code 0-255 to an index into glyphOffsets.
     */
    private static short[] glyphOffsets, glyphCharCodes, charToGlyphIndex;

    /**
     * Each glyph record is an advance byte, an element count byte, then that many elements of 6
     * bytes (bitmap) or 5 or 4 bytes (rectangle, unpacked or packed size).
     */
    private static byte[] glyphData;

    /**
     * ARGB colors that rectangle font elements select by index; null for bitmap fonts.
     */
    private static int[] fontColorPalette;

    /**
     * Carried in the eighth slot of the font object; loadFont and setFontImage set -1.
     */
    private static int fontSlot;

    /**
     * Slot 0 holds the header strings of all languages; slot g holds the offsets and bytes of
     * whichever chunk is loaded into group g.
     */
    private static short[][] chunkStringOffsets;

    private static byte[][] chunkStringData;

    /**
     * Chunk id currently held in each group slot, checked by isLoadedStringsChunk.
     */
    private static byte[] loadedChunkIds;

    /**
     * Two-byte scratch for turning stream bytes into a big-endian short.
     */
    private static byte[] offsetBuffer;

    /**
     * 128 Unicode values for bytes 128-255 of the current language's encoding; utf2iso
     * binary-searches it, so it relies on ascending order.
     */
    private static short[] encodingCharMap;

    /**
     * 0 means one asset per language holding all chunks back to back; 1 means a separate asset per
     * chunk.
     */
    private static byte chunkConfig;

    /**
     * Index into the language arrays; the debug checks treat -1 as no language chosen.
     */
    private static byte currentLanguage = 0x00;

    /**
     * regionOffsets holds four candidate offsets for placing a bitmap glyph region; drawPosition
     * is the pen position moved along the text direction after each character.
     */
    private static int[] regionOffsets, drawPosition;

    /**
     * Supplies the asset manager and the context for the database helper; set through setActivity.
     */
    static Activity activity;

    private static DatabaseHelper dbHelper;

    /**
     * Anchor bits tested by the drawing methods; any other anchor bits are ignored.
     */
    private static int anchorTop = 1 << 4, anchorBottom = 1 << 5, anchorBaseline = 1 << 6;

    private static int anchorHCenter = 1 << 0, anchorVCenter = 1 << 1, anchorRight = 1 << 3;

    /**
     * Set only while setCurrentLanguage reloads chunks, so loadStringsChunk does not skip chunks
     * it sees as already loaded.
     */
    private static boolean reloadingLanguage = false;

    private static String debugPrefix = (SDKConfig.getDebugEnabled() ? "SDKUtils::" : null);

    /**
     * Handle opened by selectRecord; each public record method closes it when done.
     */
    private static SQLiteDatabase database;

    /**
     * Whole blob of the currently selected physical row: a run of entries, each a group byte, a
     * two-byte big-endian size and that many data bytes.
     */
    private static byte[] recordData;

    /**
     * recordOffset is where the matching entry's header starts, or the blob length when absent;
     * recordGroup is the one-byte tag; physicalRecordId is the 1-based row id.
     */
    private static int recordOffset, recordGroup, physicalRecordId;

    private static boolean recordFound;

    /**
     * Blob stored in rows created only to fill up to a wanted row id.
     */
    private static final byte[] emptyData;

    /**
     * Each physical row can hold entries for 256 one-byte group tags, so with 4 rows there are
     * 1024 virtual ids.
     */
    public static final int MAX_VIRTUAL_RECORDS;

    static {
        emptyData = new byte[0];
        drawPosition = new int[2];
        regionOffsets = new int[4];
        offsetBuffer = new byte[2];
        dbHelper = null;
        MAX_VIRTUAL_RECORDS = SDKAutoConstants.getMaxRecords() * 256;
        database = null;
        recordData = null;
        // -1 marks that no record has been selected yet.
        recordOffset = physicalRecordId = recordGroup = -1;
        recordFound = false;
    }

    private SDKUtils() {
    }

    /**
     * Lowercases and trims the locale property and returns the first code the locale starts with.
     * It gives up with -1 when the locale is shorter than two characters, or when a code longer
     * than the locale starts with it, so a bare "en" is not matched while an "en-us" code exists.
     * Both checks run per code in order, so an earlier matching code returns before a later longer
     * code is looked at. Codes {"en","fr"} with locale "en-us" give 0.
     */
    private static byte matchLocale(String[] languageCodes) {
        String locale = System.getProperty("microedition.locale");
        if (locale != null) {
            locale = locale.toLowerCase();
            locale = locale.trim();
            int len = locale.length();
            if (len < 2) {
                return -1;
            }
            for (int i = 0; i < languageCodes.length; i++) {
                // a more specific language code exists for this locale
                if (languageCodes[i].length() > len && languageCodes[i].startsWith(locale)) {
                    return -1;
                }
                if (locale.startsWith(languageCodes[i])) {
                    return (byte) i;
                }
            }
        }

        return -1;
    }

    /**
     * Recursive search over the inclusive range low..high, comparing unsigned 16-bit values. On a
     * miss it returns sortedArray.length rather than an insertion point, which callers use to
     * index the trailing -1 of glyphOffsets. For {10,20,30}: key 30 checks index 1, then index 2
     * and returns 2; key 25 returns 3.
     */
    private static int binarySearch(short[] sortedArray, int key, int low, int high) {
        int index, mid;
        if (low > high) {
            index = sortedArray.length;
        } else {
            mid = (low + high) >> 1;
            int midVal = (sortedArray[mid]) & 0xFFFF;
            if (key == midVal) {
                index = mid;
            } else if (key < midVal) {
                index = binarySearch(sortedArray, key, low, mid - 1);

            } else {
                index = binarySearch(sortedArray, key, mid + 1, high);
            }
        }
        return index;

    }

    /**
     * Always the Android implementation, matching the casts to SDKGraphicsAndroid elsewhere.
     */
    static SDKGraphics createGraphics() {
        return new SDKGraphicsAndroid();
    }

    /**
     * The single-byte code is the value's position in encodingCharMap plus 128, so the entry at
     * index 5 gives 133. A value not in the map gives the map length plus 128, which is 256.
     */
    static short utf2iso(short utf) {
        int index = binarySearch(encodingCharMap, utf, 0, encodingCharMap.length - 1);
        if ((index == encodingCharMap.length) && (SDKConfig.getDebugEnabled())) {
            logMessage(
                    (debugPrefix + "utf2iso::character code: " + utf + " is not defined in encoding: " + languageEncodings[currentLanguage]),
                    DEBUG_WARNING);
        }
        return (short) (index + 128);
    }

    /**
     * Returns the glyphData offset of a glyph, or -1. UTF-16BE units are searched in the sorted
     * codes directly. Bytes of 128 and above in any encoding but the current language's get -1,
     * because the upper half of charToGlyphIndex is built only for that encoding. Other units go
     * through charToGlyphIndex.
     */
    private static short findGlyph(short c, int encoding) {
        short index = -1;
        if (encoding == SDKString.CHAR_ENCODING_UTF16BE) {
            index = glyphOffsets[binarySearch(glyphCharCodes, c & 0xFFFF, 0, glyphCharCodes.length - 1)];
        } else if ((c >= 128) && (encoding != languageEncodings[currentLanguage])) {
            index = -1;
        } else {
            index = glyphOffsets[charToGlyphIndex[c] & 0xFFFF];
        }
        return index;
    }

    /**
     * Big-endian: bytes 0x01, 0x02 give 258; a high bit in the first byte gives a negative short,
     * so callers mask with 0xFFFF where they need the unsigned value.
     */
    private static short readShort(byte[] byteArray, int byteOffset) {
        return (short) ((((byteArray[byteOffset]) & 0xFF) << 8) | ((byteArray[byteOffset + 1]) & 0xFF));
    }

    /**
     * Reads the 128 two-byte entries for the given encoding from the charmap asset into
     * encodingCharMap, then rebuilds the upper half of the current bitmap or rectangle font's char
     * table to match.
     */
    private static void loadCharMap(byte encoding) {
        if (SDKConfig.getDebugEnabled()) {
            if (encoding < 2) {
                logMessage(
                        (debugPrefix + "loadCharMap::encoding: " + encoding + " should not be searched in the charmap binary!"),
                        DEBUG_ERROR);
            } else {
                logMessage((debugPrefix + "loadCharMap::loading charmap for encoding: " + encoding),
                        DEBUG_INFO);
            }

        }
        // Tables follow each other in bit order, so the count of set bits from 1 up to encoding-1
        // gives the table index. With bits 2 and 3 set, encoding 3 counts 1 and skips 256 bytes.
        int encodingCount = 0;
        for (int i = 1; i < encoding; i++) {
            if ((textEncodings & (1 << i)) != 0) {
                encodingCount++;
            }
        }
        // Allocated once and overwritten on each later load.
        if (encodingCharMap == null) {
            encodingCharMap = new short[0x80];
        }
        try {
            int readByte = 0;
            InputStream inputStream = activity.getAssets().open("charmap");
            skipNative(inputStream, encodingCount << 8);
            for (int i = 0; i < 0x80; i++) {
                readByte = inputStream.read();
                offsetBuffer[0] = (byte) readByte;
                readByte = inputStream.read();
                offsetBuffer[1] = (byte) readByte;
                encodingCharMap[i] = readShort(offsetBuffer, 0);
            }
            inputStream.close();
        } catch (IOException e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadCharMap::IOException, e.msg: " + e.getMessage()),
                        DEBUG_ERROR);
            }
        }
        // A Paint font (flag 4) has no char table to refresh.
        if ((font != null) && ((fontMetrics[10] & 4) == 0)) {
            if ((SDKConfig.getBitmapFontSupport()) || (SDKConfig.getRectangleFontSupport())) {
                refreshISOOffsets();
            }
        }

    }

    /**
     * Maps a virtual id to a row and a group tag, reads that row's blob and finds the tagged
     * entry. With 4 rows, id 9 gives row 2 and tag 2. When createIfNotExists is set, empty rows
     * are appended until the row count reaches the wanted id, which relies on ids running 1..count
     * in insertion order.
     */
    private static void selectRecord(int rec, boolean createIfNotExists) {
        recordFound = true;
        physicalRecordId = (rec % SDKAutoConstants.getMaxRecords()) + 1;
        recordGroup = (byte) (rec / SDKAutoConstants.getMaxRecords());
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(activity);
        }
        // The handle stays open for the caller, who must close it.
        database = dbHelper.getWritableDatabase();
        recordOffset = 0;
        if (createIfNotExists) {
            int count = countRecords();
            for (int i = count + 1; i <= physicalRecordId; i++) {
                ContentValues cv = new ContentValues(1);
                cv.put("data", emptyData);
                database.beginTransaction();
                try {
                    database.insert("sdktable", "", cv);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } else {
            // the physical record does not exist yet
            if (countRecords() < physicalRecordId) {
                recordFound = false;
                return;
            }

        }
        Cursor cursor;
        database.beginTransaction();
        try {
            // The id is an int, so it can be concatenated into the query.
            cursor = database.rawQuery("SELECT data FROM sdktable WHERE id = " + String.valueOf(physicalRecordId) + ";", null);
            cursor.moveToFirst();
            recordData = cursor.getBlob(0);
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // An empty blob (a row just created) gives a zero-length array, not null, and so is
        // reported as not found by the scan below.
        if (recordData == null) {
            recordFound = false;
        } else {
            // Each step jumps over one entry's three header bytes and data. For blob
            // [1,0,2,a,b,3,0,1,c] and tag 3: offset 0 holds tag 1, so it moves by 2+3 to 5, which
            // holds tag 3.
            while ((recordOffset < recordData.length) && (recordData[recordOffset] != recordGroup)) {
                recordOffset += ((recordData[recordOffset + 1] & 0xff) << 8) | (recordData[recordOffset + 2] & 0xff);
                recordOffset += 3;
            }
            if (recordOffset >= recordData.length) {
                recordFound = false;
            } else {
                recordFound = true;
            }
        }

    }

    /**
     * Writes the first length bytes of data (from index 0) as the row's blob; the copy trims
     * arrays that are longer than the content.
     */
    private static void updateRecord(int physicalID, byte[] data, int offset, int length) {
        byte[] newdata = new byte[length];
        System.arraycopy(data, 0, newdata, 0, length);
        ContentValues cv = new ContentValues(1);
        cv.put("data", newdata);
        database.beginTransaction();
        try {
            database.update("sdktable", cv, "id = " + String.valueOf(physicalID), null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Must be called before any asset, database or dialog use.
     */
    static void setActivity(Activity act) {
        activity = act;
    }

    /**
     * SDKGraphicsAndroid draws text with this field, so a system font has to be pushed into the
     * graphics object.
     */
    private static void setGraphicsPaint(SDKGraphics g, Object paint) {
        ((SDKGraphicsAndroid) g).paint = (Paint) paint;
    }

    /**
     * Does nothing unless debug output is enabled and the level reaches the configured threshold.
     * Warnings and errors also show the message in an AlertDialog, posted to the SDKCanvas view so
     * the dialog is built on its thread.
     */
    static void logMessage(final String message, int logLevel) {
        if (logLevel >= SDKConfig.getDebugLevel() && SDKConfig.getDebugEnabled()) {
            if (logBuffer == null) {
                logBuffer = new StringBuffer();
            }
            logBuffer.setLength(0);
            switch (logLevel) {
            case DEBUG_INFO:
                Log.i("I:", message);
                logBuffer.append("I:");
                break;
            case DEBUG_STATISTIC:
                Log.i("S:", message);
                logBuffer.append("S:");
                break;
            case DEBUG_WARNING:
                Log.w("W:", message);
                logBuffer.append("W:");
                break;
            case DEBUG_ERROR:
                Log.e("E:", message);
                logBuffer.append("E:");
                break;
            default:
                break;
            }
            if (logLevel >= DEBUG_WARNING) {
                SDKCanvas.getInstance().post(new Runnable() {
                    public final void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setMessage(message);
                        dialog.show();
                    }
                });
            }

            logBuffer.append(message);
        }
    }

    /**
     * Moves the pen by width along the transformed text direction: 1 is +x, 4 is -x, 2 is +y and 8
     * is -y; any other value leaves the pen where it is.
     */
    private static void adjustDrawPosition(int[] drawPosition, int width) {
        if (fontMetrics[8] == 1) {
            drawPosition[0] += width;
        } else if (fontMetrics[8] == 4) {
            drawPosition[0] -= width;
        } else if (fontMetrics[8] == 2) {
            drawPosition[1] += width;
        } else if (fontMetrics[8] == 8) {
            drawPosition[1] -= width;
        }

    }

    /**
     * Reads a font chunk: a version byte (low six bits expected 0x21, bit 7 rectangle, bit 6
     * packed sizes), seven metric bytes, glyph and element counts, sorted char codes, glyph
     * offsets, glyph data and, for rectangle fonts, a palette. It returns metrics, codes, the
     * char-to-glyph table, offsets, glyph data and palette, in that order.
     */
    private static Object[] parseFontChunk(byte[] byteArray) {
        int offset = 0;
        byte fontVersion = byteArray[offset++];
        if ((SDKConfig.getDebugEnabled()) && ((fontVersion & 0x3f) != 0x21)) {
            logMessage((debugPrefix + "loadFontChunk::unsupported font version:" + fontVersion),
                    DEBUG_ERROR);
        }
        boolean isRectangle = (fontVersion & (1 << 7)) != 0;
        boolean isPackedSize = (fontVersion & (1 << 6)) != 0;
        if ((isRectangle) && (!SDKConfig.getRectangleFontSupport())) {
            logMessage(
                    (debugPrefix + "loadFontChunk::detected rectangle font but support disabled, use SDKConfig to enable"),
                    DEBUG_ERROR);
        }
        byte[] fontMetrics = new byte[12];
        System.arraycopy(byteArray, offset, fontMetrics, 0, 7);
        offset += 7;
        // A new font starts with no transform, so the transformed directions equal the stored
        // ones.
        fontMetrics[7] = 0;
        fontMetrics[8] = fontMetrics[0];
        fontMetrics[9] = fontMetrics[1];
        if (isRectangle) {
            fontMetrics[10] = 0x02;
        } else {
            fontMetrics[10] = 0x01;
        }
        if (isPackedSize) {
            fontMetrics[10] |= 0x80;
        }
        // numGlyphs counts characters; numGlyphAtlas counts drawing elements across all glyphs,
        // which sizes the glyph data.
        short numGlyphs = readShort(byteArray, offset);
        offset += 2;
        short numGlyphAtlas = readShort(byteArray, offset);
        offset += 2;

        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "loadFontChunk::fontVersion = " + fontVersion),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::textDirection = " + fontMetrics[0]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::lineDirection = " + fontMetrics[1]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::leading = " + fontMetrics[2]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::ascent = " + fontMetrics[3]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::descent = " + fontMetrics[4]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::space space= " + fontMetrics[5]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::char space= " + fontMetrics[6]),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::numChars = " + numGlyphs),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadFontChunk::numTotalGlyphs = " + numGlyphAtlas),
                    DEBUG_INFO);
        }

        short[] glyphCharCodes = new short[numGlyphs];
        for (int i = 0; i < glyphCharCodes.length; i++) {
            glyphCharCodes[i] = readShort(byteArray, offset);
            offset += 2;
        }

        short[] glyphOffsets = new short[numGlyphs + 1];

        for (int i = 0; i < glyphCharCodes.length; i++) {
            glyphOffsets[i] = readShort(byteArray, offset);
            offset += 2;
        }
        // Sentinel for binarySearch misses, which return numGlyphs.
        glyphOffsets[glyphCharCodes.length] = -1;

        /** parse all sprite data * */
        int bytesPerElement = 6;
        if ((isRectangle) && (SDKConfig.getRectangleFontSupport())) {
            if (isPackedSize) {
                bytesPerElement = 4;
            } else {
                bytesPerElement = 5;
            }
        }
        // Elements take bytesPerElement each, and every glyph adds its advance and count bytes. A
        // packed rectangle font with 10 glyphs and 30 elements needs 4*30+20 = 140 bytes.
        int spritesDataLength = bytesPerElement * numGlyphAtlas + (numGlyphs << 1);
        byte[] glyphData = new byte[spritesDataLength];
        System.arraycopy(byteArray, offset, glyphData, 0, spritesDataLength);
        offset += spritesDataLength;

        /** colour palette * */
        int[] argbColors = null;
        if ((isRectangle) && (SDKConfig.getRectangleFontSupport())) {
            // One count byte, then four bytes per color read as ARGB.
            int numColours = byteArray[offset];
            argbColors = new int[numColours];
            offset++;
            for (int i = 0; i < numColours; i++) {
                argbColors[i] = ((byteArray[offset] & 0xff) << 24)
                        | ((byteArray[offset + 1] & 0xff) << 16)
                        | ((byteArray[offset + 2] & 0xff) << 8)
                        | (byteArray[offset + 3] & 0xff);
                offset += 4;
            }
        }

        /** map to ISO-8859-1 offsets * */
        short[] charToGlyph = new short[256];
        // Only codes 0-127 are filled here; 128-255 are filled by refreshISOOffsets for the active
        // encoding.
        for (short i = 0; i < 128; i++) {
            charToGlyph[i] = (short) binarySearch(glyphCharCodes, i, 0,
                    glyphCharCodes.length - 1);
        }
        // Marks the upper half as built for no encoding above 1, so setFont rebuilds it for any
        // language whose encoding is above 1.
        fontMetrics[11] = 0x01;
        return new Object[] { fontMetrics, glyphCharCodes, charToGlyph,
                glyphOffsets, glyphData, argbColors };

    }

    /**
     * Counts rows by reading them all; selectRecord compares this count with the wanted row id.
     */
    private static int countRecords() {
        Cursor cursor;
        database.beginTransaction();
        int count = 0;
        try {
            cursor = database.rawQuery("SELECT * FROM sdktable;", null);
            count = cursor.getCount();
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /**
     * Index is the byte minus 128, so 0xE9 reads entry 105; the map must already be loaded by
     * loadCharMap.
     */
    static short iso2utf(short iso) {
        if ((iso < 0x0080) || (iso > 0x00FF)) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        debugPrefix
                                + "iso2utf::character code: "
                                + iso + " is out of bounds for this method (must be in the range 128-255)",
                        DEBUG_ERROR);
            }
        }
        return encodingCharMap[iso - 0x0080];
    }

    /**
     * Char spacing plus the glyph's own advance (its first data byte), or plus the space width for
     * a missing glyph. Spacing 1 and advance 6 give 7; a missing glyph with space width 4 gives 5.
     */
    private static int charAdvance(short spriteOffset) {
        int advance = (fontMetrics[6] & 0xFF);
        if (spriteOffset == -1) {
            advance += (fontMetrics[5] & 0xFF);
        } else {
            advance += (glyphData[(spriteOffset & 0xFFFF)] & 0xFF);
        }
        return advance;
    }

    /**
     * Rebuilds entries 128-255 of the char table by turning each byte into Unicode through
     * encodingCharMap and searching the font's codes, then records which encoding the table now
     * matches.
     */
    private static void refreshISOOffsets() {
        if (SDKConfig.getDebugEnabled()) {
            logMessage(
                    (debugPrefix + "refreshISOOffsets::mapping offsets for encoding: " + languageEncodings[currentLanguage]),
                    DEBUG_INFO);
        }
        short iso, utf8;
        for (iso = 0x0080; iso < 0x0100; iso++) {
            utf8 = iso2utf(iso);
            charToGlyphIndex[iso] = (short) binarySearch(glyphCharCodes, utf8, 0,
                    glyphCharCodes.length - 1);
        }
        fontMetrics[11] = languageEncodings[currentLanguage];

    }

    /**
     * With one language the result is 0, and a defaultLang other than -1 is returned as it is.
     * Otherwise each code longer than two characters is cut to its two-letter prefix when no other
     * code starts with that prefix, then matched against the locale. Codes
     * {"en-us","en-gb","fr-fr"} become {"en-us","en-gb","fr"}, so locale "fr-ca" picks 2. With no
     * match the result is -1.
     */
    public static int chooseLanguage(int defaultLang) {
        if ((SDKConfig.getDebugEnabled()) && (activity == null)) {
            logMessage(
                    (debugPrefix + "chooseLanguage::midlet instance not set. Call setMidlet() first!"),
                    DEBUG_ERROR);
        }
        int bestLang = -1;
        if (languageCodes.length == 1) {
            bestLang = 0x00;
        } else {
            String[] shortLanguageCodes = new String[languageCodes.length];
            System.arraycopy(languageCodes, 0, shortLanguageCodes, 0, shortLanguageCodes.length);
            boolean unique;
            String prefix;
            if (defaultLang == -1) {
                for (int i = 0; i < shortLanguageCodes.length; i++) {
                    if (shortLanguageCodes[i].length() > 2) {
                        prefix = shortLanguageCodes[i].substring(0, 2);
                        unique = true;
                        for (int j = 0; j < shortLanguageCodes.length; j++) {
                            if ((i != j) && (shortLanguageCodes[j].startsWith(prefix))) {
                                unique = false;
                                break;
                            }
                        }
                        if (unique) {
                            shortLanguageCodes[i] = prefix;
                        }
                    }

                }
                bestLang = matchLocale(shortLanguageCodes);
            } else {
                bestLang = defaultLang;
            }

        }

        return (bestLang);
    }

    /**
     * A mutable ARGB_8888 bitmap of the given size.
     */
    public static SDKImage createImage(int width, int height) {
        SDKImage image = new SDKImageAndroid();
        image.init(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return image;
    }

    public static SDKImage createImage(InputStream stream) throws IOException {
        SDKImage image = new SDKImageAndroid();
        image.init(BitmapFactory.decodeStream(stream));
        return image;
    }

    /**
     * Opens a named file from the app's assets.
     */
    public static SDKImage createImage(String name) throws IOException {
        InputStream inputStream = activity.getAssets().open(name);
        SDKImage image = createImage(inputStream);
        inputStream.close();
        return image;
    }

    public static SDKImage createImage(byte[] imageData,
            int imageOffset, int imageLength) {
        SDKImage image = new SDKImageAndroid();
        image.init(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength));
        return image;
    }

    /**
     * rgbData must be an int[] of ARGB pixels, width*height long.
     */
    public static SDKImage createRGBImage(Object rgbData, int width, int height,
            int processAlpha) {
        SDKImageAndroid image = new SDKImageAndroid();
        image.init(Bitmap.createBitmap((int[]) rgbData, width, height, Bitmap.Config.ARGB_8888));
        return image;
    }

    public static void drawString(SDKString string, int x, int y, int anchor) {
        drawSubString(string, 0, string.length(), x, y, anchor);
    }

    /**
     * Draws units of through of+l-1 at (x, y) with the given anchor. A Paint font goes through
     * Canvas.drawText; otherwise each unit's glyph elements are drawn along the transformed text
     * direction. Soft hyphens are drawn only as the last unit.
     */
    public static void drawSubString(SDKString str, int of, int l, int x,
            int y, int anchor) {
        int regionWidth;
        if (SDKConfig.getDebugEnabled()) {
            if (graphics == null) {
                logMessage(
                        (debugPrefix + "drawSubString::Graphics are null, use setGraphics(Graphics)"),
                        DEBUG_ERROR);
            }
            if (font == null) {
                logMessage((debugPrefix + "drawSubString ::Font is null, use setFont(Object)"),
                        DEBUG_ERROR);
            }
            if ((!SDKConfig.getSystemFontSupport())
                    && (!SDKConfig.getBitmapFontSupport())
                    && (!SDKConfig.getRectangleFontSupport())) {
                logMessage(
                        (debugPrefix + "drawSubString ::no font support enabled, you must enable at least 1 type of font support in SDKConfig"),
                        DEBUG_ERROR);
            }
        }

        // Flag 4 in the metrics marks a Paint font set through setFont.
        if (((fontMetrics[10] & 0x04) != 0)
                && (SDKConfig.getSystemFontSupport())) {
            if (fontTextBuffer == null) {
                fontTextBuffer = new StringBuffer();
            }
            fontTextBuffer.setLength(0);
            for (int i = of; i < of + l; i++) {
                char ch = str.charAt(i);
                // soft hyphens are only drawn at the end of the text
                if ((ch == '\u00ad') && (i != of + (l - 1))) {
                    continue;
                }
                fontTextBuffer.append(ch);
            }
            if (fontMetrics[7] != 0) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "drawSubString ::rendering of system fonts does not support transform: " + fontMetrics[7]),
                            DEBUG_ERROR);
                }
            }
            // drawText takes a baseline y: bottom lifts it by line size minus baseline, top or no
            // vertical anchor drops it by the baseline, and a baseline anchor keeps y. The
            // vertical-center bit is not handled here.
            if ((anchorRight & anchor) != 0) {
                x -= getSubStringSize(str, of, l);
            } else if ((anchorHCenter & anchor) != 0) {
                x -= getSubStringSize(str, of, l) >> 1;
            }
            if ((anchorBottom & anchor) != 0) {
                y -= getLineSize() - getBaselinePosition();
            } else if (((anchorTop & anchor) != 0) || ((anchorBaseline & anchor) == 0)) {
                y += (getBaselinePosition());
            }
            ((SDKGraphicsAndroid) graphics).canvas.drawText(fontTextBuffer.toString(), x, y, (Paint) font);
        } else if ((SDKConfig.getBitmapFontSupport()) || (SDKConfig.getRectangleFontSupport())) {

            // Anchor offsets are worked out along the text (wx) and line (wy) axes, then turned
            // into screen x and y from the transformed text direction.
            final int ascent = (fontMetrics[3] & 0xff);

            final int fontlineSize = getLineSize();
            final byte textDir = fontMetrics[8];
            final byte lineDir = fontMetrics[9];

            final boolean isRectangleFont = (fontMetrics[10] & 2) != 0;
            final boolean isPackedSize = (fontMetrics[10] & 0x80) != 0;

            int wx = 0;
            int wy = 0;

            // With text direction 1, a right anchor, a 40-pixel string and x of 100, wx is -40 and
            // drawing starts at x 60.
            if ((anchorRight & anchor) != 0) {
                wx -= getSubStringSize(str, of, l);
            } else if ((anchorHCenter & anchor) != 0) {
                wx -= (getSubStringSize(str, of, l) >> 1);
            }

            // The pen starts at the top of the line, so a baseline anchor moves up by the ascent
            // and a bottom anchor by the full line size.
            if ((anchorBaseline & anchor) != 0) {
                wy -= ascent;
            } else if ((anchor & anchorBottom) != 0) {
                wy -= fontlineSize;
            }

            if (textDir == 1) {
                x += wx;
                y += wy;
            } else if (textDir == 4) {
                x -= wx;
                y -= wy;
            } else if (textDir == 2) {
                x -= wy;
                y += wx;
            } else if (textDir == 8) {
                x -= wy;
                y -= wx;
            }

            drawPosition[0] = x;
            drawPosition[1] = y;

            short gAddress;
            int enc = str.getEncoding();

            // Single-byte text in another language's encoding would be mapped through the wrong
            // table; the message is logged and drawing goes on.
            if ((enc != SDKString.CHAR_ENCODING_ASCII) && (enc != SDKString.CHAR_ENCODING_UTF16BE) && (enc != languageEncodings[currentLanguage])) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "drawSubString::SDKString [" + str.toString() + "] has encoding=" + str.getEncoding() + " but the currently set language has encoding: " + languageEncodings[currentLanguage]),
                            DEBUG_ERROR);
                }
            }

            // indices into regionOffsets that give the x and y position of a glyph region
            byte REGION_POS_LEFT = (byte) (((textDir & 5) != 0) ? (textDir & 4) >> 1 : ((lineDir & 1) << 1) + ((~lineDir & 2) >> 1));
            // Picks which regionOffsets entries give a bitmap region's x and y for the current
            // directions. Text direction 1 with line direction 2 gives LEFT 0 (pen x plus offx)
            // and TOP 3 (pen y plus ascent minus offy minus height).
            byte REGION_POS_TOP = (byte) (((textDir & 0xa) != 0) ? (textDir & 8) >> 2 : (lineDir & 2) + (~lineDir & 1));

            int el;

            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "drawSubString::offset = " + of + " len = " + l + " \"" + str.toString() + "\""),
                        DEBUG_INFO);

                if ((isRectangleFont) && (SDKConfig.getRectangleFontSupport())) {
                    if (fontMetrics[7] != 0) {
                        logMessage(
                                (debugPrefix + "drawSubString ::rendering of rectangle fonts does not currently support transform: " + fontMetrics[7]),
                                DEBUG_ERROR);
                    }
                }
            }
            // The colour is restored after the loop; newColor tracks the last colour set so
            // repeated palette entries skip setColor.
            int old = graphics.getColor();
            int newColor = old;

            for (int i = of; i < of + l; i++) {
                short character = str.unitAt(i);
                // soft hyphens are only drawn at the end of the text
                if ((character == 0xAD) && (i != of + (l - 1))) {
                    continue;
                }
                gAddress = findGlyph(character, enc);
                final int charAdvance = charAdvance(gAddress);

                // A missing glyph draws a box of its advance and the line size with a cross, and
                // still moves the pen, so later glyphs keep their places; spaces only move the
                // pen.
                if (gAddress == -1) {// not found
                    if (character != ' ') {// don't draw rectangle for spaces
                        if (SDKConfig.getDebugEnabled()) {
                            if ((enc != SDKString.CHAR_ENCODING_UTF16BE) && (character >= 0x80)) {
                                character = iso2utf(character);
                            }
                            logMessage(
                                    (debugPrefix + "drawSubString::character not in Font: \\u" + character),
                                    DEBUG_ERROR);
                        }
                        graphics.setColor(0x0000ff00);
                        graphics.fillRect(drawPosition[0], drawPosition[1], charAdvance, fontlineSize);
                        graphics.setColor(0x00ff0000);
                        newColor = 0x00ff0000;
                        graphics.drawLine(drawPosition[0], drawPosition[1], drawPosition[0] + charAdvance, drawPosition[1] + fontlineSize);
                        graphics.drawLine(drawPosition[0], drawPosition[1] + fontlineSize, drawPosition[0] + charAdvance, drawPosition[1]);
                    }
                    adjustDrawPosition(drawPosition, charAdvance);
                    continue;
                }

                boolean useRectangle = false, useBitmap = false;

                // The glyph offset points at the advance byte; the next byte is the element count
                // and the elements follow.
                ++gAddress;
                el = glyphData[gAddress] & 0xFF;
                ++gAddress;

                for (int k = 0; k < el; ++k) {
                    useRectangle = isRectangleFont && SDKConfig.getRectangleFontSupport();
                    useBitmap = !isRectangleFont && SDKConfig.getBitmapFontSupport();
                    if (useRectangle) {
                        final int colorNum = glyphData[gAddress] & 0xFF;
                        ++gAddress;
                        final int offx1 = glyphData[gAddress];
                        ++gAddress;
                        final int offy1 = glyphData[gAddress];
                        ++gAddress;
                        final int rectWidth;
                        final int rectHeight;
                        // Packed sizes keep width in the high nibble and height in the low one, so
                        // 0x35 is 3 wide and 5 high.
                        if (isPackedSize) {
                            int packedSize = glyphData[gAddress];
                            rectWidth = (packedSize >> 4) & 0xF;
                            rectHeight = packedSize & 0xF;
                            gAddress += 1;
                        } else {
                            rectWidth = glyphData[gAddress] & 0xFF;
                            ++gAddress;
                            rectHeight = glyphData[gAddress] & 0xFF;
                            ++gAddress;
                        }
                        // Rectangles use the pen plus their offsets, with offy measured upward
                        // from the baseline, and do not follow the transform.
                        x = drawPosition[0] + offx1;
                        y = drawPosition[1] + ascent - offy1;

                        if (fontColorPalette[colorNum] != newColor) {
                            graphics.setColor(fontColorPalette[colorNum]);
                            newColor = (fontColorPalette[colorNum]);
                        }
                        graphics.fillRect(x, y, rectWidth, rectHeight);

                    }
                    if (useBitmap) {
                        // Bitmap elements give the source corner in the font image, the placement
                        // offsets and the region size; drawRegion applies the stored transform.
                        final int x1 = glyphData[gAddress] & 0xFF;
                        ++gAddress;
                        final int y1 = glyphData[gAddress] & 0xFF;
                        ++gAddress;
                        final int offx1 = glyphData[gAddress];
                        ++gAddress;
                        final int offy1 = glyphData[gAddress];
                        ++gAddress;
                        regionWidth = (glyphData[gAddress] & 0xFF);
                        ++gAddress;
                        final int regionHeight = (glyphData[gAddress] & 0xFF);
                        ++gAddress;

                        regionOffsets[0] = offx1;
                        regionOffsets[1] = offy1 - ascent;
                        regionOffsets[2] = (-offx1) - regionWidth;
                        regionOffsets[3] = ascent - offy1
                                - regionHeight;
                        x = drawPosition[0] + regionOffsets[REGION_POS_LEFT];
                        y = drawPosition[1] + regionOffsets[REGION_POS_TOP];
                        graphics.drawRegion((SDKImage) fontImage, x1, y1,
                                regionWidth, regionHeight, fontMetrics[7], x, y,
                                0);
                    }
                }
                adjustDrawPosition(drawPosition, charAdvance);

            }
            graphics.setColor(old);
        }

    }

    /**
     * Draws lines j = offset .. offset+length-1 of a wrapSubString result, line j running from
     * offsets[j] to offsets[j+1]; the first line is at index 1. A vertical-center or bottom anchor
     * moves the block back along the line direction, and each line is then drawn with a top anchor
     * and stepped one line size.
     */
    public static void drawWrappedString(SDKString string, short[] offsets,
            int offset, int length, int x, int y, int anchor) {
        if (SDKConfig.getDebugEnabled()) {
            if (graphics == null) {
                logMessage(
                        (debugPrefix + "drawWrappedString::Graphics are null, use setGraphics(Graphics)"),
                        DEBUG_ERROR);
            }
            if (font == null) {
                logMessage(
                        (debugPrefix + "drawWrappedString::Font is null, use setFont(Object)"),
                        DEBUG_ERROR);
            }

        }
        int fontlineSize = getLineSize();

        int startCharacter, endCharacter, xOffset = 0, yOffset = 0;
        int temp;
        // The block is line count times line size minus the last line's leading. With 3 lines,
        // line size 12, leading 2 and a vertical-center anchor: (36-2)>>1 = 17, so with line
        // direction 2 y moves up 17 and each line adds 12.
        if ((anchorVCenter & anchor) != 0) {
            temp = (((offsets[0] * fontlineSize) - fontMetrics[2]) >> 1);
            // The vertical bit is swapped for top, as drawSubString lays each line out from its
            // top.
            anchor ^= anchorVCenter;
        } else if ((anchorBottom & anchor) != 0) {
            temp = ((offsets[0] * fontlineSize) - fontMetrics[2]);
            anchor ^= anchorBottom;
        } else {
            temp = 0;
        }
        anchor |= anchorTop;
        if (fontMetrics[9] == 1) {
            xOffset = fontlineSize;
            x -= temp;
        } else if (fontMetrics[9] == 4) {
            xOffset = -fontlineSize;
            x += temp;
        } else if (fontMetrics[9] == 2) {
            yOffset = fontlineSize;
            y -= temp;
        }

        else {
            yOffset = -fontlineSize;
            y += temp;
        }

        // The entry after the end offset holds the break character passed to wrapSubString.
        endCharacter = offsets[(offsets[0] & 0xFFFF) + 2];
        for (int j = offset; j < offset + length; j++) {
            startCharacter = (offsets[j] & 0xFFFF);
            int sl = (offsets[j + 1] & 0xFFFF) - startCharacter;

            // A line ending in the break character or a space is drawn without it.
            if (string.unitAt((offsets[j + 1] & 0xFFFF) - 1) == endCharacter
                    || string.unitAt((offsets[j + 1] & 0xFFFF) - 1) == 0x20) {
                sl--;
            }
            drawSubString(string, startCharacter, sl, x, y, anchor);
            y += yOffset;
            x += xOffset;
        }
    }

    /**
     * Frees the buffers of the chunk's group, which also drops any other chunk held in that group;
     * isLoadedStringsChunk then reports false because the data is null. Chunk 0, the header,
     * cannot be freed.
     */
    public static void freeStringsChunk(int chunkID) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "freeStringsChunk::freeing chunkID: " + chunkID),
                    DEBUG_INFO);
        }
        if (chunkID > 0) {
            chunkStringData[chunkGroups[chunkID]] = null;
            chunkStringOffsets[chunkGroups[chunkID]] = null;
        } else {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "freeStringsChunk::you are not allowed to free chunkID: " + chunkID),
                        DEBUG_WARNING);
            }
        }
    }

    /**
     * For a Paint, ascent() is negative above the baseline, so its negation is the distance from
     * top to baseline; bitmap fonts use the stored ascent. Returns -1 when no font support is
     * enabled.
     */
    public static int getBaselinePosition() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "getBaselinePosition::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        if (((fontMetrics[10] & 0x04) != 0)
                && (SDKConfig.getSystemFontSupport())) {
            return ((int) -(((Paint) font).ascent()));
        } else if ((SDKConfig.getBitmapFontSupport())
                || (SDKConfig.getRectangleFontSupport())) {
            return (fontMetrics[3] & 0xff);
        }
        return -1;

    }

    public static int getCharSpacing() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "getCharSpacing::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        return (fontMetrics[6] & 0xff);
    }

    public static int getCurrentLanguage() {
        return (currentLanguage);
    }

    public static Object getFont() {
        return (font);
    }

    public static int[] getFontColorPalette() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "getFontColorPalette::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        if (fontColorPalette == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "getFontColorPalette::the currently set font does not have a color palette"),
                        DEBUG_WARNING);
            }
        }
        return (fontColorPalette);
    }

    /**
     * The per-language byte read from the text header.
     */
    public static int getFontDifferentiator(int langIndex) {
        if (SDKConfig.getDebugEnabled()) {
            if ((langIndex < 0) || (langIndex >= languageFontDifferentiators.length)) {
                logMessage(
                        (debugPrefix + "getFontDifferentiator::langIndex out of bounds"),
                        DEBUG_ERROR);
            }
        }
        return (languageFontDifferentiators[langIndex]);
    }

    /**
     * Header offsets are stored per language in blocks of string count plus one, so with 3 header
     * strings, language 2 and string 1 the element is 4*2+1 = 9. Header strings are always
     * UTF-16BE, so the byte span between two offsets is halved for the length.
     */
    public static SDKString getHeaderString(int langIndex, int stringID,
            SDKString str) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "getHeaderString::getting stringID: " + stringID
                    + " for language: " + langIndex), DEBUG_INFO);
            if (stringID >= stringCounts[0]) {
                logMessage(
                        (debugPrefix + "getHeaderString::stringID: " + stringID + " is not in the header strings chunk, use getString(int,SDKString)"),
                        DEBUG_ERROR);
            }
        }
        int elementIndex = ((stringCounts[0] + 1) * langIndex) + stringID;

        if (str == null) {
            str = new SDKString();
        }
        str.data = chunkStringData[0];
        str.offset = chunkStringOffsets[0][elementIndex];
        str.count = (short) (chunkStringOffsets[0][elementIndex + 1] - chunkStringOffsets[0][elementIndex] >> 1);
        str.flags = SDKString.CHAR_ENCODING_UTF16BE;

        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "getHeaderString::string.toString(): "
                    + str.toString()), DEBUG_INFO);
            logMessage((debugPrefix + "getHeaderString::string.off: "
                    + str.offset), DEBUG_INFO);
            logMessage((debugPrefix + "getHeaderString::string.len: "
                    + str.count), DEBUG_INFO);
            logMessage((debugPrefix + "getHeaderString::string.encoding: "
                    + str.flags), DEBUG_INFO);
        }

        return (str);
    }

    public static int getLeadingSpacing() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "getLeadingSpacing::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        // Signed: negative leading pulls lines together.
        return (fontMetrics[2]);
    }

    /**
     * A Paint font reports its font spacing; bitmap fonts add ascent, descent and leading, so
     * 10+3+2 gives 15. Returns -1 when no font support is enabled.
     */
    public static int getLineSize() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "getLineSize::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        if (((fontMetrics[10] & 0x04) != 0)
                && (SDKConfig.getSystemFontSupport())) {
            return ((int) (((Paint) font).getFontSpacing()));
        } else if ((SDKConfig.getBitmapFontSupport())
                || (SDKConfig.getRectangleFontSupport())) {
            return ((fontMetrics[3] & 0xFF)
                    + (fontMetrics[4] & 0xFF)
                    + fontMetrics[2]);
        }
        return -1;
    }

    /**
     * Reports the database's maximum size from getMaximumSize, or -1 when opening fails; the
     * handle it opens is closed before returning.
     */
    public static long getRecordSizeAvailable() {
        long size = -1;
        try {
            SQLiteDatabase tempdb;
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(activity);
            }
            tempdb = dbHelper.getWritableDatabase();
            size = tempdb.getMaximumSize();
            tempdb.close();
        } catch (Exception e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "getRecordSizeAvailable::Exception, e.msg: " + e.getMessage()),
                        DEBUG_ERROR);

            }
        }
        return size;
    }

    public static int getSpaceSpacing() {
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "getSpaceSpacing::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        return (fontMetrics[5] & 0xff);
    }

    /**
     * String ids are numbered across all chunks, header first. With counts {5,10,20}, id 12 passes
     * chunk 0 (total 5) and falls in chunk 1 (total 15), at local index 12-(15-10) = 7. An id past
     * the last chunk leaves chunkID at -1, and the index into stringCounts further down then
     * throws.
     */
    public static SDKString getString(int stringID, SDKString str) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "getString::getting stringID: " + stringID),
                    DEBUG_INFO);
            if (currentLanguage == -1) {
                logMessage(
                        (debugPrefix + "getString::language must be selected first!"),
                        DEBUG_ERROR);
            }
        }

        int chunkID = 0, firstStringID = 0, groupID;
        for (chunkID = 0x00; chunkID < stringCounts.length; chunkID++) {
            firstStringID += stringCounts[chunkID];
            if (stringID < firstStringID) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "getString::found stringID: " + stringID
                            + " in chunkID: " + chunkID),
                            DEBUG_INFO);
                }
                break;
            }

            if (chunkID == stringCounts.length - 1) {
                chunkID = -1;
                break;
            }

        }

        if (SDKConfig.getDebugEnabled()) {
            if (chunkID == -1) {
                logMessage(
                        (debugPrefix + "getString::failed to get the chunkID for stringID: " + stringID),
                        DEBUG_ERROR);
            } else if (chunkID == 0) {
                logMessage(
                        (debugPrefix + "getString::use getHeaderString(int,int,SDKString) to load stringID: " + stringID),
                        DEBUG_ERROR);
            }

        }

        // Subtracting the first id of the chunk gives the index into the group's offset table.
        int chunkOffset = stringID - (firstStringID - stringCounts[chunkID]);
        groupID = chunkGroups[chunkID];

        if (SDKConfig.getDebugEnabled()) {
            logMessage(
                    (debugPrefix + "getString::calculated first stringID for this chunk as: " + (firstStringID - stringCounts[chunkID])),
                    DEBUG_INFO);
            logMessage((debugPrefix + "getString::chunkOffset: " + chunkOffset),
                    DEBUG_INFO);
            logMessage((debugPrefix + "getString::groupID: " + groupID),
                    DEBUG_INFO);
            if (chunkStringData[groupID] == null) {
                logMessage(
                        (debugPrefix + "getString::first load chunkID: " + chunkID + " before you can get stringID: " + stringID),
                        DEBUG_ERROR);
            }

        }

        if (str == null) {
            str = new SDKString();
        }
        str.data = chunkStringData[groupID];
        // Offsets are byte positions in the group buffer and are masked so values above 32767 stay
        // positive.
        str.offset = chunkStringOffsets[groupID][chunkOffset] & 0xFFFF;
        str.count = (short) ((chunkStringOffsets[groupID][chunkOffset + 1] & 0xFFFF) - (chunkStringOffsets[groupID][chunkOffset] & 0xFFFF));
        byte encoding = languageEncodings[currentLanguage];
        // Either flag bit makes the chunk UTF-16BE whatever the language's encoding.
        if ((chunkFlags[chunkID] & 0xC0) != 0) {
            encoding = SDKString.CHAR_ENCODING_UTF16BE;
        }
        if (encoding == SDKString.CHAR_ENCODING_UTF16BE) {
            // wide string: two bytes per character
            str.count >>= 1;
        }
        str.flags = encoding;

        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "getString::string.toString(): " + str.toString()),
                    DEBUG_INFO);
            logMessage((debugPrefix + "getString::string.off: " + str.offset),
                    DEBUG_INFO);
            logMessage((debugPrefix + "getString::string.len: " + str.count),
                    DEBUG_INFO);
            logMessage((debugPrefix + "getString::string.encoding: " + str.flags),
                    DEBUG_INFO);
        }
        return (str);

    }

    public static int getStringSize(SDKString string) {
        return getSubStringSize(string, 0, string.length());
    }

    /**
     * A Paint font measures the substring of str.toString(); bitmap fonts add each unit's advance,
     * so missing glyphs count as spaces and soft hyphens are counted too. Returns 0 when no font
     * support is enabled.
     */
    public static int getSubStringSize(SDKString str, int of, int l) {
        int width = 0;
        if (font == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "getSubStringSize::no font loaded, use setFont(Object)"),
                        DEBUG_ERROR);
            }
        }
        if (((fontMetrics[10] & 0x04) != 0)
                && (SDKConfig.getSystemFontSupport())) {
            width = (int) (((Paint) font).measureText(str.toString(), of, of + l));
        } else if ((SDKConfig.getBitmapFontSupport())
                || (SDKConfig.getRectangleFontSupport())) {
            int encoding = str.getEncoding();
            for (int i = of; i < of + l; i++) {
                width += charAdvance(findGlyph(str.unitAt(i), encoding));
            }
        }

        return (width);
    }

    /**
     * True only while the group has data and its recorded occupant is this chunk.
     */
    public static boolean isLoadedStringsChunk(int chunkID) {
        int groupID = chunkGroups[chunkID];
        if (chunkStringData[groupID] == null) {
            return false;
        }

        return (loadedChunkIds[groupID] == chunkID);
    }

    /**
     * Reports true when the virtual record has no entry. If selectRecord throws, recordFound keeps
     * whatever it held then, and its first step sets it to true.
     */
    public static boolean isRecordEmpty(int recordID) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "isRecordEmpty::checking virtualId: " + recordID), DEBUG_INFO);
        }
        try {
            selectRecord(recordID, false);
            database.close();
        } catch (Exception e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "isRecordEmpty::Exception, e.msg: " + e.getMessage()),
                        DEBUG_ERROR);

            }
        }
        return !recordFound;
    }

    /**
     * The slot value -1 goes into the eighth place; setFont reads fields by position, so this
     * order must match it.
     */
    public static Object loadFont(SDKImage image, byte[] data) {
        Object[] chunkFields = parseFontChunk(data);
        return new Object[] { image, chunkFields[0], chunkFields[1],
                chunkFields[2], chunkFields[3], chunkFields[4],
                chunkFields[5], new Integer(-1) };

    }

    /**
     * Returns a copy of the entry's data bytes after its three-byte header, or null when the
     * record is absent or the database fails.
     */
    public static byte[] loadRecord(int recordID) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "loadRecord::loading virtualId: " + recordID), DEBUG_INFO);
        }
        int size;
        byte[] rec = null;

        try {
            selectRecord(recordID, false);

            if (recordFound) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "loadRecord::record found at physical ID: " + physicalRecordId), DEBUG_INFO);
                }
                size = ((recordData[recordOffset + 1] & 0xff) << 8) | (recordData[recordOffset + 2] & 0xff);
                rec = new byte[size];
                System.arraycopy(recordData, recordOffset + 3, rec, 0, size);
                database.close();
                return rec;
            }
            database.close();
            if (SDKConfig.getDebugEnabled()) {
                logMessage(debugPrefix + "loadRecord::record not found.", DEBUG_INFO);
            }

        } catch (Exception e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(debugPrefix + "loadRecord::Exception, e.msg: " + e.getMessage(), DEBUG_ERROR);
            }

        }
        return null;
    }

    /**
     * Reads a chunk's offset table and string bytes into its group's buffers and returns the
     * chunk's string count. A chunk already in place is skipped unless setCurrentLanguage is
     * reloading. Chunks flagged 0x40 always come from language 0's asset.
     */
    public static int loadStringsChunk(int chunkID) {
        if (SDKConfig.getDebugEnabled()) {
            if (currentLanguage == -1) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::language must be selected first!"),
                        DEBUG_ERROR);
            }
            if ((chunkID < 1) || (chunkID >= chunkGroups.length)) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::chunkID '" + chunkID + "' is out of bounds, valid range is [1," + chunkGroups.length + "] inclusive"),
                        DEBUG_ERROR);
            }
            if (activity == null) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::midlet is null, use setMidlet(MIDlet)"),
                        DEBUG_ERROR);
            }
        }
        if (isLoadedStringsChunk(chunkID) && !reloadingLanguage) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::chunkID: " + chunkID + " already loaded, it won't be loaded again"),
                        DEBUG_WARNING);
            }

            return stringCounts[chunkID];
        }

        try {

            int i1, i, offset;
            InputStream stream = null;
            byte resIndex;

            if ((chunkFlags[chunkID] & 0x40) == 0) {
                resIndex = currentLanguage;
            } else {
                resIndex = 0x00;
            }
            if (chunkConfig == 0) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadStringsChunk::chunkID: " + chunkID + " is being loaded using CHUNK_CONFIG_CONCAT for resIndex: " + resIndex),
                            DEBUG_INFO);
                }
                // In the combined asset each chunk is stored as its count+1 offsets then its data.
                // Chunks before this one are skipped: those of the same language, plus shared
                // chunks when this is language 0's asset. Chunk 1 with 4 strings and 100 bytes
                // skips 100+10 = 110 bytes.
                stream = activity.getAssets().open(
                        ("t_" + languageCodes[resIndex]));

                for (i1 = 1; i1 < chunkID; i1++) {
                    if (((chunkFlags[i1] & 0x40) == 0) || resIndex == 0x00) {

                        offset = (chunkSizes[resIndex][i1] & 0xffff) + ((stringCounts[i1] + 1) << 1);
                        skipNative(stream, offset);
                    }
                }

            } else if (chunkConfig == 1) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadStringsChunk::chunkID: " + chunkID + " is being loaded using CHUNK_CONFIG_SEPARATE for resIndex: " + resIndex),
                            DEBUG_INFO);
                }
                stream = activity.getAssets().open(
                        ("t_" + languageCodes[resIndex]) + chunkID);

            } else if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::illegal value of chunk config: " + chunkConfig),
                        DEBUG_ERROR);
            }
            int readByte;
            byte groupID = chunkGroups[chunkID];
            // Buffers are sized to the group maximum once and reused by every chunk later loaded
            // into the group.
            if (chunkStringOffsets[groupID] == null) {
                chunkStringOffsets[groupID] = new short[groupMaxOffsetCounts[groupID]];

                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadStringsChunk::allocating _chunkStringOffsets[" + groupID + "] to be of size: " + groupMaxOffsetCounts[groupID]),
                            DEBUG_INFO);
                }

            }
            // count+1 offsets are read; the last one marks the end of the last string.
            for (i = 0x00; i < (stringCounts[chunkID] + 1); i++) {
                readByte = stream.read();
                offsetBuffer[0] = (byte) readByte;
                readByte = stream.read();
                offsetBuffer[1] = (byte) readByte;
                chunkStringOffsets[groupID][i] = readShort(offsetBuffer, 0);

                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadStringsChunk::_chunkStringOffsets[" + groupID + "][" + (i) + "]: " + (chunkStringOffsets[groupID][i] & 0xffff)),
                            DEBUG_INFO);
                }

            }

            if (chunkStringData[groupID] == null) {
                chunkStringData[groupID] = new byte[groupMaxSizes[groupID] & 0xffff];

                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadStringsChunk::allocating _chunkStringData[" + groupID + "] to be of size: " + (groupMaxSizes[groupID] & 0xffff)),
                            DEBUG_INFO);
                }

            }

            // A read may return fewer bytes than asked for, so it is repeated until the chunk is in.
            int chunkSize = chunkSizes[resIndex][chunkID] & 0xffff;
            i = 0;
            while (i < chunkSize && (readByte = readBytesNative(stream, chunkStringData[groupID], i, chunkSize - i)) > 0) {
                i += readByte;
            }
            loadedChunkIds[groupID] = (byte) chunkID;
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadStringsChunk::_groupMap[" + groupID + "]: " + chunkID),
                        DEBUG_INFO);
            }

            stream.close();
        } catch (IOException e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadStringsChunk::IOException, e.msg: " + e.getMessage()),
                        DEBUG_ERROR);
            }
        }
        return (stringCounts[chunkID]);
    }

    /**
     * Parses the text header: format byte 1, chunk config, a three-byte encoding mask, header
     * string count, language, group and chunk counts, then per language a five-byte code,
     * encoding, font byte and the header offsets, then header string data, then per chunk a flags
     * and group byte, a string count and a size per language. Returns the language count, or 0
     * when the activity is not set or the format differs.
     */
    public static int loadTextHeader(byte[] data) {
        int offset = 0, nl = 0;
        if (activity == null) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadTextHeader::the MIDlet must be set first, use setMidlet(MIDlet)"),
                        DEBUG_ERROR);
            }
            return 0;
        }

        byte formatByte = data[offset++];
        if (formatByte != 0x01) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadTextHeader::unsupported text header format:" + formatByte),
                        DEBUG_ERROR);
            }
            return 0;
        }

        chunkConfig = data[offset++];

        textEncodings = ((data[offset++] & 0xff) << 16) | ((data[offset++] & 0xff) << 8) | (data[offset++] & 0xff);

        short numHeaderStrings = readShort(data, offset);
        offset += 2;
        byte numLangs = data[offset++];
        byte numGroups = data[offset++];
        byte numChunks = data[offset++];
        // Index 0 of the chunk arrays is the header, so they hold one more than the chunk count;
        // storage likewise keeps slot 0 for the header.
        int numStorageChunks = numGroups + 1, numActualChunks = numChunks
                + 1;

        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "loadTextHeader::_chunkConfig = " + chunkConfig),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::_textEncodings = " + textEncodings),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numHeaderStrings = " + numHeaderStrings),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numLangs = " + numLangs),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numGroups = " + numGroups),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numChunks = " + numChunks),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numStorageChunks = " + numStorageChunks),
                    DEBUG_INFO);
            logMessage((debugPrefix + "loadTextHeader::numActualChunks = " + numActualChunks),
                    DEBUG_INFO);

        }

        languageEncodings = new byte[numLangs];
        languageCodes = new String[numLangs];
        languageFontDifferentiators = new byte[numLangs];

        stringCounts = new short[numActualChunks];
        chunkFlags = new byte[numActualChunks];
        chunkGroups = new byte[numActualChunks];
        chunkSizes = new short[numLangs][numActualChunks];
        groupMaxSizes = new short[numActualChunks];
        groupMaxOffsetCounts = new short[numActualChunks];
        loadedChunkIds = new byte[numActualChunks];
        chunkStringData = new byte[numStorageChunks][];
        chunkStringOffsets = new short[numStorageChunks][];

        stringCounts[0] = numHeaderStrings;
        // Each language's header block holds count+1 offsets, including the end offset.
        nl = numHeaderStrings + 1;

        for (int i = 0x00; i < numLangs; i++) {
            languageCodes[i] = new String(data, offset, 5).trim();
            offset += 5;
            languageEncodings[i] = data[offset++];
            languageFontDifferentiators[i] = data[offset++];

            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadTextHeader::_languageISOCodes[" + i + "]: "
                        + languageCodes[i]), DEBUG_INFO);
                logMessage((debugPrefix + "loadTextHeader::_languageEncodings[" + i + "]: "
                        + languageEncodings[i]), DEBUG_INFO);
                logMessage((debugPrefix + "loadTextHeader::_languageFontDifferentiator[" + i
                        + "]: " + languageFontDifferentiators[i]), DEBUG_INFO);
            }

            if (numHeaderStrings > 0) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "loadTextHeader::reading header string offsets for lang: " + i),
                            DEBUG_INFO);
                }
                if (chunkStringOffsets[0] == null) {
                    chunkStringOffsets[0] = new short[nl
                            * languageCodes.length];
                }

                for (int j = 0x00; j < nl; j++) {
                    chunkStringOffsets[0][(i * nl) + j] = readShort(
                            data, offset);
                    if (SDKConfig.getDebugEnabled()) {
                        logMessage(
                                (debugPrefix + "loadTextHeader::_chunkStringOffsets[HEADER_CHUNK_INDEX][" + ((i * nl) + j) + "]: " + (chunkStringOffsets[0][(i * nl) + j] & 0xffff)),
                                DEBUG_INFO);
                    }
                    offset += 2;
                }
            }

        }

        if (numHeaderStrings > 0) {
            // Offsets of all languages point into one data block, so the last offset of the last
            // language is its length. With 2 languages and 3 header strings that is entry 7.
            int headerChunkLen = chunkStringOffsets[0][(nl
                    * languageCodes.length) - 1];
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadTextHeader::headerChunkLen = " + headerChunkLen),
                        DEBUG_INFO);
            }
            chunkStringData[0] = new byte[headerChunkLen];
            System.arraycopy(data, offset, chunkStringData[0],
                    0x00, headerChunkLen);
            offset += headerChunkLen;
        } else {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "loadTextHeader::skipping allocation and reading of header string offsets and data because numHeaderStrings == 0"),
                        DEBUG_INFO);
            }
        }

        for (int i = 1; i < numActualChunks; i++) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadTextHeader::reading data for chunk: " + i),
                        DEBUG_INFO);
            }
            chunkFlags[i] = (byte) (data[offset] & 0xC0);
            chunkGroups[i] = (byte) (data[offset++] & 0x3F);
            stringCounts[i] = readShort(data, offset);
            offset += 2;
            // Group maxima are grown here so loadStringsChunk can allocate once per group.
            if ((stringCounts[i] + 1) > groupMaxOffsetCounts[chunkGroups[i]]) {
                groupMaxOffsetCounts[chunkGroups[i]] = (short) (stringCounts[i] + 1);

                if (SDKConfig.getDebugEnabled()) {
                    logMessage(
                            (debugPrefix + "loadTextHeader::setting _groupMaxNumOffsets[" + chunkGroups[i] + "]: " + groupMaxOffsetCounts[chunkGroups[i]]),
                            DEBUG_INFO);
                }

            }

            if (SDKConfig.getDebugEnabled()) {
                logMessage((debugPrefix + "loadTextHeader::_chunkFlags[" + i + "]: "
                        + chunkFlags[i]), DEBUG_INFO);
                logMessage(
                        (debugPrefix + "loadTextHeader::_chunkGroup[" + i + "]: "
                                + chunkGroups[i]),
                        DEBUG_INFO);
                logMessage(
                        (debugPrefix + "loadTextHeader:: _numStringsPerChunk[" + i + "]: "
                                + stringCounts[i]),
                        DEBUG_INFO);
            }
            for (int j = 0; j < numLangs; j++) {
                chunkSizes[j][i] = readShort(data, offset);
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "loadTextHeader::chunkSize[" + (j) + "]["
                            + (i) + "]: " + (chunkSizes[j][i] & 0xffff)),
                            DEBUG_INFO);
                }
                if ((chunkSizes[j][i] & 0xffff) > (groupMaxSizes[chunkGroups[i]] & 0xffff)) {
                    groupMaxSizes[chunkGroups[i]] = chunkSizes[j][i];

                    if (SDKConfig.getDebugEnabled()) {
                        logMessage(
                                (debugPrefix + "loadTextHeader::setting _groupMaxSize[" + chunkGroups[i] + "]: " + (groupMaxSizes[chunkGroups[i]] & 0xffff)),
                                DEBUG_INFO);
                    }

                }
                offset += 2;
            }

        }

        // Encodings 0 and 1 have no table in the charmap asset.
        if (languageEncodings[currentLanguage] > 0x01) {
            loadCharMap(languageEncodings[currentLanguage]);
        }
        return numLangs;
    }

    public static int readBytesNative(InputStream stream, byte[] data,
            int offset, int length) throws IOException {
        return stream.read(data, offset, length);
    }

    /**
     * Removes the record's entry by moving the entries after it over it and writing the shorter
     * blob. In a 20-byte blob, an entry at 5 with 4 data bytes frees 7 bytes: bytes 12-19 move to
     * 5 and 13 bytes are written.
     */
    public static void removeRecord(int record) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "removeRecord::removing virtualId: " + record), DEBUG_INFO);
        }
        int size;

        try {
            selectRecord(record, false);

            if (recordFound) {
                size = ((recordData[recordOffset + 1] & 0xff) << 8) | (recordData[recordOffset + 2] & 0xff);

                System.arraycopy(recordData, recordOffset + 3 + size, recordData, recordOffset, recordData.length - (recordOffset + size + 3));
                updateRecord(physicalRecordId, recordData, 0, recordData.length - (size + 3));
            }
            database.close();
            if (SDKConfig.getDebugEnabled()) {
                logMessage(debugPrefix + "removeRecord::record not found.", DEBUG_INFO);
            }

        } catch (Exception e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(debugPrefix + "removeRecord::Exception, e.msg: " + e.getMessage(), DEBUG_ERROR);
            }

        }
    }

    /**
     * Stores data under the virtual id, creating rows as needed. A row with no blob gets a new
     * one-entry blob; an entry of the same size is overwritten in place; a larger old entry is
     * shrunk and the tail moved left; otherwise a new blob is built with the entry grown or
     * appended.
     */
    public static void saveRecord(int record, byte[] data) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage((debugPrefix + "saveRecord::saving '" + data.length
                    + "' bytes to virtualId: " + record),
                    DEBUG_INFO);
        }
        int size;
        try {
            selectRecord(record, true);
            if (recordData == null) {
                if (SDKConfig.getDebugEnabled()) {
                    if ((data.length + 3) > database.getMaximumSize()) {
                        logMessage(
                                (debugPrefix + "saveRecord::Not enough free space to create the new record!"),
                                DEBUG_ERROR);
                    } else {
                        logMessage(
                                (debugPrefix + "saveRecord::creating physical record " + physicalRecordId),
                                DEBUG_INFO);
                    }

                }
                recordData = new byte[data.length + 3];
                recordData[0] = (byte) recordGroup;
                recordData[1] = (byte) (data.length >> 8);
                recordData[2] = (byte) data.length;
                System.arraycopy(data, 0, recordData, 3, data.length);
                updateRecord(physicalRecordId, recordData, 0, recordData.length);
            } else {
                if (recordOffset < recordData.length) {
                    size = ((recordData[recordOffset + 1] & 0xff) << 8) | (recordData[recordOffset + 2] & 0xff);
                } else {
                    size = 0;
                }
                if (size == data.length) {
                    if (SDKConfig.getDebugEnabled()) {
                        logMessage(
                                (debugPrefix + "saveRecord::old record has the same size as new record. Overwriting..."),
                                DEBUG_INFO);
                    }
                    recordOffset += 3;
                    System.arraycopy(data, 0, recordData, recordOffset, data.length);
                    updateRecord(physicalRecordId, recordData, 0, recordData.length);
                } else if (size > data.length) {
                    if (SDKConfig.getDebugEnabled()) {
                        logMessage(
                                debugPrefix + "saveRecord::new records is smaller than old record.",
                                DEBUG_INFO);
                    }
                    // Old size 10, new 6 at offset 0 in a 20-byte blob: data goes to 3..8, the
                    // tail from 13 moves to 9, and 20-10+6 = 16 bytes are written.
                    recordOffset++;
                    recordData[recordOffset++] = (byte) (data.length >> 8);
                    recordData[recordOffset++] = (byte) data.length;
                    System.arraycopy(data, 0, recordData, recordOffset, data.length);
                    System.arraycopy(recordData, recordOffset + size, recordData, recordOffset + data.length, recordData.length - recordOffset - size);
                    updateRecord(physicalRecordId, recordData, 0, recordData.length - size + data.length);
                } else {
                    if (SDKConfig.getDebugEnabled()) {
                        if (size == 0) {
                            logMessage(
                                    (debugPrefix + "saveRecord::The physical records exists, but the virtual record does not. Creating..."),
                                    DEBUG_INFO);
                        } else {
                            logMessage(
                                    (debugPrefix + "saveRecord::The virtual record exists but it's smaller than the new one. Growing the record..."),
                                    DEBUG_INFO);
                        }

                    }
                    // An absent entry (size 0, offset at the blob end) also needs its three header
                    // bytes; an existing one keeps its header.
                    int newSize = (recordData.length + data.length - size);
                    if (size == 0) {
                        newSize += 3;
                    }
                    if ((SDKConfig.getDebugEnabled())
                            && ((newSize - recordData.length) > database.getMaximumSize())) {
                        logMessage(
                                (debugPrefix + "saveRecord::Not enough free space to create the new record!"),
                                DEBUG_ERROR);
                    }
                    byte[] newData = new byte[newSize];
                    System.arraycopy(recordData, 0, newData, 0, recordOffset);
                    newData[recordOffset++] = (byte) recordGroup;
                    newData[recordOffset++] = (byte) (data.length >> 8);
                    newData[recordOffset++] = (byte) data.length;
                    System.arraycopy(data, 0, newData, recordOffset, data.length);
                    if (size != 0) {
                        System.arraycopy(recordData, recordOffset + size, newData, recordOffset + data.length, recordData.length - (size + recordOffset));
                    }
                    updateRecord(physicalRecordId, newData, 0, newData.length);
                }
            }
            database.close();

        } catch (Exception e) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(debugPrefix + "saveRecord::Exception, e.msg: " + e.getMessage(), DEBUG_ERROR);
            }
        }
    }

    /**
     * Stored as a byte and read back unsigned, so -1 becomes 255.
     */
    public static void setCharSpacing(int spacing) {
        fontMetrics[6] = (byte) spacing;
    }

    /**
     * Switches language and, on a change, reloads every loaded chunk that is read per language and
     * loads the new charmap when the encoding changes to one above 1. An invalid index leaves the
     * language as it was and returns false.
     */
    public static boolean setCurrentLanguage(int index) {
        int oldLang = currentLanguage;
        if ((languageCodes != null) && (index >= 0x00)
                && (index < languageCodes.length)) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "setCurrentLanguage::setting _langIndex: " + index),
                        DEBUG_INFO);
            }
            currentLanguage = (byte) index;
        } else if (SDKConfig.getDebugEnabled()) {
            logMessage(
                    (debugPrefix + "setCurrentLanguage::invalid index: " + index),
                    DEBUG_ERROR);

        }
        if (currentLanguage != oldLang) {
            // Lets loadStringsChunk re-read chunks isLoadedStringsChunk already reports as loaded.
            reloadingLanguage = true;
            for (int i = 1; i < chunkGroups.length; i++) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "setCurrentLanguage::checking storage for chunkID: " + i + " ,groupID: " + chunkGroups[i]), DEBUG_INFO);
                }
                // Only the current occupant of each group is reloaded; shared chunks (flag 0x40)
                // read the same data for every language.
                if (isLoadedStringsChunk(i)) {
                    if ((chunkFlags[i] & 0x40) == 0) {
                        loadStringsChunk(i);
                    }
                }
            }
            reloadingLanguage = false;

            if (languageEncodings[currentLanguage] != languageEncodings[oldLang]) {
                if (languageEncodings[currentLanguage] > 0x01) {
                    loadCharMap(languageEncodings[currentLanguage]);
                }
            }
        }
        return currentLanguage == index;
    }

    /**
     * Clears all font fields, then fills them from obj: a Paint gets made-up metrics (text
     * direction 1, line direction 2, flag 4), and an eight-slot array from loadFont supplies its
     * parts. font is set to obj even when no matching font support is enabled.
     */
    public static void setFont(Object obj) {
        font = null;
        fontMetrics = null;
        fontImage = null;
        glyphCharCodes = null;
        charToGlyphIndex = null;
        glyphOffsets = null;
        glyphData = null;
        fontColorPalette = null;
        if (obj != null) {
            if ((obj instanceof Paint) && (SDKConfig.getSystemFontSupport())) {
                fontMetrics = new byte[12];
                fontMetrics[0x00] = 1;
                fontMetrics[0x01] = 2;
                fontMetrics[7] = 0;
                fontMetrics[8] = 1;
                fontMetrics[9] = 2;
                // flag 4 marks a system font
                fontMetrics[10] = 0x04;
                if (graphics != null) {
                    setGraphicsPaint(graphics, obj);
                }
            } else {
                if ((SDKConfig.getBitmapFontSupport()) || (SDKConfig.getRectangleFontSupport())) {

                    fontMetrics = (byte[]) ((Object[]) obj)[1];
                    fontImage = ((Object[]) obj)[0];
                    fontSlot = (Integer) ((Object[]) obj)[7];
                    glyphCharCodes = (short[]) ((Object[]) obj)[2];
                    charToGlyphIndex = (short[]) ((Object[]) obj)[3];
                    glyphOffsets = (short[]) ((Object[]) obj)[4];
                    glyphData = (byte[]) ((Object[]) obj)[5];
                    fontColorPalette = (int[]) ((Object[]) obj)[6];
                    // The char table belongs to the font object, so rebuilding it for the current
                    // encoding changes that shared array.
                    if ((languageEncodings != null)
                            && ((fontMetrics[11]) != languageEncodings[currentLanguage])) {
                        if (languageEncodings[currentLanguage] > 0x01) {
                            refreshISOOffsets();
                        }
                    }
                }
            }
        }
        font = obj;
        return;
    }

    /**
     * Parses a new chunk but keeps the current image and slot, and installs the result through
     * setFont.
     */
    public static Object setFontChunk(byte[] data) {
        font = null;
        fontMetrics = null;
        glyphCharCodes = null;
        charToGlyphIndex = null;
        glyphOffsets = null;
        glyphData = null;
        fontColorPalette = null;
        Object[] chunkFields = parseFontChunk(data);
        setFont(new Object[] { fontImage, chunkFields[0], chunkFields[1],
                chunkFields[2], chunkFields[3], chunkFields[4],
                chunkFields[5], new Integer(fontSlot) });
        return (font);
    }

    /**
     * Builds a font object from a new image and the current glyph tables and sets it as font
     * directly, without setFont.
     */
    public static Object setFontImage(SDKImage image) {
        font = null;
        fontImage = image;
        fontSlot = -1;
        font = new Object[] { fontImage, fontMetrics, glyphCharCodes,
                charToGlyphIndex, glyphOffsets, glyphData, fontColorPalette,
                new Integer(fontSlot) };
        return (font);
    }

    /**
     * A Paint font has to be pushed into each new graphics object, because drawText uses the
     * graphics paint.
     */
    public static void setGraphics(SDKGraphics g) {
        graphics = g;
        if ((font != null) && ((fontMetrics[10] & 0x04) != 0)
                && (SDKConfig.getSystemFontSupport())) {
            setGraphicsPaint(graphics, font);
        }
    }

    /**
     * Clamps leading so the line size is never below 0: ascent 10, descent 3 and leading -20
     * become leading -13 and line size 0.
     */
    public static void setLeadingSpacing(int leading) {
        if ((((fontMetrics[3]) & 0xFF)
                + ((fontMetrics[4]) & 0xFF)
                + leading) < 0) {
            if (SDKConfig.getDebugEnabled()) {
                logMessage(
                        (debugPrefix + "setLeadingSpacing::negative magnitude of leading exceeds ASCENT+DESCENT, adjusting so that lineSize is 0, leading specified: " + leading),
                        DEBUG_WARNING);
            }
            // line size becomes 0
            leading = -(((fontMetrics[3]) & 0xFF) + ((fontMetrics[4]) & 0xFF));
        }
        fontMetrics[2] = (byte) leading;
        return;
    }

    public static void setSpaceSpacing(int spacing) {
        fontMetrics[5] = (byte) spacing;
    }

    /**
     * Rotates the one-hot direction nibbles (1, 2, 4, 8) by shift counts taken from the transform
     * bits and stores the transform for drawRegion. Transform 5 gives textShift 1 and lineShift 1,
     * so text direction 1 becomes 2 and line direction 2 becomes 4.
     */
    public static void setTransform(int transform) {
        if (SDKConfig.getDebugEnabled()) {
            logMessage(
                    (debugPrefix + "setTransform::setting Font transform: " + transform),
                    DEBUG_INFO);
        }
        byte textShift = (byte) ((transform & 2) + (transform >> 2 & 0x1));
        byte lineShift = (byte) ((((transform >> 2) ^ (transform & 0x01)) << 1) + (transform >> 2 & 0x1));

        byte shiftedTextDir = (byte) (fontMetrics[0] << textShift);
        // Folding the high nibble back onto the low one makes the shift a 4-bit rotation: 8
        // shifted by 1 is 16, which folds to 1.
        fontMetrics[8] = (byte) (shiftedTextDir >> 4 | shiftedTextDir & 0x0f);

        byte shiftedLineDir = (byte) (fontMetrics[1] << lineShift);
        fontMetrics[9] = (byte) (shiftedLineDir >> 4 | shiftedLineDir & 0x0f);

        fontMetrics[7] = (byte) (transform);

        if (SDKConfig.getDebugEnabled()) {
            logMessage(
                    (debugPrefix + "setTransform::transformed text dir: "
                            + fontMetrics[0]
                            + " to text dir: "
                            + fontMetrics[8]),
                    DEBUG_INFO);

            logMessage(
                    (debugPrefix + "setTransform::transformed line dir: "
                            + fontMetrics[1]
                            + " to line dir: "
                            + fontMetrics[9]),
                    DEBUG_INFO);

        }
    }

    /**
     * InputStream.skip may skip fewer bytes than asked; the count it returns is passed through.
     */
    public static long skipNative(InputStream stream, long size)
            throws IOException {
        return stream.skip(size);
    }

    public static short[] wrapString(SDKString string, short[] offsets,
            int width, short lineBreakChar) {
        return wrapSubString(string, 0, string.length(), offsets, width,
                lineBreakChar);
    }

    /**
     * Breaks text into lines no wider than width. Result: [0] line count, [1..count] line starts,
     * [count+1] end offset, [count+2] lineBreakChar. Unbroken text of 20 units from 0 gives
     * {1, 0, 20, trailing}. A caller-given array is never grown; with null a shared buffer is used
     * and a trimmed copy returned.
     */
    public static short[] wrapSubString(SDKString str, int of, int l,
            short[] offsets, int width, short lineBreakChar) {
        // Logs when no font is set; the width code below reads fontMetrics either way.
        if ((font == null) && SDKConfig.getDebugEnabled()) {
            logMessage(debugPrefix + "wrapSubString ::Font is null, use setFont(Object)", DEBUG_ERROR);
        }
        boolean returnNewArray = false;
        if (offsets == null) {
            if (wrapOffsets == null) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "wrapSubString ::allocating initial _wrapOffsets[] with size: " + 50), DEBUG_INFO);
                }
                wrapOffsets = new short[50];
            }
            offsets = wrapOffsets;
            returnNewArray = true;
        }

        int enc = str.getEncoding();
        int lastSpaceOffset = -1;
        // Entry 1 is the start of the first line; ostp is the next free entry.
        offsets[0x01] = (short) of;
        int lineWidth = 0;
        int ostp = 0x02;
        int wordWidth = 0;
        short character;
        for (int i = of; i < of + l; i++) {
            character = str.unitAt(i);
            short[] currentOffsets;
            // Keeps room for a break plus the end offset and the break character; only the shared
            // buffer grows, and a caller's array is used as it is.
            if (((ostp + 3) >= offsets.length) && (returnNewArray)) {
                if (SDKConfig.getDebugEnabled()) {
                    logMessage((debugPrefix + "wrapSubString ::_wrapOffsets[] is growing to size: " + (offsets.length + 50)),
                            DEBUG_INFO);
                }
                wrapOffsets = new short[offsets.length + 50];
                System.arraycopy(offsets, 0x00, wrapOffsets, 0x00, offsets.length);
                currentOffsets = wrapOffsets;
            } else {
                currentOffsets = offsets;
            }
            // The break character ends the line, and the next line starts after it.
            if (character == lineBreakChar) {
                currentOffsets[ostp++] = (short) (i + 0x01);
                wordWidth = 0;
                lineWidth = 0;
                lastSpaceOffset = -1;
            } else {
                int adv = 0;
                if (((fontMetrics[10] & 0x04) != 0) && (SDKConfig.getSystemFontSupport())) {
                    adv = (int) (((Paint) font).measureText(new char[] { str.charAt(i) }, 0x00, 0x01));
                } else if ((SDKConfig.getBitmapFontSupport()) || (SDKConfig.getRectangleFontSupport())) {
                    adv = charAdvance(findGlyph(character, enc));
                }

                // lineWidth is the width of the current line, wordWidth the width since the last
                // space or soft hyphen. With width 30, advance 10 and "ab cd": the space fits at
                // 30, "c" would reach 40, so a line starts at 3, giving {2, 0, 3, 5, break}.
                int newLineWidth = lineWidth + adv;
                lineWidth = wordWidth + adv;
                if (newLineWidth > width) {
                    if (lastSpaceOffset == -1) {
                        // no break position on this line, break before this character
                        currentOffsets[ostp++] = (short) i;
                        // The new line starts with only this character's width.
                        lineWidth = adv;
                    } else {
                        // break after the last space or soft hyphen
                        lastSpaceOffset++;
                        currentOffsets[ostp++] = (short) lastSpaceOffset;
                        // If the overflowing character is itself a space or soft hyphen, it
                        // becomes the next break position.
                        if ((character != 0x20) && (character != 0xAD)) {
                            lastSpaceOffset = -1;
                        } else {
                            lastSpaceOffset = i;
                        }
                    }
                    wordWidth = 0;
                } else if ((character != 0x20) && (character != 0xAD)) {
                    wordWidth = lineWidth;
                    lineWidth = newLineWidth;
                } else {
                    // A space or soft hyphen is a break position and starts a new word.
                    wordWidth = 0;
                    lineWidth = newLineWidth;
                    lastSpaceOffset = i;
                }
            }
            // After growth the loop goes on in the larger buffer.
            offsets = currentOffsets;
        }
        // Line count is ostp-1, as line starts fill entries 1..ostp-1.
        offsets[0x00] = (short) (ostp - 0x01);
        offsets[ostp] = (short) (of + l);
        offsets[ostp + 0x01] = lineBreakChar;

        if (SDKConfig.getDebugEnabled()) {
            for (int i = 0x00; i <= ostp + 0x01; i++) {
                logMessage(
                        (debugPrefix + "wrapSubString::offsets[" + (i) + "] = " + (offsets[i] & 0xffff)),
                        DEBUG_INFO);
            }
        }

        if (returnNewArray) {
            // Trimmed to count, starts, end and break character, so the shared buffer is not
            // handed out.
            short[] temp = new short[ostp + 0x02];
            System.arraycopy(offsets, 0x00, temp, 0x00, temp.length);
            return (temp);
        } else {
            return (offsets);
        }
    }

    /**
     * Opens the "sdk" database at version 1; every row is one physical record with an
     * autoincrement id and a blob.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String CREATETABLE = "CREATE TABLE sdktable "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data BLOB);";

        DatabaseHelper(Context context) {
            super(context, "sdk", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATETABLE);

        }

        /**
         * A version change drops the table, so all stored records are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS sdktable");
            onCreate(db);
        }

    }

}
