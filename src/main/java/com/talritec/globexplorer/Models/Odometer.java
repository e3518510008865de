/*
 * Accumulates distance travelled from successive position fixes into a confirmed value and a
 * separate predicted value, counting up or, when decounting, down. onLocationUpdate adds the
 * distance from the last accepted fix only once it exceeds a threshold, then resyncs the predicted
 * value and anchor to it and queues a database save. onPredictedLocationUpdate adds every step to
 * the predicted value only. Both paths do nothing unless recording is on or pause is disabled, and
 * each needs one seeding call after construction, reset or a restart of recording. Listeners are
 * called synchronously on whichever thread made the change.
 */
package com.talritec.globexplorer.Models;

import android.location.Location;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Utils.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Odometer {

    private static final String TAG = Odometer.class.getSimpleName();

    public enum Type {
        Primary,
        Secondary,
    }

    public interface Listener {
        void onValueChanged(double value);
        void onPredictedValueChanged(double value);
        void onRecordingChanged(boolean recording);
        void onReset();
    }

    public interface VisibilityOnMapChangeRequested {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Confirmed distance in the metres returned by Location.distanceBetween; no lower bound is
     * applied, so decounting can take it below zero.
     */
    private double value = 0.0;
    private double predictedValue = 0.0;

    private boolean recording = false;
    private boolean decounting = false;

    /**
     * Anchor for the next confirmed distance; null means the next fix only seeds it. It moves only
     * when a step passes the threshold, so small moves add up against a fixed anchor: with a 10 m
     * threshold and fixes 6 m apart in a line, the first gives 6 (ignored), the second measures 12
     * from the anchor and adds 12.
     */
    private GeoPoint lastPos = null;
    private GeoPoint lastPredictedPos = null;

    private Type type = Type.Primary;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Static, so saves from every odometer instance run one at a time on a single background
     * thread, in submission order.
     */
    private static final ExecutorService dbSaveExecutor = Executors.newSingleThreadExecutor();

    /**
     * Reads type and value when it runs, not when it is queued, so a queued save writes the latest
     * total; the type picks which session key is updated.
     */
    private final Runnable dbSaveRunnable = () -> {
        String name;
        if (type == Type.Primary) {
            name = "odometer_1_value";
        }
        else if (type == Type.Secondary) {
            name = "odometer_2_value";
        }
        else {
            throw new IllegalStateException("Unknown odometer type " + type);
        }
        int updated = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue(name, value);
        DLog.e(TAG, "Odometer " + name + " update = " + updated);
    };

    /**
     * When true, recording is treated as on and the recording guards in both update methods are
     * bypassed; the constructor reads its initial state from the preference.
     */
    private boolean pauseDisabled;

    public Odometer() {
        pauseDisabled = GlobeXplorerApplication.getPreferences().getBoolean("disable_odometer_pause", false);

        if (pauseDisabled) {
            recording = true;
        }
    }

    public void onLocationUpdate(GeoPoint pos, double distanceThreshold) {

        // A first fix adds no distance; both anchors start here so the predicted path measures
        // from the same point.
        if (lastPos == null) {
            lastPos = new GeoPoint(pos);
            lastPredictedPos = new GeoPoint(pos);
            return;
        }

        //Only recording if recording enabled
        if (!recording && !pauseDisabled) {
            return;
        }

        float results[] = new float[1];
        // distanceBetween writes the distance in metres into results[0]; the array must have at
        // least one element.
        Location.distanceBetween(lastPos.getLatitude(), lastPos.getLongitude(), pos.getLatitude(), pos.getLongitude(), results);
        double distance = results[0];

        // Strictly greater, so a step exactly equal to the threshold is not counted and the anchor
        // stays put.
        if (distance > distanceThreshold) {
            if (decounting) {
                value -= distance;
            }
            else {
                value += distance;
            }

            predictedValue = value;

            // Saves are queued on one shared executor and run one after another.
            dbSaveExecutor.execute(dbSaveRunnable);

            lastPos = new GeoPoint(pos);
            lastPredictedPos = new GeoPoint(pos);

            notifyValueChanged(value);
        }
    }

    /**
     * Unlike the confirmed path there is no threshold: every step from the last predicted anchor
     * is counted and the anchor always moves.
     */
    public void onPredictedLocationUpdate(GeoPoint pos) {

        if (lastPredictedPos == null) {
            lastPredictedPos = new GeoPoint(pos);
            return;
        }

        //Only recording if recording enabled
        if (!recording && !pauseDisabled) {
            return;
        }

        float results[] = new float[1];
        Location.distanceBetween(lastPredictedPos.getLatitude(), lastPredictedPos.getLongitude(), pos.getLatitude(), pos.getLongitude(), results);
        double distance = results[0];
        if (decounting) {
            predictedValue -= distance;
        }
        else {
            predictedValue += distance;
        }

        lastPredictedPos = new GeoPoint(pos);

        notifyPredictedValueChanged(predictedValue);
    }

    /**
     * Null entries are skipped; listeners run on the caller's thread, in the order they were
     * added.
     */
    private void notifyValueChanged(double value) {
        for (Listener l : listeners) {
            if (l != null) {
                l.onValueChanged(value);
            }
        }
    }

    private void notifyPredictedValueChanged(double value) {
        for (Listener l : listeners) {
            if (l != null) {
                l.onPredictedValueChanged(value);
            }
        }
    }

    private void notifyRecordingChanged(boolean recording) {
        for (Listener l : listeners) {
            if (l != null) {
                l.onRecordingChanged(recording);
            }
        }
    }

    private void notifyOdometerReset() {
        for (Listener l : listeners) {
            if (l != null) {
                l.onReset();
            }
        }
    }

    /**
     * Clears both totals and both anchors, so the next fix only reseeds; recording, decounting and
     * type are kept, and no database save is queued.
     */
    public void reset() {
        this.value = 0.0;
        this.predictedValue = 0.0;
        this.lastPos = null;
        this.lastPredictedPos = null;

        notifyOdometerReset();
    }

    public double getValue() {
        return value;
    }

    public void setValue(double v) {
        setValue(v, false);
    }

    /**
     * Notifies only onValueChanged; predictedValue is left as it was until the next confirmed step
     * resyncs it.
     */
    public void setValue(double v, boolean save) {
        this.value = v;
        notifyValueChanged(value);
        if (save) {
            dbSaveExecutor.execute(dbSaveRunnable);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean r) {
        // Only a real change acts. Turning recording on clears the anchors so distance covered
        // while paused is not added by the first fix afterwards.
        if (this.recording != r) {
            if (r) {
                this.lastPos = null;
                this.lastPredictedPos = null;
            }
            this.recording = r;
            notifyRecordingChanged(recording);
        }
    }

    public boolean isDecounting() {
        return decounting;
    }

    /**
     * Affects only steps counted from now on; the accumulated totals are not changed.
     */
    public void setDecounting(boolean d) {
        decounting = d;
    }

    public void setType(Type t) {
        type = t;
    }

    public Type getType() {
        return type;
    }

    /**
     * Uses List.contains, so a listener equal to one already present is not added twice.
     */
    public void addListener(Listener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Enabling forces recording on, clears the anchors and notifies; disabling only clears the
     * flag and leaves recording as it is.
     */
    public void updatePauseDisabled(boolean disabled) {
        pauseDisabled = disabled;
        if (disabled && !recording) {
            recording = true;
            lastPos = null;
            lastPredictedPos = null;
            notifyRecordingChanged(true);
        }
    }

    public boolean isPauseDisabled() {
        return pauseDisabled;
    }
}
