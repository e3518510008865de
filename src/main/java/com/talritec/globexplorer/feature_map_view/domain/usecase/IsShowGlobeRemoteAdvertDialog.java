/*
 * Decides from stored preferences whether the advert dialog may be shown again, based on the time
 * since it was last shown and how many times it has been shown.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import android.content.SharedPreferences;

public class IsShowGlobeRemoteAdvertDialog {

    private final SharedPreferences preferences;

    public IsShowGlobeRemoteAdvertDialog(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean execute() {
        long lastGlobeRemoteAdShown = preferences.getLong(
                "globe_remote_advert_last_shown_timestamp",
                -1
        );

        // A stored value of -1 means the dialog was never shown, and it passes regardless of the
        // elapsed time.
        long timeSinceGlobeRemoteAdShownInMillis = System.currentTimeMillis() - lastGlobeRemoteAdShown;

        // 86400000 ms is 24 hours, so at least that long must have passed since the stored
        // timestamp.
        boolean hasMoreThanOneDayPassed = timeSinceGlobeRemoteAdShownInMillis >= 86400000L;
        boolean hasWaitedEnough = lastGlobeRemoteAdShown == -1 || hasMoreThanOneDayPassed;

        if (!hasWaitedEnough) {
            return false;
        }

        int globeRemoteAdShownCount = preferences.getInt(
                "globe_remote_advert_shown_count_7",
                0
        );

        // Once the stored count reaches 3, the dialog is no longer shown, however long ago it last
        // appeared.
        return globeRemoteAdShownCount < 3;
    }
}
