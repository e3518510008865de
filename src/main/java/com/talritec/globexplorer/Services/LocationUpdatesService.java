package com.talritec.globexplorer.Services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.LocationUpdatesUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

/**
 * Service used to retrieve location updates from the FusedLocationProviderClient.
 * Bound if activity in foreground, otherwise keeps itself alive in the background
 */

@SuppressWarnings("deprecation")
public class LocationUpdatesService extends Service {

    private static final String PACKAGE_NAME = "com.talritec.globexplorer";
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    private static final String CHANNEL_ID = "channel_localisation"; // notification channel for API 26+
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000L;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 500;

    // The Intent to broadcast to the GlobeXplorerApp
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    /**
     * Shared data
     */
    private Explorer explorer;
    private Navigator navigator;
    /**
     * Class' dependencies
     */
    private final IBinder mBinder = new LocalBinder();
    private NotificationManager mNotificationManager;
    /**
     * Set by onConfigurationChanged and cleared in onBind/onRebind, so onUnbind can tell an unbind
     * caused by a configuration change from a real one.
     */
    private boolean mChangingConfiguration = false;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * The current location.
     */
    private Location mLocation;
    /**
     * Reference to the MediaPlayer: set to null once released.
     */
    private MediaPlayer mMediaPlayer;

    private Handler mServiceHandler;

    public LocationUpdatesService() {
    }

