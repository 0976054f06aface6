package com.ea.BSC4.Connect4;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.fentefen.android.tools.Image;

/**
 * Connect 4 main loop (render screens, gameplay flow).
 */
public class BSC4MidletC4
{
	//=================================================================================================
	// Interpolation data
	//=================================================================================================
	private static int			c4DroppingChipDampingY;
	private static int			c4DroppingChipSpdY;

	//=================================================================================================
	// Main loop / grid construction
	//=================================================================================================
	public static int			s_c4GridConstructionColumn;
	public static int			s_c4GridConstructionRow;
	public static int			s_c4MainLoopPlayerChipType;
	public static int			s_c4MainLoopState;
	public static int			s_c4MainLoopWinner;

	//=================================================================================================
	// Dropping chip
	//=================================================================================================
	private static int			s_c4RendererChipEndX;
	private static int			s_c4RendererChipEndY;
	private static int			s_c4RendererChipPosX;
	private static int[]		s_c4RendererChipPosY;
	private static int			s_c4RendererChipStartX;
	private static int			s_c4RendererChipStartY;

	//=================================================================================================
	// Chip effects data
	//=================================================================================================
	// Emphasize entries are 8 ints: priority, cell type (-1 when done), anim variant, -, minimum time, anim instance, ...
	private static int[]		s_c4RendererEmphasize;
	private static boolean		s_c4RendererEmphasizeC4Over;
	private static int			s_c4RendererEmphasizeCount;
	// Firework entries are 4 ints: start delay, anim instance, ...
	private static int			s_c4RendererFireworksCount;
	private static int[]		s_c4RendererFireworksList;
	private static boolean		s_c4RendererFireworksOver;

	// Grid slots are 11 ints: priority, type, player, overlay, velocity x, velocity y, pos x, pos y, end pos y, damping, extra accel
	private static int[]		s_c4RendererGrid;
	private static int			s_c4RendererGridChipCount;
	private static boolean		s_c4RendererGridClearOver;

	//=================================================================================================
	// Renderer state
	//=================================================================================================
	public static int			s_c4RendererGridClearPriority;
	public static int			s_c4RendererState;
	public static int			s_c4RendererStateTimer;

	//=================================================================================================
	// Other
	//=================================================================================================
	private static int[] 		s_c4RendererPlayerChipAnim				= {168, 169};
	private static int			s_c4RendererGridClearPriorityMin        = 0;
	private static int			s_c4RendererGridClearPriorityMinEmphasize = 0;
	private static final int[]	C4RDR_CHIP_FX_ANIMS						= {185, 186, 188, 188, 189, 190, 191, 192};

	//=================================================================================================
	// Outro
	//=================================================================================================
	private static int px = -1;
	private static int py = -1;
	private static int kx = -1;
	private static int ky = -1;

	private static int finalOutroWidth = 0;
	private static int finalOutroHeight = 0;

	private static int deltaLeft = 0;
	private static int deltaRight = 0;
	private static int deltaUp = 0;
	private static int deltaDown = 0;

	private static int drawOutroCounter = 20;

	private static boolean isFirstOutroFrame = true;
	private static Image firstOutroBuffer = null;

	//=================================================================================================
	// Methods
	//=================================================================================================
	public static void cleanupC4RendererState(int p_State)
		{
		}

