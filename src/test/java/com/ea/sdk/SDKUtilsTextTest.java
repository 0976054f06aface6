package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTextTest {
	/** Two languages ("aa" ASCII, "bb" ASCII), one header string each, one chunk of two strings. */
	private static byte[] header() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Byte 0 is the format. The test later sets it to 2 to have the header refused.
		out.write(new byte[] { 1, 0, 0, 0, 0 });
		out.writeShort(1);
		out.write(new byte[] { 2, 1, 1 });
		// Language names fill five bytes, padded with spaces.
		out.writeBytes("aa   ");
		out.write(new byte[] { 1, 0 });
		out.writeShort(0);
		// Byte offsets into the wide block written below. "AA" spans bytes 0 to 4, and "BB" spans
		// 4 to 8.
		out.writeShort(4);
		out.writeBytes("bb   ");
		out.write(new byte[] { 1, 0 });
		out.writeShort(4);
		out.writeShort(8);
		// header strings are wide: "AA", "BB"
		out.writeChars("AABB");
		// chunk 1: group 1, two strings, 6 bytes in each language
		out.writeByte(1);
		out.writeShort(2);
		out.writeShort(6);
		out.writeShort(6);
		return bytes.toByteArray();
	}

	private static byte[] strings(String first, String second) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Start offsets of both strings, then the end. For "one" and "two" these are 0, 3 and 6.
		out.writeShort(0);
		out.writeShort(first.length());
		out.writeShort(first.length() + second.length());
		out.writeBytes(first + second);
		return bytes.toByteArray();
	}

	@Test
	public void stringsComeFromTheChosenLanguageAndBadHeadersAreRefused() throws Exception {
		// the string files live in a package of their own, as assets
		File apk = File.createTempFile("text", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/t_aa"));
		zip.write(strings("one", "two"));
		zip.putNextEntry(new ZipEntry("assets/t_bb"));
		zip.write(strings("eins", "zw"));
		zip.close();
		final AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
		// the SDK's activity, so that its errors have a canvas to show on
		SDKMIDlet midlet = Robolectric.buildActivity(SDKMIDlet.class).setup().get();
		// Strings are read through this activity's assets, the zip above.
		SDKUtils.setActivity(new Activity() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});

		assertEquals(2, SDKUtils.loadTextHeader(header()));
		assertEquals("BB", SDKUtils.getHeaderString(1, 0, null).toString());
		SDKUtils.setCurrentLanguage(0);
		// String ids count from 1 here: id 2 is the chunk's second string.
		assertEquals(2, SDKUtils.loadStringsChunk(1));
		assertEquals("two", SDKUtils.getString(2, null).toString());
		// changing the language reloads the loaded chunk
		SDKUtils.setCurrentLanguage(1);
		assertEquals("eins", SDKUtils.getString(1, null).toString());

		// Back to the SDK activity, so refusals below show as a dialog.
		SDKUtils.setActivity(midlet);
		// With two languages only 0 and 1 exist.
		assertFalse(SDKUtils.setCurrentLanguage(2));
		byte[] wrongFormat = header();
		wrongFormat[0] = 2;
		assertEquals(0, SDKUtils.loadTextHeader(wrongFormat));
		// The dialog is posted to the main looper, so it must run before the check.
		ShadowLooper.idleMainLooper();
		assertNotNull(ShadowDialog.getLatestDialog());
		apk.delete();
	}

	@Test
	public void wideCharactersFromU8000FindTheirGlyphs() throws Exception {
		// a bitmap font of one glyph, U+AC00, 7 wide; a missing glyph is as wide as a space, 3
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// version; text and line direction, leading, ascent, descent, space width, char spacing
		out.write(new byte[] { 0x21, 1, 2, 0, 8, 2, 3, 0 });
		// one glyph, no elements; its code and offset; its advance and element count
		out.writeShort(1);
		out.writeShort(0);
		// As a signed 16-bit value 0xAC00 is negative. The lookup has to treat codes as unsigned
		// to find this glyph.
		out.writeChar(0xAC00);
		out.writeShort(0);
		out.write(new byte[] { 7, 0 });
		SDKUtils.setFont(SDKUtils.loadFont(null, bytes.toByteArray()));
		// 7 is the glyph's advance. A miss would give the space width, 3.
		assertEquals(7, SDKUtils.getStringSize(new SDKString(new char[] { '\uAC00' }, 0, 1)));
	}
}
