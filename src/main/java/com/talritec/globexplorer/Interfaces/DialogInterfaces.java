package com.talritec.globexplorer.Interfaces;

import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;

/**
 * Callbacks that dialog fragments hand to the activity they are attached to.
 */
public class DialogInterfaces {

    /**
     * Answers of the GPX import dialog.
     */
    public interface GpxImportListener {
        /** The items the user picked. */
        void onGpxImportRequested(WayPointList wayPointList, RouteList routeList, TrackList trackList);

        void onGpxInvalidOrEmpty();
    }

    /**
     * Navigation modes chosen from a long press on a navigation list item.
     */
    public interface NavigationRequestListener {
        void onNavigationSingleRequested();

        void onNavigationMultiRequested();

        void onNavigationMultiReverseRequested();
    }
}
