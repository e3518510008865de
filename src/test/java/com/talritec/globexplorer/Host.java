package com.talritec.globexplorer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManager;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.startup.InitializationProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.talritec.globexplorer.Activities.Account.ConfirmUserActivity;
import com.talritec.globexplorer.Activities.Account.LoginActivity;
import com.talritec.globexplorer.Activities.Account.SignUpActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.talritec.globexplorer.Services.GlobeXplorerAuthenticatorService;
import com.talritec.globexplorer.Services.LocationUpdatesService;
import com.talritec.globexplorer.XN3.XN3Renderer;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and the user do around the app, played on Robolectric for the launcher and the tests:
 * granting the permissions the app asks for, running the manifest's InitializationProvider (WorkManager),
 * binding the location service, delivering GPS fixes to the Play-services LocationCallback the service
 * registered one second apart, playing the GL thread of the map's surfaces, and letting background work
 * finish while the main looper runs.
 */
public final class Host {

    /** How long the splash screen may take to load the data and start the map screen, a guard on a loaded machine. */
    private static final long START_MILLIS = 120000;

    /** How long the app's work may go on before a wait fails: a guard on a loaded machine, not a wait. */
    private static final long GUARD_MILLIS = 60000;

    /** A 1 Hz GPS: the device time between two fixes. */
    private static final long FIX_PERIOD_MILLIS = 1000;

    /** The device time between two GL frames: the renderer's own cap, about 30 a second. */
    private static final long FRAME_MILLIS = 33;

    /** This device's ANDROID_ID. */
    public static final String ANDROID_ID = "5e1f0c2a7b3d9e84";

    private static LocationUpdatesService locationService;

    /** The map screen that {@link #startToMap} started. */
    private static ActivityController<MapViewActivity> mapController;

    /** The device time of the last fix delivered, or -1; the UTC time of a fix is this offset plus its device time. */
    private static long lastFixMillis = -1;
    private static long fixTimeOffset;

    /** The AsyncTasks the app has started that have not yet handed their result to the main looper. */
    private static final AtomicInteger asyncTasks = new AtomicInteger();

    /** The map surfaces that exist, each with the size the GL thread last gave its renderer. */
    private static final Map<XN3View, int[]> surfaces = new WeakHashMap<>();

    private Host() {
    }

