/*
 * Holds which of two map dialogs is open as mutable flags that the view model sets, while ReadOnly
 * and its wrapper give other code getters only, over the same object.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

public class MapViewScreenState {

    /**
     * Both flags start false, so no dialog counts as open until an event or a restore sets one.
     */
    private boolean isShowingOdometerOneResetDialog = false;
    private boolean isShowingPointProjectionDialog = false;


    public boolean isShowingOdometerOneResetDialog() {
        return isShowingOdometerOneResetDialog;
    }

    public void setShowingOdometerOneResetDialog(boolean showingOdometerOneResetDialog) {
        this.isShowingOdometerOneResetDialog = showingOdometerOneResetDialog;
    }

    public boolean isShowingPointProjectionDialog() {
        return isShowingPointProjectionDialog;
    }

    public void setShowingPointProjectionDialog(boolean showingPointProjectionDialog) {
        this.isShowingPointProjectionDialog = showingPointProjectionDialog;
    }


    public interface ReadOnly {

        boolean isShowingOdometerOneResetDialog();

        boolean isShowingPointProjectionDialog();

    }

    /**
     * Wraps the live state rather than a snapshot, so each read reflects later setter calls on it;
     * being nested in the same class lets it read the private fields directly.
     */
    public static class MapViewScreenStateReadOnly implements ReadOnly {

        private final MapViewScreenState state;

        public MapViewScreenStateReadOnly(MapViewScreenState state) {
            this.state = state;
        }

        public boolean isShowingOdometerOneResetDialog() {
            return state.isShowingOdometerOneResetDialog;
        }

        public boolean isShowingPointProjectionDialog() {
            return state.isShowingPointProjectionDialog;
        }
    }
}
