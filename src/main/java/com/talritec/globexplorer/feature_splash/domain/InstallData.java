/*
 * Prepares the app's storage. It creates the directory tree under external storage and the
 * Constants paths, then copies the bundled GT0WORLD map, fonts and shaders asset folders into it.
 * The work runs on a background thread and signals completion on the main thread.
 * createDirectories must run before copyFromAssets, because it assigns the directory fields that
 * the copies write into. Copy failures are only printed, so onComplete fires even when some files
 * were not copied.
 */
package com.talritec.globexplorer.feature_splash.domain;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallData {
    private final AssetManager assetManager;

    /**
     * These fields stay null until createDirectories assigns them inside the background task.
     */
    private File mapsDirectory;
    private File fontsDirectory;
    private File shadersDirectory;

    public InstallData(Context context) {
        assetManager = context.getResources().getAssets();
    }

    public void executeAsync(Callback callback) {
        // This is a single-use executor. shutdown after submission still lets the install task run
        // to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            createDirectories();
            // The GT0WORLD assets go into maps/GT0WORLD, which createDirectories creates
            // beforehand, so each FileOutputStream has an existing parent directory.
            copyFromAssets("GT0WORLD", new File(mapsDirectory, "GT0WORLD"));
            copyFromAssets("fonts", fontsDirectory);
            copyFromAssets("shaders", shadersDirectory);

            new Handler(Looper.getMainLooper()).post(callback::onComplete);
        });
        executor.shutdown();
    }

    private void createDirectories() {
        // Each path joins the external storage root, the app directory name and a fixed subfolder.
        mapsDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/maps/");
        File mapsGT0WORLDdirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/maps/GT0WORLD/");
        File gpxDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/gpx/");
        File logsDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/logs/");
        File debugDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/debug/");
        fontsDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/fonts/");
        shadersDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/shaders/");
        File certsDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() +  "/certs/");

        File databasesDirectory = new File(Constants.DATABASES_PATH);
        File appsDirectory = new File(Constants.APPS_PATH);
        File productsDirectory = new File(Constants.PRODUCTS_PATH);
        File otherFormatsDirectory = new File(Constants.OTHER_FORMATS_PATH);

        // mkdirs creates any missing parents and returns false when the directory already exists.
        // The return value is ignored, so running this again leaves existing directories in place.
        mapsDirectory.mkdirs();
        mapsGT0WORLDdirectory.mkdirs();
        gpxDirectory.mkdirs();
        logsDirectory.mkdirs();
        debugDirectory.mkdirs();
        fontsDirectory.mkdirs();
        shadersDirectory.mkdirs();
        certsDirectory.mkdirs();

        databasesDirectory.mkdirs();
        appsDirectory.mkdirs();
        productsDirectory.mkdirs();
        otherFormatsDirectory.mkdirs();
    }

    private void copyFromAssets(String path, File targetDirectory) {
        // files stays null if the listing throws, and the null check then ends the copy without
        // writing anything.
        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(files == null) {
            return;
        }

        // Each listed entry is opened as a single file. An entry that cannot be opened or written
        // is printed and skipped, and the loop continues with the next one.
        for(int i = 0; i < files.length; i++) {
            InputStream in = null;
            OutputStream out = null;

            try {
                in = assetManager.open(path + "/" + files[i]);
                // FileOutputStream truncates an existing target, so installed files are
                // overwritten on every run.
                out = new FileOutputStream(targetDirectory + "/" + files[i]);
                FileUtil.copy(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block repeats the closes so that streams opened before an exception
                // are still released. Errors raised while closing are ignored.
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * onComplete carries no result, so callers cannot tell from it whether any copy failed.
     */
    public interface Callback {
        void onComplete();
    }
}
