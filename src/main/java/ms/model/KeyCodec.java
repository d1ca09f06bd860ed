/*
 * Maps a namespace to the text stored in column m_n. Every write and every lookup by namespace
 * must go through encode, or the stored rows won't match.
 */
package ms.model;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 命名空间在 m_n 列中的存储形式
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * URL-safe Base64 of the UTF-8 bytes, without padding or line breaks: the same on every
         * write and lookup.
         */
        public static String encode(String namespace) {
            // A null namespace throws NullPointerException here.
            byte[] bytes = namespace.getBytes(Charset.forName("UTF-8"));
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
    }
}
