package com.ea.BSC4.Battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Interfaces.IColors;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Two players on one device: each places a fleet, then they take turns, a screen that hides the
 * grids standing between the turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSTwoPlayersTest {
	/** The frames round the boards: player 1's area is blue, player 2's red. */
	private static final int[] FRAME_COLORS = { 0xFF3C64B4, 0xFFB43C3C };

	@Test
	public void thePlayersTakeTurnsWithTheSwapScreenBetweenThem() throws Exception {
		// Players 1 and 2 are indices 0 and 1 here, which is why FRAME_COLORS and 1 - player pick
		// the sides.
		BSC4Host host = BSDriver.startGame(2, 4, 6);
		BSDriver.placeFleetAtRandom(host);
		// The second fleet is placed only after the state has moved to player 2's positioning.
		assertEquals(BSInGame.BSHPINGAME_STATE_POSITIONNING_P2, BSInGame.s_ingameState);
		BSDriver.placeFleetAtRandom(host);
		BSDriver.await(host, "the start player", () -> (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_GAMELOOP)
				&& (BSDriver.state() == BSMainLoop.BSHPML_STATE_CHOOSE_START_PLAYER));
		// Read before the tap, so the first swap screen can be checked against the start player.
		int player = BSMainLoop.s_bshpMainLoopPlayerInTurn;
		BSDriver.next(host);
		awaitSwapScreen(host, BSMainLoop.BSHPML_STATE_FIRST_SWAP_SCREEN, player);

		for (int turn = 0; turn < 4; turn++) {
			int inTurn = player;
			BSDriver.advance(host, "turn " + turn, () -> BSDriver.isAiming());
			assertEquals(player, BSMainLoop.s_bshpMainLoopPlayerInTurn);
			// the target grid, framed in the colour of the player's area
			BSDriver.await(host, "the target grid", () -> (BSCamera.s_fpCameraPosX >> 16) == 0);
			// Two more frames so the sampled frame is drawn after the camera stopped.
			host.frames(2);
			assertEquals(FRAME_COLORS[player], host.pixel(13, 300));
			int opponentOcean = BSGrid.getGridId(1 - player, BSGrid.BSHPGRID_TYPE_OCEAN);
			// Always a ship cell, so every shot hits.
			int[] cell = BSDriver.nextShipCell(opponentOcean);
			BSDriver.shoot(host, cell[0], cell[1]);

			// the shot plays, then the turn waits a moment and the device changes hands
			BSDriver.advance(host, "stroke " + turn,
					() -> BSDriver.state() == BSMainLoop.BSHPML_STATE_WAIT_AFTER_STROKE);
			// 1 - player flips 0 and 1.
			player = 1 - player;
			awaitSwapScreen(host, BSMainLoop.BSHPML_STATE_SWAP_SCREEN_PLAYER, player);

			// the player now in turn sees the other's shot land on their ocean grid
			BSDriver.await(host, "the shot on the ocean grid",
					() -> (BSCamera.s_fpCameraPosX >> 16) > 320);
			int ocean = BSGrid.getGridId(player, BSGrid.BSHPGRID_TYPE_OCEAN);
			BSDriver.await(host, "the replay", () -> BSCell.isCellStatusUnitHit(ocean, cell[0], cell[1]));
			// The shooter's attack grid must already mark the hit when the ocean grid replays it.
			assertTrue(BSCell.isCellStatusUnitHit(BSGrid.getGridId(inTurn, BSGrid.BSHPGRID_TYPE_ATTACK), cell[0],
					cell[1]));
		}
		// Four alternating turns, each a hit, give each player 2.
		assertEquals(2, BSC4Midlet.getGameStats(0, 1));
		assertEquals(2, BSC4Midlet.getGameStats(1, 1));
	}

	/** The screen between the turns hides the grids behind the player's call. */
	private static void awaitSwapScreen(BSC4Host p_host, int p_state, int p_player) throws Exception {
		BSDriver.await(p_host, "swap screen", () -> BSDriver.state() == p_state);
		// Three frames so the sampled pixels come from a fully drawn swap screen.
		p_host.frames(3);
		assertEquals(p_player, BSMainLoop.s_bshpMainLoopPlayerInTurn);
		assertEquals(p_state, BSDriver.state());
		// Six samples at x 30, y 120 to 420, must all be plain background so no grid shows
		// through.
		for (int y = 120; y < 480; y += 60) {
			assertEquals(IColors.SCREEN_BS_BACKGROUND_PLAIN, p_host.pixel(30, y));
		}
		// The swap screen goes on only with a tap; waiting for the state to change keeps the next
		// step from acting on it.
		BSDriver.next(p_host);
		BSDriver.await(p_host, "after the swap screen", () -> BSDriver.state() != p_state);
	}
}
