/*
 * Runs the app's first start: a tap on the first screen leads to the sound question, and sound is
 * turned off. In options, it turns vibration off and moves to the next language, then leaves so
 * the settings are saved. It then mimics a new process: it disables the record store's cache, sets
 * the statics by reflection to other values, and reloads, so the checks show the values come back
 * from the record store.
 */
package com.ea.BSC4.Midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.BSC4Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSC4OptionsTest {
	/** The pixels across the language button, where the language's name is drawn. */
	private static int[] languageButton(BSC4Host host) {
		// Fifty samples 2 px apart, from x = 110 to 208, along the button's row.
		int[] pixels = new int[50];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = host.pixel(110 + 2 * i, BSC4Midlet.languageButtonY);
		}
		return pixels;
	}

	@Test
	public void theFirstStartSetsLanguageAndSoundAndTheOptionsSurviveARestart() throws Exception {
		BSC4Host host = new BSC4Host();
		host.awaitMenu();
		host.tap(160, 292);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_SOUND);
		// After the first tap the language is German, until options change it.
		assertEquals("de", BSC4Midlet.getCurrentLanguageCode());
		// the first tap on OFF selects it, the second confirms
		host.tap(160, 255);
		// The first tap only selects OFF; the second confirms it.
		host.tap(160, 255);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
		assertFalse(AALDevice.soundIsEnabled());

		host.mainMenuIcon(160);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_OPTIONS);
		host.tap(BSC4Midlet.vibrateButtonX, BSC4Midlet.vibrateButtonY);
		assertFalse(BSC4Midlet.getVibrationEnabled());
		int[] name = languageButton(host);
		// One tap moves the language on to es-es.
		host.tap(BSC4Midlet.languageButtonX, BSC4Midlet.languageButtonY);
		host.frames(3);
		assertEquals("es-es", BSC4Midlet.getCurrentLanguageCode());
		// The sampled pixels differ, so the button's text was redrawn in the new language.
		assertFalse(Arrays.equals(name, languageButton(host)));
		// leaving saves them
		host.tap(30, 520);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);

		// a new process: nothing cached, the settings come from the record store
		AALDevice.s_rmsStatus &= ~AALDevice.RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED;
		// These are set opposite to the saved values, so only a real load can pass the checks
		// below.
		ReflectionHelpers.setStaticField(BSC4Midlet.class, "s_language", 0);
		ReflectionHelpers.setStaticField(BSC4Midlet.class, "s_vibrationEnabled", true);
		ReflectionHelpers.setStaticField(BSC4Midlet.class, "s_soundEnabled", true);
		// loadBSC4Settings is private and reached through reflection; it must report success.
		assertTrue((Boolean) ReflectionHelpers.callStaticMethod(BSC4Midlet.class, "loadBSC4Settings"));
		// Index 4 is the language saved earlier, the one with code es-es.
		assertEquals(4, BSC4Midlet.getCurrentLanguage());
		assertFalse(BSC4Midlet.getVibrationEnabled());
		assertFalse((Boolean) ReflectionHelpers.getStaticField(BSC4Midlet.class, "s_soundEnabled"));
	}
}
