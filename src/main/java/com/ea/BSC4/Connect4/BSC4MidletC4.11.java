package com.ea.BSC4.Connect4;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Graphics;
import com.fentefen.android.tools.Image;

public class BSC4MidletC4 {
	public static int[] s_c4Grid;

	public static int s_c4GridLastDropCol;

	public static int s_c4GridLastDropRow;

	public static int[] s_c4MainLoopChipStack;

	public static int s_c4MainLoopPlayerChipType;

	public static int s_c4MainLoopPlayerColumn;

	public static int s_c4MainLoopPlayerInTurn;

	public static int s_c4MainLoopState;

	public static int s_c4MainLoopStateTimer;

	public static int s_c4MainLoopTimerGlobal;

	public static int s_c4MainLoopTimerTurn;

	public static int s_c4MainLoopWinner;

	private static int s_c4RendererChipPosX;

	private static int[] s_c4RendererChipPosY;

	private static int[] s_c4RendererEmphasize;

	private static int s_c4RendererEmphasizeCount;

	private static int s_c4RendererFireworksCount;

	private static int[] s_c4RendererFireworksList;

	private static int[] s_c4RendererGrid;

	private static int s_c4RendererGridChipCount;

	public static int s_c4RendererGridClearPriority;

	public static int s_c4RendererHUDScoreP1;

	public static int s_c4RendererHUDScoreP2;

	private static boolean s_c4RendererPlayingChip;

	public static int s_c4RendererState;

	public static int s_c4RendererStateTimer;

	private static int[] s_c4RendererPlayerChipAnim = { 168, 169 };

	private static int s_c4RendererGridClearPriorityMin = 0;

	private static int s_c4RendererGridClearPriorityMinEmphasize = 0;

	private static final int[] C4RDR_CHIP_FX_ANIMS = { 185, 186, 188, 188, 189, 190, 191, 192 };

	private static void c4RenderDrawEmphasize(boolean p_drawActiveAnims) {
		// Each emphasize record is 8 ints: priority, fx type, player, chip type, delay, anim
		// instance, col, row. The walk starts at the last record and runs to the first.
		int i = (s_c4RendererEmphasizeCount - 1) * 8;
		while (i >= 0) {
			// Only records of the priority being cleared now are drawn; an fx type of -1 skips the
			// record.
			if (s_c4RendererEmphasize[i] == s_c4RendererGridClearPriority && s_c4RendererEmphasize[i + 1] != -1) {
				if (!p_drawActiveAnims
						&& (s_c4RendererState != 5 || s_c4RendererStateTimer <= s_c4RendererEmphasize[i + 4])) {
					// In main loop state 4 the chip at the last drop cell is drawn elsewhere, so
					// its static emphasize image is skipped here to avoid drawing it twice.
					if (s_c4MainLoopState != 4 || s_c4RendererEmphasize[i + 6] != s_c4GridLastDropCol || s_c4RendererEmphasize[i + 7] != s_c4GridLastDropRow) {
						// This maps the player chip anim (168 or 169) onto the matching anim 180
						// or 181, the same pair c4RenderChip uses for resting chips.
						final int animIndex = (s_c4RendererPlayerChipAnim[s_c4RendererEmphasize[i + 2]] + 180)
								- 168;
						final int screenX = (s_c4RendererEmphasize[i + 6] * 40) + 32;
						final int screenY = (s_c4RendererEmphasize[i + 7] * 41) + 201;
						BSC4Midlet.toolsDrawAnim(animIndex, screenX, screenY);
						if (s_c4RendererEmphasize[i + 3] != 0) {
							BSC4Midlet.toolsDrawAnim(
									s_c4RendererPlayerChipAnim[s_c4RendererEmphasize[i + 2]]
											+ (s_c4RendererEmphasize[i + 3] << 1),
									screenX,
									screenY);
						}
					}
				} else if (p_drawActiveAnims && s_c4RendererState == 5) {
					// The fx anim table is indexed by fx type * 2 + player, so each fx type has
					// one entry per player.
					final int animIndex = C4RDR_CHIP_FX_ANIMS[(s_c4RendererEmphasize[i + 1] << 1)
							+ s_c4RendererEmphasize[i + 2]];
					BSC4Midlet.s_anims[animIndex].drawInstance(s_c4RendererEmphasize[i + 5],
							BSC4Midlet.s_tilesets[BSC4Midlet.BSC4_ANIMS[(animIndex * 3) + 0]],
							(s_c4RendererEmphasize[i + 6] * 40) + 32,
							(s_c4RendererEmphasize[i + 7] * 41) + 201, 0);
					// Vibration fires on every frame an active fx is drawn, for each record drawn.
					if(BSC4Midlet.getVibrationEnabled())
					Settings.vibrate(100);
				}
			}
			i -= 8;
		}
	}

