/*
 * Exercises RecordStore and RecordEnumeration on files under the app's data directory. The tests
 * cover record IDs that are positions from 0, records kept across close and reopen, and filtered,
 * sorted and updated enumerations. They also cover the exceptions for missing stores and bad IDs
 * or ranges, the record size limit, lock order between rebuild and a store change, and capped
 * free-space reporting. Each test starts from a newly created store named "test".
 */
package com.fentefen.android.tools.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	private RecordStore store;

	@Before
	public void openStore() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// the host's part: the app's data directory that a device makes on install
		new File("/data/data/" + pkg).mkdirs();
		// setPkgLocation comes before any store call. The delete clears a store left by an earlier
		// run, so each test opens an empty one.
		RecordStore.setPkgLocation(pkg);
		try {
			RecordStore.deleteRecordStore("test");
		} catch (RecordStoreException e) {
			// no store left from an earlier run
		}
		store = RecordStore.openRecordStore("test", true);
	}

	@Test
	public void recordsAreAddedReadChangedAndDeletedByPosition() throws Exception {
		// Offset 1 with length 3 stores "abc". The returned IDs, 0 then 1, are positions counted
		// from 0.
		assertEquals(0, store.addRecord("xabc".getBytes(), 1, 3));
		assertEquals(1, store.addRecord("de".getBytes(), 0, 2));
		store.setRecord(1, "wxyz".getBytes(), 0, 4);
		store.deleteRecord(0);
		store.closeRecordStore();

		RecordStore again = RecordStore.openRecordStore("test", false);
		// The deleted record 0 still counts and reads back empty, so deletion leaves its position
		// in place.
		assertEquals(2, again.getNumRecords());
		assertEquals(0, again.getRecord(0).length);
		assertArrayEquals("wxyz".getBytes(), again.getRecord(1));
		assertEquals(3, again.getVersion());
	}

	@Test
	public void enumerationFiltersSortsSkipsDeletedAndFollowsChanges() throws Exception {
		store.addRecord("b".getBytes(), 0, 1);
		store.addRecord("skip".getBytes(), 0, 4);
		store.addRecord("a".getBytes(), 0, 1);
		store.addRecord("c".getBytes(), 0, 1);
		// Deleting ID 3 removes "c". The filter keeps only one-byte records, so "b" and "a"
		// remain, ordered by their last byte.
		store.deleteRecord(3);
		RecordEnumeration records = store.enumerateRecords(new RecordFilter() {
			public boolean matches(byte[] candidate) {
				return candidate.length == 1;
			}
		}, new RecordComparator() {
			public int compare(byte[] rec1, byte[] rec2) {
				return Integer.signum(rec1[rec1.length - 1] - rec2[rec2.length - 1]);
			}
		}, true);
		assertEquals(2, records.numRecords());
		assertArrayEquals("a".getBytes(), records.previousRecord());
		assertArrayEquals("b".getBytes(), records.previousRecord());
		assertFalse(records.hasPreviousElement());

		// The enumeration was made with keepUpdated true, so the new record shows in its count
		// without a rebuild.
		store.addRecord("d".getBytes(), 0, 1);
		assertEquals(3, records.numRecords());
	}

	@Test
	public void missingStoresAndRecordsAreRefused() throws Exception {
		try {
			RecordStore.openRecordStore("missing", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
		try {
			RecordStore.deleteRecordStore("missing");
			fail();
		} catch (RecordStoreException expected) {
		}
		store.addRecord("a".getBytes(), 0, 1);
		try {
			store.getRecord(1);
			fail();
		} catch (InvalidRecordIDException expected) {
		}
		try {
			store.setRecord(-1, "a".getBytes(), 0, 1);
			fail();
		} catch (InvalidRecordIDException expected) {
		}
		try {
			// Offset 1 plus length 1 runs past the end of a one-byte array.
			store.addRecord("a".getBytes(), 1, 1);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void eachStoreWritesToItsOwnFile() throws Exception {
		try {
			RecordStore.deleteRecordStore("other");
		} catch (RecordStoreException e) {
			// no store left from an earlier run
		}
		RecordStore other = RecordStore.openRecordStore("other", true);
		store.addRecord("a".getBytes(), 0, 1);
		assertEquals(1, store.getNumRecords());
		assertEquals(0, other.getNumRecords());
	}

	@Test
	public void recordsOf32768BytesOrMoreAreRefused() throws Exception {
		store.addRecord("a".getBytes(), 0, 1);
		try {
			// Both calls exceed the 32768-byte limit that the test name gives. The check after
			// them shows that the refused setRecord left record 0 unchanged.
			store.addRecord(new byte[40000], 0, 40000);
			fail();
		} catch (RecordStoreFullException expected) {
		}
		try {
			store.setRecord(0, new byte[40000], 0, 40000);
			fail();
		} catch (RecordStoreFullException expected) {
		}
		assertArrayEquals("a".getBytes(), store.getRecord(0));
	}

	@Test
	public void comparatorIsGivenTheRecordData() throws Exception {
		store.addRecord("b".getBytes(), 0, 1);
		store.addRecord("a".getBytes(), 0, 1);
		RecordEnumeration records = store.enumerateRecords(null, new RecordComparator() {
			public int compare(byte[] rec1, byte[] rec2) {
				return Integer.signum(rec1[0] - rec2[0]);
			}
		}, false);
		assertArrayEquals("a".getBytes(), records.previousRecord());
	}

	@Test
	public void nextRecordAfterPreviousRecordsReachedTheEnd() throws Exception {
		store.addRecord("a".getBytes(), 0, 1);
		store.addRecord("b".getBytes(), 0, 1);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		// After two previousRecord calls reach one end, nextRecord is expected to step back to
		// "b".
		records.previousRecord();
		records.previousRecord();
		assertTrue(records.hasNextElement());
		assertArrayEquals("b".getBytes(), records.nextRecord());
	}

	@Test
	public void rebuildWaitingForTheStoreLockHoldsNoOtherLock() throws Exception {
		final RecordEnumeration records = store.enumerateRecords(null, null, false);
		Thread rebuild = new Thread(new Runnable() {
			public void run() {
				records.rebuild();
			}
		});
		// takes the enumeration lock, as addRecord does once it holds the store lock
		Thread add = new Thread(new Runnable() {
			public void run() {
				synchronized (records.getClass()) {
				}
			}
		});
		// The test thread holds the store lock, so rebuild blocks on it, and the loop waits until
		// rebuild is actually BLOCKED before starting the other thread. That thread must finish
		// within 2 seconds, which holds only if rebuild is not holding the enumeration class lock
		// while it waits.
		synchronized (RecordStore.class) {
			rebuild.start();
			while (rebuild.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			add.start();
			add.join(2000);
			assertFalse(add.isAlive());
		}
		rebuild.join();
	}

	@Test
	public void sizeAvailableAbove2GigabytesStaysPositive() throws Exception {
		// ShadowStatFs uses 4096-byte blocks, so 1,000,000 available blocks is about 4.1 GB,
		// beyond Integer.MAX_VALUE. The result is expected to cap there instead of wrapping
		// negative.
		ShadowStatFs.registerStats(new File("/data"), 1000000, 1000000, 1000000);
		assertEquals(Integer.MAX_VALUE, store.getSizeAvailable());
	}
}
