package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;

public class BSGrid 
{
    // Definitions for a grid struct and its attribs
    public final static int BSHPGRID_GRID_SIZE                      = 10;

    private final static int BSHPGRID_NBGRID                         = 4;
    private final static int BSHPGRID_NBTYPE                         = 2;

    public final static int BSHPGRID_TYPE_OCEAN                     = 0;
    public final static int BSHPGRID_TYPE_ATTACK                    = 1;
    
    private final static int BSHPGRID_SIZEOF_STRUCT                   = 9;
    
    private final static int BSHPGRID_STATUS                         = 0;
    private final static int BSHPGRID_TYPE                           = 1;
    private final static int BSHPGRID_PLAYER_ID                      = 2;
    private final static int BSHPGRID_WORLD_X                        = 3;
    private final static int BSHPGRID_WORLD_Y                        = 4;
    private final static int BSHPGRID_NEXT_COL_X                     = 5;
    private final static int BSHPGRID_NEXT_COL_Y                     = 6;
    private final static int BSHPGRID_NEXT_ROW_X                     = 7;
    private final static int BSHPGRID_NEXT_ROW_Y                     = 8;

    private final static int BSHPCELL_STATUS_IS_LOADED                   = 1;
    
    private static int[] s_grids;

    /**
     * Allocates 4 grid slots of 9 ints each, all starting unloaded. Cells and units are
     * initialised after the grids.
     */
    public static void initGrid()
    {
        s_grids = new int[BSHPGRID_NBGRID * BSHPGRID_SIZEOF_STRUCT];
        
        BSCell.initCell();
        BSUnit.initUnit(BSHPGRID_NBGRID);
    }
    
    /**
     * Tears down in the reverse order of initGrid.
     */
    public static void cleanupGrid()
    {
        BSUnit.cleanupUnit();
        BSCell.cleanupCell();
        
        s_grids = null;
    }

