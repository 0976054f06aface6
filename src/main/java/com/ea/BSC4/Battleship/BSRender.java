package com.ea.BSC4.Battleship;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALTileset;
import com.ea.BSC4.Common.BSC4Activity;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Interfaces.IColors;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.fentefen.android.tools.Image;

/**
 * Renderer of the ship game: the sea, the ships, the marks on the grids, the target and the
 * screens between turns. Drawing is placed by setRenderScreenXY.
 */
public class BSRender
{
	// Anim ids (BSC4Midlet.BSC4_ANIMS)
	private static final int ANIM_SHIP_H = 62; // + unit type
	/**
	 * Unit types start at 1, so vertical ship type 1 is anim 193 and type 5 is anim 197. The
	 * horizontal ships sit at 63 to 67 in the same way.
	 */
	private static final int ANIM_SHIP_V = 192; // + unit type
	/**
	 * A sinking ship's anim is 197 + type horizontally (198 to 202) and 202 + type vertically (203
	 * to 207). These ranges must stay in the same order in BSC4_ANIMS.
	 */
	private static final int ANIM_SINKING_H = 197; // + unit type
	private static final int ANIM_SINKING_V = 202; // + unit type
	/**
	 * Grid type 0 gives the ocean peg 208 and type 1 the target mark 209. ANIM_HIT works the same
	 * way from 210.
	 */
	private static final int ANIM_MISS = 208; // + grid type, 0 ocean, 1 target
	private static final int ANIM_HIT = 210; // + grid type
	private static final int ANIM_SALVO_MARK = 212;
	private static final int ANIM_CELL_FREE = 213;
	private static final int ANIM_CELL_TAKEN = 214;
	/**
	 * The sunk mark shares anim 214 with a taken placement cell, so both draw the same picture.
	 */
	private static final int ANIM_SUNK_MARK = 214;
	private static final int ANIM_TARGET = 215;
	private static final int ANIM_TARGET_SHOT = 216;
	private static final int ANIM_TARGET_SUNK = 217;
	private static final int ANIM_ARROW_LEFT = 218;
	private static final int ANIM_ARROW_RIGHT = 219;
	/**
	 * Example: avatar 2 of player 1 is 0 + (2 << 1) + 1 = 5. The grey face of the same player is
	 * 227.
	 */
	private static final int ANIM_FACE = 0; // + (avatar << 1) + player
	private static final int ANIM_FACE_GREY = 222; // + (avatar << 1) + player

	/**
	 * A cell's hot spot lies this far inside its top left corner.
	 */
	private static final int CELL_MARGIN = 5;
	private static final int GRID_LINE_COLOR = 0x9CC4E4;
	/**
	 * Laid over the parts of a sunk ship.
	 */
	private static final int SUNK_COLOR = 0x90B01010;
	/**
	 * ARGB with alpha 0xC0, so the sea shows dimly through the panel behind the faces.
	 */
	private static final int PANEL_COLOR = 0xC0000000;
	/**
	 * drawFace centres a face by taking half of this off both coordinates.
	 */
	private static final int FACE_SIZE = 32;
	/**
	 * The arrows stand in the side strips that scroll the ocean view (BSTouch).
	 */
	private static final int ARROW_LEFT_X = 3;
	private static final int ARROW_RIGHT_X = 293;
	private static final int ARROW_Y = 248;

	/**
	 * True while the fleet is being placed.
	 */
	public static boolean s_rendererPositionning;

	/**
	 * Flat ship images, released when the placement ends.
	 */
	public static Image shipsFlat;

	/**
	 * Screen cell boundaries of the placement grid for touch: [0][0..10] x, [1][0..9] y.
	 */
	public static int[][] s_placementCellBounds = new int[2][11];

	/**
	 * World point at the top left of the screen.
	 */
	private static int s_renderCameraX;
	private static int s_renderCameraY;
	/**
	 * Screen point of the next drawing.
	 */
	private static int s_renderScreenX;
	private static int s_renderScreenY;

