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
            // This creates the store if it is missing. On failure store stays null and no
            // exception reaches the caller.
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
        try {
            data = this.store.getRecord(recordId);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
        return data;
    }

    public final void writeRecord(int recordId, byte[] data, int offset, int length) {
        try {
            this.store.setRecord(recordId, data, 0, length);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * This returns 0 on failure. RMS record ids start at 1, so 0 never names a record.
     */
    public final int addRecord(byte[] data, int offset, int length) {
        int recordId = 0;
        try {
            recordId = this.store.addRecord(data, 0, length);
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreException ex) {
        }
        return recordId;
    }
}
