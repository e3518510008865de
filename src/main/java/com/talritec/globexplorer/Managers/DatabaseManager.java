package com.talritec.globexplorer.Managers;

import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;

import java.util.List;

/**
 * Name checks against the app database. Names are compared ignoring case. The calls query the
 * database, so they belong off the UI thread.
 */
public class DatabaseManager {

    /**
     * @param table {@link GlobeXplorerDatabase#TABLE_ROUTES} or {@link GlobeXplorerDatabase#TABLE_TRACKS}
     */
    public static boolean nameExistsInTable(String table, String name) {
        return contains(GlobeXplorerApplication.getGlobeXplorerDatabase().getNames(table), name);
    }

    /**
     * @return the route's name followed by "_n", with the smallest n from 1 that no route has
     */
    public static String getAvailableRouteName(Route route) {
        return getAvailableName(GlobeXplorerDatabase.TABLE_ROUTES, route.getName());
    }

    /**
     * @return the track's name followed by "_n", with the smallest n from 1 that no track has
     */
    public static String getAvailableTrackName(Track track) {
        return getAvailableTrackName(track.getName());
    }

    public static String getAvailableTrackName(String baseName) {
        return getAvailableName(GlobeXplorerDatabase.TABLE_TRACKS, baseName);
    }

    private static String getAvailableName(String table, String baseName) {
        List<String> names = GlobeXplorerApplication.getGlobeXplorerDatabase().getNames(table);
        int n = 1;
        while (contains(names, baseName + "_" + n)) n++;
        return baseName + "_" + n;
    }

    private static boolean contains(List<String> names, String name) {
        for (String s : names) {
            if (s != null && s.equalsIgnoreCase(name)) return true;
        }
        return false;
    }
}