    @Override
    public void onCreate() {
        explorer = GlobeXplorerApplication.getExplorer();
        navigator = GlobeXplorerApplication.getNavigator();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of each batch is forwarded; earlier fixes in the same result
                // are dropped.
                onNewLocation(locationResult.getLastLocation());
            }
        };
        // The request must exist before requestLocationUpdates() can use it.
        createLocationRequest();
        // Asynchronous: mLocation stays unset until the last known fix arrives, and stays unset if
        // none is known.
        getLastLocation();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // onDestroy clears this handler's pending messages.
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // The channel must exist before startForeground posts a notification on CHANNEL_ID.
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
        // The listener is a field initializer, so it is already assigned when onCreate runs.
        navigator.addPointProximityTriggerListener(pointProximityTriggerListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.warn(TAG + " onStartCommand Service started");
        // Only the notification's "disable" action sets this extra; plain startService calls leave
        // the updates running.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
        if (startedFromNotification) { // User disabled location updates from the notification
            removeLocationUpdates();
            stopSelf();
        }
        // After a process kill the system does not recreate this service; it restarts only on the
        // next explicit start or bind.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client comes to foreground and binds with the service. The service stops being a foreground one.
        Logger.warn(TAG + " onBind()");
        // Passing true also removes the ongoing notification while a client is bound.
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client returns to foreground and binds once again with the service
        Logger.warn(TAG + " onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.warn(TAG + " Last client unbound from service");
        // Called when the last client unbinds from this service.
        // If this method is called due to a configuration change, we do nothing. Otherwise, while
        // location updates are requested, we make this service a foreground service.
        if (!mChangingConfiguration && LocationUpdatesUtils.requestingLocationUpdates()) {
            Logger.warn(TAG + " Starting foreground service");
            // The id must be non-zero for startForeground. Reusing 998 replaces the same
            // notification on each promotion.
            startForeground(998, getNotification());
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        Logger.warn(TAG + " onDestroy");
        navigator.removePointProximityTriggerListener(pointProximityTriggerListener);
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Makes a request for location updates. On {@link SecurityException} the requesting state is reset.
     */
    public void requestLocationUpdates() {
        Logger.info(TAG + " Requesting location updates");
        // The flag is set before the request so onUnbind already sees it if the client unbinds
        // right away.
        LocationUpdatesUtils.setRequestingLocationUpdates(true);
        // A started service outlives its last client's unbind, which lets onUnbind promote it
        // instead of it being destroyed.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Callbacks are delivered on the calling thread's looper.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            // The request was refused, so the flag goes back to false and onUnbind will not
            // promote the service.
            LocationUpdatesUtils.setRequestingLocationUpdates(false);
        }
    }

    /**
     * Removes location updates. On {@link SecurityException} the requesting state is kept.
     */
    public void removeLocationUpdates() {
        Logger.warn(TAG + " Removing location updates");
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            // The flag is cleared and the service stopped only after the removal succeeded.
            LocationUpdatesUtils.setRequestingLocationUpdates(false);
            stopSelf();
        } catch (SecurityException unlikely) {
            // Removal failed, so the flag stays true to match the still-active request.
            LocationUpdatesUtils.setRequestingLocationUpdates(true);
        }
    }

    /**
     * Returns the {@link NotificationCompat} used as part of the foreground service.
     */
    private Notification getNotification() {
        CharSequence text = LocationUpdatesUtils.getNotificationBody(this);
        CharSequence title = LocationUpdatesUtils.getLocationTitle(this);
        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // This extra is what onStartCommand checks to stop the updates.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
        // The PendingIntent that leads to a call to onStartCommand() in this service.
        PendingIntent servicePendingIntent = PendingIntent.getService(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        // This is the channel-less builder; the channel id is set below only where channels exist.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .addAction(R.drawable.ic_action_close, getString(R.string.disable), servicePendingIntent)
                .setContentText(text)
                .setContentTitle(title)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.app_logo_gxr_180)
                .setTicker(text)
                .setSilent(true)
                .setWhen(System.currentTimeMillis());
        // Manage notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        return notificationBuilder.build();
    }

    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(task -> {
                        // The result is null when the provider has no last fix; mLocation then
                        // keeps its previous value.
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLocation = task.getResult();
                        }
                    });
        } catch (SecurityException unlikely) {
            DLog.e(TAG, "Lost location permission." + unlikely);
        }
    }

    private void onNewLocation(Location location) {
        mLocation = location;
        // Order matters: the navigator reads the position from the explorer just updated.
        explorer.updateWithLocation(location);
        navigator.updatePosition(explorer.getGeoPosition());
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // The desired interval is 1000 ms, with a 500 ms floor, so fixes can arrive at most twice
        // per second.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns true if this service is running as a foreground service.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list. On newer Android versions this returns only
        // the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by class name, so only this service's entry is checked.
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Class used for the client Binder. Note: Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Same process, so clients get the service instance directly.
         */
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    private final Navigator.PointProximityTriggerListener pointProximityTriggerListener = new Navigator.PointProximityTriggerListener() {
        @Override
        public void onProximityTriggered() {
            // Disabled by default; no sound plays until the preference is set.
            if (GlobeXplorerApplication.getPreferences().getBoolean("proximity_trigger_enabled", false)) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // The previous player is released first, so at most one player exists at a
                    // time.
                    mMediaPlayer.release();
                }
                mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound_alarm_beep);
                mMediaPlayer.start();
            }
        }
    };

    private void logLocation(Location location) {
        // The speed, bearing and vertical accuracy getters need API 26; older devices log
        // "unknown".
        boolean isAPI26andhigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        DLog.e(TAG, "*********************************************************************************");
        DLog.e(TAG, "Location lat = " + location.getLatitude() + " ; lng = " + location.getLongitude());
        DLog.e(TAG, "Location has alt ? " + location.hasAltitude() + " ; value = " + location.getAltitude());
        DLog.e(TAG, "Location has speed ? " + location.hasSpeed() + " ; value = " + location.getSpeed());
        DLog.e(TAG, "Location has speed accuracy ? " + (isAPI26andhigher && location.hasSpeedAccuracy()) + " ; value = " + (isAPI26andhigher ? location.getSpeedAccuracyMetersPerSecond() : "unknown"));
        DLog.e(TAG, "Location has bearing ? " + location.hasBearing() + " ; value = " + location.getBearing());
        DLog.e(TAG, "Location has bearing accuracy ? " + (isAPI26andhigher && location.hasBearingAccuracy()) + " ; value = " + (isAPI26andhigher ? location.getBearingAccuracyDegrees() : "unknown"));
        DLog.e(TAG, "Location has hAcc ? " + location.hasAccuracy() + " ; value = " + location.getAccuracy());
        DLog.e(TAG, "Location has vAcc ? " + (isAPI26andhigher && location.hasVerticalAccuracy()) + " ; value = " + (isAPI26andhigher ? location.getVerticalAccuracyMeters() : "unknown"));
        DLog.e(TAG, "*********************************************************************************");
    }

}
