/*
 * Turns miss, hit and sunk events on a grid cell into timed particle animations queued in
 * BSParticles, with positions in 16.16 fixed point. initFX resets the effect id counter and the
 * particle system. addFX writes the current id into the cell and picks a sound. It then queues
 * particles that all share that id and increments the id afterwards, so drawFX, abortFX and
 * isFXActive can address one whole effect by number. The remaining methods forward directly to
 * BSParticles.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSFX {
	/**
	 * Passed as the duration of every non-moving particle here; it is far longer than any falling
	 * time.
	 */
	private static final int FX_TIME_TILL_ANIM_END = 100000;
	/**
	 * Falling time for a drop across the full viewport height; addFX scales it to the actual drop
	 * distance.
	 */
	private static final int FX_TIME_FALLING_PEG = 500;
	/**
	 * Gap between the end of a fall and the follow-up animation, and again before the sunk sound.
	 */
	private static final int FX_TIME_NEXT_FX_DELAY = 600;
	/**
	 * The three TG types get a sound only under the rule and mode check in addFX, while the three
	 * OG types use the falling-peg sequence.
	 */
	public static final int FX_TYPE_TG_MISS = 0;
	public static final int FX_TYPE_TG_HIT = 1;
	public static final int FX_TYPE_TG_SUNK = 2;
	public static final int FX_TYPE_OG_MISS = 3;
	public static final int FX_TYPE_OG_HIT = 4;
	public static final int FX_TYPE_OG_SUNK = 5;
	/**
	 * Pixel offsets for small explosions around a sunken cell; the Y range of -20 to -5 keeps them
	 * above the cell hotspot.
	 */
	private static final int FX_SUNKEN_DELTA_POSX_MIN = -20;
	private static final int FX_SUNKEN_DELTA_POSX_MAX = 20;
	private static final int FX_SUNKEN_DELTA_POSY_MIN = -20;
	private static final int FX_SUNKEN_DELTA_POSY_MAX = -5;
	private static final int FX_SUNKEN_YPOS_EXPLO_INCREMENT = -2;
	private static final int FX_SUNKEN_MAX_EXPLO_TIME_INCREMENT = 200;
	private static final int FX_SUNKEN_NB_SMALL_EXPLOSION_MIN = 5;
	private static final int FX_SUNKEN_NB_SMALL_EXPLOSION_MAX = 10;
	/**
	 * Id shared by all particles queued in one addFX call and stored in the cell; init and cleanup
	 * reset it to zero.
	 */
	private static int s_bshpFXId;

	public BSFX() {
	}

	public static void initFX() {
		s_bshpFXId = 0;
		BSParticles.initBSHPParticles();
	}

	public static void cleanupFX() {
		BSParticles.cleanupBSHPParticles();
		s_bshpFXId = 0;
	}

	public static void updateFX() {
		BSParticles.updateBSHPParticles();
	}

	public static void drawFX(int p_fxNum, boolean p_foreground) {
		BSParticles.drawBSHPParticles(p_fxNum, p_foreground);
	}

	public static void drawAllFX() {
		BSParticles.drawBSHPAllParticles();
	}

	public static void abortFX(int p_fxNum) {
		BSParticles.abortBSHPParticles(p_fxNum);
	}

	public static void abortFXAll() {
		BSParticles.abortBSHPParticlesAll();
	}

	/**
	 * A negative id returns false without asking BSParticles.
	 */
	public static boolean isFXActive(int p_fxNum) {
		return p_fxNum >= 0 ? BSParticles.isBSHPParticleActive(p_fxNum) : false;
	}

	public static boolean isFXAllActive() {
		return BSParticles.isBSHPParticleAllActive();
	}

	/**
	 * p_delay is the start delay of the first particle. p_doCallback goes to most particles, but
	 * the last OG particle uses PARTICLE_CALLBACK_VALIDATE_REPLAY instead.
	 */
	public static void addFX(int p_fxType, int p_gridOffset, int p_gridX, int p_gridY, int p_delay, int p_doCallback) {
		// particle positions are 16.16 fixed point
		int particleX = BSGrid.getGridCellHotSpotX(p_gridOffset, p_gridX, p_gridY) << 16;
		int particleY = BSGrid.getGridCellHotSpotY(p_gridOffset, p_gridX, p_gridY) << 16;
		int gridId = BSGrid.getGridId(p_gridOffset);
		// The cell is tagged with the id before it is incremented at the end, so it maps to the
		// particles added below.
		BSCell.setCellFXId(gridId, p_gridX, p_gridY, s_bshpFXId);
		int fxSound = -1;
		boolean soundPlaysOnTargetGrid;
		// TG sounds play with enhanced rules in mode 1 or classic rules in mode 2; otherwise
		// fxSound stays -1 for TG types.
		if ((BSC4Midlet.s_gameDataRulesBattleship == 1 && BSC4Midlet.s_gameDataModeBattleshipEnhanced == 1)
				|| (BSC4Midlet.s_gameDataRulesBattleship == 0 && BSC4Midlet.s_gameDataModeBattleshipClassic == 2))
			soundPlaysOnTargetGrid = true;
		else
			soundPlaysOnTargetGrid = false;
		switch (p_fxType) {
			case FX_TYPE_TG_MISS:
				if (soundPlaysOnTargetGrid){
					System.out.println("4 missle");
					fxSound = 18;
				}
				break;

			case FX_TYPE_TG_HIT:
				if (soundPlaysOnTargetGrid){
					System.out.println("4 missle 1111111");
					fxSound = 17;
				}
				break;

			case FX_TYPE_TG_SUNK:
				if (soundPlaysOnTargetGrid){
					System.out.println("4 missle222222");
					fxSound = 20;
				}
				break;

			case FX_TYPE_OG_MISS:
				fxSound = 18;
				break;

			// Hit and sunk share sound 17; a sunk event also schedules sound 20 later.
			case FX_TYPE_OG_HIT:
			case FX_TYPE_OG_SUNK:
				fxSound = 17;
				break;

			default:
				break;
		}
		switch (p_fxType) {
			case FX_TYPE_TG_MISS:
				System.out.println("4 missle3333333333333333");
				// Start, end and current positions are all the cell hotspot, so the animation
				// plays in place.
				BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 40, p_gridOffset, p_gridX, p_gridY, p_delay, particleX, particleY,
						particleX, particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, fxSound, p_doCallback, false);
				break;

			case FX_TYPE_TG_HIT:
			case FX_TYPE_TG_SUNK:
				System.out.println("4 missle44444444444444444");
				BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 41, p_gridOffset, p_gridX, p_gridY, p_delay, particleX, particleY,
						particleX, particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, fxSound, p_doCallback, false);
				break;

			case FX_TYPE_OG_MISS:
			case FX_TYPE_OG_HIT:
			case FX_TYPE_OG_SUNK:
				// Hits and sinks move the landing point down by the unit's Y offset.
				if (p_fxType != FX_TYPE_OG_MISS) {
					System.out.println("4 missle6666666666");
					int unitOffset = BSCell.getCellUnitOffset(gridId, p_gridX, p_gridY);
					int unitType = BSUnit.getUnitType(gridId, unitOffset);
					particleY += BSUnit.getUnitOffsetY(unitType) << 16;
				}
				// The fall time is proportional to the landing height. For example, landing at y
				// 120 in a viewport 240 high gives 120*500/240 = 250. Multiplying before dividing
				// keeps integer precision.
				int fallingTime = (particleY >> 16) * FX_TIME_FALLING_PEG / BSC4Midlet.s_viewportHeight;
				// Starts at y 0 and moves linearly to the landing point over fallingTime, with
				// sound 19.
				BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 44, p_gridOffset, p_gridX, p_gridY, p_delay, particleX, 0, particleX,
						particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_LINEAR, fallingTime, 19, p_doCallback, false);
				int animBounce;
				if (p_fxType == FX_TYPE_OG_MISS)
					animBounce = 45;
				else
					animBounce = 46;
				int nextAnim = p_fxType != FX_TYPE_OG_MISS ? 43 : 42;
				// The bounce and explosion particles start exactly when the fall ends.
				int fallEndDelay = p_delay + fallingTime;
				BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, animBounce, p_gridOffset, p_gridX, p_gridY, fallEndDelay, particleX,
						particleY, particleX, particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, fxSound, p_doCallback, false);
				if (p_fxType != FX_TYPE_OG_MISS){
					System.out.println("4 missle777777777777777777");
					BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 47, p_gridOffset, p_gridX, p_gridY, fallEndDelay, particleX,
							particleY, particleX, particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, BSParticles.PARTICLE_SOUND_NO_SOUND, p_doCallback, true);
				}
				// With p_delay 0 and fallingTime 250, the bounce starts at 250, nextAnim at 850
				// and the sunk sound at 1450.
				int nextDelay = fallEndDelay + FX_TIME_NEXT_FX_DELAY;
				BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, nextAnim, p_gridOffset, p_gridX, p_gridY, nextDelay, particleX,
						particleY, particleX, particleY, particleX, particleY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, BSParticles.PARTICLE_SOUND_NO_SOUND, BSParticles.PARTICLE_CALLBACK_VALIDATE_REPLAY, false);
				if (p_fxType == FX_TYPE_OG_SUNK) {
					System.out.println("4 missle8888888888888888");
					int sunkSoundDelay = nextDelay + FX_TIME_NEXT_FX_DELAY;
					BSC4Midlet.playSound(20, 1, sunkSoundDelay);
					int unitOffset = BSCell.getCellUnitOffset(gridId, p_gridX, p_gridY);
					int unitType = BSUnit.getUnitType(gridId, unitOffset);
					// explode every cell of the sunk unit along its column and row
					for (int gridIndex = 0; gridIndex < BSGrid.getGridSize(); gridIndex++) {
						if (BSCell.isCellStatusHasUnit(gridId, p_gridX, gridIndex)
								&& BSUnit.getUnitType(gridId,
										BSCell.getCellUnitOffset(gridId, p_gridX, gridIndex)) == unitType)
							addFXSunken(unitType, p_gridOffset, p_gridX, gridIndex, sunkSoundDelay);
						if (BSCell.isCellStatusHasUnit(gridId, gridIndex, p_gridY)
								&& BSUnit.getUnitType(gridId,
										BSCell.getCellUnitOffset(gridId, gridIndex, p_gridY)) == unitType)
							addFXSunken(unitType, p_gridOffset, gridIndex, p_gridY, sunkSoundDelay);
					}

				}
				break;

			default:
				break;
		}
		// The id is incremented only after all particles are queued, so they share one id.
		s_bshpFXId++;
	}

	/**
	 * Queues one large explosion (anim 47) at the cell, lowered by half the unit's Y offset and
	 * delayed by a random 0 to 600 extra. It then adds 5 to 10 small explosions (anim 48) at
	 * random offsets with staggered delays.
	 */
	private static void addFXSunken(int p_unitType, int p_gridOffset, int p_gridX, int p_gridY, int p_delay) {
		int posX = BSGrid.getGridCellHotSpotX(p_gridOffset, p_gridX, p_gridY) << 16;
		int posY = BSGrid.getGridCellHotSpotY(p_gridOffset, p_gridX, p_gridY) << 16;
		// Division binds tighter than the shift, so an offset of 10 becomes 5 << 16.
		posY += BSUnit.getUnitOffsetY(p_unitType) / 2 << 16;
		BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 47, p_gridOffset, p_gridX, p_gridY,
				p_delay + BSC4Midlet.getRandomInt(0, 600), posX, posY, posX, posY, posX, posY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, BSParticles.PARTICLE_SOUND_NO_SOUND, BSParticles.PARTICLE_CALLBACK_SUNK_VIBRATION,
				true);
		int nbSmallExplo = BSC4Midlet.getRandomInt(FX_SUNKEN_NB_SMALL_EXPLOSION_MIN, FX_SUNKEN_NB_SMALL_EXPLOSION_MAX);
		int deltaTime = 0;
		while (nbSmallExplo > 0) {
			nbSmallExplo--;
			int deltaX = BSC4Midlet.getRandomInt(FX_SUNKEN_DELTA_POSX_MIN, FX_SUNKEN_DELTA_POSX_MAX);
			int deltaY = BSC4Midlet.getRandomInt(FX_SUNKEN_DELTA_POSY_MIN, FX_SUNKEN_DELTA_POSY_MAX);
			// Pixel deltas are shifted into 16.16 before being added to the fixed-point base
			// position.
			int fpX = posX + (deltaX << 16);
			int fpY = posY + (deltaY << 16);
			posY += FX_SUNKEN_YPOS_EXPLO_INCREMENT;
			// deltaTime accumulates, so each small explosion starts no earlier than the previous
			// one.
			deltaTime += BSC4Midlet.getRandomInt(0, FX_SUNKEN_MAX_EXPLO_TIME_INCREMENT);
			// Only a random result of 0 gives this explosion the sunk vibration callback.
			int callback = BSC4Midlet.getRandomInt(0, 2);
			if (callback == 0)
				callback = BSParticles.PARTICLE_CALLBACK_SUNK_VIBRATION;
			else
				callback = BSParticles.PARTICLE_CALLBACK_NONE;
			BSParticles.addBSHPParticle(s_bshpFXId, BSParticles.PARTICLE_TYPE_ANIM, 48, p_gridOffset, p_gridX, p_gridY, p_delay + deltaTime, fpX,
					fpY, fpX, fpY, fpX, fpY, BSParticles.PARTICLE_TRAJECTORY_TYPE_NONE, FX_TIME_TILL_ANIM_END, BSParticles.PARTICLE_SOUND_NO_SOUND, callback, true);
		}
	}
}
