/*
 * Carries one row of table aa as public mutable fields, one per column. The no-argument
 * constructor leaves every field null or 0 for the caller to fill. The Cursor constructor fills
 * them from the current row. Because each column is found by name, the column order in the table
 * does not matter. A column the table lacks makes getColumnIndexOrThrow throw
 * IllegalArgumentException.
 */
package ms.model;

import android.database.Cursor;

/**
 * 应用程序记录：表 aa 的一行
 */
public final class AppRecord {

    public String packageName;
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public String downloadMd5;
    public long downloadSize;
    public String metaData;
    public String text1;
    public String text2;
    public String iconUrl;
    public String banner;
    public String action;
    public int flags;
    public long timestamp;
    public String notificationIconUrl;
    public String notificationText1;
    public String notificationText2;
    public String actionLabel;
    public String actionIntent;
    public String source;

    public AppRecord() {
    }

    /**
     * Reads the columns that RecordDao.replaceAll writes, by name.
     */
    public AppRecord(Cursor cursor) {
        // The cursor must already sit on a row, because this constructor reads from wherever the
        // cursor is and never moves it.
        packageName = cursor.getString(cursor.getColumnIndexOrThrow("p"));
        versionName = cursor.getString(cursor.getColumnIndexOrThrow("vn"));
        versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("vc"));
        downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("d_u"));
        downloadMd5 = cursor.getString(cursor.getColumnIndexOrThrow("d_m"));
        downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow("d_s"));
        metaData = cursor.getString(cursor.getColumnIndexOrThrow("m_d"));
        text1 = cursor.getString(cursor.getColumnIndexOrThrow("t1"));
        text2 = cursor.getString(cursor.getColumnIndexOrThrow("t2"));
        iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("i_u"));
        banner = cursor.getString(cursor.getColumnIndexOrThrow("b"));
        action = cursor.getString(cursor.getColumnIndexOrThrow("a"));
        flags = cursor.getInt(cursor.getColumnIndexOrThrow("f"));
        // Read with getLong, because times such as 1700000000000 are past the int range. Reading
        // them with getInt would not give the stored number back.
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
        notificationIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("n_i_u"));
        notificationText1 = cursor.getString(cursor.getColumnIndexOrThrow("n_t1"));
        notificationText2 = cursor.getString(cursor.getColumnIndexOrThrow("n_t2"));
        actionLabel = cursor.getString(cursor.getColumnIndexOrThrow("a_l"));
        actionIntent = cursor.getString(cursor.getColumnIndexOrThrow("a_i"));
        source = cursor.getString(cursor.getColumnIndexOrThrow("s"));
    }
}
