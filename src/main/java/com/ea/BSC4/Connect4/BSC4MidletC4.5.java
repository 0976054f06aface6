package com.ea.BSC4.Connect4;
import com.ea.BSC4.Midlet.BSC4Midlet;

 public class BSC4MidletC4
{

public static int[] s_c4Grid;

public static int s_c4GridConstructionColumn;

public static int[] s_c4GridConnectionsXY;

public static int[] s_c4GridConnectionsXYRenderer;

private static int[] s_c4aiGridColumns;

private static int[] s_c4aiGridColumnsSpecial;

private static int[] s_c4aiGridConnectedBackslashes;

private static int[] s_c4aiGridConnectedColumns;

private static int[] s_c4aiGridConnectedRows;

private static int[] s_c4aiGridConnectedSlashes;

private static int[] s_c4aiGridConstructionColumns;

private static int[] s_c4aiGridConstructionRows;

private static int[] s_c4aiGridScores;

/**
 * Scans the shallowest AI grid (indices 0..6 and 7..13) for open three-in-a-line windows. Vertical
 * and horizontal ones return 2 and diagonal ones return 1. A window counts only when one side has
 * three chips in it and the other side has none. Bit r of a column mask is row r, and row 5 is the
 * bottom.
 */
public static int evaluateC4AIGridImmediateThreats() {
        for (int row = 2; row >= 0; --row) {
            for (int column = 6; column >= 0; --column) {
                // A 4-bit window starting at row covers rows row..row+3, so row only runs from 0
                // to 2.
                final int opponentColumnMask = s_c4aiGridColumns[column + 0] >> row & 0xF;
                final int playerColumnMask = s_c4aiGridColumns[column + 7] >> row & 0xF;
                if (opponentColumnMask != 0 && playerColumnMask == 0 && BSC4Midlet.hw8(opponentColumnMask) == 3) {
                    return 2;
                }
                if (opponentColumnMask == 0 && playerColumnMask != 0 && BSC4Midlet.hw8(playerColumnMask) == 3) {
                    return 2;
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int opponentRowMask = 0;
                int playerRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    // Each cell's bit is shifted left by countColumn, so after the >> row on the
                    // next lines, bit countColumn is the chip in column column+countColumn.
                    opponentRowMask |= (s_c4aiGridColumns[column + 0 + countColumn] & 1 << row) << countColumn;
                    playerRowMask |= (s_c4aiGridColumns[column + 7 + countColumn] & 1 << row) << countColumn;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                final int playerRowCount = playerRowMask >> row & 0xF;
                if ((opponentRowCount != 0 && playerRowCount == 0 && BSC4Midlet.hw8(opponentRowCount) == 3) || (opponentRowCount == 0 && playerRowCount != 0 && BSC4Midlet.hw8(playerRowCount) == 3)) {
                    // The missing cell must be playable: bottom row, or every cell below it filled
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        // The missing cell of a three-chip row must be playable: either it is the
                        // bottom row (row 5) or the column holds exactly the cells below it.
                        // Example: row 3 gives ~(-1 >>> 28) & 0x3f = 0x30, so only bits 4 and 5
                        // may be set.
                        if (((s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) & 1 << row) == 0x0 && (row == 5 || (s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) == (~(-1 >>> 32 - (row + 1)) & 0x3f))) {
                            return 2;
                        }
                    }
                }
            }
        }
        for (int row = 2; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int opponentRowMask = 0;
                int playerRowMask = 0;
                int opponentDiagMask = 0;
                int playerDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    // Diagonal windows keep the cell's own bit, row+countColumn, so bits are never
                    // shifted into the same place. The mask is then normalised by >> row.
                    opponentRowMask |= (s_c4aiGridColumns[column + 0 + countColumn] & 1 << row + countColumn);
                    playerRowMask |= (s_c4aiGridColumns[column + 7 + countColumn] & 1 << row + countColumn);
                    // This is the mirrored diagonal: the column runs backwards (3 - countColumn)
                    // while the row rises.
                    opponentDiagMask |= (s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                final int playerRowCount = playerRowMask >> row & 0xF;
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if ((opponentRowCount != 0 && playerRowCount == 0 && BSC4Midlet.hw8(opponentRowCount) == 3) || (opponentRowCount == 0 && playerRowCount != 0 && BSC4Midlet.hw8(playerRowCount) == 3)) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        // The same playability test as for rows, applied to the diagonal cell at
                        // row+countColumn.
                        if (((s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) & 1 << row + countColumn2) == 0x0 && (row + countColumn2 == 5 || (s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) == (~(-1 >>> 32 - (row + countColumn2 + 1)) & 0x3f))) {
                            return 1;
                        }
                    }
                }
                if ((opponentDiagCount != 0 && playerDiagCount == 0 && BSC4Midlet.hw8(opponentDiagCount) == 3) || (opponentDiagCount == 0 && playerDiagCount != 0 && BSC4Midlet.hw8(playerDiagCount) == 3)) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        if (((s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn2] | s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn2]) & 1 << row + countColumn2) == 0x0 && (row + countColumn2 == 5 || (s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn2] | s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn2]) == (~(-1 >>> 32 - (row + countColumn2 + 1)) & 0x3f))) {
                            return 1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns true as soon as either side at this depth has four in a line in any direction. Side
     * 0 is at 7*(2*depth), side 1 is at 7*(2*depth+1).
     */
    public static boolean isLeafC4AIGrid(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            // Empty columns are skipped, because they cannot hold a vertical four.
            if (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] != 0 || s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] != 0) {
                for (int row = 2; row >= 0; --row) {
                    final int playerNibble1 = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] >> row & 0xF;
                    if (playerNibble1 == 15) {
                        return true;
                    }
                    final int playerNibble2 = s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] >> row & 0xF;
                    if (playerNibble2 == 15) {
                        return true;
                    }
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row) << countColumn;
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row) << countColumn;
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    return true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    return true;
                }
            }
        }
        for (int row = 2; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                int playerDiagMask = 0;
                int opponentDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row + countColumn);
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + 4 - 1 - countColumn] & 1 << row + countColumn);
                    opponentDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    return true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    return true;
                }
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if (playerDiagCount == 15) {
                    return true;
                }
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                if (opponentDiagCount == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies gravity to both sides at this depth, so that every gap is filled by the chips above
     * it. The special masks are shifted too, so that they stay aligned with the chips.
     */
    public static void validateC4AIGrid(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            // The row is decremented only when the cell is occupied. After a shift, the same row
            // is tested again, because a new gap may have dropped into it.
            for (int row = 5; row > 0;) {
                final int columnMask = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column];
                int gapMask = -1;
                // gapMask covers bits 0..row-1, the cells above the current row. Example: row 4
                // gives 0xF.
                gapMask >>>= 32 - row;
                if ((columnMask & gapMask) == 0x0) {
                    // There are no chips above this row, so nothing can fall and the column is
                    // done.
                    break;
                }
                if (((s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column]) & 1 << row) == 0x0) {
                    // Empty cell: let the chips above it fall down one row and check the same row again
                    s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] = (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] & ~gapMask) | (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] & gapMask) << 1;
                    s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] = (s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] & ~gapMask) | (s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] & gapMask) << 1;
                    s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] = (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] & ~gapMask) | (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] & gapMask) << 1;
                    s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] = (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] & ~gapMask) | (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] & gapMask) << 1;
                    continue;
                }
                --row;
            }
        }
    }

    /**
     * Finds every completed four at this depth and removes those chips from both the normal and
     * the special masks. It adds the removed counts to s_c4aiGridScores and records the lines in
     * the s_c4aiGridConnected* arrays. It returns whether anything was removed. A chip shared by
     * several lines is removed once, because columnChips collects the lines with OR.
     */
    public static boolean trimC4AIGridAlignments(final int gridDepth) {
        // The connected arrays are reset first, so that they describe only this call's lines. The
        // columns, backslash and slash arrays hold 14 entries (7 per side); the rows array holds
        // 12 (6 per side).
        for (int memberCounter = 13; memberCounter >= 0; --memberCounter) {
            BSC4MidletC4.s_c4aiGridConnectedColumns[memberCounter] = 0;
            BSC4MidletC4.s_c4aiGridConnectedBackslashes[memberCounter] = 0;
            BSC4MidletC4.s_c4aiGridConnectedSlashes[memberCounter] = 0;
        }
        for (int memberCounter = 11; memberCounter >= 0; --memberCounter) {
            BSC4MidletC4.s_c4aiGridConnectedRows[memberCounter] = 0;
        }
        boolean gridHasTrimmed = false;
        // These are per-column removal masks for both sides: indices 0..6 for side 0 and 7..13 for
        // side 1.
        final int[] columnChips = new int[14];
        for (int column = 6; column >= 0; --column) {
            if (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] != 0 || s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] != 0) {
                for (int row = 2; row >= 0; --row) {
                    if ((s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] >> row & 0xF) == 15) {
                        columnChips[column + 0] |= 15 << row;
                        BSC4MidletC4.s_c4aiGridConnectedColumns[column + 0] |= 15 << row;
                        gridHasTrimmed = true;
                    }
                    if ((s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] >> row & 0xF) == 15) {
                        columnChips[column + 7] |= 15 << row;
                        BSC4MidletC4.s_c4aiGridConnectedColumns[column + 7] |= 15 << row;
                        gridHasTrimmed = true;
                    }
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row) << countColumn;
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row) << countColumn;
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + countColumn2] |= 1 << row;
                    }
                    // Row lines are stored per row as column bits, with side 1 offset by 6.
                    // Example: a side 1 row at row 2 from column 1 sets 0x1E in entry 8.
                    BSC4MidletC4.s_c4aiGridConnectedRows[row + 0] |= 15 << column;
                    gridHasTrimmed = true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + countColumn2] |= 1 << row;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedRows[row + 6] |= 15 << column;
                    gridHasTrimmed = true;
                }
            }
        }
        // The loop order here is column-major, unlike the other scans. This has no effect on the
        // result, because every hit is ORed in.
        for (int column = 3; column >= 0; --column) {
            for (int row = 2; row >= 0; --row) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                int playerDiagMask = 0;
                int opponentDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row + countColumn);
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + 4 - 1 - countColumn] & 1 << row + countColumn);
                    opponentDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if (playerDiagCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + 4 - 1 - countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                if (opponentDiagCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + 4 - 1 - countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
            }
        }
        if (gridHasTrimmed) {
            for (int column = 6; column >= 0; --column) {
                // This is called once for each of the seven columns, so the special count is added
                // seven times per side.
                BSC4MidletC4.s_c4aiGridScores[gridDepth * 2 + 0] += BSC4Midlet.hw8(columnChips[column + 0]) + countC4AIGridSpecial2x(gridDepth, 0);
                BSC4MidletC4.s_c4aiGridScores[gridDepth * 2 + 1] += BSC4Midlet.hw8(columnChips[column + 7]) + countC4AIGridSpecial2x(gridDepth, 1);
                BSC4MidletC4.s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] &= ~columnChips[column + 0];
                BSC4MidletC4.s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] &= ~columnChips[column + 7];
                // Both special masks are cleared with the union of both sides' removals, so that
                // no special bit is left on a cell that has been emptied.
                BSC4MidletC4.s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] &= ~(columnChips[column + 0] | columnChips[column + 7]);
                BSC4MidletC4.s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] &= ~(columnChips[column + 0] | columnChips[column + 7]);
            }
            // When the cell of the construction move was removed, the move is cleared to -1. A
            // negative column means no construction move, so it is never used as an index.
            if (BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] >= 0 && ((columnChips[BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] + 0] | columnChips[BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] + 7]) & 1 << BSC4MidletC4.s_c4aiGridConstructionRows[gridDepth]) != 0x0) {
                BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] = -1;
            }
        }
        return gridHasTrimmed;
    }

    /**
     * Full means every column mask of both sides ORed together equals 127.
     */
    public static boolean isC4AIGridFull(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            final int columnMask = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column];
            if (columnMask != 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Eight chip types make two queues of four, one per player. Slot player*4 is the current chip
     * and slot player*4+1 is the next one.
     */
    public static int[] initC4ChipStack() {
        final int[] chipStack = new int[8];
        for (int chipIndex = 7; chipIndex >= 0; --chipIndex) {
            chipStack[chipIndex] = randomizeC4ChipType();
        }
        return chipStack;
    }

    private static int randomizeC4ChipType() {
        // If the draw covers 0..99 evenly, types 0 to 5 come up 57%, 12%, 8%, 10%, 8% and 5% of
        // the time.
        final int chipTypeProb = BSC4Midlet.getRandomInt(0, 99);
        if (chipTypeProb < 57) {
            return 0;
        }
        if (chipTypeProb < 69) {
            return 1;
        }
        if (chipTypeProb < 77) {
            return 2;
        }
        if (chipTypeProb < 87) {
            return 3;
        }
        if (chipTypeProb < 95) {
            return 4;
        }
        return 5;
    }

    public static void copyC4ChipStack(final int[] chipStackDst, final int[] chipStackSrc) {
        for (int chipIndex = 7; chipIndex >= 0; --chipIndex) {
            chipStackDst[chipIndex] = chipStackSrc[chipIndex];
        }
    }

    /**
     * Swaps only the current and next chips of this player, leaving the other player's queue
     * untouched.
     */
    public static void swapC4ChipInStack(final int[] chipStack, final int player) {
        final int chipIndex = player * 4;
        final int temp = chipStack[chipIndex + 0];
        chipStack[chipIndex + 0] = chipStack[chipIndex + 1];
        chipStack[chipIndex + 1] = temp;
    }

    /**
     * Shifts this player's queue forward by one and refills the last slot, so the queue always
     * holds four chips.
     */
    public static void popC4ChipFromStack(final int[] chipStack, final int player) {
        final int chipIndex = player * 4;
        for (int i = 0; i < 3; ++i) {
            chipStack[chipIndex + i] = chipStack[chipIndex + i + 1];
        }
        chipStack[chipIndex + 4 - 1] = randomizeC4ChipType();
    }

    public static int getC4ChipFromStackCurrent(final int[] chipStack, final int player) {
        return chipStack[player * 4 + 0];
    }

    public static int getC4ChipFromStackNext(final int[] chipStack, final int player) {
        return chipStack[player * 4 + 1];
    }

    /**
     * Each of the 42 cells (7 columns by 6 rows) takes three ints. The construction column starts
     * at -1, which means none.
     */
    public static void initC4Grid() {
        BSC4MidletC4.s_c4Grid = new int[42 * 3];
        BSC4MidletC4.s_c4GridConnectionsXY = new int[14];
        for (int cellCounter = 0; cellCounter < 42 * 3; ++cellCounter) {
            BSC4MidletC4.s_c4Grid[cellCounter] = 0;
        }
        BSC4MidletC4.s_c4GridConnectionsXYRenderer = new int[84];
        BSC4MidletC4.s_c4GridConstructionColumn = -1;
    }

    public static void cleanupC4Grid() {
        BSC4MidletC4.s_c4Grid = null;
        BSC4MidletC4.s_c4GridConnectionsXY = null;
        BSC4MidletC4.s_c4GridConnectionsXYRenderer = null;
    }

    /**
     * Cells are row-major with a stride of 3. Example: column 2, row 1 gives (7 + 2) * 3 = 27.
     * Column and row are not range-checked.
     */
    public static int getC4GridOffset(final int col, final int row) {
        return (row * 7 + col) * 3;
    }

    public static boolean isC4GridCellEmpty(final int col, final int row) {
        final int cellOffset = getC4GridOffset(col, row);
        // Bit 0 of the cell's first int marks a chip as present.
        return (BSC4MidletC4.s_c4Grid[cellOffset + 0] & 0x1) == 0x0;
    }

    public static boolean isC4GridChipDropping(final int col, final int row) {
        final int cellOffset = getC4GridOffset(col, row);
        // Bit 1 of the cell's first int marks the chip as still dropping.
        return (BSC4MidletC4.s_c4Grid[cellOffset + 0] & 0x2) != 0x0;
    }


}
