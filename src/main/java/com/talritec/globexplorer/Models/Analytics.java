/*
 * Accumulates track statistics from a stream of position fixes: fix count, elapsed time,
 * horizontal distance, ascent, descent and an average speed. The first update after construction
 * or reset only records the start point and time. Later calls compare each fix against stored
 * anchor positions, and small moves are filtered by the stepXY and stepZ thresholds.
 * resetAverageSpeed restarts only the speed accumulators, leaving distance, climb and elapsed time
 * intact.
 */
package com.talritec.globexplorer.Models;

import android.util.Log;

public class Analytics {

    private final static String TAG = "Analytics";

    /**
     * Vertical threshold; an altitude change must exceed it before ascent or descent moves.
     */
    private float stepZ = 10;
    protected GeoPoint lastPositionZ = null;
    protected GeoPoint lastPositionZAdjustedVdop20 = null;
    protected GeoPoint lastPositionZAdjustedVdop50 = null;
    protected GeoPoint lastPosition2D = null;
    /**
     * Horizontal threshold compared with distanceFrom between fixes.
     */
    protected float stepXY = 2.5f;
    protected long fixes = 0;
    protected float ascent = 0;
    protected float descent = 0;
    protected double distance = 0;
    protected long firstTimestampSpeed = 0;
    protected long runningTimeSpeed = 0;
    protected double distanceForSpeed = 0;
    protected double distanceZForSpeed;
    protected float averageSpeed = 0;
    protected long firstTimestamp = 0;
    protected long runningTime = 0;

    /**
     * Both timers use wall-clock milliseconds; on the first call each start stamp is set and the
     * elapsed value stays 0.
     */
    public void update(GeoPoint geoPoint, float speed) {

        fixes++;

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

        if (lastPosition2D != null) {

            // Measured from the last accepted position, not the previous fix, so slow drift adds
            // up. With fixes 1 apart this gives 1, 2, then 3, and only at 3 (above 2.5) is 3 added
            // to distance and the anchor moved.
            double distance2D = lastPosition2D.distanceFrom(geoPoint);

            if (distance2D > stepXY) {
                distance += distance2D;
                lastPosition2D = geoPoint;
            }

            // lastPositionZ is set together with lastPosition2D on the first fix, so it is
            // non-null here; it has its own anchor, which moves only when the climb exceeds stepZ.
            float distanceZ = geoPoint.getAltitude() - lastPositionZ.getAltitude();

            if (Math.abs(distanceZ) > stepZ) {
                distanceZForSpeed += Math.abs(distanceZ);
                if (distanceZ > 0) {
                    ascent += distanceZ;
                } else {
                    // distanceZ is negative here, so subtracting it keeps descent positive.
                    descent -= distanceZ;
                }
                lastPositionZ = geoPoint;
            }

            if (distance2D >= stepXY || Math.abs(distanceZ) >= stepZ) {
                distanceForSpeed += Math.sqrt((distance2D * distance2D) + (distanceZ * distanceZ));
            }
            // Distance units per millisecond of elapsed time; while runningTimeSpeed is still 0,
            // the speed passed in by the caller is used instead.
            if (runningTimeSpeed != 0) {
                averageSpeed = (float) (distanceForSpeed / runningTimeSpeed);
            } else {
                averageSpeed = speed;
            }
            Log.d(TAG, "update: ascent = " + ascent);
            Log.d(TAG, "update: descent = " + descent);
        } else {
            averageSpeed = speed;
            lastPosition2D = geoPoint;
            lastPositionZ = geoPoint;
        }

    }

    public void reset() {
        fixes = 0;
        ascent = 0;
        descent = 0;
        distance = 0;
        firstTimestamp = 0;
        runningTime = 0;
        distanceForSpeed = 0;
        distanceZForSpeed = 0;
        averageSpeed = 0;
        firstTimestampSpeed = 0;
        runningTimeSpeed = 0;
        lastPosition2D = null;
        lastPositionZ = null;
    }

    public void resetAverageSpeed() {
        distanceForSpeed = 0;
        distanceZForSpeed = 0;
        firstTimestampSpeed = 0;
        runningTimeSpeed = 0;
        averageSpeed = 0;
    }

    public float getAscent() {
        return ascent;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public float getDescent() {
        return descent;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public double getDistance() {
        return distance;
    }

    public long getRunningTime() {
        return runningTime;
    }

    public long getFixes() {
        return fixes;
    }

    public GeoPoint getLastPosition() {
        return lastPosition2D;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }
}
