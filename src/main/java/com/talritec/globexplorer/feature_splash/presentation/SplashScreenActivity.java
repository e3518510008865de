/*
 * Prepares local storage and session state at launch, then opens the map screen. A chain of
 * AsyncTasks and web API callbacks runs one step at a time. Once onResume sees both permissions
 * granted, it starts InstallData. That leads to the orphan dataset check, optional device and
 * dataset activation, loading of the XN3 data collection, and an optional account and product
 * registration pass. Then come GPX or database session loading and an optional toponyme database
 * install. Each step starts the next from its onPostExecute or callback, and shared fields such as
 * serial, serialsIterator, checkMode and finishIntent carry state between steps.
 */
package com.talritec.globexplorer.feature_splash.presentation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.Models.Database.GlobeXplorer.SessionValues;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Utils.StorageUtils;
import com.talritec.globexplorer.Validation;
import com.talritec.globexplorer.XN3.XN3DataCollection;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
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
 * The permission flags, permission requests, toast helpers and webApi* request methods used below
 * come from the superclass chain. Each onWebApi* override here is the answer to one of those
 * requests, and it decides which step runs next.
 */
public class SplashScreenActivity extends GlobeXplorerActivity

{

    private static final String TAG = "SplashScreenActivity";
    // Check mode used when the device registration answers
    private static final int CHECK_MODE_XNC = 0;
    /**
     * CHECK_MODE_PRODUCTS is set by initSearchProductsProcess and CHECK_MODE_XNC by
     * CheckMissingXNC.onPreExecute. onWebApiRegisterDevice branches on whichever of the two was
     * set last.
     */
    private static final int CHECK_MODE_PRODUCTS = 1;
    /**
     * Intent extra read in onCreate. When true, PopulateXN3DataCollection goes on to the account
     * and product check even if no orphan datasets were activated in this run.
     */
    public static final String EXTRA_FORCE_CHECK_PRODUCTS = "force_check_products";
    private TextView progressTextView, versionNumber;
    /**
     * Built by LoadPointsRoutesAndTracksIntoDatabase or LoadFromDatabase. It is reused later by
     * the toponyme prompt, UnzipToponymeDatabaseFile and LoadToponymeDatabase, which all end with
     * it, so one of the first two tasks must have run before any of these.
     */
    private Intent finishIntent;

    /**
     * requestIndex counts the IDDList entries already sent in activation batches, and
     * responseIndex counts those whose answers were applied. scanDatasets resets both to zero, and
     * the bulk activation handler moves responseIndex up to requestIndex after each answer.
     */
    private int requestIndex = 0, responseIndex = 0;

    /**
     * Set in onCreate and read only for the elapsed-time log in LoadFromDatabase.
     */
    private long loadStartTime = 0;


    /**
     * Static, so the value is shared by every instance of this activity, including one rebuilt by
     * recreate(). Because it is never reset on creation, the value left by the last setter stays
     * in force.
     */
    private static int checkMode;

    // used iterating products
    private Iterator IDUs;
    /**
     * fileName and filePath hold the IDU file currently examined during the product folder walk.
     */
    private String fileName;
    private String filePath;
    /**
     * Holds the serial that the pending web request concerns. Each onWebApi* callback reads it to
     * know which product the answer is about, so it must be set before each request is sent.
     */
    private String serial;
    /**
     * Serials parsed from valid IDU file names, in walk order. It stays null until the first valid
     * file is found.
     */
    private List<String> serialsList;
    /**
     * Reused for three passes one after another: all found serials, then the unregistered ones,
     * then the serials the user chose to register. Each callback advances it to send the next
     * request.
     */
    private Iterator<String> serialsIterator;
    /**
     * Number of serials for which onWebApiRegisterSerial received code 200 in the current
     * registration pass. initSearchProductsProcess resets it to zero.
     */
    private int productsRegistered = 0;

    private boolean forceCheckProducts = false;

    /**
     * One entry per orphan dataset file. label is the file name without its .xn3 text, path is the
     * absolute path, cert is the same path with .xn3 replaced by .xnc, and allowCertificate holds
     * the server's verdict from the bulk activation answer.
     */
    private class IDD
    {
        public String label;
        public String path;
        public String cert;
        public boolean allowCertificate = false;
    }

    /**
     * Rebuilt by scanDatasets. queryDatasets sends its labels in batches, and the bulk activation
     * answer is applied to it in the same order.
     */
    private List<IDD> IDDList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise both text view lookups return
        // null.
        setContentView(R.layout.splashscreen);

        requestLocationUpdates = false;
        versionNumber = (TextView) findViewById(R.id.splashScreenActivityVersionNumber);
        progressTextView = (TextView) findViewById(R.id.splashScreenActivityProgressText);
        versionNumber.setText("2.13.0.0");
        // Start of the timing that LoadFromDatabase logs once session values are loaded.
        loadStartTime = System.currentTimeMillis();

