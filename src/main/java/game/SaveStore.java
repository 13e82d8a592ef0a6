/*
 * Stores named byte arrays across runs in MIDP record stores, one store per name, through one
 * lazily created shared instance. Errors on clear and write go to Ui.reportError; a read that
 * fails returns null.
 */
package game;

import javax.microedition.rms.RecordStore;

/**
 * Named records kept across starts in MIDP record stores, one store per name.
 */
final class SaveStore {

    private static SaveStore instance;

    static SaveStore getInstance() {
        if (instance == null) {
            instance = new SaveStore();
        }
        return instance;
    }

    final void clear() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no stores, hence the check; a failed
        // delete doesn't stop the rest.
        for (int i = 0; names != null && i < names.length; ++i) {
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception exception) {
                Ui.reportError(exception);
            }
        }
    }

    final void write(String name, byte[] data) {
        try {
            // Creates the store if missing; each write adds a record beside the earlier ones.
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception exception) {
            Ui.reportError(exception);
        }
    }

    /**
     * Returns the first record of the store, or null when there is none.
     */
    final byte[] read(String name) {
        byte[] data = null;
        try {
            // false: a missing store throws, which the empty catch turns into a null result.
            RecordStore store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() > 0) {
                data = store.enumerateRecords(null, null, false).nextRecord();
            }
            store.closeRecordStore();
        } catch (Exception exception) {
        }
        return data;
    }
}
