import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A storage class for games scores, and player's
 * names for each of the game levels.
 */
public final class HighScoreStore {
    /**
     * The record store holding, for each level, the difficulty
     * record followed by the player name record.
     */
    private static RecordStore recordStore = null;
    
    /*
     * A constructor for this class is disabled because all of the
     * methods in it are static.
     */
    private HighScoreStore() {
        return;
    }
    
    /**
     * Open the RecordStore to be used by the game to store the users
     * high scores.
     */
    private static void openStore() throws RecordStoreException, IOException {
        if (recordStore == null) {
            recordStore = RecordStore.openRecordStore("hs.db",
                    true);
        }
        // Check if the RecordStore has any records in it.  If it
        // doesn't have any -- then create the default ones.
        if (recordStore.getNumRecords() ==  0) {
            byte data[] = encodeInt(60);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF("Master");
            byte[] data2 = bos.toByteArray();
            for (int i = 0; i < 9; i++) {
                // Set the default difficulty
                recordStore.addRecord(data, 0, data.length);
                // Set the default player name
                recordStore.addRecord(data2, 0, data2.length);
            }
        }
    }

    /**
     * Close the record store in use by this game.
     */
    private static void closeStore() throws RecordStoreException {
        if (recordStore != null) {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    /**
     * Encode an integer into a byte array, which can be used to
     * write the integer to a record store.
     */
    private static byte[] encodeInt(final int value)
        throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(value);
        return bos.toByteArray();
    }

    /**
     * Decode an integer from a byte array, which can be used to
     * read an integer from a record store.
     */
    private static int decodeInt(final byte[] data)
        throws IOException {
        int result = 0;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        result = dis.readInt();
        return result;
    }

    /**
     * Load the stored difficulty for the given level.
     *
     * @param level the level, from 1 to 9
     *
     * @return the stored difficulty, or 60 if it could not be read
     */
    public static int getDifficulty(int level) {
        if (level < 1 || level > 9) {
            throw new IllegalArgumentException(
                    "Level of game out of range: " + level);
        }
        int difficulty = 60;
        try {
            openStore();
            byte[] data = recordStore.getRecord(level * 2 - 1);
            difficulty = decodeInt(data);
            closeStore();
        } catch (Exception ex) {
        }
        return difficulty;
    }

    /**
     * Store the difficulty for the given level.
     *
     * @param level the level, from 1 to 9
     * @param difficulty the difficulty to store
     */

    public static void setDifficulty(int level, int difficulty) {
        if (level < 1 || level > 9) {
            throw new IllegalArgumentException(
                    "Level of difficulty out of range: " + level);
        }
        try {
            openStore();
            byte new_difficulty[] = encodeInt(difficulty);
            recordStore.setRecord(level * 2 - 1,new_difficulty, 0, new_difficulty.length);
            closeStore();
        } catch (Exception ex) {
        }
    }

    /*
     * Read the player name from the record store.
     */
    public static String getName(int level) {
        if (level < 1 || level > 9) {
            throw new IllegalArgumentException(
                    "Level of difficulty out of range: " + level);
        }
        String name = "Master";
        try {
            openStore();
            byte[] data = recordStore.getRecord(level * 2);
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            name = dis.readUTF();
            closeStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;
    }

    /*
     * Set the player name in the record store.
     */
    public static void setName(int level, String name) {
        if (level < 1 || level > 9) {
            throw new IllegalArgumentException(
                    "Level of difficulty out of range: " + level);
        }
        try {
            openStore();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(name);
            byte[] data2 = bos.toByteArray();
            recordStore.setRecord(level * 2, data2, 0, data2.length);
            closeStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
