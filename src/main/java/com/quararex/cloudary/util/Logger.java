package com.quararex.cloudary.util;

import android.os.Environment;
import android.util.Log;

import com.quararex.cloudary.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Debug and info lines go out only while enabled (debug builds); errors always.
 * writeLog and reportCrash also append to a file under the app folder.
 */
public final class Logger {

    public static boolean enabled = AppConfig.DEBUG;

    private static final Logger instance = new Logger();

    private static final String LOG_FILE = "cloudary.log";

    private static final String CRASH_FILE = "crash.log";

    public static Logger getInstance() {
        return instance;
    }

    public static void debug(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (msg != null) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void debugException(String tag, Throwable e) {
        if (enabled) {
            Log.d(tag, "exception", e);
        }
    }

    public static void errorException(String tag, Throwable e) {
        Log.e(tag, "exception", e);
    }

    /**
     * Logs an uncaught exception and keeps its stack trace in the crash file.
     */
    public void reportCrash(String tag, Throwable e) {
        Log.e(tag, "uncaught exception", e);
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        appendToFile(CRASH_FILE, timeStamp() + " " + tag + "\n" + trace);
    }

    /**
     * One line of request timing: start time, url, bytes received and the time it took.
     */
    public String buildStatsString(long time, String url, int length, long begin, long end) {
        return timeStamp(time) + " " + url + " len=" + length + " cost=" + (end - begin) + "ms";
    }

    /**
     * Appends msg to the log file when level is at least the debug level of this build
     * (android.util.Log levels: 2 verbose .. 6 error).
     */
    public void writeLog(String msg, int level) {
        if (!enabled && level < Log.WARN) {
            return;
        }
        appendToFile(LOG_FILE, timeStamp() + " " + msg);
    }

    private static String timeStamp() {
        return timeStamp(System.currentTimeMillis());
    }

    private static String timeStamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    private static synchronized void appendToFile(String name, String text) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        FileWriter writer = null;
        try {
            File dir = new File(PathUtil.getAppDir("log"));
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            writer = new FileWriter(new File(dir, name), true);
            writer.write(text);
            writer.write("\n");
        } catch (Exception e) {
            Log.e("Logger", "write failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
