/*
 * Carries one key/value pair of table a together with its namespace and batch time, and turns it
 * into a row. The value is stored as UTF-8 bytes and the namespace through KeyCodec. KeyValueEntry
 * pairs a key with its raw stored blob, and Companion.decode turns such a blob back into text.
 */
package ms.model;

import android.content.ContentValues;

import java.nio.charset.Charset;

/**
 * 键值对：表 a 的一行
 */
public final class KeyValue {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public final String namespace;
    public final String key;
    public final String value;
    /**
     * Written to ut; getNamespaceValues finds the batch saved with this time.
     */
    public final long updateTime;

    public KeyValue(String namespace, String key, String value, long updateTime) {
        this.namespace = namespace;
        this.key = key;
        this.value = value;
        this.updateTime = updateTime;
    }

    /**
     * Leaves v_c out, so an update keeps the stored count.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("k", key);
        // A null value is stored as SQL NULL, not as an empty blob, so decode gives null back for
        // it.
        contentValues.put("v", value == null ? null : value.getBytes(UTF_8));
        contentValues.put("m_n", KeyCodec.Companion.encode(namespace));
        contentValues.put("ut", updateTime);
        return contentValues;
    }

    /**
     * 键与原始值，用于使用次数排行
     */
    public static final class KeyValueEntry {
        public final String key;
        /**
         * These are the raw bytes from column v. Pass them through Companion.decode to get the
         * string.
         */
        public final byte[] value;

        public KeyValueEntry(String key, byte[] value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Turns the blob that toContentValues writes back into its string; null stays null.
         */
        public static String decode(byte[] blob) {
            return blob == null ? null : new String(blob, UTF_8);
        }
    }
}
