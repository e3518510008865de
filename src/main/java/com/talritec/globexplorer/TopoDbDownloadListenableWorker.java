/*
 * Downloads a zipped toponym database with the system DownloadManager, extracts it, copies the
 * result into the app's databases directory and swaps in a fresh ToponymeDatabase, all as a
 * foreground WorkManager job. startWork stores the future's completer, checks the temporary "tpm"
 * directory, goes foreground and enqueues the download. The receiver registered in the constructor
 * matches the finished download by id and, on success, chains unzipTopoDbAsync and
 * installTopoDbAsync on background threads. Each outcome goes through the callback, which runs
 * onDone cleanup (temporary files, receiver) and then completes the future. Stages are published
 * as boolean progress keys, and failures as an int code under ERROR.
 */
package com.talritec.globexplorer;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class TopoDbDownloadListenableWorker extends ListenableWorker {

    /**
     * Key in the failure output Data; its value is one of the negative ERROR_ codes below, each
     * naming the stage that failed.
     */
    public static final String ERROR = "error";
    public static final int ERROR_STORAGE_NOT_WRITABLE = -1;
    public static final int ERROR_DESTINATION_DIR_CANNOT_WRITE = -2;
    public static final int ERROR_DOWNLOAD = -3;
    public static final int ERROR_UNZIP = -4;
    public static final int ERROR_INSTALL = -5;


    /**
     * Progress keys, each set to true once when its stage begins; none is ever reset to false.
     */
    public static final String PROGRESS_DOWNLOAD_STARTED = "download_started";
    public static final String PROGRESS_UNZIP_STARTED = "unzip_started";
    public static final String PROGRESS_INSTALL_STARTED = "install_started";

    private static final String LOG_TAG = "TopoDbDownloadListenableWorker";
    /**
     * Static, so it is shared by all worker instances and read from the string resource only by
     * the first constructor that finds it null.
     */
    private static String notificationChannelId;

    private final DownloadManager downloadManager;
    private final NotificationManager notificationManager;

    /**
     * Set by initDirTmp to the "tpm" folder under the app's external files dir; cleanupDirTmpAsync
     * does nothing while it is null.
     */
    private File dirTmp;
    /**
     * Destination of the downloaded zip; the receiver passes it to unzipTopoDbAsync.
     */
    private File dbFile;
    /**
     * Stays 0 until enqueue returns, so onStopped only removes a download that was actually
     * enqueued.
     */
    private long downloadId;

    /**
     * Both outcomes run cleanup first and then complete the future, so the work result is reported
     * only after onDone has run.
     */
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            TopoDbDownloadListenableWorker.this.onSuccess();
            completer.set(Result.success());
        }

        @Override
        public void onError(Data outputData) {
            onFail();
            completer.set(Result.failure(outputData));
        }
    };
    /**
     * Assigned inside startWork's resolver before initDirTmp runs, because initDirTmp may call
     * callback.onError synchronously.
     */
    private CallbackToFutureAdapter.Completer<Result> completer;


    /**
     * Reports the worker's outcome; the background unzip and install tasks and the receiver call
     * it from their own threads.
     */
    public interface Callback {
        void onSuccess();

        void onError(Data outputData);
    }

    /**
     * The receiver is registered here, before startWork runs, and is unregistered only in onDone.
     */
    public TopoDbDownloadListenableWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

        if (notificationChannelId == null) {
            notificationChannelId = context.getString(R.string.downloads);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // This filter matches every DownloadManager completion in the system; the receiver picks
        // out this worker's download by id.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, filter);
    }

    /**
     * getFuture runs the resolver synchronously, and the returned callback object serves only as
     * the future's debug tag.
     */
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        Logger.info(LOG_TAG + " startWork()");

        ListenableFuture<ListenableWorker.Result> listenableFuture = CallbackToFutureAdapter.getFuture(completer -> {
            TopoDbDownloadListenableWorker.this.completer = completer;

            // When initDirTmp returns false it has already completed the future with a failure, so
            // neither the foreground notification nor the download is started.
            if (initDirTmp()) {
                // creating and then displaying a notification for the foreground service
                setForegroundAsync(createForegroundInfo());
                startDownload();
            }
            return callback;
        });
        return listenableFuture;
    }

    /**
     * Returns true only if external storage is mounted and the temporary directory exists and is
     * writable; each false return has already reported its error code.
     */
    private boolean initDirTmp() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.error(LOG_TAG + " external storage not writable");
            callback.onError(new Data.Builder().putInt(ERROR, ERROR_STORAGE_NOT_WRITABLE).build());
            return false;
        }

        dirTmp = new File(getApplicationContext().getExternalFilesDir(null), "tpm");
        if (!dirTmp.exists()) {
            // The mkdirs result is only logged; the exists/canWrite check below decides whether
            // setup succeeded.
            boolean mkdirs = dirTmp.mkdirs();
            DLog.w(LOG_TAG, dirTmp.getAbsolutePath() + " mkdirs = " + mkdirs);
        }

        if (dirTmp.exists() && dirTmp.canWrite()) {
            return true;
        }

        Logger.error(LOG_TAG + " destinationDir " + dirTmp.getAbsolutePath() + " NOT exists or NOT writable");
        callback.onError(new Data.Builder().putInt(ERROR, ERROR_DESTINATION_DIR_CANNOT_WRITE).build());
        return false;
    }

    private void startDownload() {
        // The literal address is passed through Constants.getServerUrl, and the resulting string
        // is parsed as the download URI.
        final Uri downloadUri = Uri.parse(Constants.getServerUrl("https://services.topodata.example/tests/databases/toponymes_gps_globe.db.zip"));

        dbFile = new File(dirTmp, "toponymes_gps_globe.db" + ".zip");

        // Wi-Fi and mobile data are both allowed, but not roaming; the file is written straight
        // into the temporary directory.
        DownloadManager.Request dbDownloadRequest = new DownloadManager.Request(downloadUri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setDestinationUri(Uri.fromFile(dbFile));

        // The returned id is what the receiver compares against and what onStopped removes.
        downloadId = downloadManager.enqueue(dbDownloadRequest);

        // Notification that download started
        setProgressAsync(new Data.Builder().putBoolean(PROGRESS_DOWNLOAD_STARTED, true).build());
        Logger.info(LOG_TAG + " Enqueuing download with id " + downloadId);
    }

    /**
     * Removes any enqueued download and runs the same cleanup as a failure; the future itself is
     * not completed here.
     */
    @Override
    public void onStopped() {
        Logger.warn(LOG_TAG + " onStopped()");
        // clean up
        if (downloadId != 0) {
            downloadManager.remove(downloadId);
        }
        onFail();

        // Always call this.
        super.onStopped();
    }

    /**
     * Both outcome paths only log and then share onDone.
     */
    private void onSuccess() {
        Logger.info(LOG_TAG + " onSuccess()");
        onDone();
    }

    private void onFail() {
        Logger.info(LOG_TAG + " onFail()");
        onDone();
    }

    /**
     * onDone can run more than once, for example after a failure followed by onStopped; a second
     * unregister throws IllegalArgumentException, which is caught here.
     */
    private void onDone() {
        cleanupDirTmpAsync();

        try {
            getApplicationContext().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for every completed download, so the heavy work is handed off to
     * unzipTopoDbAsync.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing extra yields -1, which is then compared like any other id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Completions of other apps' or other workers' downloads return here untouched.
                if (downloadId != TopoDbDownloadListenableWorker.this.downloadId) return; // not current download

                Logger.info(LOG_TAG + " Download complete for downloadId " + TopoDbDownloadListenableWorker.this.downloadId);

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(TopoDbDownloadListenableWorker.this.downloadId);
                // The cursor holds at most this download's row and is closed in the finally block.
                Cursor cursor = downloadManager.query(q);
                try {

                // An empty cursor, for example after the download was removed, leads to no
                // callback at all.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    // Statuses other than SUCCESSFUL and FAILED, such as paused or pending, are
                    // ignored.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            Logger.info(LOG_TAG + " Download SUCCESS for downloadId " + TopoDbDownloadListenableWorker.this.downloadId);

                            // Launch unzip
                            unzipTopoDbAsync(dbFile);
                            break;
                        }
                        case DownloadManager.STATUS_FAILED: {
                            Logger.error(LOG_TAG + " Download FAILED for downloadId " + TopoDbDownloadListenableWorker.this.downloadId);

                            // notify caller of failure
                            callback.onError(new Data.Builder().putInt(ERROR, ERROR_DOWNLOAD).build());
                            break;
                        }
                    }
                }
                } finally {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Runs on its own thread and extracts only the first entry, whatever its name, to
     * dirTmp/toponymes_gps_globe.db. An archive with no entries raises no error and goes straight
     * on to install.
     */
    private void unzipTopoDbAsync(File zipFile) {
        setProgressAsync(new Data.Builder().putBoolean(PROGRESS_UNZIP_STARTED, true).build());

        runAsync(() -> {
            boolean hasError = false;

            FileInputStream fis = null;
            BufferedInputStream bufis = null;
            ZipInputStream zis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(zipFile);
                bufis = new BufferedInputStream(fis);
                zis = new ZipInputStream(bufis);

                // Only the first entry of the archive is extracted
                if (zis.getNextEntry() != null) {
                    // Each read copies at most 1024 bytes; read returns -1 at the end of the
                    // current entry.
                    byte[] buffer = new byte[1024];
                    int len;
                    String fileName = "toponymes_gps_globe.db";
                    File newFile = new File(dirTmp, fileName);

                    fos = new FileOutputStream(newFile);
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            } catch (FileNotFoundException e) {
                hasError = true;
                e.printStackTrace();
                Logger.error("File unzip FileNotFoundException " + e.getMessage());
            } catch (ZipException e) {
                hasError = true;
                e.printStackTrace();
                Logger.error("File unzip ZipException " + e.getMessage());
            } catch (IOException e) {
                hasError = true;
                e.printStackTrace();
                Logger.error("File unzip IOException " + e.getMessage());
            } finally {
                // Each stream is closed in its own try, so a failure while closing one does not
                // skip the others.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != zis) {
                    try {
                        zis.closeEntry();
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != bufis) {
                    try {
                        bufis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failure records the install as unsuccessful in preferences before reporting
            // ERROR_UNZIP.
            if (hasError) {
                GlobeXplorerApplication.getPreferences().edit()
                        .putBoolean("toponyme_db_install_success", false)
                        .apply();
                callback.onError(new Data.Builder().putInt(ERROR, ERROR_UNZIP).build());

            } else {
                // Installing DB
                installTopoDbAsync();
            }
        });
    }

    /**
     * Copies the extracted file into dataDir/databases on a background thread and then installs
     * the new in-memory database.
     */
    private void installTopoDbAsync() {
        setProgressAsync(new Data.Builder().putBoolean(PROGRESS_INSTALL_STARTED, true).build());

        // Built on the calling thread; only the copy itself runs in the background task.
        File dbDirectory = new File(this.getApplicationContext().getApplicationInfo().dataDir, "databases");

        runAsync(() -> {
            // The source path comes from GlobeXplorerApplication.getPrimaryExternalStorageDir()
            // plus "tpm", not from the dirTmp field.
            File sourceDbFile = new File(new File(GlobeXplorerApplication.getPrimaryExternalStorageDir(), "tpm"), "toponymes_gps_globe.db");

            if (!dbDirectory.exists()) {
                dbDirectory.mkdirs();
            }

            // If the databases directory still cannot be found, the task returns without calling
            // either callback.
            if (!dbDirectory.exists() || !dbDirectory.isDirectory()) {
                return;
            }

            boolean hasError = false;

            // This local dbFile is the installed copy and shadows the field that holds the
            // downloaded zip.
            File dbFile = new File(dbDirectory, "toponymes_gps_globe.db");
            // Any previous copy is deleted first, so the new file replaces it rather than being
            // appended to it.
            if (dbFile.exists()) {
                dbFile.delete();
            }

            InputStream is = null;
            OutputStream os = null;

            try {
                dbFile.createNewFile();
                is = new FileInputStream(sourceDbFile);
                os = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int length;
                int available = is.available();
                // Copies in 1024-byte chunks until read returns -1.
                while((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } catch (IOException e) {
                hasError = true;
                Logger.error("installTopoDbAsync IOException : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The preference flag records the result. On success the new ToponymeDatabase is set
            // before onSuccess, so the database is already swapped when the future succeeds.
            if (hasError) {
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_install_success", false).apply();
                callback.onError(new Data.Builder().putInt(ERROR, ERROR_INSTALL).build());
            } else {
                // Terminer l'installation
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_install_success", true).apply();
                // Update the database in memory
                GlobeXplorerApplication.setToponymeDatabase(new ToponymeDatabase(getApplicationContext()));

                callback.onSuccess();
            }
        });
    }

    /**
     * Lists the files synchronously but deletes them on a background thread. Only direct children
     * are removed; a subdirectory that is not empty makes delete return false.
     */
    private void cleanupDirTmpAsync() {
        if(null != dirTmp && dirTmp.isDirectory() && dirTmp.canWrite()) {
            File[] files = dirTmp.listFiles();

            // listFiles returns null on an I/O error, and then nothing is deleted.
            if (null == files) return;

            runAsync(() -> {
                for (int i = 0; i < files.length; i++) {
                    boolean filedeleted = files[i].delete();
                    DLog.d(LOG_TAG, "dirTmp file deletion = " + filedeleted);
                }
            });
        }
    }

    /**
     * Each call creates its own single-thread executor; shutdown lets the queued task finish and
     * then ends the thread.
     */
    private static void runAsync(Runnable task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     * Notification id 1000 is used for the foreground notification. Its cancel action cancels this
     * work by id, which leads WorkManager to call onStopped.
     */
    private ForegroundInfo createForegroundInfo() {
        Context context = getApplicationContext();

        String title = context.getString(R.string.download_notification_title);
        String cancel = context.getString(R.string.cancel);
        // This PendingIntent can be used to cancel the worker
        PendingIntent intent = WorkManager.getInstance(context)
                .createCancelPendingIntent(getId());

        // On API 26 and later the channel must exist before the notification is posted on it.
        createNotificationChannel(context);
        Notification notification = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.downloading))
                .setTicker(title)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setOngoing(true)
                // Add the cancel action to the notification which can
                // be used to cancel the worker
                .addAction(android.R.drawable.ic_delete, cancel, intent)
                .build();

        return new ForegroundInfo(1000, notification);
    }

    private void createNotificationChannel(Context context) {
        // Make a channel if necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = context.getString(R.string.download_notification_channel_name);
            String description = context.getString(R.string.download_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel uses the shared notificationChannelId, so the notification built in
            // createForegroundInfo posts on this channel.
            NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);
            channel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
