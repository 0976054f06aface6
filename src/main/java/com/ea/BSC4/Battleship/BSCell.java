/*
 * Stores the cells of each grid as one flat int array per grid, with fifteen ints per cell in
 * row-major order. It offers bit-flag getters and setters plus per-cell rendering. Each cell holds
 * a status bitmask, its world position, a player offset, the placed unit's data, a second copy of
 * the same unit fields for a ship being positioned, and an effect id. setCellPosUnit writes that
 * second set, validateCellPosUnit moves it into the placed set, and unvalidateCellPosUnit moves it
 * back. initCell must run before createGridCells, and createGridCells must run before any cell of
 * that grid is read or written, otherwise the null array throws.
 */
package com.ea.BSC4.Battleship;

public class BSCell
{
    /**
     * Field indices within a cell's fifteen-int record; BSHPCELL_SIZE_STRUCT is the record length
     * and must stay one past the last field.
     */
    private static final int BSHPCELL_STATUS = 0;
    private static final int BSHPCELL_WORLD_X = 1;
    private static final int BSHPCELL_WORLD_Y = 2;
    private static final int BSHPCELL_PLAYER_OFFSET = 3;
    private static final int BSHPCELL_UNIT_OFFSET = 4;
    private static final int BSHPCELL_UNIT_LAYER = 5;
    private static final int BSHPCELL_UNIT_PART = 6;
    private static final int BSHPCELL_UNIT_HOTSPOT_X = 7;
    private static final int BSHPCELL_UNIT_HOTSPOT_Y = 8;
    private static final int BSHPCELL_POS_UNIT_OFFSET = 9;
    private static final int BSHPCELL_POS_UNIT_LAYER = 10;
    private static final int BSHPCELL_POS_UNIT_PART = 11;
    private static final int BSHPCELL_POS_UNIT_HOTSPOT_X = 12;
    private static final int BSHPCELL_POS_UNIT_HOTSPOT_Y = 13;
    /**
     * A value of -1 means no effect; renderCell only handles ids of 0 or more. copyCellData copies
     * every field from BSHPCELL_UNIT_OFFSET up to the record end, which includes this one.
     */
    private static final int BSHPCELL_FX_ID = 14;
    private static final int BSHPCELL_SIZE_STRUCT = 15;

    /**
     * Status flags occupy one bit each; they are combined with | and cleared with & ~.
     */
    private static final int BSHPCELL_STATUS_HAS_UNIT = 1 << 0;
    private static final int BSHPCELL_STATUS_UNIT_HIT = 1 << 1;
    private static final int BSHPCELL_STATUS_UNIT_SUNKEN = 1 << 2;
    /**
     * renderCell and renderCellMark branch on this bit, and copyCellData keeps the destination's
     * own value of it.
     */
    private static final int BSHPCELL_STATUS_OCEAN_GRID = 1 << 3;
    private static final int BSHPCELL_STATUS_HAS_POS_UNIT = 1 << 4;
    private static final int BSHPCELL_STATUS_POS_UNIT_FREE = 1 << 5;
    /**
     * Set only on a cell that is already hit, either by setCellStatusReplayed or by renderCell
     * when the hit effect ends; the static hit mark is drawn only after it is set.
     */
    private static final int BSHPCELL_STATUS_REPLAYED = 1 << 6;
    private static final int BSHPCELL_STATUS_SUNKEN_REPLAYED = 1 << 7;
    private static final int BSHPCELL_STATUS_SALVO_MARK = 1 << 8;



    /**
     * One array per grid id, each of length cell count × 15; a slot stays null until
     * createGridCells fills it.
     */
    public static int[][] s_cells;

    public static void initCell()
    {
        // Sizes the outer array by BSGrid's grid count; each grid's cells are allocated later and
        // separately.
        s_cells = new int[BSGrid.getNbGrid()][];
    }

    public static void cleanupCell()
    {
        s_cells = null;
    }