        if(getIntent() != null)
        {
            // getBooleanExtra returns the default false when the extra is absent, so a normal
            // launch skips the forced product check.
            forceCheckProducts = getIntent().getBooleanExtra(EXTRA_FORCE_CHECK_PRODUCTS, false);
            DLog.e(TAG, "forceCheckProducts from savedInstanceState : " + forceCheckProducts);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The checks run on every resume, so returning from a permission request lands here again.
        // Storage write permission is checked first, then fine location.
        permissionWriteExternal = GlobeXplorerApplication.isPermissionWriteExternalStorageGranted(getApplicationContext());

        // Returning early here means the loading chain only starts once both permissions are
        // granted.
        if(!permissionWriteExternal) {
            grantExternalStorageWritePermission();
            return;
        }

        permissionFineLocation = GlobeXplorerApplication.isPermissionFineLocationGranted(getApplicationContext());
        if(!permissionFineLocation) {
            requestFineLocationPermission();
            return;
        }

        // tasksStarted keeps later resumes of this instance from starting the chain a second time.
        // An instance built by recreate() starts with it false and runs every step again.
        if(!tasksStarted)
        {
            tasksStarted = true;
            new InstallData().execute();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean tasksStarted = false;

    /** set up the needed directory structure
     *  and copy the bundled GT0WORLD map, font and shader assets
     */
    private class InstallData extends AsyncTask<Void, Void, Void> {



        /**
         * Runs on the UI thread before doInBackground, so it may touch progressTextView.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressTextView.setText(R.string.applicationLoading);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // set up the directory tree
            File mapDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/maps/");
            File defMapDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/maps/GT0WORLD/");
            File gpxDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/gpx/");
            File logDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/logs/");
            File debugDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/debug/");
            File fontDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/fonts/");
            File shaderDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/shaders/");
            File certsDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/certs/");
            // Unlike the directories above, these four paths come from Constants instead of the
            // external storage root joined with the app directory name.
            File databasesDir = new File(Constants.DATABASES_PATH);
            File systemAppsDir = new File(Constants.APPS_PATH);
            File productsDir = new File(Constants.PRODUCTS_PATH);
            File otherFormatsDir = new File(Constants.OTHER_FORMATS_PATH);

            // mkdirs creates missing parent folders and returns false for a directory that already
            // exists; that result is ignored. defMapDir is created here before the map assets are
            // copied into it below.
            defMapDir.mkdirs();
            mapDir.mkdirs();
            gpxDir.mkdirs();
            logDir.mkdirs();
            debugDir.mkdirs();
            fontDir.mkdirs();
            shaderDir.mkdirs();
            certsDir.mkdirs();
            databasesDir.mkdirs();
            systemAppsDir.mkdirs();
            productsDir.mkdirs();
            otherFormatsDir.mkdirs();


            // copy/install GT0WORLD
            AssetManager am = getResources().getAssets();

            String[] mapFiles = null;

            try {
                // AssetManager.list returns the names of the entries directly under that asset
                // folder, not their full paths, so each name is prefixed with the folder again
                // when opened.
                mapFiles = am.list("GT0WORLD");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each asset overwrites any file of the same name, because FileOutputStream truncates
            // an existing file. An entry that fails to open or copy is logged, and the loop moves
            // on to the next one.
            for (int i = 0; i < mapFiles.length; i++) {
                // try-with-resources closes both streams even when copying throws. The target
                // folder, mapDir plus GT0WORLD, is the same folder as defMapDir.
                try (InputStream is = am.open("GT0WORLD/" + mapFiles[i]);
                     FileOutputStream fos = new FileOutputStream(mapDir + "/GT0WORLD/" + mapFiles[i]))
                {
                    fos.getFD().sync();
                    copyFile(is,fos);
                    // we're finished -- clean up
                    is.close();
                    fos.flush();
                    fos.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // copy/install fonts
            String[] fontFiles = null;
            try {
                fontFiles = am.list("fonts");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same pattern as the map copy: every listed font asset is written to fontDir under
            // its own name.
            for(int i = 0; i < fontFiles.length; i++) {
                try (InputStream is = am.open("fonts/" + fontFiles[i]);
                     OutputStream os = new FileOutputStream(fontDir + "/" + fontFiles[i]))
                {

                    copyFile(is,os);

                    // we're finished -- clean up
                    is.close();
                    os.flush();
                    os.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //copy and install shaders
            String[] shaderFiles = null;
            try {
                shaderFiles = am.list("shaders");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same pattern again for shader assets, written to shaderDir.
            for(int i=0;i<shaderFiles.length;i++) {
                try (InputStream is = am.open("shaders/" + shaderFiles[i]);
                     OutputStream os = new FileOutputStream(shaderDir + "/" + shaderFiles[i]))
                {

                    copyFile(is,os);

                    // we're finished -- clean up
                    is.close();
                    os.flush();
                    os.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return (null);
        }

        /**
         * Back on the UI thread, the next step of the chain is the orphan dataset check.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            new CheckMissingXNC(SplashScreenActivity.this).execute();
        }
    }

    /**
     * Copies in blocks of up to 1024 bytes until read returns -1 at end of stream. It neither
     * flushes nor closes either stream, leaving that to the caller. For a 2500-byte asset the loop
     * writes 1024, 1024 and 452 bytes.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Checking user account for authenticated requests

    private void checkUserAccount()
    {
        // Entry point of the account and product pass, reached from PopulateXN3DataCollection and
        // again from itself after a new log-in. Every path out of it either sends the quiet
        // authentication or starts LoadGPX.
        DLog.d(TAG, "Check user account start...");
        // Start time for the product search duration that onWebApiGetProductNameFromSerial logs
        // after the last name arrives.
        timeStartProductSearch = System.currentTimeMillis();

        // Only accounts registered under this account type string are considered.
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("fr.globexplorer.auth.v1");

        // account is already registered in the AccountManager
        if (accounts.length > 0)
        {
            // the first registered account is used
            Account account = accounts[0];

                // notifyAuthFailure is false, so a failed token request is not posted as a
                // notification. With a null handler the callback runs on the main thread, which
                // lets it update progressTextView and show toasts directly.
                AccountManager.get(this).getAuthToken(account, "Full access", null, false, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        Bundle result = null;

                        try
                        {
                            result = future.getResult();
                            // The value under the authtoken key is passed to commitUsername before
                            // getUsername and getPassword are read for the quiet authentication
                            // request.
                            String accountName = result.getString("authtoken");
                            commitUsername(accountName);


                            // Without a network the product search is dropped, and loading
                            // continues with the GPX step.
                            if (isNetworkAvailable())
                            {
                                progressTextView.setText(getString(R.string.checking_account));
                                String username = getUsername();
                                String password = getPassword();
                                DLog.d(TAG, "Account check : Auth token request success");
                                // quiet request => result handled in onWebApiAuthenticateUser()
                                webApiAuthenticateUserQuiet(username, password);
                            }
                            else
                            {
                                toastError(getString(R.string.no_network_available) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                                DLog.d(TAG, "Check user account ended => network not available");
                                new LoadGPX().execute();
                            }

                        }
                        catch (AuthenticatorException | OperationCanceledException | IOException e)
                        {
                            // Any failure of the token request, including cancellation, ends the
                            // product search and moves on to LoadGPX.
                            e.printStackTrace();
                            DLog.d(TAG, "Check user account ended => Account manager error thrown => " + e.getMessage());
                            toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                            new LoadGPX().execute();
                        }
                    }
                }, null);

        }
        else
        {
            // AlertDialog to propose account log in or creation
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle(getString(R.string.globexplorer_account));
            builder.setMessage(getString(R.string.no_account_detected_msg));

            // Log-in goes through getAuthTokenByFeatures with this activity. This lets the account
            // manager show its own screen to add an account of the same type before returning a
            // token.
            builder.setPositiveButton(getString(R.string.log_in), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Start the Activity that handles authTokenRequest
                    AccountManager.get(SplashScreenActivity.this)
                            .getAuthTokenByFeatures("fr.globexplorer.auth.v1", "Full access", null, SplashScreenActivity.this, null, null,
                            new AccountManagerCallback<Bundle>() {
                                @Override
                                public void run(AccountManagerFuture<Bundle> future) {
                                    Bundle result = null;

                                    try
                                    {
                                        result = future.getResult();
                                        String accountName = result.getString("authtoken");
                                        commitUsername(accountName);
                                        // Run this method again to continue checks after account creation
                                        checkUserAccount();
                                    }
                                    catch (OperationCanceledException e)
                                    {
                                        // A cancelled log-in screen gets its own message but, like
                                        // the other errors, continues with LoadGPX.
                                        e.printStackTrace();
                                        toastError(getString(R.string.log_in_cancelled) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                                        new LoadGPX().execute();
                                    }
                                    catch (AuthenticatorException | IOException e)
                                    {
                                        e.printStackTrace();
                                        toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                                        new LoadGPX().execute();
                                    }
                                }
                            }
                                    , null);
                }
            });

            // Declining skips the whole account and product check.
            builder.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new LoadGPX().execute();
                }
            });

            // The dialog is shown only while the activity is not finishing, since its window would
            // be going away.
            if(!SplashScreenActivity.this.isFinishing())
            {
                builder.show();
            }

        }

    }

    // Get the list of IDU files, then request back end to check if there are unregistered products

    private List<String> unregisteredSerialsList;
    private List<String> unregisteredProductNames;
    private long timeStartProductSearch;

    /**
     * Finds the products folder, collects serials from the IDU file names in it, and sends the
     * first isSerialRegistered request. The remaining serials are sent one per callback from
     * onWebApiIsSerialRegistered. Each exit that cannot continue shows a toast and starts LoadGPX
     * instead.
     */
    private void initSearchProductsProcess(){

        DLog.d(TAG, "Starting products search...");

        // Tells onWebApiRegisterDevice that a later device registration belongs to the product
        // pass, not to dataset activation.
        checkMode = CHECK_MODE_PRODUCTS;

        // Each search starts from empty lists and a zero count.
        serialsList = null;
        unregisteredSerialsList = null;
        unregisteredProductNames = null;
        productsRegistered = 0;

        progressTextView.setText(getString(R.string.new_product_search));

        // The storage list only decides whether a search happens at all; when it is empty, the
        // final else branch cancels the search.
        List<StorageUtils.StorageInfo> infos = StorageUtils.getAllStorageList();
        File productDir = null;
        boolean found = false;

        if(infos.size() > 0)
        {
            int i = 0;

            // FileUtils.iterateFiles matches extensions given without the leading dot, so this
            // selects files whose names end in .idu.
            String[] filterValues = new String[1];
            filterValues[0] = "idu";
            String productsPathExt = FileManager.tryGetPathExternalSD(this);
            // A path saved under products_path takes precedence over the SD card guess. It is read
            // here but not written by this method.
            String path = GlobeXplorerApplication.getPreferences().getString("products_path", null);

            // if there is an external SD card and no products path was stored yet
            if((path == null) && (productsPathExt != null))
            {
                // First try on the external SD card, with mixed-case GpsGlobe. The fallback below
                // uses lowercase gpsglobe.
                String productsPathExternal = productsPathExt
                        .concat(File.separator)
                        .concat("GpsGlobe")
                        .concat(File.separator)
                        .concat("products"); // case sensitive

                Logger.info("productsPathExternal = " + productsPathExternal);

                productDir = new File(productsPathExternal);

                if(productDir.exists() && productDir.isDirectory())
                {
                    found = true;
                    path = productDir.getAbsolutePath();
                }

                // The flag is recorded whether or not the folder was found.
                GlobeXplorerApplication.getPreferences().edit().putBoolean("did_search_products_path",true).apply();
            }
            else
            {
                // A stored path counts as found only if it still exists as a directory. Otherwise
                // the fallbacks below replace it.
                if (path != null)
                {
                    productDir = new File(path);
                    found = (productDir.exists() && productDir.isDirectory());
                    DLog.e(TAG,
                            "Product path found from preferences at : " + productDir.getAbsolutePath() +
                                    " => " +
                                    found);
                }
            }

            // Fallback paths apply when nothing was found. With no SD card, the code uses the
            // products folder under the app directory on primary external storage, if that storage
            // is readable. With an SD card, it uses the lowercase gpsglobe folder on it. Example:
            // no stored path, SD present and GpsGlobe/products missing, so path becomes the SD
            // path plus gpsglobe/products.
            if (!found)
            {
                if (productsPathExt == null)
                {
                    if (GlobeXplorerApplication.isExternalStorageReadable())
                    {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.getAppDirName() + File.separator + "products";
                    }
                }
                else
                {
                    path = productsPathExt
                            .concat(File.separator)
                            .concat("gpsglobe")
                            .concat(File.separator)
                            .concat("products");
                }

            }

            // The fallback is used as is even if it does not exist; the loop checks it with
            // isDirectory. productDir stays null only when there is no stored path, no SD card and
            // primary external storage is not readable.
            if (!found && path != null)
            {
                productDir = new File(path);
            }

            int validIduFilesCount = 0;

            if(productDir != null)
            {
                for (i = 0; i < infos.size(); i++)
                {
                    if (productDir.isDirectory())
                    {
                        // Walks productDir and all its subfolders recursively. IDUs is a raw
                        // Iterator, hence the cast to File.
                        IDUs = FileUtils.iterateFiles(productDir, filterValues, true);
                        while (IDUs.hasNext())
                        {
                            File actualFile = (File) IDUs.next();
                            fileName = actualFile.getName();
                            filePath = actualFile.getAbsolutePath();

                            if(Validation.isValidIDUFilename(fileName))
                            {
                                // The serial is the text after the first underscore with .idu
                                // removed: a_42.idu gives 42.idu, then 42. Any text after a second
                                // underscore is dropped, because only index 1 of the split is
                                // kept.
                                serial = fileName.split("_")[1];
                                serial = serial.replace(".idu", "");

                                if(serialsList == null)
                                {
                                    serialsList = new ArrayList<String>();
                                }
                                serialsList.add(serial);
                                // validIduFilesCount ends equal to serialsList.size(), so the
                                // count check below also ensures serialsList is non-null before it
                                // is used.
                                validIduFilesCount++;
                            }
                            else
                            {
                                Logger.error("IDU file has wrong syntax");
                            }

                        }
                    }
                    else
                    {
                        Logger.debug("... this is NO directory !");
                    }
                    // The products folder does not depend on the volume, so it is walked once.
                    break;
                }
            }
            else
            {
                // Reached only when productDir is null, as described above.
                DLog.d(TAG, "Products directory not found... aborting product search");

                toastError(getString(R.string.product_dir_not_found) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                new LoadGPX().execute();
                return;

            }

            // Zero valid files means no serial to check, so the search is cancelled with a toast.
            if(validIduFilesCount > 0)
            {
                DLog.d(TAG, serialsList.size() + " products found, now checking their state (registered/unregistered) ...");
                serialsIterator = serialsList.iterator();
                // The shared serial is set before sending, because the callback reads it. Only the
                // first serial is sent here, so at most one check is in flight at any time.
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            }
            else
            {
                // No valid IDU file was found, product registration is cancelled
                toastError(getString(R.string.no_valid_idu_file_detected) + ", " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
                new LoadGPX().execute();
            }
        }
        else
        {
            DLog.d(TAG, "Unable to list files, aborting product search...");
            toastError(getString(R.string.error_occurred) + ", " + getString(R.string.product_search_cancelled),  Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }
    }

    // AsyncTasks

    private class LoadGPX extends AsyncTask<Void, Void, Void>
    {
        /**
         * ensemble is set only when the autosave file existed; the bundle then takes it. The other
         * fields are filled in onPreExecute and read in the later steps.
         */
        private String ensemble;
        private String gpxPath;
        private File gpx;
        private GPXContainer importContainer = null;
        /**
         * Becomes false once an earlier run stored database_initialized_from_gpx, which switches
         * onPostExecute to LoadFromDatabase.
         */
        private boolean shouldLoadGpx = true;

        protected void onPreExecute()
        {
            super.onPreExecute();

            // LoadPointsRoutesAndTracksIntoDatabase sets this preference. The autosave GPX is
            // therefore imported only until the database has been filled once.
            if(GlobeXplorerApplication.getPreferences().getBoolean("database_initialized_from_gpx", false))
            {
                shouldLoadGpx = false;
            }

            if(shouldLoadGpx)
            {
                progressTextView.setText(getString(R.string.initializing));
                gpxPath = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/gpx/autosave.gpx";
                gpx = new File(gpxPath);

                // importContainer is created only when the autosave file exists. A non-null
                // container later means the file was present, even if parsing failed.
                if(gpx.exists())
                {
                    importContainer = new GPXContainer();
                }
            }
        }

        protected Void doInBackground(Void... unused)
        {

            if(shouldLoadGpx)
            {
                // Parsing runs off the UI thread; its result code is only logged and does not
                // change the flow.
                if (gpx.exists()) {
                    int res = importContainer.populateFromFilePath(gpxPath);
                    // The log maps -2 to SAXException, -1 to IOException and 0 to success, and
                    // treats any other value as a parse error with a line number. For example, res
                    // 0 logs "0success".
                    Logger.info("importContainer populate res = " + res + (res == -2 ? "SAXException" : (res == -1 ? "IOException" : (res == 0 ? "success" : "SAXParseException + line number"))));
                }
            }

            return (null);
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);


            if(shouldLoadGpx)
            {
                if (importContainer != null)
                {

                    // Odometer totals and the next waypoint index are applied even when the
                    // application is already initialized. Only the lists below are guarded.
                    GlobeXplorerApplication.getOdometer1().setValue(importContainer.getOdometer1Total(), true);
                    GlobeXplorerApplication.getOdometer2().setValue(importContainer.getOdometer2Total(), true);

                    GlobeXplorerApplication.setCurrentWaypointIndex(importContainer.getNextWptIndex());

                    // Routes, waypoints and tracks are added only in a run where isInitialized()
                    // is still false. finishActivityWithIntent sets it to true.
                    if (!GlobeXplorerApplication.isInitialized())
                    {
                        if (importContainer.containsRoutes() > 0) {
                            for (int i = 0; i < importContainer.containsRoutes(); i++) {
                                // Each imported route has its toponym type set to 1 and its
                                // display turned off before it joins the application route list.
                                importContainer.getRouteList().at(i).setAllToponymType(1);
                                importContainer.getRouteList().at(i).setDisplay(false);
                                GlobeXplorerApplication.getRouteList().addRoute(importContainer.getRouteList().at(i));
                            }
                        }
                        if (importContainer.containsWayPoints() > 0) {
                            importContainer.appendWayPointsToList(GlobeXplorerApplication.getWayPointList());
                        }
                        if (importContainer.containsTracks() > 0) {
                            for (int i = 0; i < importContainer.containsTracks(); i++) {
                                GlobeXplorerApplication.getTrackList().addTrack(importContainer.getTracks().at(i));
                            }
                        }
                    }
                    else
                    {
                        Logger.warn("APPLICATION IS ALREADY INSTANTIATED ! NOT ADDING GPX CONTENT !");
                    }

                    XN3DataCollection xn3DataCollection = GlobeXplorerApplication.getXN3DataCollection();


                    // An ensemble stored in the GPX is kept only if the XN3 data collection exists
                    // and knows it. Otherwise the GT0WORLD ensemble is used.
                    if (xn3DataCollection != null && xn3DataCollection.ensembleExists(importContainer.getEnsemble())) {
                        ensemble = importContainer.getEnsemble();
                    } else {
                        ensemble = "GT0WORLD";
                    }
                }

                // The bundle carries the session values to the next task. Both branches below
                // write the same keys, so LoadSessionExtensionsIntoDatabase finds each one.
                Bundle bundle = new Bundle();

                if (importContainer != null)
                {

                    bundle.putString("ensemble", ensemble);

                    // A container without a location starts at latitude, longitude and altitude 0,
                    // but keeps its resolution, pitch, heading and odometers.
                    if (importContainer.getLocation() != null)
                    {
                        bundle.putDouble("latitude", importContainer.getLocation().getLatitude());
                        bundle.putDouble("longitude", importContainer.getLocation().getLongitude());
                        bundle.putFloat("altitude", importContainer.getLocation().getAltitude());
                    }
                    else
                    {
                        bundle.putDouble("latitude", 0.f);
                        bundle.putDouble("longitude", 0.f);
                        bundle.putFloat("altitude", 0.f);
                    }

                    bundle.putDouble("resolution", importContainer.getRes2D());
                    bundle.putDouble("pitch", importContainer.getPitch());
                    bundle.putDouble("heading", importContainer.getHeading());
                    // view_mode is 3 in both branches, with or without an autosave file.
                    bundle.putDouble("view_mode", 3.0f);

                    bundle.putDouble("odometer_1_total", importContainer.getOdometer1Total());
                    bundle.putBoolean("odometer_1_running", importContainer.isOdometer1IsRunning());
                    bundle.putBoolean("odometer_1_reversed", importContainer.isOdometer1IsReversed());
                    bundle.putDouble("odometer_2_total", importContainer.getOdometer2Total());
                    bundle.putBoolean("odometer_2_running", importContainer.isOdometer2IsRunning());
                    bundle.putBoolean("odometer_2_reversed", importContainer.isOdometer2IsReversed());
                }
                else
                {
                    // No autosave file: the GT0WORLD ensemble, zero for every number, and both
                    // odometers stopped and not reversed.
                    bundle.putString("ensemble", "GT0WORLD");
                    bundle.putDouble("latitude", 0.f);
                    bundle.putDouble("longitude", 0.f);
                    bundle.putFloat("altitude", 0.f);
                    bundle.putDouble("resolution", 0.f);
                    bundle.putDouble("pitch", 0.f);
                    bundle.putDouble("heading", 0.f);
                    bundle.putDouble("view_mode", 3.f);

                    bundle.putDouble("odometer_1_total", 0.f);
                    bundle.putBoolean("odometer_1_running", false);
                    bundle.putBoolean("odometer_1_reversed", false);
                    bundle.putDouble("odometer_2_total", 0.f);
                    bundle.putBoolean("odometer_2_running", false);
                    bundle.putBoolean("odometer_2_reversed", false);
                }



                // The two database tasks run in sequence: session extensions first, then tracks,
                // routes and waypoints.
                new LoadSessionExtensionsIntoDatabase().execute(bundle);
            }
            else
            {
                // The database is already filled, so the session and lists are loaded from it
                // instead of from the GPX.
                new LoadFromDatabase().execute();
            }

        }
    }

    /**
     * Writes the bundle's session values into the session extensions table in the background, then
     * chains to the lists task.
     */
    private class LoadSessionExtensionsIntoDatabase extends AsyncTask<Bundle, Void, Void>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressTextView.setText(getString(R.string.loading_data));
            Logger.info("Initializing session values in database");
        }

        protected Void doInBackground(Bundle... unused)
        {
            // Only the first bundle passed to execute is read.
            Bundle bundle = unused[0];

            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            ContentValues values = new ContentValues();
            // Most values are stored in their String form; for example, latitude 45.5 becomes
            // "45.5". resolution and view_mode are stored as doubles, and each boolean as 1 or 0.
            values.put("latitude", String.valueOf(bundle.getDouble("latitude")));
            values.put("longitude", String.valueOf(bundle.getDouble("longitude")));
            values.put("altitude", String.valueOf(bundle.getFloat("altitude")));
            values.put("ensemble", bundle.getString("ensemble"));
            values.put("pitch", String.valueOf(bundle.getDouble("pitch")));
            values.put("heading", String.valueOf(bundle.getDouble("heading")));
            values.put("resolution", bundle.getDouble("resolution"));
            values.put("view_mode", bundle.getDouble("view_mode"));

            values.put("odometer_1_value", String.valueOf(bundle.getDouble("odometer_1_total")));
            values.put("odometer_1_running", bundle.getBoolean("odometer_1_running") ? 1 : 0);
            values.put("odometer_1_reversed", bundle.getBoolean("odometer_1_reversed") ? 1 : 0);
            values.put("odometer_2_value", String.valueOf(bundle.getDouble("odometer_2_total")));
            values.put("odometer_2_running", bundle.getBoolean("odometer_2_running") ? 1 : 0);
            values.put("odometer_2_reversed", bundle.getBoolean("odometer_2_reversed") ? 1 : 0);

            // The waypoint index comes from the application, which LoadGPX set from the GPX when
            // the file was present.
            values.put("waypoint_curr_index", GlobeXplorerApplication.getCurrentWayPointIndex());

            db.initializeSessionExtensionsTable(values);

            return (null);

        }
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // Runs on the UI thread after the write, so the next task starts only once the session
            // row is in place.
            new LoadPointsRoutesAndTracksIntoDatabase().execute();
        }
    }

    private class LoadPointsRoutesAndTracksIntoDatabase extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled in doInBackground by reading the session back from the database, and used in
         * onPostExecute for the map intent.
         */
        private SessionValues sessionValues;

        protected void onPreExecute()
        {
            super.onPreExecute();
            progressTextView.setText(getString(R.string.initializing_data));
            Logger.info("Initializing waypoints, routes and tracks in database");

            // Give a default name to tracks and routes without a name

            TrackList trackList = GlobeXplorerApplication.getTrackList();
            // The renaming below runs in onPreExecute on the UI thread, so names are final before
            // doInBackground writes the lists. Null and empty names both get a name from
            // HelperUtils.createTrackName, which receives the whole list.
            for (int i = 0; i < trackList.size(); i++)
            {
                if (trackList.at(i).getName() == null) {
                    trackList.at(i).setName(HelperUtils.createTrackName(trackList));
                }
                else if(trackList.at(i).getName().isEmpty())
                {
                    trackList.at(i).setName(HelperUtils.createTrackName(trackList));
                }
            }

            // Rename tracks sharing a name (ignoring case) with an earlier track

            for (int i = 0; i < trackList.size(); i++) {
                // Each track's name is compared with the name of every later track, and matches
                // get (1), (2) and so on. Example: Trip, trip, TRIP become Trip, trip(1), TRIP(2).
                // A renamed track is then compared under its new name when the outer loop reaches
                // it.
                String name = trackList.at(i).getName();
                int duplicateCount = 0;

                for (int j = i + 1; j < trackList.size(); j++) {
                    Track t = trackList.at(j);
                    String currentTrackName = t.getName();

                    if (name.equalsIgnoreCase(currentTrackName)) {
                        // if you find an equalName increase the duplicateCount
                        duplicateCount++;
                        // and append the relative duplicateCount to the equalName
                        t.setName(currentTrackName
                                .concat("(" + duplicateCount + ")"));
                    }
                }
            }

            RouteList routeList = GlobeXplorerApplication.getRouteList();
            // Routes get the same default naming as tracks, through HelperUtils.createRouteName.
            for (int i = 0; i < routeList.size(); i++)
            {
                if(routeList.at(i).getName() == null)
                {
                    routeList.at(i).setName(HelperUtils.createRouteName(routeList));
                }
                else if(routeList.at(i).getName().isEmpty())
                {
                    routeList.at(i).setName(HelperUtils.createRouteName(routeList));
                }
            }

            // Rename routes sharing a name (ignoring case) with an earlier route

            for (int i = 0; i < routeList.size(); i++) {
                // Routes follow the same duplicate suffix rule as tracks: Home, HOME becomes Home,
                // HOME(1).
                String name = routeList.at(i).getName();
                int duplicateCount = 0;

                for (int j = i + 1; j < routeList.size(); j++) {
                    Route r = routeList.at(j);
                    String currentRouteName = r.getName();

                    if (name.equalsIgnoreCase(currentRouteName)) {
                        // if you find an equalName increase the duplicateCount
                        duplicateCount++;
                        // and append the relative duplicateCount to the equalName
                        r.setName(currentRouteName
                                .concat("(" + duplicateCount + ")"));
                    }
                }
            }

        }

        /**
         * Every track, route and waypoint now in the application lists is written to the database.
         * The stored session values are then read back for the intent.
         */
        protected Void doInBackground(Void... unused)
        {
            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            for (int i = 0; i < GlobeXplorerApplication.getTrackList().size(); i++)
            {
                db.addTrack(GlobeXplorerApplication.getTrackList().at(i));
            }
            for (int i = 0; i < GlobeXplorerApplication.getRouteList().size(); i++)
            {
                db.addRoute(GlobeXplorerApplication.getRouteList().at(i));
            }
            for (int i = 0; i < GlobeXplorerApplication.getWayPointList().size(); i++)
            {
                db.addWayPoint(GlobeXplorerApplication.getWayPointList().at(i));
            }

            sessionValues = db.getSessionValues();
            Logger.log("Session values : " + sessionValues.toString());

            return (null);

        }
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // From now on LoadGPX skips the autosave file and goes to LoadFromDatabase.
            GlobeXplorerApplication.getPreferences().edit().putBoolean("database_initialized_from_gpx", true).apply();

            // Kept in the field because the toponyme prompt and its tasks finish with this same
            // intent later.
            finishIntent = new Intent(SplashScreenActivity.this, MapViewActivity.class);
            finishIntent.putExtra("ensemble", this.sessionValues.getEnsemble());
            finishIntent.putExtra("latitude", this.sessionValues.getLatitude());
            finishIntent.putExtra("longitude", this.sessionValues.getLongitude());
            finishIntent.putExtra("altitude", this.sessionValues.getAltitude());
            finishIntent.putExtra("resolution", this.sessionValues.getResolution());

            // Either prompt for the toponyme database install or go straight to the map. Every
            // button of the prompt ends in finishActivityWithIntent as well.
            if(ignDatabaseInitNeeded())
            {
               promptUserShouldInitTopoDatabase();
            }
            else
            {
                finishActivityWithIntent(finishIntent);
            }
        }
    }