	public static void updateC4RendererState()
		{
		s_c4RendererStateTimer += BSC4Midlet.s_elapsedTimeClamped;

		switch (s_c4RendererState)
			{
			case 1:	// Interpolating the chip as it is dropping
				c4RenderInterpolateChip(500, 0);
				break;

			case 2:
				c4RenderInterpolateChip(150, 0);
				break;

			case 3:
				c4RenderInterpolateChip(0);
				break;

			case 4: // Interpolating cleared/dropped off chips
				c4RenderUpdateChipClear(0);
				break;

			case 5:	// Follow-up after connect-4 (after initial drop animation).
				// The end check is the flag left by the previous frame's scan, so the frame after
				// the last emphasize anim finishes still draws it before the state changes.
				if (s_c4RendererEmphasizeC4Over)
					{
					if (s_c4RendererGridClearPriority == s_c4RendererGridClearPriorityMinEmphasize)
						{
						s_c4RendererEmphasizeCount = 0;
						s_c4RendererGridClearPriorityMinEmphasize = 0;
						}

					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						{
						if (s_c4MainLoopState == 5) // in combo
							{
							s_c4RendererGridClearPriority = 0;
							initC4RendererState(4);
							}
						else // end of combo
							{
							initC4RendererState(0);
							}
						}
					else
						{
						initC4RendererState(6);
						}
					}

				s_c4RendererEmphasizeC4Over = true;
				// An entry stays active until its minimum time has passed and its anim instance
				// reaches state 0; then its type is set to -1 so later frames skip it.
				for (int i = (s_c4RendererEmphasizeCount - 1) * 8; i >= 0; i -= 8)
					{
					if (s_c4RendererEmphasize[i + 0] == s_c4RendererGridClearPriority && s_c4RendererEmphasize[i + 1] != -1)
						{
						if (s_c4RendererStateTimer <= s_c4RendererEmphasize[i + 4])
							{
							s_c4RendererEmphasizeC4Over = false;
							}
						else if (GTKAnim.getInstanceCurrentState(s_c4RendererEmphasize[i + 5]) != 0)
							{
							// The FX anim index is type * 2 + variant into C4RDR_CHIP_FX_ANIMS, so
							// type must be 0..3 and variant 0..1.
							int fxAnim = C4RDR_CHIP_FX_ANIMS[(s_c4RendererEmphasize[i + 1] << 1) + s_c4RendererEmphasize[i + 2]];
							// Current time 0 means the anim is on its first frame, so the type's
							// sound plays once, when the effect starts.
							if (GTKAnim.getInstanceCurrentTime(s_c4RendererEmphasize[i + 5]) == 0)
								{
								switch (s_c4RendererEmphasize[i + 1])
									{
									case 2:
										BSC4Midlet.playSound(10);
										break;
									case 3:
										BSC4Midlet.playSound(11);
										break;
									default:
										break;
									}
								}
							s_c4RendererEmphasize[i + 5] = BSC4Midlet.s_anims[fxAnim].updateInstance(s_c4RendererEmphasize[i + 5], BSC4Midlet.s_elapsedTimeClamped);
							s_c4RendererEmphasizeC4Over = false;
							}
						else
							{
							// Animation finished: the entry is done
							s_c4RendererEmphasize[i + 1] = -1;
							}
						}
					}
				break;

			case 6:	// Fireworks
				{
				// As in state 5, the previous frame's result decides the change, so the final
				// firework frame is still updated.
				if (s_c4RendererFireworksOver)
					{
					initC4RendererState(0);
					}

				s_c4RendererFireworksOver = true;
				Log.d("OUTRO PAINT", "PAINT");
				for (int i = (s_c4RendererFireworksCount - 1) * 4; i >= 0; i -= 4)
					{
					int elapsed = BSC4Midlet.s_elapsedTimeClamped;
					if (s_c4RendererFireworksList[i + 0] > 0)
						{
						// Count down the start delay; the overshoot is used to advance the anim
						if ((s_c4RendererFireworksList[i + 0] -= BSC4Midlet.s_elapsedTimeClamped) <= 0)
							{
							// The delay's negative overshoot is passed on as the first anim step,
							// so a firework starting mid-frame is not late by up to a frame.
							elapsed = -s_c4RendererFireworksList[i + 0];
							BSC4Midlet.playSound(12);
							}
						s_c4RendererFireworksOver = false;
						}
					if (s_c4RendererFireworksList[i + 0] <= 0)
						{
						s_c4RendererFireworksList[i + 1] = BSC4Midlet.s_anims[184].updateInstance(s_c4RendererFireworksList[i + 1], elapsed);
						if (GTKAnim.getInstanceCurrentState(s_c4RendererFireworksList[i + 1]) != 0)
							{
							s_c4RendererFireworksOver = false;
							}
						}
					}
				break;
				}

			default:
				break;
			}

		// Keeps the construction slot anim running only while a construction column is valid,
		// which matches when it is drawn.
		if (s_c4GridConstructionColumn >= 0)
			BSC4Midlet.toolsUpdateAnimInstance(187);
		}

