/*
 * Runs the app's startup sequence, from permission checks to launching the map view. Each
 * asynchronous step starts the next one from its callback. After data is installed, orphan
 * datasets are detected and can be activated through a server round trip that writes XNC files,
 * and then the XN3 data collection is populated. When the view model requires it, the user account
 * is checked, and IDU product serials found on storage are checked, named, chosen by the user and
 * registered, after which the flow goes back to the orphan check. Every branch ends in LoadGPX,
 * which imports the autosaved GPX session or reloads it from the database, and then starts the map
 * view, optionally after copying the toponymes database.
 */
package com.talritec.globexplorer.feature_splash.presentation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.Models.Database.GlobeXplorer.SessionValues;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Utils.StorageUtils;
import com.talritec.globexplorer.Validation;
import com.talritec.globexplorer.XN3.XN3DataCollection;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.domain.CheckMissingXNC;
import com.talritec.globexplorer.feature_splash.domain.InstallData;
import com.talritec.xn3.XN3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Initial activity of the application. It installs the data, checks the activation
 * of the datasets and the user's products, loads the saved session and optionally
 * the toponymes database, then starts the map view.
 */
public class SplashScreenActivity_ON_HOLD extends GlobeXplorerActivity {

    /**
     * Log tag for the DLog call that reports the products path read from preferences.
     */
    private final static String TAG = SplashScreenActivity_ON_HOLD.class.getSimpleName();

    /**
     * Intent extra key read in onCreate. A missing extra reads as false, and the value is copied
     * into the view model state as forceCheckProducts.
     */
    public static final String EXTRA_FORCE_CHECK_PRODUCTS = "force_check_products";

    /**
     * Holds the sequence state shared by the callbacks: the force-check flag, the orphans flag and
     * the check mode that onWebApiRegisterDevice switches on. It also answers
     * isUserAccountCheckRequired.
     */
    private SplashScreenViewModel viewModel;

    /**
     * Every step writes its status text here, so it must be looked up in onCreate before onResume
     * can start installData.
     */
    private TextView progressTextView;

    /**
     * Once all the required data for the application to run is loaded,
     * this intent will be used to start the MapView Activity.
     */
    private Intent finishIntent;

    /**
     * Built by scanDatasets with one entry per orphan dataset. It is consumed in batches by
     * queryDatasets and onWebApiBulkDatasetActivationRequest, which track their position with
     * requestIndex and responseIndex.
     */
    private List<IDD> IDDList;


    /**
     * Next IDDList position to send. queryDatasets advances it by one for each label it puts in a
     * request.
     */
    private int requestIndex = 0;
    /**
     * Next IDDList position whose server answer is applied. Once a response is fully handled it
     * equals requestIndex again.
     */
    private int responseIndex = 0;

    /**
     * onResume runs again after each permission dialog and after returning from other screens.
     * This flag makes installData start only once for this activity instance.
     */
    boolean tasksStarted = false;

/******************************* LIFE CYCLE FUNCTIONS *********************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);

        // The view model is scoped to this activity, so its state outlives configuration changes
        // while the activity instance itself is rebuilt.
        viewModel = new ViewModelProvider(this).get(SplashScreenViewModel.class);

        // Inherited flag from GlobeXplorerActivity, cleared here before the first onResume.
        requestLocationUpdates = false;

        TextView versionNumberTextView = findViewById(R.id.splashScreenActivityVersionNumber);
        progressTextView = findViewById(R.id.splashScreenActivityProgressText);

        // The version label is a fixed string set here, not read from the package information.
        versionNumberTextView.setText("2.13.0.0");

        // The flag is written even when the extra is absent, since getBooleanExtra falls back to
        // false.
        if (getIntent() != null) {
            Intent intent = getIntent();
            boolean forceCheckProducts = intent.getBooleanExtra(EXTRA_FORCE_CHECK_PRODUCTS, false);
            viewModel.getState().setForceCheckProducts(forceCheckProducts);
        }

    }


    @Override
    public void onResume() {
        // Order matters: storage permission is checked first, then location, and the tasks start
        // only when both are granted.
        super.onResume();

        // Check this first (because we save files on the external storage)
        permissionWriteExternal = GlobeXplorerApplication.isPermissionWriteExternalStorageGranted(this.getApplicationContext());
        // Returning here stops the sequence. When the activity resumes after the permission
        // request, onResume runs again and re-checks from the top.
        if (!permissionWriteExternal) {
            grantExternalStorageWritePermission();
            return;
        }

        // Then check location permission
        permissionFineLocation = GlobeXplorerApplication.isPermissionFineLocationGranted(this.getApplicationContext());
        // Checked only once storage permission is granted, because the earlier return skips it
        // otherwise.
        if (!permissionFineLocation) {
            requestFineLocationPermission();
            return;
        }


        // Both permissions are granted at this point. The flag is set before installData so a
        // resume during the asynchronous steps does not start a second sequence.
        if (!tasksStarted) {
            // Both permission granted, start the tasks
            tasksStarted = true;
            installData();
        }
    }



/***********************************************************************************************************/

    /**
     * The first operation the app will do after
     * the permissions needed are granted.
     */
    private void installData() {

        // InstallData runs asynchronously and calls checkMissingXNC when it completes, so the
        // orphan check always sees the installed files.
        progressTextView.setText(R.string.applicationLoading);

        // Check the missing certificates once the data is installed
        new InstallData(this).executeAsync(this::checkMissingXNC);

    }

    /**
     * If the user has non-activated transformation matrices on the device,
     * A dialog will prompt for the user to log in, in order to download the available
     * H certificates, and jump right into the XN3DataCollection construction.
     *
     * Else XN3DataCollection construction is directly the next step.
     */
    private void checkMissingXNC() {

        // The state is marked before the asynchronous check. Later callbacks read the check mode
        // from the view model, and onWebApiRegisterDevice picks its branch from it.
        viewModel.getState().setIsCheckingXNC();

        // The callback receives whether orphan datasets exist and records it in the state before
        // choosing the next step.
        new CheckMissingXNC(this).executeAsync(hasOrphans -> {
            viewModel.getState().setOrphansCreated(hasOrphans);
            if (hasOrphans) {
                // The dialog is given both continuations: requestAccountAuthTokens, which leads to
                // dataset activation, and populateXN3DataCollection, which skips activation.
                AlertDialogUtils.showDialogNonActivatedMapsDetected(this, this::requestAccountAuthTokens, this::populateXN3DataCollection);
            } else {
                populateXN3DataCollection();
            }
        });


    }