	private static void c4RenderEffects() {
		switch (s_c4RendererState) {
			default:
				break;
			case 6:
				// Each firework record is 4 ints: delay, anim instance, x, y. It is drawn only
				// once its delay has reached 0 and while its instance state is not 0.
				int i = (s_c4RendererFireworksCount - 1) * 4;
				while (i >= 0) {
					if (s_c4RendererFireworksList[i + 0] <= 0) {
						if (!(GTKAnim.getInstanceCurrentState(s_c4RendererFireworksList[i + 1]) == 0)) {
							BSC4Midlet.s_anims[184].drawInstance(s_c4RendererFireworksList[i + 1],
									BSC4Midlet.s_tilesets[BSC4Midlet.BSC4_ANIMS[552]],
									s_c4RendererFireworksList[i + 2], s_c4RendererFireworksList[i + 3], 0);
						}
					}
					i -= 4;
				}
				break;
		}
	}

	private static Image s_c4Highlight = null;
	private static Image s_tokenRedL = null;
	private static Image s_tokenYellowL = null;
	private static int C4Counter = 0;
	private static boolean isC4CounterIncreasing = false;

	private static void c4RenderGrid() {
		int screenX = 32;
		int screenY = 201;
		if (s_c4Highlight == null) {
			try {
				s_c4Highlight = Image.createImage("/c4_highlight.png");
			} catch (Exception e) {
			}
		}
		BSC4Midlet.toolsDrawAnim(167, screenX, screenY);
		BSC4Midlet.toolsDrawAnim(166, screenX, screenY);
		int xTmp;
		if (s_c4MainLoopState == 1 || s_c4MainLoopState == 2 || s_c4MainLoopState == 3 || s_c4MainLoopState == 4) {
			s_c4RendererPlayingChip = true;
			if (s_c4MainLoopState == 4) {
				int i = 2;
				while (i > 0) {
					// Positions in s_c4RendererChipPosY are 16.16 fixed point; adding 32768 before
					// the shift rounds to the nearest whole unit. Entries 2 and 1 are drawn as
					// trailing copies while state 4 runs; entry 0 is drawn further down.
					c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[i] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
							0, true);
					i--;
				}
			}
			// Bits 1 and 2 of the mask 6 pick main loop states 1 and 2. Under timed rules the
			// "time running out" sound plays once when 3.5 s or less remain, during the first half
			// of each 291 ms period.
			if (((1 << s_c4MainLoopState) & 6) != 0 && BSC4Midlet.s_gameDataRulesConnect4 == 1
					&& s_c4MainLoopTimerTurn <= 3500 && (s_c4MainLoopTimerTurn % 291) < 145) {
				// The triple negation reduces to a plain check that the sound has not yet played.
				if (!(!(!BSC4Midlet.s_soundTimeIsRunningOutPlayed))) {
					BSC4Midlet.playSound(8);
					BSC4Midlet.s_soundTimeIsRunningOutPlayed = true;
				}
			} else if (s_c4MainLoopState == 1) {
				// This finds the lowest empty row in the chosen column: i stops at the first
				// occupied row or at 6, and the decrement steps back to the last empty one.
				int i = 1;
				while (i < 6 && isC4GridCellEmpty(s_c4MainLoopPlayerColumn, i)) {
					i++;
				}
				i--;
				// The chip column is in 8.8 fixed point. Multiplying by 40 and shifting right by 8
				// converts it to pixels, but here the 32 px margin is added before the shift.
				xTmp = (s_c4RendererChipPosX) * 40 + 32;
				xTmp >>= 8;
				if (!isC4CounterIncreasing) {
					C4Counter--;
				} else {
					C4Counter++;
				}

				if (C4Counter < 0) {
					isC4CounterIncreasing = true;
				}
				// C4Counter bounces between 0 and i*4+3, so the preview chip moves up and down
				// over the empty part of the column. C4Counter/4 gives the row, which is shifted
				// into 8.8 fixed point for c4RenderChip.
				if ((i * 4 + 3) < C4Counter) {
					C4Counter = (i * 4 + 3);
					isC4CounterIncreasing = false;
				}
				AALDevice.s_activeGraphics.setColor(0);
				c4RenderChip(s_c4RendererChipPosX, C4Counter / 4 << 8, s_c4MainLoopPlayerInTurn,
						s_c4MainLoopPlayerChipType, true);

				if (BSC4View.isCoinBig) {
					if (s_tokenRedL == null) {
						try {
							s_tokenRedL = Image.createImage("/tokenRedL.png");
						} catch (Exception e) {
						}
					}
					if (s_tokenYellowL == null) {
						try {
							s_tokenYellowL = Image.createImage("/tokenYellowL.png");
						} catch (Exception e) {
						}
					}

					// The red image goes to the player whose turn matches the player 1 setting,
					// and the yellow image to the other player.
					if (BSC4Midlet.s_gameDataPlayer1Connect4 == 0 && s_c4MainLoopPlayerInTurn == 0
							|| BSC4Midlet.s_gameDataPlayer1Connect4 == 1 && s_c4MainLoopPlayerInTurn == 1) {
						AALDevice.s_activeGraphics.drawImage(s_tokenRedL, xTmp, 125, 6);
					} else
						AALDevice.s_activeGraphics.drawImage(s_tokenYellowL, xTmp, 125, 6);
				} else
					c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[0] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
							s_c4MainLoopPlayerChipType, false);
			} else
				c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[0] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
						s_c4MainLoopPlayerChipType, false);
			s_c4RendererPlayingChip = false;
		}
		// Under timed rules, chips are drawn through the clear animation path during the drop,
		// clear and win states. Otherwise the static grid is drawn, except in main loop state 12.
		if (s_c4RendererState == 4 || (BSC4Midlet.s_gameDataRulesConnect4 == 1
				&& (s_c4MainLoopState == 4 || s_c4MainLoopState == 5 || s_c4MainLoopState == 8
						|| s_c4MainLoopState == 6 && s_c4MainLoopWinner >= 0 || s_c4RendererState == 5
						|| s_c4RendererState == 3))) {
			c4RenderDrawChipClear();
		} else if (!(s_c4MainLoopState == 12)) {
			c4RenderChips();
		}
		BSC4Midlet.toolsDrawAnim(165, screenX, screenY);
	}

	private static void c4RenderChip(int p_chipX, int p_chipY, int p_player, int p_type, boolean p_alpha) {
		int anim = 168;
		int screenX = 32;
		int screenY = 201;
		if (p_player != 0) {
			anim = 169;
		}
		// Chips outside the playing-chip pass use anims 180 and 181. Chips in the playing-chip
		// pass use 168 and 169, or 182 and 183 when p_alpha is set.
		if (!s_c4RendererPlayingChip) {
			if (p_player != 0) {
				anim = 181;
			} else {
				anim = 180;
			}
		} else if (p_alpha) {
			if (p_player != 0) {
				anim = 183;
			} else {
				anim = 182;
			}
		}
		// p_chipX and p_chipY are cell indices in 8.8 fixed point. For example, col 3 is 768, and
		// 768*40>>8 gives 120, so the chip is drawn at x = 152.
		screenX += p_chipX * 40 >> 8;
		screenY += p_chipY * 41 >> 8;
		BSC4Midlet.toolsDrawAnim(anim, screenX, screenY);
		if (!p_alpha && p_type != 0) {
			if (!s_c4RendererPlayingChip) {
				// The chip-type overlay sits 12 anims below the resting chip anim, just as 168
				// sits 12 below 180. Each type then takes two slots, one per player.
				anim -= 12;
			}
			BSC4Midlet.toolsDrawAnim((p_type << 1) + anim, screenX, screenY);
		}
	}

	private static void c4RenderChips() {
		boolean blink;
		// After a win the connected chips disappear for 200 ms in every 500 ms, which makes them
		// blink.
		if (s_c4MainLoopState == 10 && s_c4MainLoopWinner >= 0
				&& (s_c4MainLoopStateTimer % 500) < 200) {
			blink = true;
		} else {
			blink = false;
		}
		int row = 0;
		while (row < 6) {
			int col = 0;
			while (col < 7) {
				if (!isC4GridCellEmpty(col, row) && !isC4GridChipDropping(col, row)
						&& (!blink || !isC4GridCellConnected(col, row))) {
					c4RenderChip(col << 8, row << 8, getC4GridCellPlayer(col, row),
							getC4GridCellChipType(col, row), false);
				}
				col++;
			}
			row++;
		}
	}

	private static void c4RenderHUD() {
		int animFrameP1 = 138;
		int animFrameP2 = 145;
		int animChipHeadsP1 = 147;
		int animChipHeadsP2;
		if (s_c4MainLoopWinner < 0) {
			animChipHeadsP2 = 146;
		} else {
			animChipHeadsP2 = 148;
		}
		if (s_c4MainLoopPlayerInTurn == 1) {
			animFrameP1 = 144;
			animFrameP2 = 139;
			if (s_c4MainLoopWinner < 0) {
				animChipHeadsP1 = 146;
			} else {
				animChipHeadsP1 = 147;
			}
			animChipHeadsP2 = 148;
		}
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			int chipTypeP1;
			int chipTypeP2;
			if (s_c4MainLoopPlayerInTurn == 0) {
				chipTypeP1 = getC4ChipFromStackNext(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				chipTypeP2 = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn + 1 & 1);
			} else {
				chipTypeP1 = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn + 1 & 1);
				chipTypeP2 = getC4ChipFromStackNext(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			}
			if (!(!BSC4Midlet.s_gameDataChipColorsSwappedConnect4)) {
				if (!(chipTypeP1 == 0 || animChipHeadsP1 == 146)) {
					animChipHeadsP1++;
				}
				if (!(chipTypeP2 == 0 || animChipHeadsP2 == 146)) {
					animChipHeadsP2--;
				}
			}
			chipTypeP1 *= 3;
			animChipHeadsP1 += chipTypeP1;
			chipTypeP1 = chipTypeP2 * 3;
			animChipHeadsP2 += chipTypeP1;
		}
		if (s_c4MainLoopWinner == 0) {
			animFrameP1 = 140;
			animFrameP2 = 143;
		} else if (s_c4MainLoopWinner == 1) {
			animFrameP1 = 142;
			animFrameP2 = 141;
		}
		BSC4Midlet.toolsUpdateAnimInstance(animFrameP1);
		BSC4Midlet.toolsUpdateAnimInstance(animFrameP2);
		BSC4Midlet.toolsDrawAnim(animFrameP1, 52, 75);
		BSC4Midlet.toolsDrawAnim(animFrameP2, BSC4Midlet.s_viewportWidth - 52 - 60, 75);
		animFrameP2 = 75;
		BSC4Midlet.toolsDrawAnim(animChipHeadsP1, 52, animFrameP2);
		BSC4Midlet.toolsDrawAnim(animChipHeadsP2, BSC4Midlet.s_viewportWidth - 52, 75);
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			BSC4Midlet.toolsDrawAnim(164, 128, 50);
			int scoreP2;
			// The global timer is in milliseconds and is shown as m:ss. For example, 125000 ms
			// shows the tiles for 2, the separator, 0 and 5. Tiles 5888 and up are digits, and
			// 5898 is the separator.
			int scoreP1 = Math.max(0, (s_c4MainLoopTimerGlobal)) / 1000;
			scoreP2 = scoreP1 / 60;
			BSC4Midlet.toolsDrawTile(scoreP2 + 5888, 133, 5);
			BSC4Midlet.toolsDrawTile(5898, 153, 5);
			scoreP1 %= 60;
			scoreP2 = scoreP1 / 10 + 5888;
			animChipHeadsP1 = 163;
			BSC4Midlet.toolsDrawTile(scoreP2, animChipHeadsP1, 5);
			scoreP2 = scoreP1 % 10 + 5888;
			animFrameP2 = 183;
			BSC4Midlet.toolsDrawTile(scoreP2, animFrameP2, 5);
			BSC4Midlet.setColor(-12255454);
			int timerBarWidth = Math.max(0, s_c4MainLoopTimerTurn);
			// The turn timer bar is scaled so that 14000 ms fills 64 px. For player 2 the bar is
			// right-aligned inside the same 64 px slot.
			timerBarWidth = (timerBarWidth * 64) / 14000;
			int timerBarPositionX = 132;
			if (s_c4MainLoopPlayerInTurn == 1) {
				timerBarPositionX += (64 - timerBarWidth);
			}
			AALDevice.s_activeGraphics.fillRect(timerBarPositionX, 52, timerBarWidth, 4);
			timerBarPositionX = -12298889;
			BSC4Midlet.setColor(timerBarPositionX);
			Graphics s_activeGraphics = AALDevice.s_activeGraphics;
			timerBarWidth = 132;
			s_activeGraphics.fillRect(timerBarWidth, 58, 64, 14);
			// Each score is drawn as three digits using tiles from 5902. Scores of 1000 or more
			// would index past the digit tiles.
			scoreP2 = s_c4RendererHUDScoreP1 / 100 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 134, 60);
			scoreP2 = s_c4RendererHUDScoreP1 / 10 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 142, 60);
			scoreP2 = s_c4RendererHUDScoreP1 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 149, 60);
			scoreP2 = s_c4RendererHUDScoreP2 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 188, 60);
			scoreP2 = s_c4RendererHUDScoreP2 / 10 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 180, 60);
			scoreP2 = s_c4RendererHUDScoreP2 / 100 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 173, 60);
		}
	}

	public static void c4RenderEmphasizeChip(int p_priority, int p_col, int p_row, int p_type, int p_player,
			int p_chipType, int p_delay) {
		// New records are dropped silently once the pool of 420 records is full. The
		// minimum-priority tracker keeps the highest priority queued so far.
		if (!(s_c4RendererEmphasizeCount == 420)) {
			if (!(s_c4RendererGridClearPriorityMinEmphasize >= p_priority)) {
				s_c4RendererGridClearPriorityMinEmphasize = p_priority;
			}
			int offset = s_c4RendererEmphasizeCount * 8;
			s_c4RendererEmphasize[offset + 0] = p_priority;
			s_c4RendererEmphasize[offset + 1] = p_type;
			s_c4RendererEmphasize[offset + 2] = p_player;
			s_c4RendererEmphasize[offset + 3] = p_chipType;
			s_c4RendererEmphasize[offset + 4] = p_delay;
			s_c4RendererEmphasize[offset + 5] = BSC4Midlet.s_anims[C4RDR_CHIP_FX_ANIMS[(p_type << 1) + p_player]]
					.startInstanceAtFrame(0);
			s_c4RendererEmphasize[offset + 6] = p_col;
			s_c4RendererEmphasize[offset + 7] = p_row;
			s_c4RendererEmphasizeCount++;
		}
	}

	public static void c4RenderSetChipClear(int p_priority, int p_col, int p_row, int p_player, int p_chipType) {
		if (!(s_c4RendererGridChipCount == 420)) {
			if (!(s_c4RendererGridClearPriorityMin >= p_priority)) {
				s_c4RendererGridClearPriorityMin = p_priority;
			}
			// Each clear record is 11 ints: priority, mode, player, chip type, two zeroed fields,
			// x, y, ground y, damping, and speed modifier. Positions are pixels in 16.16 fixed
			// point. Mode 3 marks the last dropped chip.
			int offset = s_c4RendererGridChipCount * 11;
			s_c4RendererGrid[offset + 0] = p_priority;
			s_c4RendererGrid[offset + 1] = 1;
			if (p_col == s_c4GridLastDropCol && p_row == s_c4GridLastDropRow) {
				s_c4RendererGrid[offset + 1] = 3;
			}
			s_c4RendererGrid[offset + 2] = p_player;
			s_c4RendererGrid[offset + 3] = p_chipType;
			s_c4RendererGrid[offset + 4] = 0;
			s_c4RendererGrid[offset + 5] = 0;
			s_c4RendererGrid[offset + 6] = p_col * 40 << 16;
			s_c4RendererGrid[offset + 7] = p_row * 41 << 16;
			s_c4RendererGrid[offset + 8] = p_row * 41 << 16;
			s_c4RendererGrid[offset + 9] = 0;
			s_c4RendererGrid[offset + 10] = 0;
			s_c4RendererGridChipCount++;
		}
	}

	public static void c4RenderSetChipClear(int p_priority, int p_col, int p_row, int p_player, int p_chipType,
			int p_groundY, int p_dampingY, int p_spdYMod) {
		if (!(s_c4RendererGridChipCount == 420)) {
			if (!(s_c4RendererGridClearPriorityMin >= p_priority)) {
				s_c4RendererGridClearPriorityMin = p_priority;
			}
			int offset = s_c4RendererGridChipCount * 11;
			s_c4RendererGrid[offset + 0] = p_priority;
			s_c4RendererGrid[offset + 1] = 2;
			if (p_col == s_c4GridLastDropCol && p_row == s_c4GridLastDropRow) {
				s_c4RendererGrid[offset + 1] = 3;
			}
			s_c4RendererGrid[offset + 2] = p_player;
			s_c4RendererGrid[offset + 3] = p_chipType;
			s_c4RendererGrid[offset + 4] = 0;
			s_c4RendererGrid[offset + 5] = 0;
			s_c4RendererGrid[offset + 6] = p_col * 40 << 16;
			s_c4RendererGrid[offset + 7] = p_row * 41 << 16;
			if (p_groundY == -1) {
				// A ground of -1 lets the chip fall to 235 px above the bottom of the viewport
				// instead of a row in the grid.
				s_c4RendererGrid[offset + 8] = BSC4Midlet.s_viewportHeight - 235 << 16;
			} else {
				s_c4RendererGrid[offset + 8] = (p_row + p_groundY) * 41 << 16;
			}
			switch (p_dampingY) {
				default:
					break;
				case 0:
					s_c4RendererGrid[offset + 9] = 0;
					break;
				case 1:
					// Damping is in 16.16 fixed point: 26214 is about 0.4, and mode 2 picks a
					// random value between about 0.98 and 0.99.
					s_c4RendererGrid[offset + 9] = 26214;
					break;
				case 2:
					s_c4RendererGrid[offset + 9] = BSC4Midlet.getRandomInt(64225, 65536 - 656);
					break;
			}
			s_c4RendererGrid[offset + 10] = p_spdYMod;
			s_c4RendererGridChipCount++;
		}
	}

	public static final void c4RenderClearGrid() {
		// s_c4Grid holds 3 ints per cell (flags, player, chip type) in row-major order over 7
		// columns and 6 rows; 123 is the offset of the last cell, col 6 row 5 ((5*7+6)*3). Walking
		// backwards keeps offsetSrc in step with col and row.
		int offsetSrc = 123;
		int row = 5;
		while (row >= 0) {
			int col = 6;
			while (col >= 0) {
				// Bit 0 of a cell's flags marks it occupied; only occupied cells are queued for
				// clearing.
				if ((s_c4Grid[offsetSrc + 0] & 1) != 0) {
					c4RenderSetChipClear(0, col, row, s_c4Grid[offsetSrc + 1], s_c4Grid[offsetSrc + 2], -1, 2, 0);
				}
				col--;
				offsetSrc -= 3;
			}
			row--;
		}
	}
}
