/*
 * Routes the app's storage calls through one shared CacheStore to the DAO classes. Each method
 * asks the helper for a writable database and returns an empty result (null, an empty list, zero
 * or nothing) when none can be opened. Otherwise it wraps that database in a new DAO for the one
 * call. The public helper must be assigned before any method runs, because InstanceHolder creates
 * the store without one.
 */
package app.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.store.dao.FileDao;
import app.store.dao.KeyValueDao;
import app.store.dao.RecordDao;
import ms.model.AppRecord;
import ms.model.FileRecord;
import ms.schema.Migration;

/**
 * 应用数据库
 */
public final class CacheStore {

    public static final InstanceHolder HOLDER = new InstanceHolder((byte) 0);
    private static CacheStore instance;

    /**
     * Each call opens the database on demand through getDatabase, which yields null when the open
     * fails.
     */
    public DatabaseHelper helper;
    public final ArrayList<Migration> migrations = new ArrayList<>();

    public static final void setInstance(CacheStore cacheStore) {
        instance = cacheStore;
    }

    public static final CacheStore peekInstance() {
        return instance;
    }

    /**
     * Returns null both when no database can be opened and when the key is not stored, so callers
     * cannot tell the two apart.
     */
    public final String getValue(String key) {
        SQLiteDatabase database = helper.getDatabase();
        if (database == null) {
            return null;
        } else {
            KeyValueDao keyValueDao = new KeyValueDao(database);
            return keyValueDao.getValue(key);
        }
    }

    public final List<AppRecord> getAllRecords() {
        SQLiteDatabase database = helper.getDatabase();
        if (database == null) {
            return new ArrayList<>();
        }
        RecordDao recordDao = new RecordDao(database);
        return recordDao.getAll();
    }

    /**
     * Sets st to 64 on every f row whose f_n matches a fileName in the list, so those rows drop
     * out of FileDao.getPendingFiles. It takes the same FileDao.class lock as the DAO writes but
     * runs in no transaction, and any failure is swallowed.
     */
    public final void markFilesDone(ArrayList<FileRecord> list) {
        SQLiteDatabase database = helper.getDatabase();
        if (database == null) {
            return;
        }

        FileDao fileDao = new FileDao(database);
        try {
            synchronized (FileDao.class) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("st", 64);
                // Builds one bound placeholder per record, so three records give "f_n in (?,?,?)"
                // bound to the three names in list order.
                StringBuilder sb = new StringBuilder("f_n in (");
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                }
                sb.append(")");
                ArrayList<String> fileNames = new ArrayList<>();
                for (FileRecord record : list) {
                    fileNames.add(record.fileName);
                }
                String[] values = new String[fileNames.size()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = fileNames.get(j);
                }
                fileDao.database.update("f", contentValues, sb.toString(), values);
            }
        } catch (Exception e) {
            // do nothing
        }

    }

    public final void saveFile(FileRecord fileRecord) {
        SQLiteDatabase database = helper.getDatabase();
        if (database == null) {
            return;
        }

        FileDao fileDao = new FileDao(database);
        fileDao.saveFile(fileRecord);
    }

    /**
     * Counts the rows of table a through KeyValueDao; zero covers both an empty table and a
     * database that cannot be opened.
     */
    public final int getRecordCount() {
        SQLiteDatabase database = helper.getDatabase();
        if (database == null) {
            return 0;
        } else {
            KeyValueDao keyValueDao = new KeyValueDao(database);
            return keyValueDao.getRecordCount();
        }
    }

    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public InstanceHolder(byte b) {
            this();
        }

        /**
         * Creates the store on the first call and returns that same stored instance afterwards;
         * setInstance can replace it.
         */
        public static CacheStore getInstance() {
            if (CacheStore.peekInstance() == null) {
                CacheStore.setInstance(new CacheStore());
            }
            return CacheStore.peekInstance();
        }
    }
}
