package com.ea.BSC4.Battleship;

/**
 * Tables of the four characters (avatars) of the ship game.
 */
public class BSAvatar
{
	/**
	 * Per avatar, 3 power levels of a 9x9 attack pattern centred on the target; a value above 0
	 * hits that cell after that many steps.
	 */
	public static final int[] AVATAR_ATTACKS = new int[4 * 3 * 81];

	/**
	 * Per avatar, the chance in percent that the computer uses its power at levels 1 and 2.
	 */
	public static final int[] AVATAR_AI_POWERUSE = new int[4 * 2];

	/**
	 * Per avatar, 7 search styles of 13 bytes for the computer's shots.
	 */
	public static final byte[] AVATAR_AI_SEARCH = new byte[4 * 7 * 13];

	/**
	 * Per avatar, the fire rate in blitz mode.
	 */
	public static final int[] AVATAR_BLITZ_FIRE_RATE = new int[4];

	/**
	 * Per avatar, the anim ids of its portrait for player 1 and player 2.
	 */
	public static final int[] AVATAR_RESOURCES = new int[4 * 2];
}
