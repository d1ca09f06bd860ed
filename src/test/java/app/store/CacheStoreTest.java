/*
 * Runs the cache store on SQLite under Robolectric. Before each test, the CacheStore singleton
 * gets the three tables and a new DatabaseHelper on test.db, and DAOs are built on that helper's
 * database. The tests cover creating at version 2, recovering after a failed create, upgrading a
 * version-1 file, falling back with no Context, and the key/value, file and app-record jobs. Those
 * jobs are reached both through the DAOs and through the store.
 */
package app.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.dao.FileDao;
import app.store.dao.KeyValueDao;
import app.store.dao.RecordDao;
import ms.core.AppContext;
import ms.model.AppRecord;
import ms.model.FileRecord;
import ms.model.KeyValue;
import ms.schema.TableMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The store's jobs, through CacheStore and the DAOs joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    private CacheStore store;
    private KeyValueDao keyValues;
    private FileDao files;

    @Before
    public void open() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        store = CacheStore.InstanceHolder.getInstance();
        // Clearing first makes the list exactly the three tables, whatever an earlier open left in
        // the singleton.
        store.migrations.clear();
        store.migrations.addAll(TableMigration.Companion.all());
        // The helper field is replaced directly, so the store's own calls go to test.db.
        store.helper = new DatabaseHelper(store.migrations, "test.db");
        // The DAOs and the store share one database. A row saved through keyValues is visible to
        // store.getValue, as the later tests rely on.
        keyValues = new KeyValueDao(store.helper.getDatabase());
        files = new FileDao(store.helper.getDatabase());
    }

    @After
    public void close() {
        // Closes whichever helper is current, including the one set inside
        // withoutContextEveryCallFallsBack.
        store.helper.close();
    }

    @Test
    public void newFileHasTheThreeTablesAtVersion2() {
        SQLiteDatabase db = store.helper.getDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(Arrays.asList("a", "aa", "f"), tableNames(db));
    }

    @Test
    public void failedCreateStoresNoVersionSoTheNextOpenCreatesTheTables() {
        // Table f here has no columns, so its create statement is invalid and the open fails after
        // table a has been made.
        DatabaseHelper broken = new DatabaseHelper(
                Arrays.asList(store.migrations.get(0), new TableMigration("f")), "retry.db");
        // A failed open gives null rather than throwing.
        assertNull(broken.getDatabase());
        broken.close();
        // Reopening the same file with the good list must create all three tables and reach
        // version 2, which shows the failed open stored no version.
        DatabaseHelper helper = new DatabaseHelper(store.migrations, "retry.db");
        SQLiteDatabase db = helper.getDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(Arrays.asList("a", "aa", "f"), tableNames(db));
        helper.close();
    }

    @Test
    public void versionOneFileIsUpgradedForEveryDao() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("old.db"), null);
        // Version-1 layout: table a lacks ut and v_c, table f lacks v_c and st, and table aa does
        // not exist.
        old.execSQL("CREATE TABLE a (k TEXT, v BLOB, m_n TEXT)");
        old.execSQL("CREATE TABLE f (_id INTEGER PRIMARY KEY, f_n TEXT)");
        // The upgrade must keep this row, and the added columns give it v_c 0 and st 0, so it
        // counts as pending.
        old.execSQL("INSERT INTO f (f_n) VALUES ('kept.png')");
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(store.migrations, "old.db");
        SQLiteDatabase db = helper.getDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(Arrays.asList("a", "aa", "f"), tableNames(db));
        KeyValueDao upgradedKeyValues = new KeyValueDao(db);
        upgradedKeyValues.saveEntries(Arrays.asList(new KeyValue("ns", "k", "v", 5L)));
        assertEquals("v", upgradedKeyValues.getNamespaceValues("ns", 5L).get("k"));
        FileDao upgradedFiles = new FileDao(db);
        // Rows with count 0 are left out of getTopFileNames, as with "unused" in a later test, so
        // this increment of 2 is what puts kept.png in the list.
        upgradedFiles.incrementFileCounts(Collections.singletonMap("kept.png", 2));
        assertEquals(Arrays.asList("kept.png"), upgradedFiles.getTopFileNames());
        assertEquals("kept.png", upgradedFiles.getPendingFiles().get(0).fileName);
        helper.close();
    }

    @Test
    public void withoutContextEveryCallFallsBack() {
        // The working helper is closed before it is replaced. The new helper is built after the
        // Context is cleared, so it cannot open a file.
        store.helper.close();
        AppContext.setContext(null);
        store.helper = new DatabaseHelper(store.migrations, "test.db");
        assertNull(store.helper.getDatabase());
        // Each read must fall back to its empty value (null, an empty list or 0) instead of
        // throwing.
        assertNull(store.getValue("k"));
        assertTrue(store.getAllRecords().isEmpty());
        assertEquals(0, store.getRecordCount());
        // These writes must simply return; the test passes if they do not throw.
        store.saveFile(new FileRecord("x"));
        store.markFilesDone(new ArrayList<>(Arrays.asList(new FileRecord("x"))));
    }

    @Test
    public void getInstanceGivesTheOneInstance() {
        assertSame(store, CacheStore.InstanceHolder.getInstance());
    }

    @Test
    public void keyValuesAreSavedReadCountedAndDeleted() {
        // theme and lang share namespace s and time 100, while name is in namespace u at time 200.
        keyValues.saveEntries(Arrays.asList(new KeyValue("s", "theme", "dark", 100L),
                new KeyValue("s", "lang", "zh", 100L), new KeyValue("u", "name", "Li", 200L)));
        // getValue matches by key alone, across all namespaces.
        assertEquals("dark", keyValues.getValue("theme"));
        assertEquals("Li", store.getValue("name"));
        Map<String, String> expected = new HashMap<>();
        expected.put("theme", "dark");
        expected.put("lang", "zh");
        assertEquals(expected, keyValues.getNamespaceValues("s", 100L));
        // u has no rows at time 100, so both the namespace and the time must match.
        assertTrue(keyValues.getNamespaceValues("u", 100L).isEmpty());
        assertEquals(3, store.getRecordCount());

        // A delete matches key and namespace together. u/lang finds no row because lang is in s,
        // so only theme goes and the count drops from 3 to 2.
        keyValues.deleteEntries(Arrays.asList(new KeyValue("s", "theme", null, 0L), new KeyValue("u", "lang", null, 0L)));
        assertNull(store.getValue("theme"));
        assertEquals("zh", store.getValue("lang"));
        assertEquals(2, keyValues.getRecordCount());
    }

    @Test
    public void upsertWritesOnlyAChangedValuePerKeyAndNamespace() {
        keyValues.saveEntries(Arrays.asList(new KeyValue("s", "k", "one", 100L), new KeyValue("t", "k", "other", 100L)));
        // Saving the same value with a new time changes nothing. The row keeps ut 100, so a query
        // at 200 finds nothing.
        keyValues.saveEntries(Arrays.asList(new KeyValue("s", "k", "one", 200L)));
        assertEquals("one", keyValues.getNamespaceValues("s", 100L).get("k"));
        assertTrue(keyValues.getNamespaceValues("s", 200L).isEmpty());

        // A changed value is written with its new time 300. The same key in t stays a separate
        // row, which makes 2 rows in all.
        keyValues.saveEntries(Arrays.asList(new KeyValue("s", "k", "two", 300L)));
        assertEquals("two", keyValues.getNamespaceValues("s", 300L).get("k"));
        assertEquals("other", keyValues.getNamespaceValues("t", 100L).get("k"));
        assertEquals(2, keyValues.getRecordCount());
    }

    @Test
    public void incrementedKeysComeBackMostUsedFirst() {
        keyValues.saveEntries(Arrays.asList(new KeyValue("s", "a", "1", 1L), new KeyValue("s", "b", "2", 1L),
                new KeyValue("s", "unused", "3", 1L)));
        Map<String, Integer> uses = new HashMap<>();
        uses.put("a", 2);
        uses.put("b", 5);
        uses.put("missing", 9);
        // Counts add up: a gets 2 + 4 = 6 and b gets 5, so a leads. "unused" stays at 0 and is
        // left out, and "missing" has no row to count.
        keyValues.incrementCounts(uses);
        keyValues.incrementCounts(Collections.singletonMap("a", 4));
        List<KeyValue.KeyValueEntry> top = keyValues.getTopEntries();
        assertEquals(2, top.size());
        assertEquals("a", top.get(0).key);
        assertEquals("1", KeyValue.Companion.decode(top.get(0).value));
        assertEquals("b", top.get(1).key);
    }

    @Test
    public void filesAreUpsertedByName() {
        // logo.png is saved twice but stays one row, kept in the order of first insert. The null
        // record adds nothing.
        store.saveFile(new FileRecord("logo.png"));
        files.saveFile(null);
        files.saveFiles(Arrays.asList(new FileRecord("intro.mp4"), new FileRecord("logo.png")));
        assertEquals(Arrays.asList("logo.png", "intro.mp4"), names(files.getAllFiles()));
    }

    @Test
    public void markFilesDoneTakesThemOutOfPending() {
        files.saveFiles(Arrays.asList(new FileRecord("a.png"), new FileRecord("b.png"), new FileRecord("c.png")));
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), names(files.getPendingFiles()));
        // An empty list and a name with no row both leave all three files pending.
        store.markFilesDone(new ArrayList<FileRecord>());
        store.markFilesDone(new ArrayList<>(Arrays.asList(new FileRecord("none.png"))));
        assertEquals(3, files.getPendingFiles().size());

        // Marking a.png and c.png done takes them out of pending but keeps their rows: 3 files
        // remain, 1 of them pending.
        store.markFilesDone(new ArrayList<>(Arrays.asList(new FileRecord("a.png"), new FileRecord("c.png"))));
        assertEquals(Arrays.asList("b.png"), names(files.getPendingFiles()));
        assertEquals(3, files.getAllFiles().size());
    }

    @Test
    public void incrementedFilesComeBackMostUsedFirst() {
        files.saveFiles(Arrays.asList(new FileRecord("a"), new FileRecord("b"), new FileRecord("unused")));
        Map<String, Integer> uses = new HashMap<>();
        uses.put("a", 1);
        uses.put("b", 3);
        uses.put("missing", 7);
        // a reaches 1 + 4 = 5 and b has 3, so a comes first. "unused" (count 0) and "missing" are
        // absent.
        files.incrementFileCounts(uses);
        files.incrementFileCounts(Collections.singletonMap("a", 4));
        assertEquals(Arrays.asList("a", "b"), files.getTopFileNames());
    }

    @Test
    public void replaceAllKeepsOnlyTheNewRecords() {
        RecordDao records = new RecordDao(store.helper.getDatabase());
        records.replaceAll(Arrays.asList(record("old.app", 1)));
        AppRecord app = record("com.example.game", 12);
        app.downloadSize = 4096L;
        app.timestamp = 1700000000000L;
        app.actionIntent = "open";
        // The second replaceAll removes old.app. get(0) is the first record passed in, and its
        // long fields check that values beyond int range read back intact.
        records.replaceAll(Arrays.asList(app, record("other.app", 3)));
        List<AppRecord> all = store.getAllRecords();
        assertEquals(2, all.size());
        assertEquals(2, records.getAll().size());
        AppRecord read = all.get(0);
        assertEquals("com.example.game", read.packageName);
        assertEquals(12, read.versionCode);
        assertEquals(4096L, read.downloadSize);
        assertEquals(1700000000000L, read.timestamp);
        assertEquals("open", read.actionIntent);
    }

    /**
     * Sets only the package name and version code; every other field stays null or 0.
     */
    private static AppRecord record(String packageName, int versionCode) {
        AppRecord record = new AppRecord();
        record.packageName = packageName;
        record.versionCode = versionCode;
        return record;
    }

    private static List<String> names(List<FileRecord> records) {
        ArrayList<String> names = new ArrayList<>();
        for (FileRecord record : records) {
            names.add(record.fileName);
        }
        return names;
    }

    /**
     * Matches the three names only and sorts them, so the result is a, aa, f whatever order the
     * tables were created in.
     */
    private static List<String> tableNames(SQLiteDatabase db) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('a', 'f', 'aa') ORDER BY name", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }
}
