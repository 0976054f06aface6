package com.ea.BSC4.Battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ship game's grid, player, AI and particle classes called directly, without the host: only
 * player 0's ocean grid (id 0) is made.
 */
@RunWith(RobolectricTestRunner.class)
public class BSGameClassesTest {

	private static void newOceanGrid() {
		BSGrid.initGrid();
		// Cells for the whole grid, size squared, under grid id 0.
		BSCell.createGridCells(0, BSGrid.getGridSize() * BSGrid.getGridSize());
	}

	@Test
	public void aShipMovedOffABlockedSpotKeepsItsNewPosition() {
		newOceanGrid();
		// row 5 is taken, so a horizontal 1x2 asked for at (4,5) goes elsewhere
		for (int x = 0; x < 10; x++) {
			BSCell.setCellStatusHasUnit(0, x, 5);
		}
		int[] pos = { 4, 5 };
		// pos goes in and out: it comes back holding where the ship went.
		int unit = BSGrid.addBattleUnitToGrid(BSUnit.BATTLE_UNIT_1X2, 0, 0, pos);
		assertNotEquals(5, pos[1]);
		assertEquals(pos[0], BSUnit.getUnitPosX(0, unit));
		assertEquals(pos[1], BSUnit.getUnitPosY(0, unit));
	}

	@Test
	public void aRotationOntoAnotherShipIsRefused() {
		newOceanGrid();
		// a horizontal 1x2 on (0,5) and (1,5); turned upright it would take (0,4), which is taken
		int unit = BSUnit.addUnitToList(0, BSUnit.BATTLE_UNIT_1X2, 0, 0, 5);
		BSCell.setCellStatusHasUnit(0, 0, 4);
		BSGrid.moveBattleUnitToGrid(0, unit, 0, 5, true);
		assertEquals(0, BSUnit.getUnitOrientation(0, unit));
		// The refused turn leaves no placement mark on (0,4).
		assertFalse(BSCell.isCellStatusHasPosUnit(0, 0, 4));
	}

	@Test
	public void aPlayerAddedIntoAFreedSlotStartsWithNoShips() {
		BSPlayer.initBSHPPlayer();
		int player = BSPlayer.addBSHPPlayer(0, 0, 9, 10);
		for (int i = 0; i < 5; i++) {
			// Slot 0 gets five ships before it is freed.
			BSPlayer.incBSHPPlayerNbShipLeft(0);
		}
		BSPlayer.removeBSHPPlayer(player);
		// The assertion reads slot 0, so it counts on the new player taking the freed slot.
		BSPlayer.addBSHPPlayer(1, 0, 9, 10);
		assertEquals(0, BSPlayer.getBSHPPlayerNbShipLeft(0));
	}

	@Test
	public void theTurnAfterAPowerShotHitIsANormalShot() {
		newOceanGrid();
		BSCell.setCellStatusHasUnit(0, 2, 2);
		BSCell.setCellStatusHasUnit(0, 3, 2);
		// the computer's bar at level 3, so it always uses its power
		BSPowerbar.setPowerbarMode(BSPowerbar.POWERBAR_MODE_ENHANCED);
		BSPowerbar.resetPowerbar(1);
		for (int i = 0; i < 7; i++) {
			BSPowerbar.incPowerbar(1, BSPowerbar.POWERBAR_INCREMENT_BEEN_HIT);
		}
		BSAI.initBSHPAI(0);
		BSAI.computeBSHPAI(true);
		assertEquals(3, BSAI.s_bshpaiUsePower);
		// the power shot hits (2,2) and empties the bar; the next turn hunts the ship
		BSAI.bsaiSetCellTargetted(2, 2);
		BSAI.bsaiSetCellHitOrNot(2, 2);
		// The bar is emptied by hand here, as the shot would do in a game.
		BSPowerbar.resetPowerbar(1);
		BSAI.computeBSHPAI(true);
		assertEquals(0, BSAI.s_bshpaiUsePower);
	}

	@Test
	public void aChainSearchWithNoFreeStartCellStillAimsAtAFreeCell() {
		// AVATAR_AI_SEARCH is static and shared with other tests, so it is copied here and put
		// back in finally.
		byte[] search = BSAvatar.AVATAR_AI_SEARCH.clone();
		try {
			// the first character's chain styles (4 to 6) start in the one cell (0,0)
			for (int style = 4; style < 7; style++) {
				for (int i = 5; i < 9; i++) {
					BSAvatar.AVATAR_AI_SEARCH[style * 13 + i] = 0;
				}
			}
			newOceanGrid();
			BSCell.setCellStatusHasUnit(0, 8, 8);
			// Fifty rounds, because the choice is random and one round could pass by chance.
			for (int i = 0; i < 50; i++) {
				BSAI.initBSHPAI(0);
				// the chains' start cell and the default centre are shot already
				BSAI.bsaiSetCellTargetted(0, 0);
				BSAI.bsaiSetCellTargetted(5, 5);
				BSAI.computeBSHPAI(false);
				assertFalse("turn " + i, (BSAI.s_bshpaiTargetCol == 5) && (BSAI.s_bshpaiTargetRow == 5));
				assertFalse("turn " + i, (BSAI.s_bshpaiTargetCol == 0) && (BSAI.s_bshpaiTargetRow == 0));
			}
		}
		finally {
			System.arraycopy(search, 0, BSAvatar.AVATAR_AI_SEARCH, 0, search.length);
		}
	}

	@Test
	public void aBezierParticleFollowsItsCurve() throws Exception {
		GTKAnim anim = new GTKAnim(1, 1, GTKAnim.BEHAVIOR_LOOP_RESTART, 0);
		anim.addFrameLayer(0, 0, 0, 1000, 0, 0);
		BSC4Midlet.s_anims[0] = anim;
		BSParticles.initBSHPParticles();
		// from (0,0) to (100,0), pulled toward (50,100), over 200 ms
		int particle = BSParticles.addBSHPParticle(0, 1, 0, 0, 0, 0, 0, 0, 0, 100 << 16, 0, 50 << 16, 100 << 16,
				BSParticles.PARTICLE_TRAJECTORY_TYPE_BEZIER, 200, BSParticles.PARTICLE_SOUND_NO_SOUND, 0, true);
		// The particle's clock set to 100 ms, half of its 200 ms.
		BSReplay.s_bshpReplayStateTimerClamped = 100;
		BSParticles.updateBSHPParticles();
		// halfway: a quarter of the end plus half of the control point
		Field particles = BSParticles.class.getDeclaredField("s_Particles");
		particles.setAccessible(true);
		int[] data = (int[]) particles.get(null);
		// At t = 0.5, x = 0.5·50 + 0.25·100 = 50 and y = 0.5·100 = 50.
		assertEquals(50, data[particle + 9] >> 16);
		assertEquals(50, data[particle + 10] >> 16);
	}
}