    /**
     * Restores the session from the database on runs after the first GPX import, then builds the
     * map intent.
     */
    private class LoadFromDatabase extends AsyncTask<Void, Void, Void>
    {
        private SessionValues sessionValues;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTextView.setText(getString(R.string.loading_data));
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();

            // Session values drive the odometers, the waypoint index and, in onPostExecute, the
            // map intent.
            sessionValues = db.getSessionValues();

            Odometer odoA = GlobeXplorerApplication.getOdometer1();
            Odometer odoB = GlobeXplorerApplication.getOdometer2();

            // set odometer values
            odoA.setValue(sessionValues.getOdometer_1_value(), false);
            // Values are set first. Recording is then resumed only for odometers whose pause is
            // not disabled, using the stored running flags.
            odoB.setValue(sessionValues.getOdometer_2_value(), false);

            // launch the running instances of the odometers
            if(!odoA.isPauseDisabled())
            {
                odoA.setRecording(sessionValues.isOdometer_1_running());
            }

            if(!odoB.isPauseDisabled())
            {
                odoB.setRecording(sessionValues.isOdometer_2_running());
            }

            // set global application values from db
            GlobeXplorerApplication.setCurrentWaypointIndex(sessionValues.getWaypoint_curr_index());

            // Lists are replaced from the database only before finishActivityWithIntent has marked
            // the application initialized.
            if(!GlobeXplorerApplication.isInitialized())
            {
                GlobeXplorerApplication.setTrackList(db.getTracks());
                GlobeXplorerApplication.setRouteList(db.getRoutes());
                GlobeXplorerApplication.setWayPointList(db.getWayPointList());
            }
            else
            {
                Logger.warn("APPLICATION IS ALREADY INSTANTIATED ! NOT ADDING DATABASE CONTENT !");
            }

