/*
 * Buffers timestamped NMEA sentences in memory while recording is on, and on stop writes them to a
 * text file on external storage from a background task. Every instance method reads and replaces
 * the shared static instance rather than its own fields, so a reference obtained earlier from
 * getSingleInstance still acts on the current buffer. The intended order is startRecording, then
 * any number of addLogRaw calls, then stopRecording. stopRecording snapshots the buffer, starts
 * WriteLogToSDCardAsync and resets to a stopped, empty instance. The write result comes back on
 * the UI thread as an alert dialog built with the Context passed to stopRecording.
 */
package com.talritec.globexplorer.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NmeaLogger {
    private static final String TAG = NmeaLogger.class.getSimpleName();
    /**
     * Current shared instance; startRecording and stopRecording swap in a fresh one each time they
     * run.
     */
    private static NmeaLogger mNmeaLogger = null;
    private List<String> nmeaLogs;
    /**
     * Starts stopped, so addLogRaw drops sentences until startRecording runs.
     */
    private int state = STATE_STOPPED;
    private static final int STATE_STOPPED = 1,
            STATE_RECORD = 0;

    /**
     * Creates the shared instance only on the first call; later calls return whichever instance
     * start or stop last put in place.
     */
    public static NmeaLogger getSingleInstance() {
        if (mNmeaLogger == null) {
            mNmeaLogger = new NmeaLogger();
            mNmeaLogger.nmeaLogs = new ArrayList<>();
            mNmeaLogger.state = STATE_STOPPED;
        }
        return mNmeaLogger;
    }


    public boolean isRecording() {
        // Reads the shared instance's state, not this object's.
        return mNmeaLogger.state == STATE_RECORD;
    }

    public void startRecording() {
        // Any lines still buffered are dropped here without being written.
        mNmeaLogger = new NmeaLogger();
        mNmeaLogger.nmeaLogs = new ArrayList<>();
        mNmeaLogger.state = STATE_RECORD;
    }

    public void stopRecording(final Context context) {
        // Runs whether or not recording was on; with an empty buffer the task still writes an
        // empty file.
        if (mNmeaLogger.nmeaLogs != null) {
            // copy nmea raw logs to save
            final List<String> logs = new ArrayList<>(mNmeaLogger.nmeaLogs);

            // get file and write to sdcard
            File baseFolder = ContextCompat.getExternalFilesDirs(context, null)[0];
            File nmeaLogsDir = new File(baseFolder, "nmea");
            // Returns false when the folder already exists, so the logged value is not an error by
            // itself.
            boolean mkdirsSuccess = nmeaLogsDir.mkdirs();
            Logger.info("nmea logs dir mkdirs = " + mkdirsSuccess);

            // save log to sdcard
            WriteLogToSDCardAsync writeLogToSDCardAsync = new WriteLogToSDCardAsync(logs, nmeaLogsDir, new OnWriteCompleteListener() {
                @Override
                public void onSuccess(String path) {
                    // Called from onPostExecute on the UI thread, so the dialog is shown directly
                    // from here.
                    new AlertDialog.Builder(context)
                            .setMessage("Nmea log file written at path :\n" + path)
                            .show();
                }

                @Override
                public void onError(String msg) {
                    new AlertDialog.Builder(context)
                            .setMessage("Nmea log file write error :\n" + msg)
                            .show();
                }
            });
            writeLogToSDCardAsync.execute();

            // reset logs
            mNmeaLogger = new NmeaLogger();
            // The reset happens right after scheduling the write, so sentences arriving afterwards
            // are ignored until recording restarts.
            mNmeaLogger.nmeaLogs = new ArrayList<>();
            mNmeaLogger.state = STATE_STOPPED;
        }
    }


    public void addLogRaw(String nmeaSentence) {
        // Checks the shared instance's state and appends to its buffer. Each entry is
        // the current time string, a comma, then the raw sentence.
        if (mNmeaLogger.state == STATE_RECORD) {
            String timeString = HelperUtils.getCurrentTimeString() + "," + nmeaSentence;
            mNmeaLogger.nmeaLogs.add(timeString);
        }
    }

    /**
     * Writes one line per buffered entry on a worker thread; doInBackground sets success, errorMsg
     * and filePath, which onPostExecute then reads.
     */
    private static class WriteLogToSDCardAsync extends AsyncTask<Void, Void, Void> {
        private List<String> logs;
        private boolean success = false,
                mkdirs = false;
        private String errorMsg,
                filePath;
        private File dir;
        private OnWriteCompleteListener onWriteCompleteListener;

        public WriteLogToSDCardAsync(List<String> logs, File dir, OnWriteCompleteListener onWriteCompleteListener) {
            this.logs = logs;
            this.dir = dir;
            this.onWriteCompleteListener = onWriteCompleteListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            success = false;
            mkdirs = false;

            File file = null;
            FileWriter fileWriter = null;
            // Without mounted external storage no file is attempted and onError receives a fixed
            // message.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // The file name is the current time string plus .txt inside the nmea folder.
                    file = new File(dir, HelperUtils.getCurrentTimeString().concat(".txt"));
                    filePath = file.getAbsolutePath();
                    fileWriter = new FileWriter(file);
                    for (int i = 0; i < logs.size(); i++) {
                        // Every entry is followed by a newline, including the last one.
                        fileWriter.append(logs.get(i) + '\n');
                    }
                    fileWriter.flush();
                    fileWriter.close();
                    success = true;
                } catch (IOException e) {
                    success = false;
                    // Message and cause are joined by a newline; when there is no cause the second
                    // line reads null.
                    errorMsg = e.getMessage() + "\n" + e.getCause();
                    Log.w(TAG, "writeNmeaLogToSDCard: failed to write file to SD card");
                    e.printStackTrace();
                } finally {
                    // Closes the writer when an exception skipped the close inside the try block.
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                success = false;
                errorMsg = "SD card is not mounted ! Cannot write file.";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Runs on the UI thread after doInBackground and picks one callback from the success
            // flag.
            if (success) {
                onWriteCompleteListener.onSuccess(filePath);
            } else {
                onWriteCompleteListener.onError(errorMsg);
            }
        }
    }

    interface OnWriteCompleteListener {
        void onSuccess(String filePath);

        void onError(String msg);
    }
}
