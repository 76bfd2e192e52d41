/*
 * Routes leveled log messages to android.util.Log and, once initialised, appends them as formatted
 * lines to a size-rotated file in the app's private files directory. The public level methods
 * filter against the fixed LOG_LEVEL and hand off to println or printlnFormat. Those two pass each
 * message to both logToConsole and logToFile. init must run first: it sets LOG_DIR and LOG_FILE
 * and decides whether file output is on, and until then logToFile stays false, so only console
 * output happens. Rotation renames a full file to a timestamped name and prunes the directory to
 * its newest files.
 */
package com.cyletec.sensing.helpers;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Logging helper that writes to android.util.Log and to a rotating log file.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.MoreThanOneLogger"})
public class LogUtil {
    private static final String TAG = "LogUtil";
    // Counts every file in LOG_DIR, including rotated ones. The live logfile is recreated only
    // after pruning, so after a rotation up to five timestamped files remain, plus the new
    // logfile.
    private static final int MAX_FILES_TO_KEEP = 5;
    // Minimum level that is passed on; with DEBUG here, verbose calls produce no output anywhere.
    private static final int LOG_LEVEL = Log.DEBUG;
    // 1024 * 1024 * 2 = 2,097,152 bytes, used both as the rotation threshold and as the free space
    // init requires.
    private static final long MAX_LOG_SIZE = 1024 * 1024 * 2; // 2 MB

    // Stays false until init finds enough free space, which keeps logToFile from touching LOG_FILE
    // while it is still null.
    private static boolean logToFile = false;
    private static boolean logToConsole = true;
    private static File LOG_FILE;
    private static File LOG_DIR;

