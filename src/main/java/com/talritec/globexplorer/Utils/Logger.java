package com.talritec.globexplorer.Utils;

import android.os.Environment;
import android.util.Log;

import com.talritec.globexplorer.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger class to print messages
 * into application file and to Android system out.
 * Singleton class
 * <p/>
 * <p>The main purpose of this class is debug purposes</p>
 */
public class Logger {
    public static final String TAG = "GlobeXplorer";

    /**
     * Bit flags, so a set of levels can be tested with a single AND.
     */
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 8;
    public static final int LEVEL_ERROR = 16;

    private static final int consoleLogLevels = LEVEL_VERBOSE | LEVEL_DEBUG | LEVEL_INFO | LEVEL_WARN | LEVEL_ERROR;
    /**
     * VERBOSE and DEBUG reach only the console and are never written to the file.
     */
    private static final int fileLogLevels = LEVEL_INFO | LEVEL_WARN | LEVEL_ERROR;

    public static Logger singleton;
    private static File logFile;
    private static String label;
    private static String filename;
    /**
     * Taken when the class loads, so the file name records class-load time rather than the first
     * message.
     */
    private static Date now = new Date();
    private static SimpleDateFormat fileFormater = null;
    private static SimpleDateFormat timestampFormater = null;
    private static BufferedWriter buf = null;

    private static final String VERBOSE = "VERBOSE: ";
    private static final String DEBUG = "DEBUG  : ";
    private static final String INFO = "INFO   : ";
    private static final String WARN = "WARN   : ";
    private static final String ERROR = "ERROR  : ";

    public Logger() {
        fileFormater = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        timestampFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One file per session, named from the time the class loaded. The first message can come
        // before the splash screen makes the app's folders, so the logs folder is made here.
        filename = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/logs/" + fileFormater.format(now) + ".txt";
        logFile = new File(filename);
        logFile.getParentFile().mkdirs();
        if (!logFile.exists()) {
            try {
                // If the folder is missing this fails. The writer below then fails too, buf stays
                // null and only console logging happens.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opens the file in append mode, so a file name reused within the same second keeps
            // its earlier lines.
            buf = new BufferedWriter(new FileWriter(logFile, true));
            try {
                // Writes one session header line before any message.
                buf.append(HelperUtils.getSessionPrettyString());
                buf.newLine();
                buf.flush();
            } catch (IOException e) {
                e.printStackTrace();

            }
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private static void fileLog(int level, String msg) {
        // Created on the first message of any level, so even a VERBOSE message creates the log
        // file.
        if (singleton == null) {
            singleton = new Logger();
        }

        // Only levels in fileLogLevels get a label and a line in the file.
        if ((level & fileLogLevels) > 0) {
            switch (level) {
                case LEVEL_VERBOSE:
                    label = VERBOSE;
                    break;
                case LEVEL_DEBUG:
                    label = DEBUG;
                    break;
                case LEVEL_INFO:
                    label = INFO;
                    break;
                case LEVEL_WARN:
                    label = WARN;
                    break;
                case LEVEL_ERROR:
                    label = ERROR;
                    break;
            }

            Date current = new Date();
            // A failed open leaves buf null. File output is then skipped silently while console
            // output continues.
            if (buf != null) {
                try {
                    buf.append(timestampFormater.format(current) + " - " + label + msg);
                    buf.newLine();
                    // Flushed after every line so the file is complete even if the process dies.
                    buf.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Send a LEVEL_VERBOSE log message.
     *
     * @param msg the message to log.
     */
    public static void verbose(String msg) {
        // Replaces null with the text "null" for both the file and the console.
        if (msg == null) {
            msg = "null";
        }
        fileLog(LEVEL_VERBOSE, msg);
        Log.v(TAG, msg);
    }

    /**
     * Send a LEVEL_DEBUG log message.
     *
     * @param msg the message to log.
     */
    public static void debug(String msg) {
        if (msg == null) {
            msg = "null";
        }
        fileLog(LEVEL_DEBUG, msg);
        Log.d(TAG, msg);
    }

    /**
     * Send a LEVEL_INFO log message.
     *
     * @param msg the message to log.
     */
    public static void info(String msg) {
        if (msg == null) {
            msg = "null";
        }
        fileLog(LEVEL_INFO, msg);
        Log.i(TAG, msg);
    }

    /**
     * Send a LEVEL_WARN log message.
     *
     * @param msg the message to log.
     */
    public static void warn(String msg) {
        if (msg == null) {
            msg = "null";
        }

        fileLog(LEVEL_WARN, msg);
        Log.w(TAG, msg);
    }

    /**
     * Send a LEVEL_ERROR log message.
     *
     * @param msg the message to log.
     */
    public static void error(String msg) {
        if (msg == null) {
            msg = "null";
        }
        fileLog(LEVEL_ERROR, msg);
        Log.e(TAG, msg);
    }

    /**
     * Send a LEVEL_DEBUG log message.
     *
     * @param msg the message to log.
     */
    public static void log(String msg){
        debug(msg);
    }
}
