package com.fentefen.android.tools.rms;

import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Android file implementation of MIDP 2.0 RMS record store (RecordStore class) using the Android file system.
 */
public class RecordStore {

    /** Constant specifying that the authorization mode for this RecordStore is "any". */
    public static final int AUTHMODE_ANY = 0;

    /** Constant specifying that the authorization mode for this RecordStore is "private". */
    public static final int AUTHMODE_PRIVATE = 1;
    
    /**
     * This constant is passed to a RecordListener's recordAdded() method when a
     * record is added.
     */
    public static final int RECORD_ADDED = 0;

    /**
     * This constant is passed to a RecordListener's recordDeleted() method when a
     * record is deleted.
     */
    public static final int RECORD_DELETED = 1;

    /**
     * This constant is passed to a RecordListener's recordChanged() method when a
     * record is changed.
     */
    public static final int RECORD_CHANGED = 2;

    /** Data directory of the package holding the record store files. */
    private static String PACKAGE_PATH;

    /**
     * Sets the data directory for all record stores to "/data/data/package name/".
     *
     * @param packageName Name of the application package.
     */
    public static void setPkgLocation(String packageName) {
    	// It must be set before any open or delete call, because every store file is resolved
    	// against PACKAGE_PATH.
		PACKAGE_PATH = "/data/data/" + packageName + "/";
	}

    /** Log tag. */
    private static final String TAG = "RecordStore";

    /** Size of records length field. */
    private static final int SHORT_LENGTH = 2;

    /** Empty record. */
    private static final String EMPTY_RECORD = "";

    /** File representing this record store. */
    private File rsFile;

    /** Instance for file system statistics. */
    private static StatFs statFS;

    /** Global file input stream buffer. */
    private static FileInputStream fisBuffer;
    
    /** Global file output stream buffer. */
    private static FileOutputStream fosBuffer;

    /** Global record enumeration instance. */
    private static RecordEnumerationImpl recordEnumeration;

    /**
     * Listeners registered on this instance. They are notified only after a successful add, delete
     * or set has been written to the file.
     */
    private final List listeners = new ArrayList();
    
    /**
     * This is set by closeRecordStore. The next event then clears the listener list instead of
     * delivering that event.
     */
    private boolean removeListeners = false;

    private static final boolean DEBUG = false;

    /**
     * Returns a reader for the record store file.
     *
     * @return File reader.
     */
    private FileInputStream getReader() {
        // Every stream method takes the RecordStore lock first and then the RecordEnumerationImpl
        // lock. Any new method should keep this same order.
        synchronized (RecordStore.class) {
            synchronized (RecordEnumerationImpl.class) {
                try {
                    // Only one of the two shared streams is ever open at a time. An open writer is
                    // closed before reading so the reader sees everything written so far.
                    if (fosBuffer != null) {
                        fosBuffer.close();
                        fosBuffer = null;
                    }
                    
                    if (fisBuffer == null) {
                        fisBuffer = new FileInputStream(rsFile);
                    } else {
                        // A fresh stream is opened on every call, so each read starts at byte 0.
                        // Callers therefore call getReader() again for the size and then for the
                        // read, and both see the file from its start.
                        fisBuffer.close();
                        fisBuffer = null;
                        fisBuffer = new FileInputStream(rsFile);
                    }
                    
                } catch (IOException ex) {
                    // On failure this is only logged, and the method returns whatever stream
                    // remains, which may be null.
                    Log.e(TAG, "getReader", ex);
                }

                return fisBuffer;
            }
        }
    }

    /**
     * Returns a writer for the record store file.
     *
     * @return File writer.
     */
    private FileOutputStream getWriter() {
        synchronized (RecordStore.class) {
            synchronized (RecordEnumerationImpl.class) {
                try {
                	
                	// The reader is closed before writing so the two streams never stay open on
                	// the file at the same time.
                	if (fisBuffer != null) {
                		fisBuffer.close();
                		fisBuffer = null;
                	}
                	
                    if (fosBuffer == null) {
                        // A new FileOutputStream truncates the file. Each writer is therefore
                        // expected to write the whole store image in one go.
                        fosBuffer = new FileOutputStream(rsFile);
                    } else {
                    	// Callers write, flush and close through three separate getWriter() calls.
                    	// This check keeps those calls on the same stream while it is still open,
                    	// and opens a new stream only after a close.
                    	if (!fosBuffer.getChannel().isOpen()) {
                    		fosBuffer = null;
                    		fosBuffer = new FileOutputStream(rsFile);
                    	}
                    }
                    
                } catch (IOException ex) {
                    Log.e(TAG, "getWriter", ex);
                }

                return fosBuffer;
            }
        }
    }

    /**
     * Private constructor for internal use only. Create a valid instance by
     * invoking one of the static open methods of this class.
     *
     * @param rsFile File of the record store.
     */
    private RecordStore(File rsFile) {
    	this.rsFile = rsFile;
    }

    /**
     * Opens a new or existing record store with the given name.
     *
     * @param recordStoreName Name of record store.
     * @param createIfNecessary Flag to create the record store or not.
     *
     * @throws IllegalArgumentException Occours if recordStoreName is empty.
     * @throws RecordStoreException Signals that a record store fail
     * exception may occurred.
     * @throws RecordStoreFullException Signals that the operation could not be
     * completed because the record store is full.
     * @throws RecordStoreNotFoundException Signals that record store has never
     * been opened.
     *
     * @return Instance of RecordStore.
     */
    public static RecordStore openRecordStore(String recordStoreName,
            boolean createIfNecessary) throws
            RecordStoreException,
            RecordStoreFullException,
            RecordStoreNotFoundException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        // The check counts bytes in the platform default charset, so only the empty string
		        // is rejected. A null name fails here with a NullPointerException.
		        if (recordStoreName.getBytes().length < 1) {
		            throw new IllegalArgumentException();
		        }
		
		        // If setPkgLocation was never called, PACKAGE_PATH is null and File(null, name)
		        // resolves the name against the working directory.
		        File rsFile = new File(PACKAGE_PATH, recordStoreName);
		        if (!rsFile.exists() && !createIfNecessary) {
		            throw new RecordStoreNotFoundException();
		        }
		
		        try {
		            if (!rsFile.exists()) {
		                // A newly created file has length 0. Every reader treats length 0 as "no
		                // header and no records".
		                rsFile.createNewFile();
		            }
		
		            // A file that exists but cannot be written is reported as a full store.
		            if (!rsFile.canWrite()) {
		                throw new RecordStoreFullException();
		            }
		        } catch (IOException ex) {
		            Log.e(TAG, "openRecordStore", ex);
		            throw new RecordStoreException();
		        }
		