    /**
     * We need to be logged to a GlobExplorer account in order to register the device
     */
    private void requestAccountAuthTokens() {

        // Request auth token, then register the device
        AccountManager.get(this).getAuthTokenByFeatures("fr.globexplorer.auth.v1",
                "Full access", null, this,
                null, null, result -> {
            // getResult throws when the user cancels or the authenticator fails. Every such
            // failure lands in the catch below.
            try {
                final String authtoken = result.getResult()
                        .getString(AccountManager.KEY_AUTHTOKEN);
                // The token is stored through commitUsername before getUsername is called on the
                // next line, so the registration call uses the freshly committed account.
                commitUsername(authtoken);
                // The answer arrives in onWebApiRegisterDevice. In the dataset check mode, that
                // callback scans the orphans and sends the first activation batch.
                webApiRegisterDevice(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
            } catch (Exception e) {
                // Any failure, cancellation included, still continues to populate the data
                // collection, so startup goes on without dataset activation.
                e.printStackTrace();
                Logger.error(e.getMessage());
                populateXN3DataCollection();
            }
        }, null /* handler */);
    }

    /**
    * Fill the XN3DataCollection class inside GlobeXplorerApplication.class.
    *
    * This class requires the list of certificate files and dataset files to
    * exist before it can read them and create a collection out of them.
    * */
    private void populateXN3DataCollection() {

        // Sets the loading message for the XN3 data collection.
        progressTextView.setText(R.string.datasetsLoading);
        // No result is read back here. LoadGPX later reads the collection through
        // getXN3DataCollection and handles a null one by falling back to the default ensemble.
        GlobeXplorerApplication.populateXN3DataCollectionAsync_ON_HOLD();

        // Either check the account and products first or go straight to loading the session. Both
        // paths end in a LoadGPX run.
        if (viewModel.isUserAccountCheckRequired()) {
            checkUserAccount();
        } else {
            new LoadGPX().execute();
        }

    }

    /********************************* INITIALIZATION SEQUENCE HELPER FUNCTIONS *****************************************/

    /**
     * Check the GlobExplorer account of the user, prompting the user to log in if none exists
     */
    private void checkUserAccount() {
        // Only the first account of the app's account type is used. With several accounts, the
        // others are ignored.
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account account;
        Account [] accounts = accountManager.getAccountsByType("fr.globexplorer.auth.v1");

        if (accounts.length > 0) {
            account = accounts[0];
            // notifyAuthFailure is false, so the account manager does not post a notification when
            // it cannot return a token.
            AccountManager.get(this).getAuthToken(
                    account,
                    "Full access",
                    null,
                    false,
                    result -> {
                try {
                    // getResult throws AuthenticatorException, OperationCanceledException or
                    // IOException, which the catch below turns into a toast and a LoadGPX run.
                    String authtoken = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                    commitUsername(authtoken);
                    // A network is required for the server check. Without one, the product search
                    // is skipped and the session still loads.
                    if (isNetworkAvailable()) {
                        progressTextView.setText(getString(R.string.checking_account));
                        // Both credentials must be available. Otherwise the quiet authentication
                        // is not attempted.
                        String username = getUsername();
                        String password = getPassword();
                        if (username != null && password != null) {
                            // The outcome arrives in onWebApiAuthenticateUser, which starts the
                            // product search on success.
                            webApiAuthenticateUserQuiet(username, password);
                        } else {
                            toastError(getString(R.string.incorrect_username_or_password), Toast.LENGTH_LONG);
                            new LoadGPX().execute();
                        }
                    } else {
                        toastError(getString(R.string.no_network_available) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                        new LoadGPX().execute();
                    }
                } catch (AuthenticatorException | OperationCanceledException | IOException e) {
                    // Authentication errors cancel only the product search. The startup continues
                    // with LoadGPX.
                    e.printStackTrace();
                    toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                    new LoadGPX().execute();
                }
            }, null );

        } else {

            // With no account on the device, the user can log in or skip the product search.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.globexplorer_account));
            alertDialog.setMessage(getString(R.string.no_account_detected_msg));

            alertDialog.setPositiveButton(getString(R.string.log_in), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Passing the activity lets the account manager show its own screens to add or
                    // pick an account.
                    AccountManager.get(SplashScreenActivity_ON_HOLD.this).getAuthTokenByFeatures("fr.globexplorer.auth.v1", "Full access",
                            null, SplashScreenActivity_ON_HOLD.this, null, null, result -> {
                        try {
                            // getResult throws when login is cancelled or fails, and the catch
                            // blocks below handle both cases.
                            String authtoken = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            commitUsername(authtoken);
                            // After a successful login an account of the type exists, so this
                            // second call takes the first branch and requests its token.
                            checkUserAccount();
                        } catch (OperationCanceledException e) {
                            e.printStackTrace();
                            toastError(getString(R.string.log_in_cancelled) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                            new LoadGPX().execute();
                        } catch (AuthenticatorException | IOException e) {
                            e.printStackTrace();
                            toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                            new LoadGPX().execute();
                        }

                    }, null);

                }//onClick
            });

            alertDialog.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining login skips the product search and loads the session.
                    new LoadGPX().execute();
                }
            });

