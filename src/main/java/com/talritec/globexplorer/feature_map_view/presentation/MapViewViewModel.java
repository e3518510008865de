/*
 * Keeps the map screen's dialog state and turns globe remote button presses into
 * MapViewGlobeRemoteAction objects that depend on it. Screen events arrive through
 * onScreenStateEvent and restorePointProjectionDialogShowingState, which set the flags that the
 * four getActionFor methods then read, so those flags must be current before a press is resolved.
 * It also records advert dismissals in shared preferences and answers whether the advert,
 * changelog and server-notification checks are due.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.core.AppSessionHandler;
import com.talritec.globexplorer.feature_map_view.domain.usecase.IsShowGlobeRemoteAdvertDialog;

public class MapViewViewModel extends ViewModel {

    public MapViewViewModel() {}

    private static final String LOG_TAG = "MapViewViewModel";

    /**
     * Taken from the application once, when the view model is built, and shared by the advert
     * counter, the advert use case and the changelog check.
     */
    private final SharedPreferences preferences = GlobeXplorerApplication.getPreferences();

    private final MapViewScreenState screenState = new MapViewScreenState();
    /**
     * Built over the same screenState instance, so callers of getScreenState see every change made
     * here but cannot make one.
     */
    private final MapViewScreenState.MapViewScreenStateReadOnly screenStateReadOnly = new MapViewScreenState.MapViewScreenStateReadOnly(screenState);


    public MapViewScreenState.MapViewScreenStateReadOnly getScreenState() {
        return screenStateReadOnly;
    }

    /**
     * The else-if chain runs at most one branch; a null event, or one of an unlisted type, fails
     * every instanceof test and changes nothing.
     */
    public void onScreenStateEvent(MapViewScreenStateEvent event) {

        // Handle dialog states
        if (event instanceof MapViewScreenStateEvent.OnShowOdometerOneDialog) {
            screenState.setShowingOdometerOneResetDialog(true);
        } else if (event instanceof MapViewScreenStateEvent.OnDismissOdometerOneDialog) {
            screenState.setShowingOdometerOneResetDialog(false);
        } else if (event instanceof MapViewScreenStateEvent.OnShowPointProjectionDialog) {
            screenState.setShowingPointProjectionDialog(true);
        } else if (event instanceof MapViewScreenStateEvent.OnDismissPointProjectionDialog) {
            screenState.setShowingPointProjectionDialog(false);
        }

        // Handle globe remote advert dialog shown counter
        else if (event instanceof MapViewScreenStateEvent.OnDismissGlobeRemoteAdvertDialog) {
            handleGlobeRemoteAdvertDialogShown();
        }

        // Handle flag for server notification check
        else if (event instanceof MapViewScreenStateEvent.OnCheckServerNotifications) {
            AppSessionHandler.getInstance().setServerNotificationCheck(true);
        }

    }

    /**
     * After the screen is rebuilt, the flag is set from whether the dialog fragment still exists,
     * so a null fragment marks the dialog closed.
     */
    public void restorePointProjectionDialogShowingState(PointProjectionDialogFragment fragment) {
        if (fragment != null) {
            screenState.setShowingPointProjectionDialog(true);
        } else {
            screenState.setShowingPointProjectionDialog(false);
        }
    }


    /**
     * These four mappings only pick an action and never change a flag, so a flag stays as it is
     * until an event or a restore updates it.
     */
    public MapViewGlobeRemoteAction getActionForSingleClickBtn3() {

        // Reset odometer one if its reset dialog is showing, else reset odometer two
        if (this.screenState.isShowingOdometerOneResetDialog()) {
            return new MapViewGlobeRemoteAction.ResetOdometerOne();
        } else {
            return new MapViewGlobeRemoteAction.ResetOdometerTwo();
        }

    }

    public MapViewGlobeRemoteAction getActionForSingleClickBtn4() {

        // If point projection dialog is showing, confirm it, else go to previous bearing
        if (this.screenState.isShowingPointProjectionDialog()) {
            return new MapViewGlobeRemoteAction.ConfirmPointProjection();
        } else {
            return new MapViewGlobeRemoteAction.PreviousPointBearingNavigation();
        }

    }

    public MapViewGlobeRemoteAction getActionForLongClickTriggerBtn3() {

        // If odometer one reset dialog is showing, cancel it, else show odometer one reset dialog
        if (this.screenState.isShowingOdometerOneResetDialog()) {
            return new MapViewGlobeRemoteAction.CancelDialogOdometerOneReset();
        } else{
            return new MapViewGlobeRemoteAction.ShowDialogOdometerOneReset();
        }

    }

    public MapViewGlobeRemoteAction getActionForLongClickTriggerBtn4() {

        // If point projection dialog is showing, cancel it, else show point projection dialog
        if (this.screenState.isShowingPointProjectionDialog()) {
            return new MapViewGlobeRemoteAction.CancelDialogPointProjection();
        } else {
            return new MapViewGlobeRemoteAction.ShowDialogPointProjection();
        }

    }


    private void handleGlobeRemoteAdvertDialogShown()
    {
        // Store current time in milliseconds as last shown timestamp
        preferences.edit().putLong("globe_remote_advert_last_shown_timestamp", System.currentTimeMillis()).apply();

        // Increment shown counter
        int shownCountBefore = preferences.getInt("globe_remote_advert_shown_count_7", 0);
        // A missing key reads as 0, so the first dismissal stores 1 and the third stores 3.
        int shownCountAfter = shownCountBefore + 1;
        preferences.edit().putInt("globe_remote_advert_shown_count_7", shownCountAfter).apply();
    }


    public boolean isCheckServerNotifications() {
        return AppSessionHandler.getInstance().isServerNotificationCheck();
    }

    public boolean isShowGlobeRemoteAdvertDialog() {
       // A new use-case object is made on each call and is handed the same preferences that the
       // counter above writes to.
       return new IsShowGlobeRemoteAdvertDialog(preferences).execute();
    }

    public boolean isShowChangelogDialog() {
        String identifier = "did_show_changelog_2.13.0";
        // An absent key reads as false, so this returns true until something stores true under it;
        // nothing in this class does.
        return !preferences.getBoolean(identifier, false);
    }

}
