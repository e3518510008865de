/*
 * Serves as a base activity that exposes protected state, helpers and empty onWebApi hooks for
 * subclasses to use and override. onCreate installs the crash handler, preference listener, slide
 * animations, accelerometer motion detector and a local map-scale receiver; onStart binds the
 * location service and checks fine location, onResume may ask for background location, onStop
 * unbinds and onDestroy unregisters. Each webApi method configures a WebApiRequestAsyncTask by
 * request code; the task fetches a URL off the main thread and onPostExecute routes the return
 * code, text or JSON to the matching hook, guarded by a shared in-progress flag. The version check
 * may lead to download, signature check and install.
 */
package com.talritec.globexplorer.Activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.ChangelogDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.CoordinateInputDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.ProgressDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.TutorialStyleDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UtmCoordinateInputDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Services.LocationUpdatesService;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.CoordinateHelper;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.LocationUpdatesUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Utils.UncaughtExceptionStackTraceWriter;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteMenuActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the coordinate-input, UTM-input and changelog dialog callbacks, so those dialog
 * fragments can report back to the screen hosting them; the coordinate callbacks are forwarded to
 * a waypoint dialog fragment found by its tag.
 */
public class GlobeXplorerActivity extends AppCompatActivity
        implements CoordinateInputDialogFragment.CoordinateUpdatedListener,
        ChangelogDialogFragment.OnLayoutClickedListener,
        UtmCoordinateInputDialogFragment.UtmConfirmedListener {

    private static final String TAG = GlobeXplorerActivity.class.getSimpleName();

    // Constants for tracking permissions requests
    protected static boolean permissionWriteExternal = false;
    /**
     * Request code for the storage write permission, matched in onRequestPermissionsResult;
     * permissionWriteExternal above turns true only when that request is granted, and being static
     * it is shared by every instance in the process.
     */
    protected final static int PERMISSION_WRITE_EXTERNAL_STORAGE = 0;
    protected static boolean permissionFineLocation = false;

    /**
     * Both come from the application class, so every activity instance reads and writes the same
     * preferences through one shared editor; the commit helpers below write through it
     * synchronously.
     */
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;
    /**
     * Loaded once in onCreate and reused by the slide helpers; topSlideDown, bottomSlideUp,
     * rightSlideLeft and leftSlideRight bring a view in, the other four take it out.
     */
    protected Animation topSlideDown;
    protected Animation topSlideUp;
    protected Animation rightSlideLeft;
    protected Animation rightSlideRight;
    protected Animation leftSlideLeft;
    protected Animation leftSlideRight;
    protected Animation bottomSlideDown;
    protected Animation bottomSlideUp;
    /**
     * Last custom toast shown by this activity; each new custom toast cancels it first, so only
     * one of the three custom styles is on screen at a time.
     */
    private Toast toast;
    /**
     * Tracked so showProgressDialog can replace, and dismissProgressDialog can remove, the single
     * progress dialog this activity manages.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Set in WebApiRequestAsyncTask.onPreExecute when a call starts and cleared in its
     * onPostExecute; while true, any new task not marked ignoreCallInProgress cancels itself
     * before running.
     */
    private boolean webApiCallInProgress = false;

    /**
     * true if the activity has requested location updates in onStart().
     */
    protected boolean requestLocationUpdates = true;

    /**
     * Registered for the app's location broadcast action in onResume and unregistered in onPause;
     * its onReceive does nothing here.
     */
    private LocationBroadcastReceiver locationBroadcastReceiver;
    /**
     * A reference to the service used to get location updates.
     */
    private LocationUpdatesService mLocationService = null;

    /**
     * Tracks the bound state of the service.
     */
    private boolean mBoundLocationService = false;

    /**
     * Tracks whether bindService() was called in onStart() and still needs unbinding.
     */
    private boolean mLocationServiceBindRequested = false;

    /**
     * Manages accelerometer sensor.
     */
    private SensorManager mSensorManager;
    /**
     * Null when the device has no accelerometer; onCreate then skips listener registration and
     * records the sensor as unavailable.
     */
    private Sensor mSensorAccelerometer;
    /**
     * Static, so the filter state and motion flag are shared across every instance of this
     * activity and its subclasses; each onCreate resets the two arrays to zero, which restarts the
     * gravity estimate for all of them.
     */
    private static float[] gravity;
    private static float[] linearAcceleration;
    private static boolean isDeviceInMotion;
    /**
     * Window of per-event moving flags; it is cleared whenever a moving event arrives and whenever
     * it reaches SENSOR_NUM_CALLS_LIMIT, so only its last element can ever be true.
     */
    private List<Boolean> motionList;


    /**
     * Sensor Constants
     */
    private static final int SENSOR_NUM_SECONDS = 3;
    private static final int SENSOR_CALLS_PER_SECOND_SENSOR_DELAY_NORMAL = 40; // sensorDelayNormal
    /**
     * 40 events per second over 3 seconds gives 120: the device counts as still again only after
     * 120 consecutive events inside the offset.
     */
    private static final int SENSOR_NUM_CALLS_LIMIT = SENSOR_CALLS_PER_SECOND_SENSOR_DELAY_NORMAL * SENSOR_NUM_SECONDS; // 120
    /**
     * Per-axis threshold on linear acceleration, in the accelerometer's metres per second squared;
     * exceeding it on any one axis marks the event as motion.
     */
    private static final double SENSOR_MAX_OFFSET = 0.2;

    /**
     * Version string from the last successful latest-version reply; the update download and its
     * retry dialogs use it, and the retries do nothing while it is null.
     */
    private String latestVersion;

    /**
     * Static so they survive recreation of the activity within the process.
     * requestingBackgroundPermission is true from the moment the explanation dialog opens until
     * the user declines or the permission result arrives; backgroundLocationPermissionDenied, once
     * set, is never cleared here, so onResume stops asking for the rest of the process lifetime.
     */
    private static boolean requestingBackgroundPermission = false;
    private static boolean backgroundLocationPermissionDenied = false;

    /**
     * State for the self-update download: the receiver registered while a download is pending, the
     * system DownloadManager, and the id returned by enqueue, used to ignore completion broadcasts
     * for other downloads.
     */
    private BroadcastReceiver downloadReceiver;
    private DownloadManager downloadManager;
    private long downloadId;

    /**
     * Defines callbacks for service binding, passed to bindService().
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DLog.e(TAG, "mServiceConnection.onServiceConnected");
            // The cast holds only while the service returns its LocalBinder within this process.
            // Updates are requested as soon as the connection completes, because bindService is
            // asynchronous and onStart cannot reach the service before this callback.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mLocationService = binder.getService();
            mBoundLocationService = true;
            mLocationService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DLog.e(TAG, "mServiceConnection.onServiceDisconnected");
            // Called only when the connection is lost unexpectedly, not on unbindService; onStop
            // clears mBoundLocationService itself for that case.
            mLocationService = null;
            mBoundLocationService = false;
        }
    };

    /**
     * No-op until the service has connected at least once; since onStop does not null
     * mLocationService, this still reaches the last connected service after unbinding.
     */
    protected void removeLocationUpdates() {
        if (mLocationService != null) {
            mLocationService.removeLocationUpdates();
        }
    }

    /**
     * Replaces any dialog already tracked, so repeated calls never stack dialogs.
     * commitAllowingStateLoss lets this run after onSaveInstanceState without an
     * IllegalStateException; when the activity is finishing the fragment is created and tracked
     * but never added.
     */
    public void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialogFragment = ProgressDialogFragment.newInstance(message);

        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .add(progressDialogFragment, ProgressDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.pleaseWait));
    }

    /**
     * dismissAllowingStateLoss likewise avoids a state-loss exception, and nulling the field makes
     * a second call a no-op.
     */
    public void dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    /**
     * Changes the text of the tracked dialog; ignored when none is shown.
     */
    public void updateProgressDialog(String message) {
        if (progressDialogFragment != null) {
            progressDialogFragment.setText(message);
        }
    }

    /**
     * Exposes the flag that makes new web API tasks cancel themselves, so callers can check before
     * starting one.
     */
    public boolean isWebApiCallInProgress() {
        return webApiCallInProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every activity's onCreate runs this, so the type check keeps the handler from being
        // replaced with a fresh instance each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionStackTraceWriter)) {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionStackTraceWriter());
        }

        locationBroadcastReceiver = new LocationBroadcastReceiver();

        preferences = GlobeXplorerApplication.getPreferences();
        preferencesEditor = GlobeXplorerApplication.getPreferencesEditor();

        // SharedPreferences holds listeners through weak references, so preferencesListener is
        // kept in a field to stay registered while this activity lives.
        preferences.registerOnSharedPreferenceChangeListener(preferencesListener);

        topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
        topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
        rightSlideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide_left);
        rightSlideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide_right);
        leftSlideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_slide_left);
        leftSlideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_slide_right);
        bottomSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_slide_down);
        bottomSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_slide_up);

        // The accelerometer listener is registered here and unregistered only in onDestroy, so
        // motion detection keeps running while the activity is stopped.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravity = new float[]{0.0f, 0.0f, 0.0f};
        linearAcceleration = new float[]{0.0f, 0.0f, 0.0f};
        motionList = new ArrayList<>();

        boolean isSensorAccelerometerAvailable = (mSensorAccelerometer != null);
        // Stores availability in the application class, where other code reads it without doing
        // its own sensor lookup.
        GlobeXplorerApplication.setSensorAccelerometerAvailable(isSensorAccelerometerAvailable);

        if (isSensorAccelerometerAvailable) {
            mSensorManager.registerListener(mSensorEventListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // These three actions arrive through LocalBroadcastManager; mapViewZoomReceiver turns them
        // into toasts until onDestroy unregisters it.
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("notify_no_scale");
        broadcastFilter.addAction("notify_new_scale");
        broadcastFilter.addAction("notify_map_focus_error");
        LocalBroadcastManager.getInstance(this).registerReceiver(mapViewZoomReceiver, broadcastFilter);

        // Asks for fine location only when this screen wants updates, the updates utility reports
        // they are being requested, and the permission is not yet granted; onStart repeats the
        // permission check.
        if (requestLocationUpdates && LocationUpdatesUtils.requestingLocationUpdates() && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestFineLocationPermission();
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial, so the user first sees
     * the explanation dialog, whose OK makes the same system request; otherwise the system prompt
     * opens directly. Either path ends in onRequestPermissionsResult with
     * RC_PERMISSION_FINE_LOCATION.
     */
    protected void requestFineLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(GlobeXplorerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showDialogLocationPermissionExplanation();
        } else {
            ActivityCompat.requestPermissions(GlobeXplorerActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.RC_PERMISSION_FINE_LOCATION);
        }
    }

    private void showDialogBackgroundLocationPermissionExplanation() {
        // Set before anything is shown so that onResume, which runs again when the system prompt
        // closes, does not open a second explanation.
        requestingBackgroundPermission = true;

        String allTheTime = null;
        // From API 30 the system supplies the exact label of its always-allow option; earlier
        // versions, or an empty label, fall back to the app string so the message always names an
        // option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            allTheTime = getPackageManager().getBackgroundPermissionOptionLabel().toString();
        }

        if (allTheTime == null || allTheTime.isEmpty()) {
            allTheTime = getString(R.string.all_the_time_option_location_permission);
        }

        String message = getString(R.string.dialog_background_location_permission_message, allTheTime);
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // The bold span starts one character before the label and ends one after it, so it also
        // covers the characters around the label in the formatted message; for a label of length
        // 10 at index 40 the span runs from 39 to 51, end exclusive.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(allTheTime) - 1, message.indexOf(allTheTime) + allTheTime.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.permission_required));
        alertDialog.setMessage(ssb);
        // Declining stores show_background_location_dialog as false, one of the conditions
        // onResume checks, so the explanation is not offered again.
        alertDialog.setNegativeButton(getString(R.string.do_not_ask_again), (dialog, which) -> {
            requestingBackgroundPermission = false;
            preferences.edit().putBoolean("show_background_location_dialog", false).apply();
        });
        // requestingBackgroundPermission stays true here until onRequestPermissionsResult clears
        // it for RC_PERMISSION_BACKGROUND_LOCATION.
        alertDialog.setPositiveButton(getString(R.string.modify_permission), (dialog, which) ->
                ActivityCompat.requestPermissions(GlobeXplorerActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constants.RC_PERMISSION_BACKGROUND_LOCATION));
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    private void showDialogBackgroundLocationPermissionDenied() {
        // Same label lookup as the explanation dialog, but without the empty-label fallback on API
        // 30 and above.
        String allTheTime;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            allTheTime = getPackageManager().getBackgroundPermissionOptionLabel().toString();
        } else {
            allTheTime = getString(R.string.all_the_time_option_location_permission);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.permission_denied));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.background_location_denied_msg, allTheTime));
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shown after a denial: Quit finishes the activity and OK repeats the request. Because a
     * second denial brings onRequestPermissionsResult back here, the user stays in this loop until
     * fine location is granted or they quit.
     */
    private void showDialogLocationPermissionExplanation() {
        // Provide an additional rationale to the user. This would happen if the user denied the request previously.
        String appName = getString(R.string.app_name);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.location_data));
        alertDialog.setMessage(getString(R.string.dialog_fine_location_permission_message, appName, appName));
        alertDialog.setNegativeButton(getString(R.string.quit), (dialog, which) -> finish());
        alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) ->
                ActivityCompat.requestPermissions(GlobeXplorerActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.RC_PERMISSION_FINE_LOCATION));
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Receives location broadcasts while the activity is resumed.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Marks the device as moving on any event outside SENSOR_MAX_OFFSET and keeps it moving until
     * SENSOR_NUM_CALLS_LIMIT consecutive still events arrive. Trace: a moving event empties
     * motionList and sets isDeviceInMotion; the next 119 still events grow the list to 119 and
     * keep the application flag true; the 120th still event reaches the limit, sets both flags
     * false and empties the list again.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;

            // Update gravity and remove its contribution with the low/high-pass filters.
            updateLinearAccelerationValues(values);

            double xAxis = linearAcceleration[0];
            double yAxis = linearAcceleration[1];
            double zAxis = linearAcceleration[2];

            // One axis beyond the threshold is enough; an x of 0.25 with y and z at 0 counts as
            // motion.
            boolean isValueOutsideOffset = Math.abs(xAxis) > SENSOR_MAX_OFFSET || Math.abs(yAxis) > SENSOR_MAX_OFFSET || Math.abs(zAxis) > SENSOR_MAX_OFFSET;

            motionList.add(isValueOutsideOffset);
            // Only the element just added can be true, since the list is emptied whenever a true
            // is added, so this tests the current event.
            if (motionList.contains(true)) {
                motionList.clear();
                isDeviceInMotion = true;
            }
            if (motionList.size() < SENSOR_NUM_CALLS_LIMIT && isDeviceInMotion) {
                GlobeXplorerApplication.setDeviceInMotion(true);
            } else {
                GlobeXplorerApplication.setDeviceInMotion(false);
                isDeviceInMotion = false;
                // Clearing at the limit keeps the list from growing without bound while the device
                // is still; it then stays still until the next moving event.
                if (motionList.size() >= SENSOR_NUM_CALLS_LIMIT) {
                    motionList.clear();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The low-pass step keeps a running gravity estimate weighted 0.8 on the old value and 0.2 on
     * the new reading, and the high-pass step subtracts it. Starting from the zeroed arrays with a
     * steady 9.81 on one axis, gravity reaches 1.962 after the first event and the linear value is
     * 9.81 × 0.8^n after n events, dropping under 0.2 only after 18 events, so the first readings
     * after onCreate register as motion.
     */
    private void updateLinearAccelerationValues(float[] values) {
        // alpha is calculated as t / (t + dT)
        // with t, the low-pass filter's time-constant
        // and dT, the event delivery rate
        final float alpha = 0.8f;

        // Isolate the force of gravity with the low-pass filter.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * values[2];

        // Remove the gravity contribution with the high-pass filter.
        linearAcceleration[0] = values[0] - gravity[0];
        linearAcceleration[1] = values[1] - gravity[1];
        linearAcceleration[2] = values[2] - gravity[2];
    }

    /**
     * Uses the application context for the toast so it outlives this activity, then
     * finishAndRemoveTask closes the activity's task and removes it from recents.
     */
    private void exitApplicationWithToast() {
        Toast exitToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG);
        exitToast.show();
        finishAndRemoveTask();
    }

    /**
     * The login button asks AccountManager for a token of the app's account type; passing this
     * activity lets the authenticator show its own screens. The callback runs on the main thread
     * because no handler is given. The token goes through commitUsername, and getUsername() reads
     * that preference back for the quiet device registration that follows; a null token removes
     * the preference, since SharedPreferences treats a null string as remove, and the account is
     * not marked verified.
     */
    public void showDialogLoginSignUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobeXplorerActivity.this);
        builder.setTitle(getString(R.string.globexplorer_account));
        builder.setMessage(getString(R.string.functionality_requires_account));
        builder.setPositiveButton(getString(R.string.log_in), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String mAccountType = "fr.globexplorer.auth.v1";
                String mAuthTokenType = "Full access";

                AccountManager am = AccountManager.get(GlobeXplorerActivity.this);
                am.getAuthTokenByFeatures(mAccountType, mAuthTokenType, null, GlobeXplorerActivity.this, null, null,
                        new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {
                                    Bundle bundle = future.getResult();
                                    String access_token = bundle
                                            .getString(AccountManager.KEY_AUTHTOKEN);
                                    Logger.debug(access_token != null ? "SUCCESS!" : "FAIL");
                                    Logger.debug("GetTokenForAccount Bundle keys are " + bundle.keySet());
                                    commitUsername(access_token);

                                    if (access_token != null) {
                                        commitAccountVerified(true);
                                    }

                                    webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);

                                } catch (Exception e) {
                                    // getResult throws when the user cancels or the authenticator
                                    // fails; the exception is only logged, so nothing is stored
                                    // and no device registration is sent.
                                    e.printStackTrace();
                                    Logger.error(e.getMessage());
                                }
                            }
                        }, null);
            }
        });
        builder.setNegativeButton(getString(R.string.later), null);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Any newValue other than 1 takes the deactivate wording. Either message gets a blank line and
     * the shared conclusion appended; a null listener leaves that button only closing the dialog,
     * and setCancelable(false) means only the buttons close it.
     */
    public void showDialogConfirmToggleGeoidCorrection(int newValue, DialogInterface.OnClickListener positiveButtonOnClickListener, DialogInterface.OnClickListener negativeButtonOnClickListener) {
        String message = "";
        String positiveButtonText = "";

        if (newValue == 1) {
            message = getString(R.string.confirm_activate_geoid_correction);
            positiveButtonText = getString(R.string.activate);

        } else {
            message = getString(R.string.confirm_deactivate_geoid_correction);
            positiveButtonText = getString(R.string.deactivate);
        }
        message = message.concat("\n\n").concat(getString(R.string.geoid_correction_change_conclusion));

        AlertDialog.Builder builder = new AlertDialog.Builder(GlobeXplorerActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, positiveButtonOnClickListener);
        builder.setNegativeButton(getString(R.string.cancel), negativeButtonOnClickListener);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Overload without a cancel action.
     */
    public void showDialogConfirmToggleGeoidCorrection(int newValue, DialogInterface.OnClickListener positiveButtonOnClickListener) {
        showDialogConfirmToggleGeoidCorrection(newValue, positiveButtonOnClickListener, null);
    }

    /**
     * Shown without an isFinishing check. Quit closes the app with a toast; OK repeats the
     * write-permission request, and a further denial returns here through
     * onRequestPermissionsResult.
     */
    protected void showDialogWritePermissionDetailed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.dialog_write_permission_title));
        alertDialog.setMessage(getString(R.string.dialog_write_permission_message));
        alertDialog.setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitApplicationWithToast();
            }
        });
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                grantExternalStorageWritePermission();
            }
        });
        alertDialog.show();
    }

    /**
     * An empty grantResults array, which the system returns when a request is interrupted, counts
     * as denial for the write and fine-location codes. A fine-location grant starts updates at
     * once only if the service is already bound; otherwise onServiceConnected does it. For
     * background location only an explicit denial sets backgroundLocationPermissionDenied and
     * shows the denied dialog; a grant or empty result just clears requestingBackgroundPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionWriteExternal = true;
                } else {
                    showDialogWritePermissionDetailed();
                }
                break;
            case Constants.RC_PERMISSION_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mBoundLocationService) {
                        mLocationService.requestLocationUpdates();
                    }
                } else {
                    // Permission denied.
                    showDialogLocationPermissionExplanation();
                }
                break;
            case Constants.RC_PERMISSION_BACKGROUND_LOCATION:
                DLog.e(TAG, "onRequestPermissionsResult Constants.RC_PERMISSION_BACKGROUND_LOCATION");
                // Cleared before the result is checked, so onResume may ask again later unless the
                // denied flag below gets set.
                requestingBackgroundPermission = false;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    backgroundLocationPermissionDenied = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogBackgroundLocationPermissionDenied();
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void grantExternalStorageWritePermission() {
        ActivityCompat.requestPermissions(GlobeXplorerActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a path of the form external storage / app dir / logs / yyyy-MM-dd-HH-mm-ss.logcat.txt
     * and starts a logcat process writing error-level entries (*:E) there. exec returns once the
     * process starts; the method neither waits for it nor reads its output, and the IOException
     * covers only failure to launch.
     */
    public static void saveLogcatToFile(Context context) throws IOException {
        Date date = new Date();
        SimpleDateFormat dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String timeString = dateString.format(date);
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/logs/" + timeString + ".logcat.txt";
        File file = new File(fileName);
        String cmd = "logcat -f " + file.getAbsolutePath() + " *:E";
        Runtime.getRuntime().exec(cmd);
    }

    /**
     * -1 is the value meaning no token; any other stored value counts as valid here.
     */
    public boolean hasValidToken() {
        return GlobeXplorerApplication.getToken() != -1L;
    }

    /**
     * Maps the stored string of pref_coordFormat ("0" to "3") or pref_unitsFormat ("0" to "2") to
     * the integer the format singleton uses; any other string leaves the current format unchanged.
     * onPreferencesChanged runs after every key, including keys with no branch here, so subclasses
     * can react to all changes.
     */
    final SharedPreferences.OnSharedPreferenceChangeListener preferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Logger.log("key '" + key + "' was changed");
            // Find out which pref was changed and act as needed.
            if (key.contentEquals("pref_coordFormat")) {
                if (sharedPreferences.getString(key, "0").contentEquals("0")) {
                    FormatHelper.getSingleton().setCoordFormat(0);
                } else if (sharedPreferences.getString(key, "0").contentEquals("1")) {
                    FormatHelper.getSingleton().setCoordFormat(1);
                } else if (sharedPreferences.getString(key, "0").contentEquals("2")) {
                    FormatHelper.getSingleton().setCoordFormat(2);
                } else if (sharedPreferences.getString(key, "0").contentEquals("3")) {
                    FormatHelper.getSingleton().setCoordFormat(3);
                }
            } else if (key.contentEquals("pref_unitsFormat")) {
                if (sharedPreferences.getString(key, "0").contentEquals("0")) {
                    FormatHelper.getSingleton().setUnitFormat(0);
                } else if (sharedPreferences.getString(key, "0").contentEquals("1")) {
                    FormatHelper.getSingleton().setUnitFormat(1);
                } else if (sharedPreferences.getString(key, "0").contentEquals("2")) {
                    FormatHelper.getSingleton().setUnitFormat(2);
                }
            } else if (key.contentEquals("pref_graphics_aa")) {
            }
            GlobeXplorerActivity.this.onPreferencesChanged();
        }
    };

    /**
     * Each slide helper starts its preloaded animation and sets the final visibility at once:
     * helpers that bring a view in set VISIBLE, those that take it out set GONE.
     */
    public void topSlideDown(View view) {
        view.startAnimation(topSlideDown);
        view.setVisibility(View.VISIBLE);
    }

    public void topSlideUp(View view) {
        view.startAnimation(topSlideUp);
        view.setVisibility(View.GONE);
    }

    public void bottomSlideDown(View view) {
        view.startAnimation(bottomSlideDown);
        view.setVisibility(View.GONE);
    }

    public void bottomSlideUp(View view) {
        view.startAnimation(bottomSlideUp);
        view.setVisibility(View.VISIBLE);
    }

    public void rightSlideLeft(View view) {
        view.startAnimation(rightSlideLeft);
        view.setVisibility(View.VISIBLE);
    }

    public void rightSlideRight(View view) {
        view.startAnimation(rightSlideRight);
        view.setVisibility(View.GONE);
    }

    public void leftSlideLeft(View view) {
        view.startAnimation(leftSlideLeft);
        view.setVisibility(View.GONE);
    }

    public void leftSlideRight(View view) {
        view.startAnimation(leftSlideRight);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The toastSuccess overloads all end in the three-argument version, defaulting to LENGTH_SHORT
     * and Gravity.TOP; resource ids are resolved with getString first.
     */
    public void toastSuccess(String text) {
        toastSuccess(text, Toast.LENGTH_SHORT);
    }

    public void toastSuccess(int resourceId) {
        toastSuccess(getString(resourceId));
    }

    public void toastSuccess(int resourceId, int duration) {
        toastSuccess(getString(resourceId), duration);
    }

    public void toastSuccess(String text, int duration) {
        int gravity = Gravity.TOP;
        toastSuccess(text, duration, gravity);
    }

    /**
     * Inflates the success layout, sets its text and shows it as a custom-view toast offset by the
     * toastTopOffset dimension from the chosen edge. The previous custom toast is cancelled first
     * whichever style it was, since all custom styles share the toast field.
     */
    public void toastSuccess(String text, int duration, int gravity) {
        LayoutInflater inflater = getLayoutInflater();

        View layout;
        layout = inflater.inflate(R.layout.toast_success, (ViewGroup) findViewById(R.id.toast_layout_root_success));

        TextView message1 = (TextView) layout.findViewById(R.id.toastText);
        message1.setText(text);

        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(getApplicationContext());
        int topOffset = getResources().getDimensionPixelOffset(R.dimen.toastTopOffset);
        toast.setGravity(gravity, 0, topOffset);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as the success toast but with the error layout and always on the bottom edge, so
     * toastTopOffset here is a distance up from the bottom.
     */
    public void toastError(String text, int duration) {
        LayoutInflater inflater = getLayoutInflater();

        View layout;
        layout = inflater.inflate(R.layout.toast_error, (ViewGroup) findViewById(R.id.toast_layout_root_error));

        TextView message1 = (TextView) layout.findViewById(R.id.toastText);
        message1.setText(text);

        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(getApplicationContext());
        final Resources resources = this.getResources();
        int topOffset = resources.getDimensionPixelOffset(R.dimen.toastTopOffset);
        toast.setGravity(Gravity.BOTTOM, 0, topOffset);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * These overloads default to LENGTH_SHORT and resolve resource ids before delegating.
     */
    public void toastError(String text) {
        toastError(text, Toast.LENGTH_SHORT);
    }

    public void toastError(int resourceId) {
        toastError(getString(resourceId));
    }

    public void toastError(int resourceId, int duration) {
        toastError(getString(resourceId), duration);
    }

    /**
     * Info-style custom toast with the caller's gravity; the same cancel-and-replace rule as the
     * other custom toasts applies.
     */
    public void toast(String text, int duration, int gravity) {
        LayoutInflater inflater = getLayoutInflater();

        View layout;
        layout = inflater.inflate(R.layout.toast_info, (ViewGroup) findViewById(R.id.toast_layout_root_default));

        TextView message1 = (TextView) layout.findViewById(R.id.toastText);
        message1.setText(text);

        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(getApplicationContext());
        final Resources resources = this.getResources();
        int topOffset = resources.getDimensionPixelOffset(R.dimen.toastTopOffset);
        toast.setGravity(gravity, 0, topOffset);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * These overloads default to LENGTH_SHORT and Gravity.TOP.
     */
    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toast(String text, int duration) {
        toast(text, duration, Gravity.TOP);
    }

    public void toast(int resourceId, int duration) {
        toast(getString(resourceId), duration);
    }

    public void toast(int resourceId) {
        toast(getString(resourceId));
    }

    public void toastLib(String text) {
        toastLib(text, Toast.LENGTH_SHORT);
    }

    /**
     * Uses a plain platform toast, and any duration other than LENGTH_SHORT or LENGTH_LONG shows
     * nothing. It sits a tenth of the full display height above the bottom, e.g. 240 px on a 2400
     * px screen. The local variable shadows the toast field, so this toast neither cancels nor is
     * cancelled by the custom ones.
     */
    public void toastLib(String text, int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            Toast toast = Toast.makeText(getApplicationContext(), "", duration);
            toast.setGravity(Gravity.BOTTOM, 0, Resources.getSystem().getDisplayMetrics().heightPixels / 10);
            toast.setText(text);
            toast.show();
        }
    }

    public void toastLib(int resourceId) {
        toastLib(getString(resourceId));
    }

    /**
     * Whitespace-only names count as unset because both are trimmed before the length check; the
     * getters return an empty string when the preference is missing.
     */
    public boolean isUserFirstNameLastNameSet() {
        String firstName = getFirstName();
        String lastName = getLastName();
        return firstName != null && firstName.trim().length() > 0
                && lastName != null && lastName.trim().length() > 0;
    }

    /**
     * Reads the account username preference, empty when absent.
     */
    public String getUsername() {
        return preferences.getString("prefs_accountUsername", "");
    }

    /**
     * These commit helpers write through the shared editor with commit(), which writes to disk
     * synchronously on the calling thread; its boolean result is ignored.
     */
    public void commitUsername(String token) {
        preferencesEditor.putString("prefs_accountUsername", token);
        preferencesEditor.commit();
    }

    public void commitFirstName(String firstName) {
        preferencesEditor.putString("prefs_accountUserFirstName", firstName);
        preferencesEditor.commit();
    }

    public String getFirstName() {
        return preferences.getString("prefs_accountUserFirstName", "");
    }

    public void commitLastName(String lastName) {
        preferencesEditor.putString("prefs_accountUserLastName", lastName);
        preferencesEditor.commit();
    }

    public String getLastName() {
        return preferences.getString("prefs_accountUserLastName", "");
    }

    public String getPassword() {
        return preferences.getString("prefs_accountPassword", "");
    }

    public void commitPassword(String password) {
        preferencesEditor.putString("prefs_accountPassword", password);
        preferencesEditor.commit();
    }

    /**
     * False until commitAccountVerified(true) runs, as after a non-null token in
     * showDialogLoginSignUp.
     */
    public boolean isAccountVerified() {
        return preferences.getBoolean("prefs_accountVerified", false);
    }

    public void commitAccountVerified(boolean verified) {
        preferencesEditor.putBoolean("prefs_accountVerified", verified);
        preferencesEditor.commit();
    }

    /**
     * Hook called by preferencesListener after every preference change; empty here.
     */
    public void onPreferencesChanged() {
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration made after super.onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationBroadcastReceiver);
        super.onPause();
        Logger.debug(this.getLocalClassName() + " onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(this.getLocalClassName() + " onResume()");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationBroadcastReceiver, new IntentFilter("com.talritec.globexplorer.broadcast"));

        // The background-location explanation opens only when none is in progress, no denial was
        // seen in this process, this screen wants location updates, the system is API 29 or later,
        // fine location is granted but background is not, and the user has not asked to stop being
        // asked.
        if (!requestingBackgroundPermission && !backgroundLocationPermissionDenied && requestLocationUpdates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ActivityCompat.checkSelfPermission(GlobeXplorerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(GlobeXplorerActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                preferences.getBoolean("show_background_location_dialog", true)) {
            showDialogBackgroundLocationPermissionExplanation();
        }

        // Keep the screen on if the user disabled screen dimming.
        if (preferences.getBoolean("prefs_disableScreenDimming", false)) {
            // Re-read on every resume, so a change to prefs_disableScreenDimming takes effect when
            // the user returns to this screen.
            Logger.debug("adding FLAG_KEEP_SCREEN_ON");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Logger.debug("clearing FLAG_KEEP_SCREEN_ON");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.debug(this.getLocalClassName() + " onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(this.getLocalClassName() + " onStart()");

        // Binds on every start, and BIND_AUTO_CREATE creates the service if needed. The connection
        // completes later through onServiceConnected, which requests updates; the direct call
        // below only runs if the service is already bound at this point.
        if (requestLocationUpdates) {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            mLocationServiceBindRequested = true;

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestFineLocationPermission();
            } else {
                if (mBoundLocationService) {
                    mLocationService.requestLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Unbind from the service.
        if (mLocationServiceBindRequested) {
            // Guarded because unbindService throws IllegalArgumentException for a connection that
            // is not bound. The bound flag is cleared here since onServiceDisconnected is not
            // called for an explicit unbind.
            unbindService(mServiceConnection);
            mLocationServiceBindRequested = false;
            mBoundLocationService = false;
        }

        super.onStop();
        Logger.debug(this.getLocalClassName() + " onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(this.getLocalClassName() + " onDestroy()");

        // Releases what onCreate registered, plus the download receiver if a download is still
        // pending.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mapViewZoomReceiver);
        mSensorManager.unregisterListener(mSensorEventListener);
        unregisterDownloadReceiver();
    }

    /**
     * Deletes the direct children of the temp folder and returns how many were deleted. Non-empty
     * subfolders fail File.delete and are not counted; a missing folder gives 0, as does listFiles
     * returning null when the path is not a readable directory. A SecurityException stops the loop
     * and returns the count so far.
     */
    protected int cleanTempFolder() {
        File path = new File(Constants.TEMP_PATH);
        int count = 0;
        if (path.exists()) {
            try {
                File[] files = path.listFiles();
                if (files == null) {
                    return 0;
                }
                for (File file : files) {
                    boolean deleted = file.delete();
                    if (deleted) count++;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Turns the map view's scale broadcasts into info toasts; an intent without an action is
     * ignored.
     */
    private final BroadcastReceiver mapViewZoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "notify_no_scale": {
                    // zoom direction: 0 = below, 1 = above
                    int zoom = intent.getIntExtra("zoom", -1);
                    // Both extras must be present (zoom falls back to -1, ensemble to null) or
                    // nothing is shown. The scale comes from the first data file of the ensemble,
                    // so the collection must return at least one file for it.
                    String ensemble = intent.getStringExtra("ensemble");

                    if (ensemble != null && zoom != -1) {
                        List<XN3DataFile> dataFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(ensemble);
                        XN3DataFile dataFile = dataFiles.get(0);
                        int scale = dataFile.getScale();

                        String zoomDirectionString = "";
                        String message = null;
                        // zoom 0 means a map was sought below: at the highest scale the min-zoom
                        // message is used, otherwise the direction word. zoom 1 mirrors this with
                        // the lowest scale and the max-zoom message. Any other value leaves the
                        // direction word empty and still builds the generic message.
                        if (zoom == 0) {
                            if (!XN3DataFile.isHighestScale(scale)) {
                                zoomDirectionString = getString(R.string.below);
                            } else {
                                message = getString(R.string.min_zoom_reached);
                            }
                        } else if (zoom == 1) {
                            if (!XN3DataFile.isLowestScale(scale)) {
                                zoomDirectionString = getString(R.string.above);
                            } else {
                                message = getString(R.string.max_zoom_reached);
                            }
                        }
                        if (message == null) {
                            // Composed as the no-map text, direction word, of-scale text and
                            // preset scale label, separated by spaces.
                            String scaleString = XN3DataFile.getPresetScaleForScale(scale);
                            message = getString(R.string.no_map_in_bounds) + " " + zoomDirectionString
                                    + " " + getString(R.string.of_scale) + " " + scaleString;
                        }
                        toast(message, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case "notify_new_scale": {
                    // Shows only the preset scale label for the first data file of the new
                    // ensemble.
                    String ensemble = intent.getStringExtra("ensemble");
                    if (ensemble != null) {
                        List<XN3DataFile> dataFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(ensemble);
                        XN3DataFile dataFile = dataFiles.get(0);
                        int scale = dataFile.getScale();
                        String scaleString = XN3DataFile.getPresetScaleForScale(scale);
                        toast(scaleString);
                    }
                    break;
                }
                case "notify_map_focus_error":
                    toast(R.string.error_occurred);
                    break;
            }
        }
    };

    /**
     * Runs one web API GET per instance. Configure it with the chained setters before execute,
     * since onPreExecute reads quiet and ignoreCallInProgress. Afterwards returnCode holds either
     * a code parsed from the server's text reply or a local error: -1 bad HTTP status or reply
     * format, -2 timeout, -3 protocol error, -4 other I/O failure or null params, -5 bad URI.
     */
    public class WebApiRequestAsyncTask extends AsyncTask<String, Integer, String> {
        int requestCode;
        int returnCode;
        String result;
        String url;
        JSONObject jsonObject;
        /**
         * Stays -1 unless a request-15 reply carries a third field; with -1, Build.VERSION.SDK_INT
         * >= minSdk always holds, so the update download is offered.
         */
        int minSdk = -1;
        private boolean quiet = false;
        private boolean ignoreCallInProgress = false;
        private ProgressDialog ringProgressDialog = null;
        private OnWebApiRequestListener apiRequestListener;
        /**
         * Set to ERROR_JSON_NULL in onPostExecute when a JSON-format request produced no object,
         * which stops the hook dispatch.
         */
        private int error = ERROR_NONE;
        public static final int ERROR_NONE = 0;
        public static final int ERROR_CONNECTIVITY = 1;
        public static final int ERROR_JSON_NULL = 2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If there's no connectivity, or if there's already a request in progress, cancel the request.
            if (!isNetworkAvailable()) {
                // A task cancelled before it runs never reaches doInBackground, and AsyncTask then
                // calls onCancelled instead of onPostExecute, so the in-progress flag is left
                // untouched and no spinner appears.
                if (this.cancel(false))
                    Logger.error("WebApiRequest cancelled. noNetworkConnectionAvailable");
                else
                    Logger.error("WebApiRequest cancel request failed.");

                // Only the no-network case reaches onWebApiError; a task dropped because another
                // call is running is only logged.
                onWebApiError(ERROR_CONNECTIVITY, requestCode);
            } else if (webApiCallInProgress && !ignoreCallInProgress) {
                if (this.cancel(false))
                    Logger.error("WebApiRequest cancelled. webApiCallInProgress !");
                else
                    Logger.error("WebApiRequest cancel request failed.");
            } else {
                webApiCallInProgress = true;

                if (!quiet) {
                    // Non-quiet tasks cover the screen with a non-cancellable spinner that
                    // onPostExecute dismisses.
                    ringProgressDialog = ProgressDialog.show(GlobeXplorerActivity.this,
                            "", getResources().getString(R.string.pleaseWait), true);
                    ringProgressDialog.setCancelable(false);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            Logger.info("webApiRequest running...");

            try {
                // execute with no arguments yields an empty array, not null, so this only catches
                // an explicit null array.
                if (strings == null) {
                    returnCode = -4;
                    Logger.error("Null params for request code " + requestCode);
                    return null;
                }

                // The notifications request (28) takes no params.
                if (strings.length == 0 && requestCode != 28) {
                    // Only logged; the request still goes out with no parameter segments.
                    Logger.error("No params passed to WebApiRequest for request code " + requestCode);
                }

                for (int i = 0; i < strings.length; i++) {
                    String s = strings[i];
                    if (s != null) {
                        // Each non-null parameter is replaced in place with its form encoding in
                        // the platform default charset, so a space becomes + and a / becomes %2F
                        // and cannot split a path segment.
                        strings[i] = URLEncoder.encode(s);
                    }
                }

                url = Constants.getServerUrl(Constants.WEB_API_BASE_URL) + "/" + Constants.getWebApiMethod(requestCode) + "/" + TextUtils.join("/", strings);

                if (requestCode == 13) {
                    Logger.info("Dataset activation request => " + Constants.getWebApiMethod(requestCode) + "/" + TextUtils.join("/", strings));
                }

                // http params
                BasicHttpParams httpParams = new BasicHttpParams();
                // Ten-second limits on connecting and on waiting for data; exceeding either lands
                // in the timeout catches below with returnCode -2.
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);

                StringBuilder builder = new StringBuilder();
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

                // The credentials are offered for any host, realm and scheme the server challenges
                // with.
                CredentialsProvider provider = new BasicCredentialsProvider();
                UsernamePasswordCredentials credentials =
                        new UsernamePasswordCredentials("API_USERNAME", "API_PASSWORD");
                provider.setCredentials(AuthScope.ANY, credentials);
                httpClient.setCredentialsProvider(provider);

                HttpGet httpGet = new HttpGet(new URI(url));

                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    // Only status 200 is parsed; the body is read line by line and joined without
                    // newlines before parsing.
                    if (statusCode == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        InputStream jsonInputStream = entity.getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(jsonInputStream));
                        String line;
                        try {
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        } finally {
                            reader.close();
                        }
                        DLog.d(TAG, builder.toString());

                        // JSON-format requests keep the parsed object; a parse failure leaves
                        // jsonObject null, which onPostExecute reports as ERROR_JSON_NULL.
                        if (Constants.isWebApiResultJsonFormat(requestCode)) {
                            try {
                                jsonObject = new JSONObject(builder.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Text replies take the form code:result, split on every colon, so
                            // 200:ok gives returnCode 200 and result ok. A bare 200 sets
                            // returnCode to 200 before reading splitString[1] throws, and the
                            // catch overwrites it with -1; a result that itself contains a colon
                            // is cut there.
                            String res = builder.toString();
                            String[] splitString = res.split(":");
                            try {
                                returnCode = Integer.parseInt(splitString[0]);
                                result = splitString[1];
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                Logger.error("WebApiRequestError: unexpected response format");
                                returnCode = -1;
                            }

                            // Request 15 may carry a third field holding the minimum SDK, e.g.
                            // 200:x:21 gives minSdk 21; an unparsable field leaves it at -1.
                            if (requestCode == 15 && splitString.length > 2) {
                                try {
                                    minSdk = Integer.parseInt(splitString[2]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        Logger.error("WebApiRequestError: statusCode=" + statusCode);
                        returnCode = -1;
                    }
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    Logger.error("ConnectTimeoutException " + e.toString());
                    returnCode = -2;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Logger.error("SocketTimeoutException " + e.toString());
                    returnCode = -2;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Logger.error("ClientProtocolException " + e.toString());
                    returnCode = -3;
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("IOException " + e.toString());
                    returnCode = -4;
                } finally {
                    // Runs on every exit from the inner try, so the client's connections are
                    // released even after an exception.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Logger.error("URISyntaxException " + e.toString());
                returnCode = -5;
            }

            // Results travel through the task's fields rather than the return value, so
            // onPostExecute always receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // Cleared first so hooks and listeners below can start new calls without those being
            // cancelled as concurrent.
            webApiCallInProgress = false;

            // For JSON-format codes a null object becomes ERROR_JSON_NULL and goes to
            // onWebApiError; otherwise the listener, if set, gets the object before the hook
            // dispatch below also runs.
            if (Constants.isWebApiResultJsonFormat(requestCode)) {
                if (jsonObject == null) {
                    error = ERROR_JSON_NULL;
                    onWebApiError(ERROR_JSON_NULL, requestCode);
                } else {
                    if (apiRequestListener != null) {
                        apiRequestListener.onComplete(jsonObject);
                    }
                }
            }

            // Subclasses will override this behaviour / add more web api results.
            if (requestCode > 0 && error == ERROR_NONE) {
                // Dispatch happens whenever the code is positive and no JSON error was set, so
                // text-format hooks also receive local codes such as -2 after a timeout and must
                // check returnCode. The else branch is thus reached only after ERROR_JSON_NULL: a
                // JSON request that timed out shows the connection-failed toast from onWebApiError
                // and, if not quiet, the timeout toast too.
                switch (requestCode) {
                    case 1:
                        // Authentication counts as successful only on a server code of 200.
                        onWebApiAuthenticateUser(returnCode == 200);
                        break;
                    case 2:
                        onWebApiCreateUser(returnCode);
                        break;
                    case 3:
                        onWebApiConfirmUser(returnCode);
                        break;
                    case 4:
                        onWebApiResendPin(returnCode);
                        break;
                    case 5:
                        onWebApiIsApplicationActivated(returnCode);
                        break;
                    case 6:
                        onWebApiRegisterDevice(returnCode);
                        break;
                    case 7:
                        onWebApiRegisterSerial(returnCode);
                        break;
                    case 8:
                        onWebApiGetUserProducts(returnCode);
                        break;
                    case 9:
                        // result must be numeric here, as parseInt reads it without a check.
                        onWebApiGetMaxApplicationActivations(returnCode, Integer.parseInt(result));
                        break;
                    case 10:
                        onWebApiActivateApplication(returnCode);
                        break;
                    case 11:
                        onWebApiIsSerialRegistered(returnCode);
                        break;
                    case 12:
                        onWebApiGetProductNameFromSerial(returnCode, result);
                        break;
                    case 13:
                        onWebApiBulkDatasetActivationRequest(returnCode, result);
                        break;
                    case 14:
                        onWebApiBulkDatasetActivationProcess(returnCode, result);
                        break;
                    case 15:
                        // quiet is passed on so the hook can skip the up-to-date dialog for
                        // background checks.
                        onWebApiGetLatestApplicationVersion(returnCode, result, minSdk, quiet);
                        break;
                    case 20:
                        onWebApiGetLatestOngoingOverTrackSubscription(jsonObject);
                        break;
                    case 21:
                        onWebApiGetOverTrackFormula(jsonObject);
                        break;
                    case 22:
                        onWebApiGetOverTrackFormulas(jsonObject);
                        break;
                    case 23:
                        onWebApiGetPrimaryDevice(jsonObject);
                        break;
                    case 24:
                        onWebApiUpdatePrimaryDevice(jsonObject);
                        break;
                    case 25:
                        onWebApiAddOverTrackSubscriptionRequest(jsonObject);
                        break;
                    case 26:
                        onWebApiGetOverTrackSubscriptions(jsonObject);
                        break;
                    case 27:
                        onWebApiActivateOverTrackDemoFormula(jsonObject);
                        break;
                    case 28:
                        onWebApiGetNotifications(jsonObject);
                        break;
                    case 29:
                        onWebApiGetUser(jsonObject);
                        break;
                    case 30:
                        onWebApiSendEmailToSupport(jsonObject);
                        break;
                    case 31:
                        onWebApiGetOsrmServices(jsonObject);
                        break;
                    case 32:
                        onWebApiRequestPassword(jsonObject);
                        break;
                    default:
                        // Codes without a case, such as 16 to 19 or anything above 32, reach the
                        // generic hook.
                        onWebApiResult(requestCode, returnCode, result);
                }
            } else {
                // Handle return codes like connection problems here and maybe return codes
                // that are common to all web api access functions.
                if (returnCode == -1) {
                    // -1 == connection problem with server
                    if (!quiet) {
                        toastError(R.string.errorConnectionProblemWithServer);
                    }
                } else if (returnCode == -2) {
                    // -2 == timeout exception
                    if (!quiet) {
                        toastError(R.string.connectionTimeout);
                    }
                }
            }

            if (!quiet) {
                // Only non-quiet tasks created the spinner in onPreExecute, so quiet tasks skip
                // this.
                ringProgressDialog.dismiss();
            }
        }

        /**
         * Each setter returns the task so calls chain before execute.
         */
        protected WebApiRequestAsyncTask setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        protected WebApiRequestAsyncTask setQuiet(boolean quiet) {
            this.quiet = quiet;
            return this;
        }

        protected WebApiRequestAsyncTask setIgnoreCallInProgress(boolean ignoreCallInProgress) {
            this.ignoreCallInProgress = ignoreCallInProgress;
            return this;
        }

        protected WebApiRequestAsyncTask setApiRequestListener(OnWebApiRequestListener apiRequestListener) {
            this.apiRequestListener = apiRequestListener;
            return this;
        }
    }

    /**
     * Default for request codes without their own hook; only logs.
     */
    public void onWebApiResult(int requestCode, int returnCode, String result) {
        Logger.debug("onWebApiResult: requestCode: " + requestCode + " returnCode: " + returnCode + " result: " + result);
    }

    /**
     * These hooks are empty for subclasses to override; each receives returnCode as set in
     * doInBackground, which may be a negative local error code.
     */
    public void onWebApiAuthenticateUser(boolean authenticated) {
    }

    public void onWebApiCreateUser(int returnCode) {
    }

    public void onWebApiConfirmUser(int returnCode) {
    }

    public void onWebApiResendPin(int returnCode) {
    }

    public void onWebApiIsApplicationActivated(int returnCode) {
    }

    public void onWebApiRegisterDevice(int returnCode) {
    }

    public void onWebApiRegisterSerial(int returnCode) {
    }

    public void onWebApiGetUserProducts(int returnCode) {
    }

    public void onWebApiGetMaxApplicationActivations(int returnCode, int maxApplicationActivations) {
    }

    public void onWebApiActivateApplication(int returnCode) {
    }

    public void onWebApiIsSerialRegistered(int returnCode) {
    }

    public void onWebApiGetProductNameFromSerial(int returnCode, String productName) {
    }

    /**
     * Logs the length of the result string received for a dataset activation request.
     */
    public void onWebApiBulkDatasetActivationRequest(int returnCode, String size) {
        Logger.debug(" size: " + size.length());
    }

    public void onWebApiBulkDatasetActivationProcess(int returnCode, String result) {
    }

    public void onWebApiGetLatestApplicationVersion(int returnCode, String latestApplicationVersion, int minSdk, boolean quiet) {
        Logger.info("onWebApiGetLatestApplicationVersion returnCode = " + returnCode + " result = " + latestApplicationVersion + " minSdk = " + minSdk);

        if (returnCode == 200) {
            latestVersion = latestApplicationVersion;

            // Do version checking
            String[] current = "2.13.0.0".split("\\.");
            String[] latest = latestApplicationVersion.split("\\.");

            try {
                int currentMajor = Integer.parseInt(current[0]);
                int currentMinor = Integer.parseInt(current[1]);
                int currentRev = Integer.parseInt(current[2]);
                int latestMajor = Integer.parseInt(latest[0]);
                int latestMinor = Integer.parseInt(latest[1]);
                int latestRev = Integer.parseInt(latest[2]);

                // The nested tests amount to latest <= current in order major, minor, revision: a
                // lower major is always older, and an equal major needs a lower minor, or an equal
                // minor with a revision not above. Latest 2.13.0 equals the current first three
                // fields, so the up-to-date dialog appears unless quiet; any higher revision,
                // minor or major falls through to the update offer.
                if (latestMajor <= currentMajor) {
                    if (latestMinor <= currentMinor || latestMajor < currentMajor) {
                        if (latestRev <= currentRev || latestMinor < currentMinor || latestMajor < currentMajor) {
                            if (!quiet) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GlobeXplorerActivity.this);
                                alertDialog.setTitle(R.string.update);
                                alertDialog.setMessage(R.string.latestVersionInstalled)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, null);
                                if (!isFinishing()) {
                                    alertDialog.show();
                                }
                            }
                            return;
                        }
                    }
                }

                // The download is offered only if the device SDK meets the server's minimum; with
                // no minimum sent (-1) it always does.
                if (Build.VERSION.SDK_INT >= minSdk) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(GlobeXplorerActivity.this);
                    alertDialog.setTitle(R.string.update);
                    alertDialog.setMessage(R.string.updateAvailable)
                            .setCancelable(false)
                            .setPositiveButton(R.string.update_verb, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    downloadLatestUpdate(latestVersion);
                                }
                            }).setNegativeButton(R.string.no, null);

                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                } else {
                    // The do-not-show choice is stored per version, so a newer incompatible
                    // version shows the warning again.
                    boolean doNotShowUpdateIncompatible = preferences.getBoolean("do_not_show_update_incompatible_" + latestVersion, false);
                    if (doNotShowUpdateIncompatible) return;

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(GlobeXplorerActivity.this);

                    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_warning_white_24dp);
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorWarning));
                        alertDialog.setIcon(drawable);
                    }

                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.update);
                    // Names both the device's Android version and the one the update requires.
                    alertDialog.setMessage(getString(R.string.x_y_app_update_incompatible, HelperUtils.getAndroidVersionString(Build.VERSION.SDK_INT), HelperUtils.getAndroidVersionString(minSdk)));
                    alertDialog.setPositiveButton(R.string.ok, null);
                    alertDialog.setNeutralButton(R.string.do_not_show_again, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            preferences.edit().putBoolean("do_not_show_update_incompatible_" + latestVersion, true).apply();
                        }
                    });

                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric field in either version string lands here and is only logged.
                e.printStackTrace();
                Logger.error("Parsing latest application version number failed. Web api result : " + latestApplicationVersion + " ; NumberFormatException message : " + e.getMessage());
            }
        }
    }

    public void onWebApiGetOverTrackFormula(JSONObject json) {
    }

    public void onWebApiGetOverTrackFormulas(JSONObject json) {
    }

    public void onWebApiGetPrimaryDevice(JSONObject json) {
    }

    public void onWebApiUpdatePrimaryDevice(JSONObject json) {
    }

    public void onWebApiAddOverTrackSubscriptionRequest(JSONObject json) {
    }

    public void onWebApiGetOverTrackSubscriptions(JSONObject json) {
    }

    public void onWebApiActivateOverTrackDemoFormula(JSONObject json) {
    }

    public void onWebApiGetNotifications(JSONObject json) {
    }

    public void onWebApiGetLatestOngoingOverTrackSubscription(JSONObject json) {
    }

    public void onWebApiGetUser(JSONObject json) {
    }

    public void onWebApiSendEmailToSupport(JSONObject json) {
    }

    public void onWebApiGetOsrmServices(JSONObject json) {
    }

    public void onWebApiRequestPassword(JSONObject json) {
    }

    /**
     * Called for no connectivity and for a missing JSON object; it dismisses the fragment progress
     * dialog, not the task's spinner.
     */
    public void onWebApiError(int error, int requestCode) {
        Logger.error("WebApiRequestAsyncTask error " + error + " for requestCode " + requestCode);
        dismissProgressDialog();

        if (error == WebApiRequestAsyncTask.ERROR_CONNECTIVITY || error == WebApiRequestAsyncTask.ERROR_JSON_NULL) {
            Toast.makeText(GlobeXplorerActivity.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each webApi method picks a request code and passes raw parameters, which doInBackground
     * encodes and appends to the URL in order. Quiet variants skip the spinner and the error
     * toasts but report to the same hooks.
     */
    public void webApiAuthenticateUser(String username, String password) {
        new WebApiRequestAsyncTask()
                .setRequestCode(1)
                .execute(username, password);
    }

    public void webApiAuthenticateUserQuiet(String username, String password) {
        new WebApiRequestAsyncTask()
                .setRequestCode(1)
                .setQuiet(true)
                .execute(username, password);
    }

    public void webApiCreateUser(String username, String password, String firstName, String lastName) {
        new WebApiRequestAsyncTask()
                .setRequestCode(2)
                .execute(username, password, firstName, lastName);
    }

    public void webApiConfirmUser(String username, String password, String pin) {
        new WebApiRequestAsyncTask()
                .setRequestCode(3)
                .execute(username, password, pin);
    }

    public void webApiResendPin(String username, String password) {
        new WebApiRequestAsyncTask()
                .setRequestCode(4)
                .execute(username, password);
    }

    public void webApiIsApplicationActivated(String username, String password, String androidId) {
        new WebApiRequestAsyncTask()
                .setRequestCode(5)
                .execute(username, password, androidId);
    }

    public void webApiRegisterDevice(String username, String androidId, String manufacturer, String model, String product) {
        new WebApiRequestAsyncTask()
                .setRequestCode(6)
                .execute(username, androidId, URLEncoder.encode(manufacturer), URLEncoder.encode(model), URLEncoder.encode(product));
    }

    public void webApiRegisterDeviceQuiet(String username, String androidId, String manufacturer, String model, String product) {
        new WebApiRequestAsyncTask()
                .setRequestCode(6)
                .setQuiet(true)
                .execute(username, androidId, URLEncoder.encode(manufacturer), URLEncoder.encode(model), URLEncoder.encode(product));
    }

    public void webApiRegisterSerial(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(7)
                .execute(username, serial);
    }

    public void webApiRegisterSerialQuiet(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(7)
                .setQuiet(true)
                .execute(username, serial);
    }

    public void webApiGetUserProducts(String username) {
        new WebApiRequestAsyncTask()
                .setRequestCode(8)
                .execute(username);
    }

    public void webApiGetMaxApplicationActivations(String username, String password) {
        new WebApiRequestAsyncTask()
                .setRequestCode(9)
                .execute(username, password);
    }

    public void webApiActivateApplication(String username, String password, String androidId) {
        new WebApiRequestAsyncTask()
                .setRequestCode(10)
                .execute(username, password, androidId);
    }

    public void webApiIsSerialRegistered(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(11)
                .execute(username, serial);
    }

    public void webApiIsSerialRegisteredQuiet(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(11)
                .setQuiet(true)
                .execute(username, serial);
    }

    public void webApiGetProductNameFromSerial(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(12)
                .execute(username, serial);
    }

    public void webApiGetProductNameFromSerialQuiet(String username, String serial) {
        new WebApiRequestAsyncTask()
                .setRequestCode(12)
                .setQuiet(true)
                .execute(username, serial);
    }

    public void webApiBulkDatasetActivationRequest(String username, String androidId, String datasets) {
        new WebApiRequestAsyncTask()
                .setRequestCode(13)
                .execute(username, androidId, datasets);
    }

    public void webApiBulkDatasetActivationProcess(String username, String androidId, String datasets) {
        new WebApiRequestAsyncTask()
                .setRequestCode(14)
                .execute(username, androidId, datasets);
    }

    public void webApiGetLatestApplicationVersion(String application) {
        new WebApiRequestAsyncTask()
                .setRequestCode(15)
                .execute(application);
    }

    public void webApiGetLatestApplicationVersionQuiet(String application) {
        new WebApiRequestAsyncTask()
                .setRequestCode(15)
                .setQuiet(true)
                .execute(application);
    }

    /**
     * Ignores the in-progress flag so it can start while another call runs, and the parsed JSON
     * goes both to the listener and to onWebApiGetUser.
     */
    public void webApiGetUser(String username, String password, boolean quiet, OnWebApiRequestListener listener) {
        new WebApiRequestAsyncTask()
                .setRequestCode(29)
                .setQuiet(quiet)
                .setIgnoreCallInProgress(true)
                .setApiRequestListener(listener)
                .execute(username, password);
    }

    /**
     * Quiet and ignoring the in-progress flag; the attachment path becomes an eleventh URL segment
     * only when it is not null, so the server sees ten or eleven segments.
     */
    public void webApiSendEmailToSupport(String username, String password, String firstName, String lastName, String phone,
                                         String appVersion, String message, String androidId, String manufacturer, String model, String attachmentPath) {
        WebApiRequestAsyncTask task = new WebApiRequestAsyncTask()
                .setRequestCode(30);

        task.setQuiet(true);
        task.setIgnoreCallInProgress(true);

        if (attachmentPath == null) {
            task.execute(username, password, firstName, lastName, phone, appVersion, message, androidId, manufacturer, model);
        } else {
            task.execute(username, password, firstName, lastName, phone, appVersion, message, androidId, manufacturer, model, attachmentPath);
        }
    }

    public void webApiGetLatestOngoingOverTrackSubscription(String username) {
        new WebApiRequestAsyncTask()
                .setRequestCode(20)
                .setQuiet(true)
                .setIgnoreCallInProgress(true)
                .execute(username);
    }

    public void webApiGetOverTrackFormulas(int equipmentId) {
        new WebApiRequestAsyncTask()
                .setRequestCode(22)
                .setQuiet(true)
                .execute(String.valueOf(equipmentId));
    }

    /**
     * Uses -1 as the equipment id when none is given.
     */
    public void webApiGetOverTrackFormulas() {
        webApiGetOverTrackFormulas(-1);
    }

    public void webApiGetPrimaryDevice(String password) {
        new WebApiRequestAsyncTask()
                .setRequestCode(23)
                .setQuiet(true)
                .execute(password);
    }

    public void webApiUpdatePrimaryDevice(String password, String androidId) {
        new WebApiRequestAsyncTask()
                .setRequestCode(24)
                .setQuiet(true)
                .execute(password, androidId);
    }

    public void webApiAddOverTrackSubscriptionRequest(String formulaNumber, int equipmentId) {
        new WebApiRequestAsyncTask()
                .setRequestCode(25)
                .setQuiet(true)
                .execute(formulaNumber, String.valueOf(equipmentId));
    }

    public void webApiGetOverTrackSubscriptions(String productIds, boolean ignoreCallInProgress, OnWebApiRequestListener listener) {
        new WebApiRequestAsyncTask()
                .setRequestCode(26)
                .setQuiet(true)
                .setIgnoreCallInProgress(ignoreCallInProgress)
                .setApiRequestListener(listener)
                .execute(productIds);
    }

    public void webApiActivateOverTrackDemoFormula(String productIds, boolean ignoreCallInProgress, OnWebApiRequestListener listener) {
        new WebApiRequestAsyncTask()
                .setRequestCode(27)
                .setQuiet(true)
                .setIgnoreCallInProgress(ignoreCallInProgress)
                .setApiRequestListener(listener)
                .execute(productIds);
    }

    /**
     * Request 28 sends no parameters; doInBackground exempts it from the no-parameter log.
     */
    public void webApiGetNotifications() {
        new WebApiRequestAsyncTask()
                .setRequestCode(28)
                .setQuiet(true)
                .setIgnoreCallInProgress(true)
                .execute();
    }

    /**
     * pNotireEnabled is 1 when withTireEnabled is true, while pISossEnabled is inverted: 0 when
     * withStartRequiredEnabled is true and 1 otherwise.
     */
    public void webApiGetOsrmServices(boolean withTireEnabled, boolean withStartRequiredEnabled) {
        String pNotireEnabled = withTireEnabled ? "1" : "0";
        String pISossEnabled = withStartRequiredEnabled ? "0" : "1";

        new WebApiRequestAsyncTask()
                .setRequestCode(31)
                .setQuiet(true)
                .setIgnoreCallInProgress(true)
                .execute(pNotireEnabled, pISossEnabled);
    }

    public void webApiRequestPassword(String email) {
        new WebApiRequestAsyncTask()
                .setRequestCode(32)
                .setQuiet(true)
                .setIgnoreCallInProgress(true)
                .execute(email);
    }

    /**
     * The OK listener does nothing beyond the default dismissal.
     */
    public void showDialogNoConnectivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobeXplorerActivity.this);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.noNetworkConnectionAvailable);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Routes clicks on changelog entries: the two tutorial entries open the same dialog at page 0
     * or 1, and the others show an explanation dialog, open an account screen or a menu screen at
     * tab 1, or open a shop URL.
     */
    @Override
    public void onClickChangelogLayout(View view) {
        if (view.getId() == R.id.changelog_2_3_1_save_over_track_to_library) {
            TutorialStyleDialogFragment styleDialogFragment = new TutorialStyleDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", 0);
            styleDialogFragment.setArguments(bundle);
            styleDialogFragment.show(getSupportFragmentManager(), TutorialStyleDialogFragment.TAG);

        } else if (view.getId() == R.id.changelog_2_3_1_configure_over_track) {
            TutorialStyleDialogFragment styleDialogFragment = new TutorialStyleDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", 1);
            styleDialogFragment.setArguments(bundle);
            styleDialogFragment.show(getSupportFragmentManager(), TutorialStyleDialogFragment.TAG);

        } else if (view.getId() == R.id.changelog_2_6_0_open_ozi_file) {
            AlertDialogUtils.showDialogOziFileExplanation(GlobeXplorerActivity.this);

        } else if (view.getId() == R.id.changelog_2_6_0_over_track_subscription) {
            startActivity(new Intent(GlobeXplorerActivity.this, OverTrackAccountActivity.class));

        } else if (view.getId() == R.id.changelog_2_13_0_globe_remote_view_user_manual) {
            Intent intent = new Intent(GlobeXplorerActivity.this, GlobeRemoteMenuActivity.class);
            intent.putExtra("open_at_tab", 1);
            startActivity(intent);

        } else if (view.getId() == R.id.changelog_2_13_0_globe_remote_order_now_btn) {
            HelperUtils.openGlobeRemoteShopUrl(GlobeXplorerActivity.this);
        }
    }

    /**
     * True only when an active network exists and reports connected; it does not check that the
     * server is reachable, so requests can still fail later with -1 to -4.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return (activeInfo != null && activeInfo.isConnected());
    }

    /**
     * Called on the main thread from onPostExecute, and only for JSON-format requests that
     * produced an object.
     */
    public interface OnWebApiRequestListener {
        void onComplete(JSONObject json);
    }

    /**
     * Downloads the APK for the given version into the public Downloads folder under a fixed file
     * name. Registering the receiver before enqueue means a completion broadcast arriving right
     * after enqueue is still received, and the id from enqueue is kept to match it. The progress
     * fragment shares ProgressDialogFragment.TAG with showProgressDialog, and the receiver finds
     * it by that tag.
     */
    private void downloadLatestUpdate(String version) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        String link = Constants.getLatestApkUpdateUrl(version);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "GlobeXplorer.apk"); //Download/
        request.setTitle(getResources().getString(R.string.GlobeXplorerUpdating));

        setupDownloadReceiver();
        downloadId = downloadManager.enqueue(request); //get download id

        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(getString(R.string.update_downloading_please_wait));
        fragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
    }

    /**
     * Replaces any earlier receiver so only one download is watched. It acts only on the
     * completion broadcast whose id equals downloadId; other downloads are ignored and the
     * receiver stays registered.
     */
    private void setupDownloadReceiver() {
        unregisterDownloadReceiver();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    if (id == downloadId) {
                        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
                        if (fragment != null) {
                            fragment.dismissAllowingStateLoss();
                        }

                        Logger.info("Apk download complete.");
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = downloadManager.query(query);
                        // An empty cursor skips the dialogs but still closes the cursor and
                        // unregisters.
                        if (cursor.moveToFirst()) {

                            int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(columnIndex);

                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GlobeXplorerActivity.this);

                            switch (status) {
                                // A failed download offers a retry that downloads latestVersion
                                // again.
                                case DownloadManager.STATUS_FAILED:
                                    Logger.info("Apk download status failed");
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.setTitle(getString(R.string.download_done_failed_title));
                                    alertBuilder.setMessage(R.string.download_done_failed_msg);
                                    alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (latestVersion != null) {
                                                downloadLatestUpdate(latestVersion);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    alertBuilder.show();
                                    break;

                                case DownloadManager.STATUS_SUCCESSFUL:
                                    // COLUMN_LOCAL_URI is a file URI to the downloaded APK, which
                                    // install() turns back into a File.
                                    int uriIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                                    String uri = cursor.getString(uriIndex);

                                    Logger.info("Apk download status successful with uri : " + uri);

                                    Drawable drawable = AppCompatResources.getDrawable(alertBuilder.getContext(), R.drawable.ic_check_white_24dp);
                                    if (drawable != null) {
                                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.success_primary));
                                        alertBuilder.setIcon(drawable);
                                    }
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.setTitle(getString(R.string.download_done_success_title));
                                    alertBuilder.setMessage(getString(R.string.download_done_success_msg));
                                    alertBuilder.setPositiveButton(getString(R.string.install), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            install(Uri.parse(uri));
                                        }
                                    });
                                    alertBuilder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertBuilder.show();
                                    break;
                                default:
                                    Logger.info("Apk download status unhandled for status : " + status);
                                    break;
                            }
                        }
                        cursor.close();
                        // Unregistered after the matching completion, so a retry or new download
                        // sets up a fresh receiver.
                        unregisterDownloadReceiver();
                    }
                }
            }
        };

        // Registered on this activity, so it has to be unregistered before the activity goes away;
        // onDestroy does this through unregisterDownloadReceiver.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Checks that the downloaded file exists and carries the installed app's package name and
     * signatures before opening the system installer; a mismatched file is deleted and a
     * re-download offered, and a missing file also offers a re-download.
     */
    private void install(Uri uri) {
        File file = new File(uri.getPath());
        Logger.info("Start of apk install attempt from file at path " + file.getAbsolutePath());

        if (file.exists()) {
            try {
                Logger.info("Attempting to read file size...");
                // Integer division by 1024 twice gives whole megabytes, e.g. 25,165,824 bytes logs
                // as 24 MB.
                Logger.info("File size is approximately " + file.length() / 1024 / 1024 + " MB");
            } catch (SecurityException e) {
                Logger.info("File size read failed : java.lang.SecurityManager#checkRead denied read access to the file...");
                e.printStackTrace();
            }

            if (!isSignedLikeInstalledApp(file)) {
                Logger.error(file.getName() + " does not match the installed application package and signature, install aborted.");
                file.delete();

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GlobeXplorerActivity.this);
                alertBuilder.setCancelable(false);
                alertBuilder.setTitle(getString(R.string.download_done_failed_title));
                alertBuilder.setMessage(R.string.download_done_failed_msg);
                alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (latestVersion != null) {
                            downloadLatestUpdate(latestVersion);
                        }
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
                return;
            }

            Logger.info(file.getName() + " exists, now configuring install intent...");

            Intent intent;

            if (Build.VERSION.SDK_INT >= 24) {
                Logger.info("Configuring install intent for Android >= 7.0");

                Uri newUri = FileProvider.getUriForFile(getApplicationContext(), "com.talritec.globexplorer.fileprovider", file);

                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(newUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                Logger.info("Configuring install intent for Android < 7.0");

                Uri newUri = Uri.fromFile(file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(newUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Logger.info("Starting install intent");
            startActivity(intent);
        } else {
            Logger.error(file.getName() + " does NOT exist ! An unknown error has occurred.");

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GlobeXplorerActivity.this);
            alertBuilder.setCancelable(false);
            alertBuilder.setTitle(getString(R.string.download_done_file_not_found_title));
            alertBuilder.setMessage(getString(R.string.restart_apk_download));
            alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (latestVersion != null) {
                        downloadLatestUpdate(latestVersion);
                    }
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * Fails when the archive cannot be parsed, names another package, or has no signatures, and
     * also when the installed package has none. Both signature sets must be equal as sets, so
     * order does not matter: [A, B] matches [B, A] but not [A].
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName) || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forward coordinates to the waypoint creation dialog if one is currently added under its tag;
     * otherwise the values are dropped.
     */
    @Override
    public void onCoordinatesUpdated(double latitude, double longitude) {
        CreateWayPointDialogFragment wayPointDialogFragment = (CreateWayPointDialogFragment) getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        if (wayPointDialogFragment != null) {
            wayPointDialogFragment.updateCoordinates(latitude, longitude);
        }
    }

    @Override
    public void onUtmConfirmed(CoordinateHelper.UTM utm, double latitude, double longitude) {
        // The UTM object is not used; only the converted latitude and longitude are passed on.
        CreateWayPointDialogFragment wayPointDialogFragment = (CreateWayPointDialogFragment) getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        if (wayPointDialogFragment != null) {
            wayPointDialogFragment.updateCoordinates(latitude, longitude);
        }
    }

    @Override
    public void onLongitudeUpdated(double longitude) {
        CreateWayPointDialogFragment wayPointDialogFragment = (CreateWayPointDialogFragment) getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        if (wayPointDialogFragment != null) {
            wayPointDialogFragment.updateLongitude(longitude);
        }
    }

    @Override
    public void onLatitudeUpdated(double latitude) {
        CreateWayPointDialogFragment wayPointDialogFragment = (CreateWayPointDialogFragment) getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        if (wayPointDialogFragment != null) {
            wayPointDialogFragment.updateLatitude(latitude);
        }
    }

    /**
     * Non-cancellable, so OK, which finishes the activity, is the only way out of this dialog.
     */
    protected void showDialogExternalStorageNotWritable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobeXplorerActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.external_storage_not_writable_msg));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
                finish()
        );
        if (!isFinishing()) {
            builder.show();
        }
    }
}
