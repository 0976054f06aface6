package com.fentefen.android.tools.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	private RecordStore store;

	@Before
	public void openStore() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// the host's part: the app's data directory that a device makes on install
		new File("/data/data/" + pkg).mkdirs();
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
		assertEquals(0, store.addRecord("xabc".getBytes(), 1, 3));
		assertEquals(1, store.addRecord("de".getBytes(), 0, 2));
		store.setRecord(1, "wxyz".getBytes(), 0, 4);
		store.deleteRecord(0);
		store.closeRecordStore();

		RecordStore again = RecordStore.openRecordStore("test", false);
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
			store.addRecord("a".getBytes(), 1, 1);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