            return (null);

        }
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

            // Logs the milliseconds elapsed since onCreate.
            DLog.d(TAG, "Load time from Sqlite Database : " + (System.currentTimeMillis() - loadStartTime));

            String ensemble;

            // The stored ensemble is used only if the collection exists, the name is non-null and
            // the collection contains it; otherwise GT0WORLD is used. The checks short-circuit in
            // that order, so ensembleExists never receives a null name.
            if (GlobeXplorerApplication.getXN3DataCollection() != null && sessionValues.getEnsemble() != null && GlobeXplorerApplication.getXN3DataCollection().ensembleExists(sessionValues.getEnsemble())) {
                ensemble = sessionValues.getEnsemble();
            } else {
                ensemble = "GT0WORLD";
            }


            finishIntent = new Intent(SplashScreenActivity.this, MapViewActivity.class);
            finishIntent.putExtra("ensemble", ensemble);
            finishIntent.putExtra("latitude", sessionValues.getLatitude());
            finishIntent.putExtra("longitude", sessionValues.getLongitude());
            finishIntent.putExtra("altitude", sessionValues.getAltitude());
            finishIntent.putExtra("resolution", sessionValues.getResolution());

            if(ignDatabaseInitNeeded())
            {
                promptUserShouldInitTopoDatabase();
            }
            else
            {
                finishActivityWithIntent(finishIntent);
            }
        }
    }

    /**
     * Common end of every path: it starts the map screen, marks the application initialized, calls
     * makeToken, and finishes this activity. Because of the finish, Back from the map does not
     * return here.
     */
    private void finishActivityWithIntent(Intent intent) {
        Logger.info("Finishing SplashScreenActivity");
        startActivity(intent);
        GlobeXplorerApplication.setInitialized(true);
        GlobeXplorerApplication.makeToken();
        finish();
    }


    /**
     * Returns true only when no toponyme database is open and the plain .db or the .db.zip in
     * DATABASES_PATH exists as a regular file. A directory with one of those names makes
     * dataExists true but the isFile test false, so no prompt follows.
     */
    private boolean ignDatabaseInitNeeded(){
        boolean res = false;
        ToponymeDatabase toponymeDatabase = GlobeXplorerApplication.getToponymeDatabase();

        boolean dataExists = false;
        boolean dataExistsAsFolders = true;

        if (toponymeDatabase == null) {
            File sqliteDatabaseFileFirstEdition = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");
            File sqliteDatabaseFileSecondEdition = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");

            dataExists = sqliteDatabaseFileFirstEdition.exists() || sqliteDatabaseFileSecondEdition.exists();
            dataExistsAsFolders = sqliteDatabaseFileFirstEdition.isFile() || sqliteDatabaseFileSecondEdition.isFile();

            if(dataExists && dataExistsAsFolders)
            {
                res = true;
            }

        }

        return res;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both buttons lead to
     * finishActivityWithIntent, either directly or after the install tasks.
     */
    private void promptUserShouldInitTopoDatabase()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.database_file_detected));
        builder.setMessage(getString(R.string.load_database_message));
        builder.setPositiveButton(getString(R.string.load), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The plain .db is preferred; the zip is extracted first only when the .db is
                // absent.
                File sqliteDatabaseFileFirstEdition = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");
                if(sqliteDatabaseFileFirstEdition.exists())
                {
                    new LoadToponymeDatabase().execute();
                }
                else
                {
                    new UnzipToponymeDatabaseFile().execute();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivityWithIntent(finishIntent);
            }
        });

        builder.show();
    }

    /**
     * error marks any failure during extraction. notExists marks a missing zip or a
     * FileNotFoundException, and onPostExecute checks it before error.
     */
    private class UnzipToponymeDatabaseFile extends AsyncTask<Void, Void, Void>
    {
        private boolean error = false;
        private boolean notExists = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            String messageFormat = getString(R.string.unzipping_file) + "\n" + getString(R.string.pleaseWait) + "...";
            progressTextView.setText(messageFormat);
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            ZipInputStream zis = null;
            File zippedToponymeDatabaseFile = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");

            if(zippedToponymeDatabaseFile.exists())
            {
                try{
                    fis = new FileInputStream(zippedToponymeDatabaseFile);
                    bis = new BufferedInputStream(fis);
                    zis = new ZipInputStream(bis);
                    byte[] buffer = new byte[1024];
                    int len;

                    // only the first entry is extracted, as toponymes_gps_globe.db
                    if(zis.getNextEntry() != null)
                    {
                        // Whatever the entry is called, it is written as toponymes_gps_globe.db,
                        // replacing any existing file of that name.
                        fos = new FileOutputStream(new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db"));

                        // read on a ZipInputStream returns -1 at the end of the current entry, so
                        // only the first entry's bytes are copied.
                        while((len = zis.read(buffer)) != -1)
                        {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                catch (FileNotFoundException e)
                {
                    // FileNotFoundException can come from opening the zip or from creating the
                    // output file. Both cases set notExists and are reported as a missing zip.
                    error = true;
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                    notExists = true;
                }
                catch (ZipException e)
                {
                    error = true;
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
                catch (IOException e)
                {
                    error = true;
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
                finally
                {
                    // Each stream is closed in its own try, so one failing close does not stop the
                    // others from being closed.
                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if(zis != null)
                    {
                        try
                        {
                            zis.closeEntry();
                            zis.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                notExists = true;
            }

            return (null);
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

            // A missing file is reported before other errors. In both failure cases the map screen
            // opens without a toponyme database.
            if(notExists)
            {
                toastError("toponymes_gps_globe.db.zip non trouvé dans " + Constants.DATABASES_PATH);
                finishActivityWithIntent(finishIntent);
            }
            else
            {
                if(error){
                    toastError("Une erreur est survenue lors du dézippage de toponymes_gps_globe.db.zip");
                    finishActivityWithIntent(finishIntent);
                }
                else
                {
                    // Extraction succeeded, so the extracted .db is now copied into the app's
                    // database folder.
                    new LoadToponymeDatabase().execute();
                }
            }

        }
    }

    private class LoadToponymeDatabase extends AsyncTask<Void, Void, Void>
    {
        /**
         * bytesRead and totalBytes are written in doInBackground and read in onProgressUpdate on
         * the UI thread.
         */
        private boolean error;
        private int bytesRead = 0, totalBytes;
        /**
         * Resolved when the task object is constructed, on the UI thread.
         */
        private final String baseProgressText = getString(R.string.loading_data);

        @Override
        protected void onProgressUpdate(Void... values)
        {
            String textToDisplay = baseProgressText;
            if(bytesRead > 0 && totalBytes > 0)
            {
                // The percentage is bytesRead divided by one hundredth of totalBytes, truncated.
                // For 5120 of 10240 bytes that is 5120 / 102.4 = 50, shown as "50 %". Before the
                // first read only the base text is shown.
                textToDisplay = textToDisplay.concat("\n").concat(((int)(bytesRead/(0.01 * totalBytes))) + " %");
            }

            progressTextView.setText(textToDisplay);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            File sqliteDatabaseFileFirstEdition = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db");
            // The destination is the app's private databases folder inside its data directory,
            // created if missing.
            File databaseFolder = new File (getApplicationContext().getApplicationInfo().dataDir, "databases");

            if(!databaseFolder.exists())
            {
                databaseFolder.mkdirs();
            }

            if (databaseFolder.exists() && databaseFolder.isDirectory()) {

                File destinationFileTofirstEdition = new File(databaseFolder, "toponymes_gps_globe.db");

                // An earlier copy is deleted so the new file starts empty.
                if (destinationFileTofirstEdition.exists()) {
                    destinationFileTofirstEdition.delete();
                }

                FileInputStream inputStreamFirstEdition = null;
                OutputStream outputStreamFirstEdition = null;

                try {
                    // The first update shows only the base text, since bytesRead is still 0.
                    publishProgress();
                    destinationFileTofirstEdition.createNewFile();
                    inputStreamFirstEdition = new FileInputStream(sqliteDatabaseFileFirstEdition);
                    outputStreamFirstEdition = new FileOutputStream(destinationFileTofirstEdition);

                    // The available() count of the freshly opened input stream is taken as the 100
                    // % mark.
                    totalBytes = inputStreamFirstEdition.available();

                    byte[] buffer = new byte[1024];
                    int length;
                    int percent = 0;
                    while ((length = inputStreamFirstEdition.read(buffer)) > 0) {
                        percent++;
                        bytesRead += length;
                        // Progress is posted on the first chunk and then on every 20th. With the
                        // 1024-byte buffer, that is at most every 20 KiB copied.
                        if(percent % 20 == 0 || percent == 1)
                        {
                            publishProgress();
                        }
                        outputStreamFirstEdition.write(buffer, 0, length);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                } finally {
                    if (inputStreamFirstEdition != null) {
                        try {
                            inputStreamFirstEdition.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStreamFirstEdition != null) {
                        try {
                            outputStreamFirstEdition.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return (null);
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The outcome is stored under toponyme_db_install_success. A ToponymeDatabase is
            // created and handed to the application only on success.
            if(error)
            {
                toastError(getString(R.string.error_loading_data), Toast.LENGTH_LONG);
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_install_success", false).apply();
            }
            else
            {
                toastSuccess(getString(R.string.database_load_success), Toast.LENGTH_LONG);
                GlobeXplorerApplication.getPreferences().edit().putBoolean("toponyme_db_install_success", true).apply();
                GlobeXplorerApplication.setToponymeDatabase(new ToponymeDatabase(getApplicationContext()));
            }

            // Success or not, the map screen opens next.
            finishActivityWithIntent(finishIntent);
        }
    }

    private class CheckMissingXNC extends AsyncTask<Void, Void, Void>
    {
        /**
         * Context passed only to checkForMissingXNC in the background.
         */
        private Context context;

        public CheckMissingXNC(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Marks that a device registration started from this check leads to dataset
            // activation, not serial registration.
            checkMode = CHECK_MODE_XNC;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            GlobeXplorerApplication.checkForMissingXNC(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // Orphans found by the check lead to an activation dialog. With none, loading goes
            // straight to PopulateXN3DataCollection.
            if(GlobeXplorerApplication.getOrphansList().size() > 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                builder.setTitle(R.string.confirmation);
                builder.setMessage(R.string.orphansDatasetsFoundProceedWithActivation);
                // The dialog cannot be cancelled, so one of the two buttons always continues the
                // chain.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Start the Activity that handles authTokenRequest
                        AccountManager.get(SplashScreenActivity.this)
                                .getAuthTokenByFeatures("fr.globexplorer.auth.v1", "Full access", null, SplashScreenActivity.this, null, null,
                                        new AccountManagerCallback<Bundle>() {
                                            @Override
                                            public void run(AccountManagerFuture<Bundle> future) {
                                                Bundle result = null;

                                                try {
                                                    result = future.getResult();
                                                    String accountName = result.getString("authtoken");
                                                    // The "authtoken" value from the result is stored
                                                    // through commitUsername. The non-quiet device
                                                    // registration then answers in
                                                    // onWebApiRegisterDevice. An exception here is
                                                    // logged and the collection is loaded as it is.
                                                    commitUsername(accountName);

                                                    // Register this device before requesting the datasets activation
                                                    webApiRegisterDevice(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                    Logger.error(e.getMessage());
                                                    new PopulateXN3DataCollection().execute();
                                                }
                                            }
                                        }
                                                , null);
                    }

                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Declining activation leaves the orphans as they are and continues
                        // loading the collection.
                        new PopulateXN3DataCollection().execute();
                    }
                });

                if(!SplashScreenActivity.this.isFinishing())
                {
                    builder.show();
                }

            }
            else
            {
                new PopulateXN3DataCollection().execute();
            }
        }
    }

    private class PopulateXN3DataCollection extends AsyncTask<Void, Integer, Void>
    {
        /**
         * True only when set through setOrphansCreated, which the bulk activation handler does
         * after the last batch. It then routes onPostExecute to the account check.
         */
        private boolean orphansCreated = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressTextView.setText(R.string.datasetsLoading);
        }

        /**
         * Returns this, so the flag can be set in the same expression as execute(). It must be set
         * before execute, since onPostExecute reads it.
         */
        public PopulateXN3DataCollection setOrphansCreated(boolean created){
            orphansCreated = created;
            return this;
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            GlobeXplorerApplication.populateXN3DataCollection();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

            // With both flags false, loading goes to the GPX step. After orphan activation, or
            // when the intent extra forces it, the account and product check runs first.
            if(!orphansCreated && !forceCheckProducts)
            {
                new LoadGPX().execute();
            }
            else
            {
                checkUserAccount();
            }

        }
    }

    // CheckProducts methods callbacks listeners

    @Override
    public void onWebApiRegisterDevice(int returnCode)
    {
        // A 503 goes on exactly like a 200. checkMode picks the next step: dataset activation for
        // orphans, or registering the first selected serial. Any other code shows a toast and
        // skips to the next loading step.
        if(returnCode == 200 || returnCode == 503)
        {
            // In XNC mode the orphan list is turned into IDD entries, and the first batch of up to
            // 50 labels is sent for activation. A 503 answer takes this path just like 200.
            if(checkMode == CHECK_MODE_XNC)
            {
                scanDatasets(null);
                queryDatasets();
            }
            else if(checkMode == CHECK_MODE_PRODUCTS)
            {
                // In product mode the current serial, set by the selection dialog before the
                // device request, is registered first.
                webApiRegisterSerialQuiet(getUsername(), serial);
            }
        }
        else
        {
            // After a failed registration, XNC mode still loads the collection, while product mode
            // goes to LoadGPX.
            toastError(R.string.errorWhileRegisteringDevice);
            if(checkMode == CHECK_MODE_XNC)
            {
                new PopulateXN3DataCollection().execute();
            }
            else
            {
                new LoadGPX().execute();
            }
        }
    }

    /**
     * Handles one serial per answer: success or not, it sends the next serial until the iterator
     * is empty. Successes are counted, and the message follows the count: 1 uses
     * new_product_registered, 3 uses new_products_registered.
     */
    @Override
    public void onWebApiRegisterSerial(int returnCode)
    {
        if (returnCode == 200)
        {

            toastSuccess(R.string.productRegisteredSuccessfully);

            // Counted before the next request is sent, so the final message includes this serial.
            productsRegistered++;

            if(serialsIterator.hasNext())
            {
                serial = serialsIterator.next();
                webApiRegisterSerialQuiet(getUsername(), serial);
            }
            else
            {
                if(productsRegistered > 1)
                {
                    toast(productsRegistered + " " + getString(R.string.new_products_registered));
                }
                else
                {
                    toast(productsRegistered + " " + getString(R.string.new_product_registered));
                }

                // After the last serial the chain goes back to the orphan check and dataset
                // loading instead of straight to LoadGPX.
                new CheckMissingXNC(SplashScreenActivity.this).execute();
            }
        }
        else
        {
            // A failed serial is skipped without a toast, and the next one is sent.
            if(serialsIterator.hasNext())
            {
                serial = serialsIterator.next();
                webApiRegisterSerialQuiet(getUsername(), serial);
            }
            else
            {
                // Only when no serial at all succeeded does the pass end with an error toast and
                // LoadGPX. Otherwise the orphan check runs again, as on success.
                if(productsRegistered == 0)
                {
                    toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered), Toast.LENGTH_LONG);
                    new LoadGPX().execute();
                }
                else
                {
                    if(productsRegistered > 1)
                    {
                        toast(productsRegistered + " " + getString(R.string.new_products_registered));
                    }
                    else
                    {
                        toast(productsRegistered + " " + getString(R.string.new_product_registered));
                    }

                    new CheckMissingXNC(SplashScreenActivity.this).execute();
                }
            }
        }
    }

    // Datasets methods & callbacks

    public void scanDatasets(View view)
    {
        // The batch counters are reset along with the list, so a new activation run starts from
        // the first orphan.
        IDDList = new ArrayList<IDD>();
        requestIndex = 0;
        responseIndex = 0;

        for (int i = 0; i < GlobeXplorerApplication.getOrphansList().size(); i++)
        {
            File file = new File(GlobeXplorerApplication.getOrphansList().get(i));

            IDD idd = new IDD();
            // replace removes every .xn3 in the text: /data/abc.xn3 gives label abc and cert
            // /data/abc.xnc.
            idd.label = file.getName().replace(".xn3", "");
            idd.path = file.getAbsolutePath();
            idd.cert = file.getAbsolutePath().replace(".xn3", ".xnc");

            IDDList.add(idd);
        }
    }

    /**
     * Sends the next batch of labels, starting at requestIndex. With 120 entries, three calls send
     * 50, 50 and 20 labels, leaving requestIndex at 50, 100 and 120. Labels are joined with
     * semicolons, as in a;b;c. Nothing is sent when IDDList is empty.
     */
    public void queryDatasets()
    {
        if (IDDList.size() > 0)
        {
            String setNames = "";
            boolean firstItem = true;

            // at most 50 dataset names per request
            for (int i = 0; (i < 50) & (requestIndex < IDDList.size()); i++)
            {

                if (firstItem)
                {
                    setNames += IDDList.get(requestIndex++).label;
                    firstItem = false;
                }
                else
                {
                    setNames += ";" + IDDList.get(requestIndex++).label;
                }
            }

            Logger.info("webApiBulkDatasetActivationRequest for user => " + getUsername() + " ; Android ID => " + GlobeXplorerApplication.getAndroidId() + " ; Dataset names => " + setNames);
            webApiBulkDatasetActivationRequest(getUsername(), GlobeXplorerApplication.getAndroidId(), setNames);
        }
    }

    /**
     * The answer for a batch holds one integer per label, separated by semicolons, in the order
     * the labels were sent. Codes 1 and 2 allow the certificate; 0, 3, 4 and any other value
     * refuse it. Example: result 1;0;3 for labels a;b;c writes an XNC only for a.
     */
    @Override
    public void onWebApiBulkDatasetActivationRequest(int returnCode, String result)
    {
        Logger.error("onWebApiBulkDatasetActivationRequest returnCode:" + returnCode + " ; result: " + result);
        if (returnCode == 200)
        {
            if (IDDList.size() > 0)
            {

                String[] resultsArray = result.split(";");

                // i indexes this batch's answer while responseIndex runs over IDDList. In the
                // second batch, resultsArray[0] therefore applies to IDDList entry 50.
                for (int i = 0; responseIndex < requestIndex; i++, responseIndex++)
                {
                    switch (Integer.parseInt(resultsArray[i]))
                    {
                        case 0:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;
                        case 1:
                            if (IDDList.get(responseIndex).allowCertificate == false)
                            {
                                IDDList.get(responseIndex).allowCertificate = true;
                            }
                            break;

                        case 2:
                            if (IDDList.get(responseIndex).allowCertificate == false)
                            {
                                IDDList.get(responseIndex).allowCertificate = true;
                            }
                            break;
                        case 3:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;

                        case 4:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;


                        default:
                            IDDList.get(responseIndex).allowCertificate = false;
                            break;
                    }

                    if (IDDList.get(responseIndex).allowCertificate)
                    {

                        String currentlabel = IDDList.get(responseIndex).label;

                        // The certificate is written to CERTS_PATH plus the label and .xnc, using
                        // the user name, the label and the Android ID. A failed write is logged,
                        // and the loop goes on with the next entry.
                        if (XN3.xnSaveXNC(Constants.CERTS_PATH + currentlabel + ".xnc",
                                getUsername(),
                                currentlabel,
                                GlobeXplorerApplication.getAndroidId()))
                        {
                            Logger.info("wrote XNC in certs dir with username " + getUsername() + " and label " + currentlabel + " and IDH " + GlobeXplorerApplication.getAndroidId());
                        }
                        else
                        {
                            Logger.error("failed writing XNC for label " + currentlabel);
                        }

                    }
                }

                // request the next batch of datasets, or load the collection once all were answered
                if (requestIndex < IDDList.size())
                {
                    // Return after sending, because this method runs again when the next batch's
                    // answer arrives.
                    queryDatasets();
                    return;
                }

                // After the last batch, loading goes on with orphansCreated set. This leads
                // PopulateXN3DataCollection to the account check.
                new PopulateXN3DataCollection().setOrphansCreated(true).execute();
                return;
            }
        }
        else
        {
            // restart the activity to run the checks again
            recreate();
        }
    }

    // Products methods & callbacks
    @Override
    public void onWebApiAuthenticateUser(boolean status)
    {
        // Answer to the quiet authentication sent from checkUserAccount. Only success starts the
        // product search.
        if(status)
        {
            DLog.d(TAG, "User has account and was authenticated successfully.");
            // start process of getting list of IDU files in products folder
            initSearchProductsProcess();
        }
        else
        {
            DLog.d(TAG, "User account was not authenticated, not searching unregistered products");
            toastError("La verification du compte a échoué, " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }
    }

    // WebAPI isSerialRegistered callback
    @Override
    public void onWebApiIsSerialRegistered(int returnCode)
    {
        // Code 200 means registered, 201 means unregistered, and any other code cancels the
        // search. Example: serials A, B and C where only B answers 201 end with
        // unregisteredSerialsList holding B, so the name requests start with B.
        if(returnCode == 200)
        {
            DLog.d(TAG, "Product already registered...");
            // This product is registered, check the other ones
            if (serialsIterator.hasNext())
            {
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            }
            else
            {
                // if products were not already registered, request their names so the user can select the ones to register
                if(unregisteredSerialsList != null && unregisteredSerialsList.size() > 0)
                {
                    // The iterator is switched to the unregistered serials, so the next callbacks
                    // are name requests.
                    DLog.d(TAG, unregisteredSerialsList.size() + " unregistered product were found, now requesting product names...");
                    serialsIterator = unregisteredSerialsList.iterator();
                    serial = serialsIterator.next();
                    webApiGetProductNameFromSerialQuiet(getUsername(), serial);
                }
                else
                {
                    DLog.d(TAG, "No unregistered products found, starting LoadGpx AsyncTask");
                    toast(getString(R.string.no_new_product_detected));
                    new LoadGPX().execute();
                }
            }
        }
        else if(returnCode == 201)
        {
            // The shared serial is the one this answer refers to, since only one request is
            // pending at a time.
            if(unregisteredSerialsList == null)
            {
                unregisteredSerialsList = new ArrayList<String>();
            }
            unregisteredSerialsList.add(serial);

           DLog.d(TAG, "Unregistered product found : current total => " + unregisteredSerialsList.size());

            if (serialsIterator.hasNext())
            {
                serial = serialsIterator.next();
                webApiIsSerialRegisteredQuiet(getUsername(), serial);
            }
            else
            {
                // The last serial answered 201, so the list is non-empty here and next() returns
                // its first entry.
                serialsIterator = unregisteredSerialsList.iterator();
                serial = serialsIterator.next();
                webApiGetProductNameFromSerialQuiet(getUsername(), serial);
            }

        }
        else
        {
            // Any other return code ends the search with a toast and continues with LoadGPX.
            toastError("Une erreur est survenue lors de la verification de produits sur le serveur, " + getString(R.string.product_search_cancelled), Toast.LENGTH_LONG);
            new LoadGPX().execute();
        }
    }

    /**
     * Collects one product name per unregistered serial, in the same order, so the k-th name
     * matches the k-th serial. After the last name it shows a multi-choice dialog with every
     * product checked. A non-200 answer stops the search and goes to LoadGPX.
     */
    @Override
    public void onWebApiGetProductNameFromSerial(int returnCode, String result)
    {
        if(returnCode == 200)
        {
            if(unregisteredProductNames == null)
            {
                unregisteredProductNames = new ArrayList<String>();
            }

            String productName = result;
            DLog.d(TAG, "Found product name : " + productName);

            unregisteredProductNames.add(productName);

            if (serialsIterator.hasNext())
            {
                serial = serialsIterator.next();
                webApiGetProductNameFromSerialQuiet(getUsername(), serial);
            }
            else
            {
                DLog.d(TAG, "Product search process ended in " + (System.currentTimeMillis() - timeStartProductSearch) + " ms");

                // Names map to serials. When two serials share a name, put keeps the later serial
                // for that name.
                final Map<String, String> productNamesSerialsMap = new HashMap<String, String>(unregisteredSerialsList.size());
                final List<String> selectedNames = new ArrayList<String>(unregisteredProductNames.size());

                for (int k = 0; k < unregisteredSerialsList.size(); k++)
                {
                    productNamesSerialsMap.put(unregisteredProductNames.get(k), unregisteredSerialsList.get(k));
                    // all products are selected by default
                    selectedNames.add(unregisteredProductNames.get(k));
                }

                // The labels and checked states are built from the same name list, so dialog
                // position which lines up with unregisteredProductNames in the listener.
                CharSequence[] cs = new CharSequence[unregisteredProductNames.size()];
                final boolean[] isChecked = new boolean[unregisteredProductNames.size()];
                for(int k=0;k<unregisteredProductNames.size();k++)
                {
                    cs[k] = unregisteredProductNames.get(k);
                    // all products are checked by default
                    isChecked[k] = true;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.which_products_to_register));
                // The listener keeps selectedNames in step with the checkboxes by name, adding a
                // name only if it is not already present.
                builder.setMultiChoiceItems(cs, isChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked)
                        {
                            if (!selectedNames.contains(unregisteredProductNames.get(which)))
                            {
                                DLog.d(TAG, "adding " + unregisteredProductNames.get(which) + " to selectedNames");
                                selectedNames.add(unregisteredProductNames.get(which));
                            }
                        }
                        else if (selectedNames.contains(unregisteredProductNames.get(which)))
                        {
                            DLog.d(TAG, "removing " + unregisteredProductNames.get(which) + " to selectedNames");
                            selectedNames.remove(unregisteredProductNames.get(which));
                        }
                    }
                });
                // Selected names are turned back into serials through the map, and names without a
                // serial are skipped.
                builder.setPositiveButton(getString(R.string.register), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedNames.size() > 0)
                        {
                            List<String> registeredSerials = new ArrayList<String>();

                            for (int i = 0; i < selectedNames.size(); i++) {
                                String serial = productNamesSerialsMap.get(selectedNames.get(i));
                                if(serial != null)
                                {
                                    registeredSerials.add(serial);
                                }
                            }


                            if(registeredSerials.size() > 0)
                            {
                                // register products that user has selected now using registered serials list
                                serialsIterator = registeredSerials.iterator();
                                // The first chosen serial is set before the device registration,
                                // because onWebApiRegisterDevice registers the current serial when
                                // checkMode is CHECK_MODE_PRODUCTS. The remaining serials follow
                                // in onWebApiRegisterSerial.
                                serial = serialsIterator.next();
                                progressTextView.setText(getString(R.string.registering_products));
                                webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                            }
                            else
                            {
                                // Reached when no selected name maps to a serial. The dialog
                                // closes and loading continues.
                                toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered));
                                dialog.dismiss();
                                new LoadGPX().execute();
                            }
                        }
                        else
                        {
                            toast(getString(R.string.no_product_selected) + ", " + getString(R.string.product_register_cancelled));
                            dialog.dismiss();
                            new LoadGPX().execute();
                        }
                    }
                });
                // Declining skips registration and continues loading with LoadGPX.
                builder.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new LoadGPX().execute();
                    }
                });

                builder.show();

            }
        }
        else
        {
            DLog.e(TAG, "A product name was not found, auto search for new products aborted.");
            new LoadGPX().execute();
        }
    }
}
