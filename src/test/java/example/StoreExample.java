/*
 * Runs the store's eight jobs in order against example.db, printing each result with its job
 * number. The jobs are: opening new and version-1 files, the shared instance, key/values, usage
 * ranking, file upsert, pending files, file ranking and app records. Unlike the test, it adds the
 * migrations without clearing the list first.
 */
package example;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.CacheStore;
import app.store.DatabaseHelper;
import app.store.dao.FileDao;
import app.store.dao.KeyValueDao;
import app.store.dao.RecordDao;
import ms.core.AppContext;
import ms.model.AppRecord;
import ms.model.FileRecord;
import ms.model.KeyValue;
import ms.schema.TableMigration;

/**
 * The store's caller, as the app: opens the store and runs each of its jobs, printing the results.
 * Run with: mvn -B test -Dtest=StoreExample
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {

    @Test
    public void run() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        CacheStore store = CacheStore.InstanceHolder.getInstance();
        store.migrations.addAll(TableMigration.Companion.all());
        store.helper = new DatabaseHelper(store.migrations, "example.db");
        // The print shows version 2, with table a at 5 columns, f at 4 and aa at 20.
        print("1 open new file", tables(store.helper.getDatabase()));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("old.db"), null);
        // The old table a has only k and v. The upgrade adds m_n, ut and v_c, bringing it to 5
        // columns, and creates f and aa whole.
        old.execSQL("CREATE TABLE a (k TEXT, v BLOB)");
        old.setVersion(1);
        old.close();
        print("1 open version-1 file", tables(new DatabaseHelper(store.migrations, "old.db").getDatabase()));
        print("2 shared", CacheStore.InstanceHolder.getInstance() == store);

        KeyValueDao keyValues = new KeyValueDao(store.helper.getDatabase());
        keyValues.saveEntries(Arrays.asList(new KeyValue("settings", "theme", "dark", 1000L),
                new KeyValue("settings", "lang", "zh", 1000L), new KeyValue("user", "name", "Li", 2000L)));
        // Same namespace and time but a new value, so theme becomes light and keeps ut 1000. Both
        // lookups print "light / light", and the 1000 batch prints theme=light and lang=zh.
        keyValues.saveEntries(Arrays.asList(new KeyValue("settings", "theme", "light", 1000L)));
        print("3 getValue(theme)", keyValues.getValue("theme") + " / " + store.getValue("theme"));
        print("3 getNamespaceValues(settings, 1000)", keyValues.getNamespaceValues("settings", 1000L));
        // The count is 3 / 3. After deleting user/name, the next line prints null with count 2.
        print("3 count", keyValues.getRecordCount() + " / " + store.getRecordCount());
        keyValues.deleteEntries(Arrays.asList(new KeyValue("user", "name", null, 0L)));
        print("3 after delete user/name", store.getValue("name") + ", count " + store.getRecordCount());

        Map<String, Integer> uses = new HashMap<>();
        uses.put("lang", 5);
        uses.put("theme", 2);
        // Counts start at 0, so lang at 5 beats theme at 2 and the ranking prints "lang=zh
        // theme=light".
        keyValues.incrementCounts(uses);
        StringBuilder top = new StringBuilder();
        for (KeyValue.KeyValueEntry entry : keyValues.getTopEntries()) {
            top.append(entry.key).append('=').append(KeyValue.Companion.decode(entry.value)).append(' ');
        }
        print("4 getTopEntries", top.toString().trim());

        FileDao files = new FileDao(store.helper.getDatabase());
        store.saveFile(new FileRecord("logo.png"));
        // logo.png, already saved through the store, is updated rather than added again. That
        // leaves three rows: logo.png, intro.mp4, font.ttf.
        files.saveFiles(Arrays.asList(new FileRecord("intro.mp4"), new FileRecord("font.ttf"), new FileRecord("logo.png")));
        print("5 getAllFiles", names(files.getAllFiles()));

        print("6 getPendingFiles", names(files.getPendingFiles()));
        // Pending drops to [intro.mp4], while all three rows stay.
        store.markFilesDone(new ArrayList<>(Arrays.asList(new FileRecord("logo.png"), new FileRecord("font.ttf"))));
        print("6 after markFilesDone(logo.png, font.ttf)", names(files.getPendingFiles()));

        Map<String, Integer> fileUses = new HashMap<>();
        fileUses.put("intro.mp4", 1);
        fileUses.put("font.ttf", 3);
        // font.ttf at 3 comes before intro.mp4 at 1. logo.png is still at 0 and is left out.
        files.incrementFileCounts(fileUses);
        print("7 getTopFileNames", files.getTopFileNames());

        AppRecord app = new AppRecord();
        app.packageName = "com.example.game";
        app.versionName = "1.2";
        app.versionCode = 12;
        app.downloadSize = 4096L;
        RecordDao records = new RecordDao(store.helper.getDatabase());
        // One record is written, so job 8 prints "1 record: com.example.game 1.2 (12), 4096
        // bytes".
        records.replaceAll(Arrays.asList(app));
        AppRecord read = store.getAllRecords().get(0);
        print("8 getAllRecords", records.getAll().size() + " record: " + read.packageName + " "
                + read.versionName + " (" + read.versionCode + "), " + read.downloadSize + " bytes");
    }

    private static String tables(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("version " + db.getVersion());
        // There is no ORDER BY, so the tables print in whatever order the query returns them.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('a','f','aa')", null);
        while (cursor.moveToNext()) {
            // Each row of table_info describes one column, so getCount is the table's column
            // count.
            Cursor columns = db.rawQuery("PRAGMA table_info(" + cursor.getString(0) + ")", null);
            sb.append(", ").append(cursor.getString(0)).append(": ").append(columns.getCount()).append(" columns");
            columns.close();
        }
        cursor.close();
        return sb.toString();
    }

    private static String names(List<FileRecord> records) {
        ArrayList<String> names = new ArrayList<>();
        for (FileRecord record : records) {
            names.add(record.fileName);
        }
        return names.toString();
    }

    private static void print(String job, Object result) {
        System.out.println(job + ": " + result);
    }
}
