package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordStoreWrapper {
    private RecordStore store;
    private String storeName;

    public RecordStoreWrapper(String name) {
        try {
            this.storeName = name;
            // This creates the store if it is missing. On failure store stays null, no
            // exception reaches the caller, and the reads and writes below fail as on any error.
            this.store = RecordStore.openRecordStore(this.storeName, true);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * This returns null when the read fails.
     */
    public final byte[] readRecord(int recordId) {
        byte[] data = null;
        if (this.store == null) return null;
        try {
            data = this.store.getRecord(recordId);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
        return data;
    }

    /**
     * This returns false when the write fails.
     */
    public final boolean writeRecord(int recordId, byte[] data, int offset, int length) {
        if (this.store == null) return false;
        try {
            this.store.setRecord(recordId, data, offset, length);
            return true;
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
        return false;
    }

    /**
     * This returns 0 on failure. RMS record ids start at 1, so 0 never names a record.
     */
    public final int addRecord(byte[] data, int offset, int length) {
        int recordId = 0;
        if (this.store == null) return 0;
        try {
            recordId = this.store.addRecord(data, offset, length);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
        return recordId;
    }
}
