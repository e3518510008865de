/*
 * Reads a whole file into one string on a background thread, then gives the listener on the UI
 * thread either the text or an error kind from the nested enum.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileContentToStringAsyncTask extends AsyncTask<File, Void, Void> {
    private OnCompleteListener listener;
    private FileInputStream inputStream;
    private String fileContent;
    /**
     * Starts as NONE and is changed only by the catch blocks, so NONE after the run means the read
     * finished.
     */
    private Error error = Error.NONE;

    public FileContentToStringAsyncTask(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(File... files) {
        //Read file content into a string
        File file = files[0];

        // Only files[0] is read; the 2048-byte buffer copies chunks until read returns -1, and
        // toString decodes the bytes with the platform default charset.
        try {
            inputStream = new FileInputStream(file);

            int bytes;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];

            while ((bytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytes);
            }

            fileContent = outputStream.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // FileNotFoundException is caught first because it is a subclass of IOException; on
            // either error fileContent stays null.
            error = Error.FILE_NOT_FOUND_EXCEPTION;
        } catch (IOException e) {
            e.printStackTrace();
            error = Error.IO_EXCEPTION;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (listener != null) {
            if (error == Error.NONE) {
                // For an empty file the content passed here is an empty string.
                listener.onSuccess(fileContent);
            } else {
                listener.onError(error);
            }
        }
    }

    public interface OnCompleteListener {
        void onSuccess(String content);
        void onError(Error error);
    }

    public enum Error {
        NONE,
        FILE_NOT_FOUND_EXCEPTION,
        IO_EXCEPTION;
    }
}