    /** Remove old log files, sorts by modification time. */
    private static void clearOutOldFiles(final File folder, int filesToKeep) {
        // listFiles returns null if the folder can't be listed, and then nothing is deleted.
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null && listOfFiles.length > filesToKeep) {
            // Sorts oldest first, so the loop deletes from the front; for example, 7 files with
            // filesToKeep 5 deletes the 2 oldest by modification time.
            Arrays.sort(listOfFiles, (f1, f2) -> Long.valueOf(f1.lastModified())
                                                     .compareTo(f2.lastModified()));
            for (int i = 0; i < listOfFiles.length - filesToKeep; i++) {
                if (listOfFiles[i].delete()) {
                    Log.d(TAG, "Cleaned out old log file: " + listOfFiles[i].getName());
                } else {
                    // A failed delete is only logged, and the loop goes on to the next file.
                    Log.wtf(TAG, "Failed to delete logfile");
                }
            }
        }
    }

    public static void debug(final String tag, final String msg, final Object... args) {
        if (LOG_LEVEL <= Log.DEBUG) {
            printlnFormat(Log.DEBUG, tag, msg, args);
        }
    }

    public static void error(final String tag, final String msg) {
        if (LOG_LEVEL <= Log.ERROR) {
            println(Log.ERROR, tag, msg, null);
        }
    }

    public static void error(final String tag, final String msg, final Throwable tr){
        if (LOG_LEVEL <= Log.ERROR) {
           println(Log.ERROR, tag, msg, tr);
        }
    }

   /** Get the absolute filepath of the apps private logfile */
   public static String getLogFileAbsolutePath() {
       // Only init sets LOG_FILE, so calling this before init fails.
       if (LOG_FILE == null) {
           throw new IllegalStateException("Not initialized, log file path not set");
       }
       return LOG_FILE.getAbsolutePath();
   }

    /**
     * Initialize logger, sets the folder for log files and calculates available storage. Must be called
     * before calling any logging method.
     * @param context Application context
     */
    public static void init(final Context context) {
        LOG_DIR = new File(context.getFilesDir(), "logs");
        LOG_FILE = new File(LOG_DIR, "logfile.txt");
        LOG_DIR.mkdirs();
        final long freeStorage = LOG_DIR.getFreeSpace();
        // Free space must strictly exceed 2,097,152 bytes. The decision is made once here and is
        // not rechecked on later writes.
        logToFile = (freeStorage > MAX_LOG_SIZE);
        if (!logToFile) {
            Log.e(TAG, "Not enough storage available to write logs to disk, free up space on device");
        }
    }

    public static void info(final String tag, final String msg, final Object... args) {
        if (LOG_LEVEL <= Log.INFO) {
            printlnFormat(Log.INFO, tag, msg, args);
        }
    }

    /** Set to false to override logging to android.util.Log's default locations */
    public static void setConsoleLoggingEnabled(boolean enable) {
        logToConsole = enable;
    }

    // Gives the single-letter level prefix used in the file lines; any value outside the six Log
    // constants maps to "U".
    private static String logLevelString(final int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "U";
        }
    }

    // Toggled by setConsoleLoggingEnabled; file output is not affected by it.
    private static void logToConsole(final int logLevel, final String tag, final String msg) {
        if (logToConsole) {
            Log.println(logLevel, tag, msg);
        }
    }

    /**
     * Writes log message to file, using the log line format known from android.util.Log.
     * @param logLevel The integer log level
     * @param tag Category of the log line
     * @param msg The message
     */
    private static void logToFile(final int logLevel, final String tag, final String msg) {
        if (!logToFile) {
            return;
        }
        // VERBOSE lines never reach the file, even if LOG_LEVEL were lowered.
        if (logLevel < Log.DEBUG) {
            return;
        }

        // See if the log should be rotated
        try {
            if (LOG_FILE.exists()) {
                // Rotates once the file has reached 2,097,152 bytes, and the line being logged
                // then goes into the fresh file.
                if (MAX_LOG_SIZE <= LOG_FILE.length()) {
                    final Calendar cal = Calendar.getInstance();
                    final DateFormat sdf =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
                    final String newFilename = sdf.format(cal.getTime()) + ".txt";
                    final File fileToRotate = new File(LOG_DIR, newFilename);
                    if (!LOG_FILE.renameTo(fileToRotate)) {
                        Log.wtf(TAG, "Failed to rename file to: " + fileToRotate.getAbsolutePath());
                    } else {
                        Log.i(TAG, "Logfile rotation");
                        // Pruning runs before the new logfile exists, so the file just rotated
                        // counts toward the five kept.
                        clearOutOldFiles(LOG_DIR, MAX_FILES_TO_KEEP);
                        // Create new file after cleanup
                        if (!LOG_FILE.createNewFile()) {
                            Log.wtf(TAG, "Failed to create logfile");
                        } else {
                            Log.i(TAG, "Logfile created");
                        }
                    }
                }
            } else {
                // Reached on the first write after init, or after the file has been removed.
                if (!LOG_FILE.createNewFile()) {
                    Log.wtf(TAG, "Failed to create logfile");
                } else {
                    Log.i(TAG, "Logfile created");
                }
            }
        } catch (IOException e) {
            // A creation error does not stop the write below, because FileOutputStream in append
            // mode creates the file if it is missing.
            Log.e(TAG, "Failed to create log file", e);
        }

        try {
            // A new appending writer is opened and closed for each line, so every line is flushed
            // before the method returns.
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(LOG_FILE, true),
                            Charset.forName("utf-8"))
            );

            // timestamp, then PID-TID, then level/tag: message
            bufferedWriter.append(DateHelper.formatIso8601DateTime(System.currentTimeMillis()));
            // Produces, for example, "<timestamp> [1234-5678] D/MyTag: started", with the process
            // id and thread id joined by a dash.
            bufferedWriter.append(" [").append(Integer.toString(Process.myPid()))
                    .append("-").append(Integer.toString(Process.myTid()))
                    .append("] ").append(logLevelString(logLevel))
                    .append("/").append(tag).append(": ")
                    .append(msg);
            bufferedWriter.newLine();
            bufferedWriter.close();
        } catch (IOException ex) {
            Log.e(TAG, "Failed to write to log file", ex);
        }

    }

    // Public entry that skips formatting. logLevel may be any int, and values outside the Log
    // constants print as "U" in the file.
    public static void println(final int logLevel, final String tag, final String msg, final Throwable tr) {
        // The throwable's stack trace, if any, is appended to msg and written to both sinks.
        if (LOG_LEVEL <= logLevel) {
            // A stack trace spans several lines, and only the first line of the entry carries the
            // timestamp and level prefix in the file.
            final String fullMsg = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
            logToConsole(logLevel, tag, fullMsg);
            logToFile(logLevel, tag, fullMsg);
        }
    }

    private static void printlnFormat(final int logLevel, final String tag, final String msg, final Object... args) {

        if (LOG_LEVEL <= logLevel) {
            final String msgString;

            // With no arguments the message is used verbatim, so a literal '%' in it cannot make
            // String.format throw.
            if (args.length == 0) {
                msgString = msg;
            } else {
                // Specifiers that don't match args throw an IllegalFormatException here, and
                // nothing is logged.
                msgString = String.format(msg, args);
            }
            logToConsole(logLevel, tag, msgString);
            logToFile(logLevel, tag, msgString);
        }
    }

    public static void verbose(final String tag, final String msg, final Object... args) {
        if (LOG_LEVEL <= Log.VERBOSE) {
            printlnFormat(Log.VERBOSE, tag, msg, args);
        }
    }

    public static void warn(final String tag, final String msg, final Object... args) {
        if (LOG_LEVEL <= Log.WARN) {
            printlnFormat(Log.WARN, tag, msg, args);
        }
    }

    public static void warn(final String tag, final String msg, final Throwable tr) {
        if (LOG_LEVEL <= Log.WARN) {
            println(Log.WARN, tag, msg, tr);
        }
    }
}
