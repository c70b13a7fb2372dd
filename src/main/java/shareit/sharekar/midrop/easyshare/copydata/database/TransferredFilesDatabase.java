/*
 * Opens one SQLite file through SQLiteOpenHelper, creates its single table on first use, and hands
 * out the DAO built around it. getInstance keeps a static instance tied to one application
 * context.
 */
package shareit.sharekar.midrop.easyshare.copydata.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The transfer history, one row per file path, in a SQLite file of the application.
 */
public final class TransferredFilesDatabase extends SQLiteOpenHelper {
    static final String TABLE = "transferred_files";
    private static TransferredFilesDatabase instance;
    private final Context appContext;
    private final TransferredFilesDao transferredFilesDao;

    private TransferredFilesDatabase(Context appContext) {
        // Version 1. The helper opens this file name in the app's database directory.
        super(appContext, "transferred_files.db", null, 1);
        this.appContext = appContext;
        this.transferredFilesDao = new TransferredFilesDao(this);
    }

    /**
     * One instance per application; a new application (as each test's) gets its own.
     */
    public static synchronized TransferredFilesDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity, so the helper is rebuilt whenever the Application
        // object differs.
        if (instance == null || instance.appContext != appContext) {
            instance = new TransferredFilesDatabase(appContext);
        }
        return instance;
    }

    public TransferredFilesDao getTransferredFilesDao() {
        return transferredFilesDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so each file has at most one row; the two flags hold 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL,"
                + " is_received INTEGER NOT NULL, is_sent INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
