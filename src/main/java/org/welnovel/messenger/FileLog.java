/*
 * Builds one text line per call from an optional tag, message and throwable, and prints it to
 * logcat at the call's priority. When file logging is on, the first call lazily opens a
 * timestamp-named file and a single daemon thread. Each line is then stamped with the caller's
 * time and a level letter, and appended and flushed on that thread, so lines keep the order they
 * were queued in. Once opening fails, file logging stays off for the process while logcat output
 * continues. The many public logging methods differ only in priority and tag form, and all end in
 * write.
 */
package org.welnovel.messenger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's log. Every call goes to logcat under the tag "tmessages"; while BuildVars2.LOGS_ENABLED is on it is
 * also appended, from a single background queue, to a file under the app's files dir (logs/), which
 * getLogFile()/getLogsDir() hand to the screens that send logs. The many method names the files use are levels:
 * d/debug/log/logMessage debug, i info, w/warn/warning warnings, e/error/logError/logException/errorWithCause errors.
 */
public class FileLog {

    /**
     * Logcat tag for every line, also written into each file line.
     */
    public static final String TAG = "tmessages";

    /**
     * File name pattern, to the second; used only inside the synchronized ensureWriter, since
     * SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
    /**
     * Per-line timestamp; used only on the queue thread and under the FileLog.class lock.
     */
    private static final SimpleDateFormat lineFormat = new SimpleDateFormat("dd/MM HH:mm:ss.SSS", Locale.US);
    /**
     * Created by ensureWriter under the lock but read by write without it, hence volatile.
     */
    private static volatile ExecutorService logQueue;
    private static OutputStreamWriter streamWriter;
    /**
     * Null until the first line is written with file logging on, so getLogFile returns null before
     * then or when opening failed.
     */
    private static File currentFile;
    /**
     * Set on any failure to open; ensureWriter then never retries for the life of the process.
     */
    private static boolean initFailed;

    public static File getLogsDir() {
        try {
            File dir = new File(ApplicationLoader.getFilesDirFixed(), "logs");
            // The result of mkdirs is ignored: an existing directory and a failed creation both
            // return the File; only an exception returns null.
            dir.mkdirs();
            return dir;
        } catch (Throwable e) {
            return null;
        }
    }

    public static File getLogFile() {
        return currentFile;
    }

