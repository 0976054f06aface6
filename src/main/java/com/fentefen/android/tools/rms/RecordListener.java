package com.fentefen.android.tools.rms;

/**
 * Told of every record added, changed or deleted in a record store it listens to.
 */
public interface RecordListener {
	/**
	 * Each call names the store, so one listener can serve several stores.
	 */
	public void recordAdded(RecordStore recordStore, int recordId);

	public void recordChanged(RecordStore recordStore, int recordId);

	public void recordDeleted(RecordStore recordStore, int recordId);
}
