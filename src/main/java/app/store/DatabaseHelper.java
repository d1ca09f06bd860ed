package app.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import ms.core.AppContext;
import ms.schema.Migration;

/**
 * SQLite 帮助类
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final Companion COMPANION = new Companion((byte) 0);
    private final List<Migration> migrations;

    public DatabaseHelper(List<? extends Migration> list, String name) {
        // Schema version 2. Opening a stored database with a lower version runs onUpgrade; a new
        // file runs onCreate.
        super(AppContext.getContext(), name, null, 2);
        this.migrations = (List<Migration>) list;
    }

    /**
     * Returns null instead of throwing when the writable database cannot be opened. Every
     * CacheStore method checks for null and falls back to an empty result, 0 or no-op.
     */
    public final SQLiteDatabase getDatabase() {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Exception ignored) {
            db = null;
        }
        return db;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The first create statement that throws ends the loop and fails the open, so the
        // version is not stored and the next open creates the tables again.
        if (migrations != null) {
            for (Migration it : migrations) {
                db.execSQL(it.getCreateSql());
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every migration sees the full old/new version range and decides for itself which steps
        // apply.
        for (Migration it : migrations) {
            it.upgrade(db, oldVersion, newVersion);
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
