/*
 * Keeps table aa as a snapshot of AppRecord objects. getAll reads every row back through the
 * AppRecord cursor constructor, and replaceAll swaps the whole table for a new list under a lock
 * on RecordDao.class.
 */
package app.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ms.model.AppRecord;

/**
 * 应用程序记录
 */
public final class RecordDao extends BaseDao {

    public static final Companion COMPANION = new Companion((byte) 0);
    private static final String tag = RecordDao.class.getSimpleName();

    public RecordDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns every row in query order, or an empty list when the table is empty or the query
     * fails.
     */
    public final List<AppRecord> getAll() {
        Cursor cursor = null;
        ArrayList<AppRecord> result = new ArrayList<>();
        try {
            cursor = database.query("aa", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new AppRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Deletes all rows and inserts one per record in a single transaction, so an exception rolls
     * back to the previous rows. A null list throws at the loop and leaves the table unchanged. An
     * empty list leaves the table empty after commit. Insert returns -1 on failure instead of
     * throwing, so a row that fails is dropped while the others commit.
     */
    public final void replaceAll(List<AppRecord> list) {
        synchronized (RecordDao.class) {
            try {
                database.beginTransaction();
                database.delete("aa", null, null);
                for (AppRecord next : list) {
                    // Builds a fresh set of values per record; each field is put as it stands, so
                    // null string fields are stored as NULL.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("p", next.packageName);
                    contentValues.put("vn", next.versionName);
                    contentValues.put("vc", next.versionCode);
                    contentValues.put("d_u", next.downloadUrl);
                    contentValues.put("d_m", next.downloadMd5);
                    contentValues.put("d_s", next.downloadSize);
                    contentValues.put("m_d", next.metaData);
                    contentValues.put("t1", next.text1);
                    contentValues.put("t2", next.text2);
                    contentValues.put("i_u", next.iconUrl);
                    contentValues.put("b", next.banner);
                    contentValues.put("a", next.action);
                    contentValues.put("f", next.flags);
                    contentValues.put("ts", next.timestamp);
                    contentValues.put("n_i_u", next.notificationIconUrl);
                    contentValues.put("n_t1", next.notificationText1);
                    contentValues.put("n_t2", next.notificationText2);
                    contentValues.put("a_l", next.actionLabel);
                    contentValues.put("a_i", next.actionIntent);
                    contentValues.put("s", next.source);
                    database.insert("aa", null, contentValues);
                }
                database.setTransactionSuccessful();
            } catch (Exception ignored) {
                // do nothing
            } finally {
                super.endTransactionSafely();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