		        return new RecordStore(rsFile);
    		}
    	}
    }

    /**
     * Opens a new or existing record store with the given name.
     *
     * @param recordStoreName Name of record store.
     * @param createIfNecessary Flag to create the record store or not.
     * @param authmode
     * @param writable
     *
     * @throws IllegalArgumentException Occours if recordStoreName is empty.
     * @throws RecordStoreException Signals that a record store fail
     * exception may occurred.
     * @throws RecordStoreFullException Signals that the operation could not be
     * completed because the record store is full.
     * @throws RecordStoreNotFoundException Signals that record store has never
     * been opened.
     *
     * @return Instance of RecordStore.
     */
    public static RecordStore openRecordStore(String recordStoreName,
            boolean createIfNecessary, int authmode, boolean writable)
            throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        // authmode and writable are accepted but not used here. Apart from that, this
		        // overload behaves the same as the two-argument open.
		        if (recordStoreName.getBytes().length < 1) {
		            throw new IllegalArgumentException();
		        }
		
		        File rsFile = new File(PACKAGE_PATH, recordStoreName);
		        if (!rsFile.exists() && !createIfNecessary) {
		            throw new RecordStoreNotFoundException();
		        }
		
		        try {
		            if (!rsFile.exists()) {
		                rsFile.createNewFile();
		            }
		
		            if (!rsFile.canWrite()) {
		                throw new RecordStoreFullException();
		            }
		        } catch (IOException ex) {
		            Log.e(TAG, "openRecordStore", ex);
		            throw new RecordStoreException();
		        }
		
		        return new RecordStore(rsFile);
    		}
    	}
    }

    /**
     * Opens an existing record store.
     *
     * @param recordStoreName Name of record store.
     * @param vendorName Vendor name to open as.
     * @param suiteName Suite name to open as.
     *
     * @return The RecordStore object for the record store.
     *
     * @throws RecordStoreException Signals that a record store fail
     * exception may occurred.
     * @throws RecordStoreNotFoundException Signals that record store has never
     * been opened.
     * @throws SecurityException Occours if the record store cannot be read.
     * @throws IllegalArgumentException Occours if recordStoreName is empty.
     */
    public static RecordStore openRecordStore(String recordStoreName,
            String vendorName,
            String suiteName)
            throws RecordStoreException,
                   RecordStoreNotFoundException,
                   SecurityException,
                   IllegalArgumentException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		    	 if (recordStoreName.getBytes().length < 1) {
		             throw new IllegalArgumentException();
		         }
		
		         File rsFile = new File(PACKAGE_PATH, recordStoreName);
		         // This overload never creates the file. vendorName and suiteName are not used in
		         // choosing the file.
		         if (!rsFile.exists()) {
		             throw new RecordStoreNotFoundException();
		         }
		
		         if (!rsFile.canRead()) {
		             throw new SecurityException();
		         }
		
		         return new RecordStore(rsFile);
    		}
    	}
    }

    /**
     * Closes the shared streams but keeps rsFile, so this instance and every other instance can
     * still be used afterwards. Listener removal happens later, on the next fired event.
     */
    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		    	if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        try {
		            // The writer is flushed before closing so no buffered bytes are lost.
		            if (fosBuffer != null) {
		            	fosBuffer.flush();
		            	fosBuffer.close();
		            	fosBuffer = null;
		            }
		
		            if (fisBuffer != null) {
		            	fisBuffer.close();
		            	fisBuffer = null;
		            }
		            
		            removeListeners = true;
		            System.gc();
		            
		        } catch (IOException ex) {
		        	Log.e(TAG, "closeRecordStore", ex);
		            throw new RecordStoreException();
		        }
    		}
    	}
    }

    /**
     * Deletes the named record store.
     *
     * @param recordStoreName Name of record store.
     *
     * @throws RecordStoreException Signals that the record store does not
     * exist or could not be deleted.
     */
    public static void deleteRecordStore(String recordStoreName)
            throws RecordStoreException,
                   RecordStoreNotFoundException {
    	
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        try {
		            // Only the name is used. Open RecordStore instances still point at this file
		            // through their rsFile.
		            File rsFile = new File(PACKAGE_PATH, recordStoreName);
		
		            if (!rsFile.exists()) {
		                throw new RecordStoreException();
		            }
		                    
		            // Every failure, including this SecurityException, ends up in the catch below
		            // and is rethrown as RecordStoreException.
		            if (!rsFile.canWrite()) {
		                throw new SecurityException();
		            }
		
		            rsFile.delete();
		            
		        } catch (Exception ex) {
		        	Log.e(TAG, "deleteRecordStore", ex);
		            throw new RecordStoreException();
		        }
    		}
    	}
    }

    /**
     * Adds a new record with the given record data, offset, and number of bytes.
     *
     * @param data The data of the record to be added. Array index zero
     * corresponds to the first valid byte.
     * @param offset The offset of the data in the data array.
     * @param numBytes The number of byte to be added from data.
     *
     * @throws IndexOutOfBoundsException  Occours if offset or offset plus
     * numBytes is greater the size of the array.
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws RecordStoreException  Signals that an I/O error occurred.
     * @throws RecordStoreFullException If the operation cannot be
     * accomplished because the record store is full.
     *
     * @return The ID of the added record.
     */
    public int addRecord(byte[] data, int offset, int numBytes)
        throws RecordStoreNotOpenException,
               RecordStoreException,
               RecordStoreFullException {
    	
    	// File layout: a 2-byte version, then for each record a 2-byte length followed by that
    	// many bytes. A record ID is the record's zero-based position. For example, a first record
    	// "abc" gives 0x0000 | 0x0003 | 'a' 'b' 'c', which is 7 bytes.
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        if (!rsFile.canWrite()) {
		            throw new SecurityException();
		        }
		
		        if (numBytes > Short.MAX_VALUE) {
		            throw new RecordStoreFullException();
		        }
		
		        int recordId;
		        
		        try {
		            // The whole file is read into memory and then rewritten in full. The cost of
		            // every write grows with the size of the store.
		            int bufferSize = (int)getReader().getChannel().size();
		            byte[] tmpBuffer = new byte[bufferSize];            
		
		            getReader().read(tmpBuffer);
		            
		            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		            DataInputStream dataReader = new DataInputStream(byteReader);
		
		            ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
		            DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		
		            int version = 0;
		            
		            // An empty file has no version yet. The first add writes version 0, and every
		            // later write stores the old value plus 1, so after three adds the version is
		            // 2.
		            if (bufferSize > 0) {
		            	version = dataReader.readShort() + 1;
		
		            	// Everything after the 2-byte header is copied unchanged. The new record
		            	// is appended after it.
		            	byte[] recordBuffer = new byte[bufferSize - SHORT_LENGTH];
		
		                dataReader.readFully(recordBuffer, 0, recordBuffer.length);
		
		                dataWriter.writeShort(version);
		                dataWriter.write(recordBuffer);

		            } else {
		            	dataWriter.writeShort(version);
		            }
		
		            ByteArrayBuffer recordBuffer = new ByteArrayBuffer(0);
		            // offset and numBytes are checked by the buffer's append. An out-of-range
		            // slice throws before anything is written.
		            recordBuffer.append(data, offset, numBytes);
		
		            // This is called before the new image is written, so the ID is the old record
		            // count. That is the index the appended record will have.
		            recordId = getNextRecordID();
		
		            // The length is stored as a signed 16-bit value. Readers use it as a byte
		            // count, so records of 32768 bytes or more are refused above.
		            dataWriter.writeShort(numBytes);
		            dataWriter.write(recordBuffer.toByteArray());
		
		            // The write must come before the event, because listeners read the new record
		            // back from the file.
		            getWriter().write(byteWriter.toByteArray());
		            getWriter().flush();
		            getWriter().close();
		            
		            fireRecordStoreEvent(recordId, RECORD_ADDED);
		            
		        } catch (IOException ex) {
		        	Log.e(TAG, "addRecord", ex);
		            throw new RecordStoreException();
		        }
		        
		        return recordId;
    		}
    	}
    }

    /**
     * Deletes the record from the RecordStore.
     *
     * @param recordId The ID of the record to delete.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws InvalidRecordIDException Signals that an invalid record id has been used.
     * @throws RecordStoreException Signals that an I/O error occurred.
     */
    public void deleteRecord(int recordId)
        throws RecordStoreNotOpenException,
               InvalidRecordIDException,
               RecordStoreException {
        
    	 synchronized (RecordStore.class) {
    		 synchronized (RecordEnumerationImpl.class) {
				 try {
					 if (rsFile == null) {
						 throw new RecordStoreNotOpenException();
					 }
		 
					 // The range uses getNumRecords, which includes deleted (empty) records. A
					 // deleted ID is therefore still accepted and emptied again.
					 if (recordId >= getNumRecords() || recordId < 0) {
						 throw new InvalidRecordIDException();
					 }
		 
					 int bufferSize = (int)getReader().getChannel().size();
					 
					 byte[] tmpBuffer = new byte[bufferSize];            
		 
					 getReader().read(tmpBuffer);
		 
					 ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
					 DataInputStream dataReader = new DataInputStream(byteReader);
		 
					 // Any modification bumps the stored version by one.
					 int version = dataReader.readShort() + 1;
					 int count = 0;
		 
					 ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
					 DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		 
					 dataWriter.writeShort(version);
		
					 // Rebuild table
					 while (dataReader.available() > 0) {
						 // The deleted record is written back as a zero-length entry rather than
						 // removed. This keeps the position, and so the ID, of every later record
						 // unchanged.
						 if (count == recordId) {
							 // Escrita de um registo vazio
							 Short recordLength = dataReader.readShort();
							 dataReader.skipBytes(recordLength.shortValue());
		
							 bufferSize = EMPTY_RECORD.getBytes().length;
							 dataWriter.writeShort(bufferSize);
							 dataWriter.write(EMPTY_RECORD.getBytes());
						 } else {
							 Short recordLength = dataReader.readShort();
		
							 tmpBuffer = new byte[recordLength.shortValue()];
		 
							 // This is a single read from an in-memory stream. It fills the whole
							 // buffer whenever the length field matches the data that follows it.
							 dataReader.read(tmpBuffer, 0, tmpBuffer.length);
		 
							 dataWriter.writeShort(recordLength.shortValue());
							 dataWriter.write(tmpBuffer, 0, tmpBuffer.length);
						 }
		 
						 count++;
					 }
		
					 getWriter().write(byteWriter.toByteArray());
					 getWriter().flush();
					 getWriter().close();
					 
					 // The event fires after the rewrite, with the same ID the caller passed in.
					 fireRecordStoreEvent(recordId, RECORD_DELETED);
		  
				 } catch (IOException ex) {
					 Log.e(TAG, "deleteRecord", ex);
					 throw new RecordStoreException();
				 }
			 }
		 }
    }

    /**
     * Sets the data for a record in this RecordStore.
     *
     * @param recordId The ID of the record to set.
     * @param newData The new data to store in the record.
     * @param offset The offset into the array.
     * @param numBytes The number of bytes to set.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws InvalidRecordIDException Signals that an invalid record id has been used.
     * @throws RecordStoreException Signals that an I/O error occurred.
     * @throws RecordStoreFullException If the operation cannot be accomplished because the record store is full.
     * @throws NullPointerException (unchecked) if data is null.
     */
    public void setRecord(int recordId,
            byte[] newData,
            int offset,
            int numBytes)
        throws RecordStoreNotOpenException,
               InvalidRecordIDException,
               RecordStoreException,
               RecordStoreFullException {
    	
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        if (!rsFile.canWrite()) {
		            throw new SecurityException();
		        }
		
		        if (numBytes > Short.MAX_VALUE) {
		            throw new RecordStoreFullException();
		        }
		
		        try {
		            // The size is taken before the ID check. The later getReader() call reopens
		            // the stream, so the read still starts at byte 0.
		            int bufferSize = (int)getReader().getChannel().size();
		
		        	if (recordId >= getNumRecords() || recordId < 0) {
		                throw new InvalidRecordIDException();
		            }
		            
		            byte[] tmpBuffer = new byte[bufferSize];            
		
		            getReader().read(tmpBuffer);
		            
		            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		            DataInputStream dataReader = new DataInputStream(byteReader);
		
		            int version = dataReader.readShort() + 1;
		            int count = 0;
		            
		            ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
		            DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		            
		            dataWriter.writeShort(version);
		            
		            // Rebuild table
		            while (dataReader.available() > 0) {
		                // The new data replaces the old entry at the same position, so the record
		                // ID does not change. The new length may differ from the old one.
		                if (count == recordId) {
		                	// Skip the old record and write the new data in its place
		                	Short recordLength = dataReader.readShort();
		                	dataReader.skipBytes(recordLength.shortValue());
		                	
		                	// As in addRecord, numBytes is written as a 16-bit length.
		                	dataWriter.writeShort(numBytes);
		                	dataWriter.write(newData, offset, numBytes);
		                } else {
		                    Short recordLength = dataReader.readShort();
		                    
		                    tmpBuffer = new byte[recordLength.shortValue()];
		                    
		                    dataReader.read(tmpBuffer, 0, tmpBuffer.length);
		                    
		                    dataWriter.writeShort(recordLength.shortValue());
		                    dataWriter.write(tmpBuffer, 0, tmpBuffer.length);
		                }
		                
		                count++;
		            }
		            
		            getWriter().write(byteWriter.toByteArray());
		            getWriter().flush();
		            getWriter().close();
		            
		            fireRecordStoreEvent(recordId, RECORD_CHANGED);
		            
		        } catch (IOException ex) {
		        	Log.e(TAG, "setRecord", ex);
		            throw new RecordStoreException();
		        }
		    }
		}
    }

    /**
     * Returns the data stored in the given record.
     *
     * @param recordId The ID of the record to use in the operation.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws InvalidRecordIDException Signals that an invalid record id has
     * been used.
     * @throws RecordStoreException Signals that operation was attempted
     * on a closed record store.
     * @throws IOException
     *
     * @return The array of bytes containing the record data.
     */
    public byte[] getRecord(int recordId)
        throws RecordStoreNotOpenException,
               InvalidRecordIDException,
               RecordStoreException,
               IOException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        byte[] retBuffer = null;
		
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		        
		        // The ID check comes first, so an empty file never reaches the read. Deleted IDs
		        // pass the check and return a zero-length array.
		        if (recordId >= getNumRecords() || recordId < 0) {
	                throw new InvalidRecordIDException();
	            }
		        
		        int bufferSize = (int)getReader().getChannel().size();
		        
		        if (bufferSize > 0) {
		            byte[] tmpBuffer = new byte[bufferSize];            
		
		            getReader().read(tmpBuffer);
		            
		            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		            DataInputStream dataReader = new DataInputStream(byteReader);
		
		            // Skips the 2-byte version header.
		            dataReader.skipBytes(SHORT_LENGTH);
		
		            int count = 0;
		            
		            while (dataReader.available() > 0) {
		                Short recordLength = dataReader.readShort();
		
		                if (count == recordId) {
		                    // The stored 16-bit length sizes the returned array.
		                    retBuffer = new byte[recordLength.shortValue()];
		                    
		                    dataReader.read(retBuffer, 0, retBuffer.length);
		                    
		                    break;
		                } else {
		                    dataReader.skipBytes(recordLength.shortValue());
		                }
		
		                count++;
		            }
		        }
		
		        // This stays null only if the loop never reaches recordId.
		        return retBuffer;
		    }
		}
    }

    /**
     * Returns the size (in bytes) of the data stored in the given record.
     *
     * @param recordId The ID of the record to use in the operation.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws InvalidRecordIDException Signals that an invalid record id has 
     * been used.
     * @throws RecordStoreException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Size (in bytes) of the record.
     */
    public int getRecordSize(int recordId) throws RecordStoreNotOpenException,
                                                  InvalidRecordIDException,
                                                  RecordStoreException,
                                                  IOException {
    	
    	// Returns only the stored length of the record's data. The 2-byte length field is not
    	// counted, so a deleted record reports 0.
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
    	        if (rsFile == null) {
    	            throw new RecordStoreNotOpenException();
    	        }
    	
    	        if (recordId >= getNumRecords() || recordId < 0) {
    	            throw new InvalidRecordIDException();
    	        }
    	        
    	        int bufferSize = (int)getReader().getChannel().size();
    	        int recordLength = 0;
    	        
    	        if (bufferSize > 0) {
    	            byte[] tmpBuffer = new byte[bufferSize];            
    	
    	            getReader().read(tmpBuffer);
    	            
    	            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
    	            DataInputStream dataReader = new DataInputStream(byteReader);
    	
    	            dataReader.skipBytes(SHORT_LENGTH);
    	
    	            int count = 0;
    	            
    	            while (dataReader.available() > 0) {
    	                Short currLength = dataReader.readShort();
    	
    	                if (count == recordId) {
    	                	recordLength = currLength.intValue();
    	                    
    	                    break;
    	                } else {
    	                    dataReader.skipBytes(currLength.shortValue());
    	                }
    	
    	                count++;
    	            }
    	        }
    	
    	        return recordLength;
    		}
    	}
    }

    /**
     * Returns the last modified time stamp of the RecordStore. The time is
     * expressed in the same format as System.currentTimeMillis.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Time of last modification in milliseconds.
     */
    public long getLastModified() throws RecordStoreNotOpenException {
    	
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		    	if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        // Taken from the file system, so it changes on every write, including a delete of
		        // an already empty record.
		        return rsFile.lastModified();
    		}
    	}
    }

    /**
     * Returns the name of the RecordStore.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return The name of the RecordStore.
     */
    public String getName() throws RecordStoreNotOpenException {
    	
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		    	if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        return rsFile.getName();
    		}
    	}
    }

    /**
     * Returns an enumeration for traversing a set of records in the
     * record store in an optionally-specified order.
     *
     * @param recordFilter If not null only record(s) that match the filter
     * are returned.
     * @param recordComp  If not null the enumeration will return the
     * records ordered by the rules of the comparator.
     * @param keepUpdated If true the record store will keep the
     * enumeration updated with changes to the record store.
     * If false the enumeration will not be updated with changes
     * in the record store.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     * @throws IOException Signals that exception occurred.
     *
     * @return An enumeration for traversing a set of records in the
     * record store with optional filtering and ordering.
     */
    public RecordEnumeration enumerateRecords(RecordFilter recordFilter,
            RecordComparator recordComp,
            boolean keepUpdated)
        throws RecordStoreNotOpenException, IOException {
    	
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		        
		        // Table with all valid records
		        Vector<byte[]> recordVector = new Vector<byte[]>();
		        int bufferSize = (int)getReader().getChannel().size();
		        
		        // Parse table
		        if (bufferSize > 0) {
		            byte[] tmpBuffer = new byte[bufferSize];            
		
		            getReader().read(tmpBuffer);
		            
		            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		            DataInputStream dataReader = new DataInputStream(byteReader);
		
		            dataReader.skipBytes(SHORT_LENGTH);
		
		            String recordText;
		            
		            int recordId = 0;
		            
		            while (dataReader.available() > 0) {
		                Short recordLength = dataReader.readShort();
		
		                // This is read in the same way as getRecord, so entries stay aligned with
		                // the file positions.
		                tmpBuffer = new byte[recordLength.shortValue()];
		
		                dataReader.read(tmpBuffer, 0, tmpBuffer.length);
		                
		                recordText = new String(tmpBuffer);
		                
		                // Zero-length entries are left out, whether they come from deleteRecord or
		                // from an add with numBytes 0. Their IDs are still counted, so later
		                // records keep their positional IDs.
		                if (!recordText.equals(EMPTY_RECORD)) {
		                	ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
		                    DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		                    
		                    dataWriter.writeUTF(Integer.toString(recordId));
		                    dataWriter.write(tmpBuffer);
		                    
		                    recordVector.add(byteWriter.toByteArray());
		                }
		
		                recordId++;
		            }
		        }
		
		        // The new enumeration replaces the static recordEnumeration field. It also
		        // registers itself as a listener when keepUpdated is true.
		        recordEnumeration = new RecordEnumerationImpl(recordVector,
		                                                this,
		                                                recordFilter,
		                                                recordComp);
		
		        recordEnumeration.keepUpdated(keepUpdated);
		
		        return recordEnumeration;
			}
		}
    }

    /**
     * Adds a RecordListener for this record store.
     *
     * @param listener The RecordListener.
     */
    public void addRecordListener(RecordListener listener) {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
    			listeners.add(listener);
    		}
    	}
    }

    /**
     * Removes a RecordListener from this record store.
     *
     * @param listener The RecordListener.
     */
    public void removeRecordListener(RecordListener listener) {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
    			listeners.remove(listener);
		    }
    	}
    }

    /**
     * This is called with the locks already held. The re-entrant monitors allow listeners to call
     * back into the store.
     */
    private void fireRecordStoreEvent(int recordId, int eventType) {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		    	// After closeRecordStore, the first event only drops all listeners and is itself
		    	// not delivered. Later events reach only listeners added after that.
		    	if (removeListeners) {
		    		listeners.clear();
		    		removeListeners = false;
		    	} else {
		    		Iterator iteratorListeners = listeners.iterator();
					while (iteratorListeners.hasNext()) {
	            		// Exactly one next() is made per case, so each listener receives exactly
	            		// one callback for the event type.
	            		switch (eventType) {
		                case RECORD_ADDED:
		                    ((RecordListener)iteratorListeners.next()).recordAdded(this, recordId);
		                    break;
		    		  
		                case RECORD_DELETED:
		                    ((RecordListener)iteratorListeners.next()).recordDeleted(this, recordId);
		                    break;
		    		  
		                case RECORD_CHANGED:
		                    ((RecordListener)iteratorListeners.next()).recordChanged(this, recordId);
		                    break;
	            		}
					}
		    	}
    		}
    	}
    }

    public void setMode(int authmode, boolean writable) throws RecordStoreException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        // Only AUTHMODE_ANY and AUTHMODE_PRIVATE are accepted. authmode is validated but
		        // not stored.
		        if (authmode != AUTHMODE_ANY && authmode != AUTHMODE_PRIVATE) {
		            throw new IllegalArgumentException();
		        }
		
		        // A read-only file then fails the canWrite checks, so add and set throw
		        // SecurityException. Passing true does not make the file writable again.
		        if (!writable) {
		            rsFile.setReadOnly();
		        }
    		}
    	}
    }

    /**
     * Returns the record ID of the next record to be added
     * to the RecordStore (as a result of calling addRecord).
     *
     * @throws RecordStoreException Signals that a record store
     * exception may occurred.
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Next record ID.
     */
    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
    	// The count includes deleted (empty) entries. This makes the next ID equal to the current
    	// entry count, for example 3 after IDs 0, 1 and 2 exist.
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        int recordId = 0;
		        
		        try {
		            int bufferSize = (int)getReader().getChannel().size();
		            
		            if (bufferSize > 0) {
		                byte[] tmpBuffer = new byte[bufferSize];            
		
		                getReader().read(tmpBuffer);
		                
		                ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		                DataInputStream dataReader = new DataInputStream(byteReader);
		
		                // Skips the version header, the same as the SHORT_LENGTH skip used
		                // elsewhere.
		                dataReader.readShort();
		
		                while (dataReader.available() > 0) {
		                    Short recordLength = dataReader.readShort();
		                    
		                    dataReader.skipBytes(recordLength.shortValue());
		                    recordId++;
		                }
		            }
		            
		        } catch (IOException ex) {
		        	// On I/O failure this logs and returns the count so far, possibly 0, instead
		        	// of throwing.
		        	Log.e(TAG, "getNextRecordID", ex);
		        }
		
		        return recordId;
    		}
    	}
    }

    /**
     * Returns the size (in bytes) of the RecordStore. A record store's size is
     * the sum of the sizes of all of its records plus the size of the
     * per-record and per-record store overhead required by the
     * implementation.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Size (in bytes) of the record store.
     */
    public int getSize() throws RecordStoreNotOpenException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        int size = 0;
		        
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		        
		        try {
		            // This is the raw file length, header and length fields included. Two records
		            // of 3 and 5 bytes give 2 + (2+3) + (2+5) = 14.
		            size = (int)getReader().getChannel().size();
		        } catch (IOException ex) {
		        	Log.e(TAG, "getSize", ex);
		        }
		        
		        return size;
    		}
    	}
    }

    /**
     * Returns the number of records in the RecordStore, including deleted
     * (empty) records.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Number of records.
     */
    public int getNumRecords() throws RecordStoreNotOpenException {
    	synchronized (RecordStore.class) {
    		synchronized (RecordEnumerationImpl.class) {
		        // Unlike most methods, this does not check rsFile for null. It relies on
		        // getReader, and an I/O failure returns 0.
		        int numRecords = 0;
		        
		        try {
		            int bufferSize = (int)getReader().getChannel().size();
		            
		            if (bufferSize > 0) {
		                byte[] tmpBuffer = new byte[bufferSize];            
		
		                getReader().read(tmpBuffer);
		                
		                ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		                DataInputStream dataReader = new DataInputStream(byteReader);
		
		                dataReader.skipBytes(SHORT_LENGTH);
		
		                while (dataReader.available() > 0) {
		                    Short recordLength = dataReader.readShort();
		                    
		                    dataReader.skipBytes(recordLength.shortValue());
		                    numRecords++;
		                }
		            }
		            
		        } catch (IOException ex) {
		        	Log.e(TAG, "getNumRecords", ex);
		        }
		
		        return numRecords;
    		}
    	}
    }

    /**
     * Returns the amount of additional room (in bytes) available in this
     * record store. Note that this value may vary over time, depending
     * on the implementation. It also does not guarantee that a
     * RecordStoreFullException will not be thrown if this much space
     * is available.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Amount of additional room (in bytes) available.
     */
    public  int getSizeAvailable() throws RecordStoreNotOpenException {
    	synchronized (RecordStore.class) {
	        if (rsFile == null) {
	            throw new RecordStoreNotOpenException();
	        }
	        
	        // Queries the file system that holds the store file, not the store's own limit.
	        statFS = new StatFs(rsFile.getAbsolutePath());
	        // This multiplies in long arithmetic, and a size above Integer.MAX_VALUE is given as
	        // Integer.MAX_VALUE. For example, 1000 blocks of 4096 bytes gives 4096000.
	        int sizeAvailable = (int)Math.min((long)statFS.getAvailableBlocks() * statFS.getBlockSize(), Integer.MAX_VALUE);
	        statFS = null;
	        
	        return sizeAvailable;
    	}
    }

    /**
     * Returns the version number of the RecordStore.  Version numbers
     * are maintained by the RecordStore system and are incremented
     * when the RecordStore is modified.
     *
     * @throws RecordStoreNotOpenException Signals that operation was attempted
     * on a closed record store.
     *
     * @return Version number of the RecordStore.
     */
    public int getVersion() throws RecordStoreNotOpenException {
    	synchronized (RecordStore.class) {
    		int version = 0;
    		
    		try {
		        if (rsFile == null) {
		            throw new RecordStoreNotOpenException();
		        }
		
		        // An empty file reports version 0, the same as a store with one write.
		        byte[] tmpBuffer = new byte[(int)getReader().getChannel().size()];
		        
		        if (tmpBuffer.length > 0) {
		            getReader().read(tmpBuffer);
		            
		            ByteArrayInputStream byteReader = new ByteArrayInputStream(tmpBuffer);
		            DataInputStream dataReader = new DataInputStream(byteReader);
		
		            version = dataReader.readShort();
		        }
		        
    		} catch (IOException ex) {
            	Log.e(TAG, "getVersion", ex);
            }
    		
	        return version;
    	}
    }
    
    /**
     * Listing record stores is not supported.
     *
     * @return Always null.
     */
    public static String[] listRecordStores() {
        // This always returns null, so callers must handle null instead of an empty array.
        return null;
    }

    /**
     * The enumeration works on an in-memory copy of the entries built by enumerateRecords. Each
     * entry is a writeUTF record ID followed by the data.
     */
    private class RecordEnumerationImpl implements RecordEnumeration, RecordListener {

        /** Log tag. */
        private final String TAG = "RecordEnumeration";

        /** Starting position for enumeration. */
        private final int STARTING_INDEX = -64;

        /** Global record store instance. */
        private RecordStore recordStore;

        /** Source vector. */
        private Vector<byte[]> srcVector;

        /** Working vector. */
        private Vector<byte[]> wrkVector;

        /** Working vector total size. */
        private int wrkSize;

        /** Working vector position. */
        private int wrkPos;

        /** Global record filter instance. */
        private RecordFilter recordFilter;

        /** Global record comparator instance. */
        private RecordComparator recordComp;

        /** State of record filter. */
        private boolean hasFilter;

        /** State of record comparator. */
        private boolean hasComparator;

        /**
         * Mirrors whether this enumeration is registered as a listener on the store.
         */
        private boolean keepUpdated;

        /**
         * Filtering and sorting happen once here, and again whenever the source vector changes.
         */
        public RecordEnumerationImpl(Vector<byte[]> recordVector,
                RecordStore recordStore,
                RecordFilter filter,
                RecordComparator comp) {
            synchronized (RecordStore.class) {
            	synchronized (RecordEnumerationImpl.class) {
		            this.recordStore = recordStore;
		        	this.srcVector = recordVector;
		        	this.recordFilter = filter;
		        	this.recordComp = comp;
		    
		        	hasFilter = (recordFilter != null);
		        	hasComparator = (recordComp != null);
		    
		        	filterVector();
		        	
		        	// STARTING_INDEX is a sentinel meaning "not yet moved". nextRecord then starts
		        	// at the last element and previousRecord at the first.
		        	wrkPos = STARTING_INDEX; // Set starting index
            	}
            }
        }

        /**
         * Filter source vector into working vector.
         */
        private void filterVector() {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		        	// The working vector is rebuilt from scratch each time, so earlier filter
		        	// results never linger.
		        	wrkVector = new Vector<byte[]>();
		        	
		            for (int count = 0; count < srcVector.size(); count++) {
		                if (hasFilter) {
		                    ByteArrayInputStream byteReader;
		                    DataInputStream dataReader;
		                    
		                    try {
		                    	byte[] recordBuffer = srcVector.elementAt(count);
		                    	
		                    	byteReader = new ByteArrayInputStream(recordBuffer);
		                    	dataReader = new DataInputStream(byteReader);
		                    	
		                    	// The filter sees only the data. The ID prefix is read and dropped
		                    	// first.
		                    	dataReader.readUTF();
		                        
		                        byte[] recordValue = new byte[dataReader.available()];
		                        
		                        dataReader.readFully(recordValue, 0, recordValue.length);
		                        
		                        if (recordFilter.matches(recordValue)) {
		                            wrkVector.add(recordBuffer);
		                        }
		                        
		                    } catch (IOException ex) {
		                    	Log.e(RecordStore.TAG, "filterVector", ex);
		                    	// On a parse failure, the filtering stops and keeps only the
		                    	// entries matched so far. Sorting and the wrkSize update are
		                    	// skipped in that case.
		                    	return;
		                    }
		                } else {
		                    // Without a filter, the working vector holds the same array references
		                    // as the source vector.
		                    wrkVector.add(srcVector.elementAt(count));
		                }
		            }
		            
		            if (hasComparator) {
		                wrkVector = sortByComparator(wrkVector);
		            }
		            
		            // wrkSize caches the count, so the navigation methods need not query the
		            // vector.
		            wrkSize = wrkVector.size();
        		}
        	}
        }

        /**
         * Sort working vector by comparation.
         * This method uses the Vector.add and Vector.remove methods to avoid using arrays.
         * 
         * @return Sorted working vector.
         */
        private Vector<byte[]> sortByComparator(Vector<byte[]> vectorRecords) {
        	// This is a top-down merge sort. The comparator receives only the record data, without
        	// the UTF ID prefix.
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		    	    // Zero or one element is already sorted, and this also ends the recursion.
		    	    if (vectorRecords.size() < 2) {
		    	        return vectorRecords;
		    	    }
		
		    	    Vector<byte[]> leftVector = new Vector<byte[]>();
		    	    Vector<byte[]> rightVector = new Vector<byte[]>();
		    	    Vector<byte[]> destVector = new Vector<byte[]>();
		    	    
		    	    int count;
		    	    int size = vectorRecords.size();
		    	    // For example, a size of 5 splits into a left half of 2 and a right half of 3.
		    	    int middle = size >> 1;
		
		            for (count = 0; count < middle; count++) {
		            	leftVector.add(vectorRecords.elementAt(count));
		            }
		            
		            for (count = middle; count < size; count++) {
		            	rightVector.add(vectorRecords.elementAt(count));
		            }
		            
		            leftVector = sortByComparator(leftVector);
		            rightVector = sortByComparator(rightVector);
		    	    
		            while (leftVector.size() > 0 && rightVector.size() > 0) {
		                switch (recordComp.compare(recordData(leftVector.firstElement()), recordData(rightVector.firstElement()))) {
		                    // Ties take the left element first, so equal records keep their
		                    // original relative order.
		                    case RecordComparator.EQUIVALENT:
		                    case RecordComparator.PRECEDES: // Left precedes: move to destination vector and remove from vector
		                    	int idx = leftVector.indexOf(leftVector.firstElement());
		                    	destVector.add(leftVector.elementAt(idx));
		                    	leftVector.remove(idx);
		                        break;
		        
		                    case RecordComparator.FOLLOWS: // Left follows: move right element to destination vector
		                    	idx = rightVector.indexOf(rightVector.firstElement());
		                    	destVector.add(rightVector.elementAt(idx));
		                    	rightVector.remove(idx);
		                        break;
		      
		                    default:
		                        break;
		                }
		            }
		
		            // Add up items left in left vector
		            for (count = 0; count < leftVector.size(); count++) {
		            	destVector.add(leftVector.elementAt(count));
		            }
		            
		            // Add up items left in right vector
		            for (count = 0; count < rightVector.size(); count++) {
		            	destVector.add(rightVector.elementAt(count));
		            }
		            
		            return destVector;
        		}
        	}
        }

        /**
         * Returns the record data of an entry, without the writeUTF ID prefix: a 2-byte length
         * and then that many bytes.
         */
        private byte[] recordData(byte[] entry) {
            int prefixLength = SHORT_LENGTH + (((entry[0] & 0xff) << 8) | (entry[1] & 0xff));
            return Arrays.copyOfRange(entry, prefixLength, entry.length);
        }

        public int numRecords() {
            synchronized (RecordStore.class) {
                synchronized (RecordEnumerationImpl.class) {
                    return wrkSize;
                }
            }
        }

        public byte[] nextRecord() throws
                InvalidRecordIDException,
                RecordStoreNotOpenException, RecordStoreException {    	
            synchronized (RecordStore.class) {
                synchronized (RecordEnumerationImpl.class) {
                    // nextRecord walks from the last element toward index 0. Once wrkPos passes
                    // below 0 it stays at -1, and further calls throw.
                    if (wrkSize <= 0 || (wrkPos < 0 && wrkPos != STARTING_INDEX)) {
                        throw new InvalidRecordIDException();
                    }
                    
                    // The first call after a construct or reset, or after previousRecord walked
                    // past the last element, starts at the last element.
                    if (wrkPos == STARTING_INDEX || wrkPos >= wrkSize) {
                        wrkPos = wrkSize - 1;
                    }
                    
                    try {
                        byte[] recordBuffer = wrkVector.elementAt(wrkPos);
                        ByteArrayInputStream byteReader = new ByteArrayInputStream(recordBuffer);
                        DataInputStream dataReader = new DataInputStream(byteReader);
                        
                        // Drops the ID prefix, so the caller receives only the record data.
                        dataReader.readUTF();
                        
                        recordBuffer = new byte[dataReader.available()];
                        
                        dataReader.readFully(recordBuffer);
                        
    					// For example, with 3 elements successive calls return indices 2, 1 and 0,
    					// leaving wrkPos at -1.
    					if (wrkPos >= 0) {
    						wrkPos--;
    					}
                        
                        return recordBuffer;

                    } catch (IOException ex) {
                    	Log.e(RecordStore.TAG, "nextRecord", ex);
                    	return null;
                    }
                }
            }
        }

        /**
         * This uses the same position as nextRecord, so mixing the two advances past records.
         */
        public int nextRecordId() throws InvalidRecordIDException {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            if (wrkSize <= 0 || (wrkPos < 0 && wrkPos != STARTING_INDEX)) {
		                throw new InvalidRecordIDException();
		            }
		            
		            if (wrkPos == STARTING_INDEX || wrkPos >= wrkSize) {
		                wrkPos = wrkSize - 1;
		            }
		            
		            try {
		                byte[] recordBuffer = wrkVector.elementAt(wrkPos);            
		                ByteArrayInputStream byteReader = new ByteArrayInputStream(recordBuffer);
		                DataInputStream dataReader = new DataInputStream(byteReader);
		                
		                // The prefix is the decimal string written by enumerateRecords or the
		                // listener callbacks.
		                int recordId = Integer.valueOf(dataReader.readUTF());
		                
						if (wrkPos >= 0) {
							wrkPos--;
						}
		                
		                return recordId;
		            } catch (IOException ex) {
		            	Log.e(RecordStore.TAG, "nextRecordId", ex);
		            	throw new InvalidRecordIDException();
		            }
        		}
        	}
        }

        public byte[] previousRecord() throws
                InvalidRecordIDException,
                RecordStoreNotOpenException,
                RecordStoreException {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            // previousRecord walks upward from index 0, where it also starts after nextRecord
		            // walked below it. Once wrkPos reaches wrkSize, further calls throw.
		            if (wrkSize <= 0 || (wrkPos >= wrkSize && wrkPos != STARTING_INDEX)) {
		                throw new InvalidRecordIDException();
		            }
		
		        	if (wrkPos < 0) {
		        		wrkPos = 0;
	                }
		        	
		            try {
		                byte[] recordBuffer = wrkVector.elementAt(wrkPos);
		                ByteArrayInputStream byteReader = new ByteArrayInputStream(recordBuffer);
		                DataInputStream dataReader = new DataInputStream(byteReader);
		
		                dataReader.readUTF();
		                
		                recordBuffer = new byte[dataReader.available()];
		
		                dataReader.readFully(recordBuffer);
		                
		                // For example, with 3 elements successive calls return indices 0, 1 and 2,
		                // leaving wrkPos at 3.
		                if (wrkPos < wrkSize) {
		                	wrkPos++;
		                }
		                
		                return recordBuffer;
		            } catch (IOException ex) {
		            	Log.e(RecordStore.TAG, "previousRecord", ex);
		            	return null;
		            }
        		}
        	}
        }

        public int previousRecordId() throws InvalidRecordIDException {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            if (wrkSize <= 0 || (wrkPos >= wrkSize && wrkPos != STARTING_INDEX)) {
		                throw new InvalidRecordIDException();
		            }
		            
		        	if (wrkPos < 0) {
		        		wrkPos = 0;
	                }
		        	
		            try {
		                byte[] recordBuffer = wrkVector.elementAt(wrkPos);
		                ByteArrayInputStream byteReader = new ByteArrayInputStream(recordBuffer);
		                DataInputStream dataReader = new DataInputStream(byteReader);
		
		                int recordId = Integer.valueOf(dataReader.readUTF());
		                
		                if (wrkPos < wrkSize) {
		                	wrkPos++;
		                }
		                
		                return recordId;
		            } catch (IOException ex) {
		            	Log.e(RecordStore.TAG, "previousRecordId", ex);
		            	throw new InvalidRecordIDException();
		            }
        		}
        	}
        }

        public boolean hasNextElement() {
            synchronized (RecordStore.class) {
                synchronized (RecordEnumerationImpl.class) {
                    boolean retValue = false;
                    
                    // This is true at the start sentinel, or while the downward walk used by
                    // nextRecord has not gone below 0.
                    if (wrkSize > 0 && (wrkPos >= 0 || wrkPos == STARTING_INDEX)) {
                        retValue = true;
                    } 

                 	return retValue;
                }
            }
        }

        public boolean hasPreviousElement() {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            boolean retValue = false;
		            
		            // This is true at the start sentinel, or while the upward walk used by
		            // previousRecord has not reached wrkSize.
		            if (wrkSize > 0 && (wrkPos < wrkSize || wrkPos == STARTING_INDEX)) {
		                retValue = true;
		            }
		         	
		         	return retValue;
        		}
        	}
        }

        public void reset() {
            synchronized (RecordStore.class) {
                synchronized (RecordEnumerationImpl.class) {
                    wrkPos = STARTING_INDEX;
                }
            }
        }

        public void rebuild() {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
			        try {
			            // A new enumeration is built from the file, and only its vectors and
			            // settings are copied over. That temporary object is not registered as a
			            // listener, since it shares the source vector with this one.
			            RecordEnumerationImpl tmpEnumeration = (RecordEnumerationImpl)recordStore.enumerateRecords(recordFilter, recordComp, false);
			            srcVector = tmpEnumeration.srcVector;
			            recordFilter = tmpEnumeration.recordFilter;
			            recordComp = tmpEnumeration.recordComp;
			            hasFilter = recordFilter != null;
			            hasComparator = recordComp != null;
			    
			            filterVector();
			            
			            // Any traversal position is reset after a rebuild.
			            wrkPos = STARTING_INDEX;
			            wrkSize = wrkVector.size();
			            
			        } catch (IOException ex) {
			        	Log.e(RecordStore.TAG, "rebuild", ex);
			        }
        		}
        	}
        }

        public void keepUpdated(boolean keepUpdated) {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            this.keepUpdated = keepUpdated;
		            if (keepUpdated) {
		            	// Registration is tied to the flag. Turning it off stops updates from the
		            	// store's events.
		            	recordStore.addRecordListener(this);
		            } else {
		                recordStore.removeRecordListener(this);
		            }
        		}
        	}
        }

        public boolean isKeptUpdated() {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            return keepUpdated;
        		}
        	}
        }

        /**
         * Releases all internal objects.
         */
        public void destroy() {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
	            	srcVector = null;
	            	recordStore = null;
	            	// This resets wrkPos to 0, not to the start sentinel. Later calls find
	            	// srcVector null and fail.
	            	wrkPos = 0;
	            	wrkSize = 0;
	            	keepUpdated = false;
	            	
	            	System.gc();
        		}
        	}
        }

        /**
         * A record has been added to a record store.
         *
         * @param recordStore the RecordStore where the change occurred
         * @param recordId the ID of the record that was added
         */
        public void recordAdded(RecordStore recordStore, int recordId) {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            try {
		                // Entries carry the record ID in front of the data
		                ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
		                DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		                dataWriter.writeUTF(Integer.toString(recordId));
		                // The record is read back from the file, so this relies on the store
		                // having written it before firing the event.
		                dataWriter.write(recordStore.getRecord(recordId));
		                srcVector.add(byteWriter.toByteArray());
		                
		                // Re-filtering here also re-sorts, so the new record lands in the
		                // comparator order.
		                filterVector();
		                
		            } catch (Exception ex) {
		            	Log.e(RecordStore.TAG, "recordAdded", ex);
		            }
        		}
        	}
        }

        /**
         * A record has been changed in a record store.
         *
         * @param recordStore the RecordStore where the change occurred
         * @param recordId the ID of the record that was changed
         */
        public void recordChanged(RecordStore recordStore, int recordId) {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		            try {
		                // The lookup is by the ID prefix. A record that was filtered out or
		                // previously skipped as empty is not updated here.
		                int index = getElementFor(recordId);
		                
		                if (index >= 0) {
		                	// Entries carry the record ID in front of the data
		                	ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
		                	DataOutputStream dataWriter = new DataOutputStream(byteWriter);
		                	dataWriter.writeUTF(Integer.toString(recordId));
		                	dataWriter.write(recordStore.getRecord(recordId));
		                	srcVector.setElementAt(byteWriter.toByteArray(), index);
		                }
		                
		        		filterVector();
		        		
		            } catch (Exception ex) {
		            	Log.e(RecordStore.TAG, "recordChanged", ex);
		            }
        		}	
        	}
        }

        /**
         * A record has been deleted from a record store.
         *
         * @param recordStore the RecordStore where the change occurred
         * @param recordId the ID of the record that was deleted
         */
        public void recordDeleted(RecordStore recordStore, int recordId) {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		        	try {
		                int index = getElementFor(recordId);
		                
		                if (index >= 0) {
		                	// The entry is removed from memory, while the file keeps an empty
		                	// entry at that position.
		                	srcVector.removeElementAt(index);
		                }
		                
		        		filterVector();
		            } catch (Exception ex) {
		            	Log.e(RecordStore.TAG, "recordDeleted", ex);
		            }
        		}
        	}
        }

        /**
         * Returns the element number for the given record ID.
         * 
         * @param recordId The ID of the record in the RecordStore.
         * 
         * @return  Element number in <code>vector</code> for the record ID, or -1 if not found.
         */
        private int getElementFor(int recordId) {
        	synchronized (RecordStore.class) {
        		synchronized (RecordEnumerationImpl.class) {
		        	try {
		        		for (int count = 0; count < srcVector.size(); count++) {
			    			byte[] recordBuffer = srcVector.elementAt(count);
			    			ByteArrayInputStream byteReader = new ByteArrayInputStream(recordBuffer);
			    			DataInputStream dataReader = new DataInputStream(byteReader);
		        			
			                // The first matching ID wins. Entries with an unparseable prefix abort
			                // the search and return -1.
			                int entryId = Integer.valueOf(dataReader.readUTF());
			                
			                if (entryId == recordId) {
			                	return count;
			                }
		                }
		            } catch (Exception ex) {
		            	Log.e(RecordStore.TAG, "getElementFor", ex);
		            }
		        	
		        	return -1;
        		}
        	}
        }
    }
}