	/**
	 * Moves the dropping chip linearly from start to end over p_time ms of the state timer, then
	 * snaps to the end and switches to p_nextState. Y is stored in 16.16 fixed point, so the
	 * interpolated pixel value is shifted left by 16.
	 */
	private static void c4RenderInterpolateChip(int p_time, int p_nextState)
		{
		if (s_c4RendererStateTimer < p_time)
			{
			s_c4RendererChipPosX = BSC4Midlet.toolsInterpolatePosition(s_c4RendererStateTimer, 0, p_time, s_c4RendererChipStartX, s_c4RendererChipEndX - s_c4RendererChipStartX);
			s_c4RendererChipPosY[0] = BSC4Midlet.toolsInterpolatePosition(s_c4RendererStateTimer, 0, p_time, s_c4RendererChipStartY, s_c4RendererChipEndY - s_c4RendererChipStartY) << 16;
			}
		else
			{
			s_c4RendererChipPosX = s_c4RendererChipEndX;
			s_c4RendererChipPosY[0] = s_c4RendererChipEndY << 16;

			initC4RendererState(p_nextState);
			}
		}

	/**
	 * Free-fall variant with no fixed duration: gravity builds speed each frame and the chip
	 * bounces on its end row until the rebound speed falls below 0.1 in 16.16 fixed point.
	 */
	private static void c4RenderInterpolateChip(int p_nextState)
		{
		// Shift the history of previous Y positions
		for (int i = 2; i > 0; i--)
			s_c4RendererChipPosY[i] = s_c4RendererChipPosY[i - 1];

		// Speed grows by 546 per elapsed ms; position then grows by speed times ms, so position
		// keeps the 16.16 fixed-point scale.
		c4DroppingChipSpdY = c4DroppingChipSpdY + (546 * BSC4Midlet.s_elapsedTimeClamped);
		s_c4RendererChipPosY[0] += c4DroppingChipSpdY * BSC4Midlet.s_elapsedTimeClamped;

		if (s_c4RendererChipPosY[0] > (s_c4RendererChipEndY << 16))
			{
			// Bounce with damping
			c4DroppingChipSpdY = -(int) (((long) c4DroppingChipSpdY * c4DroppingChipDampingY) >> 16);
			// Playing only while s_soundChipLandingPlayed is false keeps the landing sound to a
			// single play across repeated bounces.
			if (c4DroppingChipSpdY <= 0 && !BSC4Midlet.s_soundChipLandingPlayed)
				{
				BSC4Midlet.playSound(5);
				BSC4Midlet.s_soundChipLandingPlayed = true;
				}

			s_c4RendererChipPosY[0] = s_c4RendererChipEndY << 16;
			// (1 << 16) / 10 is 6553, about 0.1 in 16.16 fixed point; a rebound below that ends
			// the bounce.
			if (Math.abs(c4DroppingChipSpdY) < (1 << 16) / 10)
				{
				s_c4RendererChipPosX = s_c4RendererChipEndX;
				if (s_c4MainLoopPlayerChipType == 3)
					{
					BSC4Midlet.playSound(9);
					}

				initC4RendererState(p_nextState);
				}
			}
		}

