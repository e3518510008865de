package com.talritec.globexplorer.Activities.Account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.ProgressDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.FileChooser.CombinedCheck;
import com.talritec.globexplorer.Libraries.FileChooser.CombinedFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.FolderFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.SuffixFileFilter;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Validation;
import com.talritec.xn3.XN3;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class RegisterProductActivity extends GlobeXplorerActivity {

    public static final String TAG = "RegisterProductActivity";

    /**
     * Read from the "AUTHTOKEN" intent extra in onCreate.
     */
    private String authtoken;
    private TextView message;
    private Button searchButton, browseButton, registerButton;

    /**
     * Serial whose web request is currently in flight; the callbacks read it back to know which
     * serial a response belongs to, because requests are sent one at a time.
     */
    private String serial;
    /**
     * Set by the automatic search (to the last .idu file it iterated) or by the file chooser
     * result; scanDataSets returns early while either is still null.
     */
    private String fileName;
    private String filePath;

    /**
     * Index picked in the storage dialog of browse: 0 is the internal card, 1 the external card.
     */
    private int sdChoice;

    // XNC
    private List<IDD> IDDList;
    /**
     * IDUs walks .idu product files during a search, IDDs walks .xn3 data sets during
     * scanDataSets.
     */
    private Iterator<File> IDUs, IDDs;
    /**
     * requestIndex is the next IDDList entry to send for activation, responseIndex the next one
     * still waiting for its result; both start at 0 and are not reset, so batching runs once per
     * activity instance.
     */
    private int requestIndex = 0, responseIndex = 0;

    /**
     * Shared cursor reused by three phases in turn: over serialsList for registration checks, over
     * unregisteredSerialsList for name lookups, and over the user's selected serials for
     * registration.
     */
    private Iterator<String> serialsIterator;
    /**
     * serialsList holds every serial found in the current location; unregisteredSerialsList holds
     * those the server answered with HTTP_CREATED, in the order they were checked.
     */
    private List<String> serialsList, unregisteredSerialsList;
    /**
     * Successful serial registrations in the current automatic run, used for the count toast and
     * to decide between success and failure at its end.
     */
    private int productsRegistered = 0;
    /**
     * True while the automatic search chain runs; the callbacks then use the quiet API calls and
     * keep iterating, while false selects the single-file manual flow.
     */
    private boolean autoSearch;
    /**
     * Once true, leaving the activity goes through the restart prompt instead of finishing
     * directly.
     */
    private boolean didRegisterProduct = false;
    /**
     * Product names returned for unregisteredSerialsList, appended in the same order, so index i
     * of both lists refers to the same product.
     */
    private List<String> unregisteredProductNames;

    // if this Activity has already looked for new products in the products folder on the internal card
    private boolean attemptedSearchInternal = false;
    // if this Activity has already looked for new products in the products folder on the external card
    private boolean attemptedSearchExternal = false;
    // if an external search has been done
    private boolean searchedExternal = false;

    /**
     * Shows only the search button at first; browse appears after a failed search and register
     * after a manual lookup finds an unregistered product.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_product);


        // May be null if the caller did not put this extra.
        authtoken = getIntent().getStringExtra("AUTHTOKEN");

        // Getting UI components
        message = (TextView) findViewById(R.id.REGISTERPRODUCT_message);
        searchButton = (Button) findViewById(R.id.REGISTERPRODUCT_search);
        browseButton = (Button) findViewById(R.id.REGISTERPRODUCT_browse);
        registerButton = (Button) findViewById(R.id.REGISTERPRODUCT_register);

        message.setText(R.string.registerProductIntro);
        searchButton.setVisibility(View.VISIBLE);
        browseButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
    }

    // ---------------------
    // UI actions

    public void search(View v) {
        // The progress dialog stays up across the whole asynchronous chain; it is dismissed by
        // onProductSearchEnded or by a callback, not here.
        ProgressDialogFragment.newInstance(getString(R.string.pleaseWait) + "...")
                .show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        // Makes the following registration callbacks take their automatic-search branches.
        autoSearch = true;

        // get the external storage path, if it is available
        final String externalSD = FileManager.tryGetPathExternalSD(this);

        String path = null;
        // 0 == internal ; 1 == external
        int storageChoice = -1;

        // The internal products path is chosen whenever shared storage is readable; the removable
        // SD card is tried first only when it is not, and the other location is then left for
        // onProductSearchEnded to try.
        if (GlobeXplorerApplication.isExternalStorageReadable()) {
            path = Constants.PRODUCTS_PATH;
            storageChoice = 0;
        } else {
            if (externalSD != null) {
                path = externalSD + File.separator + "GpsGlobe" + File.separator + "products";
                storageChoice = 1;
            }

        }

        // Marking the chosen location as attempted stops onProductSearchEnded from searching it a
        // second time after this search ends.
        if (path != null) {
            if (storageChoice == 0) {
                attemptedSearchInternal = true;
            } else {
                attemptedSearchExternal = true;
            }
            searchFromProductsPath(path);
        } else {
            DLog.d(TAG, "Products directory not found... aborting product search");
            toastError(getString(R.string.product_dir_not_found), Toast.LENGTH_LONG);
            // With no path, both locations are still unattempted, so onProductSearchEnded goes on
            // to try the internal products folder.
            onProductSearchEnded(false);
        }
    }

    /**
     * Collects serials from every valid .idu file under path and starts the registration-check
     * chain with the first one; every failure exit reports through onProductSearchEnded(false) so
     * the next location is tried.
     */
    private void searchFromProductsPath(String path) {
        File path_products = new File(path);
        if (!path_products.exists() || !path_products.isDirectory()) {
            Logger.error("Tried to search from path " + path + ". File at that path either does not exist or is not a directory");
            // Ends this attempt as a failure when the path is missing or is not a directory.
            onProductSearchEnded(false);
            return;
        }
        autoSearch = true;
        // Recursive, so .idu files in subfolders of the products folder are found as well; the
        // checks above ensure a directory is passed.
        IDUs = FileUtils.iterateFiles(path_products, new String[]{"idu"}, true);
        if (!IDUs.hasNext()) {
            DLog.d(TAG, "Unable to list files, aborting product search...");
            toastError(getString(R.string.error_occurred), Toast.LENGTH_LONG);
            onProductSearchEnded(false);
            return;
        }
        int productsFound = 0;
        while (IDUs.hasNext()) {
            File file = IDUs.next();
            // fileName and filePath are overwritten for each file, so after the loop they hold the
            // last file iterated, which is enough for the null checks in scanDataSets.
            fileName = file.getName();
            filePath = file.getAbsolutePath();
            if (Validation.isValidIDUFilename(fileName)) {
                String[] str = fileName.split("_");
                // The serial is the second underscore-separated part without its extension; a
                // valid name whose second part is 123.idu gives serial 123.
                serial = str[1].replace(".idu", "");
                if (serialsList == null) {
                    serialsList = new ArrayList<>();
                }
                serialsList.add(serial);
                productsFound++;
            } else {
                Logger.error("IDU file has wrong syntax");
            }
        }
        if (productsFound > 0) {
            // serialsList is non-null here because productsFound > 0 means at least one serial was
            // added.
            DLog.d(TAG, serialsList.size() + " products found, now checking their state (registered/unregistered) ...");
            serialsIterator = serialsList.iterator();
            // Takes the first serial by hand; onWebApiIsSerialRegistered then pulls each following
            // one from the iterator as each response arrives.
            serial = serialsIterator.next();
            webApiIsSerialRegisteredQuiet(getUsername(), serial);
        } else {
            onProductSearchEnded(false);
        }
    }

    private void browseWithStartPath(String startPath) {
        Intent intent = new Intent(RegisterProductActivity.this, FileChooserDialog.class);

        intent.putExtra("START_PATH", startPath);
        intent.putExtra("SELECT_MODE_FILE_TYPE", 1);
        intent.putExtra("VIEW_MODE", 4);

        intent.putExtra("FILE_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                R.drawable.file));
        intent.putExtra("FOLDER_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                R.drawable.folder));
        intent.putExtra("UP_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                R.drawable.folder));
        FileChooserFileFilter[] filters = new FileChooserFileFilter[]{
                new SuffixFileFilter(new String[]{"idu"}),
                new FolderFileFilter()
        };
        intent.putExtra("FORMAT_FILTER", new CombinedFileFilter(filters, CombinedCheck.OR));
        startActivityForResult(intent, 1022);
    }

    /**
     * Clears the per-search state, then either starts a search in the next location not yet
     * attempted or, when none is left, dismisses the progress dialog and, on failure, shows the
     * manual browse option. Even after a successful run it goes on to any location not yet
     * searched.
     */
    private void onProductSearchEnded(boolean searchSuccess) {
        autoSearch = false;
        // serialsList and unregisteredSerialsList are created lazily, so nulling them makes the
        // next location start with empty lists instead of adding to old ones.
        serialsList = null;
        unregisteredSerialsList = null;
        unregisteredProductNames = null;
        serialsIterator = null;
        productsRegistered = 0;
        // If search() began on the external card, the internal products folder is tried next;
        // setting the flag first keeps a failure there from starting it again.
        if (!attemptedSearchInternal) {
            attemptedSearchInternal = true;
            searchFromProductsPath(Constants.PRODUCTS_PATH);
            return;
        }
        boolean quitMethod = false;
        if (!attemptedSearchExternal) {
            // --------------------------------------------------------------------------------
            // Check for new products in the external sd card
            final String externalSDPath = preferences.getString("external_sd_path", null);
            if (externalSDPath != null) {
                // Builds <saved path>/GpsGlobe/products; the flag is set only when that folder
                // exists, otherwise the legacy preference below is tried.
                File potentialSdCard = new File(externalSDPath + File.separator + "GpsGlobe", "products");
                if (potentialSdCard.exists() && potentialSdCard.isDirectory()) {
                    attemptedSearchExternal = true;
                    searchedExternal = true;
                    searchFromProductsPath(potentialSdCard.getAbsolutePath());
                    // quitMethod records that another search has started, so the progress dialog
                    // is left up and no failure is reported for this one.
                    quitMethod = true;
                }
            }
            // --------------------------------------------------------------------------------
            if (!attemptedSearchExternal) {
                // Set before trying the legacy path so the nested search cannot come back into
                // this branch.
                attemptedSearchExternal = true;

                // get old externalStorage preference
                String externalStoragePref = preferences.getString("prefs_externalStorage", "");
                File externalStorageFile = new File(externalStoragePref);
                if (externalStorageFile.exists() && externalStorageFile.isDirectory()) {
                    File mapsFolder = externalStorageFile;
                    // The preference holds a maps folder; its parent is taken as the GpsGlobe
                    // root. For a stored /a/b/c, /a/b/products is searched and /a is saved as
                    // external_sd_path.
                    File rootgpsGlobeFolder = mapsFolder.getParentFile();
                    if (rootgpsGlobeFolder.exists() && rootgpsGlobeFolder.isDirectory()) {
                        File products = new File(rootgpsGlobeFolder, "products");
                        searchedExternal = true;
                        // This search can end synchronously in a nested onProductSearchEnded call;
                        // with both flags now set, that nested call does the final dismissal and
                        // failure reporting.
                        searchFromProductsPath(products.getAbsolutePath());

                        File rootFolder = rootgpsGlobeFolder.getParentFile();
                        if (rootFolder.exists() && rootFolder.isDirectory()) {
                            // save under the new preference key
                            preferencesEditor.putString("external_sd_path", rootFolder.getAbsolutePath()).apply();
                        }
                        quitMethod = true;
                    }
                }
            }
        }
        // Only when no other search was started is the progress dialog closed here.
        if (!quitMethod) {
            ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProgressDialogFragment.TAG);
            if (progress != null) {
                progress.dismiss();
            }
        }

        // Swaps the search button for browse so the user can pick an .idu file by hand.
        if (!searchSuccess && !quitMethod) {
            Toast.makeText(this, getString(R.string.registerProductSearchFailed), Toast.LENGTH_LONG).show();
            message.setText(R.string.registerProductSearchFailed);
            searchButton.setVisibility(View.GONE);
            browseButton.setVisibility(View.VISIBLE);
            // searchedExternal stays false when no external location could be found at all, so the
            // user is asked to browse for the card folder.
            if (!searchedExternal) {
                showDialogExternalSearchFailed();
            }
        }
    }

    /**
     * Non-cancelable prompt; Browse opens the file chooser at the root with request code 1030,
     * which onActivityResult handles as choosing the external card folder.
     */
    private void showDialogExternalSearchFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.auto_search_could_not_proceed_external));
        builder.setPositiveButton(getString(R.string.browse), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RegisterProductActivity.this, FileChooserDialog.class);

                intent.putExtra("START_PATH", "/");
                intent.putExtra("SELECT_MODE_FILE_TYPE", 1);
                intent.putExtra("VIEW_MODE", 4);

                intent.putExtra("FILE_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                        R.drawable.file));
                intent.putExtra("FOLDER_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                        R.drawable.folder));
                intent.putExtra("UP_DRAWABLE", BitmapFactory.decodeResource(getResources(),
                        R.drawable.folder));
                FileChooserFileFilter[] filters = new FileChooserFileFilter[]{
                        new SuffixFileFilter(new String[]{"idu"}),
                        new FolderFileFilter()
                };
                intent.putExtra("FORMAT_FILTER", new CombinedFileFilter(filters, CombinedCheck.OR));
                startActivityForResult(intent, 1030);
            }
        });
        builder.setNegativeButton(getString(R.string.later), null);
        // Skipped while the activity is finishing, since showing a dialog then is not useful.
        if (!isFinishing()) builder.show();
    }

    /**
     * Restart leaves with RESULT_OK and a restart_app extra so the caller can restart the app to
     * load the new product; Later just finishes.
     */
    private void showDialogRestartApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.restart_app_prompt));
        builder.setMessage(getString(R.string.restart_required_new_product_msg));
        builder.setPositiveButton(getString(R.string.restart), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("restart_app", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        if (!isFinishing()) builder.show();
    }

    /**
     * Asks which card to browse and opens the chooser there; sdChoice is reset to 0 each time so
     * the dialog starts on the internal card.
     */
    public void browse(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = new CharSequence[]{getString(R.string.internal_card), getString(R.string.external_card)};
        sdChoice = 0;
        builder.setSingleChoiceItems(items, sdChoice, (dialog, which) -> sdChoice = which);
        builder.setNegativeButton(getString(R.string.cancel), null);
        // For the external card, the chooser starts in its GpsGlobe/products folder when present,
        // else at the card root, else at the file system root when no card path is found.
        builder.setPositiveButton(getString(R.string.browse), (dialogInterface, i) -> {
            switch (sdChoice) {
                case 0:
                    browseWithStartPath(Constants.PRODUCTS_PATH);
                    break;
                case 1:
                    final String storagePath = FileManager.tryGetPathExternalSD(RegisterProductActivity.this);
                    if (storagePath != null) {
                        File products = new File(storagePath + File.separator + "GpsGlobe", "products");
                        if (products.exists() && products.isDirectory()) {
                            browseWithStartPath(products.getAbsolutePath());
                        } else {
                            browseWithStartPath(storagePath);
                        }
                    } else {
                        browseWithStartPath("/");
                    }
                    break;
            }
        });
        if (!isFinishing()) builder.show();
    }

    /**
     * Manual flow: registers this device first; onWebApiRegisterDevice then registers the serial
     * taken from the chosen file.
     */
    public void register(View v) {
        webApiRegisterDevice(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
    }


    /**
     * Runs after a manual registration succeeds; builds IDDList from the .xn3 files under the
     * external maps path and asks whether to activate them, or leaves through the restart prompt
     * or finish when there are none.
     */
    public void scanDataSets() {
        // Scanning the maps directory for data sets (.xn3 files) to activate
        if (filePath == null) {
            return;
        }
        if (fileName == null) {
            return;
        }

        IDDList = new ArrayList<>();
        String extensions[] = new String[]{"xn3"};
        // A null path ends the method without finishing or prompting, so the activity stays open.
        String XN3Path = FileManager.tryGetMapsPathExternalSD(this);
        if (XN3Path == null) {
            return;
        }
        File path_xn3 = new File(XN3Path);
        if (!path_xn3.exists() || !path_xn3.isDirectory()) {
            Logger.error("RegisterProductActivity, scanDataSets() : Could not find maps directory");
            return;
        }
        IDDs = FileUtils.iterateFiles(new File(XN3Path), extensions, true);
        while (IDDs.hasNext()) {
            IDD idd = new IDD();
            File file = IDDs.next();
            // The label is the file name without .xn3 and is what the activation request sends;
            // the certificate path swaps the same extension for .xnc.
            idd.label = file.getName().replace(".xn3", "");
            idd.path = file.getAbsolutePath();
            idd.cert = file.getAbsolutePath().replace(".xn3", ".xnc");
            IDDList.add(idd);
        }
        // This is the old preference that onProductSearchEnded reads, taking its parent folder as
        // the GpsGlobe root.
        preferencesEditor.putString("prefs_externalStorage", XN3Path).apply();
        Logger.debug("scan returned " + IDDList.size() + " IDDs");
        if (IDDList.isEmpty()) {
            if (didRegisterProduct) {
                showDialogRestartApp();
            } else {
                finish();
            }
            return;
        }
        // Ask whether to proceed with the activation of the maps
        Logger.debug("URL param : ");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterProductActivity.this);
        alertDialogBuilder.setTitle(R.string.confirmation);
        alertDialogBuilder.setMessage(R.string.datasetsFoundProceedWithActivation)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the first batch; later batches are sent from
                        // onWebApiBulkDatasetActivationRequest.
                        queryDataSets();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (didRegisterProduct) {
                            showDialogRestartApp();
                        } else {
                            finish();
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends the next batch of up to 50 data set labels, starting at requestIndex and advancing it
     * past each label added.
     */
    public void queryDataSets() {
        if (IDDList.size() <= 0) {
            return;
        }
        StringBuilder labels = new StringBuilder();
        boolean start = true;
        // at most 50 labels per request
        for (int k = 0; k < 50; k++) {
            // With 120 data sets, three calls send entries 0 to 49, 50 to 99 and 100 to 119; the
            // last loop stops early at the list end.
            if (requestIndex < IDDList.size()) {
                if (start) {
                    labels.append(IDDList.get(requestIndex++).label);
                    start = false;
                } else {
                    // Labels are joined with ';', the same separator the activation response uses
                    // for its result codes.
                    labels.append(";").append(IDDList.get(requestIndex++).label);
                }
            } else {
                break;
            }
        }
        String urlParams = labels.toString();
        webApiBulkDatasetActivationRequest(getUsername(), GlobeXplorerApplication.getAndroidId(), urlParams);
    }

    // ---------------------
    // Web API callbacks

    @Override
    public void onWebApiIsSerialRegistered(int returnCode) {
        DLog.e(TAG, "onWebApiIsSerialRegistered, returnCode = " + returnCode);

        // The response to the serial held in the serial field. HTTP_OK is treated as already
        // registered and HTTP_CREATED as not yet registered.
        switch (returnCode) {
            case HttpURLConnection.HTTP_OK:
                DLog.d(TAG, "Product already registered...");
                if (autoSearch) {
                    // In automatic mode each response triggers the check for the next serial, so
                    // only one request is outstanding at a time.
                    if (serialsIterator.hasNext()) {
                        serial = serialsIterator.next();
                        webApiIsSerialRegisteredQuiet(getUsername(), serial);
                    } else if (unregisteredSerialsList != null && unregisteredSerialsList.size() > 0) {
                        DLog.d(TAG, unregisteredSerialsList.size() + " unregistered product were found, now requesting product names...");
                        // All serials are checked; the cursor is reused to look up product names
                        // for the unregistered ones in the same order.
                        serialsIterator = unregisteredSerialsList.iterator();
                        serial = serialsIterator.next();
                        webApiGetProductNameFromSerialQuiet(getUsername(), serial);
                    } else {
                        DLog.d(TAG, "No unregistered products found, starting LoadGpx AsyncTask");
                        toastLib(getString(R.string.no_new_product_detected));
                        // Nothing to register here, so the search ends as a failure and
                        // onProductSearchEnded may move on to the next location.
                        onProductSearchEnded(false);
                    }
                } else {
                    ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag(ProgressDialogFragment.TAG);
                    if (progress != null) {
                        progress.dismiss();
                    }
                    Toast.makeText(this, getString(R.string.registerProductAlreadyRegistered), Toast.LENGTH_LONG).show();
                    message.setText(R.string.registerProductAlreadyRegistered);
                }
                break;
            case HttpURLConnection.HTTP_CREATED:
                if (autoSearch) {
                    if (unregisteredSerialsList == null) {
                        unregisteredSerialsList = new ArrayList<>();
                    }
                    // Recorded before advancing, because serial still names the serial this
                    // response answered.
                    unregisteredSerialsList.add(serial);
                    DLog.d(TAG, "Unregistered product found : current total => " + unregisteredSerialsList.size());
                    if (serialsIterator.hasNext()) {
                        serial = serialsIterator.next();
                        webApiIsSerialRegisteredQuiet(getUsername(), serial);
                    } else {
                        // After the last check this branch is taken, so the list holds at least
                        // the serial just added and next() has an element.
                        serialsIterator = unregisteredSerialsList.iterator();
                        serial = serialsIterator.next();
                        webApiGetProductNameFromSerialQuiet(getUsername(), serial);
                    }
                } else {
                    // Manual flow: one serial only, so its name is fetched with the non-quiet
                    // call.
                    webApiGetProductNameFromSerial(getUsername(), serial);
                }
                break;
            // Any other code ends an auto search as a failure (onProductSearchEnded dismisses the
            // progress dialog unless it searches another location); otherwise it dismisses it.
            default:
                if (autoSearch) {
                    onProductSearchEnded(false);
                    break;
                }
                ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(ProgressDialogFragment.TAG);
                if (progress != null) {
                    progress.dismiss();
                }
                break;
        }
    }

    @Override
    public void onWebApiGetProductNameFromSerial(int returnCode, String productName) {
        DLog.e(TAG, "onWebApiGetProductNameFromSerial, returnCode = " + returnCode + " ; name = " + productName);

        if (returnCode == HttpURLConnection.HTTP_OK) {
            if (autoSearch) {
                if (unregisteredProductNames == null) {
                    unregisteredProductNames = new ArrayList<>();
                }
                DLog.d(TAG, "Found product name : " + productName);
                unregisteredProductNames.add(productName);
                // Names arrive in request order, keeping unregisteredProductNames aligned with
                // unregisteredSerialsList by index.
                if (serialsIterator.hasNext()) {
                    serial = serialsIterator.next();
                    webApiGetProductNameFromSerialQuiet(getUsername(), serial);
                } else {
                    ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag(ProgressDialogFragment.TAG);
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // The map turns a chosen name back into its serial; a name that appears twice
                    // maps to the later serial.
                    final Map<String, String> productMap = new HashMap<>(unregisteredSerialsList.size());
                    final List<String> selectedNames = new ArrayList<>(unregisteredProductNames.size());
                    for (int i = 0; i < unregisteredSerialsList.size(); i++) {
                        productMap.put(unregisteredProductNames.get(i), unregisteredSerialsList.get(i));
                        selectedNames.add(unregisteredProductNames.get(i));
                    }
                    // Every item starts checked and selectedNames starts with every name, so the
                    // list and the checkboxes agree before any click.
                    final CharSequence[] items = new CharSequence[unregisteredProductNames.size()];
                    boolean[] checks = new boolean[unregisteredProductNames.size()];
                    for (int i = 0; i < unregisteredProductNames.size(); i++) {
                        items[i] = unregisteredProductNames.get(i);
                        checks[i] = true;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.which_products_to_register));
                    builder.setMultiChoiceItems(items, checks, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int w, boolean which) {
                            // The contains checks stop a name from being added or removed twice as
                            // the user toggles a box.
                            if (which) {
                                if (!selectedNames.contains(unregisteredProductNames.get(w))) {
                                    DLog.d(TAG, "adding " + unregisteredProductNames.get(w) + " to selectedNames");
                                    selectedNames.add(unregisteredProductNames.get(w));
                                }
                            } else {
                                if (selectedNames.contains(unregisteredProductNames.get(w))) {
                                    DLog.d(TAG, "removing " + unregisteredProductNames.get(w) + " to selectedNames");
                                    selectedNames.remove(unregisteredProductNames.get(w));
                                }
                            }
                        }
                    });
                    builder.setPositiveButton(getString(R.string.register), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (selectedNames.size() > 0) {
                                List<String> selectedSerials = new ArrayList<>();
                                String tmpSerial;
                                for (int j = 0; j < selectedNames.size(); j++) {
                                    // Names missing from the map are skipped, so selectedSerials
                                    // can end up shorter than selectedNames.
                                    tmpSerial = productMap.get(selectedNames.get(j));
                                    if (tmpSerial != null) {
                                        selectedSerials.add(tmpSerial);
                                    }
                                }
                                if (selectedSerials.size() > 0) {
                                    serialsIterator = selectedSerials.iterator();
                                    // index 0 is guaranteed to exist (if listSize > 0)
                                    serial = serialsIterator.next();
                                    // The device is registered first; onWebApiRegisterDevice then
                                    // registers the current serial and onWebApiRegisterSerial
                                    // walks the remaining selected ones.
                                    webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                                } else {
                                    toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered), Toast.LENGTH_LONG);
                                    dialogInterface.dismiss();
                                    onProductSearchEnded(false);
                                }
                            } else {
                                toastLib(getString(R.string.no_product_selected) + ", " + getString(R.string.product_register_cancelled), Toast.LENGTH_LONG);
                                dialogInterface.dismiss();
                                onProductSearchEnded(false);
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            toastLib(getString(R.string.no_product_selected) + ", " + getString(R.string.product_register_cancelled), Toast.LENGTH_LONG);
                            onProductSearchEnded(false);
                        }
                    });
                    builder.show();
                }
            } else {
                ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(ProgressDialogFragment.TAG);
                if (progress != null) {
                    progress.dismiss();
                }
                // The product name is placed into the confirmation text; register(View) continues
                // once the user taps the now visible button.
                message.setText(String.format(getResources().getString(R.string.registerProductConfirm), productName));
                registerButton.setVisibility(View.VISIBLE);
            }
        } else if (autoSearch) {
            DLog.e(TAG, "A product name was not found, auto search for new products aborted.");
            onProductSearchEnded(false);
        } else {
            ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProgressDialogFragment.TAG);
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    @Override
    public void onWebApiRegisterSerial(int returnCode) {
        DLog.e(TAG, "onWebApiRegisterSerial, returnCode = " + returnCode);
        if (autoSearch) {
            if (returnCode == HttpURLConnection.HTTP_OK) {
                didRegisterProduct = true;
                productsRegistered++;
                // A failed serial does not stop the loop; the else branch below also advances to
                // the next one.
                if (serialsIterator.hasNext()) {
                    serial = serialsIterator.next();
                    webApiRegisterSerialQuiet(getUsername(), serial);
                } else {
                    // Picks the plural string when more than one product was registered, e.g. 3
                    // gives "3 " plus new_products_registered.
                    if (productsRegistered > 1) {
                        toastLib(productsRegistered + " " + getString(R.string.new_products_registered));
                    } else {
                        toastLib(productsRegistered + " " + getString(R.string.new_product_registered));
                    }
                    GlobeXplorerApplication.populateXN3DataCollection();
                    // A success still lets onProductSearchEnded search any location not yet
                    // attempted.
                    onProductSearchEnded(true);
                }
            } else {
                if (serialsIterator.hasNext()) {
                    serial = serialsIterator.next();
                    webApiRegisterSerialQuiet(getUsername(), serial);
                } else {
                    if (productsRegistered == 0) {
                        toastError(getString(R.string.error_occurred) + ", " + getString(R.string.no_new_product_registered), Toast.LENGTH_LONG);
                        // Every selected serial failed, so the run ends as a failure.
                        onProductSearchEnded(false);
                    } else {
                        if (productsRegistered > 1) {
                            toastLib(productsRegistered + " " + getString(R.string.new_products_registered));
                        } else {
                            toastLib(productsRegistered + " " + getString(R.string.new_product_registered));
                        }
                        GlobeXplorerApplication.populateXN3DataCollection();
                        onProductSearchEnded(true);
                    }
                }
            }
        } else {
            if (returnCode == HttpURLConnection.HTTP_OK) {
                toastSuccess(R.string.productRegisteredSuccessfully);
                didRegisterProduct = true;
                // Data set activation follows only a successful manual registration; fileName and
                // filePath were set by the chooser result.
                scanDataSets();
            } else {
                ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(ProgressDialogFragment.TAG);
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    public void onWebApiBulkDatasetActivationRequest(int returnCode, String result) {
        DLog.e(TAG, "onWebApiBulkDatasetActivationRequest, returnCode = " + returnCode + " ; result = " + result);

        if (returnCode == HttpURLConnection.HTTP_OK) {

            if (IDDList.size() > 0) {
                boolean allActivationsOK = false;
                // One integer code per label of the batch, in request order; for a batch of three
                // labels, "2;0;1" allows the first and third data sets and refuses the second.
                String datum[] = result.split(";");
                int[] results = new int[datum.length];
                for (int k = 0; k < datum.length; k++) {
                    results[k] = Integer.parseInt(datum[k]);
                }
                // 0: not found, 1: already activated, 2: activated, 3: no activations left, 4: failed on server side
                for (int m = 0, firstResponseIndex_ = responseIndex; firstResponseIndex_ < requestIndex; firstResponseIndex_++, m++) {
                    switch (results[m]) {
                        case 0:
                            IDDList.get(firstResponseIndex_).allowCertificate = false;
                            break;
                        case 1:
                            IDDList.get(firstResponseIndex_).allowCertificate = true;
                            break;
                        case 2:
                            IDDList.get(firstResponseIndex_).allowCertificate = true;
                            break;
                        case 3:
                            IDDList.get(firstResponseIndex_).allowCertificate = false;
                            break;
                        case 4:
                            IDDList.get(firstResponseIndex_).allowCertificate = false;
                            break;
                    }
                    // responseIndex still equals firstResponseIndex_ here, because both advance
                    // once per loop pass.
                    if (IDDList.get(responseIndex).allowCertificate) {
                        // The certificate goes into the certs folder of the app directory on
                        // external storage, named after the data set label.
                        final String xncPath = Environment.getExternalStorageDirectory() + "/" + Constants.getAppDirName() + "/certs/" + IDDList.get(responseIndex).label + ".xnc";
                        if (XN3.xnSaveXNC(xncPath, getUsername(), IDDList.get(responseIndex).label, GlobeXplorerApplication.getAndroidId())) {
                            Logger.debug("Data set activation : wrote XNC in certs dir with username " + getUsername() + " and label " + IDDList.get(responseIndex).label + " and IDH " + GlobeXplorerApplication.getAndroidId());
                        } else {
                            Logger.error("Data set activation : failed writing XNC for label " + IDDList.get(responseIndex).label);
                        }
                    }
                    responseIndex++;
                }
                // More data sets remain, so the next batch is sent and this method runs again with
                // its response.
                if (requestIndex < IDDList.size()) {
                    queryDataSets();
                    return;
                }
                // Check if activation is successful for all data sets
                allActivationsOK = true;
                for (int n = 0; n < IDDList.size(); n++) {
                    if (!IDDList.get(n).allowCertificate) {
                        allActivationsOK = false;
                        break;
                    }
                }
                // The progress dialog is shown only around the synchronous reload of the XN3 data
                // collection and is dismissed right after it.
                if (allActivationsOK) {
                    ProgressDialog dialog = ProgressDialog.show(RegisterProductActivity.this, "Enregistrement de produit terminé", "Chargement des données cartographiques...\n" + getResources().getString(R.string.pleaseWait), true);
                    dialog.setCancelable(false);
                    GlobeXplorerApplication.populateXN3DataCollection();
                    dialog.dismiss();
                    toastLib("Chargement des données cartographiques terminé avec succés", Toast.LENGTH_LONG);
                } else {
                    // results holds only the latest batch, so the logged codes describe that batch
                    // and not earlier ones.
                    List<Integer> dataConverterValues = new ArrayList<>();
                    for (int k = 0; k < results.length; k++) {
                        dataConverterValues.add(results[k]);
                    }
                    if (dataConverterValues.contains(0)) {
                        Logger.info("Data set activation : dataset not found");
                    }
                    if (dataConverterValues.contains(1)) {
                        Logger.info("Data set activation : dataset already activated, xnc restored");
                    }
                    if (dataConverterValues.contains(2)) {
                        Logger.info("Data set activation : dataset can be activated, xnc created");
                    }
                    if (dataConverterValues.contains(3)) {
                        Logger.info("Data set activation : dataset cannot be activated, no activations left");
                    }
                    if (dataConverterValues.contains(4)) {
                        Logger.info("Data set activation : dataset could be activated but activation failed on server side");
                    }
                    toastError(R.string.errorWhileActivatingDatasets);
                }
                // Both outcomes leave the activity, through the restart prompt if a product was
                // registered.
                if (didRegisterProduct) {
                    showDialogRestartApp();
                } else {
                    finish();
                }
            }
        } else {
            // A failed request abandons any batches not yet sent.
            toastError(R.string.errorWhileActivatingDatasets);
            if (didRegisterProduct) {
                showDialogRestartApp();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onWebApiRegisterDevice(int returnCode) {
        DLog.e(TAG, "onWebApiRegisterDevice, returnCode = " + returnCode);
        // HTTP_UNAVAILABLE is treated like HTTP_OK, so serial registration still goes ahead.
        if (returnCode == HttpURLConnection.HTTP_OK || returnCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            if (autoSearch) {
                // serial holds the first selected serial in automatic mode, or the serial from the
                // chosen file in manual mode.
                webApiRegisterSerialQuiet(getUsername(), serial);
            } else {
                webApiRegisterSerial(getUsername(), serial);
            }
        } else {
            ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProgressDialogFragment.TAG);
            if (progress != null) {
                progress.dismiss();
            }
            toastError(R.string.errorWhileRegisteringDevice);
        }
    }

    // ---------------------
    // Activity life cycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1022 is the .idu chooser opened by browseWithStartPath; 1030 is the folder chooser
        // opened from showDialogExternalSearchFailed.
        switch (requestCode) {
            case 1022:
                if (resultCode == RESULT_OK) {
                    fileName = data.getStringExtra("RESULT_NAME");
                    filePath = data.getStringExtra("RESULT_PATH");

                    Logger.debug(fileName);

                    // Browse is offered only after a search ended, which cleared autoSearch, so
                    // the check that follows runs in the manual flow.
                    if (Validation.isValidIDUFilename(fileName)) {
                        String[] str = fileName.split("_");
                        serial = str[1].replace(".idu", "");
                        Logger.debug("serial:" + serial);
                        webApiIsSerialRegistered(getUsername(), serial);
                    } else {
                        Logger.error("IDU file has wrong syntax");
                    }
                }
                break;
            case 1030:
                if (resultCode == RESULT_OK) {
                    fileName = data.getStringExtra("RESULT_NAME");
                    filePath = data.getStringExtra("RESULT_PATH");
                    Logger.debug(fileName);
                    // The chosen path is treated as the external card root: saved as
                    // external_sd_path, then searched for GpsGlobe/products inside it.
                    File potentialPath = new File(filePath);
                    if (potentialPath.exists() && potentialPath.isDirectory()) {
                        preferencesEditor.putString("external_sd_path", filePath).apply();
                        File productsFolder = new File(potentialPath + File.separator + "GpsGlobe", "products");
                        if (productsFolder.exists() && productsFolder.isDirectory()) {
                            ProgressDialogFragment.newInstance(getString(R.string.pleaseWait) + "...")
                                    .show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
                            attemptedSearchExternal = true;
                            // Marking the external search as attempted keeps onProductSearchEnded
                            // from searching external locations again when this search ends.
                            searchFromProductsPath(productsFolder.getAbsolutePath());
                        } else {
                            Toast.makeText(RegisterProductActivity.this, "Le dossier produits n'a pas été trouvé sur la carte SD externe", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once a product has been registered, leaving goes through the restart prompt so the
        // caller can be asked to restart.
        if (didRegisterProduct) {
            showDialogRestartApp();
        } else {
            finish();
        }
    }

    // ---------------------
    // Inner classes
    private class IDD {
        /**
         * Label, .xn3 path and matching .xnc path of one data set found by scanDataSets.
         */
        public String cert, label, path;
        /**
         * Set from the server's activation code: true for codes 1 and 2, false for 0, 3 and 4; any
         * other code leaves it unchanged.
         */
        public boolean allowCertificate = false;
    }
}
