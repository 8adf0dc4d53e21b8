import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The one record that keeps the trial flag, purchases, cancellations and best scores.
 */
public class RecordsTest {
    /**
     * Opening with false does not create the store, so this fails unless the game made it, and
     * exactly one record must exist; RMS numbers the first record 1.
     */
    private static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("wowfly_v2135", false);
        assertEquals(1, store.getNumRecords());
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    @Test
    public void oneZeroedRecordIsMadeOnceAndReadAtEveryStart() throws Exception {
        Host.start(true);
        // A first start leaves a record of 161 bytes, all zero.
        assertArrayEquals(new byte[161], record());
        // the full version asked for on the trial menu: the cancellation is saved
        Host.toMenu();
        Host.tap(-2);
        Host.tap(-5);
        // Restarting reads the record back, so byte 4 and field 68, slot 0, hold the same saved
        // cancellation.
        Host.start(false);
        assertEquals(1, record()[4]);
        assertEquals(1, GameCanvas.readBits(68, 0));
    }

    @Test
    public void bitFieldsAreLittleEndianAndCutOffAtTheRecordsEnd() throws Exception {
        Host.start(true);
        // packed 1300: four bytes a slot from byte 81, so slot 2 is bytes 89 to 92
        GameCanvas.writeBits(0x01020304, 1300, 2);
        GameCanvas.saveRecords();
        byte[] record = record();
        assertArrayEquals(new byte[] {4, 3, 2, 1}, new byte[] {record[89], record[90], record[91], record[92]});
        assertEquals(0x01020304, GameCanvas.readBits(1300, 2));
        // a field from byte 159 keeps only its first two bytes; one from byte 161 nothing
        GameCanvas.writeBits(0x01020304, 159 << 4 | 4, 0);
        assertEquals(0x0304, GameCanvas.readBits(159 << 4 | 4, 0));
        // Slot 20 starts at 81 + 20 * 4 = 161, past the last byte (160), so the write is dropped
        // and the read gives 0.
        GameCanvas.writeBits(-1, 1300, 20);
        assertEquals(0, GameCanvas.readBits(1300, 20));
    }
}
