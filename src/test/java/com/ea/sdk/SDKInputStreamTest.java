package com.ea.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SDKInputStreamTest {
	@Test
	public void resourcesReadWholeNumbersAndFitTheGivenBuffer() throws Exception {
		// one data file holding resource 0 (bytes 1 to 4) and resource 1 (bytes 5 to 8)
		File apk = File.createTempFile("res", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/index"));
		// version; one data file, one byte per offset, no extra locale; its last resource, size
		// and end; two resources, at 0 and 4
		zip.write(new byte[] { 0, 1, 0, 1, 0, 1, 0, 8, 8, 2, 0, 0, 4 });
		zip.putNextEntry(new ZipEntry("assets/df0_0"));
		zip.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		zip.close();
		// Both the constructor and addAssetPath are reached by reflection. The zip's assets/
		// entries then open as assets of this manager.
		final AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
		// the SDK's activity opens the resource files
		SDKMIDlet.instance = new SDKMIDlet() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};

		SDKInputStream in = new SDKInputStream(0);
		// Numbers are little-endian: bytes 1 then 2 read as 0x0201.
		assertEquals(0x0201, in.readNum(2));
		// The stream keeps its place, so the second read gets bytes 3 and 4.
		assertEquals(0x0403, in.readNum(2));
		in.close();
		// room for two bytes after start: the first two of resource 1
		byte[] buffer = new byte[3];
		// A 3-byte buffer with start 1 has room for only two bytes. Index 0 keeps its 0.
		SDKInputStream.loadResourceAsByteArray(1, buffer, 1);
		assertArrayEquals(new byte[] { 0, 5, 6 }, buffer);
		apk.delete();
	}
}
