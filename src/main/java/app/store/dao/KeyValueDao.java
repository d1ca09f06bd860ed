/*
 * Stores string values as blobs in table a. Each row is identified by k plus m_n, where m_n holds
 * the namespace after KeyCodec encoding and KeyValue decodes v on read. getValue and
 * incrementCounts match on k alone, while queryValue, saveEntries and deleteEntries match both
 * columns. Writes lock on KeyValueDao.class and run each batch in one transaction that commits
 * only if no exception escapes.
 */
package app.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ms.model.KeyCodec;
import ms.model.KeyValue;

/**
 * 键值对
 */
public final class KeyValueDao extends BaseDao {

    public static final Companion COMPANION = new Companion((byte) 0);

    public KeyValueDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns the decoded v of the row matching both the key and the encoded namespace. It gives
     * null when there is no row, when the value decodes to null, or when the query or decode
     * throws; saveEntries treats all of these as not stored.
     */
    private String queryValue(String namespace, String key) {
        Cursor cursor = null;
        try {
            String[] selectionArgs = {key, KeyCodec.Companion.encode(namespace)};
            cursor = database.query("a", new String[]{"v"}, "k=? AND m_n=?", selectionArgs, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                closeCursor(cursor);
                return null;
            }
            String value = KeyValue.Companion.decode(cursor.getBlob(0));
            closeCursor(cursor);
            return value;
        } catch (Exception ignored) {
            closeCursor(cursor);
            return null;
        } catch (Throwable e) {
            closeCursor(cursor);
            throw e;
        }
    }

    /**
     * Matches k only, so when a key exists under several namespaces the value comes from whichever
     * row the query returns first.
     */
    public final String getValue(String key) {
        Cursor cursor = null;
        try {
            cursor = database.query("a", new String[]{"v"}, "k=?", new String[]{key}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                closeCursor(cursor);
                return null;
            }
            String value = KeyValue.Companion.decode(cursor.getBlob(0));
            closeCursor(cursor);
            return value;
        } catch (Exception ignored) {
            closeCursor(cursor);
            return null;
        } catch (Throwable e) {
            closeCursor(cursor);
            throw e;
        }
    }

    /**
     * Returns up to 100 rows with v_c above zero, highest first, and leaves the value as an
     * undecoded blob, unlike the other reads.
     */
    public final List<KeyValue.KeyValueEntry> getTopEntries() {
        ArrayList<KeyValue.KeyValueEntry> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("a", new String[]{"k", "v"}, "v_c>0", null, null, null, "v_c DESC", "100");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new KeyValue.KeyValueEntry(cursor.getString(0), cursor.getBlob(1)));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Selects rows whose namespace matches and whose ut equals the timestamp exactly, bound as its
     * decimal string. A key repeated among those rows keeps the last value put into the map.
     */
    public final Map<String, String> getNamespaceValues(String namespace, long timestamp) {
        Cursor cursor = null;
        HashMap<String, String> result = new HashMap<>();
        try {
            String[] selectionArgs = {KeyCodec.Companion.encode(namespace), String.valueOf(timestamp)};
            cursor = database.query("a", new String[]{"k", "v"}, "m_n=? AND ut=?", selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.put(cursor.getString(0), KeyValue.Companion.decode(cursor.getBlob(1)));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Inserts when queryValue finds nothing, updates only when the stored value differs, and skips
     * identical values; TextUtils.equals counts two nulls as equal. A row whose value decodes to
     * null takes the insert path. An empty list does nothing.
     */
    public final void saveEntries(List<KeyValue> entries) {
        if (!entries.isEmpty()) {
            synchronized (KeyValueDao.class) {
                try {
                    database.beginTransaction();
                    Iterator<KeyValue> it = entries.iterator();
                    while (it.hasNext()) {
                        KeyValue entry = it.next();

                        String existingValue = queryValue(entry.namespace, entry.key);
                        if (existingValue == null) {
                            database.insert("a", null, entry.toContentValues());
                        } else if (!TextUtils.equals(entry.value, existingValue)) {
                            String[] selectionArgs = {entry.key, KeyCodec.Companion.encode(entry.namespace)};
                            database.update("a", entry.toContentValues(), "k=? AND m_n=?", selectionArgs);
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
     * Adds each delta to v_c: it reads the first row with key k and writes count plus delta to
     * every row with that key, in any namespace. A stored 4 with delta 3 becomes 7. Keys with no
     * row are skipped. A failing query or update is swallowed by the inner catch and the other
     * keys still commit. A null delta throws earlier, in the outer try, and rolls back the whole
     * batch.
     */
    public final void incrementCounts(Map<String, Integer> map) {
        if (map != null && !map.isEmpty()) {
            synchronized (KeyValueDao.class) {
                try {
                    database.beginTransaction();
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        String key = entry.getKey();
                        int delta = entry.getValue();
                        try {
                            Cursor query = database.query("a", new String[]{"v_c"}, "k=?", new String[]{key}, null, null, null);
                            if (query != null) {
                                try {
                                    if (query.moveToFirst()) {
                                        int count = query.getInt(0);
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("v_c", count + delta);
                                        database.update("a", contentValues, "k=?", new String[]{key});
                                    }
                                    closeCursor(query);
                                } catch (Exception ignored) {
                                    closeCursor(query);
                                } catch (Throwable e) {
                                    closeCursor(query);
                                    throw e;
                                }
                            }
                        } catch (Exception ignored) {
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
     * Counts rows by reading every k, so twelve rows give 12, and an empty table or an error gives
     * zero.
     */
    public final int getRecordCount() {
        Cursor cursor = null;
        try {
            cursor = database.query("a", new String[]{"k"}, null, null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                closeCursor(cursor);
                return 0;
            }
            int count = cursor.getCount();
            closeCursor(cursor);
            return count;
        } catch (Exception ignored) {
            closeCursor(cursor);
            return 0;
        } catch (Throwable e) {
            closeCursor(cursor);
            throw e;
        }
    }

    /**
     * Issues one delete per entry, matched on key and encoded namespace; an entry with no matching
     * row changes nothing.
     */
    public final void deleteEntries(List<KeyValue> list) {
        if (!list.isEmpty()) {
            synchronized (KeyValueDao.class) {
                try {
                    database.beginTransaction();
                    Iterator<KeyValue> it = list.iterator();
                    while (it.hasNext()) {
                        KeyValue next = it.next();
                        String[] selectionArgs = {next.key, KeyCodec.Companion.encode(next.namespace)};
                        database.delete("a", "k=? AND m_n=?", selectionArgs);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ignored) {
                } finally {
                    super.endTransactionSafely();
                }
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
