/*
 * Reads and writes rows of table f, matched by f_n against FileRecord.fileName. Writes lock on
 * FileDao.class, the same lock CacheStore.markFilesDone takes, and run in one transaction that
 * commits only if no exception escapes. Failures are swallowed and the batch is rolled back, while
 * reads return an empty list on error.
 */
package app.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ms.model.FileRecord;

/**
 * 文件记录
 */
public final class FileDao extends BaseDao {

    public static final Companion COMPANION = new Companion((byte) 0);

    public FileDao(SQLiteDatabase database) {
        super(database);
    }

    private void updateFile(FileRecord fileRecord) {
        database.update("f", fileRecord.toContentValues(), "f_n=?", new String[]{fileRecord.fileName});
    }

    /**
     * Returns true only when a row with this fileName exists; a query error counts as absent, so
     * the caller goes on to insert.
     */
    private boolean fileExists(FileRecord fileRecord) {
        Cursor cursor = null;
        try {
            cursor = database.query("f", new String[]{"_id"}, "f_n=?", new String[]{fileRecord.fileName}, null, null, null);
            boolean exists = cursor != null && cursor.moveToFirst();
            closeCursor(cursor);
            return exists;
        } catch (Exception ignored) {
            closeCursor(cursor);
            return false;
        } catch (Throwable e) {
            closeCursor(cursor);
            throw e;
        }
    }

    public final List<FileRecord> getAllFiles() {
        ArrayList<FileRecord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("f", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new FileRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Upserts each record, updating an existing row or inserting a new one. Insert reports failure
     * by returning -1 rather than throwing, so a record that fails to insert is skipped while the
     * rest commit. An exception from an update rolls back the whole batch, and an empty list does
     * nothing.
     */
    public final void saveFiles(List<FileRecord> list) {
        if (!list.isEmpty()) {
            synchronized (FileDao.class) {
                try {
                    database.beginTransaction();
                    for (FileRecord next : list) {
                        if (fileExists(next)) {
                            updateFile(next);
                        } else {
                            database.insert("f", null, next.toContentValues());
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ignored) {
                    // do nothing
                } finally {
                    super.endTransactionSafely();
                }
            }
        }
    }

    /**
     * For each entry, reads v_c from the first matching row and writes v_c plus delta to every row
     * with that f_n. A stored 3 with delta 2 becomes 5. Names with no row are skipped, not
     * inserted. A null delta throws outside the inner try and rolls back the whole batch.
     */
    public final void incrementFileCounts(Map<String, Integer> map) {
        if (map != null && !map.isEmpty()) {
            synchronized (FileDao.class) {
                try {
                    database.beginTransaction();
                    for (Map.Entry<String, Integer> next : map.entrySet()) {
                        String key = next.getKey();
                        int delta = next.getValue();
                        Cursor cursor = null;
                        try {
                            cursor = database.query("f", new String[]{"v_c"}, "f_n=?", new String[]{key}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int count = cursor.getInt(0);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("v_c", count + delta);
                                database.update("f", contentValues, "f_n=?", new String[]{key});
                            }
                            closeCursor(cursor);
                        } catch (Exception ignored) {
                            closeCursor(cursor);
                        } catch (Throwable e) {
                            closeCursor(cursor);
                            throw e;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ignored) {
                } finally {
                    super.endTransactionSafely();
                }
            }
        }
    }

    /**
     * Runs the same upsert as saveFiles for a single record in its own transaction; a null record
     * does nothing.
     */
    public final void saveFile(FileRecord fileRecord) {
        if (fileRecord != null) {
            synchronized (FileDao.class) {
                try {
                    database.beginTransaction();
                    if (fileExists(fileRecord)) {
                        updateFile(fileRecord);
                    } else {
                        database.insert("f", null, fileRecord.toContentValues());
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ignored) {
                    // do nothing
                } finally {
                    super.endTransactionSafely();
                }
            }
        }
    }

    /**
     * Excludes the rows that CacheStore.markFilesDone marks. Rows with st NULL are also left out,
     * because NULL compared with != gives unknown in SQLite.
     */
    public final List<FileRecord> getPendingFiles() {
        ArrayList<FileRecord> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("f", null, "st!=?", new String[]{"64"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new FileRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public final List<String> getTopFileNames() {
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<>();
        try {
            // Returns at most 10 f_n values with v_c above zero, highest first; the query fixes no
            // order among equal counts.
            cursor = database.query("f", new String[]{"f_n"}, "v_c>0", null, null, null, "v_c DESC", "10");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