	/**
	 * Advances every non-settled chip in the current clear priority. The next state is entered
	 * only on the call after a pass where no such chip moved, so the last frame's positions are
	 * drawn once before the state changes.
	 */
	private static void c4RenderUpdateChipClear(int p_nextState)
		{
		if (s_c4RendererGridClearOver)
			{
			// The chip list is reset only once the lowest pending priority has been cleared;
			// higher priorities keep their entries for later passes.
			if (s_c4RendererGridClearPriority == s_c4RendererGridClearPriorityMin)
				{
				s_c4RendererGridChipCount = 0;
				s_c4RendererGridClearPriorityMin = 0;
				}

			initC4RendererState(p_nextState);
			}
		else
			{
			s_c4RendererGridClearOver = true;

			for (int i = (s_c4RendererGridChipCount - 1) * 11; i >= 0; i -= 11)
				{
				if (s_c4RendererGrid[i + 0] != s_c4RendererGridClearPriority)
					continue;
				else
					if (s_c4RendererGrid[i + 1] < 2) // ignores empty and settled chips
						continue;

				s_c4RendererGridClearOver = false;

				s_c4RendererGrid[i + 6] += BSC4Midlet.s_elapsedTimeClamped * s_c4RendererGrid[i + 4];
				// Pixel X plus the 32 draw offset is tested against the viewport with a 40-pixel
				// margin on each side, so a chip leaves the simulation only once fully off-screen.
				if (((s_c4RendererGrid[i + 6] >> 16) + 32 + 40 >= 0) && ((s_c4RendererGrid[i + 6] >> 16) + 32 - 40 < BSC4Midlet.s_viewportWidth))
					{
					// Chip is still within the screen bounds
					s_c4RendererGrid[i + 5] += BSC4Midlet.s_elapsedTimeClamped * 109;
					s_c4RendererGrid[i + 7] += BSC4Midlet.s_elapsedTimeClamped * s_c4RendererGrid[i + 5];

					if (s_c4RendererGrid[i + 7] > s_c4RendererGrid[i + 8])
						{
						// A chip with no horizontal speed is still falling straight down; once it
						// has X speed it is rolling out and skips this branch.
						if (s_c4RendererGrid[i + 4] == 0)
							{
							// Shift binds looser than subtraction, so this compares against
							// (viewportHeight - 235) << 16, the bottom row's fixed-point Y.
							if (s_c4RendererGrid[i + 8] == BSC4Midlet.s_viewportHeight - 235 << 16)	// bottom row chip landed
								{
								if (!BSC4Midlet.s_soundChipDroppingOutPlayed && s_c4MainLoopState != 11)
									{
									BSC4Midlet.playSound(7);
									BSC4Midlet.s_soundChipDroppingOutPlayed = true;
									}

								// Roll out towards the nearer side, or a random one from the middle
								int randomizedDuringClear;
								// 5242880 and 10485760 are 80 and 160 pixels in 16.16 fixed point.
								// Left of 80 a chip rolls right, right of 160 it rolls left, and
								// in between the side is random.
								if (s_c4RendererGrid[i + 6] < 5242880)
									{
									randomizedDuringClear = 1;
									}
								else
									{
									if (s_c4RendererGrid[i + 6] > 10485760)
										{
										randomizedDuringClear = 0;
										}
									else
										{
										randomizedDuringClear = BSC4Midlet.getRandomInt(0, 1);
										}
									}

								// Direction 0 gives +1 and 1 gives -1, so the X speed is plus or
								// minus 4096..8192 (0.0625..0.125 px per ms in fixed point).
								s_c4RendererGrid[i + 4] = (1 - (randomizedDuringClear << 1)) * BSC4Midlet.getRandomInt(4096, 8192);
								}
							else
								{
								if (s_c4RendererGrid[i + 10] != 0)
									{
									// The extra acceleration is a one-time 16.16 boost to the fall
									// speed, applied at the first landing and then zeroed.
									s_c4RendererGrid[i + 5] += (int) ((long) s_c4RendererGrid[i + 5] * s_c4RendererGrid[i + 10] >> 16);
									s_c4RendererGrid[i + 10] = 0;
									}
								}
							}

						// Rebound: Y speed is reversed and scaled by the slot's 16.16 damping, and
						// Y is snapped to the landing row.
						s_c4RendererGrid[i + 5] = -(int) (((long) s_c4RendererGrid[i + 5] * s_c4RendererGrid[i + 9]) >> 16);
						s_c4RendererGrid[i + 7] = s_c4RendererGrid[i + 8];

						if (s_c4RendererGrid[i + 8] != BSC4Midlet.s_viewportHeight - 235 << 16
								&& Math.abs(s_c4RendererGrid[i + 5]) < (1 << 16) / 10) // settled on a non-bottom row
							{
							s_c4RendererGrid[i + 1] = 1;
							}
						}
					}
				else
 					{
					// Off-screen chips become type 0, so neither the update nor the draw pass
					// touches them again.
					s_c4RendererGrid[i + 1] = 0;
					}
				}
			}
		}

