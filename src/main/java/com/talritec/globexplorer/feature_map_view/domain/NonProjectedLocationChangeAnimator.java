/*
 * Animates the explorer's displayed position, track and altitude over 800 ms, from the previous
 * fix to the current one, and pushes the result into the 3D view. start launches two linear
 * ValueAnimators that run side by side. One interpolates latitude and longitude and redraws the
 * map; the other updates the camera, cursor and heading widgets on each frame and interpolates the
 * displayed track. Both check the shared isStopped flag on every frame through
 * canRunAnimationUpdate, and each reports its own end to the callback.
 */
package com.talritec.globexplorer.feature_map_view.domain;

import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class NonProjectedLocationChangeAnimator {

    private final static String LOG_TAG = "NonProjectedLocationChangeAnimator";
    private final MapView mapView;
    private final XN3View xn3View;
    private final Explorer explorer;
    private final Navigator navigator;
    private final double cameraOffset;
    private final int projectionCount;
    private final Callback callback;
    /**
     * Set by stop and cleared by start; it only suppresses frame updates, so the animators keep
     * running to their end and still fire onAnimationEnd.
     */
    private boolean isStopped = false;

    public NonProjectedLocationChangeAnimator(MapView mapView, XN3View xn3View, Explorer explorer,
                                              Navigator navigator, double cameraAltitudeOffset, int projectionsCount,
                                              @Nullable Callback callback) {
        this.mapView = mapView;
        this.xn3View = xn3View;
        this.explorer = explorer;
        this.navigator = navigator;
        this.cameraOffset = cameraAltitudeOffset;
        this.projectionCount = projectionsCount;
        this.callback = callback;
    }

    public void start() {
        isStopped = false;
        animateGeoPositionData();
        animateNonGeoPositionData();
    }

    public void stop() {
        isStopped = true;
    }

    private void animateGeoPositionData() {
        // The position is animated here only when projectionCount is zero or below.
        boolean shouldProjectValues = projectionCount > 0;

        if (!shouldProjectValues) {
            animateWithoutProjections();
        }
    }

    private void animateWithoutProjections() {
        // Both end points are captured once when the animation starts, so later fixes do not move
        // the target of a running animation.
        Object prevObj = new LngLat(explorer.getPreviousLongitude(), explorer.getPreviousLatitude());
        Object nextObj = new LngLat(explorer.getLongitude(), explorer.getLatitude());

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                callback.onAnimationEnded();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(animatorUpdateListener -> {
            if (!canRunAnimationUpdate()) {
                return;
            }
            LngLat prevLngLat = (LngLat) prevObj;
            LngLat nextLngLat = (LngLat) nextObj;

            double diffLat = nextLngLat.getLatitude() - prevLngLat.getLatitude();
            double diffLng = nextLngLat.getLongitude() - prevLngLat.getLongitude();

            float fraction = animatorUpdateListener.getAnimatedFraction();

            // Plain linear interpolation: going from latitude 10 to 12, fraction 0.25 gives 10 + 2
            // × 0.25 = 10.5.
            double latNew = prevLngLat.getLatitude() + (diffLat * fraction);
            double lngNew = prevLngLat.getLongitude() + (diffLng * fraction);

            explorer.setDisplayLocation(latNew, lngNew);
            invalidateMapView();
        });
        animator.start();
    }

    private void animateNonGeoPositionData() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each animator reports its own end, so a start with projectionCount at zero or
                // below leads to two onAnimationEnded calls.
                callback.onAnimationEnded();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(animatorUpdateListener -> {
            if (!canRunAnimationUpdate()) {
                return;
            }
            // The camera and cursor are updated from the current display values before the track
            // is interpolated, so on each frame the view uses the track set on the previous frame.
            updateXn3ViewsAndSpecs();
            updateDisplayBearingAndAltitude(animatorUpdateListener.getAnimatedFraction());
        });
        animator.start();
    }

    private void updateXn3ViewsAndSpecs() {
        int currentViewModeXn3 = xn3View.getViewMode();

        // A heading that is in front together with a speed under 0.2 leaves the camera position,
        // the camera heading and the heading widgets untouched.
        boolean headingHasChanged = !explorer.isHeadingInFront() || explorer.getSpeed() >= 0.2;

        // In follow mode the camera is derived from the cursor. computeCameraFromCursor fills
        // camPar: its first three entries go to setNexGLA, the fourth to the heading and the fifth
        // to the pitch.
        if (explorer.isFollowing()) {
            double camPar[] = new double[]{0, 0, 0, 0, 0};

            double latitude = explorer.getDisplayLatitude();
            double longitude = explorer.getDisplayLongitude();
            double altitude = explorer.getDisplayAltitude();
            double bearing = explorer.getDisplayTrack();
            double camRelPitch;
            double camDistance;
            // For example, bearing 30 with the map not rotating and view mode 1 gives -30 - 180 =
            // -210. In view mode 0, the camera's relative heading is added instead.
            double azimuth = explorer.isMapRotating() ? 0 : -bearing;

            if (currentViewModeXn3 == 0) {
                azimuth += xn3View.getCamRelHeading();
            } else {
                azimuth -= 180;
            }

            // Mode 0 uses the camera distance, while other modes use the view resolution as the
            // distance; the pitch is negated in both.
            if (xn3View.getViewMode() == 0) {
                camDistance = xn3View.getCamDistance();
                camRelPitch = -xn3View.getCamPitch();
            } else {
                camDistance = xn3View.getResolution();
                camRelPitch = -xn3View.getCamPitch();
            }

            xn3View.computeCameraFromCursor(
                    longitude,
                    latitude,
                    altitude,
                    bearing,
                    camDistance,
                    azimuth,
                    camRelPitch,
                    cameraOffset,
                    camPar
            );

            if (headingHasChanged) {
                xn3View.setNexGLA(
                        camPar[0],
                        camPar[1],
                        camPar[2]
                );
            }

            if (!mapView.isRotationLocked() && (!explorer.isHeadingInFront() || explorer.getSpeed() >= 0.2)) {
                xn3View.setNexHeading(camPar[3]);
            }

            xn3View.setNexPitch(camPar[4]);
            xn3View.setCursorParams(longitude, latitude, altitude, bearing);
        } else if (currentViewModeXn3 == 3) {
            mapView.isRotationLocked();
        } else {
            // Outside follow mode and view mode 3, the cursor is placed at the ground altitude the
            // view reports for the display position.
            double altitudeCamera = xn3View.getAltGroundFromView(
                    8,
                    explorer.getDisplayLongitude(),
                    explorer.getDisplayLatitude()
            );

            xn3View.setCursorParams(
                    explorer.getDisplayLongitude(),
                    explorer.getDisplayLatitude(),
                    altitudeCamera,
                    explorer.getDisplayTrack()
            );
        }


        if (headingHasChanged) {
            // The heading bar heading is set only in view mode 3 with a fix available. The bar and
            // circle tracks follow the display track whenever headingHasChanged is true.
            if (currentViewModeXn3 == 3 && explorer.hasFixAvailable()) {
                xn3View.setHeadingBarHeading(explorer.getDisplayTrack());
            }

            xn3View.setHeadingBarTrack(explorer.getDisplayTrack());
            xn3View.setHeadingCircleTrack(explorer.getDisplayTrack());
        }

        // During navigation, except in mode 4, the bar and circle bearings are set to the current
        // waypoint's heading.
        if (navigator.isInNavigation() && navigator.getMode() != 4) {
            xn3View.setHeadingBarBearing(navigator.getWayPoint().getHeading());
            xn3View.setHeadingCircleBearing(navigator.getWayPoint().getHeading());
        }
    }

    private void updateDisplayBearingAndAltitude(float fraction) {
        // The target bearing is the previous bearing plus the difference XN3.DifHeading returns.
        // The displayed track then moves toward it linearly: a previous bearing of 10 and a
        // difference of 20 give 20 at fraction 0.5.
        double diffBearing = XN3.DifHeading(explorer.getBearing(), explorer.getPreviousBearing());
        float bearingNew = explorer.getPreviousBearing() + (float) diffBearing;

        // Ground altitude is read at the display position that the other animator writes, so the
        // two animators are coupled through the explorer.
        double altitudeCamera = xn3View.getAltGroundFromView(
                8,
                explorer.getDisplayLongitude(),
                explorer.getDisplayLatitude()
        );

        float diffBearing2 = bearingNew - explorer.getPreviousBearing();
        float bearingTemp = explorer.getPreviousBearing() + (fraction * diffBearing2);

        explorer.setDisplayTrack(bearingTemp);
        explorer.setDisplayAltitude(altitudeCamera);
    }

    private void invalidateMapView() {
        if (mapView == null) {
            return;
        }

        // Locks on the map view instance, so this invalidate is serialized with any other code
        // that synchronizes on the same object.
        synchronized (mapView) {
            mapView.invalidate();
        }
    }

    private boolean canRunAnimationUpdate() {
        if (isStopped) {
            return false;
        }

        // Frames are also skipped while the view is missing or not rendering.
        return xn3View != null && xn3View.isRenderingEnabled();
    }

    public interface Callback {
        void onAnimationEnded();
    }

}
