package com.ea.BSC4.Connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Interfaces.ITweak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C4EnhancedTest {
	@Test
	public void timersRunOutTheTurnAndSpecialChipsSwapAndBlockAColumn() throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();
		C4Driver game = new C4Driver(host);
		game.start(true, true);
		game.awaitTurn();
		// Five frames let the global timer run down from its initial value.
		host.frames(5);
		assertTrue(BSC4MidletC4.s_c4MainLoopTimerGlobal < ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_GLOBAL[0]);

		// the player who waits loses the turn when its timer runs out
		int player = BSC4MidletC4.s_c4MainLoopPlayerInTurn;
		// Statistics 2 and 3 grow by one for each chip played, including the one the timeout
		// plays.
		int chips = BSC4MidletC4.s_c4MainLoopStats[2] + BSC4MidletC4.s_c4MainLoopStats[3];
		assertTrue(host.await(() -> BSC4MidletC4.s_c4MainLoopPlayerInTurn != player));
		assertEquals(chips + 1, BSC4MidletC4.s_c4MainLoopStats[2] + BSC4MidletC4.s_c4MainLoopStats[3]);

		// the left softkey swaps the chip for the next one of the stack: a construction chip here
		game.awaitTurn();
		int next = BSC4MidletC4.s_c4MainLoopPlayerInTurn;
		int[] stack = BSC4MidletC4.s_c4MainLoopChipStack;
		// Four entries per player: the first is the current chip, the one after it comes with the
		// swap.
		stack[next * 4] = BSC4MidletC4.C4CHIP_TYPE_NORMAL;
		stack[next * 4 + 1] = BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION;
		host.tap(30, 520);
		assertEquals(BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION, BSC4MidletC4.s_c4MainLoopPlayerChipType);
		// Column 6 when column 5's bottom cell is already taken, so the chip always lands on row
		// 5.
		int column = BSC4MidletC4.isC4GridCellEmpty(5, 5) ? 5 : 6;
		game.play(column);
		assertEquals(BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION, BSC4MidletC4.getC4GridCellChipType(column, 5));
		// the construction chip blocks its column for the other player's chip
		assertNotEquals(next, BSC4MidletC4.s_c4MainLoopPlayerInTurn);
		// false means the column refuses the chip.
		assertFalse(BSC4MidletC4.pushChipInC4Grid(1 - next, BSC4MidletC4.C4CHIP_TYPE_NORMAL, column));
	}
}
