/*
 * Wraps one file name, which is the f_n column of table f. It reads only that column from a cursor
 * and writes only that column back, so the table keeps the use count and status itself.
 */
package ms.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 文件记录：表 f 的一行
 */
public final class FileRecord {

    public final String fileName;

    public FileRecord(String fileName) {
        this.fileName = fileName;
    }

    public FileRecord(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndexOrThrow("f_n")));
    }

    /**
     * Only f_n: a new row takes the table's defaults (count 0, pending), an update keeps them.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("f_n", fileName);
        return contentValues;
    }
}
