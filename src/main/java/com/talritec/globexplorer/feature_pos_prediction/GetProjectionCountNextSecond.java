/*
 * Gives a count of positions to project within one second. execute returns 2 for every input,
 * which as a projectionCount for PredictPositionsNextSecond means one prediction every 500 ms.
 */
package com.talritec.globexplorer.feature_pos_prediction;

public class GetProjectionCountNextSecond {
    private final static float MIN_SPEED_KMH = 15;
    private final static float SPEED_STEP_1 = 30;
    private final static float SPEED_STEP_2 = 50;
    private final static float MAX_XN3VIEW_RES = 100;

    private final double xn3ViewResolution;
    private final float speedKmh;

    public GetProjectionCountNextSecond(double xn3ViewResolution, float speedKmh) {
        this.xn3ViewResolution = xn3ViewResolution;
        this.speedKmh = speedKmh;
    }

    public int execute() {
        return 2;
    }
}
