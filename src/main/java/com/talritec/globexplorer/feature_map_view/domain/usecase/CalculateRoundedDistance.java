/*
 * Rounds a distance to a step that depends on speed and returns it as an int.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

public class CalculateRoundedDistance {

    private final double distance;
    private final double speed;

    public CalculateRoundedDistance(double distance, double speed) {
        this.distance = distance;
        this.speed = speed;
    }

    public int execute() {
        // A speed of zero or below only truncates: 123.9 gives 123.
        if (speed <= 0) {
            return (int) distance;
        }

        long calculatedDistance = 0;

        // Below speed 12 the step is 5, otherwise it is 10. A distance of 123 gives round(24.6) ×
        // 5 = 125 at speed 5, and round(12.3) × 10 = 120 at speed 15.
        if (speed < 12) {
            long scale = 5L;
            long calculatedScale = Math.round(distance / scale);
            calculatedDistance = calculatedScale * scale;
        } else {
            long scale = 10L;
            long calculatedscale = Math.round(distance / scale);
            calculatedDistance = calculatedscale * scale;
        }


        return (int) calculatedDistance;
    }
}
