package com.ea.BSC4.Battleship;

import com.fentefen.android.tools.Image;

/**
 * Renderer of the ship game: the sea, the ships, the marks on the grids, the target and the
 * screens between turns. Drawing is placed by setRenderScreenXY.
 */
public class BSRender
{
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
	public static int[][] new_camera_offset = new int[2][11];

	public static void initRenderer()
	{
	}

	public static void cleanupRenderer()
	{
	}

	public static void setRenderScreenXY(int p_worldX, int p_worldY)
	{
	}

	public static void renderBattleBackground()
	{
	}

	public static void bshpDrawShip(int p_unitType, int p_orientation, int p_layer, boolean p_sunken)
	{
	}

	public static void bshpDrawShip(int p_unitType, int p_orientation, int p_layer, boolean p_sunken, int p_offsetX,
			int p_offsetY)
	{
	}

	public static void bshpDrawHit(int p_type, int p_shipType)
	{
	}

	public static void bshpDrawMissedHit(int p_type)
	{
	}

	public static void bshpDrawSunkenMark()
	{
	}

	public static void bshpDrawSalvoMark()
	{
	}

	public static void bshpDrawValidPosition(boolean p_free)
	{
	}

	public static void bshpRenderTarget()
	{
	}

	public static void bshpRenderHUDArrowsX()
	{
	}

	public static void bshpRenderSwapScreen(int p_player)
	{
	}

	public static void bshpRenderChoosePlayerScreen(int p_player)
	{
	}
}
