/*
 * Opens help from the main menu icon, steps through every section to the about text, and scrolls
 * that text by drag and by keys. It checks that the scroll index stays in range and matches the
 * view's copy, then leaves with the left softkey.
 */
package com.ea.BSC4.Midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Common.BSC4View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSC4HelpTest {
	@Test
	public void helpSectionsLeadToTheAboutTextWhichScrollsWithinItsLines() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();

		host.mainMenuIcon(70);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_HELP);
		// a tap on the title shows the next section; after the last one comes the about text
		for (int i = 0; i < 11; i++) {
			host.tap(160, 40);
		}
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_ABOUT);
		assertTrue(BSC4Midlet.lineCount > 0);
		host.drag(160, 400, 160, 200);
		BSC4Midlet.aboutKeyMove(AALDevice.VK_DOWN);
		host.frames(3);
		// For example, 30 lines give a bound of (30 - 14) * 16 = 256, and 14 lines or fewer give
		// 0.
		int bound = Math.max(0, (BSC4Midlet.lineCount - 14) * 16);
		assertTrue(BSC4Midlet.aboutIndex >= 0 && BSC4Midlet.aboutIndex <= bound);
		// Once frames have run, the view holds the same scroll index as the midlet.
		assertEquals(BSC4Midlet.aboutIndex, BSC4View.synchronizedAboutIndex);
		BSC4Midlet.aboutKeyMove(AALDevice.VK_UP);
		// Scrolling up never takes the index below zero.
		assertEquals(Math.max(0, BSC4Midlet.aboutIndex), BSC4Midlet.aboutIndex);

		// the left softkey leaves for the main menu
		host.tap(30, 520);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
	}
}
