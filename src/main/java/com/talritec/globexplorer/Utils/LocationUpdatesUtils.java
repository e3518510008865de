package com.talritec.globexplorer.Utils;

import android.content.Context;
import android.location.Location;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

/**
 * Utilities used for background location updates.
 */
public abstract class LocationUpdatesUtils {

    /**
     * Preference key; renaming it makes a stored flag read back as false.
     */
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    /**
     * Checks if we are requesting location updates
     * @return True if we are requesting them
     */
    public static boolean requestingLocationUpdates() {
        // Reads false when the flag has never been stored.
        return GlobeXplorerApplication.getPreferences().getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * Stores the boolean indicating if we are requesting location updates
     * @param requestingLocationUpdates True if we are requesting location updates
     */
    public static void setRequestingLocationUpdates(boolean requestingLocationUpdates) {
        // apply() writes in the background, so a read right after this call in the same process
        // still sees the new value.
        GlobeXplorerApplication.getPreferences()
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns the {@code location} object as a human readable string.
     * @param location  The {@link Location}.
     * @return A formatted string for presenting it
     */
    public static String getLocationText(Location location) {
        // A null location gives fixed text; otherwise the coordinates are printed with full double
        // precision.
        return location == null ? "Unknown location" :
                "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }

    /**
     * Returns the notificationbody as a human readable string.
     * @param context The {@link Context}
     * @return A string for notification use
     */
    public static String getNotificationBody(Context context) {
        return context.getString(R.string.notification_body_background_location);
    }

    /**
     * Returns the app name to use as the location title.
     * @param context The {@link Context}
     * @return A string for notification use
     */
    public static String getLocationTitle(Context context) {
        return context.getString(R.string.app_name);
    }
}