	/**
	 * Draws all live chips of the current clear priority. Settled chips (type 1) use the chip anim
	 * 12 ids further on, and an overlay anim sits at base + overlay * 2.
	 */
	private static void c4RenderDrawChipClear()
		{
		for (int i = 0; i < s_c4RendererGridChipCount * 11; i += 11)
			{
			if (s_c4RendererGrid[i + 0] == s_c4RendererGridClearPriority && s_c4RendererGrid[i + 1] != 0)
				{
				// Type 3 chips are not drawn while the main loop is in state 4.
				if (s_c4RendererGrid[i + 1] == 3 && s_c4MainLoopState == 4)
					continue;

				int chipAnim = s_c4RendererPlayerChipAnim[s_c4RendererGrid[i + 2]];
				if (s_c4RendererGrid[i + 1] == 1)
					{
					chipAnim += 6 * 2;
					}

				int screenX = ((s_c4RendererGrid[i + 6] >> 16) + 32);
				int screenY = ((s_c4RendererGrid[i + 7] >> 16) + 201);

				BSC4Midlet.toolsDrawAnim(chipAnim, screenX, screenY);

				if (s_c4RendererGrid[i + 3] != 0)
					{
					int playerType = s_c4RendererGrid[i + 2];
					int chipAKOverlay = s_c4RendererPlayerChipAnim[playerType] + (s_c4RendererGrid[i + 3] << 1);

					BSC4Midlet.toolsDrawAnim(chipAKOverlay, screenX, screenY);
					}
				}
			}
		}

	public static final void c4RenderBlankScreen()
		{
		BSC4Midlet.clearViewport(0xFF000000);
		}

	public static void c4RenderChoosePlayerScreen(int p_player)
		{
		int stringID = 122;
		if (p_player > 0)
			if (BSC4Midlet.s_gameDataOpponentConnect4 == 0)
				{
				stringID = 123;
				}
			else
				{
				stringID = 124;
				}

		c4RenderGameScreen();
		BSC4Midlet.clearViewport(0x80000000);

		// Menu-style pause
		BSC4Midlet.drawMenuIngameTextbox(false, stringID);
		}