    private static synchronized void ensureWriter() {
        // Static synchronized, so this holds FileLog.class, the same lock the queue thread writes
        // under; the writer is opened at most once.
        if (streamWriter != null || initFailed) {
            return;
        }
        try {
            File dir = getLogsDir();
            if (dir == null) {
                initFailed = true;
                return;
            }
            currentFile = new File(dir, dateFormat.format(new Date()) + ".txt");
            // Opened in append mode, so a file with the same second-resolution name gets lines
            // added rather than being truncated.
            streamWriter = new OutputStreamWriter(new FileOutputStream(currentFile, true), StandardCharsets.UTF_8);
            // A single thread keeps lines in submission order; as a daemon it doesn't keep the
            // process alive.
            logQueue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "logQueue");
                thread.setDaemon(true);
                return thread;
            });
        } catch (Throwable e) {
            initFailed = true;
        }
    }

    private static void write(int priority, String tag, String message, Throwable e) {
        StringBuilder text = new StringBuilder();
        if (tag != null) {
            text.append(tag).append(": ");
        }
        if (message != null) {
            text.append(message);
        }
        if (e != null) {
            // A newline goes before the stack trace only when text precedes it: tag "account1", no
            // message and an exception give "account1: " with the trace starting on the next line.
            if (message != null || tag != null) {
                text.append('\n');
            }
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            text.append(sw);
        }
        final String line = text.toString();
        // Logcat gets the line whether or not file logging is enabled.
        Log.println(priority, TAG, line);
        if (!BuildVars2.LOGS_ENABLED) {
            return;
        }
        ensureWriter();
        // Covers ensureWriter having failed on this call or an earlier one.
        if (streamWriter == null || logQueue == null) {
            return;
        }
        // ERROR and above, ASSERT included, map to E; VERBOSE falls through to D along with DEBUG.
        final String level = priority >= Log.ERROR ? "E" : priority == Log.WARN ? "W" : priority == Log.INFO ? "I" : "D";
        // Taken on the calling thread, so the stamp shows when the call happened rather than when
        // the queue reached it; a file line reads "dd/MM HH:mm:ss.SSS E/tmessages: text".
        final long time = System.currentTimeMillis();
        logQueue.execute(() -> {
            try {
                synchronized (FileLog.class) {
                    streamWriter.write(lineFormat.format(new Date(time)) + " " + level + "/" + TAG + ": " + line + "\n");
                    // Flushed per line so the file holds everything written so far if the process
                    // dies; write errors are dropped without a trace.
                    streamWriter.flush();
                }
            } catch (Throwable ignore) {
            }
        });
    }

    public static void d(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void d(Throwable e) {
        write(Log.DEBUG, null, null, e);
    }

    public static void d(String message, Throwable e) {
        write(Log.DEBUG, null, message, e);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void d(int account, String message) {
        // The int overloads tag with the account number: account 2 and "hi" become "account2: hi".
        write(Log.DEBUG, "account" + account, message, null);
    }

    public static void debug(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void debug(Throwable e) {
        write(Log.DEBUG, null, null, e);
    }

    public static void debug(String message, Throwable e) {
        write(Log.DEBUG, null, message, e);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(int account, String message) {
        write(Log.DEBUG, "account" + account, message, null);
    }

    public static void log(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void log(Throwable e) {
        write(Log.DEBUG, null, null, e);
    }

    public static void log(String message, Throwable e) {
        write(Log.DEBUG, null, message, e);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void log(int account, String message) {
        write(Log.DEBUG, "account" + account, message, null);
    }

    /** Writes one tagged line to the app's log, built in the caller's StringBuilder. */
    public static void log(StringBuilder builder, String tag, String message) {
        // Appends to the caller's builder with no separator, so tag "Net" and message "ok" log
        // "Netok", and reusing one builder repeats its earlier text in the next line.
        builder.append(tag).append(message);
        FileLog.d(builder.toString());
    }

    public static void logMessage(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void logMessage(Throwable e) {
        write(Log.DEBUG, null, null, e);
    }

    public static void logMessage(String message, Throwable e) {
        write(Log.DEBUG, null, message, e);
    }

    public static void logMessage(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void logMessage(int account, String message) {
        write(Log.DEBUG, "account" + account, message, null);
    }

    public static void i(String message) {
        write(Log.INFO, null, message, null);
    }

    public static void i(Throwable e) {
        write(Log.INFO, null, null, e);
    }

    public static void i(String message, Throwable e) {
        write(Log.INFO, null, message, e);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void i(int account, String message) {
        write(Log.INFO, "account" + account, message, null);
    }

    public static void w(String message) {
        write(Log.WARN, null, message, null);
    }

    public static void w(Throwable e) {
        write(Log.WARN, null, null, e);
    }

    public static void w(String message, Throwable e) {
        write(Log.WARN, null, message, e);
    }

    public static void w(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void w(int account, String message) {
        write(Log.WARN, "account" + account, message, null);
    }

    public static void warn(String message) {
        write(Log.WARN, null, message, null);
    }

    public static void warn(Throwable e) {
        write(Log.WARN, null, null, e);
    }

    public static void warn(String message, Throwable e) {
        write(Log.WARN, null, message, e);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warn(int account, String message) {
        write(Log.WARN, "account" + account, message, null);
    }

    public static void warning(String message) {
        write(Log.WARN, null, message, null);
    }

    public static void warning(Throwable e) {
        write(Log.WARN, null, null, e);
    }

    public static void warning(String message, Throwable e) {
        write(Log.WARN, null, message, e);
    }

    public static void warning(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warning(int account, String message) {
        write(Log.WARN, "account" + account, message, null);
    }

    public static void e(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void e(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void e(String message, Throwable e) {
        write(Log.ERROR, null, message, e);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void e(int account, String message) {
        write(Log.ERROR, "account" + account, message, null);
    }

    public static void error(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void error(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void error(String message, Throwable e) {
        write(Log.ERROR, null, message, e);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(int account, String message) {
        write(Log.ERROR, "account" + account, message, null);
    }

    public static void logError(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void logError(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void logError(String message, Throwable e) {
        write(Log.ERROR, null, message, e);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(int account, String message) {
        write(Log.ERROR, "account" + account, message, null);
    }

    public static void logException(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void logException(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void logException(String message, Throwable e) {
        write(Log.ERROR, null, message, e);
    }

    public static void logException(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logException(int account, String message) {
        write(Log.ERROR, "account" + account, message, null);
    }

    public static void errorWithCause(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void errorWithCause(Throwable e) {
        write(Log.ERROR, null, null, e);
    }

    public static void errorWithCause(String message, Throwable e) {
        write(Log.ERROR, null, message, e);
    }

    public static void errorWithCause(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void errorWithCause(int account, String message) {
        write(Log.ERROR, "account" + account, message, null);
    }

    /**
     * Account plus throwable: the line is "accountN: " followed by the stack trace on the next
     * line.
     */
    public static void d(int account, Throwable e) {
        write(Log.DEBUG, "account" + account, null, e);
    }

    public static void debug(int account, Throwable e) {
        write(Log.DEBUG, "account" + account, null, e);
    }

    public static void log(int account, Throwable e) {
        write(Log.DEBUG, "account" + account, null, e);
    }

    public static void logMessage(int account, Throwable e) {
        write(Log.DEBUG, "account" + account, null, e);
    }

    /**
     * Same account tag and trace layout, at info level.
     */
    public static void i(int account, Throwable e) {
        write(Log.INFO, "account" + account, null, e);
    }

    /**
     * Same layout at warning level; warn and warning below are identical to it.
     */
    public static void w(int account, Throwable e) {
        write(Log.WARN, "account" + account, null, e);
    }

    public static void warn(int account, Throwable e) {
        write(Log.WARN, "account" + account, null, e);
    }

    public static void warning(int account, Throwable e) {
        write(Log.WARN, "account" + account, null, e);
    }

    /**
     * Same layout at error level, as are the remaining account overloads.
     */
    public static void e(int account, Throwable e) {
        write(Log.ERROR, "account" + account, null, e);
    }

    public static void error(int account, Throwable e) {
        write(Log.ERROR, "account" + account, null, e);
    }

    public static void logError(int account, Throwable e) {
        write(Log.ERROR, "account" + account, null, e);
    }

    public static void logException(int account, Throwable e) {
        write(Log.ERROR, "account" + account, null, e);
    }

    /**
     * Identical to e(int, Throwable); any causes appear only because printStackTrace prints its
     * "Caused by" sections.
     */
    public static void errorWithCause(int account, Throwable e) {
        write(Log.ERROR, "account" + account, null, e);
    }
}