    /**
     * Takes the first struct whose loaded bit is clear and returns its offset, not its id. Returns
     * -1 when all 4 slots are in use, and no cells are created in that case.
     */
    public static int createGrid(final int p_playerID, final int p_type)
    {
        for (int offset = 0; offset < s_grids.length; offset += BSHPGRID_SIZEOF_STRUCT)
        {
            if ((s_grids[offset + BSHPGRID_STATUS] & BSHPCELL_STATUS_IS_LOADED) == 0)
            {
                // Init the grid
                s_grids[offset + BSHPGRID_STATUS] = BSHPCELL_STATUS_IS_LOADED;
                s_grids[offset + BSHPGRID_PLAYER_ID] = p_playerID;
                s_grids[offset + BSHPGRID_TYPE] = p_type;
                s_grids[offset + BSHPGRID_WORLD_X] = BSHP.getBSHPAreaTagX(p_type);
                s_grids[offset + BSHPGRID_WORLD_Y] = BSHP.getBSHPAreaTagY(p_type);

                // Init the cell dimensions
                // Note: no big deal if the Y pos warp off screen as we are not drawing here !
                if (p_type == BSHPGRID_TYPE_OCEAN)
                {
                    s_grids[offset + BSHPGRID_NEXT_COL_X] = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_OCEAN_NEXT_COL);
                    s_grids[offset + BSHPGRID_NEXT_COL_Y] = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_OCEAN_NEXT_COL);

                    s_grids[offset + BSHPGRID_NEXT_ROW_X] = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_OCEAN_NEXT_ROW);
                    s_grids[offset + BSHPGRID_NEXT_ROW_Y] = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_OCEAN_NEXT_ROW);
                }
                else
                {
                    s_grids[offset + BSHPGRID_NEXT_COL_X] = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_TARGET_NEXT_COL);
                    s_grids[offset + BSHPGRID_NEXT_COL_Y] = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_TARGET_NEXT_COL);

                    s_grids[offset + BSHPGRID_NEXT_ROW_X] = BSHP.getBSHPAreaPosX(BSHP.AREA_TAG_TARGET_NEXT_ROW);
                    s_grids[offset + BSHPGRID_NEXT_ROW_Y] = BSHP.getBSHPAreaPosY(BSHP.AREA_TAG_TARGET_NEXT_ROW);
                }

                // Cells are keyed by grid id, so the id derived here must match the one that
                // destroyGrid receives later.
                BSCell.createGridCells(getGridId(offset), getGridSize() * getGridSize());

                return offset;
            }
        }

        return -1;
    }
    
    /**
     * This must run after createGrid, because cell positions come from the grid's stored origin
     * and step vectors.
     */
    public static void initGridCellPlayerOffset(final int p_gridOffset, final int p_playerOffset)
    {
        final int gridId = getGridId(p_gridOffset);

        for (int y = 0; y < getGridSize(); y++)
        {
            for (int x = 0; x < getGridSize(); x++)
            {
                BSCell.initCellData(gridId, x, y,   getGridCellHotSpotX(p_gridOffset, x, y),
                                                    getGridCellHotSpotY(p_gridOffset, x, y),
                                                    p_playerOffset,
                                                    getGridType(p_gridOffset) == BSHPGRID_TYPE_OCEAN);
            }
        }
    }

    /**
     * Copies cell data one cell at a time between grids. The grid structs themselves are not
     * copied.
     */
    public static void copyGrid(final int p_sourceGridOffset, final int destinationGridOffset)
    {
        final int sourceGridId      = getGridId(p_sourceGridOffset);
        final int destGridId        = getGridId(destinationGridOffset);

        for (int y = 0; y < getGridSize(); y++)
        {
            for (int x = 0; x < getGridSize(); x++)
            {
                BSCell.copyCellData(sourceGridId, x, y, destGridId, x, y);
            }
        }
    }
    
    /**
     * This takes a grid id, while createGrid returns an offset. Convert with getGridId before
     * calling. Only the loaded bit is cleared, so the stale fields remain until the slot is
     * reused.
     */
    public static void destroyGrid(final int p_GridId)
    {
        s_grids[getGridOffset(p_GridId) + BSHPGRID_STATUS] &= ~BSHPCELL_STATUS_IS_LOADED;
        
        BSCell.destroyGridCells(p_GridId);
    }

    /**
     * World X of a cell is an affine sum of the grid origin plus per-column and per-row steps.
     * With origin 10, column step 12 and row step 0, cell (3, y) sits at 46.
     */
    public static int getGridCellHotSpotX(final int p_gridOffset, final int p_gridCellX, final int p_gridCellY)
    {
        return s_grids[p_gridOffset + BSHPGRID_WORLD_X] + s_grids[p_gridOffset + BSHPGRID_NEXT_COL_X] * p_gridCellX + s_grids[p_gridOffset + BSHPGRID_NEXT_ROW_X] * p_gridCellY;
    }
    
    /**
     * Same affine form as the X version, but using the Y components of the column and row steps.
     */
    public static int getGridCellHotSpotY(final int p_gridOffset, final int p_gridCellX, final int p_gridCellY)
    {
        return s_grids[p_gridOffset + BSHPGRID_WORLD_Y] + s_grids[p_gridOffset + BSHPGRID_NEXT_COL_Y] * p_gridCellX + s_grids[p_gridOffset + BSHPGRID_NEXT_ROW_Y] * p_gridCellY;
    }

    public static int getGridSize()
    {
        return BSHPGRID_GRID_SIZE;
    }
    
    /**
     * Offsets step by the 9-int struct size, so offset 27 is grid id 3. Any offset that is not a
     * multiple of 9 maps to the id of the struct it falls inside.
     */
    public static int getGridId(final int p_gridOffset)
    {
        return (p_gridOffset / BSHPGRID_SIZEOF_STRUCT);
    }
    
    /**
     * Inverse of getGridId(offset): id 3 gives offset 27.
     */
    public static int getGridOffset(final int p_gridId)
    {
        return (p_gridId * BSHPGRID_SIZEOF_STRUCT);
    }

    /**
     * Grid ids pack player and type as id = player*2 + type, so player 1's attack grid is id 3.
     * This relies on the two type values being 0 and 1.
     */
    public static int getGridId(final int p_playerID, final int p_gridType)
    {
        return ((p_playerID << 1) + p_gridType);
    }

    /**
     * Inverse of the packing above: ids 2 and 3 both give player 1.
     */
    public static int getPlayerFromGridId(final int p_gridId)
    {
        return (p_gridId >> 1);
    }

    public static int getGridStructSize()
    {
        return BSHPGRID_SIZEOF_STRUCT;
    }

   public static int getNbGrid()
    {
        return BSHPGRID_NBGRID;
    }

    public static int getGridLength()
    {
        return s_grids.length;
    }

    public static int getGridStatus(final int p_gridOffset)
    {
        return s_grids[p_gridOffset + BSHPGRID_STATUS];
    }
    
    public static int getGridType(final int p_gridOffset)
    {
        return s_grids[p_gridOffset + BSHPGRID_TYPE];
    }

    /**
     * Level 0 tests only the target cell. Levels 1 to 3 read a 9x9 mask from the avatar table:
     * each avatar has 243 entries, 81 per level. For avatar 1 at level 2 the mask starts at 243 +
     * 81 = 324.
     */
    public static int gridGetAttackStatus(final int p_avatarId, final int p_gridOffset, final int p_gridX, final int p_gridY, final int p_attackLevel)
    {
        int attackStatus = 0;
        final int gridId = getGridId(p_gridOffset);

        if (p_attackLevel == 0)
        {
            // Simple check of the cell status
            attackStatus = (BSCell.isCellStatusHasUnit(gridId, p_gridX, p_gridY)? 1: 0);
        }
        else
        {
            // Each avatar has 3 attack levels of a 9x9 pattern centred on the target cell
            final int attackOffset = p_avatarId * 243 + ((p_attackLevel-1) * 81);

            attackStatus = 0;
            for (int i = 0; i < 81; i++)
            {
                final int attackDelay   = BSAvatar.AVATAR_ATTACKS[attackOffset + i];
                // Mask index i maps to a cell offset of (i%9 - 4, i/9 - 4), so i = 40 is the
                // target itself and i = 0 is 4 cells up and to the left.
                final int x             = ((i % 9) - 4) + p_gridX;
                final int y             = ((i / 9) - 4) + p_gridY;

                // Mask cells that fall off the grid are ignored rather than clamped. The loop
                // keeps running after a match, but the result is only 0 or 1.
                if (attackDelay != 0 &&         // Delay is non 0
                    (x >= 0 && x < getGridSize() && y >= 0 && y < getGridSize()) &&     // Cell is in map
                    BSCell.isCellStatusHasUnit(gridId, x, y)                            // There's a unit here
                   )
                {
                    attackStatus = 1;
                }
            }
        }
        
        return attackStatus;
    }
    
    /**
     * Unit life drops only when a cell holding a unit is hit for the first time. The hit flag must
     * be set after that check, otherwise the check would always see the cell as already hit.
     */
    public static void gridSetCellAsHit(final int p_gridOffset, final int p_gridX, final int p_gridY)
    {
        final int gridId = getGridId(p_gridOffset);

        if (BSC4Midlet.s_gameDataOpponent == 3 && BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_REPLAY_CPU)
        {
            BSAI.bsaiSetCellHitOrNot(p_gridX, p_gridY);
        }

        if ( BSCell.isCellStatusHasUnit(gridId, p_gridX, p_gridY) && 
            !BSCell.isCellStatusUnitHit(gridId, p_gridX, p_gridY)
           )
        {
            // Decrease the unit life 
            BSUnit.decUnitLife(gridId, BSCell.getCellUnitOffset(gridId, p_gridX, p_gridY));
        }

        BSCell.setCellStatusHit(gridId, p_gridX, p_gridY);

        if (BSCell.isCellStatusHasUnit(gridId, p_gridX, p_gridY))
        {
            Settings.hapticFeedback();
            
            // Set the hit ship has unit to be properly rendered 
            BSMainLoop.s_bshpMainLoopShipHasBeenHit = true;
            final int shipIndex = BSUnit.getUnitType(gridId, BSCell.getCellUnitOffset(gridId, p_gridX, p_gridY));

            // isUnitSunken may itself mark the whole unit as sunken and decrement the ship count,
            // so it must run after the life decrement above.
            if (isUnitSunken(gridId, p_gridX, p_gridY))
            {
                // Set the hit ship has unit to be properly rendered
                BSCell.setCellStatusSunken(gridId, p_gridX, p_gridY);
                BSMainLoop.s_bshpMainLoopShipHasBeenSunk = true;

                BSBattleReport.addBattleReport(shipIndex, p_gridX, p_gridY, true);                
            }
            else
            {
                BSBattleReport.addBattleReport(shipIndex, p_gridX, p_gridY, false);                
            }                
        }
    }
    
    /**
     * Marks every cell of the unit's footprint as sunken. The inner loops here and elsewhere count
     * y down from 0 while y > sizeY, so they run only when sizeY is negative, covering rows p_y,
     * p_y-1 and so on. If sizeY is 0 or more, no cells are visited.
     */
    public static void setGridUnitSunken(final int p_gridId, final int p_gridX, final int p_gridY)
    {
        final int unitOffset = BSCell.getCellUnitOffset(p_gridId, p_gridX, p_gridY);
        final int unitType = BSUnit.getUnitType(p_gridId, unitOffset);
        final int unitOrientation = BSUnit.getUnitOrientation(p_gridId, unitOffset);
        final int unitX = BSUnit.getUnitPosX(p_gridId, unitOffset);
        final int unitY = BSUnit.getUnitPosY(p_gridId, unitOffset);
        
        for (int x = 0; x < BSUnit.getUnitSizeX(unitType, unitOrientation); x++)
        {
            for (int y = 0; y > BSUnit.getUnitSizeY(unitType, unitOrientation); y--)
            {
                BSCell.setCellStatusSunken(p_gridId, x+unitX, y+unitY);

                if (BSC4Midlet.s_gameDataOpponent != 2 && BSMainLoop.s_bshpMainLoopState == BSMainLoop.BSHPML_STATE_REPLAY_CPU)
                {
                    BSAI.bsaiSetCellSunken(x+unitX, y+unitY);
                }
            }
        }
        
        // With opponent mode 3, a sunk unit on an ocean grid costs its own player a ship. On an
        // attack grid it always costs the next player a ship instead.
        if (BSC4Midlet.s_gameDataOpponent == 3 && getGridType(getGridOffset(p_gridId)) == BSHPGRID_TYPE_OCEAN)
        {
            BSPlayer.decBSHPPlayerNbShipLeft(getPlayerFromGridId(p_gridId));
        }
        else
        if (getGridType(getGridOffset(p_gridId)) == BSHPGRID_TYPE_ATTACK)
        {
            BSPlayer.decBSHPPlayerNbShipLeft(BSPlayer.getBSHPPlayerNextId(getPlayerFromGridId(p_gridId)));
        }
    }
    
    /**
     * Returns true when the cell is already tagged as sunken. If it is not, it checks life <= 0,
     * and in that case it sinks the whole unit as a side effect. That side effect happens only
     * once per unit, because afterwards the sunken tag short-circuits the check.
     */
    public static boolean isUnitSunken(final int p_gridId, final int p_gridX, final int p_gridY)
    {
        boolean ret = false;
        
        // Test if the battle ship is already declared as sunken
        if (BSCell.isCellStatusUnitSunken(p_gridId, p_gridX, p_gridY))
        {
            ret = true;
        }
        // Unit could get sunken by a second hit just after making the point count go down
        // so test if battle point has reach a negative value to tag it as sunken
        else
        if (BSUnit.getUnitLife(p_gridId, BSCell.getCellUnitOffset(p_gridId, p_gridX, p_gridY)) <= 0)
        {                    
            setGridUnitSunken(p_gridId, p_gridX, p_gridY);

            ret = true;
        }

        return ret;
    }
    
    /**
     * The unit is added to the list at the requested position before that position is checked. If
     * the spot is blocked, p_posShip is overwritten in place with random positions until a free
     * area is found, so the caller sees the final position. The unit entry is then moved there
     * too.
     */
    public static int addBattleUnitToGrid(final int p_UnitType, final int p_UnitOrientation, final int p_playerId, final int[] p_posShip)
    { 
        // Select the current player grid
        final int gridId = getGridId(p_playerId, BSHPGRID_TYPE_OCEAN);

        final int sizeX = BSUnit.getUnitSizeX(p_UnitType, p_UnitOrientation);
        final int sizeY = BSUnit.getUnitSizeY(p_UnitType, p_UnitOrientation);

        final int unitOffset = BSUnit.addUnitToList(gridId, p_UnitType, p_UnitOrientation, p_posShip[0], p_posShip[1]);

        // SECU: if the random not found a place to drop the ship then we loop to look for a valid entry 
        while (isGridAreaFree(gridId, p_posShip[0], p_posShip[1], sizeX, sizeY) == false)
        {
            // Find a valid pos for the ship
            p_posShip[0] = BSC4Midlet.getRandomInt(0, getGridSize()-1);
            p_posShip[1] = BSC4Midlet.getRandomInt(0, getGridSize()-1);
        }
        BSUnit.setUnitPos(gridId, unitOffset, p_posShip[0], p_posShip[1]);

        int unitPart = 0;
        for (int x = 0; x < sizeX; x++)
        {
            for (int y = 0; y > sizeY; y--)
            {
                final int cellX = x + p_posShip[0];
                final int cellY = y + p_posShip[1];

                // The same running counter is passed for both part arguments, counting columns
                // first and then rows downward.
                BSCell.setCellPosUnit(gridId, cellX, cellY, unitOffset, unitPart, unitPart, p_posShip[0], p_posShip[1]);

                unitPart++;
            }
        }

        // This is checked after the cells were assigned to the unit, so the cells now report
        // having a unit and the area is normally marked as not free.
        if (isGridAreaFree(gridId, p_posShip[0], p_posShip[1], sizeX, sizeY) == true)
        {
            // Mark the area as free
            setGridAreaFreeOrNot(gridId, p_posShip[0], p_posShip[1], sizeX, sizeY, true);
        }
        else
        {
            // Mark the area as not free for next ship
            setGridAreaFreeOrNot(gridId, p_posShip[0], p_posShip[1], sizeX, sizeY, false);
        }

        return unitOffset;
    }

    /**
     * The unit moves only if the whole target area is free and inside the grid, measured with the
     * orientation it will have after the move.
     */
    public static void moveBattleUnitToGrid(final int p_playerId, final int p_unitOffset, final int p_x, final int p_y, final boolean p_swapOrientation)
    {
        int x, y;
        
        // Select the current player grid
        final int gridId = getGridId(p_playerId, BSHPGRID_TYPE_OCEAN);

        // get the unit type
        final int unit = BSUnit.getUnitType(gridId, p_unitOffset);

        final int oldUnitOrientation = BSUnit.getUnitOrientation(gridId, p_unitOffset);
        int sizeX = BSUnit.getUnitSizeX(unit, oldUnitOrientation);
        int sizeY = BSUnit.getUnitSizeY(unit, oldUnitOrientation);

        boolean grabStatus = false;
        final int newUnitOrientation = (p_swapOrientation == true)? ((oldUnitOrientation == BSUnit.BSHPUNIT_X_ALIGNED)? BSUnit.BSHPUNIT_Y_ALIGNED: BSUnit.BSHPUNIT_X_ALIGNED): oldUnitOrientation;

        // Check all cells that the unit would cover at the new pos
        if (isGridAreaFree(gridId, p_x, p_y, BSUnit.getUnitSizeX(unit, newUnitOrientation), BSUnit.getUnitSizeY(unit, newUnitOrientation)) == false)
        {
            // Draw a random pos, the unit stays where it is
            BSC4Midlet.getRandomInt(0, getGridSize()-1);
            BSC4Midlet.getRandomInt(0, getGridSize()-1);
        }
        else
        {

            grabStatus = true;
        }

        if (grabStatus == true)
        {
            // Old cells are cleared using the current stored position and size, before the
            // orientation and position are updated below.
            for (x = 0; x < sizeX; x++)
            {
                for (y = 0; y > sizeY; y--)
                {
                    // Delete the current ship like the size they had at that time
                    final int cellX = x + BSUnit.getUnitPosX(gridId, p_unitOffset);
                    final int cellY = y + BSUnit.getUnitPosY(gridId, p_unitOffset);
                    BSCell.unsetCellPosUnit(gridId, cellX, cellY);
                }
            }

            // Orientation toggles between 0 and 1. Any other value becomes 0.
            if (p_swapOrientation == true)
            {
                // Swap the ship orientation or not
                sizeX = BSUnit.getUnitSizeX(unit, newUnitOrientation);
                sizeY = BSUnit.getUnitSizeY(unit, newUnitOrientation);

                BSUnit.setUnitOrientation(gridId, p_unitOffset, newUnitOrientation);
            }

            int unitPart = 0;
            for (x = 0; x < sizeX; x++)
            {
                for (y = 0; y > sizeY; y--)
                {
                    final int cellX = x + p_x;
                    final int cellY = y + p_y;

                    BSCell.setCellPosUnit(gridId, cellX, cellY, p_unitOffset, unitPart, unitPart, p_x, p_y);

                    unitPart++;
                }
            }

            // Now set the entry cell 
            BSUnit.setUnitPos(gridId, p_unitOffset, p_x, p_y);

            if (isGridAreaFree(gridId, p_x, p_y, sizeX, sizeY) == true)
            {
                // Mark the area as free
                setGridAreaFreeOrNot(gridId, p_x, p_y, sizeX, sizeY, true);
            }
            else
            {
                // Mark the area as not free for next ship
                setGridAreaFreeOrNot(gridId, p_x, p_y, sizeX, sizeY, false);
            }
        }
    }
    
    /**
     * With p_reverseValidation set, the area check is skipped and the unit's cells are either
     * unvalidated or, while waiting, deleted. Otherwise the cells are validated only if the unit's
     * current area is free, and false is returned when it is not.
     */
    public static boolean validateBattleUnitToGrid(final int p_playerId, final int p_unitOffset, final boolean p_reverseValidation, final boolean p_isWaiting)
    {
        int x, y;
        int cellX, cellY;

        boolean validUnitPos = false;
        
        // Select the current player grid
        final int gridId = getGridId(p_playerId, BSHPGRID_TYPE_OCEAN);

        // get the unit type
        final int unitType = BSUnit.getUnitType(gridId, p_unitOffset);
        final int unitOrientation = BSUnit.getUnitOrientation(gridId, p_unitOffset);
        final int sizeX = BSUnit.getUnitSizeX(unitType, unitOrientation);
        final int sizeY = BSUnit.getUnitSizeY(unitType, unitOrientation);

        // If we cancel a cell just validate it (not mean that other ship will not use the same cell)
        if (p_reverseValidation == true || isGridAreaFree(gridId, BSUnit.getUnitPosX(gridId, p_unitOffset), BSUnit.getUnitPosY(gridId, p_unitOffset), sizeX, sizeY) == true)
        {
            validUnitPos = true;

            for (x = 0; x < sizeX; x++)
            {
                for (y = 0; y > sizeY; y--)
                {
                    cellX = x + BSUnit.getUnitPosX(gridId, p_unitOffset);
                    cellY = y + BSUnit.getUnitPosY(gridId, p_unitOffset);

                    if (p_reverseValidation == true)
                    {
                        // The nodes have been moved we consider that we will not deploy the units 
                        // at a different time (or not the exact same size): so deleting the cells directly
                        if (p_isWaiting == false)
                        {
                            BSCell.unvalidateCellPosUnit(gridId, cellX, cellY);   
                        }
                        else
                        {
                            BSCell.deleteCellPosUnit(gridId, cellX, cellY);
                        }
                    }
                    else
                    {
                        BSCell.validateCellPosUnit(gridId, cellX, cellY);
                    }
                }
            }
        }

        return validUnitPos;
    }
    
    /**
     * Every cell gets the replayed flag, and sunken cells also get the sunken-replayed flag.
     */
    public static void setGridCellsReplayed(final int p_gridOffset)
    {
        // Get grid id from grid offset
        final int gridId = getGridId(p_gridOffset);

        for (int y = 0; y < BSGrid.getGridSize(); y++)
        {
            for (int x = 0; x < BSGrid.getGridSize(); x++)
            {
                BSCell.setCellStatusReplayed(gridId, x, y);

                if (BSCell.isCellStatusUnitSunken(gridId, x, y)) 
                {
                    BSCell.setCellStatusSunkenReplayed(gridId, x, y);                           
                }
            }
        }
    }

    /**
     * Any cell outside the 10x10 grid, or any cell holding a unit, makes the area not free. A zero
     * or positive height, or a width of 0 or less, visits no cells and so yields true.
     */
    public static boolean isGridAreaFree(final int p_gridId, final int p_x, final int p_y, final int p_width, final int p_height)
    {
        int x, y;
        int cellX, cellY;
        boolean isFree = true;

        for (x = 0; x < p_width; x++)
        {
            for (y = 0; y > p_height; y--)
            {
                cellX = x + p_x;
                cellY = y + p_y;

                // Respect the fixed grid size
                if ((cellX < 0 || cellY < 0) || (cellX >= getGridSize() || cellY >= getGridSize()))
                {
                    return false;
                }
                else
                {
                    // If the cell is already used we will exit and return as the area is not free to place unit
                    if (BSCell.isCellStatusHasUnit(p_gridId, cellX, cellY) == true)
                    {
                        return false;
                    }
                }
            }
        }

        return isFree;
    }

    /**
     * Same footprint walk as isGridAreaFree, but only the bounds are checked and unit occupancy is
     * ignored.
     */
    public static boolean isGridAreaOutsideGrid(final int p_gridId, final int p_x, final int p_y, final int p_width, final int p_height)
    {
        int x, y;
        int cellX, cellY;
        boolean isOutside = false;

        for (x = 0; x < p_width; x++)
        {
            for (y = 0; y > p_height; y--)
            {
                cellX = x + p_x;
                cellY = y + p_y;

                // Respect the fixed grid size
                if ((cellX < 0 || cellY < 0) || (cellX >= getGridSize() || cellY >= getGridSize()))
                {
                    return true;
                }
            }
        }

        return isOutside;
    }

    /**
     * Cells outside the grid are silently skipped, so a partly off-grid footprint still updates
     * its in-grid cells.
     */
    public static void setGridAreaFreeOrNot(final int p_gridId, final int p_x, final int p_y, final int p_width, final int p_height, final boolean p_isFree)
    {
        int x, y;
        int cellX, cellY;

        for (x = 0; x < p_width; x++)
        {
            for (y = 0; y > p_height; y--)
            {
                // Cells are deployed relatively to the coord of the entry node
                cellX = x + p_x;
                cellY = y + p_y;

                // Respect the fixed grid size
                if ((cellX < 0 || cellY < 0) || (cellX >= getGridSize() || cellY >= getGridSize()))
                {
                    // Cells outside the grid are skipped
                }
                else
                {
                    // Set the flag pos unit accordingly
                    if (p_isFree == true)
                    {
                        BSCell.setCellStatusPosUnitFree(p_gridId, cellX, cellY);
                    }
                    else
                    {
                        BSCell.setCellStatusPosUnitNotFree(p_gridId, cellX, cellY);
                    }
                }
            }
        }
    }
    
    /**
     * Counts cells not yet hit. Hits on empty water reduce the count as well, so the range is 0 to
     * 100.
     */
    public static int getGridNbFreeCells(final int p_playerId, final int p_gridType)
    {
        // Get the grid to study
        final int gridId = getGridId(p_playerId, p_gridType);
        
        int nbFree = 0;
    
        for (int x = 0; x < BSHPGRID_GRID_SIZE; x++)     
        {
            for (int y = 0; y < BSHPGRID_GRID_SIZE; y++)
            {
                if (!BSCell.isCellStatusUnitHit(gridId, x, y))
                {
                    // one cell free
                    nbFree++;
                }
            }
        }
        
        return nbFree;
    }
    
    //****************************************************************************
    //
    // Rendering Functions
    //
    //****************************************************************************

    public static void renderGridsMark(final int p_playerId)
    {
        // Get attack grid id
        final int gridId = getGridId(p_playerId, BSGrid.BSHPGRID_TYPE_ATTACK);

        // Render the grid on the canvas screen
        for (int y = 0; y < BSGrid.getGridSize(); y++)
        {
            for (int x = 0; x < BSGrid.getGridSize(); x++)
            {
                // The mark layer is drawn with rows flipped vertically, so cell y is drawn at row
                // 9 - y.
                BSCell.renderCellMark(gridId, x, BSGrid.getGridSize() - (y + 1));
            }
        }
    }

    public static void renderGrids(int p_playerId) 
    {
        // The attack grid is drawn before the ocean grid, then replay effects are drawn on top.
        renderGrid(getGridId(p_playerId, BSGrid.BSHPGRID_TYPE_ATTACK));
        renderGrid(getGridId(p_playerId, BSGrid.BSHPGRID_TYPE_OCEAN));
    
        if (BSReplay.isReplaySupportingFX())
        {
            // Force drawing FX during replaying when paused for anim loops and effects
            BSFX.drawAllFX();
        }
    }
    
    /**
     * Attack grids are drawn with rows flipped like the mark layer, while ocean grids are drawn
     * unflipped.
     */
    public static void renderGrid(final int p_gridId)
    {
        final int gridOffset = getGridOffset(p_gridId);

        for (int y = 0; y < BSHPGRID_GRID_SIZE; y++)
        {
            for (int x = 0; x < BSHPGRID_GRID_SIZE; x++)
            {
                if (BSGrid.getGridType(gridOffset) == BSGrid.BSHPGRID_TYPE_ATTACK)
                {
                    BSCell.renderCell(p_gridId, x, BSHPGRID_GRID_SIZE - (y+1));                    
                }
                else
                {
                    BSCell.renderCell(p_gridId, x, y);
                }
            }
        }
    }
}
