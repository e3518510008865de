/*
 * Payload-free events the screen sends to MapViewViewModel.onScreenStateEvent, which matches them
 * by instanceof: four open or close a dialog flag, one records an advert dismissal and one sets a
 * session flag.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

public class MapViewScreenStateEvent {

    public static class OnShowOdometerOneDialog extends MapViewScreenStateEvent {}

    public static class OnDismissOdometerOneDialog extends MapViewScreenStateEvent {}

    public static class OnShowPointProjectionDialog extends MapViewScreenStateEvent {}

    public static class OnDismissPointProjectionDialog extends MapViewScreenStateEvent {}

    public static class OnDismissGlobeRemoteAdvertDialog extends MapViewScreenStateEvent {}

    public static class OnCheckServerNotifications extends MapViewScreenStateEvent {}

}
