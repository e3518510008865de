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
import android.content.res.XmlResourceParser;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import androidx.startup.InitializationProvider;

import com.talritec.globexplorer.Activities.Account.ConfirmUserActivity;
import com.talritec.globexplorer.Activities.Account.LoginActivity;
import com.talritec.globexplorer.Activities.Account.SignUpActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.talritec.globexplorer.Services.GlobeXplorerAuthenticatorService;
import com.talritec.globexplorer.Services.LocationUpdatesService;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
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

    /** This device's ANDROID_ID. */
    public static final String ANDROID_ID = "5e1f0c2a7b3d9e84";

    private static LocationUpdatesService locationService;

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
        if (!field.isShown() || !field.isEnabled()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + (field.isShown() ? " is not enabled" : " is not shown"));
        }
        field.setText(text);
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
