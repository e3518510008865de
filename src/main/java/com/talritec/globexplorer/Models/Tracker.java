/*
 * Records a track from location updates delivered by the Explorer listener registered in the
 * constructor. While status is RECORDING, each update either becomes a TrackPoint or only marks
 * the latest fix as pending through isLastPoint. A TrackPoint is appended to the current
 * TrackSegment and inserted into the database on one background thread. Segments are appended to
 * the Track when the location expires, on pause and on stop, after any pending last point is
 * written. createNewTrack must run before recording, since points and segments both use track, and
 * stopRecording clears it again.
 */
package com.talritec.globexplorer.Models;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.talritec.globexplorer.AsyncTasks.QueryGeoidCorrectionAsync;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tracker {
    private static final String TAG = "Tracker";
    private final ExecutorService executorService;

    /**
     * These are static, so the count of updates since the last recorded point and its limit are
     * shared by every Tracker instance.
     */
    private static int counter = 0;
    private static int counterMax = 0;

    /**
     * The comparison is exact, so a step other than the three constants leaves counterMax
     * unchanged; setTrackBearingStep does not call this.
     */
    public static void updateCounterMax(double trackBearingStep) {
        if (trackBearingStep == BEARING_STEP_PRECISION_HIGH) {
            counterMax = COUNTER_MAX_PRECISION_HIGH;
        } else if (trackBearingStep == BEARING_STEP_PRECISION_MEDIUM) {
            counterMax = COUNTER_MAX_PRECISION_MEDIUM;
        } else if (trackBearingStep == BEARING_STEP_PRECISION_LOW) {
            counterMax = COUNTER_MAX_PRECISION_LOW;
        }
    }

    private final Explorer explorer;

    /* bearing step to create a new track point */
    private static double trackBearingStep = 0;

    public static final double BEARING_STEP_PRECISION_HIGH = 3;
    public static final double BEARING_STEP_PRECISION_MEDIUM = 7;
    public static final double BEARING_STEP_PRECISION_LOW = 10;

    public static final int COUNTER_MAX_PRECISION_HIGH = 20;
    public static final int COUNTER_MAX_PRECISION_MEDIUM = 30;
    public static final int COUNTER_MAX_PRECISION_LOW = 60;

    private Track track;
    /**
     * True when the next recorded fix must start a fresh TrackSegment; false means trackSegment is
     * staged and not yet appended to track.
     */
    private boolean createNewSegment = true;
    private TrackSegment trackSegment;

    /* for bearing based track-point recording */
    private boolean trackFirstPoint = true;
    private double trackLastBearing = 0;

    /* set when the latest location was not recorded - it is recorded on pause/stop to mark the end of the
    segment */
    private boolean isLastPoint = false;

    /* tracking status */
    public final static int STOPPED = 0;
    public final static int RECORDING = 1;
    public final static int PAUSED = 2;
    /**
     * Starts at STOPPED because an int field defaults to zero.
     */
    private int status;

    public Tracker() {
        executorService = Executors.newSingleThreadExecutor();
        SharedPreferences preference = GlobeXplorerApplication.getPreferences();
        // The stored frequency index picks the step, with 1 (medium) as the default, and
        // counterMax follows from it; medium gives 7 degrees and 30 updates.
        trackBearingStep = updateTrackBearingStep(preference.getInt("prefs_trackpoint_frequency", 1));
        updateCounterMax(trackBearingStep);
        explorer = GlobeXplorerApplication.getExplorer();
        explorer.addExplorerLocationListener(explorerLocationListener);
    }

    private final Explorer.ExplorerLocationListener explorerLocationListener = new Explorer.ExplorerLocationListener() {
        @Override
        public void onFirstFix() {
            // do nothing at current time

        }

        @Override
        public void onLocationChanged() {
            // Updates outside RECORDING are ignored, so fixes during pause or stop add nothing.
            if ( status != RECORDING ) return;

            // A fresh segment is staged on the first fix after start, pause or expiry; it reaches
            // track only when appended later.
            if ( createNewSegment ) {
                Logger.info(TAG + " onLocationChanged createNewSegment");
                /* create new track segment */
                trackSegment = new TrackSegment();
                createNewSegment = false;
            }


            /* use bearing to trigger new point creation */
            if (shouldCreateNewTrackPoint()) {
                Logger.info(TAG + " onLocationChanged shouldCreateNewTrackPoint TRUE");
                /* handle Geoid correction first */
                final double lat = explorer.getLatitude();
                final double lon = explorer.getLongitude();
                final float speed = explorer.getSpeed();
                final long ts = explorer.getLastTimeStamp();
                // The filtered altitude is used unless it equals -9999.0, in which case the raw
                // altitude is taken.
                final float altitude = (float)(explorer.getAltitudeFiltered() != -9999.0 ? explorer.getAltitudeFiltered() : explorer.getAltitude());

                boolean geoidCorrection = GlobeXplorerApplication.getPreferences().getInt("prefs_geo_correction", 0) == 1;

                if (geoidCorrection) {
                    // The track is captured now because the correction arrives later, and
                    // stopRecording may have set track to null by then.
                    final Track recordTrack = track;
                    new QueryGeoidCorrectionAsync(lat, lon, result -> {
                        // The returned correction is subtracted from the altitude, so 120 with a
                        // correction of 45 stores 75.
                        TrackPoint newPoint = new TrackPoint(lat, lon, (float)(altitude - result));
                        newPoint.setSpeed(speed);
                        newPoint.setTime(ts);
                        writeNewTrackPoint(newPoint, recordTrack);
                    }).execute();
                } else {
                    /* create a new track point - without geoid correction*/
                    TrackPoint newPoint = new TrackPoint(lat, lon, altitude);
                    newPoint.setSpeed(speed);
                    newPoint.setTime(ts);
                    writeNewTrackPoint(newPoint);
                }
            } else {
                Logger.info(TAG + " onLocationChanged shouldCreateNewTrackPoint FALSE");
                /* store last point for end of recording */
                /* write trackPoint when stop/pause actioned or next trackPoint write occurs */
                isLastPoint = true;
            }
        }

        @Override
        public void onLocationExpired() {
            // add trackSegment to track
            if (status == RECORDING && !createNewSegment) {
                track.appendSegment(trackSegment);
                createNewSegment = true;
            }
        }
    };

    private boolean shouldCreateNewTrackPoint() {
        // After start or resume the first fix is always recorded and sets the reference bearing
        // for later comparisons.
        if (trackFirstPoint) {
            // always create the first track point
            trackLastBearing = explorer.getBearing();
            trackFirstPoint = false;
            return true;
        } else if (GlobeXplorerApplication.isSensorAccelerometerAvailable()) {
            if (GlobeXplorerApplication.isDeviceInMotion()) {
                counter++;
                return handleBearingDifference();
            } else {
                return false;
            }
        } else {
            counter++;
            return handleBearingDifference();
        }
    }

    private boolean handleBearingDifference() {
        // Records when the bearing has turned more than the step since the last point, or once
        // counterMax updates have passed; with step 7 and last bearing 90, a bearing of 99 gives 9
        // and records, while 95 waits for the counter.
        if (getBearingDifference(trackLastBearing, explorer.getBearing()) > trackBearingStep) {
            counter = 0;
            return true;
        } else if (counter >= counterMax) {
            counter = 0;
            return true;
        } else {
            return false;
        }
    }

    private void writeNewTrackPoint(TrackPoint tp) {
        writeNewTrackPoint(tp, track);
    }

    private void writeNewTrackPoint(TrackPoint tp, Track recordTrack) {
        // Inserts run on the single-thread executor, so they keep the order in which points were
        // written while the caller continues at once.
        executorService.execute(() -> {
            long i = GlobeXplorerApplication.getGlobeXplorerDatabase().appendTrackPointToTrack(tp, recordTrack);
            DLog.d(TAG, "trackPoint insert = " + i);
        });

        // append the new point
        trackSegment.appendTrackPoint(tp);

        // reset the bearing for step calculation
        trackLastBearing = explorer.getBearing();
        // The bearing saved just above becomes the reference for the next handleBearingDifference
        // check.
        trackFirstPoint = false;

        /* clear last point completion flag */
        isLastPoint = false;
    }

    /**
     * Adds the closing point to the staged segment only; unlike writeNewTrackPoint it makes no
     * database insert and leaves the reference bearing alone.
     */
    private void writeLastTrackPoint(TrackPoint tp) {
        /* append last trackPoint to current trackSegment */
        trackSegment.appendTrackPoint(tp);

        /* start a new segment if one was requested */
        if ( createNewSegment ) {
            trackSegment = new TrackSegment();
            createNewSegment = false;
        }

        /* clear last point completion flag */
        isLastPoint = false;
    }

    /**
     * The colour comes from preferences, red by default; createNewSegment stays true, so the first
     * recorded fix replaces this segment with a new one.
     */
    public void createNewTrack(String actTrackName) {
        track = new Track();
        int trackColor = GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", Color.RED);
        track.setColor(trackColor);
        track.setName(actTrackName);

        /* create segment so points are added to first segment */
        trackSegment = new TrackSegment();
        createNewSegment = true;
    }

    /**
     * Calling this while already recording changes nothing; otherwise the next fix is recorded
     * unconditionally and starts a new segment.
     */
    public void startRecording() {
        if ( status == RECORDING ) {
            return; // already recording
        }

        createNewSegment = true;
        trackFirstPoint = true;
        isLastPoint = false;
        status = RECORDING;
    }

    public void pauseRecording() {
        // Pausing from STOPPED or PAUSED does nothing.
        if ( status != RECORDING ) {
            // not IN the recording state - can't pause
            return;
        }

        /* write last trackPoint */
        if ( isLastPoint ) {
            // The pending fix is written first so it lands in the segment before that segment is
            // appended.
            addLastRecording();
        }

        // Paused tracking, append staged segment to actTrack
        if ( !createNewSegment ) {
            // Only a staged segment is appended; when createNewSegment is already true,
            // onLocationExpired has appended it or no fix has started one.
            track.appendSegment(trackSegment);
        }
        createNewSegment = true;
        isLastPoint = false;
        status = PAUSED;
    }

    public void stopRecording() {
        // A stop after pause skips this block because pause already appended its segment; status
        // and track are cleared in every case.
        if ( status == RECORDING ) {
            if ( isLastPoint ) {
                addLastRecording();
            }

            // Stopped tracking, append staged segment to actTrack
            if ( !createNewSegment ) {
                track.appendSegment(trackSegment);
            }
            createNewSegment = true;
        }
        status = STOPPED;
        track = null;
    }

    private void addLastRecording() {
        // Returns at once when no fix is pending, so no closing point is written.
        if (!isLastPoint) {
            return;
        }

        final float speed = explorer.getSpeed();
        final long ts = explorer.getLastTimeStamp();
        final double lat = explorer.getLatitude();
        final double lon = explorer.getLongitude();
        final float altitude = (float)(explorer.getAltitudeFiltered() != -9999.0 ? explorer.getAltitudeFiltered() : explorer.getAltitude());
        boolean geoidCorrection = GlobeXplorerApplication.getPreferences().getInt("prefs_geo_correction", 0) == 1;
        if (geoidCorrection) {
            // With correction enabled the point is written from the callback, so it may be added
            // after pause or stop has already finished.
            new QueryGeoidCorrectionAsync(lat, lon, result -> {
                TrackPoint newPoint = new TrackPoint(lat, lon, (float)(altitude - result));
                newPoint.setSpeed(speed);
                newPoint.setTime(ts);
                writeLastTrackPoint(newPoint);
            }).execute();
        } else {
            /* create a new track point - without geoid correction*/
            TrackPoint newPoint = new TrackPoint(lat, lon, altitude);
            newPoint.setSpeed(speed);
            newPoint.setTime(ts);
            writeLastTrackPoint(newPoint);
        }
    }

    public Track getTrack() {
        return track;
    }

    public TrackSegment getCurrentRecordSegment() {
        return trackSegment;
    }

    public boolean isRecording() {
        return status == RECORDING;
    }

    public boolean isPaused() {
        return status == PAUSED;
    }

    public boolean isStopped() {
        return status == STOPPED;
    }

    public static void setTrackBearingStep(double trackBearingStep) {
        Tracker.trackBearingStep = trackBearingStep;
    }

    /**
     * Values other than 0, 1 or 2 fall back to the medium step.
     */
    private double updateTrackBearingStep(int trackFreq) {
        double x = BEARING_STEP_PRECISION_MEDIUM;

        switch (trackFreq) {
            case 0: // high
                x = BEARING_STEP_PRECISION_HIGH;
                break;
            case 1: // medium
                x = BEARING_STEP_PRECISION_MEDIUM;
                break;
            case 2: // low
                x = BEARING_STEP_PRECISION_LOW;
                break;
        }
        return x;
    }

    /**
     * Smallest angle between the bearings: 350 and 10 give 20.
     */
    private double getBearingDifference(double b1, double b2) {
        double d;
        if (b1 > b2) {
            d = b1 - b2;
        } else {
            d = b2 - b1;
        }
        // Differences above 180 are measured the other way round: 90 and 300 give 210, reported as
        // 150.
        return d > 180 ? 360 - d : d;
    }
}
