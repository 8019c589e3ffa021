package lt.alberel.messenger.utils;

import android.util.Log;

import lt.alberel.messenger.AlberelApplication;

/**
 * Every message goes out under one tag, the simple class name of AlberelApplication, so filter
 * logcat by that name.
 */
public abstract class Logger {
    private static final String LogTag = AlberelApplication.class.getSimpleName();

    public static void e(String message) {
        Log.e(LogTag, message);
    }
    public static void e(String message, Throwable throwable) {
        Log.e(LogTag, message, throwable);
    }
    public static void v(String message) {
        Log.v(LogTag, message);
    }
    public static void d(String message) {
        Log.d(LogTag, message);
    }
    public static void i(String message) {
        Log.i(LogTag, message);
    }
    public static void w(String message) {
        Log.w(LogTag, message);
    }
}
