/*
 * Catches an uncaught exception, writes the session text followed by its stack trace to a
 * timestamped file, then hands the exception on to the handler that was the default when this
 * object was built.
 */
package com.talritec.globexplorer.Utils;

import com.talritec.globexplorer.Constants;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UncaughtExceptionStackTraceWriter implements Thread.UncaughtExceptionHandler {

    private static final String FILE_EXTENSION = "stacktrace";
    private Thread.UncaughtExceptionHandler defaultUEH;

    public UncaughtExceptionStackTraceWriter() {
        // Captured at construction, so creating this object before installing it as the default
        // keeps the previous handler in the chain.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread t, Throwable e) {

        // write log to file
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        final Date now = new Date();
        final String timestamp = sdf.format(now);

        // write : write stack trace to file
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        // The name follows yyyy-MM-dd_HH-mm-ss.stacktrace, using the local time of the crash.
        String exceptionFilename = timestamp.concat(".").concat(FILE_EXTENSION);

        // write the session and stack trace to file
        writeToFile(HelperUtils.getSessionPrettyString().concat(stacktrace), exceptionFilename);
        // Delegated only after the file write returns, so the file is written before the previous
        // handler runs.
        defaultUEH.uncaughtException(t, e);
    }

    private void writeToFile(String stacktrace, String filepath) {
        try {
            // DEBUG_PATH is joined to the name with no separator added; any write error is printed
            // and swallowed so delegation still happens.
            BufferedWriter bos = new BufferedWriter(new FileWriter(Constants.DEBUG_PATH.concat(filepath)));
            bos.write(stacktrace);
            bos.flush();
            bos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
