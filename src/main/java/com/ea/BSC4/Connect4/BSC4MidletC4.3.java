package com.ea.BSC4.Connect4;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSC4MidletC4 {
    public static int[] s_c4aiGridColumnThreats;
    private static int[] s_c4aiGridColumns;
    public static int s_c4aiWhitePlayer;

    public static int evaluateC4AIGrid(int p_depth) {
        int offset;
        // Threats are collected with |= across all three scans, so all 14 entries must be reset
        // before each evaluation.
        for(offset = 13; offset >= 0; --offset) {
            s_c4aiGridColumnThreats[offset] = 0;
        }

        int connP1 = 0;
        int connP2 = 0;
        int minP1 = 0;
        int minP2 = 0;
        // Each search depth owns 14 column masks, player one's seven columns and then player
        // two's. Depth 2 starts at index 28.
        int offsetDepthCols = p_depth * 2 * 7;
        int col;
        int row;

        // vertical alignments of four cells
        for(col = 6; col >= 0; --col) {
            for(row = 2; row >= 0; --row) {
                // Each window is four consecutive row bits of one column. Rows 0 to 2 are the only
                // starts that stay within six rows.
                int p1 = (s_c4aiGridColumns[offsetDepthCols + 0 + col] >> row & 15);
                int p2 = (s_c4aiGridColumns[offsetDepthCols + 7 + col] >> row & 15);
                // A window scores only when one player owns chips in it and the other owns none.
                // Windows containing both players add nothing.
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                // Three of four cells owned marks a threat. The row bit recorded
                                // here is the window's start row, not the empty cell.
                                s_c4aiGridColumnThreats[col + 0] |= 1 << row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            s_c4aiGridColumnThreats[col + 7] |= 1 << row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        // horizontal alignments of four cells
        for(row = 5; row >= 0; --row) {
            for(col = 3; col >= 0; --col) {
                int p1 = 0;
                int p2 = 0;

                for(offset = 3; offset >= 0; --offset) {
                    // The column bit is moved to bit offset plus row, so after the shift right by
                    // row, bit offset stands for column col + offset.
                    p1 |= (s_c4aiGridColumns[offsetDepthCols + 0 + col + offset] & 1 << row) << offset;
                    p2 |= (s_c4aiGridColumns[offsetDepthCols + 7 + col + offset] & 1 << row) << offset;
                }

                p1 = p1 >> row & 15;
                p2 = p2 >> row & 15;
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                // The offset returned for the three-chip pattern picks which of
                                // the four columns receives the threat bit.
                                s_c4aiGridColumnThreats[findMajorThreatColumnC4AIGrid(p1) + (col + 0)] |= 1 << row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            s_c4aiGridColumnThreats[col + 7 + findMajorThreatColumnC4AIGrid(p2)] |= 1 << row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        // rising (p1, p2) and falling (p3, p4) diagonal alignments of four cells
        for(col = 3; col >= 0; --col) {
            for(row = 2; row >= 0; --row) {
                int p1 = 0;
                int p2 = 0;
                int p3 = 0;
                int p4 = 0;

                for(offset = 3; offset >= 0; --offset) {
                    // The rising diagonal takes row + offset in column col + offset. The falling
                    // diagonal at line 110 reads the columns in reverse order with the same rows.
                    p1 |= s_c4aiGridColumns[offsetDepthCols + 0 + col + offset] & 1 << row + offset;
                    p2 |= s_c4aiGridColumns[offsetDepthCols + 7 + col + offset] & 1 << row + offset;
                    p3 |= s_c4aiGridColumns[offsetDepthCols + 0 + col + 4 - 1 - offset] & 1 << row + offset;
                    p4 |= s_c4aiGridColumns[offsetDepthCols + 7 + col + 4 - 1 - offset] & 1 << row + offset;
                }

                p1 = p1 >> row & 15;
                p2 = p2 >> row & 15;
                p3 = p3 >> row & 15;
                p4 = p4 >> row & 15;
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                int threatColumn = findMajorThreatColumnC4AIGrid(p1);
                                // On a rising diagonal the threat cell lies threatColumn rows
                                // above the window start, so both its column and its row move by
                                // the same amount.
                                s_c4aiGridColumnThreats[col + 0 + threatColumn] |= 1 << threatColumn + row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            int threatColumn = findMajorThreatColumnC4AIGrid(p2);
                            s_c4aiGridColumnThreats[col + 7 + threatColumn] |= 1 << threatColumn + row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }

                if (p3 != 0) {
                    if (p4 == 0) {
                        if (p3 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p3);
                            if (chipCount == 3) {
                                int threatColumn = findMajorThreatColumnC4AIGrid(p3);
                                // On a falling diagonal the window's columns are reversed, so the
                                // threat column is mirrored as 3 - threatColumn, while the row
                                // still rises by threatColumn.
                                s_c4aiGridColumnThreats[col + 0 + 3 - threatColumn] |= 1 << threatColumn + row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p4 != 0) {
                    if (p4 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p4);
                        if (chipCount == 3) {
                            int threatColumn = findMajorThreatColumnC4AIGrid(p4);
                            s_c4aiGridColumnThreats[col + 7 + 3 - threatColumn] |= 1 << threatColumn + row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        int playerOffsetWhite;
        int playerOffsetBlack;
        // The threat arrays are indexed by player, so they are remapped here to whichever side
        // plays white.
        if (s_c4aiWhitePlayer == 0) {
            playerOffsetWhite = 0;
            playerOffsetBlack = 7;
        } else {
            playerOffsetWhite = 7;
            playerOffsetBlack = 0;
        }

        int oddWhite = 0;
        int oddBlack = 0;
        int evenBlack = 0;
        int mixed = 0;

        for(col = 6; col >= 0; --col) {
            int threatsWhite = s_c4aiGridColumnThreats[playerOffsetWhite + col];
            int threatsBlack = s_c4aiGridColumnThreats[playerOffsetBlack + col];

            // a threat of one player masks the odd-row threats of the other above it
            for(row = 5; row >= 0; --row) {
                if ((1 << row & threatsWhite) != 0) {
                    // The unsigned shift keeps only the top row bits of 0xAAAAAAAA, so only rows
                    // below the found one are cleared. For row 3, 0xAAAAAAAA >>> 29 is 0b101,
                    // which clears bits 0 and 2. For row 0, Java masks a shift of 32 to 0, so bits
                    // 1, 3 and 5 are cleared instead.
                    threatsBlack &= ~(-1431655766 >>> 32 - row);
                    break;
                }
            }

            for(row = 5; row >= 0; --row) {
                if ((1 << row & threatsBlack) != 0) {
                    // This uses the same masking as for white. Black is masked first, so white is
                    // masked against black's already reduced threats.
                    threatsWhite &= ~(-1431655766 >>> 32 - row);
                    break;
                }
            }

            // 0xAAAAAAAA selects bits 1, 3 and 5, and 0x55555555 at line 212 selects bits 0, 2 and
            // 4.
            oddWhite += BSC4Midlet.hw8(threatsWhite & -1431655766);
            oddBlack += BSC4Midlet.hw8(threatsBlack & -1431655766);
            evenBlack += BSC4Midlet.hw8(threatsBlack & 1431655765);
            mixed += BSC4Midlet.hw8(threatsWhite & threatsBlack & -1431655766);
        }

        // A completed four outweighs any sum of two-chip windows. There are at most 69 windows,
        // which gives 690 points.
        int score = connP1 * 20000;
        score += minP1 * 10;
        score -= connP2 * 20000;
        score -= minP2 * 10;
        // The threat value is computed from white's side and negated when player two is white, so
        // the score always favours player one.
        int sign = s_c4aiWhitePlayer == 0 ? 1 : -1;
        score += evaluateC4AIGridThreatValues(oddBlack - oddWhite, evenBlack, mixed) * sign;
        return score;
    }
}
