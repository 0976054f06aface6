/*
 * Builds the four-in-a-row grid and the computer player's grid from BSC4MidletC4's static state,
 * with no host or screens. The tests write cells straight into s_c4Grid, copy the grid to the
 * computer player's grid, and then query that copy. Before each test, setUp rebuilds both grids.
 * The rules setting is static and the tests change it, so setUp saves it and tearDown puts it
 * back.
 */
package com.ea.BSC4.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The computer player's grid, set up from the game's grid without the host.
 */
@RunWith(RobolectricTestRunner.class)
public class C4AIGridTest {
	/**
	 * The rules value from before the test. It lives in a static that every test in the process
	 * shares, so later tests must get it back unchanged.
	 */
	private int rules;

	@Before
	public void setUp() {
		rules = BSC4Midlet.s_gameDataRulesConnect4;
		BSC4MidletC4.initC4Grid();
		BSC4MidletC4.initC4AIGrid();
	}

	@After
	public void tearDown() {
		BSC4Midlet.s_gameDataRulesConnect4 = rules;
	}

	/**
	 * Each cell takes three consecutive ints starting at the offset from getC4GridOffset: a first
	 * value set to 1, then the player, then the chip type.
	 */
	private static void put(int col, int row, int player, int chipType) {
		int offset = BSC4MidletC4.getC4GridOffset(col, row);
		BSC4MidletC4.s_c4Grid[offset + 0] = 1;
		BSC4MidletC4.s_c4Grid[offset + 1] = player;
		BSC4MidletC4.s_c4Grid[offset + 2] = chipType;
	}

	@Test
	public void aGridWithEverySixRowColumnFilledIsFull() {
		BSC4Midlet.s_gameDataRulesConnect4 = 0;
		for (int col = 0; col < 7; col++) {
			for (int row = 0; row < 6; row++) {
				// The parity of col + row changes the owner between side-by-side cells while all 7
				// x 6 = 42 cells are filled.
				put(col, row, (col + row) & 1, BSC4MidletC4.C4CHIP_TYPE_NORMAL);
			}
		}
		// The copy is taken after the last put, so the computer player's grid is checked against
		// the finished layout.
		BSC4MidletC4.copyC4GridToC4AIGrid();
		assertTrue(BSC4MidletC4.isC4AIGridFull(0));
	}

	@Test
	public void aRowOfFourOverA2xChipEarnsItsBonus() {
		BSC4Midlet.s_gameDataRulesConnect4 = 1;
		// These enhanced rules get a fresh chip stack before the cells are laid.
		BSC4MidletC4.s_c4MainLoopChipStack = BSC4MidletC4.initC4ChipStack();
		// player 1's four on the bottom row, its last chip a 2x chip
		put(0, 5, 0, BSC4MidletC4.C4CHIP_TYPE_NORMAL);
		put(1, 5, 0, BSC4MidletC4.C4CHIP_TYPE_NORMAL);
		put(2, 5, 0, BSC4MidletC4.C4CHIP_TYPE_NORMAL);
		put(3, 5, 0, BSC4MidletC4.C4CHIP_TYPE_DOUBLESCORE);
		BSC4MidletC4.copyC4GridToC4AIGrid();
		BSC4MidletC4.evaluateC4AIGridEnhanced(0);
		// four chips doubled once: 4 * 2 - 4
		assertEquals(4, BSC4MidletC4.countC4AIGridSpecial2x(0, 0));
	}
}
