/*
 * Draws an elevation profile for a route or a track as a white polyline, with an optional grid,
 * scaled to fit the view's width and height. Samples come from the inner AsyncTask: the caller
 * sets a route or track, then calls computeSamples, which checks the mode and starts the task. The
 * task fills a list off the UI thread and swaps it into samples when done. onDraw then finds the
 * altitude range and draws one line per pair of neighbouring samples. Route samples are projected
 * points whose altitude is queried from the XN3 altitude manager, while track samples reuse the
 * altitude stored on each track point.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3AltitudeManager;
import com.talritec.xn3.XN3;

public class AltitudeProfileView extends View {

    /**
     * Shared by every instance; it holds the mode of the most recently constructed ComputeSamples
     * task and is read through getSampleMode.
     */
    private static int sampleMode;

    /**
     * onPreExecute reads the length and clears samples on the UI thread. doInBackground appends
     * to a list of its own. onPostExecute puts that list in place of samples, redraws and shows or
     * hides the view.
     */
    public class ComputeSamples extends AsyncTask<Void, Integer, Void> {

        public static final int MODE_ROUTE_SAMPLE = 0;
        public static final int MODE_TRACK_SAMPLE = 1;

        int mode;
        double length;
        double sampleSize;

        // projected position output: [0] = longitude, [1] = latitude
        private double[] coords = { 0, 0 };

        // samples of this run, filled off the UI thread
        private WayPointList computed;

        /**
         * Records the mode on the task and in the static sampleMode, so getSampleMode reflects
         * this task as soon as it is built, before it runs.
         */
        public ComputeSamples(int mode) {
            super();
            this.mode = mode;
            AltitudeProfileView.sampleMode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            switch (mode) {
            case MODE_ROUTE_SAMPLE:
                // The length is read here on the UI thread, and doInBackground uses it to decide
                // whether there is anything to sample.
                length = route.getLength();
                break;

            case MODE_TRACK_SAMPLE:
                length = track.getLength();
                break;
            }

            // Emptying the shown list right away means a redraw during the run finds fewer than
            // two samples and draws nothing.
            samples.deleteAll();
            computed = new WayPointList();

            if (length > 0) {
                // Spaces route samples so a route yields about MAX_SAMPLES points, e.g. a 3000 m
                // route gives a 10 m step; when length is not positive sampleSize keeps its
                // default of 0.
                sampleSize = length / MAX_SAMPLES;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returning here matters because with sampleSize 0 the route loop's offset would never
            // grow past segLen and would loop forever.
            if (length == 0)
                return null;
            switch (mode) {
            case MODE_ROUTE_SAMPLE:
                // Offset is carried across segments so the spacing stays even over vertices. With
                // a 10 m step and a 25 m segment, samples fall at 0, 10 and 20 m, offset ends at
                // 30, and subtracting 25 starts the next segment at 5 m.
                double offset = 0; // offset within the segment
                // Each pass handles the leg from point currentSegment to the next one, so a route
                // with n points has n-1 legs and a one-point route yields no samples.
                for (int currentSegment = 0; currentSegment < (route.size() - 1); currentSegment++) {
                    double startLon = route.at(currentSegment).getLongitude();
                    double startLat = route.at(currentSegment).getLatitude();
                    double endLon = route.at(currentSegment + 1).getLongitude();
                    double endLat = route.at(currentSegment + 1)
                            .getLatitude();
                    // get selected segment's total length
                    double segLen = XN3.xnLibGetDistance(startLon, startLat, endLon, endLat);
                    while (offset <= segLen) {
                        // Projected WayPoint with altitude sample
                        WayPoint sample = new WayPoint();
                        // get the individual bearing angles for segment
                        double a = XN3.xnLibGetTrack(route.at(currentSegment).getLongitude(),
                                route.at(currentSegment).getLatitude(),
                                route.at(currentSegment + 1).getLongitude(),
                                route.at(currentSegment + 1).getLatitude());
                        // get the new projected position based on the offset given
                        XN3.xnLibGetProj(route.at(currentSegment).getLongitude(),
                                route.at(currentSegment).getLatitude(), a, offset, coords);
                        sample.setLatitude(coords[1]); // sample.y
                        sample.setLongitude(coords[0]); // sample.x
                        // fetch altitude from XN3
                        sample.setAltitude(xn3AltitudeManager.getZValue(coords[1], coords[0]));
                        computed.appendWayPoint(sample);
                        offset += sampleSize;
                    }
                    offset -= segLen;
                }
                break;

            // Track mode takes every point of every segment in order and ignores sampleSize, so
            // the sample count equals the track's total point count.
            case MODE_TRACK_SAMPLE:
                for (int i = 0; i < track.size(); i++) {
                    TrackSegment segment = track.at(i);
                    for (int j = 0; j < segment.size(); j++) {
                        TrackPoint trackPoint = segment.at(j);
                        WayPoint sample = new WayPoint(
                                trackPoint.getLatitude(),
                                trackPoint.getLongitude(),
                                trackPoint.getAltitude());
                        computed.appendWayPoint(sample);
                    }
                }
                break;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The whole list is replaced on the UI thread, so onDraw never sees a list that is
            // still being filled.
            samples = computed;
            invalidate(); // re-draw sampled values

            // The listener runs before the visibility change below.
            if (computationEndedListener != null)
                computationEndedListener.onSamplesComputationEnded();

            // A zero-length route or track hides the view entirely instead of showing an empty
            // profile.
            if (length > 0)
                setVisibility(View.VISIBLE);
            else
                setVisibility(View.GONE);
        }

    }

    // //////////////////////////
    // Class Constants
    // //////////////////////////
    public static final int VIEW_MODE_FULL = 0;
    public static final int VIEW_MODE_MINIMIZED = 1;

    /**
     * Heights in dp, turned into pixels by updateLayoutHeight for the full and the minimized view
     * mode.
     */
    public static final int HEIGHT_DP_DEFAULT = 160;
    public static final int HEIGHT_DP_MINIMIZED = 40;

    public static final int GRID_SUB_DIVS = 5;

    public static final int MODE_ROUTE_SAMPLE = ComputeSamples.MODE_ROUTE_SAMPLE;
    public static final int MODE_TRACK_SAMPLE = ComputeSamples.MODE_TRACK_SAMPLE;

    /**
     * Target sample count for route mode; it sets the sampling step in onPreExecute.
     */
    private static final int MAX_SAMPLES = 300;

    // //////////////////////////
    // Class Fields
    // //////////////////////////
    private Paint paint;
    private Paint textPaint;

    private float w, h;

    // altitude range of the drawn samples
    private float minAltitude = 0;
    private float maxAltitude = 0;

    private WayPointList samples;

    private Route route = null;
    private Track track = null;

    private int viewMode = VIEW_MODE_FULL;

    private XN3AltitudeManager xn3AltitudeManager;

    private ComputationEndedListener computationEndedListener;

    public interface ComputationEndedListener {
        public void onSamplesComputationEnded() throws IllegalStateException;
    }

    // //////////////////////////
    // Class Constructor
    // //////////////////////////
    public AltitudeProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the altitude manager is not built and samples stays null, so onDraw
        // returns before drawing.
        if (!isInEditMode()) { // Android Layout Editor
            xn3AltitudeManager = new XN3AltitudeManager(GlobeXplorerApplication.getXN3());
            xn3AltitudeManager.addSpaces(GlobeXplorerApplication.getXN3DataCollection().getDataFilesByType(8));

            samples = new WayPointList();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
    }

    public void updateLayoutHeight() {
        // The layout params are changed in place; requestLayout makes the new height take effect
        // and invalidate redraws, since the minimized mode skips the grid.
        ViewGroup.LayoutParams lp = getLayoutParams();
        switch (viewMode) {
        case VIEW_MODE_FULL:
            lp.height = (int) HelperUtils.getPixelsFromDip(getResources(),
                                                           HEIGHT_DP_DEFAULT);
            requestLayout();
            invalidate();
            break;

        case VIEW_MODE_MINIMIZED:
            lp.height = (int) HelperUtils.getPixelsFromDip(getResources(),
                                                           HEIGHT_DP_MINIMIZED);
            requestLayout();
            invalidate();
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        w = this.getWidth();
        h = this.getHeight();

        if (samples == null)
            return;

        canvas.save();

        if (samples.size() > 1) {
            // Starting from the extreme float values lets the first valid altitude set both
            // bounds; samples at -9999 are left out of the range.
            minAltitude = Float.MAX_VALUE;
            maxAltitude = -Float.MAX_VALUE;

            for (int i = 0; i < samples.size(); i++) {
                if (samples.at(i).getAltitude() != -9999.0f) {
                    minAltitude = Math.min(samples.at(i).getAltitude(), minAltitude);
                    maxAltitude = Math.max(samples.at(i).getAltitude(), maxAltitude);
                }
            }

            if (viewMode == VIEW_MODE_FULL)
                drawGrid(canvas);

            // The bounds keep their start values only when no sample passed the -9999 check.
            if (!(minAltitude == Float.MAX_VALUE || maxAltitude == Float.MAX_VALUE)) {

                paint.setColor(0xFFFFFFFF);
                paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.altitudeProfileLineWidth));

                float altDelta = maxAltitude - minAltitude;
                // A flat profile would divide by zero; with a delta of 1 every sample maps to
                // relative height 0 and is drawn along the bottom edge.
                if (altDelta == 0)
                    altDelta = 1;
                for (int i = 0; i < samples.size() - 1; i++) {
                    // Altitude is scaled to 0..1 within the range and flipped because canvas y
                    // grows downward. With min 100, max 300, altitude 200 gives 0.5 and y = h/2.
                    float y1Rel = (samples.at(i).getAltitude() - minAltitude) / altDelta;
                    float y2Rel = (samples.at(i + 1).getAltitude() - minAltitude) / altDelta;

                    // Points are spaced w divided by the sample count apart. For example 300
                    // samples on a 600 px view step 2 px, and the last point sits at x = 598.
                    float x1r = i * (w / samples.size());
                    float x2r = (i + 1) * (w / samples.size());
                    canvas.drawLine(x1r, h - (y1Rel * h), x2r, h - (y2Rel * h), paint);
                }
            }
            else {
                Logger.info("Not drawing profile view, no valid altitudes were found");
            }
        }

        canvas.restore();
    }

    /**
     * Draws five vertical lines at x = 0 to 4w/5 and six horizontal lines at y = 0 to h, the sixth
     * added on the last pass, in a translucent white.
     */
    private void drawGrid(Canvas canvas) {
        paint.setColor(0x60FFFFFF);

        for (int i = 0; i < GRID_SUB_DIVS; i++) {
            float x = i * (w / 5f);
            float y = i * (h / 5f);
            canvas.drawLine(x, 0, x, h, paint);
            canvas.drawLine(0, y, w, y, paint);
            if (i == 4) {
                y = (i + 1) * (h / 5f);
                canvas.drawLine(0, y, w, y, paint);
            }
        }
    }

    /**
     * The listener is stored on the view and kept, so later calls to the one-argument overload
     * notify the same listener.
     */
    public void computeSamples(int mode,
                               ComputationEndedListener computationEndedListener) throws IllegalArgumentException, IllegalStateException {
        this.computationEndedListener = computationEndedListener;
        computeSamples(mode);
    }

    /**
     * setRoute or setTrack must be called first for the chosen mode. Because AsyncTask.execute is
     * used, this must be called on the UI thread.
     */
    public void computeSamples(int mode) throws IllegalArgumentException, IllegalStateException {
        if (!(mode == MODE_ROUTE_SAMPLE || mode == MODE_TRACK_SAMPLE))
            throw new IllegalArgumentException("mode must either be ComputeSamples.MODE_ROUTE_SAMPLE or ComputeSamples.MODE_TRACK_SAMPLE");

        if (mode == MODE_ROUTE_SAMPLE && route == null)
            throw new IllegalStateException("AltitudeProfileView.route cannot be null when mode == ComputeSamples.MODE_ROUTE_SAMPLE");

        if (mode == MODE_TRACK_SAMPLE && track == null)
            throw new IllegalStateException("AltitudeProfileView.track cannot be null when mode == ComputeSamples.MODE_TRACK_SAMPLE");

        // Each call starts a new task; tasks from earlier calls are not cancelled.
        new ComputeSamples(mode).execute();
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    /**
     * Reports the range from the last draw with more than one sample; if none of its altitudes
     * were valid this is Float.MAX_VALUE and the max is -Float.MAX_VALUE.
     */
    public float getMinAltitude() {
        return minAltitude;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Only stores the mode; updateLayoutHeight applies the matching height, and the next onDraw
     * uses it to decide on the grid.
     */
    public void setViewMode(int viewMode) throws IllegalArgumentException {
        if (viewMode != VIEW_MODE_FULL && viewMode != VIEW_MODE_MINIMIZED)
            throw new IllegalArgumentException("viewMode MUST be either AltitudeProfileView.VIEW_MODE_FULL or AltitudeProfileView.VIEW_MODE_MINIMIZED");
        this.viewMode = viewMode;
    }

    public XN3AltitudeManager getXn3AltitudeManager() {
        return xn3AltitudeManager;
    }

    public void setXn3AltitudeManager(XN3AltitudeManager xn3AltitudeManager) {
        this.xn3AltitudeManager = xn3AltitudeManager;
    }

    public static int getSampleMode() {
        return sampleMode;
    }

}
