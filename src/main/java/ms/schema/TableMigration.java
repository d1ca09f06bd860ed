package ms.schema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 缓存库的表：a 键值对，f 文件记录，aa 应用程序记录
 */
public final class TableMigration implements Migration {

    public final String table;
    private final String[] columns;

    public TableMigration(String table, String... columns) {
        this.table = table;
        this.columns = columns;
    }

    @Override
    public final String getCreateSql() {
        // With no columns the statement ends in "f ()", which SQLite rejects. The tests build this
        // on purpose to make an open fail.
        return "CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", columns) + ")";
    }

    /**
     * Brings a file older than version 2 to it: creates the table if it is missing, then adds each
     * column that the table lacks.
     */
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a move across version 2 does any work. From 1 to 2 it runs; from 2 to 3, or to a
        // target below 2, it returns at once.
        if (oldVersion >= 2 || newVersion < 2) {
            return;
        }
        // If the table was missing, it is now created whole, and the loop below finds every column
        // already present.
        db.execSQL(getCreateSql());
        HashSet<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        for (String column : columns) {
            // The name is the text before the first space. For example, "v_c INTEGER DEFAULT 0"
            // gives v_c.
            if (!present.contains(column.split(" ")[0])) {
                // SQLite adds no primary key to an existing table.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.replace(" PRIMARY KEY AUTOINCREMENT", ""));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The three tables, with the columns the DAOs read and write. Counts start at 0 and a new
         * file is pending (st 0, not 64).
         */
        public static List<Migration> all() {
            return Arrays.<Migration>asList(
                    new TableMigration("a", "k TEXT", "v BLOB", "m_n TEXT", "ut INTEGER", "v_c INTEGER DEFAULT 0"),
                    new TableMigration("f", "_id INTEGER PRIMARY KEY AUTOINCREMENT", "f_n TEXT",
                            "v_c INTEGER DEFAULT 0", "st INTEGER DEFAULT 0"),
                    new TableMigration("aa", "p TEXT", "vn TEXT", "vc INTEGER", "d_u TEXT", "d_m TEXT",
                            "d_s INTEGER", "m_d TEXT", "t1 TEXT", "t2 TEXT", "i_u TEXT", "b TEXT", "a TEXT",
                            "f INTEGER", "ts INTEGER", "n_i_u TEXT", "n_t1 TEXT", "n_t2 TEXT", "a_l TEXT",
                            "a_i TEXT", "s TEXT"));
        }
    }
}
