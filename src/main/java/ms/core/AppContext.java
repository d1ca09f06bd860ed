/*
 * Keeps one Context in a static field: getContext returns null until setContext is called, and
 * each call replaces the previous value.
 */
package ms.core;

import android.content.Context;

/**
 * 应用的 Context，由应用启动时设置一次
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static final void setContext(Context appContext) {
        context = appContext;
    }

    public static final Context getContext() {
        return context;
    }
}
