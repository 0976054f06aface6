/*
 * Checked exception for media failures, with or without a message.
 */
package com.fentefen.android.tools;

public class MediaException extends Exception {
	private static final long serialVersionUID = 3102858830058225487L;

	public MediaException() {
		super();
	}

	public MediaException(String message) {
		super(message);
	}
}