    public static void createGridCells(int p_GridId, int p_nbCells)
    {
        // New cells start zeroed, so no status bits are set and the effect id is 0 rather than -1
        // until initCellData runs.
        s_cells[p_GridId] = new int[p_nbCells * BSHPCELL_SIZE_STRUCT];

    }

    public static void destroyGridCells(int p_GridId)
    {
        s_cells[p_GridId] = null;
    }

    public static int getNbCells(int p_GridId)
    {
        // Reverses the allocation: 1500 ints divided by 15 gives 100 cells.
        return s_cells[p_GridId].length / BSHPCELL_SIZE_STRUCT;
    }

    /**
     * Row-major: with a grid size of 10, cell (3, 2) starts at (10 × 2 + 3) × 15 = 345, so its
     * status sits at 345 and its effect id at 359. There is no range check: an x past the row end
     * lands in the next row's cell, and an offset past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCellOffset(int p_gridX, int p_gridY)
    {
        return (BSGrid.getGridSize() * p_gridY + p_gridX) * BSHPCELL_SIZE_STRUCT;
    }
    
    public static int getCellStatus(int p_gridId, int p_gridX, int p_gridY)
    {
        return s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS];
    }

    public static int getCellUnitOffset(int p_gridId, int p_gridX, int p_gridY)
    {
        return s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_UNIT_OFFSET];
    }

    public static boolean isCellStatusHasUnit(int p_gridId, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_HAS_UNIT) != 0);
    }

    public static boolean isCellStatusHasPosUnit(int p_gridId, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_HAS_POS_UNIT) != 0);
    }

    public static boolean isCellStatusUnitHit(int p_gridId, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_UNIT_HIT) != 0);
    }

    public static boolean isCellStatusUnitSunken(int p_gridId, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridId][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_UNIT_SUNKEN) != 0);
    }

    public static boolean isCellStatusPosUnitFree(int p_gridID, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_POS_UNIT_FREE) != 0);
    }

    public static boolean isCellStatusSalvoMarked(int p_gridID, int p_gridX, int p_gridY)
    {
        return ((s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] & BSHPCELL_STATUS_SALVO_MARK) != 0);
    }

    public static void setCellFXId(int p_gridID, int p_gridX, int p_gridY, int FXId)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_FX_ID] = FXId;
    }

    public static void setCellStatusHasUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_HAS_UNIT;
    }

    public static void setCellStatusHasPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_HAS_POS_UNIT;
    }

    public static void removeCellFXId(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_FX_ID] = -1;
    }

    public static void removeCellStatusHasUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] &= ~BSHPCELL_STATUS_HAS_UNIT;
    }

    public static void removeCellStatusHasPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] &= ~BSHPCELL_STATUS_HAS_POS_UNIT;
    }

    public static void removeCellStatusSalvoMark(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] &= ~BSHPCELL_STATUS_SALVO_MARK;
    }

    public static void setCellStatusHit(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_UNIT_HIT;
    }

    public static void setCellStatusSunken(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_UNIT_SUNKEN;
    }

    /**
     * Only adds the replayed bit to a cell that already has the hit bit; any other cell is left
     * unchanged.
     */
    public static void setCellStatusReplayed(int p_gridID, int p_gridX, int p_gridY)
    {
        if((BSCell.getCellStatus(p_gridID, p_gridX, p_gridY) & (BSHPCELL_STATUS_UNIT_HIT)) != 0)
            s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_REPLAYED;
    }

    /**
     * Same rule for the sunken pair: nothing changes unless the sunken bit is already set.
     */
    public static void setCellStatusSunkenReplayed(int p_gridID, int p_gridX, int p_gridY)
    {
        if((BSCell.getCellStatus(p_gridID, p_gridX ,p_gridY) & (BSHPCELL_STATUS_UNIT_SUNKEN)) != 0)
            s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_SUNKEN_REPLAYED;
    }

