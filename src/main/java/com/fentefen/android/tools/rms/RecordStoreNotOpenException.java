/*
 * Unchecked exception, because it extends NullPointerException rather than RecordStoreException;
 * getMessage returns the inherited message unchanged.
 */
package com.fentefen.android.tools.rms;

public class RecordStoreNotOpenException extends NullPointerException {
	private static final long serialVersionUID = 7563235282917245355L;

	public RecordStoreNotOpenException() {
		super();
	}
	
	public RecordStoreNotOpenException(String message) {
		super(message);
	}

	public String getMessage () {
		return super.getMessage();
	}
}
