/*
 * Subtype of RecordStoreException that adds only a no-argument constructor and a message
 * constructor.
 */
package com.fentefen.android.tools.rms;

public class InvalidRecordIDException extends RecordStoreException {
	private static final long serialVersionUID = -5218235938230865163L;

	public InvalidRecordIDException() {
		super();
	}

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
