package com.fentefen.android.tools.rms;

/**
 * Decides which records an enumeration keeps.
 */
public interface RecordFilter {
	/**
	 * A filter used in record enumeration. The enumeration will use the filter
	 * to determine which records to keep and which to discard. The matches method returns true
	 * if the candidate matches the filter. 
	 * @param candidates
	 * @return
	 */
	public boolean matches (byte[] candidates);
}
