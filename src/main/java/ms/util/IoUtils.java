/*
 * Closes a Closeable, skipping null and ignoring any Exception that close throws; an Error still
 * propagates.
 */
package ms.util;

import java.io.Closeable;

/**
 * IO 工具
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Null-safe. Swallows what close throws.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
