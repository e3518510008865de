/*
 * Deletes the first File passed to execute on a background thread, ignores any others, and logs
 * its name with the boolean result of File.delete.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.Utils.DLog;

import java.io.File;

public class DeleteFileAsync extends AsyncTask<File, Void, Void> {
    @Override
    protected Void doInBackground(File... files) {
        File fileToSuppress = files[0];
        boolean result = fileToSuppress.delete();

        DLog.d("DeleteFileAsync", fileToSuppress.getName() + " deleted : " + result);

        return null;
    }
}
