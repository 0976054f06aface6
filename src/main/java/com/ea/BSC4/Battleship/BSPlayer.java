/*
 * Holds the state of the two players in one flat int array of 10 ints per player: the flags, the
 * player number, ships left, ocean and attack grid offsets, avatar, action counter and last cursor
 * cell. addBSHPPlayer fills the first inactive record after initBSHPPlayer has allocated the
 * array. The getters and setters reach a record by player index (0 or 1) through
 * getBSHPPlayerOffset. removeBSHPPlayer instead takes an array offset, as returned by
 * addBSHPPlayer.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSPlayer
{
	private static int[]  s_bsPlayers;
	private static final int BSPLAYER_STATE_ACTIVE = 0x01;
	private static final int BSPLAYER_STATE_GOT_HELP_TXT = 0x02;
	/**
	 * Ints per player record; the BSPLAYER_* field constants below are indexes within one record.
	 */
	private static final int BSPLAYER_SIZEOF_STRUCT = 0x0A;

	private static final int BSPLAYER_STATE             = 0x00;
	private static final int BSPLAYER_NUM               = 0x01;
	private static final int BSPLAYER_NB_SHIP_LEFT      = 0x02;
	private static final int BSPLAYER_OCEAN_GRID_OFFSET = 0x03;
	private static final int BSPLAYER_ATTACK_GRID_OFFSET= 0x04;
	private static final int BSPLAYER_AVATAR            = 0x05;
	private static final int BSPLAYER_NEXT_ACTION_ID    = 0x06;
	private static final int BSPLAYER_LAST_GRID_X       = 0x07;
	private static final int BSPLAYER_LAST_GRID_Y       = 0x08;
	private static final int BSPLAYER_LAST_GRID_OFFSET  = 0x09;

	public static final int BSPLAYER_NB_PLAYER          = 0x02;

	public static void initBSHPPlayer()
	{
		s_bsPlayers = new int[(BSPLAYER_NB_PLAYER * BSPLAYER_SIZEOF_STRUCT)];
	}

	public static void cleanupBSHPPlayer()
	{
		s_bsPlayers = null;
	}

	/**
	 * Returns the record's array offset (0 or 10), or -1 when both players are active. Writing the
	 * state word outright clears any earlier help-text flag. The last cursor cell starts near the
	 * grid centre, e.g. size 10 gives (5, 4).
	 */
	public static int addBSHPPlayer(int p_avatarId, int p_oceanGridOffset, int p_attackGridOffset, int p_gridSize)
	{
		int     offsetBSPlayer;

		for (offsetBSPlayer = 0; offsetBSPlayer < s_bsPlayers.length; offsetBSPlayer += BSPLAYER_SIZEOF_STRUCT)
		{
			if ((s_bsPlayers[offsetBSPlayer + BSPLAYER_STATE] & BSPLAYER_STATE_ACTIVE) == 0)
			{
				s_bsPlayers[offsetBSPlayer + BSPLAYER_STATE] = BSPLAYER_STATE_ACTIVE;
				// One-based player number, derived from the slot position.
				s_bsPlayers[offsetBSPlayer + BSPLAYER_NUM] = (offsetBSPlayer / BSPLAYER_SIZEOF_STRUCT) + 1;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_NB_SHIP_LEFT] = 0;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_AVATAR] = p_avatarId;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_OCEAN_GRID_OFFSET] = p_oceanGridOffset;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_ATTACK_GRID_OFFSET] = p_attackGridOffset;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_NEXT_ACTION_ID] = 0;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_LAST_GRID_X] = p_gridSize / 2;
				s_bsPlayers[offsetBSPlayer + BSPLAYER_LAST_GRID_Y] = (p_gridSize / 2) - 1;
				return offsetBSPlayer;
			}
		}
        
		return -1;
	}

	public static void removeBSHPPlayer(int p_playerOffset)
	{
		// Only the state word is zeroed, which frees the slot for addBSHPPlayer while the other
		// fields keep their old values.
		s_bsPlayers[p_playerOffset] = 0;
	}

	public static int getBSHPPlayerOffset(int p_player)
	{
		// Converts a zero-based player index to its record offset, e.g. player 1 gives 10. It does
		// no range check.
		return p_player * BSPLAYER_SIZEOF_STRUCT;
	}

	public static boolean hasBSHPPlayerGotHelpTxt(int p_player)
	{
		return ((s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_STATE] & BSPLAYER_STATE_GOT_HELP_TXT) != 0);
	}

	public static int getBSHPPlayerAvatar(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_AVATAR];
	}

	public static int getBSHPPlayerRechargeTime(int p_player)
	{
		// The avatar id is used directly as an index into the fire-rate table, so it must be
		// within that table.
		return BSAvatar.AVATAR_BLITZ_FIRE_RATE[getBSHPPlayerAvatar(p_player)];
	}

	public static int getBSHPPlayerNbShipLeft(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NB_SHIP_LEFT];
	}

	/**
	 * Reads the same field as getBSHPPlayerOceanGridOffset.
	 */
	public static int getBSHPPlayerGridOffset(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_OCEAN_GRID_OFFSET];
	}

	public static int getBSHPPlayerOceanGridOffset(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_OCEAN_GRID_OFFSET];
	}

	public static int getBSHPPlayerAttackGridOffset(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_ATTACK_GRID_OFFSET];
	}

	public static int getBSHPPlayerNextActionID(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NEXT_ACTION_ID];
	}

	public static int getBSHPPlayerLastGridX(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_LAST_GRID_X];
	}

	public static int getBSHPPlayerLastGridY(int p_player)
	{
		return s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_LAST_GRID_Y];
	}

	public static void setBSHPPlayerGotHelpTxt(int p_player)
	{
		s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_STATE] |= BSPLAYER_STATE_GOT_HELP_TXT;
	}

	public static void incBSHPPlayerNextActionID(int p_player)
	{
		s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NEXT_ACTION_ID]++;
	}

	public static void setBSHPPlayerLastGridXY(int p_player, int p_x, int p_y)
	{
		s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_LAST_GRID_X] = p_x;
		s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_LAST_GRID_Y] = p_y;
	}

	public static void incBSHPPlayerNbShipLeft(int p_player)
	{
		s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NB_SHIP_LEFT]++;
	}

	/**
	 * The count of ships left never drops below 0.
	 */
	public static void decBSHPPlayerNbShipLeft(int p_player)
	{
		if (s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NB_SHIP_LEFT] > 0)
		{
			s_bsPlayers[getBSHPPlayerOffset(p_player) + BSPLAYER_NB_SHIP_LEFT]--;
		}
	}

	public static int getBSHPPlayerNextId(int p_currentPlayer)
	{
		// The range passed is 0 to BSPLAYER_NB_PLAYER - 1, so a change to the player count changes
		// the ids this returns.
		return BSC4Midlet.addValueInLimitedArea(p_currentPlayer, 1, 0, BSPLAYER_NB_PLAYER - 1);
	}
}
