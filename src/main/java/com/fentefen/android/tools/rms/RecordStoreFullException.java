/*
 * Subtype of RecordStoreException with no-argument and message constructors; getMessage returns
 * the inherited message unchanged.
 */
package com.fentefen.android.tools.rms;

public class RecordStoreFullException extends RecordStoreException {
	private static final long serialVersionUID = -1764132462148077943L;

	public RecordStoreFullException() {
		super();
	}
	
	public RecordStoreFullException(String message) {
		super(message);
	}
	
	public String getMessage () {
		return super.getMessage();
	}
}
