/*
 * Keeps a pool of up to 100 timed animated effects in one flat int array, each record taking 22
 * consecutive ints addressed by the PARTICLE_OFFSET_* constants. addBSHPParticle claims a free
 * record, and updateBSHPParticles advances each active one per frame by the replay timer: it
 * counts down the start delay, then moves the record along a fixed, linear or quadratic path in
 * 16.16 fixed point. The draw methods render visible records relative to the camera. When a
 * record's timer runs out, its animation instance ends, or it is aborted, the record is freed, its
 * grid cell's salvo mark is removed and its callback runs. initBSHPParticles must run before any
 * other method here.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.AAL.AALTileset;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;

public class BSParticles
{

	public static final int PARTICLE_TYPE_DOT = 0x00;
	public static final int PARTICLE_TYPE_ANIM = 0x01;
	public static final int PARTICLE_TYPE_ANIM_LOOP_TIMED = 0x02;
	public static final int PARTICLE_TRAJECTORY_TYPE_NONE = 0x00;
	public static final int PARTICLE_TRAJECTORY_TYPE_LINEAR = 0x01;
	public static final int PARTICLE_TRAJECTORY_TYPE_BEZIER = 0x02;
	public static final int PARTICLE_SOUND_NO_SOUND = -0x01;

	public static final int PARTICLE_CALLBACK_NONE = 0x00;
	public static final int PARTICLE_CALLBACK_VALIDATE_REPLAY = 0x01;
	public static final int PARTICLE_CALLBACK_UPDATE_HUD = 0x02;
	public static final int PARTICLE_CALLBACK_HIT_VIBRATION = 0x03;
	public static final int PARTICLE_CALLBACK_SUNK_VIBRATION = 0x04;

	/**
	 * Bits of the state word; a state of 0 marks a free record that addBSHPParticle may reuse.
	 */
	private static final int PARTICLE_STATE_ACTIVE = 0x01;
	private static final int PARTICLE_STATE_VISIBLE = 0x02;
	private static final int PARTICLE_STATE_FOREGROUND = 0x04;

	private static final int PARTICLE_MAX_PARTICLES     = 100;
	private static final int PARTICLE_SIZEOF_STRUCT     = 22;

	private static final int PARTICLE_OFFSET_STATE         = 0;
	private static final int PARTICLE_OFFSET_FX_NUM        = 1;
	private static final int PARTICLE_OFFSET_TYPE          = 2;
	private static final int PARTICLE_OFFSET_GRID_OFFSET   = 3;
	private static final int PARTICLE_OFFSET_GRID_X        = 4;
	private static final int PARTICLE_OFFSET_GRID_Y        = 5;
	private static final int PARTICLE_OFFSET_ANIM          = 6;
	private static final int PARTICLE_OFFSET_INSTANCE      = 7;
	private static final int PARTICLE_OFFSET_DELAY         = 8;
	private static final int PARTICLE_OFFSET_FP_POS_X      = 9;
	private static final int PARTICLE_OFFSET_FP_POS_Y      = 10;
	private static final int PARTICLE_OFFSET_FP_START_X    = 11;
	private static final int PARTICLE_OFFSET_FP_START_Y    = 12;
	private static final int PARTICLE_OFFSET_FP_END_X      = 13;
	private static final int PARTICLE_OFFSET_FP_END_Y      = 14;
	private static final int PARTICLE_OFFSET_FP_CONTROL_X  = 15;
	private static final int PARTICLE_OFFSET_FP_CONTROL_Y  = 16;
	private static final int PARTICLE_OFFSET_TRAJECTORY_TYPE = 17;
	private static final int PARTICLE_OFFSET_TIMER = 18;
	private static final int PARTICLE_OFFSET_TOTAL_TIMER = 19;
	private static final int PARTICLE_OFFSET_SOUND = 20;
	private static final int PARTICLE_OFFSET_CALLBACK = 21;



	/**
	 * Flat record storage, 100 records of 22 ints; every method walks it in steps of
	 * PARTICLE_SIZEOF_STRUCT, so a particle handle is an array offset, not an index.
	 */
	private static int[] s_Particles;


	public static void initBSHPParticles ()
	{
		s_Particles = new int[(PARTICLE_MAX_PARTICLES * PARTICLE_SIZEOF_STRUCT)];
	}

	public static void cleanupBSHPParticles ()
	{
		s_Particles = null;
	}

	public static void updateBSHPParticles ()
	{
		int     offsetParticle;
		int     maxTime;
		int     time;
		int     vecX;
		int     vecY;

		// Frame time used both to count down delays and to advance the animation instance.
		maxTime = BSReplay.s_bshpReplayStateTimerClamped;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] == 0)
			{
				continue;
			}
			// The delay goes negative only once it has expired; before that the record stays
			// invisible and keeps its timer at 0.
			s_Particles[offsetParticle + PARTICLE_OFFSET_DELAY] -= maxTime;
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_DELAY] >= 0)
			{
				continue;
			}
			if ((s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_VISIBLE) == 0)
			{
				// First frame past the delay: this sets the visible bit and plays the start sound
				// once.
				setBSHPParticleDisplayStart(offsetParticle);
			}
			// Only the overshoot counts on the first visible frame, e.g. delay 30 and frame 50
			// gives -20, so the timer gains 20. Resetting the delay to 0 makes every later frame
			// add the full frame time.
			time = -s_Particles[offsetParticle + PARTICLE_OFFSET_DELAY];
			s_Particles[offsetParticle + PARTICLE_OFFSET_DELAY] = 0;

			s_Particles[offsetParticle + PARTICLE_OFFSET_TIMER] += time;
			// The timer test comes first, so a total timer of 0 or less stops the particle before
			// the divisions below can run.
			if ((s_Particles[offsetParticle + PARTICLE_OFFSET_TIMER] >= s_Particles[offsetParticle + PARTICLE_OFFSET_TOTAL_TIMER]) ||
					(GTKAnim.getInstanceCurrentState(s_Particles[offsetParticle + PARTICLE_OFFSET_INSTANCE]) == 0))
			{
				setBSHPParticleDisplayStopped(offsetParticle);
			}
			else
			{
				s_Particles[offsetParticle + PARTICLE_OFFSET_INSTANCE] = BSC4Midlet.s_anims[s_Particles[offsetParticle + PARTICLE_OFFSET_ANIM]].updateInstance(s_Particles[offsetParticle + PARTICLE_OFFSET_INSTANCE], maxTime);
				switch (s_Particles[offsetParticle + PARTICLE_OFFSET_TRAJECTORY_TYPE])
				{
				case PARTICLE_TRAJECTORY_TYPE_NONE:
				{
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_X] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X];
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_Y] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y];
					break;
				}
				case PARTICLE_TRAJECTORY_TYPE_LINEAR:
				{
					// Progress as a 16.16 fraction, e.g. timer 250 of 1000 gives 16384 (0.25). The
					// difference is cut to whole pixels so that the product with the fraction
					// stays 16.16: start 10 px and end 50 px give 40 * 16384, i.e. 10 px on from
					// the start.
					time = (s_Particles[offsetParticle + PARTICLE_OFFSET_TIMER] << 16) / s_Particles[offsetParticle + PARTICLE_OFFSET_TOTAL_TIMER];
					vecX = (s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_X] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X]) >> 16;
					vecY = (s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_Y] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y]) >> 16;
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_X] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X] + (vecX * time);
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_Y] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y] + (vecY * time);
					break;
				}
				case PARTICLE_TRAJECTORY_TYPE_BEZIER:
				{
					// Quadratic curve: start + 2t(1-t) * (control - start) + t*t * (end - start),
					// with t the 16.16 progress and the differences in whole pixels as above.
					time = (s_Particles[offsetParticle + PARTICLE_OFFSET_TIMER] << 16) / s_Particles[offsetParticle + PARTICLE_OFFSET_TOTAL_TIMER];
					// Equals 2t(1-t) in 16.16. At t = 32768 (0.5) it is 2^30 >> 15 = 32768, and
					// the end weight is 16384 (0.25). The product peaks at 2^30 and so fits in an
					// int.
					final int weightControl = (time * (0x10000 - time)) >> 15;
					final int weightEnd = (int) (((long) time * time) >> 16);
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_X] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X]
							+ ((s_Particles[offsetParticle + PARTICLE_OFFSET_FP_CONTROL_X] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X]) >> 16) * weightControl
							+ ((s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_X] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X]) >> 16) * weightEnd;
					s_Particles[offsetParticle + PARTICLE_OFFSET_FP_POS_Y] = s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y]
							+ ((s_Particles[offsetParticle + PARTICLE_OFFSET_FP_CONTROL_Y] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y]) >> 16) * weightControl
							+ ((s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_Y] - s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y]) >> 16) * weightEnd;
					break;
				}
				}
			}
		}
	}


	/**
	 * Passes true as the layer, so only records flagged foreground are drawn here.
	 */
	public static void drawBSHPAllParticles ()
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if ((s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_VISIBLE) != 0)
			{
				drawBSHPOneParticle(offsetParticle, true);
			}
		}
	}

	/**
	 * Draws the visible records of one effect group in the requested layer only.
	 */
	public static void drawBSHPParticles (int p_fxNum, final boolean p_foreground)
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if ((s_Particles[offsetParticle + PARTICLE_OFFSET_FX_NUM] == p_fxNum) &&
					((s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_VISIBLE) != 0))
			{
				drawBSHPOneParticle(offsetParticle, p_foreground);
			}
		}
	}

	private static void drawBSHPOneParticle (final int p_offset, final boolean p_foreground)
	{
		int     posX;
		int     posY;
		int     animId;
		int     instanceId;

		// A record is drawn only when its foreground bit matches the requested layer.
		if (((((s_Particles[p_offset + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_FOREGROUND) != 0) && p_foreground) ||
				(((s_Particles[p_offset + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_FOREGROUND) == 0) && (!p_foreground))))
		{
			// The integer pixel parts of the particle and camera positions are subtracted, giving
			// the screen position.
			posX = (s_Particles[p_offset + PARTICLE_OFFSET_FP_POS_X] >> 16) - (BSCamera.s_fpCameraPosX >> 16);
			posY = (s_Particles[p_offset + PARTICLE_OFFSET_FP_POS_Y] >> 16) - (BSCamera.s_fpCameraPosY >> 16);
			animId = s_Particles[p_offset + PARTICLE_OFFSET_ANIM];
			instanceId = s_Particles[p_offset + PARTICLE_OFFSET_INSTANCE];
			final AALTileset tileset = BSC4Midlet.s_tilesets[BSC4Midlet.getTilesetIdFromAnim(animId)];
			BSC4Midlet.s_anims[animId].drawInstance(instanceId, tileset, posX, posY, 0);
		}
	}




	/**
	 * Each matching record is stopped, so its salvo mark is removed and its callback runs now
	 * instead of at the end of its timer.
	 */
	public static void abortBSHPParticles (final int p_fxNum)
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_FX_NUM] == p_fxNum)
			{
				setBSHPParticleDisplayStopped(offsetParticle);
			}
		}
	}

	public static void abortBSHPParticlesAll ()
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			// Records whose group number is negative are left running.
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_FX_NUM] >= 0)
			{
				setBSHPParticleDisplayStopped(offsetParticle);
			}
		}
	}


	/**
	 * Freed records keep their group number, so the state is checked as well to tell a live record
	 * from a stale one.
	 */
	public static boolean isBSHPParticleActive(final int p_fxNum)
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_FX_NUM] == p_fxNum)
			{
				if (s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] != 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isBSHPParticleAllActive ()
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] != 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the first free record and returns its array offset, or -1 when all 100 are in use. The
	 * visible bit is left clear, so the record waits out p_delay before it appears. Its position
	 * is first computed in that same update.
	 */
	public static int addBSHPParticle (final int p_fxNum, final int p_particleType, final int p_anim, final int p_gridOffset,
			final int p_gridX, final int p_gridY, final int p_delay, final int p_fpStartX, final int p_fpStartY,
			final int p_fpEndX, final int p_fpEndY, final int p_fpControlX, final int p_fpControlY, final int p_trajectoryType,
			final int p_totalTimer, final int p_sound, final int p_doCallback, final boolean p_foreground)
	{
		int     offsetParticle;

		for (offsetParticle = 0; offsetParticle < s_Particles.length; offsetParticle += PARTICLE_SIZEOF_STRUCT)
		{
			if (s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] == 0)
			{
				s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] |= PARTICLE_STATE_ACTIVE;
				s_Particles[offsetParticle + PARTICLE_OFFSET_STATE] |= (p_foreground) ? PARTICLE_STATE_FOREGROUND : 0;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FX_NUM] = p_fxNum;
				s_Particles[offsetParticle + PARTICLE_OFFSET_TYPE] = p_particleType;
				s_Particles[offsetParticle + PARTICLE_OFFSET_ANIM] = p_anim;
				s_Particles[offsetParticle + PARTICLE_OFFSET_GRID_OFFSET] = p_gridOffset;
				s_Particles[offsetParticle + PARTICLE_OFFSET_GRID_X] = p_gridX;
				s_Particles[offsetParticle + PARTICLE_OFFSET_GRID_Y] = p_gridY;
				s_Particles[offsetParticle + PARTICLE_OFFSET_DELAY] = p_delay;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_X] = p_fpStartX;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_START_Y] = p_fpStartY;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_X] = p_fpEndX;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_END_Y] = p_fpEndY;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_CONTROL_X] = p_fpControlX;
				s_Particles[offsetParticle + PARTICLE_OFFSET_FP_CONTROL_Y] = p_fpControlY;
				s_Particles[offsetParticle + PARTICLE_OFFSET_TRAJECTORY_TYPE] = p_trajectoryType;
				s_Particles[offsetParticle + PARTICLE_OFFSET_TOTAL_TIMER] = p_totalTimer;
				s_Particles[offsetParticle + PARTICLE_OFFSET_CALLBACK] = p_doCallback;
				s_Particles[offsetParticle + PARTICLE_OFFSET_TIMER] = 0;
				s_Particles[offsetParticle + PARTICLE_OFFSET_SOUND] = p_sound;
				// Instance handle passed to the animation on the first update, which then stores
				// the handle it returns.
				s_Particles[offsetParticle + PARTICLE_OFFSET_INSTANCE] = 1;
				return offsetParticle;
			}
		}
		return -1;
	}


	private static void setBSHPParticleDisplayStopped (final int p_particleOffset)
	{
		int     gridId;
		int     unitOffset;
		int     x;
		int     y;

		// Freed records return here, so the salvo-mark removal and the callback run at most once
		// per record even if aborted repeatedly.
		if ((s_Particles[p_particleOffset + PARTICLE_OFFSET_STATE] & PARTICLE_STATE_ACTIVE) == 0)
		{
			return;
		}
		// The record is freed before the callbacks run, so a callback that adds a particle may
		// reuse this slot.
		s_Particles[p_particleOffset + PARTICLE_OFFSET_STATE] = 0;
		gridId = BSGrid.getGridId(s_Particles[p_particleOffset + PARTICLE_OFFSET_GRID_OFFSET]);
		x = s_Particles[p_particleOffset + PARTICLE_OFFSET_GRID_X];
		y = s_Particles[p_particleOffset + PARTICLE_OFFSET_GRID_Y];
		BSCell.removeCellStatusSalvoMark(gridId, x, y);
		switch (s_Particles[p_particleOffset + PARTICLE_OFFSET_CALLBACK])
		{
		case PARTICLE_CALLBACK_NONE:
		{
			break;
		}
		case PARTICLE_CALLBACK_VALIDATE_REPLAY:
		{
			BSCell.setCellStatusReplayed(gridId, x, y);
			break;
		}
		case PARTICLE_CALLBACK_HIT_VIBRATION:
		{
			if (BSC4Midlet.getVibrationEnabled())
			{
				Settings.vibrate(300);
			}
			break;
		}
		case PARTICLE_CALLBACK_SUNK_VIBRATION:
		{
			if (BSC4Midlet.getVibrationEnabled())
			{
				Settings.vibrate(200);
			}
			break;
		}
		case PARTICLE_CALLBACK_UPDATE_HUD:
		{
			// Acts only for animation id 44 and only when the cell's unit is sunk, or is hit and
			// the cell still holds a unit.
			if ((s_Particles[p_particleOffset + PARTICLE_OFFSET_ANIM] == 44) &&
					(BSCell.isCellStatusUnitSunken(gridId, x, y) ||
							((BSCell.isCellStatusUnitHit(gridId, x, y) && (BSCell.isCellStatusHasUnit(gridId, x, y))))))
			{
				unitOffset = BSCell.getCellUnitOffset(gridId, x, y);
				BSUserInterface.hitUserInterfaceShip(BSGrid.getPlayerFromGridId(gridId), BSUnit.getUnitType(gridId, unitOffset));
				if (BSC4Midlet.getVibrationEnabled())
				{
					Settings.vibrate(300);
				}
			}
		}
		}
	}


	private static void setBSHPParticleDisplayStart (final int p_particleOffset)
	{
		s_Particles[p_particleOffset + PARTICLE_OFFSET_STATE] |= PARTICLE_STATE_VISIBLE;
		// A sound id of -1 means silent.
		if (s_Particles[p_particleOffset + PARTICLE_OFFSET_SOUND] != PARTICLE_SOUND_NO_SOUND)
		{
			BSC4Midlet.playSound(s_Particles[p_particleOffset + PARTICLE_OFFSET_SOUND], 1);
		}
	}



}
