package com.ea.BSC4.Battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The turn types against the computer (one shot, shoot again after a hit, salvo, blitz) and the
 * power bar of the enhanced rules, each in a game of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSTurnTypesTest {
	private BSC4Host host;

	/** Shots the computer has taken. */
	private static int cpuShots() {
		// Player 1's hits and misses together.
		return BSC4Midlet.getGameStats(1, 1) + BSC4Midlet.getGameStats(1, 2);
	}

	private static boolean isShot(int p_x, int p_y) {
		return BSCell.isCellStatusSalvoMarked(BSDriver.P1_TARGET, p_x, p_y)
				|| BSCell.isCellStatusUnitHit(BSDriver.P1_TARGET, p_x, p_y);
	}

	/** A water cell of the computer's grid not shot yet, from the top row down. */
	private static int[] nextWaterCell() {
		// From the top row down, so the shots repeat for a given fleet; null once no water cell is
		// left.
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				if (!BSCell.isCellStatusHasUnit(BSDriver.P2_OCEAN, x, y) && !isShot(x, y)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	private void awaitAiming() throws Exception {
		BSDriver.advance(host, "aiming", () -> BSDriver.isAiming());
	}

	private void shootShip() throws Exception {
		int[] cell = BSDriver.nextShipCell(BSDriver.P2_OCEAN);
		BSDriver.shoot(host, cell[0], cell[1]);
	}

	private void shootWater() throws Exception {
		int[] cell = nextWaterCell();
		BSDriver.shoot(host, cell[0], cell[1]);
	}

	@Test
	public void eachTurnTypeAndThePowerBarShapeTheTurnAsTheirRulesSay() throws Exception {
		// one shot: a hit, and the computer plays
		host = BSDriver.startGame(3, 4, 6);
		BSDriver.placeFleetAtRandom(host);
		awaitAiming();
		int cpu = cpuShots();
		shootShip();
		awaitAiming();
		// Exactly one computer shot in between.
		assertEquals(cpu + 1, cpuShots());

		// shoot again after a hit: hits keep the turn, a miss gives it away, to the computer too
		BSDriver.restartGame(host, 3, 4, 7);
		BSDriver.placeFleetAtRandom(host);
		awaitAiming();
		cpu = cpuShots();
		for (int i = 0; i < 3; i++) {
			shootShip();
			awaitAiming();
			// Hits keep the turn, so the computer has not shot yet.
			assertEquals(cpu, cpuShots());
		}
		int cpuMisses = BSC4Midlet.getGameStats(1, 2);
		shootWater();
		awaitAiming();
		// Exactly one computer miss, since a miss ends its turn; hits before it only add to the
		// count below.
		assertEquals(cpuMisses + 1, BSC4Midlet.getGameStats(1, 2));
		assertTrue(cpuShots() > cpu);

		// salvo: a shot per ship left, all aimed before any lands, then the battle report
		BSDriver.restartGame(host, 3, 4, 8);
		BSDriver.placeFleetAtRandom(host);
		awaitAiming();
		// One shot per ship still afloat.
		int shots = BSPlayer.getBSHPPlayerNbShipLeft(0);
		assertEquals(shots, BSMainLoop.s_bshpMainLoopSalvoNbShotLeft);
		int[][] cells = new int[shots][];
		for (int i = 0; i < shots; i++) {
			cells[i] = nextWaterCell();
			BSDriver.shoot(host, cells[i][0], cells[i][1]);
			// After the last shot the salvo is fired, so there is no aiming to wait for.
			if (i < shots - 1) {
				awaitAiming();
				assertEquals(shots - 1 - i, BSMainLoop.s_bshpMainLoopSalvoNbShotLeft);
			}
		}
		for (int[] cell : cells) {
			// Aimed but not landed: the cells are only marked.
			assertTrue(BSCell.isCellStatusSalvoMarked(BSDriver.P1_TARGET, cell[0], cell[1]));
		}
		BSDriver.advance(host, "battle report", () -> BSBattleReport.isBattleReportVisible());
		cpu = cpuShots();
		// Read before the computer's salvo, which has one shot per ship it has left.
		int cpuSalvo = BSPlayer.getBSHPPlayerNbShipLeft(1);
		awaitAiming();
		for (int[] cell : cells) {
			// After the report every salvo cell carries the hit flag.
			assertTrue(BSCell.isCellStatusUnitHit(BSDriver.P1_TARGET, cell[0], cell[1]));
		}
		assertEquals(cpu + cpuSalvo, cpuShots());

		// blitz: shots as fast as the bar recharges, until the timer runs out
		BSDriver.restartGame(host, 3, 5, 9);
		BSDriver.placeFleetAtRandom(host);
		awaitAiming();
		cpu = cpuShots();
		shootWater();
		// The shot drains the bar, so an immediate second shot is refused.
		assertFalse(BSBlitzbar.isBlitzbarFull());
		int[] early = nextWaterCell();
		BSDriver.aim(host, early[0], early[1]);
		BSDriver.fire(host);
		// Fired before the bar recharged, so the cell is not shot.
		assertFalse(isShot(early[0], early[1]));
		int blitzShots = 1;
		// At most 3000 rounds; the loop also ends when the turn passes to the computer.
		for (int i = 0; (i < 3000) && (BSMainLoop.s_bshpMainLoopPlayerInTurn == 0); i++) {
			if (BSDriver.isAiming() && BSBlitzbar.isBlitzbarFull() && BSBlitzbar.isBlitzbarTimerCounting()) {
				shootWater();
				blitzShots++;
			}
			else {
				host.frames(2);
			}
		}
		assertFalse(BSBlitzbar.isBlitzbarTimerCounting() && (BSMainLoop.s_bshpMainLoopPlayerInTurn == 0));
		// 10 s and 2 s of recharge for this character
		assertTrue("blitz shots " + blitzShots, (blitzShots >= 2) && (blitzShots <= 6));
		awaitAiming();
		// The computer has shot more than once since the blitz began.
		assertTrue(cpuShots() > cpu + 1);

		// power: misses fill the bar, then the quick fire button shoots the character's pattern
		BSDriver.restartGame(host, 3, 5, 6);
		BSDriver.placeFleetAtRandom(host);
		awaitAiming();
		// Up to ten misses to bring the bar to its first level.
		for (int i = 0; (i < 10) && (BSPowerbar.getPowerbarLevel(0) == 0); i++) {
			shootWater();
			awaitAiming();
		}
		int level = BSPowerbar.getPowerbarLevel(0);
		int[] center = patternCenter(level);
		BSDriver.aim(host, center[0], center[1]);
		// The quick fire button sits mid-screen on the softkey row.
		host.tap(160, BSDriver.SOFTKEY_Y);
		BSDriver.await(host, "power shot", () -> isShot(center[0], center[1]));
		// Stats 4, 5 and 6 count power shots of level 1, 2 and 3; higher levels count as 3.
		assertEquals(1, BSC4Midlet.getGameStats(0, 3 + Math.min(level, 3)));
		assertEquals(0, BSPowerbar.getPowerbarLevel(0));
		int cellsShot = 0;
		// Patterns are 9x9, 81 entries per level, centred on the aim: entry 0 is 4 left and 4 up
		// of it, entry 40 the centre.
		for (int i = 0; i < 81; i++) {
			if (BSAvatar.AVATAR_ATTACKS[(level - 1) * 81 + i] > 0) {
				assertTrue(isShot(center[0] + i % 9 - 4, center[1] + i / 9 - 4));
				cellsShot++;
			}
		}
		// The pattern covers at least five cells.
		assertTrue(cellsShot >= 5);
		BSDriver.advance(host, "battle report", () -> BSBattleReport.isBattleReportVisible());
		awaitAiming();
		assertEquals(BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER, BSDriver.state());
	}

	/** A cell where the first character's pattern of that level lies on cells not shot yet. */
	private static int[] patternCenter(int p_level) {
		for (int y = 2; y < 8; y++) {
			for (int x = 2; x < 8; x++) {
				boolean free = true;
				for (int i = 0; i < 81; i++) {
					// No early exit: all 81 cells are checked for each centre.
					if ((BSAvatar.AVATAR_ATTACKS[(p_level - 1) * 81 + i] > 0) && isShot(x + i % 9 - 4, y + i / 9 - 4)) {
						free = false;
					}
				}
				if (free) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}
}
