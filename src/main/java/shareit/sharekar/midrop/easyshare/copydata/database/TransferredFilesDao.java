/*
 * Maps TransferredFiles onto the single history table through raw SQLiteDatabase calls, keyed by
 * file path. Path is the primary key, so a second insert for the same path fails inside
 * SQLiteDatabase.insert, which returns -1, and the row stays as it was. An existing file's row is
 * changed through the flag updates instead.
 */
package shareit.sharekar.midrop.easyshare.copydata.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the history rows. Every call blocks on the database, so callers run it off the
 * main thread.
 */
public final class TransferredFilesDao {
    private final TransferredFilesDatabase database;

    /**
     * Package-private, so only TransferredFilesDatabase creates it, around its own helper.
     */
    TransferredFilesDao(TransferredFilesDatabase database) {
        this.database = database;
    }

    public Boolean isExists(String path) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TransferredFilesDatabase.TABLE + " WHERE path = ?", new String[]{path})) {
            return cursor.moveToFirst();
        }
    }

    public void insert(TransferredFiles file) {
        ContentValues values = new ContentValues();
        values.put("path", file.getPath());
        values.put("name", file.getName());
        // The booleans are stored as 1 or 0 in the INTEGER columns, and getAll turns them back
        // with != 0.
        values.put("is_received", file.isReceived());
        values.put("is_sent", file.isSent());
        database.getWritableDatabase().insert(TransferredFilesDatabase.TABLE, null, values);
    }

    public void updateSentFlag(String path, boolean isSent) {
        updateFlag("is_sent", path, isSent);
    }

    public void updateReceiveFlag(String path, boolean isReceived) {
        updateFlag("is_received", path, isReceived);
    }

    private void updateFlag(String column, String path, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // A path with no row matches nothing, so nothing is written.
        database.getWritableDatabase().update(TransferredFilesDatabase.TABLE, values, "path = ?", new String[]{path});
    }

    public List<TransferredFiles> getAll() {
        List<TransferredFiles> rows = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT path, name, is_received, is_sent FROM " + TransferredFilesDatabase.TABLE, null)) {
            while (cursor.moveToNext()) {
                rows.add(new TransferredFiles(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0, cursor.getInt(3) != 0));
            }
        }
        return rows;
    }
}
