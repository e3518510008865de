package com.talritec.globexplorer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.talritec.globexplorer.Services.LocationUpdatesService;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and the user do around the app, played on Robolectric for the launcher and the tests:
 * granting the permissions the app asks for, running the manifest's InitializationProvider (WorkManager),
 * binding the location service, delivering GPS fixes to the Play-services LocationCallback the service
 * registered, and letting background work finish while the main looper runs.
 */
public final class Host {

    /** How long the splash screen may take to load the data and start the map screen. */
    private static final long START_MILLIS = 30000;

    private static LocationUpdatesService locationService;

    private Host() {
    }

    /** Grants the manifest's permissions, starts WorkManager and makes the location service bindable. */
    public static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        locationService = Robolectric.buildService(LocationUpdatesService.class).create().get();
        IBinder binder = locationService.onBind(new Intent(app, LocationUpdatesService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), binder);
        return app;
    }

    /**
     * Starts the app from its launcher activity, as {@link AppLauncher} does, and follows it to the map screen.
     * Returns the map screen, created, started and resumed.
     */
    public static MapViewActivity startToMap() throws Exception {
        prepare();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = runUntilStarted(START_MILLIS);
        if (next == null || !MapViewActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash screen did not start the map screen: " + next);
        }
        return Robolectric.buildActivity(MapViewActivity.class, next).setup().get();
    }

    /** Delivers one GPS fix as Play services would, to the callback the location service registered. */
    public static void deliverFix(double latitude, double longitude, double altitude, float speed, float bearing) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Field field = LocationUpdatesService.class.getDeclaredField("mLocationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(locationService)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, letting AsyncTasks and other background work post their results, until an activity
     * is started or the time runs out. Returns the started activity's intent, or null.
     */
    public static Intent runUntilStarted(long timeoutMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for a while, letting background work post its results. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Gives a map's GL surface the size of its view, as the GL thread does when Android lays the surface
     * out (Robolectric runs no GL thread, so the renderer's onSurfaceChanged is never called otherwise).
     */
    public static void layOutSurface(android.opengl.GLSurfaceView.Renderer renderer, android.view.View view) {
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    /**
     * Robolectric empties the main looper's queue between tests, while nineoldandroids keeps its running
     * animations in thread-locals and posts each next frame only from a frame: after a test that left an
     * animation running, no animation would advance again (map following, double-tap zoom). Posts the frame
     * message that was dropped.
     */
    @SuppressWarnings("unchecked")
    public static void resumeAnimationFrames() throws Exception {
        Field field = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField("sAnimationHandler");
        field.setAccessible(true);
        android.os.Handler handler = ((ThreadLocal<android.os.Handler>) field.get(null)).get();
        if (handler != null) {
            handler.sendEmptyMessage(1); // ValueAnimator.ANIMATION_FRAME
        }
    }

    /**
     * A new process starts with the app's statics at their first values, while Robolectric creates a new
     * Application for each test in one process. Clears the static that says the location listeners are
     * registered, so that the map screen registers them on the new application's explorer again.
     */
    public static void clearLocationListenersFlag() throws Exception {
        Field field = GlobeXplorerApplication.class.getDeclaredField("locationServicesInitialized");
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
