/*
 * Subtype of RecordStoreException with no-argument and message constructors; getMessage returns
 * the inherited message unchanged.
 */
package com.fentefen.android.tools.rms;

public class RecordStoreNotFoundException extends RecordStoreException {
	private static final long serialVersionUID = -8070717061218340134L;

	public RecordStoreNotFoundException() {
		super();
	}
	
	public RecordStoreNotFoundException(String message) {
		super(message);
	}

	public String getMessage () {
		return super.getMessage();
	}
}
