/*
 * Persists game state as one record in an MIDP record store named by the caller, using Random for
 * value generation. saveGame turns sequenceData's bytes into record 1, creating the store when
 * needed, and loadGame reads record 1 back through importData. When the store does not exist yet,
 * loadGame calls saveGame so that the next load finds a record. Every record store error is caught
 * and printed rather than thrown, and the store is closed in a finally block.
 */
package com.eltetec.darkchess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameFunction {
	/**
	 * Seeded from the clock once at class load and shared by every caller of random.
	 */
	public static Random randomObj = new Random(System.currentTimeMillis());

	public GameFunction() {
	}

	/**
	 * Takes the absolute value of nextInt and folds it into the range min to max minus one. For
	 * example, min 2 and max 6 with n 13 give 13 % 4 + 2 = 3.
	 */
	public static int random(int min, int max) {
		int n = randomObj.nextInt();
		if (n < 0)
			n = -n;
		return (n % (max - min) + min);
	}

	public byte[] sequenceData() {

		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] data = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			data = baos.toByteArray();

		} catch (Exception e) {
		} finally {
			if (dos != null) {
				try {
					dos.close();
					dos = null;
				} catch (IOException ioe) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
					baos = null;
				} catch (IOException ioe) {
				}
			}
		}
		return data;
	}

	public void importData(byte data[]) {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
		} catch (Exception e) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
					dis = null;
				} catch (IOException ioe) {
				}
			}
			if (bais != null) {
				try {
					bais.close();
					bais = null;
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Overwrites record 1 when the store already holds a record, and otherwise adds the first
	 * record, which MIDP numbers 1, so loadGame always finds the save at id 1.
	 */
	public void saveGame(String recordName) {
		byte[] data = sequenceData();
		RecordStore store = null;

		try {

			// Passing true creates the store on first save.
			store = RecordStore.openRecordStore(recordName, true);
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);

		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (RecordStoreException ex1) {
			}
		}
	}

	/**
	 * Passing false makes a missing store throw RecordStoreNotFoundException instead of creating
	 * an empty store.
	 */
	public void loadGame(String recordName) {
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore(recordName, false);
			if (rs != null && rs.getNumRecords() > 0) {
				byte b[] = rs.getRecord(1);
				importData(b);
			}
		} catch (RecordStoreNotFoundException ex) {

			// On first run this writes the current state, so the store exists for the next load.
			saveGame(recordName);

		} catch (RecordStoreException ex) {
			ex.printStackTrace();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (RecordStoreException ex1) {
			}
		}
	}

	public void updateData(String name, long value) {

	}

}
