/*
 * Marker types for the commands a press on the globe remote can map to. None carries data, so a
 * receiver tells them apart only by class, for example with instanceof. In MapViewViewModel the
 * button methods return eight of these, and each is picked from the open-dialog flags in
 * MapViewScreenState.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

/**
 * Each nested subclass is stateless, so a fresh instance made for each press is interchangeable
 * with any other of its kind.
 */
public class MapViewGlobeRemoteAction {

    public static class CreateWayPoint extends MapViewGlobeRemoteAction {}

    public static class PreviousPointBearingNavigation extends MapViewGlobeRemoteAction {}

    public static class NextPointBearingNavigation extends MapViewGlobeRemoteAction {}

    public static class ConfirmPointProjection extends MapViewGlobeRemoteAction {}

    public static class CancelDialogPointProjection extends MapViewGlobeRemoteAction {}

    public static class ShowDialogPointProjection extends MapViewGlobeRemoteAction {}

    public static class ResetOdometerTwo extends MapViewGlobeRemoteAction {}

    public static class ResetOdometerOne extends MapViewGlobeRemoteAction {}

    public static class CancelDialogOdometerOneReset extends MapViewGlobeRemoteAction {}

    public static class ShowDialogOdometerOneReset extends MapViewGlobeRemoteAction {}

    public static class ZoomOutChangeEnsemble extends MapViewGlobeRemoteAction {}

    public static class ZoomInChangeEnsemble extends MapViewGlobeRemoteAction {}

    public static class ZoomOut extends MapViewGlobeRemoteAction {}

    public static class ZoomIn extends MapViewGlobeRemoteAction {}

}
