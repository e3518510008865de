/*
 * Shows the contents of one or more data files and returns to the caller which kinds of data
 * (waypoints, routes, tracks) were imported. A single path, a one-element path array or an intent
 * data URI opens a FileContentListFragment at once. An array of two or more paths instead shows a
 * tappable file list with a button bar, and the fragment appears only after an item is tapped. The
 * fragment reports back through onImportFinished and onImportCancelled, while onClickImportAll
 * runs DeserializeFileAsync over every file together. The three imported flags are shared by all
 * exit paths, kept across recreation and returned as boolean extras with RESULT_OK.
 */
package com.talritec.globexplorer.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.AsyncTasks.DeserializeFileAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.ProgressDialogFragment;
import com.talritec.globexplorer.Fragments.FileContentListFragment;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_file_read_write.GpxFileError;
import com.talritec.globexplorer.feature_file_read_write.OziFileError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileReaderActivity extends AppCompatActivity implements FileContentListFragment.EventListener {

    /**
     * Input extras: either a single path string or a string array of paths; the intent data URI is
     * read only when neither is present.
     */
    public static final String ARG_FILE_PATH = "file_path";
    public static final String ARG_FILE_PATHS = "file_paths";
    public static final String ARG_QUIT_FILE_READER_FOR_INIT = "quit_for_init";
    /**
     * Boolean result extras put on each result intent this activity sets, one per kind of data,
     * true when that kind was imported.
     */
    public static final String RESULT_INTENT_IMPORTED_WPT = "imported_wpt";
    public static final String RESULT_INTENT_IMPORTED_RT = "imported_rt";
    public static final String RESULT_INTENT_IMPORTED_TRK = "imported_trk";

    /**
     * readMode decides whether finishing or cancelling an import closes the activity (single) or
     * goes back to the file list (multiple).
     */
    private static final int READ_MODE_SINGLE_FILE = 0;
    private static final int READ_MODE_MULTIPLE_FILES = 1;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
     * recreated.
     */
    private static final String STATE_READ_MODE = "state_read_mode";
    private static final String STATE_FILE_PATHS = "state_file_paths";
    private static final String STATE_SELECTED_INDEX = "state_selected_index";
    private static final String STATE_SHOW_FRAGMENT = "state_show_fragment";
    private static final String STATE_IMPORTED_WPT = "state_imported_wpt";
    private static final String STATE_IMPORTED_RT = "state_imported_rt";
    private static final String STATE_IMPORTED_TRK = "state_imported_trk";

    private int readMode;

    /**
     * Written by onImportFinished or by the import-all callback, saved across recreation, and sent
     * back by every exit path that sets a result.
     */
    private boolean importedWayPoints;
    private boolean importedRoutes;
    private boolean importedTracks;

    /**
     * These three views are toggled together: either the fragment container is visible, or the
     * file list and the button bar are.
     */
    private FrameLayout fragmentContainer;
    private ScrollView filesScrollView;
    private LinearLayout buttonLayout;

    /**
     * One entry per existing file, in list order; missing files are skipped, so this list can be
     * shorter than files and its indexes can differ from indexes into files.
     */
    private List<RelativeLayout> fileItemLayouts;

    private File[] files;
    /**
     * Index into fileItemLayouts of the last tapped item, or -1 before any tap; onImportFinished
     * uses it to show that item's check mark.
     */
    private int selectedLayoutIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_reader_activity);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        filesScrollView = (ScrollView) findViewById(R.id.scrollView);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

        // The fragment transaction is made only on first creation. After recreation the fragment
        // manager restores the fragment itself, so the transaction is not repeated; the file list
        // is rebuilt from the saved state.
        if (savedInstanceState == null) {
            String filePath = getIntent().getStringExtra(ARG_FILE_PATH);
            String[] filePaths = getIntent().getStringArrayExtra(ARG_FILE_PATHS);

            // Read on every first creation but used only when neither path extra is present, so
            // the path extras take priority over the data URI.
            Uri dataURI = getIntent().getData();

            if (filePath != null) {
                // display only one file on the fragment
                readMode = READ_MODE_SINGLE_FILE;
                FileContentListFragment fragment = FileContentListFragment.newInstance(filePath);
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container, fragment, FileContentListFragment.TAG).commit();
                fragmentContainer.setVisibility(View.VISIBLE);
                filesScrollView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            } else if (filePaths != null) {
                // retrieve the files in the argument array
                if (filePaths.length > 1) {
                    readMode = READ_MODE_MULTIPLE_FILES;
                    fragmentContainer.setVisibility(View.GONE);
                    filesScrollView.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    // files is set only in this branch on first creation, so onSaveInstanceState
                    // stores paths and onClickImportAll does any work only in multiple mode.
                    files = new File[filePaths.length];
                    for (int i = 0; i < filePaths.length; i++) {
                        files[i] = new File(filePaths[i]);
                    }
                    populateFileLayout(files);
                } else if (filePaths.length == 1) {
                    readMode = READ_MODE_SINGLE_FILE;
                    FileContentListFragment fragment = FileContentListFragment.newInstance(filePaths[0]);
                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragment_container, fragment, FileContentListFragment.TAG).commit();
                    fragmentContainer.setVisibility(View.VISIBLE);
                    filesScrollView.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
            } else if (dataURI != null) {
                // retrieve the file from the intent data URI
                readMode = READ_MODE_SINGLE_FILE;
                FileContentListFragment fragment = FileContentListFragment.newInstance(dataURI);
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container, fragment, FileContentListFragment.TAG).commit();
                fragmentContainer.setVisibility(View.VISIBLE);
                filesScrollView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                // No source was found: the dialog cannot be dismissed by back or an outside tap,
                // so its only button, which finishes the activity, is the way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.error_occurred));
                builder.setMessage("GlobeXplorer n'a pas trouvé le chemin vers ce fichier...");
                builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileReaderActivity.this.finish();
                    }
                });
                builder.show();
            }
        } else {
            // After recreation the mode and the three flags come from the bundle; missing keys
            // give single mode and false flags.
            readMode = savedInstanceState.getInt(STATE_READ_MODE, READ_MODE_SINGLE_FILE);
            importedWayPoints = savedInstanceState.getBoolean(STATE_IMPORTED_WPT);
            importedRoutes = savedInstanceState.getBoolean(STATE_IMPORTED_RT);
            importedTracks = savedInstanceState.getBoolean(STATE_IMPORTED_TRK);
            String[] savedPaths = savedInstanceState.getStringArray(STATE_FILE_PATHS);
            // The list items are built in code, so they are rebuilt from the saved paths;
            // populateFileLayout hides every check mark, so marks shown before recreation start
            // hidden again.
            if (savedPaths != null) {
                files = new File[savedPaths.length];
                for (int i = 0; i < savedPaths.length; i++) {
                    files[i] = new File(savedPaths[i]);
                }
                populateFileLayout(files);
            }
            selectedLayoutIndex = savedInstanceState.getInt(STATE_SELECTED_INDEX, -1);
            boolean showFragment = savedInstanceState.getBoolean(STATE_SHOW_FRAGMENT);
            // Visibility follows the saved flag rather than readMode, so a recreated multi-file
            // screen returns to whichever view was showing.
            fragmentContainer.setVisibility(showFragment ? View.VISIBLE : View.GONE);
            filesScrollView.setVisibility(showFragment ? View.GONE : View.VISIBLE);
            buttonLayout.setVisibility(showFragment ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_READ_MODE, readMode);
        outState.putInt(STATE_SELECTED_INDEX, selectedLayoutIndex);
        outState.putBoolean(STATE_IMPORTED_WPT, importedWayPoints);
        outState.putBoolean(STATE_IMPORTED_RT, importedRoutes);
        outState.putBoolean(STATE_IMPORTED_TRK, importedTracks);
        // Whether the fragment was showing is read from the container's visibility instead of
        // being kept in a field.
        outState.putBoolean(STATE_SHOW_FRAGMENT, fragmentContainer.getVisibility() == View.VISIBLE);
        // files is null in single mode, so no path array is stored and the restore in onCreate
        // skips populateFileLayout.
        if (files != null) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getPath();
            }
            outState.putStringArray(STATE_FILE_PATHS, paths);
        }
    }

    /**
     * Fills the file list layout; clicking an item opens the file in a FileContentListFragment
     */
    private void populateFileLayout(final File[] files) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.files_layout);
        fileItemLayouts = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // A file that does not exist gets no list item and no entry in fileItemLayouts.
            if (!files[i].exists()) {
                continue;
            }
            RelativeLayout fileItemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.file_list_item, layout, false);
            TextView fileNameTextView = (TextView) fileItemLayout.findViewById(R.id.file_name_text_view);
            LinearLayout importedCheckLayout = (LinearLayout) fileItemLayout.findViewById(R.id.imported_check_layout);
            importedCheckLayout.setVisibility(View.GONE);

            fileNameTextView.setText(files[i].getName());
            layout.addView(fileItemLayout);

            // finalI indexes files while layoutIndex indexes fileItemLayouts; e.g. with files A,
            // B, C where B is missing, C gets finalI 2 but layoutIndex 1.
            final int finalI = i;
            final int layoutIndex = fileItemLayouts.size();
            fileItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLayoutIndex = layoutIndex;
                    // replace swaps out the fragment from any earlier tap, so one file at a time
                    // is shown in the container.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            FileContentListFragment.newInstance(files[finalI].getAbsolutePath()),
                            FileContentListFragment.TAG).commit();
                    filesScrollView.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.VISIBLE);
                }
            });
            fileItemLayouts.add(fileItemLayout);
        }
    }

    /**
     * Does nothing when files is null, which is the case in single mode. Otherwise every file in
     * files is handed to one background task, including files left out of the list because they do
     * not exist.
     */
    public void onClickImportAll(View view) {
        if (files == null) {
            return;
        }
        // The progress dialog stays up until the task's completion callback dismisses it.
        final ProgressDialogFragment dialog = ProgressDialogFragment.newInstance("Import en cours...");
        dialog.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        DeserializeFileAsync task = new DeserializeFileAsync(files);
        task.setAddToHeapAndDatabase(true);
        task.addOnProgressUpdateListener(new DeserializeFileAsync.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int n) {
                // n is zero-based, so the text counts from 1; e.g. n = 2 with 5 files gives file 3
                // of 5.
                dialog.setText("Import en cours...\nFichier " + (n + 1) + " sur " + files.length);
            }
        });
        task.addOnDeserializeFilesListener(new DeserializeFileAsync.OnDeserializeFiles() {
            @Override
            public void onComplete(WayPointList wayPointList, RouteList routeList, TrackList trackList, List<OziFileError> oziFileErrors, List<GpxFileError> gpxFileErrors) {
                dialog.dismiss();
                // Each kind counts as imported only when its returned list is non-null and
                // non-empty, replacing any flags set by earlier single-file imports.
                importedWayPoints = (wayPointList != null && wayPointList.size() > 0);
                importedRoutes = (routeList != null && routeList.size() > 0);
                importedTracks = (trackList != null && trackList.size() > 0);

                // Every listed item gets its check mark here, whatever the per-file errors are.
                if (fileItemLayouts != null) {
                    for (int i = 0; i < fileItemLayouts.size(); i++) {
                        LinearLayout importedCheckLayout = (LinearLayout) fileItemLayouts.get(i).findViewById(R.id.imported_check_layout);
                        importedCheckLayout.setVisibility(View.VISIBLE);
                    }
                }

                AlertDialog.Builder resultDialogBuilder = new AlertDialog.Builder(FileReaderActivity.this);
                resultDialogBuilder.setCancelable(false);
                resultDialogBuilder.setTitle("Import terminé");

                // This branch is taken when either error list is non-empty; entries whose code is
                // 0 are then skipped, so the listing below the warning holds only files with a
                // non-zero code.
                if ((oziFileErrors != null && oziFileErrors.size() != 0) || (gpxFileErrors != null && gpxFileErrors.size() != 0)) {
                    // if some files couldn't be imported, list them in the dialog
                    StringBuilder sb = new StringBuilder();
                    if (oziFileErrors != null) {
                        for (int i = 0; i < oziFileErrors.size(); i++) {
                            // Ozi error code 1 is shown as an extension error and 2 as a read
                            // error; any other non-zero code leaves only the file name and
                            // separator on its line.
                            if (oziFileErrors.get(i).getError() != 0) {
                                sb.append(oziFileErrors.get(i).getFile().getName());
                                sb.append(" : ");
                                if (1 == oziFileErrors.get(i).getError()) {
                                    sb.append("extension non conforme");
                                } else if (2 == oziFileErrors.get(i).getError()) {
                                    sb.append("erreur de lecture");
                                }
                                sb.append("\n");
                            }
                        }
                    }
                    if (gpxFileErrors != null) {
                        for (int i = 0; i < gpxFileErrors.size(); i++) {
                            if (gpxFileErrors.get(i).getParseResult() != 0) {
                                sb.append(gpxFileErrors.get(i).getFile().getName());
                                sb.append(" : ");
                                // GPX parse results -1 and -2 are shown as a read error; any other
                                // non-zero value is printed after the line-error label as the line
                                // number.
                                if (gpxFileErrors.get(i).getParseResult() == -1 || gpxFileErrors.get(i).getParseResult() == -2) {
                                    sb.append("erreur de lecture");
                                } else {
                                    sb.append("erreur ligne ");
                                    sb.append(gpxFileErrors.get(i).getParseResult());
                                }
                                sb.append("\n");
                            }
                        }
                    }
                    resultDialogBuilder.setMessage("Certaines données n'ont pas pu être importées. Les fichiers suivants contiennent des erreurs :\n\n" + sb.toString());
                    // Both result dialogs return the same three flags with RESULT_OK and finish;
                    // since the dialog cannot be cancelled, this button is the only way to close
                    // it.
                    resultDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_WPT, importedWayPoints);
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_RT, importedRoutes);
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_TRK, importedTracks);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                } else {
                    // The check icon is tinted and set only when the drawable resource resolves;
                    // otherwise the dialog has no icon.
                    final Drawable checkDrawable = AppCompatResources.getDrawable(resultDialogBuilder.getContext(), R.drawable.ic_check_white_24dp);
                    if (checkDrawable != null) {
                        DrawableCompat.setTint(checkDrawable, ContextCompat.getColor(resultDialogBuilder.getContext(), R.color.success_primary));
                        resultDialogBuilder.setIcon(checkDrawable);
                    }

                    resultDialogBuilder.setMessage("Toutes les données ont été importées avec succès.");
                    resultDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_WPT, importedWayPoints);
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_RT, importedRoutes);
                            returnIntent.putExtra(RESULT_INTENT_IMPORTED_TRK, importedTracks);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                }
                // The task completes asynchronously, so the activity may already be finishing;
                // showing the dialog is skipped in that case.
                if (!isFinishing()) {
                    resultDialogBuilder.show();
                }
            }
        });
        task.execute();
    }

    /**
     * Returns the current flags with RESULT_OK, even when nothing was imported.
     */
    public void onClickQuit(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_INTENT_IMPORTED_WPT, importedWayPoints);
        returnIntent.putExtra(RESULT_INTENT_IMPORTED_RT, importedRoutes);
        returnIntent.putExtra(RESULT_INTENT_IMPORTED_TRK, importedTracks);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onImportCancelled() {
        // In single mode there is no list to return to, so the activity closes; no result is set
        // by this method.
        if (readMode == READ_MODE_SINGLE_FILE) {
            finish();
        } else {
            fragmentContainer.setVisibility(View.GONE);
            filesScrollView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // In multiple mode back first leaves an open file and returns to the list; otherwise the
        // flags are returned and the activity finishes without calling the superclass.
        if (readMode == READ_MODE_MULTIPLE_FILES && fragmentContainer.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.GONE);
            filesScrollView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_WPT, importedWayPoints);
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_RT, importedRoutes);
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_TRK, importedTracks);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onImportFinished(boolean wayPointsImported, boolean routesImported, boolean tracksImported) {
        // The flags are overwritten rather than combined, so after several files they reflect only
        // the last import reported by the fragment.
        importedWayPoints = wayPointsImported;
        importedRoutes = routesImported;
        importedTracks = tracksImported;

        // Single mode has nothing more to show, so the result is sent and the activity closes
        // right away.
        if (readMode == READ_MODE_SINGLE_FILE) {
            // import done
            // send the result immediately and finish this activity
            Toast.makeText(this, "Import terminé", Toast.LENGTH_SHORT).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_WPT, wayPointsImported);
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_RT, routesImported);
            returnIntent.putExtra(RESULT_INTENT_IMPORTED_TRK, tracksImported);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            fragmentContainer.setVisibility(View.GONE);
            filesScrollView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);

            // The tapped item's check mark is shown only when at least one kind was imported; the
            // size test keeps the lookup within fileItemLayouts.
            if ((wayPointsImported || routesImported || tracksImported) && fileItemLayouts != null) {
                if (fileItemLayouts.size() > selectedLayoutIndex) {
                    LinearLayout importedCheckLayout = (LinearLayout) fileItemLayouts.get(selectedLayoutIndex).findViewById(R.id.imported_check_layout);
                    importedCheckLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
