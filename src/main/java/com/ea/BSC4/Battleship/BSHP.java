/*
 * Loads one environment's game area file into two flat int tables, one of filled color rectangles
 * and one of tagged positions, and serves them for drawing and for anchor lookups. loadEnvironment
 * picks the tilemap resource, loads grids and the tilemap, then reads the color block and the
 * position block in that order from the same stream. It then derives s_bshpAreaPosXY from the
 * positions. initBSHPArea must run before loadEnvironment because fillAreaPosXY writes into that
 * array, and the array outlives unloadEnvironment; only cleanupBSHPArea clears it. The draw
 * methods take a camera rectangle in world coordinates and draw relative to its top-left corner.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Midlet.BSC4Midlet;

import java.io.DataInputStream;
import java.io.IOException;

public class BSHP 
{
    /**
     * Tag values double as pair indices into s_bshpAreaPosXY, with X at tag*2 and Y at tag*2+1.
     */
    public static final int		AREA_TAG_OCEAN_GRID				= 0x00;
    public static final int		AREA_TAG_TARGET_GRID			= 0x01;
    public static final int		AREA_TAG_OCEAN_NEXT_COL			= 0x02;
    public static final int		AREA_TAG_OCEAN_NEXT_ROW			= 0x03;
    public static final int		AREA_TAG_TARGET_NEXT_COL		= 0x04;
    public static final int		AREA_TAG_TARGET_NEXT_ROW		= 0x05;
    public static final int		AREA_TAG_CAM_TARGET				= 0x06;
    public static final int		AREA_TAG_CAM_OCEAN_MIDDLE		= 0x07;
    public static final int		AREA_TAG_CAM_OCEAN_RIGHT		= 0x08;
    public static final int		AREA_TAG_CAM_OCEAN_LEFT			= 0x09;
	/**
	 * Sizes s_bshpAreaPosXY to 20 ints and bounds the fillAreaPosXY loop, so a new tag must stay
	 * below this count.
	 */
	private static final int	AREA_TAG_NB_TAGS				= 10;

    /* Color area layout */
	private static final int    COLORAREA_STRUCT_X          	= 0x00; /* short */
	private static final int    COLORAREA_STRUCT_Y          	= 0x01; /* short */
	private static final int    COLORAREA_STRUCT_WIDTH      	= 0x02; /* short */
	private static final int    COLORAREA_STRUCT_HEIGHT     	= 0x03; /* short */
	private static final int    COLORAREA_STRUCT_RGB        	= 0x04; /* int ARGB */
	/**
	 * Each color area takes 5 ints, so area n starts at n*5; for example, area 2's colour sits at
	 * 2*5+4 = 14.
	 */
	private static final int    SIZEOF_COLORAREA_STRUCT     	= 0x05; /* 2x2xshort + 1xrgb */
	
    /* Position area layout */
	private static final int    POSITION_STRUCT_X           	= 0x00; /* short */
	private static final int    POSITION_STRUCT_Y           	= 0x01; /* short */
	private static final int    POSITION_STRUCT_TAG         	= 0x02; /* unsigned byte */
	private static final int    POSITION_STRUCT_RESOURCE     	= 0x03; /* resource id, -1 if none */
	/**
	 * The four box values end up in world coordinates because readBSHPAreaTags adds the entry's
	 * X/Y to the animation box.
	 */
	private static final int    POSITION_STRUCT_RES_LEFT	   	= 0x04; /* bounding box */
	private static final int    POSITION_STRUCT_RES_TOP 	   	= 0x05; /* bounding box */
	private static final int    POSITION_STRUCT_RES_RIGHT     	= 0x06; /* bounding box */
	private static final int    POSITION_STRUCT_RES_BOTTOM		= 0x07; /* bounding box */
	/**
	 * Entry n starts at n*8; the scan loops step by this size.
	 */
	private static final int    SIZEOF_POSITION_STRUCT      	= 0x08;

	/**
	 * Selects both the tilemap (one of two per environment) and the resource ids (+55/+57); it
	 * must be set before readBSHPAreaTags runs.
	 */
	public static int 			s_bshpAreaPlayerId;
	/**
	 * Not raw for every tag: next-col/row tags hold offsets from their grid tag, camera tags hold
	 * 16.16 values, and the rest hold raw positions.
	 */
	public static int[]			s_bshpAreaPosXY;

	/**
	 * Null when the file's block had zero entries or after unloadEnvironment; the draw and lookup
	 * methods check for that.
	 */
	private static int[]		s_bshpColorAreas;
	private static int[]		s_bshpAreaPositions;
	private static int			s_environmentGamearea;

	// init/cleanup //
	public static void initBSHPArea()
	{
		// init data //
		s_bshpAreaPosXY		= new int[AREA_TAG_NB_TAGS * 2];
	}

	/**
	 * Drops the derived pairs and then the environment tables, tilemap and grids.
	 */
	public static void cleanupBSHPArea()
	{
		// cleanup data //
		s_bshpAreaPosXY		= null;
		
		unloadEnvironment();
	}

	public static void loadEnvironment(int p_environmentId, int p_playerId)
	{
        s_bshpAreaPlayerId = p_playerId;

		// Two tilemaps per environment, indexed by player; for example, environment 3 with player
		// 1 reads entry 1 + 3*2 = 7.
		s_environmentGamearea = BSC4Midlet.BSC4_TILEMAPS[s_bshpAreaPlayerId + 0 + (p_environmentId * 2)];

		// load set of grids attached to global game area
		BSC4Midlet.loadGrid(s_bshpAreaPlayerId);

		// open file input stream
		DataInputStream l_gameAreaIS;
		// Any exception is passed to outputException and not rethrown; a table whose read failed
		// keeps its previous value.
		try
		{
			l_gameAreaIS = AALDevice.openFileAsStream(s_environmentGamearea);
			
			// jump tilemap header
			l_gameAreaIS.skipBytes(6);

			// load tilemap
			BSC4Midlet.createTilemap(l_gameAreaIS);
			
			// jump unused data
			l_gameAreaIS.readUnsignedByte();
			
			// read BSHP object & colored areas & optimize for rendering
            s_bshpColorAreas    = readBSHPColorAreas(l_gameAreaIS);
            // Must follow the color block because the file stores the blocks back to back with no
            // offsets.
            s_bshpAreaPositions = readBSHPAreaTags(l_gameAreaIS, p_environmentId);
			// Must come after the positions are read, since it looks every tag up in
			// s_bshpAreaPositions.
			fillAreaPosXY();

			l_gameAreaIS.close();
		}
		catch (Exception e) 
		{
			AALMidlet.outputException(e);
		}
	}
	
	public static void unloadEnvironment()
	{
		s_bshpColorAreas    = null;
		s_bshpAreaPositions = null;
		
		BSC4Midlet.cleanupTilemap();
		BSC4Midlet.unloadGrids();
	}

	/**
	 * The count is one unsigned byte (0–255), followed by 12 bytes per area: four signed shorts
	 * and one int. For example, 3 areas consume 36 bytes and give a 15-int array, and a zero count
	 * returns null with nothing more read.
	 */
	public static int[] readBSHPColorAreas(DataInputStream p_gameAreaStream) throws IOException
	{
        int[] l_colorAreas;
        int   l_colorAreasIndex;
        int   l_nbColorAreas = p_gameAreaStream.readUnsignedByte();
        if (l_nbColorAreas == 0)
        {
            l_colorAreas = null;
        }
        else
        {
            l_colorAreas      = new int[l_nbColorAreas * SIZEOF_COLORAREA_STRUCT];
            l_colorAreasIndex = 0;

            for (int l_colorAreaId = 0; l_colorAreaId < l_nbColorAreas; l_colorAreaId++)
            {
                l_colorAreasIndex = (l_colorAreaId * SIZEOF_COLORAREA_STRUCT);

                l_colorAreas[l_colorAreasIndex + COLORAREA_STRUCT_X     ] = p_gameAreaStream.readShort();
    			l_colorAreas[l_colorAreasIndex + COLORAREA_STRUCT_Y     ] = p_gameAreaStream.readShort();
    			l_colorAreas[l_colorAreasIndex + COLORAREA_STRUCT_WIDTH ] = p_gameAreaStream.readShort();
    			l_colorAreas[l_colorAreasIndex + COLORAREA_STRUCT_HEIGHT] = p_gameAreaStream.readShort();
    			l_colorAreas[l_colorAreasIndex + COLORAREA_STRUCT_RGB   ] = p_gameAreaStream.readInt();
    		}
        }

        return (l_colorAreas);
	}

	/**
	 * The count is one unsigned byte, followed by 5 bytes per entry: two shorts and an unsigned
	 * tag byte. The resource id and the bounding box are derived rather than read, so the stream
	 * advances only 5 bytes per entry while the table stores 8 ints.
	 */
	private static int[] readBSHPAreaTags(DataInputStream p_gameAreaStream, int p_environmentId) throws IOException
	{
        int[] l_bshpObjects;
        int   l_bshpObjectsIndex;
        int   l_nbPositions = p_gameAreaStream.readUnsignedByte();
        if (l_nbPositions == 0)
        {
            l_bshpObjects = null;
        }
        else
        {
            l_bshpObjects      = new int[l_nbPositions * SIZEOF_POSITION_STRUCT];
            l_bshpObjectsIndex = 0;
    
            for (int l_bshpPosId = 0; l_bshpPosId < l_nbPositions; l_bshpPosId++)
            {
                l_bshpObjectsIndex = (l_bshpPosId * SIZEOF_POSITION_STRUCT);
    
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_X        ] = p_gameAreaStream.readShort();
    			l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_Y        ] = p_gameAreaStream.readShort();
    			l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_TAG      ] = p_gameAreaStream.readUnsignedByte();
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RESOURCE ] = getBSHPAreaTagResources(p_environmentId, l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_TAG]);
    
                if (l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RESOURCE] >= 0)
                {
                    // The box comes from frame 0 of the animation, relative to the anchor, and is
                    // written straight into this entry's four box slots.
                    BSC4Midlet.toolsGetAnimBoundingBox(l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RESOURCE], 0, l_bshpObjects, l_bshpObjectsIndex + POSITION_STRUCT_RES_LEFT);
                }
                else
                {
                    // With no resource, the box collapses to the anchor point after the offset
                    // below.
                    l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_LEFT  ] = 0;
                    l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_TOP   ] = 0;
                    l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_RIGHT ] = 0;
                    l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_BOTTOM] = 0;
                }
    
                // Moves the box into world space; for example, anchor X 100 with box left -8
                // stores 92.
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_LEFT  ] += l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_X];
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_TOP   ] += l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_Y];
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_RIGHT ] += l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_X];
                l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_RES_BOTTOM] += l_bshpObjects[l_bshpObjectsIndex + POSITION_STRUCT_Y];
            }
        }

		return (l_bshpObjects);
	}

	/**
	 * Only the ocean and target grid tags map to a resource, offset by player, so player 0 gets
	 * 55/57 and player 1 gets 56/58. Every other tag gets -1.
	 */
	private static int getBSHPAreaTagResources(int p_environmentId, int p_tag)
	{
		int l_bshpResource;

		switch (p_tag)
		{
			case AREA_TAG_OCEAN_GRID	:
                l_bshpResource = (s_bshpAreaPlayerId + 55);
			break;

			case AREA_TAG_TARGET_GRID	:
                l_bshpResource = (s_bshpAreaPlayerId + 57);
			break;

			// default case means the tag is useless at this time
			default 					:
				l_bshpResource = -1;
			break;
		}

		return (l_bshpResource);
	}

	// draw methods //
	public static void drawBSHPColorAreas(int p_cameraLeft, int p_cameraTop, int p_cameraWidth, int p_cameraHeight)
	{
		int l_colorAreaLeftCamera;
		int l_colorAreaTopCamera;
		int l_colorAreaRightCamera;
		int l_colorAreaBottomCamera;
		int l_colorAreaOffset;

		// draw fixe stage excluding proto
		if (s_bshpColorAreas != null)
		{
			int l_nbColorAreas = s_bshpColorAreas.length / SIZEOF_COLORAREA_STRUCT;
			for (int l_cy = 0; l_cy < l_nbColorAreas; l_cy++)
			{
				l_colorAreaOffset = (l_cy * SIZEOF_COLORAREA_STRUCT);

				// make stage shooting range clipping
				l_colorAreaLeftCamera = s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_X] - p_cameraLeft;
				// Early reject: the area starts at or past the camera's right or bottom edge.
				if (l_colorAreaLeftCamera < p_cameraWidth)
				{
					l_colorAreaTopCamera = s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_Y] - p_cameraTop;
					if (l_colorAreaTopCamera < p_cameraHeight)
					{
						// make area shooting range clipping
						l_colorAreaRightCamera = s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_X] +
											s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_WIDTH]  - p_cameraLeft - 1;
						// Example: X 10, width 20, camera left 25 gives right 4 and left -15; left
						// clips to 0, so the fill is 5 pixels wide.
						if (l_colorAreaRightCamera >= 0)
						{
							l_colorAreaBottomCamera = s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_Y] +
												s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_HEIGHT] - p_cameraTop - 1;
							if (l_colorAreaBottomCamera >= 0)
							{
								if (l_colorAreaLeftCamera < 0)
								{
									l_colorAreaLeftCamera = 0;
								}

								if (l_colorAreaRightCamera >= p_cameraWidth)
								{
									l_colorAreaRightCamera = p_cameraWidth - 1;
								}

								if (l_colorAreaTopCamera < 0)
								{
									l_colorAreaTopCamera = 0;
								}

								if (l_colorAreaBottomCamera >= p_cameraHeight)
								{
									l_colorAreaBottomCamera = p_cameraHeight - 1;
								}

								// draw current area
                                AALDevice.s_activeGraphics.setColor(s_bshpColorAreas[l_colorAreaOffset + COLORAREA_STRUCT_RGB]);
                                AALDevice.s_activeGraphics.fillRect(l_colorAreaLeftCamera, l_colorAreaTopCamera, l_colorAreaRightCamera - l_colorAreaLeftCamera + 1, l_colorAreaBottomCamera - l_colorAreaTopCamera + 1);
							}
						}
					}
				}
   		    }
		}
	}

    /**
     * Draws the animation of each entry whose resource id is positive and whose world box overlaps
     * the camera rectangle, with the edge tests inclusive. The draw point is the anchor minus the
     * camera origin.
     */
    public static void drawBSHPAreaDummys(int p_cameraLeft, int p_cameraTop, int p_cameraWidth, int p_cameraHeight)
	{
		int l_screenPositionX;
		int l_screenPositionY;

		// draw dummys
		if (s_bshpAreaPositions != null)
		{
			// draw fixe stage excluding proto
			for (int l_cy = 0; l_cy < s_bshpAreaPositions.length; l_cy += SIZEOF_POSITION_STRUCT)
			{
				// make dummy untile util shooting range clipping
				if (s_bshpAreaPositions[l_cy + POSITION_STRUCT_RESOURCE	 ] > 0 		&&
					s_bshpAreaPositions[l_cy + POSITION_STRUCT_RES_LEFT  ] <= (p_cameraLeft + p_cameraWidth)	&&
					s_bshpAreaPositions[l_cy + POSITION_STRUCT_RES_RIGHT ] >= p_cameraLeft &&
					s_bshpAreaPositions[l_cy + POSITION_STRUCT_RES_TOP   ] <= (p_cameraTop  + p_cameraHeight)	&&
					s_bshpAreaPositions[l_cy + POSITION_STRUCT_RES_BOTTOM] >= p_cameraTop)
				{
					// update current area
					l_screenPositionX = -p_cameraLeft + s_bshpAreaPositions[l_cy + POSITION_STRUCT_X];
					l_screenPositionY = -p_cameraTop  + s_bshpAreaPositions[l_cy + POSITION_STRUCT_Y];

		            // draw gamearea dummy
					BSC4Midlet.toolsDrawAnim(s_bshpAreaPositions[l_cy + POSITION_STRUCT_RESOURCE], l_screenPositionX, l_screenPositionY);
				}
			}
		}
	}

	// interaction methods //
	public static int getBSHPAreaTagX(int p_tag)
	{
		// Linear scan where the first entry with the tag wins; a missing tag or a null table
		// returns 0, which cannot be told apart from a real X of 0.
		int l_positionX = 0;
		boolean l_foundTag = false;

		// process all vector tags and find tag
		if (s_bshpAreaPositions != null)
		{
			int l_cy = 0;
			while (l_cy < s_bshpAreaPositions.length && !l_foundTag)
			{
				if (s_bshpAreaPositions[l_cy + POSITION_STRUCT_TAG] == p_tag)
				{
					l_positionX = s_bshpAreaPositions[l_cy + POSITION_STRUCT_X];

					l_foundTag = true;
				}
				l_cy += SIZEOF_POSITION_STRUCT;
			}
		}

		return (l_positionX);
	}

	public static int getBSHPAreaTagY(int p_tag)
	{
		// Same scan as getBSHPAreaTagX, returning Y.
		int   l_positionY = 0;
		boolean l_foundTag = false;

		// process all vector tags and find tag
		if (s_bshpAreaPositions != null)
		{
			int l_cy = 0;
			while (l_cy < s_bshpAreaPositions.length && !l_foundTag)
			{
				if (s_bshpAreaPositions[l_cy + POSITION_STRUCT_TAG] == p_tag)
				{
					l_positionY = s_bshpAreaPositions[l_cy + POSITION_STRUCT_Y];

					l_foundTag = true;
				}
				l_cy += SIZEOF_POSITION_STRUCT;
			}
		}

		return (l_positionY);
	}

	/**
	 * Example: a next-column tag at (130, 50) with the ocean grid at (100, 50) stores (30, 0). A
	 * camera tag at X 120 stores 120<<16 = 7864320. Absent tags resolve to 0 in each lookup.
	 */
	private static void fillAreaPosXY()
	{
		for (int l_cy = 0; l_cy < AREA_TAG_NB_TAGS; l_cy++)
		{
			switch (l_cy)
			{
				case AREA_TAG_OCEAN_NEXT_COL:
				case AREA_TAG_OCEAN_NEXT_ROW:
					// put area relative to ocean grid (simplify position algo for ocean)
					s_bshpAreaPosXY[(l_cy * 2) + 0] = getBSHPAreaTagX(l_cy) - getBSHPAreaTagX(AREA_TAG_OCEAN_GRID);
					s_bshpAreaPosXY[(l_cy * 2) + 1] = getBSHPAreaTagY(l_cy) - getBSHPAreaTagY(AREA_TAG_OCEAN_GRID);
				break;

				case AREA_TAG_TARGET_NEXT_COL:
				case AREA_TAG_TARGET_NEXT_ROW:
					// put area relative to target grid (simplify position algo for target)
					s_bshpAreaPosXY[(l_cy * 2) + 0] = getBSHPAreaTagX(l_cy) - getBSHPAreaTagX(AREA_TAG_TARGET_GRID);
					s_bshpAreaPosXY[(l_cy * 2) + 1] = getBSHPAreaTagY(l_cy) - getBSHPAreaTagY(AREA_TAG_TARGET_GRID);
				break;

				case AREA_TAG_CAM_OCEAN_MIDDLE:
				case AREA_TAG_CAM_OCEAN_RIGHT:
				case AREA_TAG_CAM_OCEAN_LEFT:
				case AREA_TAG_CAM_TARGET:
					// put position in 16/16 format for camera (allow camera to scroll with 1/65536)
					s_bshpAreaPosXY[(l_cy * 2) + 0] = (getBSHPAreaTagX(l_cy) << 16);
					s_bshpAreaPosXY[(l_cy * 2) + 1] = (getBSHPAreaTagY(l_cy) << 16);
				break;

				default:
					// just copy raw tag positions intoarray
					s_bshpAreaPosXY[(l_cy * 2) + 0] = getBSHPAreaTagX(l_cy);
					s_bshpAreaPosXY[(l_cy * 2) + 1] = getBSHPAreaTagY(l_cy);
				break;
			}
		}
	}

	public static int getBSHPAreaPosX(int p_tag)
	{
		// Valid only after initBSHPArea, and only for tags 0–9; anything else falls outside the
		// 20-int array.
		return (s_bshpAreaPosXY[(p_tag * 2) + 0]);
	}

	public static int getBSHPAreaPosY(int p_tag)
	{
		return (s_bshpAreaPosXY[(p_tag * 2) + 1]);
	}
	
	/**
	 * Takes the hot-spot X of cell (p_x, p_y) on grid 0 and passes it to castMinMax with the left
	 * and right ocean camera tags, shifted back from 16.16 by >>16. The result is returned in
	 * 16.16 again.
	 */
	public static int getBSHPAreaXCamBetweenOceanTag(int p_x, int p_y)
	{
		int l_idealPositionX;
		
		l_idealPositionX = BSC4Midlet.castMinMax(BSGrid.getGridCellHotSpotX(0, p_x, p_y),
												 getBSHPAreaPosX(AREA_TAG_CAM_OCEAN_LEFT)  >> 16, 
												 getBSHPAreaPosX(AREA_TAG_CAM_OCEAN_RIGHT) >> 16);
		
		return (l_idealPositionX << 16); 
	}
}
