/*
 * Variant of Analytics whose own update has no thresholds: it adds every fix's full horizontal
 * distance and climb. Its average speed is averaged from speeds the caller supplies rather than
 * derived from distance and time. Those speeds live in a list that updateAverageSpeed creates and
 * resetAverageSpeed clears.
 */
package com.talritec.globexplorer.Models;

import com.talritec.globexplorer.Utils.HelperUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsZ extends Analytics {

    private static final String TAG = "AnalyticsZ";

    public static final int ALTITUDE_REFRESH_FREQUENCY = 10;

    private List<Float> speeds;

    /**
     * Takes no speed argument, so it overloads rather than overrides Analytics.update; each fix
     * moves both anchors, so every altitude change, however small, reaches ascent or descent.
     */
    public void update(GeoPoint geoPoint) {

        fixes++;

        updateTimeManagementMetrics();

        if (lastPositionZ != null) {

            float distanceZ = geoPoint.getAltitude() - lastPositionZ.getAltitude();
            // lastPosition2D is always set together with lastPositionZ, so it is non-null whenever
            // this branch runs.
            double distance2D = lastPosition2D.distanceFrom(geoPoint);
            distanceZForSpeed += Math.abs(distanceZ);
            distanceForSpeed += Math.sqrt((distance2D * distance2D) + (distanceZ * distanceZ));

            if (distanceZ > 0) {
                ascent += distanceZ;
            } else {
                descent -= distanceZ;
            }
            distance += distance2D;
            lastPosition2D = geoPoint;
            lastPositionZ = geoPoint;

        } else {

            lastPositionZ = geoPoint;
            lastPosition2D = geoPoint;
        }
    }

    private void updateTimeManagementMetrics() {

        if (firstTimestamp == 0) {
            firstTimestamp = new java.util.Date().getTime();
        } else {
            runningTime = new java.util.Date().getTime() - firstTimestamp;
        }
        if (firstTimestampSpeed == 0) {
            firstTimestampSpeed = new java.util.Date().getTime();
        } else {
            runningTimeSpeed = new java.util.Date().getTime() - firstTimestampSpeed;
        }
    }

    @Override
    public void resetAverageSpeed() {

        if (speeds != null && speeds.size() > 0) {
            speeds.clear();
        }
        averageSpeed = 0.0f;
    }

    /**
     * A zero average is taken as the start of a run and replaces the list. For example, speeds 4
     * then 6 give averages 4 then 5, while a first speed of 0 leaves the average at 0, so the next
     * call starts a new list again.
     */
    public void updateAverageSpeed(float currentSpeed) {

        if (averageSpeed == 0) {
            speeds = new ArrayList<>();
            speeds.add(currentSpeed);
            averageSpeed = currentSpeed;
        } else {
            speeds.add(currentSpeed);
            averageSpeed = HelperUtils.getAverageValueFromFloatList(speeds);
        }
    }

    @Override
    public float getAverageSpeed() {
        return averageSpeed;
    }

    @Override
    public float getAscent() {
        return ascent;
    }

    @Override
    public float getDescent() {
        return descent;
    }

    @Override
    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    @Override
    public void setDescent(float descent) {
        this.descent = descent;
    }
}
