/*
 * Lists mounted storage volumes by combining the Environment default external storage with entries
 * parsed from /proc/mounts. A mount line is kept only when it mentions vfat or /mnt, comes from
 * /dev/block/vold and contains none of the excluded markers; its options decide whether it is
 * read-only. getAllStorageList also adds the default path first, and /storage/extSdCard last if
 * that directory exists. getExtraStorageList returns only the parsed volumes. Each result is a
 * StorageInfo numbered in discovery order for display.
 */
package com.talritec.globexplorer.Utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {
    private static final String TAG = "StorageUtils";


    /**
     * Describes one volume; number is its order among removable volumes starting at 1, or -1 for a
     * non-removable default storage.
     */
    public static class StorageInfo {

        public final String path;
        public final boolean readonly;
        public final boolean removable;
        public final int number;

        StorageInfo(String path, boolean readonly, boolean removable, int number) {
            this.path = path;
            this.readonly = readonly;
            this.removable = removable;
            this.number = number;
        }

        /**
         * Example: removable, number 2 and read-only gives SD card 2 (Read only); a non-removable
         * volume gives Internal SD card whatever its number.
         */
        public String getDisplayName() {
            StringBuilder res = new StringBuilder();
            if (!removable) {
                res.append("Internal SD card");
            }
            else if (number > 1) {
                res.append("SD card " + number);
            }
            else {
                res.append("SD card");
            }
            if (readonly) {
                res.append(" (Read only)");
            }
            return res.toString();
        }
    }

    /**
     * Returns all available SD-Cards in the system (include emulated)
     *
     * @return All available SD-Cards in the system (include emulated)
     */
    public static List<StorageInfo> getAllStorageList() {
        List<StorageInfo> storageList = new ArrayList<>();


        String def_path = Environment.getExternalStorageDirectory().getPath();
        boolean def_path_internal = !Environment.isExternalStorageRemovable();
        String state = Environment.getExternalStorageState();
        // Both mounted and mounted read-only count as available; any other state leaves the
        // default path out of the list.
        boolean def_path_available = state.equals(Environment.MEDIA_MOUNTED)
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean def_path_readonly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

        // Start from 1
        int cur_number = 1;

        HashSet<String> paths = new HashSet<String>();
        // Default external storage goes first; a non-removable one gets number -1
        if (def_path_available) {
            paths.add(def_path);
            // Post-increment: a removable default takes number 1 and the next volume gets 2, while
            // a built-in one takes -1 and leaves 1 for the first card.
            int num = def_path_internal ? -1 : cur_number++;
            // Inserted at index 0 so the default storage heads the list.
            storageList.add(0, new StorageInfo(def_path, def_path_readonly, !def_path_internal, num));
        }


        BufferedReader buf_reader = null;
        try {
            // Each /proc/mounts line is space separated: device, mount point, file system,
            // options, then two numbers.
            buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            Logger.debug("StorageUtils" + " /proc/mounts");
            while ((line = buf_reader.readLine()) != null) {
                Logger.debug("StorageUtils" + " " + line);
                // These tests match anywhere in the line, so vfat or /mnt may appear in the
                // device, path, type or options.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); //device
                    String mount_point = tokens.nextToken(); //mount point
                    // Skips a mount point already listed, such as the default path added above.
                    if (paths.contains(mount_point)) {
                        continue;
                    }
                    tokens.nextToken(); //file system
                    // Example: options rw,nosuid,nodev split into three flags with no ro, so the
                    // volume is marked writable.
                    List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
                    boolean readonly = flags.contains("ro");

                    if (line.contains("/dev/block/vold")
                            && !line.contains("/mnt/secure")
                            && !line.contains("/mnt/asec")
                            && !line.contains("/mnt/obb")
                            && !line.contains("/dev/mapper")
                            && !line.contains("tmpfs")
                            ) {
                        // Recorded so that a later line with the same mount point is skipped.
                        paths.add(mount_point);
                        storageList.add(new StorageInfo(mount_point, readonly, true, cur_number++));
                    }
                }

            }
            buf_reader.close();
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (buf_reader != null)
                    buf_reader.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }


        // Fixed path checked separately; when present it is added as writable and removable
        // regardless of its mount options.
        File baseExternalDir = new File("/storage/extSdCard");

        if (baseExternalDir.exists() && baseExternalDir.isDirectory()) {
            storageList.add(new StorageInfo("/storage/extSdCard", false, true, cur_number++));
        }

        return storageList;
    }

    /**
     * Returns all available SD-Cards in the system (include emulated) except internal storage
     *
     * @return all available SD-Cards in the system (include emulated)
     */
    public static List<StorageInfo> getExtraStorageList() {
        // Same parsing as getAllStorageList but without the default storage or the fixed path, so
        // numbering starts at 1 with the first matching mount.
        List<StorageInfo> storageList = new ArrayList<>();

        HashSet<String> paths = new HashSet<String>();

        BufferedReader buf_reader = null;
        try {
            buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            int cur_number = 1;
            Logger.debug("StorageUtils" + " /proc/mounts");
            while ((line = buf_reader.readLine()) != null) {
                Logger.debug("StorageUtils" + " " + line);
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); //device
                    String mount_point = tokens.nextToken(); //mount point
                    if (paths.contains(mount_point)) {
                        continue;
                    }
                    tokens.nextToken(); //file system
                    List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
                    boolean readonly = flags.contains("ro");

                    if (line.contains("/dev/block/vold")
                            && !line.contains("/mnt/secure")
                            && !line.contains("/mnt/asec")
                            && !line.contains("/mnt/obb")
                            && !line.contains("/dev/mapper")
                            && !line.contains("tmpfs")
                            ) {
                        paths.add(mount_point);
                        storageList.add(new StorageInfo(mount_point, readonly, true, cur_number++));
                    }
                }

            }
            buf_reader.close();
        }
        catch (FileNotFoundException ex) {
            // Read errors are printed and an empty or partial list is returned.
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (buf_reader != null)
                    buf_reader.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return storageList;
    }
}
