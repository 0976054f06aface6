/*
 * Stores every player's ships in one static table, s_UnitsList, with one row per grid and ten
 * fixed seven-int slots in each row. A unit is addressed by its offset into the row, a multiple of
 * seven rather than a slot number, and that offset is what addUnitToList returns and the getters
 * and setters take. Slots with state 0 count as free; ship sizes and life points come from
 * BSHPUNIT_DIMENSIONS by type. initUnit must run before any access and cleanupUnit drops the
 * table.
 */
package com.ea.BSC4.Battleship;

//--------------------------------------------
public class BSUnit
{
	/*
	** --------------------------------------------------------------------
	** CONSTANTS 
	** --------------------------------------------------------------------
	*/
	
	private static final int BSHPUNIT_STATE_EXIST			= 1;
	/**
	 * State values are single bits that can be combined in a slot's state field; getNbUnitLeft
	 * tests the sunken bit.
	 */
	public static final int BSHPUNIT_STATE_HIT			= 2;
	private static final int BSHPUNIT_STATE_SUNKEN			= 4;
	public static final int BSHPUNIT_STATE_HIT_REPLAYED 	= 8; 		
	public static final int BSHPUNIT_STATE_SUNK_REPLAYED 	= 16; 	
	public static final int BSHPUNIT_STATE_SUNK_BLINCKED 	= 32;		
	
	public static final int BATTLE_UNIT_1X2 				= 1;		
	public static final int BATTLE_UNIT_1X3_01 				= 2;		
	public static final int BATTLE_UNIT_1X3_02 				= 3;		
	public static final int BATTLE_UNIT_1X4 				= 4;		
	public static final int BATTLE_UNIT_1X5 				= 5;		
	
	/**
	 * The order here matches the indices returned by getShipIndexAtPosition, e.g. BATTLE_UNIT_1X5
	 * at 0 and BATTLE_UNIT_1X2 at 4.
	 */
	public static final int[] BSHPUNIT_LIST 				= {BATTLE_UNIT_1X5, BATTLE_UNIT_1X4, BATTLE_UNIT_1X3_02, BATTLE_UNIT_1X3_01, BATTLE_UNIT_1X2};
	public static final int BSHPUNIT_SIZEOF_STRUCT			= 7;			
	/**
	 * Field positions inside one slot, added to a unit offset to reach a field; e.g. the type of
	 * the unit at offset 14 is at index 18.
	 */
	public static final int BSHPUNIT_STATE 				= 0;		
	private static final int BSHPUNIT_GRID_OFFSET 			= 1;	
	private static final int BSHPUNIT_X 					= 2;	
	private static final int BSHPUNIT_Y 					= 3;	
	private static final int BSHPUNIT_TYPE 					= 4;			
	private static final int BSHPUNIT_LIFE_POINTS 			= 5;	
	private static final int BSHPUNIT_ORIENTATION 			= 6;		
	/**
	 * Indexed directly by unit type, with entry 0 for the unused type 0.
	 */
	private static final int BATTLE_UNITS_FX_Y_OFFSET[] 	= { 0, -25, -25, -30, -33, -33 };
	/**
	 * Width and length pairs indexed by type*2, so type 4 reads indices 8 and 9 and gets 1 by 4;
	 * the leading zero pair gives type 0 a size of 0.
	 */
	private static final int[] BSHPUNIT_DIMENSIONS =
	{
			0, 0,
			1, 2, // 1x2
            1, 3, // 1x3
            1, 3, // 1x3
            1, 4, // 1x4
            1, 5, // 1x5
	};

	/*
	** Grid limits
	*/
	public static final int BSHPUNIT_MAX_UNITS_PER_GRID 				= 10;
	
	/*
	** Alignment
	*/
	public static final int BSHPUNIT_X_ALIGNED 			= 0; 		
	public static final int BSHPUNIT_Y_ALIGNED 			= 1; 		

	/*
	** --------------------------------------------------------------------
	** MEMBERS 
	** --------------------------------------------------------------------
	*/
	
