/*
 * Holds process-wide state for a GPS mapping app as static fields, filled once when the Android
 * process starts and read elsewhere through static getters. onCreate loads preferences, opens the
 * databases, starts the XN3 engine, creates the explorer, odometers, tracker and GPX lists, and
 * registers the location listeners if fine-location permission is already granted. NMEA sentences
 * are parsed into position, HDOP, VDOP, fix-type and accuracy fields. The explorer's location
 * callback reads those fields to decide when to advance the odometers and which altitude samples
 * to keep. On every 5th and 10th callback it averages the best samples into the explorer's
 * altitude. The getters return null or sentinel values until onCreate has run.
 */
package com.talritec.globexplorer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.talritec.globexplorer.Databases.GeoidCorrectionDatabase;
import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.Models.AnalyticsZ;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapperList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3AltitudeManager;
import com.talritec.globexplorer.XN3.XN3DataCollection;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.core.ReadCids;
import com.talritec.globexplorer.core.XN3DataCollectionLoader_ON_HOLD;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobeXplorerApplication extends MultiDexApplication {

    /**
     * Tag for the DLog calls in this class.
     */
    private static final String LOG_TAG = GlobeXplorerApplication.class.getSimpleName();

    // Preference
    private static SharedPreferences preferences;
    /**
     * A single editor created in onCreate and shared by migrateOldPreferences, checkForMissingXNC
     * and every caller of getPreferencesEditor, so edits staged by different callers are committed
     * together.
     */
    private static SharedPreferences.Editor preferencesEditor;

    //Token
    private static long token = -1;

    //Database
    private static GlobeXplorerDatabase globeXplorerDatabase;
    private static ToponymeDatabase toponymeDatabase;

    // Geoid Database
    private static GeoidCorrectionDatabase geoidCorrectionDatabase;
    /**
     * Loaded from "prefs_geo_correction" in onCreate. After that, only
     * updateAltitudeCorrectionStatus changes it, and only in memory; it holds
     * ALTITUDE_CORRECTION_ON or ALTITUDE_CORRECTION_OFF.
     */
    public static int geoidSeparationPrefState = 0;
    public static final int ALTITUDE_CORRECTION_ON = 1;
    public static final int ALTITUDE_CORRECTION_OFF = 0;

    // Cids
    private static String Cids;

    // XN3
    private static int iXN3 = 0;
    /**
     * Read from Settings.Secure in onCreate and passed, together with Cids, to every
     * XN3DataCollection built here.
     */
    private static String androidId;
    /**
     * Captured once in onCreate, so isLocaleFr does not see a language change made while the
     * process is running.
     */
    private static Locale locale;
    /**
     * Created lazily by isLocaleFr on its first call.
     */
    private static Locale localeFr;


    // Listeners for GPS
    private static LocationManager locationManager;
    /**
     * Built by initExplorerListener. It is attached to the explorer in startExplorerListener and
     * detached in unsetAllLocationListeners.
     */
    private static Explorer.ExplorerLocationListener explorerLocationListener;
    /**
     * Registered with the LocationManager only when hasGPSProvider is true, and removed under the
     * same condition.
     */
    private static GpsStatus.Listener gpsStatusListener;

    // NMEA listener uses different API (deprecated) depending on Android version.
    // Below is the listener for lower API level devices. (deprecated)
    private static GpsStatus.NmeaListener nmeaListenerDeprecated;
    // Below is the listener if device's API level is >= 24 ( OnNmeaMessageListener is used...)
    private static OnNmeaMessageListener nmeaListenerUpdated;

    // Odometer
    private static Odometer odometer1;
    /**
     * Both odometers get the same position and the same tolerance in updateOdometers.
     */
    private static Odometer odometer2;

    // Explorer
    private static Explorer explorer;
    /**
     * The previous status object is passed back into getGpsStatus on each satellite event so that
     * it can be refilled.
     */
    private static GpsStatus gpsStatus;

    // Tracker
    private static Tracker tracker;
    /**
     * Set from outside this class. When an accelerometer is available, it decides whether odometer
     * updates and altitude sampling take place at all.
     */
    private static boolean deviceInMotion;
    /**
     * Last waypoint number handed out by nextWayPointIndex, or set by setCurrentWaypointIndex.
     */
    private static int nextWptIndex = 0;

    // Handle for Explorer
    private static Handler explorerHandle;

    // External Storage
    private static File primaryExternalStorageDir;

    /**
     * Only ever set to true, by initHasGpsProviders; it gates the GPS status listener and the
     * last-known-location seeding.
     */
    private static boolean hasGPSProvider;
    /**
     * Counts explorer location callbacks. It is reset to 0 on every 10th, so the 5-callback and
     * 10-callback branches repeat in a fixed cycle of ten.
     */
    private static int counterLocation;
    /**
     * Only read and written through isInitialized and setInitialized.
     */
    private static boolean initialized;
    /**
     * True after initAllLocationListeners and false again after unsetAllLocationListeners.
     */
    private static boolean locationServicesInitialized;
    /**
     * Only read and written through didPromptLocationActivation and setLocationActivationPrompted.
     */
    private static boolean locationActivationPrompted;

    //NMEA handling.
    private static boolean nmeaLatLngCoordinatesValid;
    /**
     * Stays -1 until a sentence whose tag contains ACCURACY arrives. While it is -1, the code
     * falls back to Location accuracy for the odometers and to VDOP for altitude filtering.
     */
    private static double accuracyNmea = -1;
    /**
     * -9999 is the "no altitude" sentinel, and onLocationChanged tests for the same value.
     */
    private static double altitudeNmeaRaw = -9999;
    /**
     * Stays -1 until a GGA sentence carries a latitude that parses as non-negative.
     */
    private static double latitudeNmea = -1;
    private static double longitudeNmea = -1;
    /**
     * Filled from GSA sentences and paired with altitude samples when no accuracy sentence is
     * available.
     */
    private static double vdopNmea = -1;
    /**
     * Stays -1 until a GSA sentence gives a fix type, and is then compared with the FIX_TYPE
     * constants.
     */
    private static int fixTypeGSA = -1;
    /**
     * These match the NMEA GSA fix-type values: 1 means no fix, 2 means a 2D fix and 3 means a 3D
     * fix.
     */
    public static final int FIX_TYPE_UNAVAILABLE = 1;
    public static final int FIX_TYPE_2D = 2;
    public static final int FIX_TYPE_3D = 3;

    /**
     * A cutoff in metres. onLocationChanged applies the same 7 m limit with a literal value.
     */
    public static final double ACCURACY_MAX_ACCEPTABLE = 7.0;
    /**
     * From GGA. updateOdometers and getHdopStringValue treat -1 as "no HDOP".
     */
    private static double hdopNmea = -1;
    /**
     * Each altitude added to recentAltitudes is paired with exactly one entry in either
     * recentAccuracies or recentVdopValuesNmea. getFilteredAltitudes relies on that pairing by
     * index.
     */
    private static List<Double> recentAccuracies = new ArrayList<>();
    private static List<Double> recentVdopValuesNmea = new ArrayList<>();
    private static List<Double> recentAltitudes = new ArrayList<>();
    /**
     * Explorer speeds collected between 10-callback rounds; their average goes to analyticsZ, and
     * then the list is cleared.
     */
    private static List<Float> recentSpeeds = new ArrayList<>();

    // GPX
    private static TrackList trackList;
    /**
     * The three GPX lists are created empty in onCreate and can be replaced wholesale through
     * their setters.
     */
    private static RouteList routeList;
    private static WayPointList wayPointList;

    // Navigator
    private static Navigator navigator;

    // Analytics
    private static AnalyticsZ analyticsZ;

    // XN3 Data Collection
    private static XN3DataCollection xn3DataCollection; // A collection of all XN3 data
    private static XN3AltitudeManager xn3AltitudeManager; // To access detailed data for altitude correction
    /**
     * Replaced by a fresh list on each checkForMissingXNC call and null before the first one.
     */
    private static List<String> orphansList; // A list of orphaned XN3 data
    /**
     * Set from outside this class. When false, odometer updates and sampling ignore
     * deviceInMotion.
     */
    private static boolean sensorAccelerometerAvailable;

    // ShpShape
    private static ShpWrapperList shpWrapperList; // A list of ShpShape.
    /**
     * Starts as an empty list in onCreate and is replaced through setOverTrackFormulas.
     */
    private static List<OverTrackFormula> overTrackFormulas;
    /**
     * Only read and written through the OverTrack subscription accessors.
     */
    private static boolean didCheckOverTrackSubscription = false;

    // location timestamps
    private static long timestampNmea = -1;
    /**
     * True once any NMEA message has been handled. Because timestampNmea is never set back to -1,
     * this stays true even if the stream stops; hasRecentNMEA checks freshness.
     */
    public static boolean receivesNMEA() {
        return timestampNmea != -1;
    }

    // If last NMEA reception time is less than 10s ago, then we consider it's recent
    public static boolean hasRecentNMEA() {
        if (timestampNmea == -1) {
            return false;
        }
        long currentTimestamp = System.currentTimeMillis();
        // For example, a message received at time t counts as recent at t+9000 ms but not at
        // t+10001 ms.
        return currentTimestamp - timestampNmea <= 10_000;
    }

    public static boolean isFixTypeMode3D() {
        return fixTypeGSA == FIX_TYPE_3D;
    }

    /**
     * A fixTypeGSA of -1 (no GSA yet) or 1 (no fix) gives false.
     */
    public static boolean isFixTypeMode2DOrBetter() {
        return fixTypeGSA >= FIX_TYPE_2D;
    }

    /**
     * Applies the same test as isFixTypeMode2DOrBetter.
     */
    public static boolean isLastFixGSA2D() {
        return fixTypeGSA >= FIX_TYPE_2D;
    }

    /**
     * The order of steps matters here. Preferences must be loaded before anything reads keys from
     * them, migrateOldPreferences must run before the format and storage keys are used, and
     * locationManager must be set before the listeners are registered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        locale = getResources().getConfiguration().locale;
        // Proceed with initializing this Application
        // App Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        // Index 0 is the app-specific directory on primary external storage. The framework may
        // return a null entry there when that storage is unavailable.
        primaryExternalStorageDir = ContextCompat.getExternalFilesDirs(getApplicationContext(), null)[0];

        // Database
        globeXplorerDatabase = new GlobeXplorerDatabase(getApplicationContext());

        // Unlike the toponyme database, this one is opened on every start without any file check.
        geoidCorrectionDatabase = new GeoidCorrectionDatabase(getApplicationContext());

        // Delete a toponyme database whose installation did not succeed
        boolean toponymeDatabaseDeleted = false;
        // A database file that exists but lacks the "toponyme_db_install_success" flag is taken as
        // a failed install.
        File toponymeDatabaseFile = getApplicationContext().getDatabasePath("toponymes_gps_globe.db");
        // The file is deleted on a single background thread. shutdown() lets the queued deletion
        // finish but accepts no further tasks.
        if (toponymeDatabaseFile.exists() && !preferences.getBoolean("toponyme_db_install_success", false)) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                boolean deleted = toponymeDatabaseFile.delete();
                DLog.d(LOG_TAG, toponymeDatabaseFile.getName() + " deleted : " + deleted);
            });
            executor.shutdown();
            // The flag is set before the deletion finishes, so the code below does not open a file
            // that is being removed, and toponymeDatabase stays null.
            toponymeDatabaseDeleted = true;
        } else {
            if (!toponymeDatabaseFile.exists()) {
                // With no file present, the success flag is written back as false so that a later
                // install starts from that state.
                preferences.edit().putBoolean("toponyme_db_install_success", false).apply();
            }
        }

        if (!toponymeDatabaseDeleted) {
            if (toponymeDatabaseFile.exists()) {
                toponymeDatabase = new ToponymeDatabase(getApplicationContext());
            }
        }

        // Initialize XN3 library
        XN3.xnInit();
        // Returns an engine handle, with -1 on failure. The same handle goes to XN3DataCollection,
        // XN3AltitudeManager and getXN3.
        iXN3 = XN3.xnLibNew(4096, 16, 16);
        if (iXN3 == -1) {
            Logger.error("Couldn't create XN3 engine !");
        }

        // Explorer & Odometer
        counterLocation = 0;
        // counterLocation is reset to 0 just above, so the first 5/10 cycle starts cleanly for
        // this explorer.
        explorer = new Explorer();
        odometer1 = new Odometer();
        odometer2 = new Odometer();

        // Analytics
        analyticsZ = new AnalyticsZ();

        // Navigator
        navigator = new Navigator();

        // Tracker
        tracker = new Tracker();

        // GPX objects to record waypoints, routes and tracks
        wayPointList = new WayPointList();
        routeList = new RouteList();
        trackList = new TrackList();

        // ShpShape
        shpWrapperList = new ShpWrapperList();

        // Initialize Geoid Correction(Altitude correction) from pref
        geoidSeparationPrefState = preferences.getInt("prefs_geo_correction", 0);

        // OverTrack data
        overTrackFormulas = new ArrayList<>();

        // Migrate old preferences if needed
        migrateOldPreferences();

        // Coordinates format
        FormatHelper.getSingleton().setCoordFormat(preferences.getInt("prefs_coordFormat", 0));
        FormatHelper.getSingleton().setUnitFormat(preferences.getInt("prefs_unitsFormat", 0));

        // Android ID
        androidId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // CIDs
        Cids = new ReadCids().execute();
        Logger.info("CIDs: " + Cids);

        // XN3 Data Collection of well-formed XN3 files contained in the internal and/or external storage directories
        xn3DataCollection = new XN3DataCollection(iXN3, androidId, Cids);

        // XN3 - Altitude Manager
        xn3AltitudeManager = new XN3AltitudeManager(iXN3);

        // Location Services...
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without the permission, no listener is registered. initAllLocationListeners is public so
        // that it can be called once the permission is granted.
        if (isPermissionFineLocationGranted(getApplicationContext())) {
            initAllLocationListeners();
        }
    }

    /**
     * Get list of data files stored either in internal or external directory (or both!), then populate this to dataCollection
     */
    public static void populateXN3DataCollection() {
        // Both directories are scanned into the same shared collection. The altitude manager is
        // fed only after both scans, so files from either location are included.
        String internalMapsDir = Environment.getExternalStorageDirectory().getPath() + "/" +
                Constants.getAppDirName() + "/maps";
        int nbInternalDataFiles = xn3DataCollection.populateFromDirectory(internalMapsDir);
        Logger.info("Loaded " + nbInternalDataFiles + " internal data XN3 files");

        String externalMapsDir = preferences.getString("prefs_externalStorage", "");
        int nbExternalDataFiles = xn3DataCollection.populateFromDirectory(externalMapsDir);
        Logger.info("Loaded " + nbExternalDataFiles + " external data XN3 files");

        // XN3 - Altitude Manager
        List<XN3DataFile> xn3DataFiles = xn3DataCollection.getDataFilesByType(8);
        xn3AltitudeManager.addSpaces(xn3DataFiles);
    }

    /**
     * Initialize all Location Listeners
     */
    public static void initAllLocationListeners() {
        // initHasGpsProviders must run before startExplorerListener, which checks hasGPSProvider.
        // The status and explorer listeners must be built before startExplorerListener registers
        // them.
        initNmeaListener();
        initHasGpsProviders();
        initGpsStatusListener();
        initExplorerListener();
        startExplorerListener();

        locationServicesInitialized = true;
    }

    /**
     * Each NMEA listener is removed on the same API-level branch that registered it. The
     * explorer's update task is disabled so no further location messages are posted.
     */
    public static void unsetAllLocationListeners() {
        if (locationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (nmeaListenerUpdated != null) {
                    locationManager.removeNmeaListener(nmeaListenerUpdated);
                }
            } else {
                if (nmeaListenerDeprecated != null) {
                    locationManager.removeNmeaListener((GpsStatus.NmeaListener) nmeaListenerDeprecated);
                }
            }

            if (GlobeXplorerApplication.hasGPSProvider) {
                if (gpsStatusListener != null) {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                }
            }
        }

        if (explorer != null) {
            GlobeXplorerApplication.explorer.removeExplorerLocationListener(explorerLocationListener);
            GlobeXplorerApplication.explorer.disableUpdateTask();
        }

        locationServicesInitialized = false;
    }

    /**
     * Sets hasGPSProvider if "gps" appears among all providers, whether that provider is enabled
     * or not.
     */
    private static void initHasGpsProviders() {
        // Check if device has GPS provider
        List<String> providerList = locationManager.getAllProviders();
        for (String provider : providerList) {
            Logger.debug("Location providers : " + provider);
            if (provider.contentEquals(LocationManager.GPS_PROVIDER)) {
                hasGPSProvider = true;
            }
        }
        if (!hasGPSProvider) {
            Logger.warn("Device has no GPS location provider !");
        }
    }

    /**
     * A SecurityException is caught and logged, and nmeaListenerActivated then stays false.
     */
    private static void initNmeaListener() {
        boolean nmeaListenerActivated = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The two listener APIs pass their arguments in opposite orders: (message,
                // timestamp) here and (timestamp, message) below. Both forward them as
                // handleNmeaMessage(message, timestamp).
                nmeaListenerUpdated = (message, timestamp) -> handleNmeaMessage(message, timestamp);
                nmeaListenerActivated = locationManager.addNmeaListener(nmeaListenerUpdated);
            } else {
                nmeaListenerDeprecated = (timestamp, message) -> handleNmeaMessage(message, timestamp);
                nmeaListenerActivated = locationManager.addNmeaListener((GpsStatus.NmeaListener) nmeaListenerDeprecated);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        DLog.e(LOG_TAG, "nmeaListener added = " + nmeaListenerActivated);
    }

    /**
     * The timestamp argument is not used. The receipt time comes from System.currentTimeMillis,
     * which is the clock that hasRecentNMEA compares against.
     */
    private static void handleNmeaMessage(String message, long timestamp) {
        timestampNmea = System.currentTimeMillis();

        // Only the GLONASS (GL), GPS (GP) and combined (GN) talker prefixes are handled. A
        // sentence with any other prefix changes nothing except timestampNmea, and that includes
        // any ACCURACY tag.
        if (message.startsWith("$GL") || message.startsWith("$GP") || message.startsWith("$GN")) {
            String[] nmeaValues = message.split(",");
            if (nmeaValues.length > 0) {
                // endsWith lets the GGA branch match $GPGGA, $GLGGA and $GNGGA alike.
                String nmeaTag = nmeaValues[0].toUpperCase();
                if (nmeaTag.endsWith("GGA")) {
                    // Global position fix
                    if (nmeaValues.length > 2) {
                        // GGA latitude arrives as ddmm.mmmm. Dividing by 100 moves the degrees
                        // into the integer part and leaves minutes/100 as the fraction, e.g.
                        // 4807.038 becomes 48.07038. Hemisphere fields 3 and 5 give the sign (S
                        // and W negative). An empty field (no fix) parses as -1 and is skipped.
                        double latitude = HelperUtils.getDoubleFromString(nmeaValues[2]);
                        if (latitude >= 0)
                            latitudeNmea = (nmeaValues.length > 3 && nmeaValues[3].equals("S") ? -latitude : latitude) / 100.0;
                    }
                    // Longitude uses the same scaling with dddmm.mmmm, so 01131.000 parses as
                    // 1131.0 and is stored as 11.31.
                    if (nmeaValues.length > 4) {
                        double longitude = HelperUtils.getDoubleFromString(nmeaValues[4]);
                        if (longitude >= 0)
                            longitudeNmea = (nmeaValues.length > 5 && nmeaValues[5].equals("W") ? -longitude : longitude) / 100.0;
                    }
                    // GGA field 8 is HDOP. Whatever it parses to overwrites the previous value.
                    if (nmeaValues.length > 8) {
                        hdopNmea = HelperUtils.getDoubleFromString(nmeaValues[8]);
                    }
                    // GGA field 9 is altitude above mean sea level in metres. Double.parseDouble
                    // throws on an empty field, so a sentence without a fix keeps the previous
                    // altitude.
                    if (nmeaValues.length > 9) {
                        try {
                            altitudeNmeaRaw = Double.parseDouble(nmeaValues[9]);
                        } catch (NumberFormatException nfe) {
                            // invalid altitude value, ignore and leave default value
                        }
                    }

                    // Coordinates are overwritten only by non-negative parses. A later GGA
                    // sentence with empty position fields therefore keeps the old values, and this
                    // flag keeps its last result.
                    nmeaLatLngCoordinatesValid = latitudeNmea != -1 && longitudeNmea != -1;
                } else if (nmeaTag.endsWith("GSA")) {
                    // Satellite status
                    if (nmeaValues.length > 15) {
                        // The value at index 15 of the GSA sentence is what is stored in vdopNmea.
                        vdopNmea = HelperUtils.getDoubleFromString(nmeaValues[15]);
                    }
                    int nmeaFixType = -1;
                    if (nmeaValues.length > 2) {
                        // GSA field 2 is the fix type, 1, 2 or 3. A result of -1 keeps the
                        // previous fixTypeGSA.
                        nmeaFixType = HelperUtils.getIntFromString(nmeaValues[2]);
                    }
                    if (nmeaFixType != -1) {
                        fixTypeGSA = nmeaFixType;
                    }
                } else if (nmeaTag.contains("ACCURACY")) {
                    if (nmeaValues.length > 1) {
                        String[] splitPrecision = nmeaValues[1].split("\\*");
                        if (splitPrecision.length > 0) {
                            double precisionMeters = HelperUtils.getDoubleFromString(splitPrecision[0]);
                            accuracyNmea = precisionMeters;
                        }
                    }
                }
            }
        }
    }

    private static void initExplorerListener() {
        explorerLocationListener = new Explorer.ExplorerLocationListener() {
            @Override
            public void onFirstFix() {}

            @Override
            public void onLocationChanged() {
                // May be null before the explorer has any fix. Each use below checks for null,
                // except the path through updateOdometers when accuracyNmea is -1.
                Location location = explorer.getLastLocation();
                // ALTITUDE
                double altitude = -9999;
                // The NMEA GGA altitude wins whenever NMEA has ever been received and an altitude
                // parsed. Otherwise the Location altitude is used, with exactly 0 treated as
                // missing (-9999).
                if (receivesNMEA() && altitudeNmeaRaw != -9999)
                    altitude = altitudeNmeaRaw;
                else if (location != null && location.hasAltitude()) {
                    altitude = location.getAltitude();
                    if (altitude == 0) {
                        altitude = -9999;
                    }
                }

                counterLocation++;

                // STREAMS
                if (sensorAccelerometerAvailable) {
                    // With an accelerometer, the odometers only advance while the device is in
                    // motion. On NMEA-receiving devices, a 2D fix or better is also required.
                    if (deviceInMotion) {
                        if (!receivesNMEA() || isFixTypeMode2DOrBetter()) {
                            updateOdometers();
                            recentSpeeds.add(explorer.getSpeed());
                        }
                    }
                } else {
                    if (!receivesNMEA() || isFixTypeMode2DOrBetter()) {
                        updateOdometers();
                        recentSpeeds.add(explorer.getSpeed());
                    }
                }

                // RECENT ACCURACIES & VDOP
                // + FilteredAltitudes
                if (!sensorAccelerometerAvailable || deviceInMotion) {
                    if (!receivesNMEA() || isFixTypeMode3D()) {
                        // recent precision
                        if (receivesNMEA()) {
                            // A sample is paired with the NMEA accuracy when that is known and
                            // under 7 m, or with VDOP when no accuracy sentence has arrived. An
                            // accuracy of 7 m or more drops the sample.
                            if (accuracyNmea != -1 && accuracyNmea < 7) {
                                recentAltitudes.add(altitude);
                                recentAccuracies.add(accuracyNmea);
                            } else if (accuracyNmea == -1 && vdopNmea != -1) {
                                recentAltitudes.add(altitude);
                                recentVdopValuesNmea.add(vdopNmea);
                            }
                        } else {
                            // Without NMEA, the Location's own accuracy decides, using the same 7
                            // m cutoff.
                            if (location != null && location.hasAccuracy() && location.getAccuracy() < 7) {
                                recentAltitudes.add(altitude);
                                recentAccuracies.add((double) location.getAccuracy());
                            }
                        }
                    }
                }

                // On every 10th callback, the filtered altitude is written to all three explorer
                // altitude fields, analytics and average speed are updated, and the buffers are
                // cleared.
                if (counterLocation % 10 == 0) {
                    List<Double> filteredAltitudes;
                    // avg altitude computation
                    // accuracy/vdop...
                    if (receivesNMEA() && accuracyNmea == -1) {
                        filteredAltitudes = getFilteredAltitudes(recentAltitudes, recentVdopValuesNmea);
                        recentVdopValuesNmea.clear();
                    } else {
                        filteredAltitudes = getFilteredAltitudes(recentAltitudes, recentAccuracies);
                        recentAccuracies.clear();
                        recentVdopValuesNmea.clear();
                    }

                    recentAltitudes.clear();

                    // With fewer than 7 paired samples, getFilteredAltitudes returns an empty
                    // list, and the current altitude is used instead unless it is -9999.
                    if (filteredAltitudes != null && filteredAltitudes.size() > 0) {
                        // here is avg value computation
                        double filteredAltitude = HelperUtils.getAverageValueFromDoubleList(filteredAltitudes);
                        explorer.setAltitude(filteredAltitude);
                        explorer.setAltitudeFiltered(filteredAltitude);
                        explorer.setAltitudeFilteredInfoMenu(filteredAltitude);
                    } else {
                        if (altitude != -9999) {
                            explorer.setAltitude(altitude);
                            explorer.setAltitudeFiltered(altitude);
                            explorer.setAltitudeFilteredInfoMenu(altitude);
                        }
                    }

                    analyticsZ.update(explorer.getGeoPosition());

                    // speed
                    if (recentSpeeds.size() > 0) {
                        float speedAverage = HelperUtils.getAverageValueFromFloatList(recentSpeeds);
                        analyticsZ.updateAverageSpeed(speedAverage);
                        recentSpeeds.clear();
                    }

                    counterLocation = 0;

                } else if (counterLocation % 5 == 0) {
                    // Only once every 5 times
                    List<Double> filteredAltitudes;
                    // The accuracy list is chosen whenever an NMEA accuracy value is known;
                    // otherwise the VDOP list is used.
                    if (accuracyNmea != -1) {
                        filteredAltitudes = getFilteredAltitudes(recentAltitudes, recentAccuracies);
                    } else {
                        filteredAltitudes = getFilteredAltitudes(recentAltitudes, recentVdopValuesNmea);
                    }
                    if (filteredAltitudes != null && filteredAltitudes.size() > 0) {
                        // here is avg value computation
                        double filteredAltitude = HelperUtils.getAverageValueFromDoubleList(filteredAltitudes);
                        explorer.setAltitudeFilteredInfoMenu(filteredAltitude);
                    } else {
                        if (altitude != -9999) {
                            explorer.setAltitudeFilteredInfoMenu(altitude);
                        }
                    }
                }
            }

            @Override
            public void onLocationExpired() {}
        };
    }

    /**
     * Once at least 7 accuracy values are collected, keeps the altitudes matching the 3 lowest
     * (best) accuracy values. Returns null when the accuracy list is empty.
     */
    private static List<Double> getFilteredAltitudes(List<Double> readAltitudeBasket, List<Double> accuracyBasket) {
        // Returns null only for an empty accuracy list. Between 1 and 6 values, it returns an
        // empty list.
        if (accuracyBasket.size() > 0) {
            List<Double> nbToKeep = new ArrayList<>();
            List<Double> finalBasket = new ArrayList<>();
            List<Integer> indexToKeep = new ArrayList<>();

            // trier la liste récupérée
            List<Double> sortedList = new ArrayList<>(accuracyBasket);
            Collections.sort(sortedList);

            if (accuracyBasket.size() >= 7) {
                // Evaluates to 3.
                int nbToKeepCount = (int) Math.floor(3);

                for (int i = 0; i < nbToKeepCount; i++) {
                    if (i < sortedList.size()) {
                        // Equal accuracy values resolve to distinct indexes, so each altitude is
                        // kept at most once.
                        nbToKeep.add(sortedList.get(i));

                        // et rajouter l'index correspondant à ma basket pour la remettre dans ma liste d'altitudes
                        int index = -1;
                        // Finds the first position holding this value that has not been taken yet.
                        // For accuracies [4,2,5,2,6,3,1], the three lowest values 1, 2 and 2 map
                        // to indexes 6, 1 and 3.
                        for (int j = 0; j < accuracyBasket.size(); j++) {
                            if (accuracyBasket.get(j).equals(sortedList.get(i)) && !indexToKeep.contains(j)) {
                                index = j;
                                break;
                            }
                        }
                        indexToKeep.add(index);
                    }

                }

                for (int i = 0; i < nbToKeep.size(); i++) {
                    // The index found in the accuracy list is used directly on the altitude list,
                    // so the two lists must be filled in step.
                    Double selectedAlt = readAltitudeBasket.get(indexToKeep.get(i));
                    finalBasket.add(selectedAlt);
                }
            }

            return finalBasket;
        }

        return null;
    }

    /**
     * Builds the tolerance passed to both odometers. Without NMEA accuracy, the Location's
     * accuracy is used. With it, an HDOP of 1 or more multiplies the accuracy, and an HDOP from 0
     * up to 1 is added to it. For example, 3 m with HDOP 1.2 gives 3.6, then 5.4 after the ×1.5
     * factor. With HDOP 0.8 it gives 3.8, then 5.7.
     */
    private static void updateOdometers() {
        double accuracyThreshold = accuracyNmea;

        if (accuracyNmea == -1) {
            accuracyThreshold = explorer.getLastLocation().getAccuracy();
        } else {
            // If HDOP is valid, we adjust the precision, accordingly
            if (GlobeXplorerApplication.hdopNmea >= 1) {
                accuracyThreshold = accuracyNmea * hdopNmea;
            } else if (GlobeXplorerApplication.hdopNmea != -1) {
                accuracyThreshold = accuracyNmea + hdopNmea;
            }
        }

        GeoPoint position = explorer.getGeoPosition();
        double accuracyAdjusted = 1.5 * accuracyThreshold;
        odometer1.onLocationUpdate(position, accuracyAdjusted);
        odometer2.onLocationUpdate(position, accuracyAdjusted);
    }

    // Create & init gpsStatus listener
    private static void initGpsStatusListener() {
        gpsStatusListener = new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    // Only satellite-status events are handled. The count includes every satellite
                    // reported, whether or not it is used in the fix.
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        try {
                            gpsStatus = getLocationManager().getGpsStatus(gpsStatus);
                            Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                            Iterator<GpsSatellite> sat = satellites.iterator();
                            int i = 0;
                            while (sat.hasNext()) {
                                GpsSatellite satellite = sat.next();
                                i++;
                            }

                            explorer.setSatellites(i);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
    }

    /**
     * Returns the placeholder string while hdopNmea is -1. Otherwise it shows the raw HDOP value
     * with an "m" suffix.
     */
    public static String getHdopStringValue(Activity context) {
        String hdopString;
        if (hdopNmea == -1) {
            hdopString = context.getString(R.string.dummyHdop);
        } else {
            hdopString = context.getString(R.string.precision) + " : " + Double.toString(hdopNmea) + " m";
        }

        return hdopString;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The onCreate path runs on the main thread.
     */
    private static void startExplorerListener() {
        if (hasGPSProvider) {
            try {
                locationManager.addGpsStatusListener(gpsStatusListener);
                // Seeds the explorer with the last known GPS position so that it has a location
                // before the first live update.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    explorer.updateWithLocation(location);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        explorer.addExplorerLocationListener(explorerLocationListener);
        explorerHandle = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1: // location changed
                        explorer.notifyLocationChanged();
                        break;

                    case 2: // location expired
                        explorer.notifyLocationExpired();
                        break;
                }
            }
        };

        // The explorer's update task posts what codes 1 and 2 to this handler, which turns them
        // into the notifications above.
        explorer.enableUpdateTask(explorerHandle);
    }

    /**
     * Only the static field changes. Nothing here writes "prefs_geo_correction".
     */
    public static void updateAltitudeCorrectionStatus(boolean useCorrection) {
        if (useCorrection) {
            geoidSeparationPrefState = ALTITUDE_CORRECTION_ON;
        } else {
            geoidSeparationPrefState = ALTITUDE_CORRECTION_OFF;
        }
    }

    public static int getGeoidSeparationPrefState() {
        return geoidSeparationPrefState;
    }

    public static boolean isPermissionFineLocationGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionWriteExternalStorageGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs locationManager from onCreate. If a SecurityException is thrown, the result is false.
     */
    public static boolean isLocationEnabled() {
        boolean gpsIsEnabled = false;
        try {
            gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return gpsIsEnabled;
    }

    /**
     * commit() writes the migrated storage path synchronously, before any later read of
     * "prefs_externalStorage".
     */
    private void migrateOldPreferences() {
        // Copy value from 'pref_externalStorage' to new preference key 'prefs_externalStorage'
        if (preferences.contains("pref_externalStorage") && !preferences.contains("prefs_externalStorage")) {
            preferencesEditor.putString("prefs_externalStorage", preferences.getString("pref_externalStorage", ""));
            preferencesEditor.commit();
            Logger.info("Old preference key 'pref_externalStorage' has been migrated to 'prefs_externalStorage'.");
        }
        // Track Over: force demo mode
        if(preferences.getInt("track_over_demo_mode", 1) == 0){
            preferencesEditor.putInt("track_over_demo_mode", 1).apply();
        }
        // A missing key reads as -1, so only a stored 1 is changed to 0. The 3D key below follows
        // the same rule.
        if(preferences.getInt("prefs_compassType2D", -1) == 1){
            preferencesEditor.putInt("prefs_compassType2D", 0).apply();
        }
        if(preferences.getInt("prefs_compassType3D", -1) == 1){
            preferencesEditor.putInt("prefs_compassType3D", 0).apply();
        }
    }

    public static void makeToken() {
        token = System.currentTimeMillis();
    }

    /**
     * Mounted read-only storage also counts as readable.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getPrimaryExternalStorageDir() {
        return primaryExternalStorageDir;
    }

    /**
     * Scans into a separate collection that is used only to gather orphans; the shared
     * xn3DataCollection is left untouched. It returns true when any orphan is found, and the list
     * is then available from getOrphansList.
     */
    public static boolean checkForMissingXNC(Context context) {
        XN3DataCollection xn3Files = new XN3DataCollection(iXN3, androidId, Cids);
        orphansList = new ArrayList<>();
        Logger.warn("Cids:" + Cids);
        xn3Files.populateOrphansFromDirectory(orphansList, Constants.MAPS_PATH);

        // Look up the external storage maps path, detecting and saving it if not set yet
        String externalStorage = preferences.getString("prefs_externalStorage", "");
        // If no path is stored yet, the maps path on an external SD card is detected and saved,
        // but only when detection returns a non-empty path.
        if (externalStorage != null && externalStorage.equals("")) {
            externalStorage = FileManager.tryGetMapsPathExternalSD(context);
            if (externalStorage != null && !externalStorage.equals("")) { // Prefs not saved if there is no external...
                preferencesEditor.putString("prefs_externalStorage", externalStorage);
                preferencesEditor.commit();
            }
        }

        // When no external path could be found, the null or empty value is passed on to the scan
        // as it is.
        xn3Files.populateOrphansFromDirectory(orphansList, externalStorage);

        if (orphansList.size() > 0) {
            for (int i = 0; i < orphansList.size(); i++) {
                Logger.info("Found orphan XN3 datafile : " + orphansList.get(i));
            }

            return true;
        }

        Logger.info("No orphan XN3 datafiles found...");

        return false;
    }

    public static void populateXN3DataCollectionAsync_ON_HOLD() {
        XN3DataCollectionLoader_ON_HOLD.getInstance().loadAsync();
    }

    /**
     * When a collection finishes loading, its type-8 files go to the altitude manager, as at the
     * end of populateXN3DataCollection.
     */
    private static final XN3DataCollectionLoader_ON_HOLD.Callback dataCollectionLoadedCallback = new XN3DataCollectionLoader_ON_HOLD.Callback() {
        @Override
        public void onXN3DataCollectionLoaded(XN3DataCollection xn3DataCollection) {
            // XN3 - Altitude Manager
            List<XN3DataFile> xn3DataFiles = xn3DataCollection.getDataFilesByType(8);
            xn3AltitudeManager.addSpaces(xn3DataFiles);
        }
        @Override
        public void onXN3DataFileLoaded(XN3DataFile xn3DataFile) {
        }
    };

    public static void setLocationActivationPrompted(boolean isPrompted) {
        locationActivationPrompted = isPrompted;
    }

    public static boolean didPromptLocationActivation() {
        return locationActivationPrompted;
    }

    public static long getToken() {
        return token;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static SharedPreferences.Editor getPreferencesEditor() {
        return preferencesEditor;
    }

    public static Explorer getExplorer() {
        return explorer;
    }

    public static Odometer getOdometer1() {
        return odometer1;
    }

    public static Odometer getOdometer2() {
        return odometer2;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Advances past the current list size when needed. For example, at index 2 with 5 waypoints,
     * the increment gives 3, and since 5 ≥ 3 the method returns 6. At index 2 with 1 waypoint, it
     * returns 3.
     */
    public static int nextWayPointIndex() {
        nextWptIndex++;
        if (wayPointList.size() >= nextWptIndex) {
            nextWptIndex = wayPointList.size() + 1;
        }
        return nextWptIndex;
    }

    /**
     * Returns the number most recently handed out or set, not the next one.
     */
    public static int getCurrentWayPointIndex() {
        return nextWptIndex;
    }

    public static void setCurrentWaypointIndex(int index) {
        nextWptIndex = index;
    }

    public static RouteList getRouteList() {
        return routeList;
    }

    public static void setRouteList(RouteList routeList) {
        GlobeXplorerApplication.routeList = routeList;
    }

    public static TrackList getTrackList() {
        return trackList;
    }

    public static void setTrackList(TrackList trackList) {
        GlobeXplorerApplication.trackList = trackList;
    }

    public static WayPointList getWayPointList() {
        return wayPointList;
    }

    public static void setWayPointList(WayPointList wayPointList) {
        GlobeXplorerApplication.wayPointList = wayPointList;
    }

    public static int getXN3() {
        return iXN3;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static XN3DataCollection getXN3DataCollection() {
        return xn3DataCollection;
    }

    public static XN3AltitudeManager getXN3AltitudeManager() { return xn3AltitudeManager; }

    public static Navigator getNavigator() {
        return navigator;
    }

    public static List<String> getOrphansList() {
        return orphansList;
    }

    public static boolean isNmeaLatLngCoordinatesValid() {
        return nmeaLatLngCoordinatesValid;
    }

    public static double getLatitudeNmea() {
        return latitudeNmea;
    }

    public static double getLongitudeNmea() {
        return longitudeNmea;
    }

    public static boolean isLocationServicesInitialized() {
        return locationServicesInitialized;
    }

    public static double getAccuracyNmea() {
        return accuracyNmea;
    }

    public static int getFixTypeGSA() {
        return fixTypeGSA;
    }

    public static AnalyticsZ getAnalyticsZ() {
        return analyticsZ;
    }

    public static boolean isSensorAccelerometerAvailable() {
        return sensorAccelerometerAvailable;
    }

    public static void setSensorAccelerometerAvailable(boolean sensorAccelerometerAvailable) {
        GlobeXplorerApplication.sensorAccelerometerAvailable = sensorAccelerometerAvailable;
    }

    public static boolean isDeviceInMotion() {
        return deviceInMotion;
    }

    public static void setDeviceInMotion(boolean deviceInMotion) {
        GlobeXplorerApplication.deviceInMotion = deviceInMotion;
    }

    public static ShpWrapperList getShpWrapperList() {
        return shpWrapperList;
    }

    public static List<OverTrackFormula> getOverTrackFormulas() {
        return overTrackFormulas;
    }

    public static void setOverTrackFormulas(List<OverTrackFormula> formulas) {
        overTrackFormulas = formulas;
    }

    public static boolean didCheckOverTrackSubscriptions() {
        return didCheckOverTrackSubscription;
    }

    public static void setDidCheckOverTrackSubscription(boolean value) {
        didCheckOverTrackSubscription = value;
    }

    public static GlobeXplorerDatabase getGlobeXplorerDatabase() {
        return globeXplorerDatabase;
    }

    public static synchronized ToponymeDatabase getToponymeDatabase() {
        return toponymeDatabase;
    }

    public static void setToponymeDatabase(ToponymeDatabase database) {
        toponymeDatabase = database;
    }

    public static GeoidCorrectionDatabase getGeoidCorrectionDatabase() {
        return geoidCorrectionDatabase;
    }

    /**
     * Compares language codes only, so any French regional locale such as fr_CA also returns true.
     */
    public static boolean isLocaleFr() {
        if (localeFr == null) {
            localeFr = new Locale("fr");
        }
        return locale.getLanguage().equals(localeFr.getLanguage());
    }
}
