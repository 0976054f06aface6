/*
 * Checked base exception for the record store classes; getMessage returns the superclass message
 * unchanged.
 */
package com.fentefen.android.tools.rms;

public class RecordStoreException extends Exception {
	private static final long serialVersionUID = -3493197533589358302L;

	public RecordStoreException(String message) {
		super(message);
	}
	
	public RecordStoreException() {
		super();
	}

	public String getMessage () {
		return super.getMessage();
	}
}
