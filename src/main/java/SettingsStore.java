/*
 * Persists two settings in the RMS store named Settings: record 1 holds the sound flag and record
 * 2 the highest level reached, one byte each. Each public call opens the store, seeds both records
 * on first use, reads or writes, and closes it again. recordData supplies the bytes: element 0
 * means sound on, element 1 sound off, and element 2 the level.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
	private static final int INDEX_MUSIC = 1, INDEX_GAME = 2;
	private static final byte[] recordData = {'T', 'F', 1};
	private static RecordStore store = null;

	private static void openStore() throws RecordStoreException {
		if (store == null) store = RecordStore.openRecordStore("Settings", true);
		// RMS gives the first two records ids 1 and 2, matching the index constants; the seeds are
		// sound on and the level from element 2.
		if (store.getNumRecords() == 0) {
			store.addRecord(recordData, 0, 1);
			store.addRecord(recordData, 2, 1);
		}
	}

	private static void closeStore() throws RecordStoreException {
		if (store != null) {
			store.closeRecordStore();
			store = null;
		}
	}

	/**
	 * Any store failure reads as sound off.
	 */
	public static boolean isSoundEnabled() {
		try {
			return readFlag(INDEX_MUSIC);
		} catch (Exception e) {
			return false;
		}
	}

	public static int getLevelNumber() throws RecordStoreException {
		openStore();
		byte value = 1;
		byte[] data = store.getRecord(INDEX_GAME);
		// Read back as one byte, since the level is stored through a narrowing cast.
		if (data != null) value = data[0];
		closeStore();
		GameMIDlet.log("getLevelNumber...  " + value);
		return value;
	}

	public static void setSoundEnabled(boolean on) {
		try {
			writeValue(INDEX_MUSIC, on, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void storeLevelNumber(int level) {
		try {
			// Only a level above the stored one is written, so a lower level never replaces it.
			if (level > getLevelNumber()) {
				writeValue(INDEX_GAME, true, level);
				GameMIDlet.log("storeLevelNumber...  " + level);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeValue(int index, boolean enabled, int levelValue) throws RecordStoreException {
		openStore();
		if (index != INDEX_MUSIC && index != INDEX_GAME) {
			closeStore();
			throw new IllegalArgumentException("SettingsStore.setValue - invalid id: " + index);
		}
		if (index == INDEX_GAME) {
			// The level is copied into the shared array before writing, which also changes what
			// element 2 seeds later.
			recordData[2] = (byte) levelValue;
			store.setRecord(index, recordData, 2, 1);
		} else {
			int offset = enabled ? 0 : 1;
			store.setRecord(index, recordData, offset, 1);
		}

		closeStore();
	}

	private static boolean readFlag(int index) throws RecordStoreException {
		openStore();
		boolean value = false;
		if (index == INDEX_MUSIC) {
			byte[] raw = store.getRecord(index);
			// Anything other than a single byte equal to element 0 reads as off.
			if (raw != null && raw.length == 1) value = raw[0] == recordData[0];
			closeStore();
			return value;
		}
		closeStore();
		throw new IllegalArgumentException("SettingsStore.get - invalid id: " + index);
	}
}
