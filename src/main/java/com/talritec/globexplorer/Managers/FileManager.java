package com.talritec.globexplorer.Managers;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Locates the removable SD card and checks files in folders.
 */
public class FileManager {

    /**
     * @return the root folder of the first removable storage (SD card), or null if there is none
     */
    public static String tryGetPathExternalSD(Context context) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) continue;
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            return index > 0 ? path.substring(0, index) : path;
        }
        return null;
    }

    /**
     * @return the maps folder GpsGlobe/maps of the SD card, or null if there is no such folder
     */
    public static String tryGetMapsPathExternalSD(Context context) {
        String sd = tryGetPathExternalSD(context);
        if (sd == null) return null;
        File maps = new File(sd + File.separator + "GpsGlobe", "maps");
        return maps.isDirectory() ? maps.getAbsolutePath() : null;
    }

    public static boolean fileExistsInDir(String fileName, File dir) {
        return new File(dir, fileName).exists();
    }
}
