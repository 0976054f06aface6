/*
 * Declares a two-way cursor over a record store's records, where each step forward or back yields
 * either a record's bytes or its id, and checks tell whether another step exists in each
 * direction.
 */
package com.fentefen.android.tools.rms;

/**
 * Walks the records of a store both ways, as enumerateRecords returns them.
 */
public interface RecordEnumeration {
	public int numRecords();

	/**
	 * Getting bytes can also fail with store-level exceptions; the id-only steps declare just the
	 * invalid-id exception.
	 */
	public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	public int nextRecordId() throws InvalidRecordIDException;

	public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	public int previousRecordId() throws InvalidRecordIDException;

	public boolean hasNextElement();

	public boolean hasPreviousElement();

	public void reset();

	public void rebuild();

	public void keepUpdated(boolean keepUpdated);

	public boolean isKeptUpdated();

	public void destroy();
}