            if (!isFinishing())
                alertDialog.show();

        }

    }

    /**
     * Serials parsed from valid IDU file names, in the order FileUtils returned the files. It
     * stays null when no valid file is found.
     */
    private List<String> serialsList;
    /**
     * Serials the registration check answered with 201. They are collected for the product name
     * lookup.
     */
    private List<String> unregisteredSerialsList;
    /**
     * Product names returned for the unregistered serials, in the same order, so index i of this
     * list matches index i of unregisteredSerialsList.
     */
    private List<String> unregisteredProductNames;
    /**
     * Raw iterator over the IDU files found under the products directory.
     */
    private Iterator IDUs;

    /**
     * List of .idu files may be long,
     * either in 'permanent storage/[app name]/products',
     * or in 'external sd card' at /gpsglobe/products
     */
    private void initSearchProductsProcess() {

        // Recorded before any server call. onWebApiRegisterDevice chooses its branch from the
        // check mode held in this state.
        viewModel.getState().setIsCheckingProducts();
        // Each search starts from empty lists and a zero count.
        serialsList = null;
        unregisteredSerialsList = null;
        unregisteredProductNames = null;
        productsRegistered = 0;

        // Shows the product search message while the storage is scanned.
        progressTextView.setText(getString(R.string.new_product_search));

        // An empty storage list cancels the product search with an error toast and continues with
        // LoadGPX.
        List<StorageUtils.StorageInfo> storageList = StorageUtils.getAllStorageList();

        if (storageList.size() > 0) {
            int validIduCount = 0;

            // Extensions are given without the dot, as FileUtils.iterateFiles expects. The
            // recursive flag set below also searches subfolders.
            String[] extensions = {"idu"};
            // May be null, as the checks below show. When non-null, it is the root the SD product
            // paths are built from.
            String productsPathExternal = FileManager.tryGetPathExternalSD(this);

            File productDir;
            boolean productDirExists;

            // A saved products_path takes priority. Only when none is saved and an SD path exists
            // is the SD tried.
            String productsPathPrefs = GlobeXplorerApplication.getPreferences().getString("products_path", null);
            if(productsPathPrefs == null && productsPathExternal != null){
                // For an SD root of /sd, this yields /sd/GpsGlobe/products.
                String productsPathExternalSd = productsPathExternal.concat(File.separator).concat("GpsGlobe").concat(File.separator).concat("products");
                Logger.info("productsPathExternal = " + productsPathExternalSd);
                productDir = new File(productsPathExternalSd);
                if (productDir.exists() && productDir.isDirectory()){
                    // The found path is kept only in this local variable. The preference written
                    // below records that the search happened, not the path.
                    productsPathPrefs = productDir.getAbsolutePath();
                    productDirExists = true;
                } else {
                    productDirExists = false;
                }
                // We tried to find external sd path, so we don't retry, regardless of the result
                GlobeXplorerApplication.getPreferences().edit().putBoolean("did_search_products_path", true).apply();
            } else if (productsPathPrefs != null) {
                // The saved path is used as it is, and only its existence as a directory is
                // checked.
                productDir = new File(productsPathPrefs);
                productDirExists = productDir.exists() && productDir.isDirectory();
                DLog.e(TAG, "Product path found from preferences at : " + productDir.getAbsolutePath() + " => " + productDirExists);
            } else {
                // Neither a saved path nor an SD card: no directory is known yet, so the fallbacks
                // below decide.
                productDir = null;
                productDirExists = false;
            }

            // Fallback when no existing directory was found: gpsglobe/products on the SD if there
            // is one, otherwise the products folder of the app directory on primary external
            // storage when it is readable.
            if(!productDirExists){
                if(productsPathExternal != null){
                    productsPathPrefs = productsPathExternal.concat(File.separator).concat("gpsglobe").concat(File.separator).concat("products");
                }
                else if(GlobeXplorerApplication.isExternalStorageReadable()){
                    productsPathPrefs = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator)
                            .concat(Constants.getAppDirName()).concat(File.separator).concat("products");
                }
            }

            // The fallback path is not checked for existence here. The isDirectory test inside the
            // loop filters it out if it is absent.
            if(!productDirExists && productsPathPrefs != null){
                productDir = new File(productsPathPrefs);
            }



            // When no candidate path is left at all, the search is cancelled with a toast and the
            // session still loads.
            if (productDir != null) {


                // The break at the end of the body means this loop runs at most once, whatever the
                // size of the storage list.
                for (int i = 0; i < storageList.size(); i++) {

                    if (productDir.isDirectory()) {

                        //iterate over each of the idu files
                        IDUs = FileUtils.iterateFiles(productDir, extensions, true);

                        // Every file with the idu extension is visited. Only names accepted by
                        // Validation contribute a serial.
                        while (IDUs.hasNext()) {
                            File file = (File) IDUs.next();

                            fileName = file.getName();
                            filePath = file.getAbsolutePath();

                            if (Validation.isValidIDUFilename(fileName)) {
                                // The serial is the text after the first underscore, with the
                                // extension removed. For example, abc_123.idu gives 123.
                                serial = fileName.split("_")[1].replace(".idu", "");
                                if(serialsList == null){
                                    serialsList = new ArrayList<>();
                                }

                                serialsList.add(serial);
                                validIduCount++;

                            } else {
                                // Files with a wrong name are only logged and do not stop the
                                // scan.
                                Logger.error("IDU file has wrong syntax");
                            }
                        }
                    }
                    break;

                }

            } else {
                toastError(getString(R.string.product_dir_not_found) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                new LoadGPX().execute();
                return;
            }

            // Only the first serial is sent here. onWebApiIsSerialRegistered sends each following
            // one from serialsIterator until it is exhausted.
            if(validIduCount > 0){
                serialsIterator = serialsList.iterator();
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            } else {
                toastError(getString(R.string.no_valid_idu_file_detected) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                new LoadGPX().execute();
            }

        } else {
            // No storage reported: the product search is cancelled and the session loads.
            toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }
    }

    /**
     * Counts the 200 answers during serial registration. initSearchProductsProcess resets it for
     * each search.
     */
    private int productsRegistered = 0;
    /**
     * Name and absolute path of the IDU file being scanned, overwritten on each iteration.
     */
    private String fileName;
    private String filePath;
    /**
     * Serial of the server call in flight. Each callback advances it with serialsIterator before
     * sending the next request.
     */
    private String serial;
    /**
     * Reused for three passes in turn: all found serials, then unregistered serials for name
     * lookup, then the serials the user chose to register.
     */
    private Iterator<String> serialsIterator;

    /**
     * Finally starts the new activity, marks the application
     * as initialized and closes the current one.
     */
    private void finishActivityWithIntent(Intent intent) {
        // The map view is started before finish. setInitialized(true) is what makes later LoadGPX
        // and LoadFromDatabase runs in the same process skip re-adding their lists.
        Logger.info("Finishing SplashScreenActivity");
        startActivity(intent);
        GlobeXplorerApplication.setInitialized(true);
        GlobeXplorerApplication.makeToken();
        finish();
    }



    /**
     * The toponymes database needs to be initialized when it is not
     * loaded yet, while its database file or its zipped file is present
     * in the databases directory.
     */
    private boolean ignDatabaseInitNeeded() {

        // Defaults to false, so an already loaded toponymes database never triggers the prompt.
        boolean needed = false;

        if (GlobeXplorerApplication.getToponymeDatabase() == null) {

            File toponymeDbFile = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");
            File toponymeDbZipFile = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");

            // True when either file exists. For example, with only the zip present as a regular
            // file, both tests pass and the method returns true.
            boolean oneZipOrDbExists = toponymeDbFile.exists() || toponymeDbZipFile.exists();
            boolean oneFileOfTwoExists = toponymeDbFile.isFile() || toponymeDbZipFile.isFile();

            if (oneZipOrDbExists && oneFileOfTwoExists) {
                needed = true;
            }
        }

        return needed;
    }

    /**
     * toponymes_gps_globe.db.zip  file must be present in the files system, in folder Constants.DATABASES_PATH
     * if zip only, unzip and load database
     * if database only, load database
     */
    private void promptUserShouldInitTopoDatabase() {

        // Not cancelable, so the user must pick a button. Both buttons eventually call
        // finishActivityWithIntent.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setCancelable(false);
        alertbox.setTitle(getString(R.string.database_file_detected));
        alertbox.setMessage(getString(R.string.load_database_message));

        alertbox.setPositiveButton(getString(R.string.load), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                // A present database file is loaded directly. Otherwise the zip is extracted
                // first, and extraction then chains into the load.
                File unzippedDbFile = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");

                // Load db if it exists, else unzip file and load it
                if(unzippedDbFile.exists()){
                    new LoadToponymeDatabase().execute();
                }
                else {
                    new UnzipToponymeDatabaseFile().execute();
                }


            }//onClick
        });

        alertbox.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining starts the map view without the toponymes database.
                // ignDatabaseInitNeeded will ask again on a later start.
                finishActivityWithIntent(finishIntent);
            }
        });

        alertbox.show();

    }

    /**
     * Loads the autosaved GPX file into the session, unless the database was
     * already initialized from it, in which case the session is loaded from the database.
     */
    private class LoadGPX extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the GPX is skipped or the autosave file is absent. A null container is
         * what selects the default session values in onPostExecute.
         */
        private GPXContainer importContainer = null;
        /**
         * Ensemble name written to the session, chosen in onPostExecute from the file or the
         * fallback.
         */
        private String ensemble;
        /**
         * Cleared when the database was already filled from the GPX, in which case
         * LoadFromDatabase runs instead of an import.
         */
        private boolean shouldLoadGpx = true;
        private String gpxPath;
        private File gpx;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This preference is set by LoadPointsRoutesAndTracksIntoDatabase. The autosave GPX is
            // therefore imported until the database has been filled once, and later starts read
            // the database.
            if(GlobeXplorerApplication.getPreferences().getBoolean("database_initialized_from_gpx", false)){
                shouldLoadGpx = false;
            }

            if(shouldLoadGpx){
                progressTextView.setText(getString(R.string.initializing));
                // The path is built as the external storage root, then the app directory, then
                // gpx/autosave.gpx.
                gpxPath = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/gpx/autosave.gpx";
                gpx = new File(gpxPath);
                if (gpx.exists()) {
                    // The container is created on the UI thread but populated in doInBackground.
                    // Its existence also marks that the file was present.
                    importContainer = new GPXContainer();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // gpx is assigned whenever shouldLoadGpx is true, so the existence test is only
            // reached with a non-null file.
            if (shouldLoadGpx && gpx.exists()) {
                // 0 means success, -1 and -2 are the failures named below, and any other value is
                // logged as a parse error with a line number. For example, 0 logs "importContainer
                // populate res = 0success".
                int result = importContainer.populateFromFilePath(gpxPath);

                String logText = "importContainer populate res = " + result;
                switch (result)
                {
                    case -2:
                        logText += "SAXException";
                        break;
                    case -1:
                        logText += "IOException";
                        break;
                    case 0:
                        logText += "success";
                        break;
                    default:
                        logText += "SAXParseException + line number";
                        break;
                }

                Logger.info(logText);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(shouldLoadGpx){

                if (importContainer != null) {
                    // Odometer totals and the current waypoint index are applied even when the
                    // application is already initialized. Only the lists below are guarded.
                    GlobeXplorerApplication.getOdometer1().setValue(importContainer.getOdometer1Total(), true);
                    GlobeXplorerApplication.getOdometer2().setValue(importContainer.getOdometer2Total(), true);
                    GlobeXplorerApplication.setCurrentWaypointIndex(importContainer.getNextWptIndex());

                    // Lists are added only on the first initialization in this process, so a
                    // second pass through the splash does not duplicate routes, waypoints or
                    // tracks.
                    if (!GlobeXplorerApplication.isInitialized()) {

                        if (importContainer.containsRoutes() > 0) {
                            for (int i = 0; i < importContainer.containsRoutes(); i++) {
                                // Each imported route gets setAllToponymType(1) and is hidden
                                // before it joins the application's route list.
                                importContainer.getRouteList().at(i).setAllToponymType(1);
                                importContainer.getRouteList().at(i).setDisplay(false);
                                GlobeXplorerApplication.getRouteList().addRoute(importContainer.getRouteList().at(i));
                            }
                        }

                        if (importContainer.containsWayPoints() > 0) {
                            // Waypoints are appended to the existing application list, not
                            // replacing it.
                            importContainer.appendWayPointsToList(GlobeXplorerApplication.getWayPointList());
                        }

                        if (importContainer.containsTracks() > 0) {
                            for (int j = 0; j < importContainer.containsTracks(); j++) {
                                GlobeXplorerApplication.getTrackList().addTrack(importContainer.getTracks().at(j));
                            }
                        }
                    } else {
                        Logger.warn("APPLICATION IS ALREADY INSTANTIATED ! NOT ADDING GPX CONTENT !");
                    }

                    XN3DataCollection xn3DataCollection = GlobeXplorerApplication.getXN3DataCollection();
                    // The file's ensemble is kept only if the data collection exists and knows it.
                    // Otherwise the fixed fallback name is used.
                    if(xn3DataCollection != null && xn3DataCollection.ensembleExists(importContainer.getEnsemble())){
                        ensemble = importContainer.getEnsemble();
                    } else {
                        ensemble = "GT0WORLD";
                    }

                }

                // The Bundle carries the session extension values to
                // LoadSessionExtensionsIntoDatabase, which stores them under its own column names.
                Bundle sessionExtensionValues = new Bundle();

                if (importContainer != null) {
                    sessionExtensionValues.putString("ensemble", ensemble);
                    // Without a saved location, latitude, longitude and altitude all default to
                    // zero.
                    if (importContainer.getLocation() != null) {
                        sessionExtensionValues.putDouble("latitude", importContainer.getLocation().getLatitude() );
                        sessionExtensionValues.putDouble("longitude", importContainer.getLocation().getLongitude() );
                        sessionExtensionValues.putFloat("altitude", importContainer.getLocation().getAltitude() );
                    } else {
                        sessionExtensionValues.putDouble("latitude", 0.0 );
                        sessionExtensionValues.putDouble("longitude", 0.0 );
                        sessionExtensionValues.putFloat("altitude", 0.0f );
                    }

                    sessionExtensionValues.putDouble("resolution", importContainer.getRes2D());
                    sessionExtensionValues.putDouble("pitch", importContainer.getPitch());
                    sessionExtensionValues.putDouble("heading", importContainer.getHeading());
                    // view_mode is 3.0 in both branches.
                    sessionExtensionValues.putDouble("view_mode", 3.0);
                    sessionExtensionValues.putDouble("odometer_1_total", importContainer.getOdometer1Total());
                    sessionExtensionValues.putBoolean("odometer_1_running", importContainer.isOdometer1IsRunning());
                    sessionExtensionValues.putBoolean("odometer_1_reversed", importContainer.isOdometer1IsReversed());
                    sessionExtensionValues.putDouble("odometer_2_total", importContainer.getOdometer2Total());
                    sessionExtensionValues.putBoolean("odometer_2_running", importContainer.isOdometer2IsRunning());
                    sessionExtensionValues.putBoolean("odometer_2_reversed", importContainer.isOdometer2IsReversed());
                } else {
                    // With no autosave file, every value is a default: the fallback ensemble, zero
                    // position and view, and both odometers stopped at zero and not reversed.
                    sessionExtensionValues.putString("ensemble", "GT0WORLD");
                    sessionExtensionValues.putDouble("latitude", 0.0 );
                    sessionExtensionValues.putDouble("longitude", 0.0 );
                    sessionExtensionValues.putFloat("altitude", 0.0f );
                    sessionExtensionValues.putDouble("resolution", 0);
                    sessionExtensionValues.putDouble("pitch", 0);
                    sessionExtensionValues.putDouble("heading", 0);
                    sessionExtensionValues.putDouble("view_mode", 3.0);
                    sessionExtensionValues.putDouble("odometer_1_total", 0.0);
                    sessionExtensionValues.putBoolean("odometer_1_running", false);
                    sessionExtensionValues.putBoolean("odometer_1_reversed", false);
                    sessionExtensionValues.putDouble("odometer_2_total", 0.0);
                    sessionExtensionValues.putBoolean("odometer_2_running", false);
                    sessionExtensionValues.putBoolean("odometer_2_reversed", false);
                }

                // The next step writes the extension table and then chains into
                // LoadPointsRoutesAndTracksIntoDatabase, which starts the map view.
                new LoadSessionExtensionsIntoDatabase().execute(sessionExtensionValues);
            }
            else {
                // Database path: the session, odometers and lists are read from
                // GlobeXplorerDatabase instead of the GPX.
                new LoadFromDatabase().execute();
            }



        }
    }

    /**
     * Unzips the first entry of toponymes_gps_globe.db.zip into
     * toponymes_gps_globe.db, in Constants.DATABASES_PATH.
     */
    private class UnzipToponymeDatabaseFile extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the zip is absent or cannot be opened. onPostExecute then reports the missing
         * file.
         */
        private boolean notExists = false;
        /**
         * Set on any I/O or zip failure. onPostExecute checks it only after notExists.
         */
        private boolean error = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String loadingText = getString(R.string.unzipping_file) + "\n";
            loadingText += getString(R.string.pleaseWait) + "...";
            progressTextView.setText(loadingText);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File file;
            InputStream is = null;
            ZipInputStream zis = null;
            FileOutputStream fout = null;
            BufferedInputStream buf = null;

            // The zip is read from Constants.DATABASES_PATH and extracted beside it.
            file = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");
            // A missing zip sets only notExists, so onPostExecute shows the not-found toast and
            // starts the map view.
            if(!file.exists()){
                notExists = true;
                return null;
            }

            try {
                is = new FileInputStream(file);
                buf = new BufferedInputStream(is);
                zis = new ZipInputStream(buf);

                // Only the first entry is extracted. With no entry, nothing is written and no flag
                // is set, so onPostExecute goes on to LoadToponymeDatabase.
                if (zis.getNextEntry() != null) {

                    // The entry is copied in 1024-byte chunks. read returns -1 at the end of the
                    // current entry.
                    byte[] buffer = new byte[1024];
                    int count;

                    // FileOutputStream truncates an existing toponymes_gps_globe.db, so a previous
                    // copy is replaced.
                    fout = new FileOutputStream(new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db") );

                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }

            } catch (FileNotFoundException e) {
                // A FileNotFoundException sets both flags. Because onPostExecute tests notExists
                // first, the not-found message is the one shown.
                error = true;
                e.printStackTrace();
                Logger.error(e.getMessage());
                notExists = true;

            } catch (ZipException e) {
                error = true;
                e.printStackTrace();
                Logger.error(e.getMessage());
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
                Logger.error(e.getMessage());
            } finally {

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zis != null) {
                    try {
                        // closeEntry is called before close on the zip stream. Any IOException
                        // from either is only printed.
                        zis.closeEntry();
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The checks run in order: missing file, then error, then success. The first two start
            // the map view without the database.
            if (notExists){
                toastError("toponymes_gps_globe.db.zip non trouvé dans " + Constants.DATABASES_PATH);
                finishActivityWithIntent(finishIntent);
            }
            else if (error){
                toastError("Une erreur est survenue lors du dézippage de toponymes_gps_globe.db.zip");
                finishActivityWithIntent(finishIntent);
            } else {

                // Then initialize the db with valid data
                new LoadToponymeDatabase().execute();
            }
        }

    }

    /**
     * Copies the toponymes database file from Constants.DATABASES_PATH
     * to the application's private databases directory, then loads it.
     */
    private class LoadToponymeDatabase extends AsyncTask<Void, Void, Void> {
        /**
         * Initialized when the task is constructed, which happens on the UI thread before execute.
         */
        private final String baseProgressText = getString(R.string.loading_data);
        private boolean error;
        /**
         * Running total of bytes copied. onProgressUpdate reads it on the UI thread to compute the
         * percentage.
         */
        private int bytesRead = 0;
        /**
         * Taken from available() on the source stream before copying starts.
         */
        private int totalBytes;

        @Override
        protected void onProgressUpdate (Void... unused){
            String progressText = baseProgressText;
            // Before any byte is read, or with a zero total, only the base text is shown. This is
            // what the first publishProgress call displays.
            if(bytesRead > 0 && totalBytes > 0){
                // For example, a total of 200000 bytes gives 2000 per percent, and 50000 bytes
                // read shows 25 %.
                progressText = progressText.concat("\n").concat( (int) (bytesRead / (totalBytes * 0.01)) + " %");
            }
            progressTextView.setText(progressText);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Source file in Constants.DATABASES_PATH. It was unzipped there or was already
            // present.
            File path = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");

            // Destination is the databases folder of the app's data directory, created if it is
            // missing.
            File markersPath  = new File(getApplicationContext().getApplicationInfo().dataDir, "databases");
            if (!markersPath.exists())
                markersPath.mkdirs();

            if (markersPath.exists() && markersPath.isDirectory()) {

                int count = 0;
                int chunkCount = 0;

                File markerFile = new File(markersPath, "toponymes_gps_globe.db");
                // Any previous copy is deleted so the new file starts empty.
                if(markerFile.exists())
                    markerFile.delete();

                InputStream fis = null;
                OutputStream fos = null;

                try {

                    publishProgress();

                    // Copy the database file to the application's private space
                    markerFile.createNewFile();

                    fis = new FileInputStream(path);
                    fos = new FileOutputStream(markerFile);

                    totalBytes = fis.available();
                    byte[] buffer = new byte[1024];

                    // Stops when read returns 0 or -1.
                    while ((count = fis.read(buffer)) > 0) {

                        chunkCount++;
                        bytesRead += count;
                        // Update the progress every 20 chunks
                        if(chunkCount % 20 == 0 || chunkCount == 1){
                            publishProgress();
                        }

                        fos.write(buffer, 0, count);
                    }

                }  catch (FileNotFoundException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                } finally {

                    if (fis != null) {
                        try {
                            fis.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The preference records the copy outcome either way. Only a successful copy creates
            // the ToponymeDatabase.
            if(error){
                toastError(getString(R.string.error_loading_data), Toast.LENGTH_LONG);
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_copy_success", false).apply();

            } else {
                toastSuccess(getString(R.string.database_load_success), Toast.LENGTH_LONG);
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_copy_success", true).apply();

                ToponymeDatabase toponymeDatabase = new ToponymeDatabase(getApplicationContext());
                // Storing it makes getToponymeDatabase non-null, so ignDatabaseInitNeeded returns
                // false afterwards.
                GlobeXplorerApplication.setToponymeDatabase(toponymeDatabase);
            }

            // The map view starts whether the copy succeeded or failed.
            finishActivityWithIntent(finishIntent);

        }
    }

    /**
     * Fill the GlobeXplorerDatabase with the waypoints, routes and tracks
     */
    private class LoadPointsRoutesAndTracksIntoDatabase extends AsyncTask<Void, Void, Void> {

        /**
         * Read back from the database after the inserts. onPostExecute builds the map intent from
         * it.
         */
        private SessionValues sessionValues;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Naming runs here on the UI thread, before doInBackground, so every list item has a
            // final name before it is written.
            progressTextView.setText(getString(R.string.initializing_data));

            Logger.info("Initializing waypoints, routes and tracks in database");

            TrackList trackList = GlobeXplorerApplication.getTrackList();

            for (int j = 0; j < trackList.size(); j++){
                // Null and empty names both get a generated name. createTrackName is given the
                // whole list.
                if (trackList.at(j).getName() == null){
                    trackList.at(j).setName(HelperUtils.createTrackName(trackList));
                } else if (trackList.at(j).getName().isEmpty()){
                    trackList.at(j).setName(HelperUtils.createTrackName(trackList));
                }
            }

            // Number the duplicate names
            for (int i = 0; i < trackList.size(); i++){
                // Later items matching an earlier name, ignoring case, get a numbered suffix. For
                // example, a, A, a becomes a, A(1), a(2).
                String s = trackList.at(i).getName();
                int duplicates = 0;
                for (int j = i + 1; j < trackList.size(); j++){
                    String s2 = trackList.at(j).getName();
                    if (s.equalsIgnoreCase(s2)){
                        duplicates++;
                        trackList.at(j).setName(s2.concat("(" + duplicates + ")"));
                    }
                }
            }

            RouteList routeList = GlobeXplorerApplication.getRouteList();

            for (int j = 0; j < routeList.size(); j++){
                // Routes follow the same rule as tracks: null and empty names are generated from
                // the whole route list.
                if (routeList.at(j).getName() == null){
                    routeList.at(j).setName(HelperUtils.createRouteName(routeList));
                } else if (routeList.at(j).getName().isEmpty()){
                    routeList.at(j).setName(HelperUtils.createRouteName(routeList));
                }
            }

            for (int i = 0; i < routeList.size(); i++){
                // Route duplicates are numbered the same way as tracks, comparing names
                // case-insensitively.
                String s = routeList.at(i).getName();
                int duplicates = 0;
                for (int j = i + 1; j < routeList.size(); j++){
                    String s2 = routeList.at(j).getName();
                    if (s.equalsIgnoreCase(s2)){
                        duplicates++;
                        routeList.at(j).setName(s2.concat("(" + duplicates + ")"));
                    }
                }
            }

        }


        @Override
        protected Void doInBackground(Void... voids) {

            // Populate the database with the content of waypoints, routes and tracks
            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            // Each track, route and waypoint of the application lists is inserted, in list order.
            for (int i = 0; i < GlobeXplorerApplication.getTrackList().size(); i++){
                db.addTrack(GlobeXplorerApplication.getTrackList().at(i));
            }

            for (int i = 0; i < GlobeXplorerApplication.getRouteList().size(); i++){
                db.addRoute(GlobeXplorerApplication.getRouteList().at(i));
            }

            for (int i = 0; i < GlobeXplorerApplication.getWayPointList().size(); i++){
                db.addWayPoint(GlobeXplorerApplication.getWayPointList().at(i));
            }

            // The session values read here include the extension row written by
            // LoadSessionExtensionsIntoDatabase just before.
            sessionValues = db.getSessionValues();
            Logger.log("Session values : " + sessionValues.toString());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // From now on, LoadGPX skips the autosave file and runs LoadFromDatabase.
            GlobeXplorerApplication.getPreferences().edit().putBoolean("database_initialized_from_gpx", true).apply();

            // Then start the required activity
            finishIntent = new Intent(SplashScreenActivity_ON_HOLD.this, MapViewActivity.class);
            // The map view receives the ensemble, position and resolution as extras.
            finishIntent.putExtra("ensemble", sessionValues.getEnsemble());
            finishIntent.putExtra("latitude", sessionValues.getLatitude());
            finishIntent.putExtra("longitude", sessionValues.getLongitude());
            finishIntent.putExtra("altitude", sessionValues.getAltitude());
            finishIntent.putExtra("resolution", sessionValues.getResolution());

            // The toponymes prompt is offered only when the database is not loaded and its file or
            // zip is present.
            if (ignDatabaseInitNeeded()) {
                promptUserShouldInitTopoDatabase();
            } else {
                finishActivityWithIntent(finishIntent);
            }
        }
    }

    /**
     * Fill the GlobeXplorerDatabase session extensions table
     * with the session values
     */
    private class LoadSessionExtensionsIntoDatabase extends AsyncTask<Bundle, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTextView.setText(getString(R.string.loading_data));
            Logger.info("Initializing session values in database");
        }

        @Override
        protected Void doInBackground(Bundle... bundle) {

            // Exactly one Bundle is expected, the one LoadGPX passes to execute.
            Bundle b = bundle[0];

            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            ContentValues sessionExtensions = new ContentValues();
            // Most values are stored as strings. Resolution and view mode stay doubles, booleans
            // become 1 or 0, and the odometer totals are stored under the odometer_N_value keys.
            sessionExtensions.put("latitude", String.valueOf(b.getDouble("latitude")));
            sessionExtensions.put("longitude", String.valueOf(b.getDouble("longitude")));
            sessionExtensions.put("altitude", String.valueOf(b.getFloat("altitude")));
            sessionExtensions.put("ensemble", b.getString("ensemble"));
            sessionExtensions.put("pitch", String.valueOf(b.getDouble("pitch")));
            sessionExtensions.put("heading", String.valueOf(b.getDouble("heading")));
            sessionExtensions.put("resolution", b.getDouble("resolution"));
            sessionExtensions.put("view_mode", b.getDouble("view_mode"));
            sessionExtensions.put("odometer_1_value", String.valueOf(b.getDouble("odometer_1_total")));
            sessionExtensions.put("odometer_1_running", b.getBoolean("odometer_1_running") ? 1 : 0 );
            sessionExtensions.put("odometer_1_reversed", b.getBoolean("odometer_1_reversed") ? 1 : 0 );
            sessionExtensions.put("odometer_2_value", String.valueOf(b.getDouble("odometer_2_total")));
            sessionExtensions.put("odometer_2_running", b.getBoolean("odometer_2_running") ? 1 : 0 );
            sessionExtensions.put("odometer_2_reversed", b.getBoolean("odometer_2_reversed") ? 1 : 0 );
            // The index was set earlier by LoadGPX when an autosave file was read. Otherwise it is
            // whatever the application already holds.
            sessionExtensions.put("waypoint_curr_index", GlobeXplorerApplication.getCurrentWayPointIndex());

            db.initializeSessionExtensionsTable(sessionExtensions);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Waypoints, routes and tracks are inserted next, and that task starts the map view.
            super.onPostExecute(aVoid);

            // Initialize waypoints, routes and tracks next
            new LoadPointsRoutesAndTracksIntoDatabase().execute();

        }
    }

    /**
     * Load waypoints, routes and tracks from the database into the GlobeXplorerApplication class
     */
    private class LoadFromDatabase extends AsyncTask<Void, Void, Void> {

        private SessionValues sessionValues;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTextView.setText(getString(R.string.loading_data));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            // The odometers are restored from the stored values with the second argument false,
            // where the GPX import passes true.
            sessionValues = db.getSessionValues();

            Odometer odometer1 = GlobeXplorerApplication.getOdometer1();
            Odometer odometer2 = GlobeXplorerApplication.getOdometer2();

            odometer1.setValue(sessionValues.getOdometer_1_value(), false);
            odometer2.setValue(sessionValues.getOdometer_2_value(), false);

            // The running state is restored only for odometers whose pause is not disabled.
            if (!odometer1.isPauseDisabled()) {
                odometer1.setRecording(sessionValues.isOdometer_1_running());
            }

            if (!odometer2.isPauseDisabled()) {
                odometer2.setRecording(sessionValues.isOdometer_2_running());
            }

            GlobeXplorerApplication.setCurrentWaypointIndex(sessionValues.getWaypoint_curr_index());

            // The lists are replaced with the database content only on the first initialization in
            // this process.
            if (!GlobeXplorerApplication.isInitialized()) {
                GlobeXplorerApplication.setTrackList(db.getTracks());
                GlobeXplorerApplication.setRouteList(db.getRoutes());
                GlobeXplorerApplication.setWayPointList(db.getWayPointList());
            } else {
                Logger.warn("APPLICATION IS ALREADY INSTANTIATED ! NOT ADDING DATABASE CONTENT !");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The map intent is built the same way as after a GPX import.
            finishIntent = new Intent(SplashScreenActivity_ON_HOLD.this, MapViewActivity.class);
            finishIntent.putExtra("ensemble", sessionValues.getEnsemble());
            finishIntent.putExtra("latitude", sessionValues.getLatitude());
            finishIntent.putExtra("longitude", sessionValues.getLongitude());
            finishIntent.putExtra("altitude", sessionValues.getAltitude());
            finishIntent.putExtra("resolution", sessionValues.getResolution());

            if (ignDatabaseInitNeeded()) {
                promptUserShouldInitTopoDatabase();
            } else {
                finishActivityWithIntent(finishIntent);
            }
        }
    }


    /**
     * Both 200 and 503 continue the sequence. Any other code shows an error toast and skips the
     * step that needed the registration.
     */
    @Override
    public void onWebApiRegisterDevice(int returnCode) {
        if (returnCode != 200 && returnCode != 503) {
            toastError(R.string.errorWhileRegisteringDevice);
            // On failure, the dataset mode goes on to populate the data collection, and the
            // product mode goes straight to loading the session. Any other mode does nothing
            // further.
            switch(viewModel.getState().getCheckMode()){
                case 0:
                    populateXN3DataCollection();
                    break;
                case 1:
                    new LoadGPX().execute();
                    break;
            }
        } else {

            //Continue the process
            switch(viewModel.getState().getCheckMode()){
                case 0:
                    // The IDD list is rebuilt from the orphans, and the first batch of at most 50
                    // labels is sent.
                    scanDatasets(null);
                    queryDatasets();
                    break;
                case 1:
                    // serial is the first selected serial, set just before the device registration
                    // was requested. The rest are chained in onWebApiRegisterSerial.
                    webApiRegisterSerialQuiet(getUsername(), serial);
                    break;
            }

        }
    }

    @Override
    public void onWebApiRegisterSerial(int returnCode) {
        // Success and failure both move on to the next serial. Only the success count and the
        // final message differ.
        if (returnCode == 200) {
            toastSuccess(R.string.productRegisteredSuccessfully);
            productsRegistered++;

            if(serialsIterator.hasNext()){
                serial = serialsIterator.next();
                webApiRegisterSerialQuiet(getUsername(), serial);
            } else {
                // One registration shows the singular message, and two or more show the plural one
                // with the count.
                if(productsRegistered > 1){
                    toast(productsRegistered + " " + getString(R.string.new_products_registered));
                } else {
                    toast(productsRegistered + " " + getString(R.string.new_product_registered));
                }
                // Go back looking for missing certificates
                checkMissingXNC();


            }

        } else {
            if(serialsIterator.hasNext()){
                serial = serialsIterator.next();
                webApiRegisterSerialQuiet(getUsername(), serial);
            } else {
                // With no success in the whole pass, an error is shown and the session loads
                // without rechecking orphans.
                if (productsRegistered == 0) {
                    toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered), Toast.LENGTH_LONG);
                    new LoadGPX().execute();
                } else {
                    if(productsRegistered > 1){
                        toast(productsRegistered + " " + getString(R.string.new_products_registered));
                    } else {
                        toast(productsRegistered + " " + getString(R.string.new_product_registered));
                    }
                    // Go back looking for missing certificates
                    checkMissingXNC();

                }
            }
        }
    }

    @Override
    public void onWebApiAuthenticateUser(boolean authenticated) {
        // Only a confirmed account starts the IDU search. A refusal cancels the product search.
        if (authenticated) {
            initSearchProductsProcess();
        } else {
            toastError("La verification du compte a échoué, " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }
    }

    @Override
    public void onWebApiIsSerialRegistered(int returnCode) {
        // A 200 answer means the serial is not collected. The next serial is checked, or the name
        // lookup starts once all are done.
        if (returnCode == 200) {

            if(serialsIterator.hasNext()){
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            } else {

                // The iterator switches to the unregistered serials, and their names are fetched
                // one by one.
                if(unregisteredSerialsList != null && unregisteredSerialsList.size() > 0){
                    serialsIterator = unregisteredSerialsList.iterator();
                    serial = serialsIterator.next();
                    webApiGetProductNameFromSerialQuiet(getUsername(), serial);
                } else {
                    toast(getString(R.string.no_new_product_detected));
                    new LoadGPX().execute();
                }
            }


        } else if (returnCode == 201) {

            // A 201 answer collects the serial as unregistered.
            if(unregisteredSerialsList == null){
                unregisteredSerialsList = new ArrayList<>();
            }
            unregisteredSerialsList.add(serial);

            if(serialsIterator.hasNext()){
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            } else {
                // The list is non-empty here because the current serial was just added, so next()
                // cannot fail.
                serialsIterator = unregisteredSerialsList.iterator();
                serial = serialsIterator.next();
                webApiGetProductNameFromSerialQuiet(getUsername(), serial);
            }



        } else {
            // Any other code abandons the product search and loads the session.
            toastError("Une erreur est survenue lors de la verification de produits sur le serveur, " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }

    }

    /**
     * Displays a list of product names to register.
     */
    @Override
    public void onWebApiGetProductNameFromSerial(int returnCode, String alias) {
        // Names are appended in serial order, so they line up with unregisteredSerialsList. A
        // non-200 answer for any serial abandons the whole registration pass.
        if (returnCode == 200) {
            // Once all names are known, display the unregistered products and ask the user to select the ones to register.

            if(unregisteredProductNames == null){
                unregisteredProductNames = new ArrayList<>();
            }

            unregisteredProductNames.add(alias);

            if(serialsIterator.hasNext()){
                serial = serialsIterator.next();
                webApiGetProductNameFromSerialQuiet(getUsername(), serial);
            } else {

                // Maps each name to its serial. If two serials share a name, the later one
                // replaces the earlier in the map.
                Map<String, String> productNamesSerialsMap = new HashMap<String, String>(unregisteredSerialsList.size());

                // Starts with every name, matching the checkboxes that are all checked at first.
                List<String> namesToRegister = new ArrayList<>(unregisteredProductNames.size());

                for (int i = 0; i < unregisteredSerialsList.size(); i++) {
                    productNamesSerialsMap.put(unregisteredProductNames.get(i), unregisteredSerialsList.get(i));
                    namesToRegister.add(unregisteredProductNames.get(i));
                }

                final CharSequence[] items = new CharSequence[unregisteredProductNames.size()];

                final boolean[] checkedItems = new boolean[unregisteredProductNames.size()];

                for(int i = 0; i < unregisteredProductNames.size(); i++){
                    items[i] = unregisteredProductNames.get(i);
                    checkedItems[i] = true;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the sequence continues only through one of the buttons.
                builder.setCancelable(false);

                builder.setTitle(getString(R.string.which_products_to_register));
                builder.setMultiChoiceItems(items, checkedItems, (dialog, which, isChecked) -> {

                    // Keeps namesToRegister in step with the checkboxes. The contains test avoids
                    // adding a name twice, and remove drops its first occurrence.
                    if(isChecked){
                        if(!namesToRegister.contains(unregisteredProductNames.get(which)))
                            namesToRegister.add(unregisteredProductNames.get(which));
                    }
                    else {
                        namesToRegister.remove(unregisteredProductNames.get(which));
                    }

                });

                builder.setPositiveButton(getString(R.string.register), (dialog, which) -> {

                    // The chosen names are turned back into serials. Names with no mapping are
                    // skipped.
                    if(namesToRegister.size() > 0){

                        List<String> serials = new ArrayList<>();
                        String s;
                        for(int i = 0; i < namesToRegister.size(); i++){
                            s = productNamesSerialsMap.get(namesToRegister.get(i));
                            if(s != null){
                                serials.add(s);
                            }
                        }

                        if(serials.size() > 0){
                            serialsIterator = serials.iterator();
                            serial = serialsIterator.next();
                            progressTextView.setText(getString(R.string.registering_products));
                            // The device is registered first. onWebApiRegisterDevice then calls
                            // webApiRegisterSerialQuiet for this serial when the check mode
                            // selects that branch.
                            webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                        } else {
                            toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered));
                            dialog.dismiss();
                            new LoadGPX().execute();
                        }
                    } else {
                        // Nothing selected: registration is cancelled and the session loads.
                        toast(getString(R.string.no_product_selected) + ", " + getString(R.string.product_register_cancelled));
                        dialog.dismiss();
                        new LoadGPX().execute();
                    }

                });

                builder.setNegativeButton(getString(R.string.no_thanks), (dialog, which) -> {

                    dialog.dismiss();
                    new LoadGPX().execute();

                });

                // Launch alert dialog
                if (!isFinishing()) {
                    builder.show();
                }



            }



        } else {
            // A failed name lookup skips registration and loads the session.
            new LoadGPX().execute();
        }
    }

    @Override
    public void onWebApiBulkDatasetActivationRequest(int returnCode, String result) {

        Logger.info("onWebApiBulkDatasetActivationRequest returnCode:" + returnCode + " ; result: " + result);

        // Any non-200 code recreates the activity. The new instance has tasksStarted false, so the
        // whole sequence restarts from onResume.
        if (returnCode != 200) {
            // Try again
            recreate();
        } else {
            if (IDDList.size() > 0) {

                // Answers are positional. The k-th value belongs to the k-th label of the last
                // request, which is why index starts at 0 for each response.
                String[] responses = result.split(";");

                int index = 0;
                // Covers exactly the labels sent in the last request. For example, after a first
                // batch of 50, responseIndex runs from 0 to 49.
                while (responseIndex < requestIndex) {
                    // Codes 1 and 2 allow the certificate, and 0, 3 and 4 deny it. Any other code
                    // leaves the flag unchanged. A non-numeric value makes parseInt throw.
                    switch (Integer.parseInt(responses[index++])) {
                        case 1:
                        case 2:
                            IDDList.get(responseIndex).allowCertificate = true;
                            break;
                        case 3:
                        case 4:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;
                        case 0:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;
                        default:
                            break;
                    }

                    if (IDDList.get(responseIndex).allowCertificate) {
                        // The certificate is written as label.xnc in Constants.CERTS_PATH, not at
                        // the IDD cert path.
                        String certFile = IDDList.get(responseIndex).label.concat(".xnc");
                        File file = new File(Constants.CERTS_PATH);

                        // The XNC is built from the username, the dataset label and the Android
                        // ID. The returned boolean is only logged.
                        boolean xnc = XN3.xnSaveXNC(new File(file, certFile).getAbsolutePath(), getUsername(), IDDList.get(responseIndex).label, GlobeXplorerApplication.getAndroidId());

                        if(xnc){
                            Logger.info("wrote XNC in certs dir with username " + getUsername() + " and label " + IDDList.get(responseIndex).label + " and IDH " + GlobeXplorerApplication.getAndroidId());
                        }
                        else {
                            Logger.error("failed writing XNC for label " + IDDList.get(responseIndex).label);
                        }
                    }

                    responseIndex++;

                }

                // With 120 orphans, requests cover indexes 0 to 49, 50 to 99 and 100 to 119. After
                // the third answer, requestIndex equals the size and the collection is populated.
                if (requestIndex < IDDList.size()) {

                    // Some labels were not sent yet, query the next ones
                    queryDatasets();

                } else {

                    // Orphans are recorded in the state before the collection is populated with
                    // any certificates just written.
                    viewModel.getState().setOrphansCreated(true);
                    populateXN3DataCollection();

                }

            }
        }

    }






    /**
     * Builds the list of orphan datasets whose activation must be queried on the server.
     */
    public void scanDatasets(View view) {

        // A new list is built on each call. requestIndex and responseIndex are not reset here.
        IDDList = new ArrayList<IDD>();

        IDD idd;
        File file;

        for (int i = 0; i < GlobeXplorerApplication.getOrphansList().size(); i++) {
            file = new File((String) GlobeXplorerApplication.getOrphansList().get(i));
            idd = new IDD();
            // For /a/FOO.xn3, the label is FOO, the path is /a/FOO.xn3 and the cert is /a/FOO.xnc.
            idd.label = file.getName().replace(".xn3", "");
            idd.path = file.getAbsolutePath();
            idd.cert = file.getAbsolutePath().replace(".xn3", ".xnc");
            IDDList.add(idd);
        }

    }

    /**
     * Queries the server for the activation state of the datasets, at most 50 labels per request.
     */
    public void queryDatasets() {

        // With an empty list nothing is sent, so no activation callback follows.
        if (IDDList.size() > 0) {

            String labels = "";
            boolean first = true;

            // At most 50 labels are taken per call, starting at requestIndex. Labels are joined
            // with semicolons, for example A;B;C.
            for (int i = 0; i < 50 & requestIndex < IDDList.size(); i++) {

                //The first one must not have the ";" before
                if (first) {
                    labels += IDDList.get(requestIndex++).label;
                    first = false;
                } else {
                    labels += ";" + IDDList.get(requestIndex++).label;
                }
            }

            // Logs the user, Android ID and labels before sending the activation request.
            Logger.info("webApiBulkDatasetActivationRequest for user => " + getUsername() + " ; Android ID => " + GlobeXplorerApplication.getAndroidId() + " ; Dataset names => " + labels);
            webApiBulkDatasetActivationRequest(getUsername(), GlobeXplorerApplication.getAndroidId(), labels);

        }
    }


    /**
     * One orphan dataset awaiting an activation answer. The server reply sets allowCertificate.
     */
    private class IDD {
        /**
         * Dataset file name without the .xn3 extension. It is sent to the server and used to name
         * the written certificate.
         */
        public String label = null;
        public String path = null;
        public String cert = null;
        /**
         * Only true entries get an XNC written in onWebApiBulkDatasetActivationRequest.
         */
        public boolean allowCertificate = false; //deactivated by default
    }

}
