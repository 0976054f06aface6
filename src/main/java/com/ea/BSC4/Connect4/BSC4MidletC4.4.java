package com.ea.BSC4.Connect4;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSC4MidletC4 {
	private static int s_c4aiGridColumns[];
	private static int s_c4aiGridColumnsSpecial[];
	private static int s_c4aiGridConnectedColumns[];
	private static int s_c4aiGridConnectedBackslashes[];
	private static int s_c4aiGridConnectedSlashes[];
	private static int s_c4aiGridConnectedRows[];
	private static int s_c4aiGridScores[];
	public static int s_c4aiGridColumnThreats[];
	public static int s_c4aiWhitePlayer;

	public static int evaluateC4AIGridEnhanced(int p_depth) {
		int _conn1, _conn2, _conn3, _conn4, _threatOdd, _threatEven, _threatMixed;
		int t, t2, t3, t4, tb, ti, c, cn, cnt, k, n;
		_conn1 = _conn2 = _conn3 = _conn4 = _threatOdd = _threatEven = _threatMixed = 0;

		// The connection and threat masks are rebuilt on every call. Stale bits from an earlier
		// depth would otherwise leak into this evaluation and into countC4AIGridSpecial2x.
		for (ti = 13; ti >= 0; ti = ti - 1) {
			s_c4aiGridConnectedColumns[ti] = 0;
			s_c4aiGridConnectedBackslashes[ti] = 0;
			s_c4aiGridConnectedSlashes[ti] = 0;
		}

		for (ti = 11; ti >= 0; ti = ti - 1) {
			s_c4aiGridConnectedRows[ti] = 0;
		}

		for (ti = 13; ti >= 0; ti = ti - 1) {
			s_c4aiGridColumnThreats[ti] = 0;
		}

		// Each position holds 14 column masks: seven for the first side, then seven for the
		// second. The bit for row r in column x is bit r of entry c + side*7 + x. c selects the
		// 14-entry block for this depth.
		c = p_depth * 2 * 7;

		// vertical lines of four
		for (cnt = 6; cnt >= 0; cnt = cnt - 1) {
			// ti is the lowest row of a four-cell vertical window, so rows 0..2 give windows 0-3,
			// 1-4 and 2-5 of the six rows.
			for (ti = 2; ti >= 0; ti = ti - 1) {
				t = (s_c4aiGridColumns[c + 0 + cnt] >> ti) & 0xF;
				t2 = (s_c4aiGridColumns[c + 7 + cnt] >> ti) & 0xF;

				// A window counts for a side only when the other side has no piece in it. Windows
				// holding pieces of both sides score nothing.
				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedColumns[0 + cnt] = (s_c4aiGridConnectedColumns[0 + cnt] | (0xF << ti));
						} else {
							tb = BSC4Midlet.hw8(t);

							// When hw8 of the window is 3, the bit at ti marks the window's start
							// row in that column's threat mask. When it is 2, the window only adds
							// to the two-piece count.
							if (tb == 3) {
								s_c4aiGridColumnThreats[0 + cnt] = (s_c4aiGridColumnThreats[0 + cnt] | (1 << ti));
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedColumns[7 + cnt] = (s_c4aiGridConnectedColumns[7 + cnt] | (0xF << ti));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							s_c4aiGridColumnThreats[7 + cnt] = (s_c4aiGridColumnThreats[7 + cnt] | (1 << ti));
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// horizontal lines of four
		for (cnt = 5; cnt >= 0; cnt = cnt - 1) {
			for (ti = 3; ti >= 0; ti = ti - 1) {
				t = 0;
				t2 = 0;

				for (k = 3; k >= 0; k = k - 1) {
					// Bit cnt of column ti+k is shifted up by k, so after the shift at 86 bit k of
					// t is column ti+k of row cnt. For example, four filled cells give 0xF.
					t = t | ((s_c4aiGridColumns[c + 0 + ti + k] & (1 << cnt)) << k);
					t2 = t2 | ((s_c4aiGridColumns[c + 7 + ti + k] & (1 << cnt)) << k);
				}

				t = (t >> cnt) & 0xF;
				t2 = (t2 >> cnt) & 0xF;

				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedRows[0 + cnt] = (s_c4aiGridConnectedRows[0 + cnt] | (0xF << ti));
						} else {
							tb = BSC4Midlet.hw8(t);

							if (tb == 3) {
								// findMajorThreatColumnC4AIGrid gives an offset within the
								// four-column window. Adding ti turns it into a column, and the
								// threat is stored at row cnt of that column.
								n = findMajorThreatColumnC4AIGrid(t) + (ti + 0);
								s_c4aiGridColumnThreats[n] = (s_c4aiGridColumnThreats[n] | (1 << cnt));
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						// Row masks use six entries per side, so the second side starts at 6, not
						// 7.
						s_c4aiGridConnectedRows[6 + cnt] = (s_c4aiGridConnectedRows[6 + cnt] | (0xF << ti));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							n = ti + 7 + findMajorThreatColumnC4AIGrid(t2);
							s_c4aiGridColumnThreats[n] = (s_c4aiGridColumnThreats[n] | (1 << cnt));
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// diagonal lines of four (backslashes and slashes)
		for (ti = 3; ti >= 0; ti = ti - 1) {
			for (cnt = 2; cnt >= 0; cnt = cnt - 1) {
				t = 0;
				t2 = 0;
				t3 = 0;
				t4 = 0;

				for (k = 3; k >= 0; k = k - 1) {
					t = t | (s_c4aiGridColumns[c + 0 + ti + k] & (1 << (cnt + k)));
					t2 = t2 | (s_c4aiGridColumns[c + 7 + ti + k] & (1 << (cnt + k)));
					// t3 and t4 read the same rows with the columns reversed, which scans the
					// opposite diagonal through the same 4x4 block.
					t3 = t3 | (s_c4aiGridColumns[c + 0 + ti + 4 - 1
							- k] & (1 << (cnt + k)));
					t4 = t4 | (s_c4aiGridColumns[c + 7 + ti
							+ 4 - 1 - k] & (1 << (cnt + k)));
				}

				t = (t >> cnt) & 0xF;
				t2 = (t2 >> cnt) & 0xF;
				t3 = (t3 >> cnt) & 0xF;
				t4 = (t4 >> cnt) & 0xF;

				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedBackslashes[0 + ti + 0] = (s_c4aiGridConnectedBackslashes[0 + ti + 0] | (1 << (cnt + 0)));
							s_c4aiGridConnectedBackslashes[0 + ti + 1] = (s_c4aiGridConnectedBackslashes[0 + ti + 1] | (1 << (cnt + 1)));
							s_c4aiGridConnectedBackslashes[0 + ti + 2] = (s_c4aiGridConnectedBackslashes[0 + ti + 2] | (1 << (cnt + 2)));
							s_c4aiGridConnectedBackslashes[0 + ti + 3] = (s_c4aiGridConnectedBackslashes[0 + ti + 3] | (1 << (cnt + 3)));
						} else {
							tb = BSC4Midlet.hw8(t);

							if (tb == 3) {
								n = findMajorThreatColumnC4AIGrid(t);

								tb = s_c4aiGridColumnThreats[0 + ti + n];
								tb = tb | (1 << (cnt + n));
								s_c4aiGridColumnThreats[0 + ti + n] = tb;
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedBackslashes[7 + ti + 0] = (s_c4aiGridConnectedBackslashes[7 + ti + 0] | (1 << (cnt + 0)));
						s_c4aiGridConnectedBackslashes[7 + ti + 1] = (s_c4aiGridConnectedBackslashes[7 + ti + 1] | (1 << (cnt + 1)));
						s_c4aiGridConnectedBackslashes[7 + ti + 2] = (s_c4aiGridConnectedBackslashes[7 + ti + 2] | (1 << (cnt + 2)));
						s_c4aiGridConnectedBackslashes[7 + ti + 3] = (s_c4aiGridConnectedBackslashes[7 + ti + 3] | (1 << (cnt + 3)));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							n = findMajorThreatColumnC4AIGrid(t2);

							tb = s_c4aiGridColumnThreats[7 + ti + n];
							tb = tb | (1 << (cnt + n));
							s_c4aiGridColumnThreats[7 + ti + n] = tb;
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}

				if (t3 != 0) {
					if (t4 == 0) {
						if (t3 == 0xF) {
							_conn1 = _conn1 + 1;
							// Slash cells are stored at mirrored columns ti+3-k, matching how t3
							// was gathered.
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 0] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 0] | (1 << (cnt + 0)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 1] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 1] | (1 << (cnt + 1)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 2] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 2] | (1 << (cnt + 2)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 3] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 3] | (1 << (cnt + 3)));
						} else {
							tb = BSC4Midlet.hw8(t3);

							if (tb == 3) {
								n = findMajorThreatColumnC4AIGrid(t3);

								// The offset n is mirrored to 3 - n here because the slash window
								// runs right to left.
								tb = s_c4aiGridColumnThreats[0 + ti + 3
										- n];
								tb = tb | (1 << (cnt + n));
								s_c4aiGridColumnThreats[0 + ti + 3 - n] = tb;
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t4 != 0) {
					if (t4 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 0] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 0] | (1 << (cnt + 0)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 1] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 1] | (1 << (cnt + 1)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 2] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 2] | (1 << (cnt + 2)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 3] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 3] | (1 << (cnt + 3)));
					} else {
						tb = BSC4Midlet.hw8(t4);

						if (tb == 3) {
							n = findMajorThreatColumnC4AIGrid(t4);

							tb = s_c4aiGridColumnThreats[7 + ti + 3
									- n];
							tb = tb | (1 << (cnt + n));
							s_c4aiGridColumnThreats[7 + ti + 3 - n] = tb;
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// c: white player's threat offset, cn: black player's threat offset
		if (s_c4aiWhitePlayer == 0) {
			c = 0;
			cn = 7;
		} else {
			c = 7;
			cn = 0;
		}

		for (cnt = 6; cnt >= 0; cnt = cnt - 1) {
			t = s_c4aiGridColumnThreats[c + cnt];
			t2 = s_c4aiGridColumnThreats[cn + cnt];

			// a threat hides the opponent's odd-row threats above it
			for (ti = 5; ti >= 0; ti = ti - 1) {
				if ((t & (1 << ti)) != 0) {
					// Java masks the shift count to five bits, so when ti is 0 the shift of 32
					// becomes 0 and every odd bit is cleared. When ti is 3, the shift gives 0b101,
					// clearing bits 0 and 2.
					t2 = t2
							& ~(0xAAAAAAAA >>> (32 - ti));
					break;
				}
			}

			for (ti = 5; ti >= 0; ti = ti - 1) {
				if ((t2 & (1 << ti)) != 0) {
					t = t
							& ~(0xAAAAAAAA >>> (32 - ti));
					break;
				}
			}

			// The odd-row balance gains the second offset's odd-row threats and loses the first's.
			// A negative total is scored as 700 by evaluateC4AIGridThreatValues.
			_threatOdd = _threatOdd + BSC4Midlet.hw8(0xAAAAAAAA & t2);

			_threatOdd = _threatOdd - BSC4Midlet.hw8(0xAAAAAAAA & t);

			n = BSC4Midlet.hw8(0x55555555 & t2);

			_threatEven = _threatEven + n;

			// Only cells threatened by both sides on odd rows count as mixed threats.
			t = t & t2;
			n = BSC4Midlet.hw8(t & 0xAAAAAAAA);

			_threatMixed = _threatMixed + n;
		}

		// Extra credit from special cells is added only when the side already has at least one
		// completed four.
		if (_conn1 > 0) {
			_conn1 = _conn1 + countC4AIGridSpecial2x(p_depth, 0);
		}

		if (_conn4 > 0) {
			_conn4 = _conn4 + countC4AIGridSpecial2x(p_depth, 1);
		}

		// A completed four is worth 20000 and a two-piece window 10. The score difference adds
		// 5000 per point, and threat values are ±700.
		_conn1 = (_conn1 * 20000) + (_conn2 * 10);
		_conn4 = (_conn4 * 20000) + (_conn3 * 10);

		_conn1 = _conn1 - _conn4;

		t2 = evaluateC4AIGridThreatValues(_threatOdd, _threatEven, _threatMixed);

		// The threat value is taken from the first side's point of view, so it is negated when
		// s_c4aiWhitePlayer is not 0.
		_conn1 = _conn1 + ((s_c4aiWhitePlayer == 0) ? t2 : -t2);

		return _conn1 + ((s_c4aiGridScores[(p_depth * 2) + 0] - s_c4aiGridScores[(p_depth * 2) + 1]) * 5000);
	}

	/**
	 * The result is one of 0, 700 or -700. The odd balance selects a branch, and the parity of the
	 * mixed count flips its sign.
	 */
	private static final int evaluateC4AIGridThreatValues(int p_odd, int p_even, int p_mixed) {
		if (p_odd < 0) {
			return 700;
		} else if (p_odd == 0) {
			if ((p_mixed & 1) != 0) {
				return 700;
			} else if (p_mixed == 0) {
				return (p_even == 0) ? 0 : -700;
			}
			return -700;
		} else if (p_odd == 1) {
			if ((p_mixed & 1) != 0) {
				return -700;
			} else if (p_mixed == 0) {
				return (p_even == 0) ? 0 : -700;
			}
			return 700;
		}
		return -700;
	}

	/**
	 * This returns extra value for completed lines that cross special cells. A line whose mask has
	 * c2 set bits and meets h special bits adds c2 * (2^h - 1). For example, c2 = 4 and h = 1 adds
	 * 4, and h = 2 adds 12.
	 */
	public static int countC4AIGridSpecial2x(int p_depth, int p_offset) {
		int result;
		int c;
		int c2;
		int cn;
		int cn2;
		int i;
		int j;
		int n;

		result = 0;

		c = ((p_depth * 2) * 7);

		cn = (p_offset * 7);
		for (i = 6; i >= 0; i = i - 1) {
			n = (s_c4aiGridConnectedColumns[cn + i] & s_c4aiGridColumnsSpecial[c + 0 + i]);

			if (n != 0) {
				c2 = BSC4Midlet.hw8(s_c4aiGridConnectedColumns[cn + i]);

				result = result
						+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
			}
		}

		cn = (p_offset * 6);
		for (i = 5; i >= 0; i = i - 1) {
			cn2 = 0;

			for (j = 6; j >= 0; j = j - 1) {
				// This builds one mask of the columns in row i that hold special cells. It is
				// tested against that row's connected mask, which is indexed by column.
				cn2 = (cn2 | (s_c4aiGridColumnsSpecial[c + 0 + j] & (1 << i)));
			}

			n = (s_c4aiGridConnectedRows[cn + i] & cn2);

			if (n != 0) {
				c2 = BSC4Midlet.hw8(s_c4aiGridConnectedRows[cn + i]);

				result = result
						+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
			}
		}

		cn = (p_offset * 7);
		for (i = 2; i >= 0; i = i - 1) {
			// A diagonal starts from row 0 only when i is 0, at columns 0..3. Starting rows 1 and
			// 2 are used only from column 0.
			for (j = ((i == 0) ? 3 : 0); j >= 0; j = j - 1) {
				cn2 = 0;
				int cn3;
				int cn4;
				int cn5;
				int k;

				cn3 = 0;

				cn4 = 0;

				cn5 = 0;

				// The walk stops at the grid edge, so each diagonal has at most min(7-j, 6-i)
				// cells.
				for (k = 0; ((j + k) < 7) && ((i + k) < 6); k = k + 1) {
					cn5 = (cn5 | (s_c4aiGridConnectedBackslashes[cn + j + k] & (1 << (i + k))));
					cn2 = (cn2 | (s_c4aiGridConnectedSlashes[cn + 6 - j - k] & (1 << (i + k))));

					cn3 = (cn3 | (s_c4aiGridColumnsSpecial[c + 0 + j + k] & (1 << (i + k))));
					cn4 = (cn4 | (s_c4aiGridColumnsSpecial[c + 0 + 6 - j - k] & (1 << (i + k))));
				}

				n = (cn3 & cn5);

				if (n != 0) {
					c2 = BSC4Midlet.hw8(cn5);

					result = result
							+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
				}

				n = (cn4 & cn2);

				if (n != 0) {
					c2 = BSC4Midlet.hw8(cn2);

					result = result
							+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
				}
			}
		}

		return result;
	}
}
