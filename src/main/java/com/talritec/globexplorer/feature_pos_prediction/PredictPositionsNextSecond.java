/*
 * Projects the explorer forward along its bearing at its current speed and reports the predicted
 * points one by one over about a second. execute first computes all points from a PositionInfo
 * snapshot. A RepeatOperation then fires projectionCount times, 1000 / projectionCount ms apart.
 * Each firing calls onPositionPredicted, and onDone follows the final one. All points exist before
 * the first report, so the reports reflect the position at the time execute was called.
 */
package com.talritec.globexplorer.feature_pos_prediction;

import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Utils.RepeatOperation;

import java.util.ArrayList;
import java.util.List;

public class PredictPositionsNextSecond {
    private final PositionInfo positionInfo;
    private final int projectionCount;
    private final Callback callback;

    public PredictPositionsNextSecond(PositionInfo positionInfo, int projectionCount, Callback callback) {
        this.positionInfo = positionInfo;
        this.projectionCount = projectionCount;
        this.callback = callback;
    }

    public void execute() {
        List<LngLat> points = calculatePoints(calculateMetersPerInterval());
        // projectionCount must be positive, because 0 makes this integer division throw
        // ArithmeticException.
        new RepeatOperation(0L, 1000 / projectionCount, projectionCount,
                (iteration) -> {
                    callback.onPositionPredicted(
                            points.get(iteration-1).getLatitude(),
                            points.get(iteration-1).getLongitude()
                    );

                    if(projectionCount == iteration) {
                        callback.onDone();
                    }
                }).start();
    }

    private float calculateMetersPerInterval() {
        // The integer division happens before the float division. A count of 3 gives 1000 / 3 =
        // 333, or 0.333 s, and a count of 2 gives 0.5 s.
        float intervalS = 1000 / projectionCount / 1000.f;
        // At 10 m/s with a 0.5 s interval this is 5 m per interval.
        return positionInfo.getSpeedMetersPerSecond() * intervalS;
    }

    private List<LngLat> calculatePoints(float metersPerInterval) {
        // first point lies a quarter interval beyond one full step
        float interval = metersPerInterval * 1.25f;
        List<LngLat> points = new ArrayList<>();
        for(int i = 0; i < projectionCount; i++) {
            // Point i lies 1.25 + i steps ahead, so with 5 m steps and a count of 2 the advances
            // are 6.25 m and 11.25 m.
            float advance = interval + (i * metersPerInterval);
            ProjectPoint.Result result = new ProjectPoint().execute(
                    positionInfo.getLatitude(),
                    positionInfo.getLongitude(),
                    positionInfo.getBearing(),
                    advance
            );

            // LngLat takes longitude first, the reverse of the order in ProjectPoint's result.
            points.add(new LngLat(result.getLongitude(), result.getLatitude()));
        }

        return points;
    }

    /**
     * Copies the explorer's coordinates, bearing and speed when constructed, so later changes to
     * the explorer do not alter a prediction in progress. The speed is treated as metres per
     * second.
     */
    public static class PositionInfo {
        private final double latitude;
        private final double longitude;
        private final float bearing;
        private final float speedMetersPerSecond;

        public PositionInfo(Explorer explorer) {
            latitude = explorer.getLatitude();
            longitude = explorer.getLongitude();
            bearing = explorer.getBearing();
            speedMetersPerSecond = explorer.getSpeed();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getBearing() {
            return bearing;
        }

        public float getSpeedMetersPerSecond() {
            return speedMetersPerSecond;
        }
    }

    /**
     * onPositionPredicted runs once per projected point, and onDone runs once right after the last
     * point is reported.
     */
    public interface Callback {
        void onDone();
        void onPositionPredicted(double lat, double lng);
    }
}
