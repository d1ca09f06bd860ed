package ms.schema;

import android.database.sqlite.SQLiteDatabase;

/**
 * 一张表的建表语句与升级步骤
 */
public interface Migration {

    /**
     * One statement, run by DatabaseHelper.onCreate on a new file.
     */
    String getCreateSql();

    /**
     * Run by DatabaseHelper.onUpgrade with the full version range; decides itself which steps apply.
     */
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