	public static int[][] s_UnitsList;
		//--------------------------------------------
	public static void initUnit( int p_NbUnitList )
	{
		// Each row holds 70 ints; every state starts at 0, which addUnitToList reads as a free
		// slot.
		s_UnitsList = new int[p_NbUnitList][BSHPUNIT_SIZEOF_STRUCT * BSHPUNIT_MAX_UNITS_PER_GRID];
		for(int i=0 ; i<p_NbUnitList ; i++ )
            for (int j=0 ; j<s_UnitsList[i].length ; j++ )
                s_UnitsList[i][j] = 0;
	}

	
	//--------------------------------------------
	public static void cleanupUnit()
	{
		s_UnitsList = null;
	}
	
	//--------------------------------------------
	public static int getNbMaxUnitPerGrid()
	{
        return BSHPUNIT_MAX_UNITS_PER_GRID;
	}

	//--------------------------------------------
    public static int getUnitPosX(int p_gridId, int p_unitOffset)
    {
        return s_UnitsList[p_gridId][p_unitOffset+ BSHPUNIT_X];
    }
			
	//--------------------------------------------
    public static int getUnitPosY(int p_gridId, int p_unitOffset) 
    {
        return s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_Y];
    }	
		
	//--------------------------------------------
	public static int getUnitOffsetY( int p_unitType )
	{
		// p_unitType must be 0 to 5 or the array lookup throws.
		return BATTLE_UNITS_FX_Y_OFFSET[ p_unitType ];
	}	
	
	//--------------------------------------------
    public static int getUnitType(int p_gridId, int p_unitOffset)
    {
        return s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_TYPE];
    }
	
	//--------------------------------------------
    public static int getUnitOrientation(int p_gridId, int p_unitOffset)
    {
        return s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_ORIENTATION];
    }
		
	//--------------------------------------------
    public static int getUnitLife(int p_gridId, int p_unitOffset) 
    {
        return s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_LIFE_POINTS];
    }	
	
	//--------------------------------------------
	public static int getUnitTypeLifePoints( int p_unitType )
	{
		// Life points equal the ship's cell count, e.g. 1 times 5 for BATTLE_UNIT_1X5.
		return ((BSHPUNIT_DIMENSIONS[p_unitType*2+0]*BSHPUNIT_DIMENSIONS[p_unitType*2+1]));
	}	
	
	//--------------------------------------------
    public static void setUnitOrientation(int p_gridId, int p_unitOffset, int p_unitOrientation)
    {
        s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_ORIENTATION] = p_unitOrientation;
    }

	//--------------------------------------------
    public static void setUnitLife(int p_gridId, int p_unitOffset, int p_lifeValue)
    {
        s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_LIFE_POINTS] = p_lifeValue;
    }
	
	//--------------------------------------------
    public static void decUnitLife(int p_gridId, int p_unitOffset)
    {
        // Decrements without a floor, so calls past zero give negative life.
        s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_LIFE_POINTS]--;
    }	
	
	//--------------------------------------------
	public static void setUnitPos( int p_gridId, int p_unitOffset, int p_unitPosX, int p_unitPosY )
	{
		s_UnitsList[p_gridId][ p_unitOffset + BSHPUNIT_X] = p_unitPosX;
		s_UnitsList[p_gridId][ p_unitOffset + BSHPUNIT_Y] = p_unitPosY;
	}

	//--------------------------------------------
	public static boolean isUnitValidated(int p_gridId, int p_unitOffset)
	{
		// Only the unit's anchor cell is checked against BSCell, not its other cells.
		int x = s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_X];
		int y = s_UnitsList[p_gridId][p_unitOffset + BSHPUNIT_Y];

        return BSCell.isCellStatusHasUnit(p_gridId, x, y);
    }
	
	//--------------------------------------------
	public static int getNbUnitLeft( int p_gridId )
	{
		int nbUnitLeft = 0;

        int bu;
        
        // Walks all ten slots; a slot counts when its state is non-zero and the sunken bit is
        // clear, e.g. states 1, 3, 5 and seven zeros give 2.
        for (int buOffset = 0; buOffset < (BSHPUNIT_MAX_UNITS_PER_GRID * BSHPUNIT_SIZEOF_STRUCT); buOffset += BSHPUNIT_SIZEOF_STRUCT)
        {
            bu = s_UnitsList[p_gridId][buOffset + BSHPUNIT_STATE];
            if (bu != 0 && (bu & BSHPUNIT_STATE_SUNKEN) == 0)
                nbUnitLeft++;
        }

		return nbUnitLeft;
	}	

	//--------------------------------------------
    public static int getUnitSizeX( int p_Type, int p_Orientation )
    {
        // X-aligned units span their length along X and their width along Y; e.g. type 5 gives
        // size X 5 when X-aligned, otherwise 1.
        return (p_Orientation == BSHPUNIT_X_ALIGNED)
                    ? BSHPUNIT_DIMENSIONS[ p_Type*2+1 ]
            		:BSHPUNIT_DIMENSIONS[ p_Type*2+0 ];
    }

	//--------------------------------------------
    public static int getUnitSizeY( int p_unitType, int p_Orientation )
    {
        // Sizes along Y come back negated: type 5 gives -1 when X-aligned and -5 otherwise.
        return (p_Orientation == BSHPUNIT_X_ALIGNED)? -BSHPUNIT_DIMENSIONS[p_unitType* 2 + 0]
                                                            :  -BSHPUNIT_DIMENSIONS[p_unitType* 2 + 1];
    }

	
	//--------------------------------------------
    public static int getUnitOffset(int p_gridId, int p_unitType)
    {
        // Returns the first slot whose type matches; a type with no unit also returns 0, the
        // offset of the first slot.
        for (int i = 0; i < s_UnitsList[p_gridId].length; i += BSHPUNIT_SIZEOF_STRUCT)
        {
            if (s_UnitsList[p_gridId][i + BSHPUNIT_TYPE] == p_unitType)
                return i;
        }

        return 0;
    }	
	
	//--------------------------------------------
    public static int addUnitToList(int p_gridId, int p_unitType, int p_unitOrientation, int p_x, int p_y)
    {
        int ret = -1;
        
        // Takes the first free slot, so duplicate types are accepted; -1 comes back when all ten
        // slots are in use.
        for (int i = 0; i < s_UnitsList[p_gridId].length; i += BSHPUNIT_SIZEOF_STRUCT)
        {
            if (s_UnitsList[p_gridId][i + BSHPUNIT_STATE] == 0)
            {
                s_UnitsList[p_gridId][i + BSHPUNIT_STATE] 		= BSHPUNIT_STATE_EXIST;
                s_UnitsList[p_gridId][i + BSHPUNIT_GRID_OFFSET] = BSGrid.getGridOffset(p_gridId);
                s_UnitsList[p_gridId][i + BSHPUNIT_X] 			= p_x;
                s_UnitsList[p_gridId][i + BSHPUNIT_Y] 			= p_y;
                s_UnitsList[p_gridId][i + BSHPUNIT_ORIENTATION] = p_unitOrientation;
                s_UnitsList[p_gridId][i + BSHPUNIT_TYPE] 		= p_unitType;
                // Life starts full, computed from the type's dimensions.
                s_UnitsList[p_gridId][i + BSHPUNIT_LIFE_POINTS] = getUnitTypeLifePoints(p_unitType);  
                ret = i;
                break;
            }
        }

        return ret;
    }
	
	//--------------------------------------------
	public static void copyUnits( int p_sourceGridId, int p_destinationGridId )
	{
		// Copies all seventy ints, replacing every unit in the destination row, including the grid
		// offset stored from the source.
		for (int i=0; i<BSHPUNIT_SIZEOF_STRUCT * BSHPUNIT_MAX_UNITS_PER_GRID ; i++)
        {
            s_UnitsList[p_destinationGridId][i] = s_UnitsList[p_sourceGridId][i];
        }
	}

	//--------------------------------------------
	public static void renderUnitPart( int p_gridId, int p_unitOffset, int p_part, int p_layer, boolean p_sunken )
	{
		int unitType 			= getUnitType(p_gridId, p_unitOffset);
		int unitOrientation 	= getUnitOrientation(p_gridId, p_unitOffset);

		// Units not X-aligned are positioned at their anchor cell's hotspot and drawn on p_layer;
		// X-aligned ones draw only for part 0, always on layer 0 and without setting a screen
		// position here.
		if( unitOrientation != BSHPUNIT_X_ALIGNED )
		{
			int unitX 		= getUnitPosX(p_gridId, p_unitOffset);
			int unitY 		= getUnitPosY(p_gridId, p_unitOffset);
			int gridOffset	= BSGrid.getGridOffset(p_gridId);

			BSRender.setRenderScreenXY( BSGrid.getGridCellHotSpotX(gridOffset, unitX, unitY),
				BSGrid.getGridCellHotSpotY(gridOffset, unitX, unitY));
			BSRender.bshpDrawShip( unitType, unitOrientation , p_layer, p_sunken );
		}
		else if( p_part == 0 )
			BSRender.bshpDrawShip( unitType, unitOrientation , 0, p_sunken );
	}

	//--------------------------------------------
	public static void renderUnitPart( int p_gridId, int p_unitOffset, int p_part, int p_layer, boolean p_sunken, int p_x, int p_y )
	{

		int unitType 			= getUnitType(p_gridId, p_unitOffset);
		int unitOrientation 	= getUnitOrientation(p_gridId, p_unitOffset);

		// Same as the overload above, with p_x and p_y passed through to bshpDrawShip.
		if( unitOrientation != BSHPUNIT_X_ALIGNED )
		{
			int unitX 		= getUnitPosX(p_gridId, p_unitOffset);
			int unitY 		= getUnitPosY(p_gridId, p_unitOffset);
			int gridOffset	= BSGrid.getGridOffset(p_gridId);

			BSRender.setRenderScreenXY( BSGrid.getGridCellHotSpotX(gridOffset, unitX, unitY),
				BSGrid.getGridCellHotSpotY(gridOffset, unitX, unitY));
			BSRender.bshpDrawShip( unitType, unitOrientation , p_layer, p_sunken, p_x, p_y );
		}
		else if( p_part == 0 )
			BSRender.bshpDrawShip( unitType, unitOrientation , 0, p_sunken, p_x, p_y );
	}

	public static byte getShipIndexAtPosition( int x, int y )
	{
			int coordX;
			int coordY;
			byte val = -1;
			
			// The touch point is converted to a cell on the placement grid BSPosition.s_PosGridId.
			coordX = BSCell.getCellXTouch( x );

			coordY = BSCell.getCellYTouch( y );

			if( BSCell.isCellStatusHasUnit( BSPosition.s_PosGridId, coordX, coordY ) )
			{
				int unitOffset = BSCell.getCellUnitOffset( BSPosition.s_PosGridId , coordX, coordY );
				int unitType = BSUnit.getUnitType( BSPosition.s_PosGridId, unitOffset );
				
				// Maps the unit type to its index in BSHPUNIT_LIST; an empty cell or an unlisted
				// type leaves -1.
				switch (unitType)
				{
				case BSUnit.BATTLE_UNIT_1X2:
					val = 4;
					break;
				case BSUnit.BATTLE_UNIT_1X3_01:
					val = 3;
					break;
				case BSUnit.BATTLE_UNIT_1X3_02:
					val = 2;
					break;
				case BSUnit.BATTLE_UNIT_1X4:
					val = 1;
					break;
				case BSUnit.BATTLE_UNIT_1X5:
					val = 0;
					break;
				}
				
			}
			 
				return val;
	}

	
	
}
