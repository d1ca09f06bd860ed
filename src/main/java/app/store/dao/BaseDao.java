/*
 * Shared base for the DAO classes. It holds the database each DAO works on and offers two helpers
 * that subclasses call from catch or finally blocks, so no cursor or transaction is left open
 * after an error.
 */
package app.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import ms.util.IoUtils;

/**
 * SQLite 的操作顶层类
 */
public abstract class BaseDao {

    public static final Companion COMPANION = new Companion((byte) 0);
    public final SQLiteDatabase database;

    public BaseDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Null-safe. From API 16 Cursor implements Closeable and is closed quietly. Older releases
     * close directly, swallowing Exceptions.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                IoUtils.closeQuietly(cursor);
            } else {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Called in finally after beginTransaction. If setTransactionSuccessful was not reached,
     * ending the transaction rolls back every change since it began, and errors while ending it
     * are swallowed.
     */
    public final void endTransactionSafely() {
        try {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 数据库类的伴生对象
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