    /**
     * Starts the outside servers' stand-ins (the setting points the app at them), mounts the external storage, grants
     * the manifest's permissions, starts WorkManager and makes the location service bindable.
     */
    public static Application prepare() throws Exception {
        StandInServers.start();
        // A device has its external storage mounted; Robolectric's starts "removed".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device has an ANDROID_ID from its first boot; Robolectric's has none until one is set. The app read it
        // in its onCreate, before a test could set it, so it is handed to the app as if it had been there then.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Field androidId = GlobeXplorerApplication.class.getDeclaredField("androidId");
        androidId.setAccessible(true);
        androidId.set(null, ANDROID_ID);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        locationService = Robolectric.buildService(LocationUpdatesService.class).create().get();
        IBinder binder = locationService.onBind(new Intent(app, LocationUpdatesService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), binder);
        lastFixMillis = -1;
        surfaces.clear();
        // The app's AsyncTasks run as Android runs them, one after another, counted until each has posted its result.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            asyncTasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    asyncTasks.decrementAndGet();
                }
            });
        });
        return app;
    }

    /**
     * Starts the app from its launcher activity, as {@link AppLauncher} does, and follows it to the map screen.
     * Returns the map screen, created, started and resumed, its work done and its map surface drawn.
     */
    public static MapViewActivity startToMap() throws Exception {
        prepare();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = runUntilStarted(START_MILLIS);
        if (next == null || !MapViewActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash screen did not start the map screen: " + next);
        }
        mapController = Robolectric.buildActivity(MapViewActivity.class, next).setup();
        run(0);
        return mapController.get();
    }

    /** The user turns the device to landscape with the map screen that {@link #startToMap} started on top. */
    public static void turnMapToLandscape() throws InterruptedException {
        Configuration landscape = new Configuration(mapController.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 640;
        landscape.screenHeightDp = 360;
        mapController.configurationChange(landscape);
        run(0);
    }

    /**
     * Delivers one GPS fix as Play services would, to the callback the location service registered, one second of
     * device time after the last one as a 1 Hz GPS does (the main looper runs what falls due meanwhile), after the
     * GL frames the map draws in the second before it, and lets the app's work on it finish.
     */
    public static void deliverFix(double latitude, double longitude, double altitude, float speed, float bearing) throws Exception {
        if (lastFixMillis < 0) {
            fixTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
        long fixMillis = lastFixMillis < 0 ? SystemClock.elapsedRealtime() : Math.max(SystemClock.elapsedRealtime(), lastFixMillis + FIX_PERIOD_MILLIS);
        for (long frames = FIX_PERIOD_MILLIS / FRAME_MILLIS; frames > 0; frames--) {
            ShadowLooper.idleMainLooper((fixMillis - SystemClock.elapsedRealtime()) / frames, TimeUnit.MILLISECONDS);
            playGlThread();
        }
        lastFixMillis = SystemClock.elapsedRealtime();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(5f);
        location.setTime(fixTimeOffset + lastFixMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Field field = LocationUpdatesService.class.getDeclaredField("mLocationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(locationService)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
        run(0);
    }

    /**
     * Runs the main looper and the map's GL thread, letting AsyncTasks and other background work post their
     * results, until an activity is started or the app's work is done. Returns the started activity's intent, or
     * null when the work ended without one. Fails if the work goes on past the time limit, a guard.
     */
    public static Intent runUntilStarted(long timeoutMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        boolean started = loop(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, true, timeoutMillis);
        return started ? next[0] : null;
    }

    /**
     * Runs the main looper and the map's GL thread until the app's work is done: its AsyncTasks and other
     * background threads finished and the main looper idle. {@code millis} is what the work takes on an idle
     * device; the wait does not depend on it, and fails only past a guard of a minute or a hundred times that.
     */
    public static void run(long millis) throws InterruptedException {
        loop(() -> false, true, Math.max(GUARD_MILLIS, 100 * millis));
    }

    /**
     * Runs the main looper and the map's GL thread until the condition holds, as a user waits to see it on
     * the screen. Fails if it does not hold within a minute, a guard.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        if (!loop(condition, false, GUARD_MILLIS)) {
            throw new AssertionError("the app's work ended without the condition the test waits for");
        }
    }

    /**
     * Runs the main looper and the GL frames until the condition holds (true) or, when {@code untilDone}, until the
     * app's work is done three times in a row (false: a task handed to a pool thread shows only once that thread wakes).
     * Fails with the busy threads when the guard passes first.
     */
    private static boolean loop(BooleanSupplier condition, boolean untilDone, long guardMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + guardMillis;
        int done = 0;
        while (true) {
            ShadowLooper.idleMainLooper();
            playGlThread();
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            done = workDone() ? done + 1 : 0;
            if (untilDone && done >= 3) {
                return false;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's work did not end within " + guardMillis + " ms; busy: " + busyThreads());
            }
            Thread.sleep(10);
        }
    }

    /** True when no AsyncTask runs or waits, the main looper is idle, and no other thread is at work. */
    private static boolean workDone() {
        return asyncTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && busyThreads().isEmpty();
    }

    /**
     * The other threads that are at work: in the app's code (its executors, AsyncTasks, threads and the
     * stand-in servers answering it), or a pool thread given a task (it is busy until it asks its pool for the next),
     * each with its innermost app frame. An idle pool or looper thread is in neither.
     */
    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // this thread, and the JVM's main thread waiting for the tests or the launcher that run on this one
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getName().equals("main")) {
                continue;
            }
            String work = null;
            boolean worker = false, waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (work == null && frame.getClassName().startsWith("com.talritec.")) {
                    work = frame.toString();
                }
                if (frame.getClassName().equals(ThreadPoolExecutor.class.getName())) {
                    worker |= frame.getMethodName().equals("runWorker");
                    waiting |= frame.getMethodName().equals("getTask");
                }
            }
            // a pool thread just started has no frames yet
            boolean poolTask = worker && !waiting || thread.getValue().length == 0 && thread.getKey().getName().startsWith("pool-");
            if (work != null || poolTask) {
                busy.add(thread.getKey().getName() + (work != null ? " at " + work : ""));
            }
        }
        return busy;
    }

    /**
     * Plays the GL thread of each map surface shown in a live activity, as Android does for a renderer in its
     * default continuous mode: onSurfaceCreated when the surface appears, onSurfaceChanged with the view's size
     * then and whenever that size changes, and a frame. A surface that is no longer shown is gone.
     */
    private static void playGlThread() {
        List<XN3View> shown = new ArrayList<>();
        for (Stage stage : new Stage[]{Stage.STARTED, Stage.RESUMED, Stage.PAUSED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                findSurfaces(activity.getWindow().getDecorView(), shown);
            }
        }
        surfaces.keySet().retainAll(shown);
        for (XN3View view : shown) {
            XN3Renderer renderer = view.getXN3Renderer();
            int[] size = {view.getWidth(), view.getHeight()};
            if (!surfaces.containsKey(view)) {
                // the renderer lowers the calling thread's priority, meant for the GL thread alone
                int priority = Thread.currentThread().getPriority();
                renderer.onSurfaceCreated(null, null);
                Thread.currentThread().setPriority(priority);
            }
            if (!Arrays.equals(size, surfaces.get(view))) {
                renderer.onSurfaceChanged(null, size[0], size[1]);
                surfaces.put(view, size);
            }
            renderer.onDrawFrame(null);
        }
    }

    private static void findSurfaces(View view, List<XN3View> found) {
        if (view instanceof XN3View && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && ((XN3View) view).getXN3Renderer() != null) {
            found.add((XN3View) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Points Android's external storage at the folder the app's Constants paths were built on. They
     * are computed once per JVM, while Robolectric gives each test a new external storage folder,
     * so without this a FileProvider built in a later test does not cover the app's files.
     */
    public static void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.APP_PATH).getParentFile().toPath());
    }

    /**
     * Plays the system's account service where Robolectric's AccountManager shadow lacks it, for the accounts of
     * the given activity: the shadow does not read the manifest's authenticator, and has no
     * getAccountByTypeAndFeatures (getAuthTokenByFeatures' first step). This registers the account type that
     * the authenticator service's meta-data declares, and answers that step from the shadow's accounts as the
     * system does: none, or the only one (several would open a chooser, which is not played). Returns the type.
     */
    public static String playAccountService(Activity caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, GlobeXplorerAuthenticatorService.class),
                PackageManager.GET_META_DATA);
        XmlResourceParser parser = app.getResources().getXml(info.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        String accountType = null;
        while (accountType == null && parser.next() != XmlResourceParser.END_DOCUMENT) {
            accountType = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
        }
        AccountManager accounts = AccountManager.get(caller);
        shadowOf(accounts).addAuthenticator(accountType);
        IAccountManager service = (IAccountManager) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[]{IAccountManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getAccountByTypeAndFeatures")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    Account[] found = accounts.getAccountsByType((String) args[1]);
                    Bundle result = new Bundle();
                    if (found.length > 1) {
                        throw new UnsupportedOperationException("account chooser");
                    } else if (found.length == 1) {
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, found[0].name);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, found[0].type);
                    }
                    ((IAccountManagerResponse) args[0]).onResult(result);
                    return null;
                });
        setField(accounts, "mService", service);
        setField(accounts, "mContext", caller);
        setField(accounts, "mMainHandler", new Handler(Looper.getMainLooper()));
        return accountType;
    }

    /**
     * When the app has asked to add an account (Robolectric's shadow keeps that request waiting), plays the system:
     * binds the authenticator service and asks its authenticator to add an account, starts the screen it names from
     * the activity that asked, and hands that screen's final result to the app's waiting request. Returns the
     * intent of the started screen.
     */
    public static Intent addAccountThroughAuthenticator(Activity caller, String accountType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field pending = ShadowAccountManager.class.getDeclaredField("pendingAddFuture");
        pending.setAccessible(true);
        Object request = pending.get(null);
        if (request == null) {
            throw new AssertionError("the app asked to add no account");
        }
        IBinder binder = Robolectric.buildService(GlobeXplorerAuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER); // the system is the caller
        Intent[] screen = new Intent[1];
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                if (result.containsKey(AccountManager.KEY_INTENT)) {
                    screen[0] = result.getParcelable(AccountManager.KEY_INTENT);
                    caller.startActivity(screen[0]);
                    return;
                }
                try {
                    Field bundle = request.getClass().getDeclaredField("resultBundle");
                    bundle.setAccessible(true);
                    ((Bundle) bundle.get(request)).putString(AccountManager.KEY_ACCOUNT_NAME, result.getString(AccountManager.KEY_ACCOUNT_NAME));
                    pending.set(null, null);
                    ((AccountManagerFuture<?>) request).getResult();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                throw new AssertionError("account not added: " + errorMessage);
            }
        }, accountType, "Full access", null, new Bundle());
        return screen[0];
    }

    private static void setField(Object object, String name, Object value) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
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

    /** The password of the accounts that the tests make on the licensing stand-in. */
    public static final String PASSWORD = "Secret123";

    /**
     * prepare(), then the web-API task's background work runs on execute() (its result then waits on the main
     * looper); the stand-ins.
     */
    public static StandInServers prepareRequests() throws Exception {
        prepare();
        StandInServers servers = StandInServers.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return servers;
    }

    /** The user types the text into the activity's field with the given id; a field not shown or not enabled takes none. */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertUsable(field);
        field.setText(text);
    }

    /** The user presses and holds the view; a view not shown or not enabled takes no press. */
    public static void longPress(View view) {
        assertUsable(view);
        view.performLongClick();
    }

    /**
     * A finger tapping the row the list shows at the position, in its middle (away from a check box at its
     * start), the list first scrolled to it as the user would if it is not wholly on screen.
     */
    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || row.getTop() < 0 || row.getBottom() > list.getHeight()) {
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (row == null || !row.isShown()) {
            throw new AssertionError("row " + position + " of " + list.getResources().getResourceEntryName(list.getId()) + " is not shown");
        }
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Fails with the view's id name if the user could not reach it: not shown or not enabled. */
    private static void assertUsable(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError(view.getResources().getResourceEntryName(view.getId()) + (view.isShown() ? " is not enabled" : " is not shown"));
        }
    }

    /** The sign-up screen opened with the intent, filled in for Jean Dupont with the email and PASSWORD, and sent. */
    public static SignUpActivity signUp(Intent intent, String email) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        type(signUp, R.id.SIGNUP_username, email);
        type(signUp, R.id.SIGNUP_password, PASSWORD);
        type(signUp, R.id.SIGNUP_passwordConfirm, PASSWORD);
        type(signUp, R.id.SIGNUP_firstname, "Jean");
        type(signUp, R.id.SIGNUP_lastname, "Dupont");
        ShadowView.clickOn(signUp.findViewById(R.id.SIGNUP_ok));
        return signUp;
    }

    /** The confirm screen opened with the intent, filled in with the email, PASSWORD and the PIN the stand-in logged, not sent. */
    public static ConfirmUserActivity confirmUser(Intent intent, StandInServers servers, String email) {
        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, intent).setup().get();
        type(confirm, R.id.CONFIRMUSER_username, email);
        type(confirm, R.id.CONFIRMUSER_password, PASSWORD);
        type(confirm, R.id.CONFIRMUSER_pin, servers.getLicensingApi().getPin(email));
        return confirm;
    }

    /** The login screen opened with the intent, filled in with the email and password, and sent. */
    public static LoginActivity logIn(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.LOGIN_username, email);
        type(login, R.id.LOGIN_password, password);
        ShadowView.clickOn(login.findViewById(R.id.LOGIN_ok));
        return login;
    }
}