	/**
	 * Finds the winner's line of four and draws the captured frame zoomed in around it.
	 */
	private static boolean drawOutro()
		{
		// Counter is clamped at 0 rather than going negative.
		drawOutroCounter = Math.max(0, drawOutroCounter - 1);

		// The winning line and the zoom geometry are computed once. Later frames reuse the stored
		// px/py and crop size, and px/py hold pixel coordinates after this block.
		if (isFirstOutroFrame)
			{
			firstOutroBuffer = AALDevice.buba;

			int p_player = s_c4MainLoopWinner;

			// Vertical lines
			for (int i = 0; i < 7; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i, j + 1) && getC4GridCellPlayer(i, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i, j + 2) && getC4GridCellPlayer(i, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i, j + 3) && getC4GridCellPlayer(i, j + 3) == p_player)
									{

									px = i;
									py = j;
									kx = i;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + i + " ky " + j + "3");
									}
								}
							}
						}
					}
				}

			// Horizontal lines
			for (int i = 0; i < 4; i++)
				{
				for (int j = 0; j < 6; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i + 1, j) && getC4GridCellPlayer(i + 1, j) == p_player)
							{
							if (!isC4GridCellEmpty(i + 2, j) && getC4GridCellPlayer(i + 2, j) == p_player)
								{
								if (!isC4GridCellEmpty(i + 3, j) && getC4GridCellPlayer(i + 3, j) == p_player)
									{
									px = i;
									py = j;
									kx = i + 3;
									ky = j;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + i + "3 ky " + j);

									}
								}
							}
						}
					}
				}

			// Diagonal lines
			for (int i = 0; i < 4; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i + 1, j + 1) && getC4GridCellPlayer(i + 1, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i + 2, j + 2) && getC4GridCellPlayer(i + 2, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i + 3, j + 3) && getC4GridCellPlayer(i + 3, j + 3) == p_player)
									{

									px = i;
									py = j;
									kx = i + 3;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + (i + 3) + " ky "
											+ (j + 3));

									}
								}
							}
						}
					}
				}

			// Anti-diagonal lines
			for (int i = 3; i < 7; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i - 1, j + 1) && getC4GridCellPlayer(i - 1, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i - 2, j + 2) && getC4GridCellPlayer(i - 2, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i - 3, j + 3) && getC4GridCellPlayer(i - 3, j + 3) == p_player)
									{

									px = i - 3;
									py = j;
									kx = i;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + (i - 3) + " ky "
											+ (j + 3));

									}
								}
							}
						}
					}
				}

			Log.d("KRESKA ZYCIA: ", "px " + px + " py " + py + " kx " + kx + " ky " + ky);

			// Cells are 41 pixels with the grid origin at (17, 170) on a 320x540 frame. The deltas
			// are per-step margins split over 20 steps.
			deltaLeft = (px * 41 + 17);
			deltaLeft /= 20;
			deltaRight = 320 - (px * 41 + 17 + 41 + (kx - px) * 41);
			deltaRight /= 20;
			deltaUp = (py * 41 + 170);
			deltaUp /= 20;
			deltaDown = 540 - (py * 41 + 170 + 41 + (ky - py) * 41);
			deltaDown /= 20;

			finalOutroWidth = (kx - px) * 41 + 41;
			finalOutroHeight = (ky - py) * 41 + 41;

			px = px * 41 + 17;
			py = py * 41 + 170;
			}

		// Crops a 160x240 area centred on the line's bounding box from the captured frame and
		// scales it to 320x540, a 2x zoom.
		AALDevice.s_activeGraphics.drawImage(Image.createImage(firstOutroBuffer, px - (160 - finalOutroWidth) / 2, py - (240 - finalOutroHeight)
						/ 2, 160, 240, 0).getImageResized(320, 540), 0, 0, 20);

		return false;
		}

	public static void c4RenderGameScreen()
		{
		drawColorAreas();

		// Draw background
		AALDevice.s_activeGraphics.drawImage(BSC4Midlet.s_connect4BackgroundMenu, 0, 0, 20);

		c4RenderHUD();
		c4RenderDrawEmphasize(false);
		c4RenderGrid();

		// The construction slot is hidden in main loop state 4 and in states of 10 or more.
		if (s_c4MainLoopState != 4)
			{
			if (s_c4MainLoopState < 10)
				{
				// Check if construction slot should be displayed: construction column must be valid.
				if (s_c4GridConstructionColumn >= 0)
					BSC4Midlet.toolsDrawAnim(187, s_c4GridConstructionColumn * 40 + 32, (s_c4GridConstructionRow - 1) * 41 + 201);
				}
			}

		c4RenderDrawEmphasize(true);

		// Draw effects
		c4RenderEffects();

		} //gamescreen
}
