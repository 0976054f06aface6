package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

public class SDKInputStream extends InputStream implements SDKDebug {
    /**
     * Palette id that makes loadImageObjectWithPalette decode the image bytes as stored, without
     * copying in a palette resource.
     */
    public static final int IMAGE_NO_PALETTE = -1;
    private String fileName;
    private InputStream stream;
    /**
     * Data file, byte offset, byte length and locale of this resource, filled from locateResource.
     */
    private int dataFileIndex;
    private int offset;
    private int length;
    private int locale;
    /**
     * Bytes consumed so far, counted from offset; the read methods stop once it reaches length.
     */
    private int position = 0;
    /**
     * 0 selects the default files; 1 to extraLocaleCount select a supplementary locale; only
     * setLocale changes it.
     */
    private static int currentLocale;
    private static String debugPrefix = null;
    private static int dataFileCount;
    /**
     * Highest resource id stored in each data file, so file i holds the ids above
     * lastResourceIds[i-1] up to lastResourceIds[i].
     */
    private static int[] lastResourceIds;
    /**
     * Per data file, the byte size of each locale variant (index 0 is the default); it serves as
     * the end of that file's last resource.
     */
    private static int[][] dataFileSizes;
    /**
     * Width in bytes of every offset and size field in the index.
     */
    private static int bytesPerOffset;
    private static int extraLocaleCount;
    private static int resourceCount;
    /**
     * supplementaryFlags[res][l - 1] is true when resource res has its own data in locale l's
     * files.
     */
    private static boolean[][] supplementaryFlags;
    private static int[] defaultOffsets;
    /**
     * Holds one offset per set flag only, in ascending locale order, so a locale's slot is found
     * by counting set flags before it.
     */
    private static int[][] supplementaryOffsets;
    private static boolean indexLoaded = false;
    /**
     * Single-entry cache: the native stream parked by close(), with its data file, locale and the
     * absolute byte position it was left at.
     */
    private static InputStream cachedStream = null;
    private static int cachedResource = -1;
    private static int cachedOffset = -1;
    private static int cachedLocale = -1;
    // PNG "PLTE" chunk type
    private static final byte[] paletteMarker = new byte[]{80, 76, 84, 69};

    static {
        if (SDKConfig.getDebugEnabled()) {
            debugPrefix = "SDKInputStream::";
        }
    }

