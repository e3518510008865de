/*
 * Holds the device's current position and fix state, filled by updateWithLocation from Android
 * Location objects and read by map and info views. Each latitude, longitude, altitude and bearing
 * setter first saves the old value, so an update leaves both the current and the previous reading
 * available. updateWithLocation notifies the ExplorerLocationListener set and can start following,
 * which notifies FollowingListener instances, while display coordinates reach
 * DisplayLocationUpdateListener instances separately. Auto-follow relies on a Handler posting a
 * delayed runnable that sets an expiry flag, which shouldStartAutoFollow reads on the next
 * location update; enableUpdateTask drives a separate periodic UpdateTask on a Timer.
 */
package com.talritec.globexplorer.Models;

import android.location.Location;
import android.os.Handler;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Explorer {
    private static final String LOG_TAG = "Explorer";

    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Both filtered altitudes start at -9999, the same value GeoPoint uses as ALTITUDE_UNDEFINED,
     * until a filtered value is set.
     */
    private double altitudeFiltered = -9999; //altitude as computed by MSL class; used only to be displayed
    private double altitudeFilteredInfoMenu = -9999; //altitude computed by MSL and applied with user input if available (used in infomenu/altitude marker)

    private float bearing;
    /**
     * Last non-zero bearing; setBearing skips zero so a reading without direction does not erase
     * it.
     */
    private float lastKnownBearing;
    private float accuracy;
    private float speed;
    private double previousLatitude;
    private double previousLongitude;
    private double previousAltitude;

    private double displayLatitude;
    private double displayLongitude;
    private double displayAltitude; //used only to be displayed
    private float displayTrack; //used only to be displayed

    private float previousBearing;

    private int satellites;

    /**
     * Starts false, so the first updateWithLocation triggers notifyFirstFix; setting it true also
     * clears isOldFix.
     */
    private boolean fixAvailable = false;

    private boolean isOldFix = false;

    private boolean isFollowing = false;

    private Timer timer = null;

    private Timer updateTimer = null;

    private boolean cursorUncentered = false;

    private long timeSinceLastUpdate = 0L;

    /**
     * Wall-clock milliseconds of the last updateWithLocation; hasRecentFixAvailable compares its
     * age with TTL when no NMEA is received.
     */
    private long lastTimeStamp = 0L;

    private TimerTask updateTask;

    private long timeSinceLastMapCheck = 0L;

    private boolean centeringLocked = false;

    private boolean isMapRotating = false;

    private boolean headingInFront = false;

    private boolean isAutoFollow = false;

    private int autoCenterDelaySeconds = 0;

    private Location previousLocation = null;
    private Location lastLocation = null;

    /**
     * A set, so adding the same listener twice has no effect, and notification order is not
     * defined.
     */
    private final HashSet<ExplorerLocationListener> listeners = new HashSet<>();

    /**
     * Lists keep insertion order; their add methods check contains first to avoid duplicates.
     */
    private final List<FollowingListener> followingListeners = new ArrayList<>();

    private final List<DisplayLocationUpdateListener> displayLocationUpdateListeners = new ArrayList<>();

    private Handler handlerAutoFollow;
    private Runnable runnableAutoFollow;
    /**
     * Set true only by the delayed runnable and back to false whenever the auto-follow countdown
     * is started or restarted.
     */
    private boolean isTimeExpiredAutoFollow;

    /**
     * Only stored and returned by setListener and getListener; the notify methods iterate the
     * listeners set, not this field.
     */
    private ExplorerLocationListener deprecatedListener;

    private double latOffsetDebug;
    private double lngOffsetDebug;

    public static final int LOCATION_EXPIRED = 2;

    public static final int UPDATE_PERIOD = 1000;

    public static final int REMOTE_LOCATION_PERIOD = 1000;

    /**
     * Seconds a location stays recent without NMEA input; multiplied by 1000 to compare with
     * millisecond timestamps.
     */
    public static final int TTL = 10;

    public static final int REMOTE_LOCATION_RECEIVED = 1;

    public static final int MAPCHECK = 15;

    private static final double SIMULATED_LAT_OFFSET = 0.0005;
    private static final double SIMULATED_LNG_OFFSET = 0.0015;

    /**
     * Starts the auto-follow countdown: nothing happens when auto-follow is off, otherwise the
     * expiry flag is cleared and the runnable posted after autoCenterDelaySeconds. The Handler is
     * created lazily on the calling thread, so that thread needs a Looper. An earlier posted
     * runnable is not removed here, unlike in resetDelayAutoFollow.
     */
    public void initAutoFollowRunnable(){
        if(!isAutoFollow){
            return;
        }
        isTimeExpiredAutoFollow = false;
        if(handlerAutoFollow == null){
            handlerAutoFollow = new Handler();
        }

        if(runnableAutoFollow == null){
            runnableAutoFollow = () ->{
                isTimeExpiredAutoFollow = true;
            };
        }
        // 1000L makes the product a long; a 5 s delay posts the runnable 5000 ms later, and 0 runs
        // it as soon as the looper reaches it.
        handlerAutoFollow.postDelayed(runnableAutoFollow, autoCenterDelaySeconds * 1000L);
    }

    /**
     * Restarts the countdown: with a 5 s delay, a call 3 s after the previous start pushes expiry
     * to 8 s after that start, so following cannot auto-start before then.
     */
    public void resetDelayAutoFollow(){
        if(!isAutoFollow){
            return;
        }
        isTimeExpiredAutoFollow = false;

        // Recreates both together if either is missing, so removeCallbacks and postDelayed use the
        // same handler and runnable pair.
        if((handlerAutoFollow == null) || (runnableAutoFollow == null) ){
            handlerAutoFollow = new Handler();
            runnableAutoFollow = () ->{
                isTimeExpiredAutoFollow = true;
            };
        }

        if (handlerAutoFollow.hasCallbacks(runnableAutoFollow)) {
            handlerAutoFollow.removeCallbacks(runnableAutoFollow);
        }

        handlerAutoFollow.postDelayed(runnableAutoFollow, autoCenterDelaySeconds * 1000L);
    }

    /**
     * Each call makes a new Timer and UpdateTask; the first run is immediate (delay 0) and later
     * runs follow every UPDATE_PERIOD ms at fixed rate, so delayed runs are caught up in quick
     * succession.
     */
    public void enableUpdateTask(Handler handler){
        updateTimer = new Timer();
        updateTask = new UpdateTask(this, handler);
        updateTimer.scheduleAtFixedRate(updateTask,0, UPDATE_PERIOD);
    }

    public void disableUpdateTask(){
        if(updateTimer != null){
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    public void setAutoFollow(boolean isAutoFollowParam){
        isAutoFollow = isAutoFollowParam;
    }

    public boolean isAutoFollow(){
        return isAutoFollow;
    }

    public void setAutoCenterDelaySeconds(int autoCenterDelaySecondsParam){
        autoCenterDelaySeconds = autoCenterDelaySecondsParam;
    }

    //BEGIN BUSINESS LOGIC
    public GeoPoint getGeoPosition() {
        return new GeoPoint(latitude, longitude, (float) altitude);
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Every non-null following listener is notified on each call, even when the value does not
     * change.
     */
    public void setFollowing(boolean isFollowing){
        this.isFollowing = isFollowing;
        if(followingListeners != null){
            for(int i = 0; i < followingListeners.size(); i++){
                if(followingListeners.get(i) != null){
                    if(isFollowing){
                        followingListeners.get(i).onExplorerFollowingStarted();
                    }else{
                        followingListeners.get(i).onExplorerFollowingStopped();
                    }
                }
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        previousLatitude = this.latitude; //keep a record of the previous coordinate around
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        previousLongitude = this.longitude;
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.previousAltitude = this.altitude;
        this.altitude = altitude;
    }


    public double getAltitudeFiltered() {
        return altitudeFiltered;
    }

    public void setAltitudeFiltered(double altitudeFiltered) {
        this.altitudeFiltered = altitudeFiltered;
    }


    public double getAltitudeFilteredInfoMenu() {
        return altitudeFilteredInfoMenu;
    }

    public void setAltitudeFilteredInfoMenu(double altitudeFiltered) {
        this.altitudeFilteredInfoMenu = altitudeFiltered;
    }


    public double getPreviousAltitude() {
        return previousAltitude;
    }


    public float getBearing() {
        return bearing;
    }

    /**
     * Bearing 0 still replaces the current bearing but not lastKnownBearing, since Android's
     * Location reports 0 when it has no bearing.
     */
    public void setBearing(float bearing) {
        this.previousBearing = this.bearing;
        this.bearing = bearing;
        if(bearing != 0){
            this.lastKnownBearing = bearing;
        }
    }

    public float getPreviousBearing() {
        return previousBearing;
    }

    public float getLastKnownBearing(){
        return lastKnownBearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public boolean hasFixAvailable() {
        return fixAvailable;
    }

    public void setFixAvailable(boolean isAvailable) {
        // Only a true value clears the stale flag; false leaves isOldFix as it was.
        this.fixAvailable = isAvailable;
        if(fixAvailable){
            this.isOldFix = false;
        }
    }

    /**
     * With NMEA input, stale NMEA marks the fix old and returns false; when getFixTypeGSA()
     * returns 1 the stored flags decide; otherwise isLastFixGSA2D() decides, and a true result
     * also marks the fix available. Without NMEA the answer is age-based: lastTimeStamp 9500 ms
     * ago gives true, 10001 ms ago false.
     */
    public boolean hasRecentFixAvailable(){
        if(GlobeXplorerApplication.receivesNMEA() && !GlobeXplorerApplication.hasRecentNMEA()){ //false if nmea available but not received
            setOldFix();
            return false;
        }
        if(GlobeXplorerApplication.receivesNMEA() && GlobeXplorerApplication.getFixTypeGSA() == 1){
            return ((fixAvailable) && !isOldFix);
        }else if(GlobeXplorerApplication.receivesNMEA()){
            if(GlobeXplorerApplication.isLastFixGSA2D()){
                setFixAvailable(true);
                return true;
            }else{
                return false;
            }
        }
        // Before any update lastTimeStamp is 0, so the age is huge and the result is false.
        return ((System.currentTimeMillis() - lastTimeStamp) <= TTL * 1000);
    }

    /**
     * Returns false for a listener already present, otherwise the true that ArrayList.add returns.
     */
    public boolean addDisplayLocationUpdateListener(DisplayLocationUpdateListener listener){
        if(displayLocationUpdateListeners.contains(listener)){
            return false;
        }
        return displayLocationUpdateListeners.add(listener);
    }

    public double getDisplayLatitude() {
        return displayLatitude;
    }

    /**
     * Display coordinates are separate from latitude and longitude and leave the
     * previous-coordinate fields untouched; every non-null listener hears each call.
     */
    public void setDisplayLocation(double displayLatitude, double displayLongitude) {
        this.displayLatitude = displayLatitude;
        this.displayLongitude = displayLongitude;

        for (DisplayLocationUpdateListener listener : displayLocationUpdateListeners) {
            if (listener != null) {
                listener.onDisplayLocationChanged(displayLatitude,displayLongitude);
            }
        }
    }

    public double getDisplayLongitude() {
        return displayLongitude;
    }

    public double getPreviousLatitude() {
        return previousLatitude;
    }


    public double getPreviousLongitude() {
        return previousLongitude;
    }

    public double getDisplayAltitude() {
        return displayAltitude;
    }

    public void setDisplayAltitude(double displayAltitude) {
        this.displayAltitude = displayAltitude;
    }


    public float getDisplayTrack() {
        return displayTrack;
    }


    public void setDisplayTrack(float displayTrack) {
        this.displayTrack = displayTrack;
    }

    public long getTimeSinceLastUpdate() {
        return timeSinceLastUpdate;
    }

    public void setTimeSinceLastUpdate(long timeSinceLastUpdate) {
        this.timeSinceLastUpdate = timeSinceLastUpdate;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long system_now) {
        lastTimeStamp = system_now;
    }

    public boolean isMapRotating() {
        return isMapRotating;
    }

    public void setMapRotating(boolean isMapRotating) {
        this.isMapRotating = isMapRotating;
    }

    public long getTimeSinceLastMapCheck() {
        return timeSinceLastMapCheck;
    }

    public void setTimeSinceLastMapCheck(long timeSinceLastMapCheck) {
        this.timeSinceLastMapCheck = timeSinceLastMapCheck;
    }

    public boolean isCursorUncentered() {
        return cursorUncentered;
    }

    public void setCursorUncentered(boolean cursorUncentering) {
        this.cursorUncentered = cursorUncentering;
    }

    public void setHeadingInFront(boolean headingInFront) {
        this.headingInFront = headingInFront;
    }

    public boolean isHeadingInFront() {
        return this.headingInFront;
    }

    public void setOldFix(){
        isOldFix = true;
    }

    public boolean isOldFix(){
        return isOldFix;
    }

    public boolean isCenteringLocked() {
        return centeringLocked;
    }

    public void setCenteringLocked(boolean centeringLocked) {
        this.centeringLocked = centeringLocked;
    }

    /**
     * True only when the map view mode is 3, auto-follow is enabled and the delay runnable has
     * fired; updateWithLocation uses it to start following.
     */
    public boolean shouldStartAutoFollow(){
        return ((MapViewActivity.getCurrentViewMode() == 3) && isAutoFollow && isTimeExpiredAutoFollow);
    }

    public void addFollowingListener(FollowingListener listener){
        if(!followingListeners.contains(listener)){
            followingListeners.add(listener);
        }
    }

    public void removeFollowingListener(FollowingListener listener){
        followingListeners.remove(listener);
    }

    //begin OBSERVER PATTERN IMPLEMENTATION
    public interface ExplorerLocationListener {
         void onFirstFix();
         void onLocationChanged();
         void onLocationExpired();
    }

    public interface DisplayLocationUpdateListener{
        void onDisplayLocationChanged(double latitude, double longitude);
    }

    public interface FollowingListener{
        void onExplorerFollowingStarted();
        void onExplorerFollowingStopped();
    }



    public void setListener(ExplorerLocationListener listener) {
        this.deprecatedListener = listener;
    }


    public ExplorerLocationListener getListener() {
        return this.deprecatedListener;
    }


    public void addExplorerLocationListener(ExplorerLocationListener listener) {
        listeners.add(listener);
    }


    public void removeExplorerLocationListener(ExplorerLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null entries are skipped here and in the other notify methods.
     */
    public void notifyFirstFix() {
        for (ExplorerLocationListener listener : listeners) {
            if (listener != null) {
                listener.onFirstFix();
            }
        }
    }

    public void notifyLocationChanged() {
        for (ExplorerLocationListener listener : listeners) {
            if (listener != null) {
                listener.onLocationChanged();
            }
        }
    }


    public void notifyLocationExpired() {
        for (ExplorerLocationListener listener : listeners) {
            if (listener != null) {
                listener.onLocationExpired();
            }
        }
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    /**
     * Needs a non-null Location. Position, speed, bearing and accuracy are copied but not
     * altitude, which keeps whatever setAltitude last stored. The fix check runs before
     * setFixAvailable(true), so onFirstFix fires only while no fix is flagged, and auto-follow
     * starts before notifyLocationChanged, so location listeners already see the new following
     * state.
     */
    public void updateWithLocation(Location loc) {
        this.previousLocation = lastLocation;
        this.lastLocation = loc;

        setLatitude(loc.getLatitude());
        setSpeed(loc.getSpeed());
        setBearing(loc.getBearing());

        setLongitude(loc.getLongitude());
        setAccuracy(loc.getAccuracy());
        // hasRecentFixAvailable measures the age of the position against this timestamp when no
        // NMEA is received.
        setLastTimeStamp(System.currentTimeMillis());
        if(!hasFixAvailable()){
            notifyFirstFix();
        }
        setFixAvailable(true);
        if(!isFollowing && shouldStartAutoFollow()){
            setFollowing(true); /* AUTO FOLLOW */
        }
        notifyLocationChanged();

     }

    /**
     * Shifts the incoming latitude by an offset that grows by SIMULATED_LAT_OFFSET on each call
     * (third call: +0.0015 degrees) and derives speed from the distance moved. Elapsed time is
     * taken from lastTimeStamp, so 50 m moved with 2000 ms since the last update gives 25 m/s.
     * Both this object and the passed Location are overwritten.
     */
    private void simulateLatitudeOffset(Location location) {
        latOffsetDebug += SIMULATED_LAT_OFFSET;

        //computing speed (real track since we can't measure it)
        double oldLatitude = this.latitude;
        double oldLongitude = this.longitude;
        double newLatitude = location.getLatitude() + latOffsetDebug;
        double newLongitude = location.getLongitude();

        float[] results = new float[1];

        Location.distanceBetween(oldLatitude,oldLongitude,newLatitude,newLongitude,results);

        float realSpeed = (float) ((double) results[0] / ((System.currentTimeMillis()-this.lastTimeStamp) / 1000.0f));

        setLatitude(newLatitude);

        setSpeed(realSpeed);

        location.setLatitude(newLatitude);

        location.setSpeed(realSpeed);
    }






}