	public static void initRenderer()
	{
		// The camera starts at the world origin until the first background draw sets it.
		s_rendererPositionning = false;
		s_renderCameraX = 0;
		s_renderCameraY = 0;
	}

	public static void cleanupRenderer()
	{
		s_rendererPositionning = false;
		// Dropping the reference lets the flat ship images be collected once placement has ended.
		shipsFlat = null;
	}

	/**
	 * The next drawing goes to this world point.
	 */
	public static void setRenderScreenXY(int p_worldX, int p_worldY)
	{
		// World to screen: with the camera at (100, 40), world point (130, 60) is drawn at (30,
		// 20).
		s_renderScreenX = p_worldX - s_renderCameraX;
		s_renderScreenY = p_worldY - s_renderCameraY;
	}

	/**
	 * Places the screen on the world, then draws the sea, the colour areas and the lines of both
	 * grids. The camera gives the place, except while the fleet is placed: the placement board is
	 * seen from the ocean camera tag, which the validation step scrolls, and its cell boundaries
	 * go to s_placementCellBounds for touch.
	 */
	public static void renderBattleBackground()
	{
		if (s_rendererPositionning)
		{
			// Area tags and the target are held in 16.16 fixed point, hence the shifts by 16
			// below. During validation the view follows the target's world x.
			int centerX = (BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_VALIDATION)
					? BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_FP_WORLD_X]
					: BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);
			// Centres the view on centerX, clamped inside the tilemap. A centre at 400 with a
			// 320-pixel viewport puts the camera at 240, kept between 0 and tilemapWidth - 320.
			s_renderCameraX = BSC4Midlet.castMinMax((centerX >> 16) - (BSC4Midlet.s_viewportWidth >> 1), 0,
					BSC4Midlet.s_tilemapWidth - BSC4Midlet.s_viewportWidth);
			s_renderCameraY = BSC4Midlet.castMinMax((BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE) >> 16)
					- (BSC4Midlet.s_viewportHeight >> 1), 0, BSC4Midlet.s_tilemapHeight - BSC4Midlet.s_viewportHeight);

			int gridOffset = BSGrid.getGridOffset(BSPosition.s_PosGridId);
			// Runs size + 1 times so the right edge of the last column is stored too. With the
			// 11-wide array, the grid can have at most 10 columns.
			for (int i = 0; i <= BSGrid.getGridSize(); i++)
			{
				// Column i's left edge in screen pixels: the cell corner lies CELL_MARGIN up and
				// left of the hot spot.
				s_placementCellBounds[0][i] = BSGrid.getGridCellHotSpotX(gridOffset, i, 0) - CELL_MARGIN - s_renderCameraX;
				if (i > 0)
				{
					// Entry i - 1 holds the top of row i, which is the bottom of row i - 1. So
					// [1][k] is the lower edge of row k, and row 0's top is not kept.
					s_placementCellBounds[1][i - 1] = BSGrid.getGridCellHotSpotY(gridOffset, 0, i) - CELL_MARGIN
							- s_renderCameraY;
				}
			}
		}
		else
		{
			// The battle camera is fixed point too; only its integer part places the screen.
			s_renderCameraX = BSCamera.s_fpCameraPosX >> 16;
			s_renderCameraY = BSCamera.s_fpCameraPosY >> 16;
		}

		// The tilemap is drawn with its origin moved against the camera, so the world scrolls
		// under the screen.
		BSC4Midlet.drawTilemap(-s_renderCameraX, -s_renderCameraY);
		BSHP.drawBSHPColorAreas(s_renderCameraX, s_renderCameraY, BSC4Midlet.s_viewportWidth,
				BSC4Midlet.s_viewportHeight);
		// every player's grid of a type lies at the same place
		drawGridLines(BSGrid.getGridOffset(BSGrid.getGridId(0, BSGrid.BSHPGRID_TYPE_OCEAN)));
		drawGridLines(BSGrid.getGridOffset(BSGrid.getGridId(0, BSGrid.BSHPGRID_TYPE_ATTACK)));
	}

	/**
	 * The cell borders of a grid, from its corners: a cell's corner is its hot spot less
	 * CELL_MARGIN.
	 */
	private static void drawGridLines(int p_gridOffset)
	{
		// size + 1 lines each way close the outer border: a 10-cell grid takes 11 vertical and 11
		// horizontal lines.
		int size = BSGrid.getGridSize();
		AALDevice.s_activeGraphics.setColor(GRID_LINE_COLOR);
		for (int i = 0; i <= size; i++)
		{
			// A vertical line through column corner i, from row 0 to row size, with each end read
			// from its own corner.
			AALDevice.s_activeGraphics.drawLine(getCornerX(p_gridOffset, i, 0), getCornerY(p_gridOffset, i, 0),
					getCornerX(p_gridOffset, i, size), getCornerY(p_gridOffset, i, size));
			// A horizontal line through row corner i, from column 0 to column size.
			AALDevice.s_activeGraphics.drawLine(getCornerX(p_gridOffset, 0, i), getCornerY(p_gridOffset, 0, i),
					getCornerX(p_gridOffset, size, i), getCornerY(p_gridOffset, size, i));
		}
	}

	private static int getCornerX(int p_gridOffset, int p_x, int p_y)
	{
		// Screen x of a cell corner: the hot spot, less CELL_MARGIN, less the camera.
		return BSGrid.getGridCellHotSpotX(p_gridOffset, p_x, p_y) - CELL_MARGIN - s_renderCameraX;
	}

	private static int getCornerY(int p_gridOffset, int p_x, int p_y)
	{
		return BSGrid.getGridCellHotSpotY(p_gridOffset, p_x, p_y) - CELL_MARGIN - s_renderCameraY;
	}

	/**
	 * A ship at the render point, its cell of part 0: one anim layer per cell. A horizontal ship
	 * is drawn whole, its parts along the row; a vertical one a part (p_layer) at a time, part n
	 * n rows up. A sunk ship shows the end of its sinking, reddened.
	 */
	public static void bshpDrawShip(int p_unitType, int p_orientation, int p_layer, boolean p_sunken)
	{
		// Example: unit type 3, vertical and sunk, takes 202 + 3 = 205.
		int animId = p_unitType + ((p_orientation == BSUnit.BSHPUNIT_X_ALIGNED) ? (p_sunken ? ANIM_SINKING_H : ANIM_SHIP_H)
				: (p_sunken ? ANIM_SINKING_V : ANIM_SHIP_V));
		GTKAnim anim = BSC4Midlet.s_anims[animId];
		AALTileset tileset = BSC4Midlet.s_tilesets[BSC4Midlet.getTilesetIdFromAnim(animId)];
		// A sunk ship starts at its last frame, so it shows the end of the sinking rather than its
		// start.
		int instance = p_sunken ? anim.startInstanceFromEnd() : anim.startInstanceAtFrame(0);
		// The steps from one cell to the next column and to the next row. They place each part and
		// also size the red overlay.
		int colX = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_OCEAN_NEXT_COL);
		int colY = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_OCEAN_NEXT_COL);
		int rowX = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_OCEAN_NEXT_ROW);
		int rowY = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_OCEAN_NEXT_ROW);
		int first = p_layer;
		int last = p_layer;
		if (p_orientation == BSUnit.BSHPUNIT_X_ALIGNED)
		{
			first = 0;
			// A horizontal ship draws every part in one call, from part 0 to its length less one,
			// and ignores p_layer.
			last = BSUnit.getUnitSizeX(p_unitType, BSUnit.BSHPUNIT_X_ALIGNED) - 1;
		}
		for (int part = first; part <= last; part++)
		{
			// Parts of a vertical ship go against the row step, so part n lands n rows before part
			// 0.
			int x = s_renderScreenX + ((p_orientation == BSUnit.BSHPUNIT_X_ALIGNED) ? part * colX : -part * rowX);
			int y = s_renderScreenY + ((p_orientation == BSUnit.BSHPUNIT_X_ALIGNED) ? part * colY : -part * rowY);
			// Each part is drawn as its own layer of the same anim instance.
			anim.drawInstance(instance, tileset, part, x, y, 0);
			if (p_sunken)
			{
				AALDevice.setFillColor(SUNK_COLOR);
				// The overlay covers one cell: from its corner (hot spot less CELL_MARGIN), one
				// column step wide and one row step high.
				AALDevice.fillRect(x - CELL_MARGIN, y - CELL_MARGIN, colX, rowY);
			}
		}
	}

	/**
	 * As above, for the ship in the cell (p_cellX, p_cellY) of the ocean grid being drawn.
	 */
	public static void bshpDrawShip(int p_unitType, int p_orientation, int p_layer, boolean p_sunken, int p_cellX,
			int p_cellY)
	{
		bshpDrawShip(p_unitType, p_orientation, p_layer, p_sunken);
	}

	/**
	 * A hit: a red peg on the ocean grid (type 0), a hit mark on the target grid (type 1). The
	 * flat ships keep the peg on its cell, whatever the ship.
	 */
	public static void bshpDrawHit(int p_type, int p_shipType)
	{
		BSC4Midlet.toolsDrawAnim(ANIM_HIT + p_type, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * A miss: a white peg on the ocean grid (type 0), a miss mark on the target grid (type 1).
	 */
	public static void bshpDrawMissedHit(int p_type)
	{
		BSC4Midlet.toolsDrawAnim(ANIM_MISS + p_type, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * Under a cell of a sunk ship on the target grid.
	 */
	public static void bshpDrawSunkenMark()
	{
		BSC4Midlet.toolsDrawAnim(ANIM_SUNK_MARK, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * A cell aimed at, waiting for its shot.
	 */
	public static void bshpDrawSalvoMark()
	{
		BSC4Midlet.toolsDrawAnim(ANIM_SALVO_MARK, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * Under a cell of the ship being placed: free or taken.
	 */
	public static void bshpDrawValidPosition(boolean p_free)
	{
		BSC4Midlet.toolsDrawAnim(p_free ? ANIM_CELL_FREE : ANIM_CELL_TAKEN, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * The target on the cell aimed at on the target grid: it tells a cell that can be shot from
	 * one waiting for its shot, one shot and one of a sunk ship. Not drawn on the player's own
	 * ocean grid.
	 */
	public static void bshpRenderTarget()
	{
		int gridOffset = BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET];
		// No target is drawn on the in-turn player's own ocean grid.
		if (gridOffset == BSPlayer.getBSHPPlayerOceanGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn))
		{
			return;
		}
		int x = BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X];
		int y = BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y];
		int gridId = BSGrid.getGridId(gridOffset);
		int animId = ANIM_TARGET;
		// Sunk is tested before hit, so a cell holding both states shows the sunk target.
		if (BSCell.isCellStatusUnitSunken(gridId, x, y))
		{
			animId = ANIM_TARGET_SUNK;
		}
		else if (BSCell.isCellStatusUnitHit(gridId, x, y))
		{
			animId = ANIM_TARGET_SHOT;
		}
		else if (BSCell.isCellStatusSalvoMarked(gridId, x, y))
		{
			// A salvo-marked cell shows the grey salvo mark instead of a target.
			animId = ANIM_SALVO_MARK;
		}
		// This moves the shared render point, so later drawing without its own setRenderScreenXY
		// lands on this cell.
		setRenderScreenXY(BSGrid.getGridCellHotSpotX(gridOffset, x, y), BSGrid.getGridCellHotSpotY(gridOffset, x, y));
		BSC4Midlet.toolsDrawAnim(animId, s_renderScreenX, s_renderScreenY);
	}

	/**
	 * The arrows of the ocean view, each while the view can still scroll that way (between the
	 * left and right ocean camera tags).
	 */
	public static void bshpRenderHUDArrowsX()
	{
		// World x of the screen centre.
		int centerX = s_renderCameraX + (BSC4Midlet.s_viewportWidth >> 1);
		// The 2-pixel margin keeps an arrow hidden when the camera stands within rounding of a
		// tag. The tags are fixed point, hence the shift.
		if (centerX > (BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_LEFT) >> 16) + 2)
		{
			BSC4Midlet.toolsDrawAnim(ANIM_ARROW_LEFT, ARROW_LEFT_X, ARROW_Y);
		}
		if (centerX < (BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_RIGHT) >> 16) - 2)
		{
			BSC4Midlet.toolsDrawAnim(ANIM_ARROW_RIGHT, ARROW_RIGHT_X, ARROW_Y);
		}
	}

	/**
	 * Between two players' turns: the grids hidden, the face of the player to come and the call to
	 * take the device.
	 */
	public static void bshpRenderSwapScreen(int p_player)
	{
		AALDevice.setFillColor(IColors.SCREEN_BS_BACKGROUND_PLAIN);
		// The plain fill covers the whole viewport, so neither player's grid can be seen while the
		// device changes hands.
		AALDevice.fillRect(0, 0, BSC4Midlet.s_viewportWidth, BSC4Midlet.s_viewportHeight);
		// The face is centred 50 pixels above the screen centre; the text goes 20 below it.
		drawFace(ANIM_FACE, p_player, BSC4Midlet.s_viewportCenterX, BSC4Midlet.s_viewportCenterY - 50);
		// Player 0 gets the player 1 call; any other value gets the player 2 call.
		BSC4Midlet.drawText(BSC4Midlet.getString((p_player == 0) ? IStringConstants.TXT_BS_SWAPSCREEN_PLAYER1
				: IStringConstants.TXT_BS_SWAPSCREEN_PLAYER2), BSC4Midlet.s_viewportCenterX,
				BSC4Midlet.s_viewportCenterY + 20, 3, ICurrent.TEXT_SIZE_MEDIUM, IColors.WHITE, BSC4Activity.face);
	}

	/**
	 * Over the sea at the start of the battle: both players' faces, the one who does not start
	 * greyed, and who starts.
	 */
	public static void bshpRenderChoosePlayerScreen(int p_player)
	{
		// The panel is 160 pixels high, centred on the screen, with 10 pixels free at each side.
		int top = BSC4Midlet.s_viewportCenterY - 80;
		AALDevice.setFillColor(PANEL_COLOR);
		AALDevice.fillRect(10, top, BSC4Midlet.s_viewportWidth - 20, 160);
		for (int player = 0; player < 2; player++)
		{
			// Player 0's face sits 80 pixels left of the centre, player 1's 80 pixels right.
			int x = BSC4Midlet.s_viewportCenterX + ((player == 0) ? -80 : 80);
			// Only the starting player's face is in colour.
			drawFace((player == p_player) ? ANIM_FACE : ANIM_FACE_GREY, player, x, top + 45);
			// Opponent 3 is the computer, which is named as such in place of player 2.
			BSC4Midlet.drawText(BSC4Midlet.getString((player == 0) ? IStringConstants.TXT_BSC4_PLAYER1
					: (BSC4Midlet.s_gameDataOpponent == 3) ? IStringConstants.TXT_BSC4_CPU_NAME
							: IStringConstants.TXT_BSC4_PLAYER2), x, top + 80, 3, ICurrent.TEXT_SIZE_SMALL, IColors.WHITE,
					BSC4Activity.face);
		}
		BSC4Midlet.drawText(BSC4Midlet.getString((p_player == 0) ? IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER1
				: (BSC4Midlet.s_gameDataOpponent == 3) ? IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_COMPUTER
						: IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER2), BSC4Midlet.s_viewportCenterX, top + 125, 3,
				ICurrent.TEXT_SIZE_SMALL, IColors.WHITE, BSC4Activity.face);
	}

	/**
	 * A player's face (first anim p_firstAnim) centred on the point.
	 */
	private static void drawFace(int p_firstAnim, int p_player, int p_centerX, int p_centerY)
	{
		// Example: avatar 1 of player 0 with ANIM_FACE draws anim 2, its top left at the centre
		// less 16 on each axis.
		BSC4Midlet.toolsDrawAnim(p_firstAnim + (BSPlayer.getBSHPPlayerAvatar(p_player) << 1) + p_player,
				p_centerX - (FACE_SIZE >> 1), p_centerY - (FACE_SIZE >> 1));
	}
}
