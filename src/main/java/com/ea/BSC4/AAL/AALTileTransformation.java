package com.ea.BSC4.AAL;

/**
 * #summary All possible transformations of a tile.
 * AALTileTransformation <b>defines the 8 numbers used to declare a transformation of a tile: NONE, ROTATION90, ROTATION180, ROTATION270<br>
 * MIRRORED, MIRRORED_ROTATION90, MIRRORED_ROTATION180, MIRRORED_ROTATION270 </b>.
 * @see AALTileset
 */
public interface AALTileTransformation 
{				
	/**
	 * The tile isn't transformed at all.
	 */
	public static final int NONE               = 0;
	/**
	 * The tile is rotated by 90°.
	 */
	public static final int ROTATION90         = 1;
	/**
	 * The tile is rotated by 180°.
	 */
	public static final int ROTATION180        = 2;
	/**
	 * The tile is rotated by 270°.
	 */
	public static final int ROTATION270        = 3;
	/**
	 * The tile is mirrored.
	 */
	public static final int MIRRORED           = 4;
	/**
	 * The tile is mirrored and rotated by 90°.
	 */
	public static final int MIRRORED_ROTATION90  = 5;
	/**
	 * The tile is mirrored and rotated by 180°.
	 */
	public static final int MIRRORED_ROTATION180 = 6;
	/**
	 * The tile is mirrored and rotated by 270°.
	 */
	public static final int MIRRORED_ROTATION270 = 7;

	/**
	 * Pre-calculated table to combine transformations.<br>
	 * The layout is [<i>modifier</i> * 8 + <i>orientation</i>]: supply the desired
	 * modifier as row and the current orientation as column.
	 */
	public static final int[] TRANSFORMATION_TABLE =
	{
		NONE, ROTATION90, ROTATION180, ROTATION270, MIRRORED, MIRRORED_ROTATION90, MIRRORED_ROTATION180, MIRRORED_ROTATION270,
		ROTATION90, ROTATION180, ROTATION270, NONE, MIRRORED_ROTATION90, MIRRORED_ROTATION180, MIRRORED_ROTATION270, MIRRORED,
		ROTATION180, ROTATION270, NONE, ROTATION90, MIRRORED_ROTATION180, MIRRORED_ROTATION270, MIRRORED, MIRRORED_ROTATION90,
		ROTATION270, NONE, ROTATION90, ROTATION180, MIRRORED_ROTATION270, MIRRORED, MIRRORED_ROTATION90, MIRRORED_ROTATION180,
		MIRRORED, MIRRORED_ROTATION270, MIRRORED_ROTATION180, MIRRORED_ROTATION90, NONE, ROTATION270, ROTATION180, ROTATION90,
		MIRRORED_ROTATION90, MIRRORED, MIRRORED_ROTATION270, MIRRORED_ROTATION180, ROTATION90, NONE, ROTATION270, ROTATION180,
		MIRRORED_ROTATION180, MIRRORED_ROTATION90, MIRRORED, MIRRORED_ROTATION270, ROTATION180, ROTATION90, NONE, ROTATION270,
		MIRRORED_ROTATION270, MIRRORED_ROTATION180, MIRRORED_ROTATION90, MIRRORED, ROTATION270, ROTATION180, ROTATION90, NONE,
	};
}
