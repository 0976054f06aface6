package com.ea.BSC4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Midlet.BSC4Midlet;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSC4StartTest {
	@Test
	public void theAppLoadsShowsTheLanguageMenuAndAnswersItsTaps() throws Exception {
		BSC4Host host = new BSC4Host();
		// the loading steps end on the first start's language screen, English selected
		host.awaitMenu();
		assertEquals(BSC4Midlet.MENU_SCREEN_LANGUAGE, BSC4Midlet.s_menuScreen);
		assertEquals(0xFF445577, host.pixel(10, 180));
		// one game loop runs: the start event that it sends each frame starts no other
		assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(call -> call.getClassName().equals(AALMidlet.class.getName()) && call.getMethodName().equals("run")))
				.count());

		// the third row of the list is Italian
		host.tap(160, 257);
		host.awaitScreen(BSC4Midlet.MENU_SCREEN_SOUND);
		// Languages count from 0, so the third row is 2.
		assertEquals(2, BSC4Midlet.getCurrentLanguage());
		assertEquals("it", BSC4Midlet.getCurrentLanguageCode());
		assertEquals("NEW GAME", BSC4Midlet.getString(IStringConstants.TXT_NEW_GAME));

		// a landscape surface shows the rotation message instead of the game
		host.view.surfaceChanged(host.holder, 0, 800, 480);
		// Three frames for the change to reach the game and be drawn.
		host.frames(3);
		// Read on the 800x480 frame, near its top-left corner.
		assertEquals(0xff708aa1, host.holder.frame().getPixel(5, 5));
		host.view.surfaceChanged(host.holder, 0, 480, 800);
		// Checked right after the change back, without waiting for a frame.
		assertFalse(AALMidlet.screenRotated);
	}
}
