package com.fentefen.android.tools.rms;

/**
 * Results should be one of the three constants below.
 */
public interface RecordComparator {
	public final static int PRECEDES = -1;
	public final static int EQUIVALENT = 0;
	public final static int FOLLOWS = 1;
	
	/**
	 * Compares two records The ordering it imposes is called the natural ordering for the record stores.
	 * @param rec1
	 * @param rec2
	 * @return
	 */
	public int compare (byte[] rec1, byte[] rec2);
}