    /**
     * Throws IOException when the asset cannot be opened; indexes out of range fail inside
     * locateResource.
     */
    public SDKInputStream(int resourceIndex) throws IOException {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "constructor::new stream requested on resource " + resourceIndex, DEBUG_INFO);
        }
        if (!indexLoaded) {
            loadIndex();
        }
        int[] resourceInfo = locateResource(resourceIndex);
        dataFileIndex = resourceInfo[0];
        offset = resourceInfo[1];
        length = resourceInfo[2];
        locale = resourceInfo[3];
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "constructor::res_dfi: " + dataFileIndex, DEBUG_INFO);
            SDKUtils.logMessage(debugPrefix + "constructor::res_offset: " + offset, DEBUG_INFO);
            SDKUtils.logMessage(debugPrefix + "constructor::res_length: " + length, DEBUG_INFO);
            SDKUtils.logMessage(debugPrefix + "constructor::res_locale: " + locale, DEBUG_INFO);
        }
        // For example data file 2 in the default locale gives "df2_0".
        fileName = "df" + dataFileIndex + "_" + locale;
        // The stream can only move forward, so it is reused only when the new offset is at or past
        // where it stopped; for example parked at 500 with offset 800 it skips 300 bytes. Clearing
        // cachedStream keeps two instances from sharing one native stream.
        if (cachedStream != null && dataFileIndex == cachedResource && cachedLocale == locale && cachedOffset <= offset) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "constructor:: Reusing a native stream on file " + fileName, DEBUG_INFO);
            }
            stream = cachedStream;
            cachedStream = null;
            SDKUtils.skipNative(stream, offset - cachedOffset);
        } else {
            // A stream still parked in the cache stays open here; the next close() closes it
            // before parking this one.
            stream = SDKMIDlet.instance.getAssets().open(fileName);
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "constructor:: Opening a new native stream on file " + fileName, DEBUG_INFO);
            }
            if (offset > 0) {
                SDKUtils.skipNative(stream, offset);
            }
        }
        position = 0;
    }

    /**
     * Byte i goes into bits 8*i and up; for example bytes 0x34 0x12 with byteCount 2 give 0x1234.
     */
    private static int readLittleEndian(InputStream input, int byteCount) throws IOException {
        int bitCount = byteCount << 3;
        int result = 0;
        int shift = 0;
        while (shift < bitCount) {
            result |= (input.read() & 0xFF) << shift;
            shift += 8;
        }
        return result;
    }

    /**
     * Index layout: a version byte, a 2-byte data file count, a 1-byte offset width and a 1-byte
     * extra locale count; then per data file a 2-byte last id, one size per locale and one more
     * offset-width field; then a 2-byte resource count and one record per resource. An IOException
     * is only logged, leaving the tables as far as they were filled.
     */
    private static void loadIndex() {
        InputStream indexStream = null;
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "initLoader::reading the index file", DEBUG_INFO);
            if (indexLoaded) {
                SDKUtils.logMessage(debugPrefix + "initLoader::initLoader called twice!", DEBUG_WARNING);
            }
        }
        try {
            indexStream = SDKMIDlet.instance.getAssets().open("index");
        } catch (IOException ex) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "initLoader::e: " + ex.getMessage(), DEBUG_ERROR);
            }
        }
        if (indexStream == null && SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "initLoader:: cannot read index file (getResourceAsStream on /index returned null)", DEBUG_ERROR);
        }
        try {
            if (SDKConfig.getDebugEnabled()) {
                // The version byte is checked only when debugging is on; otherwise it is read just
                // to advance past it.
                int indexVersion = (byte) readLittleEndian(indexStream, 1);
                if (indexVersion != 0) {
                    SDKUtils.logMessage(debugPrefix + "initLoader:: index version byte does not match the expected value; required version is: 0", DEBUG_ERROR);
                }
            } else {
                readLittleEndian(indexStream, 1);
            }
            dataFileCount = readLittleEndian(indexStream, 2);
            bytesPerOffset = readLittleEndian(indexStream, 1);
            extraLocaleCount = readLittleEndian(indexStream, 1);
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "initLoader::dft::dataFileCount: " + dataFileCount, DEBUG_INFO);
                SDKUtils.logMessage(debugPrefix + "initLoader::dft::bytesPerOffset: " + bytesPerOffset, DEBUG_INFO);
                SDKUtils.logMessage(debugPrefix + "initLoader::dft::extraLocalizationsCount: " + extraLocaleCount, DEBUG_INFO);
            }
            lastResourceIds = new int[dataFileCount];
            dataFileSizes = new int[dataFileCount][extraLocaleCount + 1];
            for (int fileIdx = 0; fileIdx < dataFileCount; fileIdx++) {
                lastResourceIds[fileIdx] = readLittleEndian(indexStream, 2);
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.logMessage(debugPrefix + "initLoader::dft::lastResourceIDs[" + fileIdx + "]: " + lastResourceIds[fileIdx], DEBUG_INFO);
                }
                for (int localeIdx = 0; localeIdx < extraLocaleCount + 1; localeIdx++) {
                    dataFileSizes[fileIdx][localeIdx] = readLittleEndian(indexStream, bytesPerOffset);
                    if (SDKConfig.getDebugEnabled()) {
                        SDKUtils.logMessage(debugPrefix + "initLoader::dft::dataFileSizes[" + fileIdx + "][" + localeIdx + "]: " + dataFileSizes[fileIdx][localeIdx], DEBUG_INFO);
                    }
                }
                // This trailing per-file field is consumed to stay aligned with the layout; its
                // value is not kept.
                readLittleEndian(indexStream, bytesPerOffset);
            }
            resourceCount = readLittleEndian(indexStream, 2);
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "initLoader::ridot::nb_res" + resourceCount, DEBUG_INFO);
            }
            // The locale bitmask is rounded up to whole bytes; for example 10 extra locales give 2
            // bytes and 8 give 1.
            int suppBytes = extraLocaleCount / 8;
            if (extraLocaleCount % 8 > 0) {
                suppBytes++;
            }
            supplementaryFlags = new boolean[resourceCount][extraLocaleCount];
            defaultOffsets = new int[resourceCount];
            supplementaryOffsets = new int[resourceCount][];
            for (int resIdx = 0; resIdx < resourceCount; resIdx++) {
                // Per resource: a bitmask whose bit i marks data for locale i + 1, then the
                // default offset, then one offset per set bit in ascending locale order.
                int suppMask = readLittleEndian(indexStream, suppBytes);
                int suppOffsetCount = 0;
                for (int bitIdx = 0; bitIdx < extraLocaleCount; bitIdx++) {
                    supplementaryFlags[resIdx][bitIdx] = (suppMask & (1 << bitIdx)) != 0;
                    if (supplementaryFlags[resIdx][bitIdx]) {
                        suppOffsetCount++;
                    }
                }
                defaultOffsets[resIdx] = readLittleEndian(indexStream, bytesPerOffset);
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.logMessage(debugPrefix + "initLoader::ridot::default_off[" + resIdx + "]: " + defaultOffsets[resIdx], DEBUG_INFO);
                }
                supplementaryOffsets[resIdx] = new int[suppOffsetCount];
                int offsetIdx = 0;
                for (int i = 0; i < extraLocaleCount; i++) {
                    if (supplementaryFlags[resIdx][i]) {
                        int offsetIdx2 = offsetIdx + 1;
                        supplementaryOffsets[resIdx][offsetIdx] = readLittleEndian(indexStream, bytesPerOffset);
                        if (SDKConfig.getDebugEnabled()) {
                            SDKUtils.logMessage(debugPrefix + "initLoader::ridot::supl_off[" + resIdx + "][" + (offsetIdx2 - 1) + "]: " + supplementaryOffsets[resIdx][offsetIdx2 - 1], DEBUG_INFO);
                        }
                        offsetIdx = offsetIdx2;
                    }
                }
            }
            indexStream.close();
        } catch (IOException ex2) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "initLoader:: cannot read index file: " + ex2.getMessage(), DEBUG_ERROR);
            }
        }
        // Set even after a failed read, so neither the constructor nor setLocale will try loading
        // again.
        indexLoaded = true;
    }

    // Returns {data file index, offset, length, locale} for the resource
    private static int[] locateResource(int resourceIndex) {
        // When the current locale has no data for this resource it falls back to locale 0 and the
        // default offset; otherwise the set flags before the locale are counted, for example flags
        // {true, false, true} with locale 3 give slot 1.
        int resOffset;
        int resLocale = currentLocale;
        int resLength = 0;
        if (resLocale != 0) {
            if (!supplementaryFlags[resourceIndex][resLocale - 1]) {
                resLocale = 0;
                resOffset = defaultOffsets[resourceIndex];
            } else {
                int suppIdx = 0;
                for (int i = 0; i < resLocale - 1; i++) {
                    if (supplementaryFlags[resourceIndex][i]) {
                        suppIdx++;
                    }
                }
                resOffset = supplementaryOffsets[resourceIndex][suppIdx];
            }
        } else {
            resOffset = defaultOffsets[resourceIndex];
        }
        // Finds the first file i2 > 0 whose range (lastResourceIds[i2 - 1], lastResourceIds[i2]]
        // holds the id; with no match df_idx stays 0. For example with last ids {9, 19}, id 12
        // gives file 1 and id 5 gives file 0.
        int df_idx = 0;
        int i2 = 0;
        while (true) {
            if (i2 >= dataFileCount) {
                break;
            }
            if (lastResourceIds[i2] < resourceIndex || i2 <= 0 || lastResourceIds[i2 - 1] >= resourceIndex) {
                i2++;
            } else {
                df_idx = i2;
                break;
            }
        }
        // Length is the start of the next resource stored in the same locale file minus this
        // offset; the last resource of a file runs to that file's size.
        if (resourceIndex != lastResourceIds[df_idx]) {
            int i3 = resourceIndex + 1;
            while (true) {
                if (i3 >= resourceCount) {
                    break;
                }
                // Every resource has a default offset, and since this one is not its file's last,
                // the next id is in the same file.
                if (resLocale == 0) {
                    resLength = defaultOffsets[i3] - resOffset;
                    break;
                }
                // Resources without data in this locale are not in this locale's file, so they are
                // skipped; reaching the file's last id without one means this resource runs to the
                // end of the file.
                if (!supplementaryFlags[i3][resLocale - 1]) {
                    if (i3 == lastResourceIds[df_idx]) {
                        resLength = dataFileSizes[df_idx][resLocale] - resOffset;
                        break;
                    }
                    i3++;
                } else {
                    // Starting at -1 and counting flags through locale index resLocale - 1 gives
                    // the zero-based slot; for example flags {true, true} with locale 2 give 1.
                    int suppIdx2 = -1;
                    for (int i4 = 0; i4 < resLocale; i4++) {
                        if (supplementaryFlags[i3][i4]) {
                            suppIdx2++;
                        }
                    }
                    resLength = supplementaryOffsets[i3][suppIdx2] - resOffset;
                    break;
                }
            }
        } else {
            resLength = dataFileSizes[df_idx][resLocale] - resOffset;
        }
        return new int[]{df_idx, resOffset, resLength, resLocale};
    }

    /**
     * Returns null on any Throwable. The stream is closed only on success, which parks it for
     * reuse.
     */
    public static SDKImage loadImageObject(int resourceIndex) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "loadImageObject:: Image=" + resourceIndex, DEBUG_INFO);
        }
        SDKImage img;
        try {
            SDKInputStream resStream = new SDKInputStream(resourceIndex);
            img = resStream.readImage();
            resStream.close();
        } catch (Throwable ex) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "loadImageObject:: IOException when loading image=" + resourceIndex + "; e.msg: " + ex.getMessage(), DEBUG_ERROR);
            }
            img = null;
        }
        return img;
    }

    /**
     * Single-palette form: the one-element result array is unwrapped.
     */
    public static SDKImage loadImageObjectWithPalette(int resourceIndex, int paletteIndex) {
        return loadImageObjectWithPalette(resourceIndex, new int[]{paletteIndex})[0];
    }

    /**
     * Reads the image bytes once. The first IMAGE_NO_PALETTE entry is decoded first, from the
     * bytes as loaded; then each palette id's resource is copied over imageData and decoded.
     * imageData is changed in place, so each later palette is written over bytes already changed
     * by earlier ones. Returns null on IOException.
     */
    public static final SDKImage[] loadImageObjectWithPalette(int resourceIndex, int[] paletteIndices) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "loadImageObjectWithPalette(int, int[]):: Image=" + resourceIndex, DEBUG_INFO);
            StringBuffer idList = new StringBuffer();
            for (int i = 0; i < paletteIndices.length; i++) {
                idList.append(paletteIndices[i] + " ");
                // Ascending palette ids matter because the constructor reuses the parked stream
                // only when moving forward in the file.
                if (i < paletteIndices.length - 1 && paletteIndices[i] > paletteIndices[i + 1]) {
                    SDKUtils.logMessage(debugPrefix + "loadImageObjectWithPalette(int, int[]):: Palette IDs are not in order. Performance will not be optimal.", DEBUG_WARNING);
                }
            }
            StringBuffer closedList = idList.append(")");
            SDKUtils.logMessage(debugPrefix + "loadImageObjectWithPalette(int, int[])::palResIDs: " + closedList.toString(), DEBUG_INFO);
        }
        SDKImage[] images;
        try {
            SDKInputStream resStream = new SDKInputStream(resourceIndex);
            byte[] imageData = new byte[resStream.getLength()];
            resStream.read(imageData);
            resStream.close();
            images = new SDKImage[paletteIndices.length];
            for (int i = 0; i < images.length; i++) {
                if (paletteIndices[i] == IMAGE_NO_PALETTE) {
                    images[i] = SDKUtils.createImage(imageData, 0, imageData.length);
                    break;
                }
            }
            for (int i = 0; i < images.length; i++) {
                if (paletteIndices[i] != IMAGE_NO_PALETTE) {
                    SDKInputStream paletteStream = new SDKInputStream(paletteIndices[i]);
                    byte[] paletteData = new byte[paletteStream.getLength()];
                    paletteStream.read(paletteData);
                    paletteStream.close();
                    // find the palette chunk and overwrite it, starting at its length field
                    int markerPos;
                    // Scans for the first match of the four marker bytes, stopping at
                    // imageData.length - 4.
                    for (markerPos = 0; markerPos < imageData.length - 4
                            && (imageData[markerPos] != paletteMarker[0] || imageData[markerPos + 1] != paletteMarker[1]
                            || imageData[markerPos + 2] != paletteMarker[2] || imageData[markerPos + 3] != paletteMarker[3]); markerPos++) {
                    }
                    // Steps back over the 4-byte field before the chunk type, so the palette
                    // resource is copied in starting at that field.
                    markerPos -= 4;
                    System.arraycopy(paletteData, 0, imageData, markerPos, paletteData.length);
                    images[i] = SDKUtils.createImage(imageData, 0, imageData.length);
                }
            }
            return images;
        } catch (IOException ex) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "loadImageObjectWithPalette(int, int[]):: IOException, ex.msg: " + ex.getMessage(), DEBUG_ERROR);
            }
            images = null;
        }
        return images;
    }

    /**
     * Copies at most buffer.length - start bytes in one read call; an IOException is only logged
     * and the buffer keeps whatever was written.
     */
    public static void loadResourceAsByteArray(int resourceIndex, byte[] buffer, int start) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray(int, byte[], int):: Res=" + resourceIndex, DEBUG_INFO);
            if (buffer == null) {
                SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray(int, byte[], int):: Buffer is null", DEBUG_ERROR);
            }
            if (start >= buffer.length || start < 0) {
                SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray(int, byte[], int):: Offset is outside the specified array. Buffer size=" + buffer.length + ", offset=" + start, DEBUG_ERROR);
            }
        }
        try {
            SDKInputStream resStream = new SDKInputStream(resourceIndex);
            if (SDKConfig.getDebugEnabled() && resStream.getLength() > buffer.length - start) {
                SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray(int, byte[], int):: The byte array passed as a parameter is not big enough to hold the entire resource starting with the offset specified. Only the first " + (buffer.length - start) + " bytes will be read.", DEBUG_WARNING);
            }
            resStream.read(buffer, start, Math.min(resStream.getLength(), buffer.length - start));
            resStream.close();
        } catch (IOException ex) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray:: IOException when loading resource=" + resourceIndex + "; e.msg: " + ex.getMessage(), DEBUG_ERROR);
            }
        }
    }

    /**
     * Allocates exactly the resource length; returns null on IOException.
     */
    public static byte[] loadResourceAsByteArray(int resourceIndex) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray:: Res=" + resourceIndex, DEBUG_INFO);
        }
        byte[] data;
        try {
            SDKInputStream resStream = new SDKInputStream(resourceIndex);
            data = new byte[resStream.getLength()];
            resStream.read(data);
            resStream.close();
        } catch (IOException ex) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "loadResourceAsByteArray:: IOException when loading resource=" + resourceIndex + "; e.msg: " + ex.getMessage(), DEBUG_ERROR);
            }
            data = null;
        }
        return data;
    }

    /**
     * Closes the parked stream, so the next constructor opens a fresh one.
     */
    public static void purgeCache() {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "purgeCache:: called", DEBUG_INFO);
        }
        if (cachedStream != null) {
            try {
                cachedStream.close();
            } catch (IOException e) {
            }
            cachedStream = null;
        }
    }

    /**
     * Loads the index first so the bound is known. Accepts 0 to extraLocaleCount inclusive, and
     * affects only streams constructed afterwards.
     */
    public static boolean setLocale(int localeIndex) {
        if (!indexLoaded) {
            loadIndex();
        }
        if (localeIndex < 0 || localeIndex > extraLocaleCount) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(debugPrefix + "setLocale::locale_id out of bounds: " + localeIndex, DEBUG_WARNING);
            }
            return false;
        }
        currentLocale = localeIndex;
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "setLocale::setting locale_id: " + localeIndex, DEBUG_INFO);
        }
        return true;
    }

    @Override // java.io.InputStream
    public int available() {
        // Bytes left in this resource, not in the underlying file.
        return length - position;
    }

    /**
     * The native stream is not closed but parked, at absolute position offset + position, so the
     * next constructor can skip forward from it. A previously parked stream is closed first unless
     * it is this same object.
     */
    @Override // java.io.InputStream, java.io.Closeable
    public void close() throws IOException {
        if (cachedStream != null && cachedStream != stream) {
            cachedStream.close();
        }
        cachedStream = stream;
        cachedResource = dataFileIndex;
        cachedOffset = offset + position;
        cachedLocale = locale;
    }

    public int getLength() {
        return length;
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        // End of resource reads as -1 even when the data file continues.
        if (position >= length) {
            return -1;
        }
        position++;
        return stream.read();
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        if (buffer == null && SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "read(byte[]):: Buffer is null", DEBUG_ERROR);
        }
        return read(buffer, 0, buffer.length);
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int start, int len) throws IOException {
        if (buffer == null && SDKConfig.getDebugEnabled()) {
            SDKUtils.logMessage(debugPrefix + "read(byte[],int,int):: Buffer is null", DEBUG_ERROR);
        }
        int bytesRead = -1;
        if (position < length) {
            // The request is clamped to the resource end; for example length 100, position 90 and
            // len 20 read 10 bytes.
            int toRead = position + len > length ? length - position : len;
            // Only the bytes actually read are added to position, and a -1 result leaves it
            // unchanged.
            bytesRead = SDKUtils.readBytesNative(stream, buffer, start, toRead);
            if (bytesRead != -1) {
                position += bytesRead;
            }
        }
        return bytesRead;
    }

    public SDKImage readImage() throws IOException {
        return SDKUtils.createImage(this);
    }

    /**
     * Four bytes, least significant first; for example 01 00 00 00 gives 1.
     */
    public int readInt() throws IOException {
        return read() | (read() << 8) | (read() << 16) | (read() << 24);
    }

    /**
     * Four bytes, most significant first; for example 00 00 00 01 gives 1.
     */
    public int readIntBE() throws IOException {
        return ((read() & 255) << 24) | ((read() & 255) << 16) | ((read() & 255) << 8) | (read() & 255);
    }

    /**
     * Goes through this stream's own read(), so it respects the resource end.
     */
    public int readNum(int byteCount) throws IOException {
        return readLittleEndian(this, byteCount);
    }

    /**
     * Two bytes, least significant first; for example FF 7F gives 32767.
     */
    public short readShort() throws IOException {
        return (short) ((read() & 255) | ((read() & 255) << 8));
    }

    /**
     * Two bytes, most significant first; for example 7F FF gives 32767.
     */
    public short readShortBE() throws IOException {
        return (short) (((read() & 255) << 8) | (read() & 255));
    }

    /**
     * Returns to the resource start by reopening the asset and skipping to offset, not through
     * mark.
     */
    @Override // java.io.InputStream
    public void reset() throws IOException {
        stream.close();
        stream = SDKMIDlet.instance.getAssets().open(fileName);
        SDKUtils.skipNative(stream, offset);
        position = 0;
    }

    /**
     * Position grows by the count the native skip reports; a zero or negative result leaves it
     * unchanged.
     */
    @Override // java.io.InputStream
    public long skip(long n) throws IOException {
        long actuallyBytesSkipped = SDKUtils.skipNative(stream, n);
        if (actuallyBytesSkipped > 0) {
            position = (int) (position + actuallyBytesSkipped);
        }
        return actuallyBytesSkipped;
    }
}