    public static void setCellStatusPosUnitFree(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_POS_UNIT_FREE;
    }

    public static void setCellStatusPosUnitNotFree(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] &= ~BSHPCELL_STATUS_POS_UNIT_FREE;
    }

    public static void setCellStatusSalvoMark(int p_gridID, int p_gridX, int p_gridY)
    {
        s_cells[p_gridID][getCellOffset(p_gridX, p_gridY) + BSHPCELL_STATUS] |= BSHPCELL_STATUS_SALVO_MARK;
    }

    /**
     * Writes the five placed-unit fields and sets HAS_UNIT. Unlike setCellPosUnit, it does not
     * check that the coordinates lie inside the grid.
     */
    public static void setCellUnit(int p_gridID, int p_gridX, int p_gridY, int p_unitOffset, int p_unitLayer, int p_unitPart, int p_unitHotSpotX, int p_unitHotSpotY)
    {
        int l_cellOffset = getCellOffset(p_gridX, p_gridY);

        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_OFFSET] = p_unitOffset;
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_LAYER] = p_unitLayer;
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_PART] = p_unitPart;
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_X] = p_unitHotSpotX;
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_Y] = p_unitHotSpotY;

        setCellStatusHasUnit(p_gridID, p_gridX, p_gridY);
    }

    /**
     * Coordinates outside 0 to grid size minus one are ignored silently, so callers can pass cells
     * of a ship that extends past the edge without an exception.
     */
    public static void setCellPosUnit(int p_gridID, int p_gridX, int p_gridY, int p_unitOffset, int p_unitLayer, int p_unitPart, int p_unitHotSpotX, int p_unitHotSpotY)
    {
        if((p_gridX >= 0 && p_gridX < BSGrid.getGridSize()) && (p_gridY >= 0 && p_gridY < BSGrid.getGridSize()))
        {
            int l_cellOffset = getCellOffset(p_gridX, p_gridY);

            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET] = p_unitOffset;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_LAYER] = p_unitLayer;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_PART] = p_unitPart;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_X] = p_unitHotSpotX;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_Y] = p_unitHotSpotY;

            setCellStatusHasPosUnit(p_gridID, p_gridX, p_gridY);
        }
    }

    /**
     * Zeroes the five placed-unit fields and clears HAS_UNIT, ignoring out-of-grid coordinates;
     * hit, sunken and other status bits are kept.
     */
    public static void unsetCellUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        if((p_gridX >= 0 && p_gridX < BSGrid.getGridSize()) && (p_gridY >= 0 && p_gridY < BSGrid.getGridSize()))
        {
            int l_cellOffset = getCellOffset(p_gridX, p_gridY);

            s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_OFFSET] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_LAYER] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_PART] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_X] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_Y] = 0;

            removeCellStatusHasUnit(p_gridID, p_gridX, p_gridY);
        }
    }

    /**
     * Zeroes the positioning fields and clears HAS_POS_UNIT under the same range check;
     * POS_UNIT_FREE is not touched.
     */
    public static void unsetCellPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        if((p_gridX >= 0 && p_gridX < BSGrid.getGridSize()) && (p_gridY >= 0 && p_gridY < BSGrid.getGridSize()))
        {
            int l_cellOffset = getCellOffset(p_gridX, p_gridY);

            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_LAYER] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_PART] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_X] = 0;
            s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_Y] = 0;

            removeCellStatusHasPosUnit(p_gridID, p_gridX, p_gridY);
        }
    }

    /**
     * Commits a positioned unit by copying the five positioning fields into the placed fields and
     * setting HAS_UNIT. The copy must come before unsetCellPosUnit, which zeroes the source.
     * POS_UNIT_FREE is left as it was.
     */
    public static void validateCellPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        int l_cellOffset = getCellOffset(p_gridX, p_gridY);
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_OFFSET] = s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_LAYER] = s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_LAYER];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_PART] = s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_PART];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_X] = s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_X];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_Y] = s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_Y];

        setCellStatusHasUnit(p_gridID, p_gridX, p_gridY);
        unsetCellPosUnit(p_gridID, p_gridX, p_gridY);
    }

    /**
     * Reverses validateCellPosUnit: the copy must come before unsetCellUnit zeroes the placed
     * fields. The cell then holds only a positioning unit and is marked free.
     */
    public static void unvalidateCellPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        // Copy unit data back into the position unit slots
        int l_cellOffset = getCellOffset(p_gridX, p_gridY);
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_OFFSET];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_LAYER] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_LAYER];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_PART] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_PART];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_X] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_X];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_Y] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_Y];

        setCellStatusHasPosUnit(p_gridID, p_gridX, p_gridY);
        unsetCellUnit(p_gridID, p_gridX, p_gridY);

        setCellStatusPosUnitFree(p_gridID, p_gridX, p_gridY);
    }

    /**
     * After the copy, both unset calls zero the placed and positioning fields and clear both flags
     * when the coordinates are inside the grid. The cell then ends up holding neither unit.
     */
    public static void deleteCellPosUnit(int p_gridID, int p_gridX, int p_gridY)
    {
        // Copy unit data back into the position unit slots
        int l_cellOffset = getCellOffset(p_gridX, p_gridY);
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_OFFSET];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_LAYER] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_LAYER];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_PART] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_PART];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_X] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_X];
        s_cells[p_gridID][l_cellOffset + BSHPCELL_POS_UNIT_HOTSPOT_Y] = s_cells[p_gridID][l_cellOffset + BSHPCELL_UNIT_HOTSPOT_Y];

        unsetCellUnit(p_gridID, p_gridX, p_gridY);
        unsetCellPosUnit(p_gridID, p_gridX, p_gridY);
    }

    /**
     * Sets or clears only the ocean bit and leaves the other status bits alone. The hotspot
     * becomes the cell's world position, which serves as the draw origin, and the effect id is
     * reset to -1.
     */
    public static void initCellData(int p_gridId, int p_x, int p_y, int p_hotspotX, int p_hotspotY, int p_playerOffset, boolean p_isOceanGrid)
    {
        int l_offset = getCellOffset(p_x, p_y);
        if(p_isOceanGrid)
            s_cells[p_gridId][l_offset + BSHPCELL_STATUS] |= BSHPCELL_STATUS_OCEAN_GRID;
        else
            s_cells[p_gridId][l_offset + BSHPCELL_STATUS] &= ~BSHPCELL_STATUS_OCEAN_GRID;

        s_cells[p_gridId][l_offset + BSHPCELL_WORLD_X] = p_hotspotX;
        s_cells[p_gridId][l_offset + BSHPCELL_WORLD_Y] = p_hotspotY;
        s_cells[p_gridId][l_offset + BSHPCELL_PLAYER_OFFSET] = p_playerOffset;
        s_cells[p_gridId][l_offset + BSHPCELL_FX_ID] = -1;
    }

    /**
     * Copies a cell's game state but not its layout, so the world position and player offset
     * (fields 1 to 3) stay the destination's own. Example: a source status of hit plus ocean,
     * copied onto a destination without the ocean bit, leaves the destination with hit only.
     */
    public static void copyCellData(int p_sourceGridId, int p_sourceX, int p_sourceY, int destGridId, int p_destX, int p_destY)
    {
        int l_srcCellOffset = getCellOffset(p_sourceX, p_sourceY);
        int l_destCellOffset = getCellOffset(p_destX, p_destY);

        int l_statusTmp = (s_cells[p_sourceGridId][l_srcCellOffset + BSHPCELL_STATUS] & ~BSHPCELL_STATUS_OCEAN_GRID);
        l_statusTmp |= (s_cells[destGridId][l_destCellOffset + BSHPCELL_STATUS] & BSHPCELL_STATUS_OCEAN_GRID);
        s_cells[destGridId][l_destCellOffset + BSHPCELL_STATUS] = l_statusTmp;
        // Covers the placed unit, the positioning unit and the effect id, in field order.
        for (int i = BSHPCELL_UNIT_OFFSET; i < BSHPCELL_SIZE_STRUCT; i++) {
            s_cells[destGridId][l_destCellOffset + i] = s_cells[p_sourceGridId][l_srcCellOffset + i];
        }
    }

    /**
     * Draws overlay marks on non-ocean grids only: a salvo mark when the cell is marked, and a
     * sunken mark only once SUNKEN_REPLAYED is also set.
     */
    public static void renderCellMark(int p_gridId, int p_x, int p_y)
    {
        int l_cellOffset = getCellOffset(p_x, p_y);
        int l_status = s_cells[p_gridId][l_cellOffset + BSHPCELL_STATUS];

        // Place the renderer on the cell
        BSRender.setRenderScreenXY(s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_X], s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_Y]);

        if((l_status & BSHPCELL_STATUS_OCEAN_GRID) == 0)
        {
            if((l_status & BSHPCELL_STATUS_SALVO_MARK) != 0)
            {
                BSRender.bshpDrawSalvoMark();
            }
            if((l_status & BSHPCELL_STATUS_UNIT_SUNKEN) != 0)
            {
                if((l_status & BSHPCELL_STATUS_SUNKEN_REPLAYED) != 0)
                {
                    BSRender.bshpDrawSunkenMark();
                }
            }
        }
    }

    /**
     * Draws one cell in up to three layers: a ship part on the ocean grid, a running hit effect,
     * then a static hit or miss mark once the hit has been replayed.
     */
    public static void renderCell(int p_gridId, int p_x, int p_y)
    {
        int l_cellOffset = getCellOffset(p_x, p_y);
        int l_status = s_cells[p_gridId][l_cellOffset + BSHPCELL_STATUS];
        int l_unitOffset = s_cells[p_gridId][l_cellOffset + BSHPCELL_UNIT_OFFSET];

        int l_type;

        // Place the renderer on the cell
        BSRender.setRenderScreenXY(s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_X], s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_Y]);

        // 0 for an ocean grid cell, 1 otherwise
        if((l_status & BSHPCELL_STATUS_OCEAN_GRID) != 0)
            l_type = 0;
        else
            l_type = 1;

        // Draw the ship
        if(l_type == 0 && (l_status & BSHPCELL_STATUS_HAS_UNIT) != 0)
            BSUnit.renderUnitPart(p_gridId, l_unitOffset, s_cells[p_gridId][l_cellOffset + BSHPCELL_UNIT_PART], s_cells[p_gridId][l_cellOffset + BSHPCELL_UNIT_LAYER], (l_status & BSHPCELL_STATUS_SUNKEN_REPLAYED) != 0, p_x, p_y);

        // Place the renderer on the cell
        BSRender.setRenderScreenXY(s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_X], s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_Y]);

        // Read for every cell, even one with no unit where the offset is 0; it is used only below,
        // when HAS_UNIT is set.
        int l_shipType = BSUnit.getUnitType(p_gridId, l_unitOffset);

        // When the effect has ended, the cell is marked replayed and its id is reset to -1.
        // l_status was read before that change, so the static mark first appears on the next call.
        // With an id of -1, nothing is drawn here and the cell waits for setCellStatusReplayed.
        if((l_status & BSHPCELL_STATUS_UNIT_HIT) != 0 && (l_status & BSHPCELL_STATUS_REPLAYED) == 0)
        {
            final int l_FXId = s_cells[p_gridId][l_cellOffset + BSHPCELL_FX_ID];
            if (l_FXId >=0)
            {
                if (!BSFX.isFXActive(l_FXId))
                {
                    s_cells[p_gridId][l_cellOffset + BSHPCELL_STATUS] |= (BSHPCELL_STATUS_REPLAYED);
                    removeCellFXId(p_gridId, p_x, p_y);
                }
                else if (BSReplay.isReplaySupportingFX())
                    BSFX.drawFX(l_FXId, false);
            }
        }

        // Draw mark
        if(((l_status & BSHPCELL_STATUS_SUNKEN_REPLAYED) == 0 || l_type == 1) && (l_status & BSHPCELL_STATUS_UNIT_HIT) != 0 && (l_status & BSHPCELL_STATUS_REPLAYED) != 0)
        {
            if((l_status & BSHPCELL_STATUS_HAS_UNIT) != 0)
                BSRender.bshpDrawHit(l_type, l_shipType);
            else
                BSRender.bshpDrawMissedHit(l_type);
        }
    }

    /**
     * Handles only cells with a positioning unit. It draws either a colour cell showing whether
     * POS_UNIT_FREE is set, or the positioning unit's part.
     */
    public static void renderCellPositionShip(int p_gridId, int p_x, int p_y, boolean p_renderColorCellOnly)
    {
        int l_cellOffset = getCellOffset(p_x, p_y);
        BSRender.setRenderScreenXY(s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_X], s_cells[p_gridId][l_cellOffset + BSHPCELL_WORLD_Y]);
        if((s_cells[p_gridId][l_cellOffset + BSHPCELL_STATUS] & BSHPCELL_STATUS_HAS_POS_UNIT) != 0)
        {
            if(p_renderColorCellOnly)
                BSRender.bshpDrawValidPosition(isCellStatusPosUnitFree(p_gridId, p_x, p_y));
            else
                BSUnit.renderUnitPart(p_gridId, s_cells[p_gridId][l_cellOffset + BSHPCELL_POS_UNIT_OFFSET], s_cells[p_gridId][l_cellOffset + BSHPCELL_POS_UNIT_PART], s_cells[p_gridId][l_cellOffset + BSHPCELL_POS_UNIT_LAYER], false);
        }
    }

    /**
     * Maps a screen Y to a row: after adding 8, row i covers (i × 30 + 183, i × 30 + 213].
     * Example: y 200 becomes 208, which is row 0, and y 206 becomes 214, which is row 1. Values at
     * or below 183 after the shift, or past the last row, give -1.
     */
    public static int getCellYTouch(int y)
    {
        int l_cellYTouch;

        // Correct Y of screen to world
        y = y + 8;

        // Find the row whose band (i * 30 + 183, i * 30 + 213] holds y
        for (l_cellYTouch = 0; l_cellYTouch <= BSGrid.getGridSize() && (y <= l_cellYTouch * 30 + 183 || y > l_cellYTouch * 30 + 213); l_cellYTouch++) {}

        // return -1 if y out of grid
        if (l_cellYTouch >= BSGrid.getGridSize())
            l_cellYTouch = -1;

        return l_cellYTouch;
    }

    /**
     * Uses the same scheme for columns: after adding 10, column i covers (i × 30 + 27, i × 30 +
     * 57]. Example: x 40 becomes 50, which is column 0, and x 50 becomes 60, which is column 1. No
     * match leaves the index past the grid, and -1 is returned.
     */
    public static int getCellXTouch(int x)
    {
        int l_cellXTouch;

        // Correct X of screen to world
        x = x + 10;

        // Find the column whose band (i * 30 + 27, i * 30 + 57] holds x
        for (l_cellXTouch = 0; l_cellXTouch <= BSGrid.getGridSize() && (x <= l_cellXTouch * 30 + 27 || x > l_cellXTouch * 30 + 57); l_cellXTouch++) {}

        // return -1 if x out of grid
        if (l_cellXTouch >= BSGrid.getGridSize())
            l_cellXTouch = -1;
        return l_cellXTouch;
    }
}
