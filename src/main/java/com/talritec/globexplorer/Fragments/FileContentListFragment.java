/*
 * Shows the waypoints, routes and tracks read from one GPX or Ozi file and lets the user choose
 * which of them to import. onCreate resolves the file from a path or URI argument, and onResume
 * checks that the database is initialised and that the extension is supported before starting a
 * DeserializeFileAsync read. The read's callbacks store the resulting lists in fields, build the
 * adapters and fill the header counts, while the header checkboxes and info rows change selection
 * and visibility. Import hands the same list objects to ImportSelectedAsync, which adds the
 * selected items to the application lists and database and then reports the counts to the host
 * activity.
 */
package com.talritec.globexplorer.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Adapters.RecyclerAdapters.RouteListRecyclerAdapter;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.TrackListRecyclerAdapter;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.WayPointListRecyclerAdapter;
import com.talritec.globexplorer.AsyncTasks.DeserializeFileAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.ProgressDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Models.File.GpxFile;
import com.talritec.globexplorer.Models.File.OziFile;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FileUtil;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Fragment that previews a file's contents before import. The host must implement EventListener,
 * and it is told when the user cancels or when an import finishes.
 */
public class FileContentListFragment extends Fragment {
    public static final String TAG = "FileContentListFragment";

    /**
     * Bundle keys for the file to open. Each factory method sets exactly one of them, and onCreate
     * reads both.
     */
    private static final String ARG_FILE_PATH = "path";
    private static final String ARG_FILE_URI = "uri";

    /**
     * Tags to identify the appropriate views
     */
    private static final int TAG_WPT_HEADER_ITEM = 0;
    /**
     * These values are set as tags on both the header checkboxes and the header info rows, so the
     * two listeners below can switch on the same constants to tell the three sections apart.
     */
    private static final int TAG_ROUTE_HEADER_ITEM = 1;
    private static final int TAG_TRACK_HEADER_ITEM = 2;

    /**
     * Whether the database has already been initialized.
     * If this flag is false, onResume shows an alert asking to restart GlobeXplorer.
     */
    private boolean isDbInit;

    /**
     * Stays null when the URI could not be turned into a File. onResume then finds no extension
     * and shows the unsupported-file dialog.
     */
    private File mFile; //the source File
    /**
     * These three lists are null until a read callback assigns them. ImportSelectedAsync later
     * reads their per-item selection flags, so the lists shown to the user are the ones that get
     * imported.
     */
    private WayPointList wayPointList;
    private RouteList routeList;
    private TrackList trackList;

    /**
     * Adapters are kept as fields so that onCreateView can reattach them when the view is rebuilt
     * after the file has already been read.
     */
    private WayPointListRecyclerAdapter wayPointsAdapter;
    private RouteListRecyclerAdapter routesAdapter;
    private TrackListRecyclerAdapter trackListAdapter;

    /**
     * Set to true just before the read starts, so a later onResume does not read the file a second
     * time.
     */
    private boolean didLoadFileContent;
    /**
     * Starts as true and becomes false once an unsupported or missing extension is found, so
     * onResume stops checking on later resumes.
     */
    private boolean canDeserialize = true;

    /**
     * Hidden while the file is being read and shown again by each successful read callback.
     */
    private RelativeLayout mainLayout;
    private LinearLayout wayPointsLayout;
    private LinearLayout routesLayout;
    private LinearLayout tracksLayout;

    private RecyclerView wayPointsRecyclerView;
    private RecyclerView routesRecyclerView;
    private RecyclerView tracksRecyclerView;

    private Button importBtn;
    private Button cancelBtn;

    /**
     * Header labels that show a list size in parentheses, for example "(12)".
     */
    private TextView wptCountTextView;
    private TextView routeCountTextView;
    private TextView trackCountTextView;

    /**
     * Select-all checkboxes in each section header. All three share onCheckedChangeListener.
     */
    private CheckBox cbWpt;
    private CheckBox cbRoutes;
    private CheckBox cbTracks;

    /**
     * The host context, cast in onAttach. It receives the cancel and import-finished events.
     */
    private EventListener eventListener;


    // ==========================  ANNOTATED METHODS  =============================== //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the interface, which makes the host
            // requirement clear.
            eventListener = (EventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + EventListener.class.getSimpleName());
        }
    }

    /**
     * Reads the file to open from the arguments, either as a path or as a URI.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The fragment cannot work without arguments, so it fails fast instead of carrying on with
        // no file.
        if (getArguments() == null) {
            throw new IllegalStateException("No bundle was passed to " + getClass().getSimpleName());
        }

        String path = getArguments().getString(ARG_FILE_PATH);
        Uri uri = getArguments().getParcelable(ARG_FILE_URI);

        //arguments must not both be null
        if (path == null && uri == null) {
            throw new IllegalStateException("path " + " and uri " + "are null in bundle for " + getClass().getSimpleName());
        }

        // Read once at creation. onResume uses this value to choose between reading the file and
        // asking for a restart.
        isDbInit = GlobeXplorerApplication.getPreferences().getBoolean("database_initialized_from_gpx", false);
        if (path != null) {
            mFile = new File(path);
        } else {
            try {
                // Turns the content URI into a File through FileUtil. On IOException the trace is
                // printed and mFile stays null.
                mFile = FileUtil.from(requireContext(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided an extra parameter.
     * @param filePath The absolute path of the file to open
     * @return A new instance of fragment FileContentListFragment.
     */
    public static FileContentListFragment newInstance(String filePath) {
        // Builds the path variant. Only ARG_FILE_PATH is set, so onCreate's URI lookup returns
        // null.
        FileContentListFragment fragment = new FileContentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided an extra parameter.
     * @param fileUri The URI of the file to open
     * @return A new instance of fragment FileContentListFragment.
     */
    public static FileContentListFragment newInstance(Uri fileUri) {
        // Builds the URI variant. Only ARG_FILE_URI is set, so onCreate uses FileUtil to resolve
        // the file.
        FileContentListFragment fragment = new FileContentListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILE_URI, fileUri);
        fragment.setArguments(args);
        return fragment;
    }

    /*
    Import was clicked and we will now do the following:
     1. Begin an Async task to add the selected WayPoints, Routes and Tracks to the
        application's lists and to the globexplorer database.
     2. Once step 1 has completed, notify the listener of what was imported.
     */
    private void onClickImport() {
        // The progress dialog stays up until the import task's completion callback dismisses it.
        showProgressDialog("Import en cours...");
        // Any of the three lists may be null, for example a PLT file only fills trackList, and the
        // task skips the null ones.
        new ImportSelectedAsync(wayPointList, routeList, trackList)
                .setOnCompleteListener((wayPointCount, routeCount, trackCount) -> {
                    dismissProgressDialog();
                    // Counts become booleans. For example, counts (3, 0, 1) are reported as (true,
                    // false, true).
                    eventListener.onImportFinished(wayPointCount > 0, routeCount > 0, trackCount > 0);
                })
                .execute();

    }

    /**
     * Cancel was clicked so now simply notify listener that we have cancelled
     * import and want to exit.
     */
    private void onClickCancel() {
        // Unlike the restart and error paths, this simply leaves the decision to the host.
        eventListener.onImportCancelled();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.file_content_list_fragment, container, false);

        // Inflate the layout for this fragment
        this.mainLayout = view.findViewById(R.id.main_layout);

        this.wayPointsLayout = view.findViewById(R.id.waypoints_layout);
        this.routesLayout = view.findViewById(R.id.routes_layout);
        this.tracksLayout = view.findViewById(R.id.tracks_layout);

        this.wayPointsRecyclerView = view.findViewById(R.id.waypoints_recycler_view);
        this.routesRecyclerView = view.findViewById(R.id.routes_recycler_view);
        this.tracksRecyclerView = view.findViewById(R.id.tracks_recycler_view);

        this.importBtn = view.findViewById(R.id.import_button);
        this.cancelBtn = view.findViewById(R.id.cancel_button);

        importBtn.setOnClickListener((v) -> onClickImport());

        cancelBtn.setOnClickListener((v) -> onClickCancel());

        //Set LayoutManagers
        wayPointsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        routesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        tracksRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        //adapters may already exist when the view is recreated
        if (wayPointsAdapter != null) {
            wayPointsRecyclerView.setAdapter(wayPointsAdapter);
        }
        if (routesAdapter != null) {
            routesRecyclerView.setAdapter(routesAdapter);
        }
        if (trackListAdapter != null) {
            tracksRecyclerView.setAdapter(trackListAdapter);
        }


        //Now we can setup Headers before hiding any LinearLayout(s)
        //Header LinearLayout for WayPoints, Routes, and Tracks
        LinearLayout wayPointHeader = (LinearLayout)inflater.inflate(
                R.layout.list_header,
                wayPointsLayout,
                false);

        LinearLayout routeHeader = (LinearLayout)inflater.inflate(
                R.layout.list_header,
                routesLayout,
                false);

        LinearLayout trackHeader = (LinearLayout)inflater.inflate(
                R.layout.list_header,
                tracksLayout,
                false);
        //SelectAll CheckBoxes
        cbWpt = wayPointHeader.findViewById(R.id.header_checkbox);
        cbRoutes = routeHeader.findViewById(R.id.header_checkbox);
        cbTracks = trackHeader.findViewById(R.id.header_checkbox);

        //InfoLayout LinearLayouts
        LinearLayout wayPointInfoLayout = wayPointHeader.findViewById(R.id.info_layout);
        LinearLayout routeInfoLayout = routeHeader.findViewById(R.id.info_layout);
        LinearLayout trackInfoLayout = trackHeader.findViewById(R.id.info_layout);

        //DataType TextViews
        TextView wptDataTypeTextView = wayPointHeader.findViewById(R.id.header_data_type_text_view);
        TextView routeDataTypeTextView = routeHeader.findViewById(R.id.header_data_type_text_view);
        TextView trackDataTypeTextView = trackHeader.findViewById(R.id.header_data_type_text_view);

        //DataCount TextViews
        wptCountTextView = wayPointHeader.findViewById(R.id.header_data_count_text_view);
        routeCountTextView = routeHeader.findViewById(R.id.header_data_count_text_view);
        trackCountTextView = trackHeader.findViewById(R.id.header_data_count_text_view);

        
        // When the view is rebuilt after a read, the count labels are filled again from the stored
        // lists. On first creation the lists are still null and the labels keep their layout text.
        if (wayPointList != null) {
            String txt = "(" + wayPointList.size() + ")";
            wptCountTextView.setText(txt);
        }

        if (routeList != null) {
            String txt = "(" + routeList.size() + ")";
            routeCountTextView.setText(txt);
        }

        if (trackList != null) {
            String txt = "(" + trackList.size() + ")";
            trackCountTextView.setText(txt);
        }

        //CheckBox tags
        cbWpt.setTag(TAG_WPT_HEADER_ITEM);
        cbRoutes.setTag(TAG_ROUTE_HEADER_ITEM);
        cbTracks.setTag(TAG_TRACK_HEADER_ITEM);

        //CheckBox state change listeners
        cbWpt.setOnCheckedChangeListener(onCheckedChangeListener);
        cbRoutes.setOnCheckedChangeListener(onCheckedChangeListener);
        cbTracks.setOnCheckedChangeListener(onCheckedChangeListener);
        
        //DataType TextViews Texts
        wptDataTypeTextView.setText(view.getContext().getString(R.string.waypoints));
        routeDataTypeTextView.setText(view.getContext().getString(R.string.routes));
        trackDataTypeTextView.setText(view.getContext().getString(R.string.tracks));
        
        // Info rows get the same tag values as the checkboxes, so a click toggles the matching
        // section.
        wayPointInfoLayout.setTag(TAG_WPT_HEADER_ITEM);
        routeInfoLayout.setTag(TAG_ROUTE_HEADER_ITEM);
        trackInfoLayout.setTag(TAG_TRACK_HEADER_ITEM);

        wayPointInfoLayout.setOnClickListener(onHeaderInfoLayoutClickedListener);
        routeInfoLayout.setOnClickListener(onHeaderInfoLayoutClickedListener);
        trackInfoLayout.setOnClickListener(onHeaderInfoLayoutClickedListener);

        //Add header LinearLayout(s) to respective LinearLayout
        wayPointsLayout.addView(wayPointHeader, 0);
        routesLayout.addView(routeHeader, 0);
        tracksLayout.addView(trackHeader, 0);


        return view;
    }

    /*
    If the database has not been initialized yet, a dialog asks to restart GlobeXplorer.
    Else, the file is opened once to read the data to import.
     */

    @Override
    public void onResume() {
        super.onResume();
        // If the database flag is false, the file is not read at all, and a blocking restart
        // dialog is shown instead.
        if (isDbInit) {
            if (!didLoadFileContent && canDeserialize) {
                // FilenameUtils gives an empty string for a name with no dot, which then matches
                // neither supported type and leads to the unsupported dialog.
                String extension = mFile == null ? null : FilenameUtils.getExtension(mFile.getName());

                if (extension == null) {
                    canDeserialize = false;
                } else {
                    // The comparison ignores case. For example, "Trip.GPX" has extension "GPX",
                    // which matches "gpx", so the file is read.
                    canDeserialize = extension.equalsIgnoreCase("gpx")
                            || OziFile.isDeserializableOziFile(extension);
                }

                if (canDeserialize) {
                    mainLayout.setVisibility(View.GONE);
                    showProgressDialog("Lecture en cours...");
                    // Set before the async read starts, so resuming again while the read is still
                    // running does not start a second one.
                    didLoadFileContent = true;
                    deserializeFileAsync();
                } else {
                    //Unsupported file type/extension
                    showDialogUnsupportedFileType();
                }
            }
        } else {
            // Without a context no dialog can be built, so nothing is shown and the fragment just
            // stays as it is.
            if (getContext() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Not cancelable, so the only way out is the restart button.
                builder.setCancelable(false);
                builder.setTitle("Redémarrage Requis");
                builder.setMessage("GlobeXplorer a besoin de redémarrer afin d'initialiser vos données.");
                builder.setPositiveButton(getString(R.string.restart),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (getActivity() instanceof AppCompatActivity) {
                                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                                    // The splash screen receives a flag and the file's absolute
                                    // path, or null when no file was resolved.
                                    intent.putExtra("quit_for_init", true);

                                    intent.putExtra("file_path", mFile != null ? mFile.getAbsolutePath() : null);
                                    getActivity().startActivity(intent);
                                    // Finishing the current activity after starting the splash
                                    // screen removes this screen from the back stack.
                                    getActivity().finish();
                                }
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Chooses the parser by file type and subtype. Each branch registers callbacks that store the
     * parsed data and rebuild one or more sections on the UI.
     */
    private void deserializeFileAsync() {
        // Ozi files are checked first. Any other file reaches the GPX branch below.
        if (OziFile.isDeserializableOziFile(mFile)) {
            @SuppressWarnings("ConstantConditions")
            OziFile ozi = new OziFile(mFile);
            // Each Ozi subtype fills only one section and hides the other two. A subtype matched
            // by none of these four branches starts no read.
            if (OziFile.SubType.WPT == ozi.getSubType()) {
                //WayPoints to display
                new DeserializeFileAsync(ozi)
                        .addOnErrorOziFileParseListener(onErrorOziFileReadListenerOziFile)
                        .addOnDeserializeFileWPTListener((wayPointList) -> {
                            // Stored in the field because both the import task and the header
                            // listeners read this reference, not the lambda parameter.
                            this.wayPointList = wayPointList; //save a reference
                            dismissProgressDialog();
                            wayPointsLayout.setVisibility(View.VISIBLE);
                            routesLayout.setVisibility(View.GONE);
                            tracksLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            // The list is selected before the checkbox is set. On a first read the
                            // adapter is still null, so the checkbox listener skips its own
                            // selectAll and refresh, and the adapter built next shows the selected
                            // state.
                            wayPointList.selectAll();
                            cbWpt.setChecked(true);
                            // The second constructor argument is passed as the same literal 2 in
                            // every adapter built by this fragment.
                            wayPointsAdapter = new WayPointListRecyclerAdapter(
                                    this.wayPointList,
                                    2);
                            wayPointsRecyclerView.setAdapter(wayPointsAdapter);
                            String txt = "(" + wayPointList.size() + ")";
                            wptCountTextView.setText(txt);
                        })
                        .execute();
            } else if (OziFile.SubType.PLT == ozi.getSubType()) {
                //Track to display
                new DeserializeFileAsync(ozi)
                        .addOnErrorOziFileParseListener(onErrorOziFileReadListenerOziFile)
                        .addOnDeserializeFilePLTListener((track) -> {
                            // A PLT file yields a single track, so it is wrapped in a new one-item
                            // TrackList to fit the list-based adapter and import task.
                            trackList = new TrackList(); //instantiate list to hold single Track
                            trackList.addTrack(track); //store the Track
                            dismissProgressDialog();
                            wayPointsLayout.setVisibility(View.GONE);
                            routesLayout.setVisibility(View.GONE);
                            tracksLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.VISIBLE);
                            trackList.selectAll();
                            cbTracks.setChecked(true);
                            trackListAdapter = new TrackListRecyclerAdapter(
                                    trackList,
                                    2);
                            tracksRecyclerView.setAdapter(trackListAdapter);
                            // The label is fixed at "(1)" because this list always holds the
                            // single track added just above.
                            trackCountTextView.setText("(1)");
                        })
                        .execute();
            } else if (OziFile.SubType.RTE == ozi.getSubType()) {
                //Routes to display
                new DeserializeFileAsync(ozi)
                        .addOnErrorOziFileParseListener(onErrorOziFileReadListenerOziFile)
                        .addOnDeserializeFileRTEListener((routeList) -> {
                            // Same pattern as the WPT branch: store the list, select all, check
                            // the box, then attach a new adapter.
                            this.routeList = routeList; //save reference
                            dismissProgressDialog();
                            wayPointsLayout.setVisibility(View.GONE);
                            routesLayout.setVisibility(View.VISIBLE);
                            tracksLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            routeList.selectAll();
                            cbRoutes.setChecked(true);
                            routesAdapter = new RouteListRecyclerAdapter(
                                    routeList,
                                    2);
                            routesRecyclerView.setAdapter(routesAdapter);
                            String txt = "(" + routeList.size() + ")";
                            routeCountTextView.setText(txt);
                        })
                        .execute();
            } else if (OziFile.SubType.RT2 == ozi.getSubType()) {
                //Route to display
                new DeserializeFileAsync(ozi)
                        .addOnErrorOziFileParseListener(onErrorOziFileReadListenerOziFile)
                        .addOnDeserializeFileRT2Listener((route) -> {
                            // An RT2 file yields one route, which is wrapped in a new RouteList
                            // for the same reason as the PLT track.
                            routeList = new RouteList();
                            routeList.addRoute(route);
                            dismissProgressDialog();
                            wayPointsLayout.setVisibility(View.GONE);
                            routesLayout.setVisibility(View.VISIBLE);
                            tracksLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            // Here the one route is marked selected directly instead of calling
                            // selectAll on the list.
                            route.setSelected(true);
                            cbRoutes.setChecked(true);
                            routesAdapter = new RouteListRecyclerAdapter(
                                    routeList,
                                    2);
                            routesRecyclerView.setAdapter(routesAdapter);
                            routeCountTextView.setText("(1)");
                        })
                        .execute();
            }
        } else {
            //file is not ozi file so check if GPX...
            String extension = FilenameUtils.getExtension(mFile.getName());

            if (extension.equalsIgnoreCase("gpx")) {
                try {
                    // The GpxFile constructor can throw InvalidFileExtensionException. That is
                    // caught at the end of this block, and its trace is printed.
                    GpxFile gpx = new GpxFile(mFile.getAbsolutePath());
                    new DeserializeFileAsync(gpx)
                            .addOnErrorGpxFileParseListener((int line) -> {
                                dismissProgressDialog();
                                if (getContext() != null) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setCancelable(false);
                                    builder.setTitle(getString(R.string.error_occurred));

                                    switch (line) {
                                        case -1: {
                                            builder.setMessage("Une erreur de lecture du gpx est survenue...");
                                            break;
                                        }

                                        case -2: {
                                            builder.setMessage(getString(R.string.file_import_error));
                                            break;
                                        }

                                        default:
                                            builder.setMessage(getString(R.string.file_import_error) + "\n" +
                                                    getString(R.string.error_at_line) + " " + line);
                                    }

                                    // OK closes the import through the host, just like a cancel.
                                    builder.setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    eventListener.onImportCancelled();
                                                }
                                            });
                                    // The dialog is only shown when the activity exists and is not
                                    // finishing, since showing a dialog on a finishing activity
                                    // can fail.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        builder.show();
                                    }
                                }
                            }).addOnDeserializeFileGPXListener((WayPointList wptList,
                                                                RouteList rteList,
                                                                TrackList trkList) -> {
                                // A GPX file can hold all three kinds. Every recycler starts
                                // collapsed, and each section is shown only when its list has
                                // items.
                                dismissProgressDialog();
                                wayPointsRecyclerView.setVisibility(View.GONE);
                                routesRecyclerView.setVisibility(View.GONE);
                                tracksRecyclerView.setVisibility(View.GONE);
                                // Counts how many sections have items. This decides below whether
                                // one list is expanded automatically.
                                int lists_found = 0;

                                // A null or empty list hides its whole section, header included,
                                // and leaves the matching field as it was.
                                if (wptList != null && wptList.size() > 0) {
                                    this.wayPointList = wptList;
                                    wptList.selectAll();
                                    cbWpt.setChecked(true);
                                    wayPointsAdapter = new WayPointListRecyclerAdapter(
                                            wptList,
                                            2);
                                    wayPointsRecyclerView.setAdapter(wayPointsAdapter);
                                    wayPointsLayout.setVisibility(View.VISIBLE);
                                    lists_found++;
                                } else {
                                    wayPointsLayout.setVisibility(View.GONE);
                                }

                                if (rteList != null && rteList.size() > 0) {
                                    lists_found++;
                                    this.routeList = rteList;
                                    rteList.selectAll();
                                    cbRoutes.setChecked(true);
                                    routesAdapter = new RouteListRecyclerAdapter(
                                            rteList,
                                            2);
                                    routesRecyclerView.setAdapter(routesAdapter);
                                    routesLayout.setVisibility(View.VISIBLE);
                                } else {
                                    routesLayout.setVisibility(View.GONE);
                                }

                                if (trkList != null && trkList.size() > 0) {
                                    lists_found++;
                                    this.trackList = trkList;
                                    trkList.selectAll();
                                    cbTracks.setChecked(true);
                                    trackListAdapter = new TrackListRecyclerAdapter(
                                            trkList,
                                            2);
                                    tracksRecyclerView.setAdapter(trackListAdapter);
                                    tracksLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tracksLayout.setVisibility(View.GONE);
                                }

                                // Labels are set for every non-null list, even an empty one whose
                                // section is hidden.
                                if (wptList != null) {
                                    String txt = "(" + wptList.size() + ")";
                                    wptCountTextView.setText(txt);
                                }

                                if (rteList != null) {
                                    String txt = "(" + rteList.size() + ")";
                                    routeCountTextView.setText(txt);
                                }

                                if (trkList != null) {
                                    String txt = "(" + trkList.size() + ")";
                                    trackCountTextView.setText(txt);
                                }

                                // A list is expanded only when exactly one kind is present. For
                                // example, a file with 5 waypoints and 2 tracks gives lists_found
                                // = 2, so both stay collapsed until the user taps a header.
                                if (lists_found == 1) {
                                    if (wptList != null && wptList.size() > 0) {
                                        wayPointsRecyclerView.setVisibility(View.VISIBLE);
                                    } else if (rteList != null && rteList.size() > 0) {
                                        routesRecyclerView.setVisibility(View.VISIBLE);
                                    } else if (trkList != null && trkList.size() > 0) {
                                        tracksRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The main layout is revealed only after all sections are
                                // configured, so the user never sees a partial layout.
                                mainLayout.setVisibility(View.VISIBLE);
                            })
                            .execute();
                } catch (GpxFile.InvalidFileExtensionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method is called from onResume().
     * It is only called when mFile is unsupported.
     */
    private void showDialogUnsupportedFileType() {
        // The dialog needs a context. The button changes below run either way.
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle("Lecture impossible");
            builder.setMessage("GlobeXplorer ne peut pas ouvrir ce type de fichier.");
            // Quit goes through the host's cancel callback.
            builder.setPositiveButton(getString(R.string.quit),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            eventListener.onImportCancelled();
                        }
                    });
            builder.show();
        }

        // Import is disabled because no list was loaded, so there is nothing to import.
        if (importBtn != null) {
            importBtn.setEnabled(false);
        }

        if (cancelBtn != null) {
            // The cancel button is rewired to finish the activity directly instead of calling the
            // host listener.
            cancelBtn.setOnClickListener((v) -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Any existing dialog is dismissed first, so only one fragment with this TAG is ever looked up
     * by dismissProgressDialog.
     */
    private void showProgressDialog(String message) {
        if (getActivity() instanceof AppCompatActivity) {
            dismissProgressDialog();
            ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(message);
            progressDialog.show(
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager(),
                    ProgressDialogFragment.TAG);
        }
    }

    /**
     * The dialog is found by tag in the activity's fragment manager, so it works even though no
     * reference is kept. It does nothing when none is showing or the activity is not an
     * AppCompatActivity.
     */
    private void dismissProgressDialog() {
        if (getActivity() instanceof AppCompatActivity) {
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) ((AppCompatActivity) getActivity())
                    .getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * One handler is shared by all four Ozi subtypes. It ends the progress dialog and shows the
     * raw error code in a blocking dialog whose only button cancels the import.
     */
    private final DeserializeFileAsync.OnErrorOziFileParseListener onErrorOziFileReadListenerOziFile = new DeserializeFileAsync.OnErrorOziFileParseListener() {
        @Override
        public void onError(int errorCode) {
            dismissProgressDialog();
            if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.error_occurred));

                // The numeric code is shown as-is, since no mapping to text is done here.
                builder.setMessage("Erreur : " + errorCode + "\n" + "Le fichier comporte probablement des erreurs.");
                builder.setPositiveButton(getString(R.string.quit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                eventListener.onImportCancelled();
                            }
                        });
                builder.show();
            }
        }
    };

    /**
     * Header row clicks work like an accordion. The tapped section's list toggles open or closed
     * and the other two lists are collapsed. Nothing happens for a null or empty list.
     */
    private final View.OnClickListener onHeaderInfoLayoutClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in onCreateView is an Integer, unboxed here to pick the section.
            int position = (int) v.getTag();
            switch (position) {
                case TAG_WPT_HEADER_ITEM: {
                    if (wayPointList != null && wayPointList.size() != 0) {
                        if (wayPointsRecyclerView.getVisibility() == View.VISIBLE) {
                            wayPointsRecyclerView.setVisibility(View.GONE);
                        } else {
                            wayPointsRecyclerView.setVisibility(View.VISIBLE);
                        }

                        // The other two recyclers are collapsed so at most one list is expanded at
                        // a time.
                        routesRecyclerView.setVisibility(View.GONE);
                        tracksRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
                case TAG_ROUTE_HEADER_ITEM: {
                    if (routeList != null && routeList.size() != 0) {
                        if (routesRecyclerView.getVisibility() == View.VISIBLE) {
                            routesRecyclerView.setVisibility(View.GONE);
                        } else {
                            routesRecyclerView.setVisibility(View.VISIBLE);
                        }

                        wayPointsRecyclerView.setVisibility(View.GONE);
                        tracksRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
                case TAG_TRACK_HEADER_ITEM: {
                    if (trackList != null && trackList.size() != 0) {
                        if (tracksRecyclerView.getVisibility() == View.VISIBLE) {
                            tracksRecyclerView.setVisibility(View.GONE);
                        } else {
                            tracksRecyclerView.setVisibility(View.VISIBLE);
                        }

                        wayPointsRecyclerView.setVisibility(View.GONE);
                        routesRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Select-all checkbox handler. It selects or deselects every item of the section's list and
     * refreshes the adapter so the row checkboxes follow. It is skipped while the list or adapter
     * is still null, as it is when the read callbacks first check the boxes.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int headerItemTag;
            headerItemTag = (int) buttonView.getTag();

            switch (headerItemTag) {
                case TAG_WPT_HEADER_ITEM: {
                    if (wayPointList != null && wayPointsAdapter != null) {
                        if (isChecked) {
                            wayPointList.selectAll();
                        } else {
                            wayPointList.deselectAll();
                        }
                        // The adapter does not observe the list, so it must be told the selection
                        // changed.
                        wayPointsAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                case TAG_ROUTE_HEADER_ITEM: {
                    if (routeList != null && routesAdapter != null) {
                        if (isChecked) {
                            routeList.selectAll();
                        } else {
                            // RouteList uses its own deselect method name. The other two lists use
                            // deselectAll.
                            routeList.deselectAllRoutes();
                        }
                        routesAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                case TAG_TRACK_HEADER_ITEM: {
                    if (trackList != null && trackListAdapter != null) {
                        if (isChecked) {
                            trackList.selectAll();
                        } else {
                            trackList.deselectAll();
                        }
                        trackListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    // ==========================  INTERFACE  =============================== //
    public interface EventListener {
        void onImportCancelled();
        void onImportFinished(boolean wayPointsImported, boolean routesImported, boolean tracksImported);
    }

    // ==========================  HELPER ASYNC TASK  =============================== //

    private static class ImportSelectedAsync extends AsyncTask<Void, Void, Void> {
        WayPointList wayPointList;
        RouteList routeList;
        TrackList trackList;
        OnCompleteListener onCompleteListener;
        /**
         * Incremented in doInBackground and passed to the listener in onPostExecute, which runs on
         * the UI thread.
         */
        int importedWayPointCount = 0;
        int importedRouteCount = 0;
        int importedTrackCount = 0;

        public ImportSelectedAsync(WayPointList wayPointList, RouteList routeList, TrackList trackList) {
            this.wayPointList = wayPointList;
            this.routeList = routeList;
            this.trackList = trackList;
        }

        public ImportSelectedAsync setOnCompleteListener(OnCompleteListener listener) {
            this.onCompleteListener = listener;
            return this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (wayPointList != null) {
                for (int i = 0; i < wayPointList.size(); i++) {
                    if (wayPointList.at(i).isSelected()) {
                        // The item is deselected before it is added, so it enters the application
                        // list and the database in an unselected state.
                        wayPointList.at(i).setSelected(false); //was selected, so turn off
                        GlobeXplorerApplication.getWayPointList().appendWayPoint(wayPointList.at(i)); //add to list
                        GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPointList.at(i)); //add to db
                        importedWayPointCount++;
                    }
                }
            }

            if (routeList != null) {
                for (int i = 0; i < routeList.size(); i++) {
                    if (routeList.at(i).isSelected()) {

                        // Routes and tracks whose name already exists in their table are renamed
                        // through DatabaseManager before insertion. Waypoints get no such check.
                        if (DatabaseManager.nameExistsInTable("routes", routeList.at(i).getName())) {
                            routeList.at(i).setName(DatabaseManager.getAvailableRouteName(routeList.at(i)));
                        }

                        // Deselected first, then added to the in-memory route list and then to the
                        // database, the same order used for waypoints.
                        routeList.at(i).setSelected(false);
                        GlobeXplorerApplication.getRouteList().addRoute(routeList.at(i));
                        GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(routeList.at(i));
                        importedRouteCount++;
                    }
                }
            }

            if (trackList != null) {
                for (int i = 0; i < trackList.size(); i++) {
                    if (trackList.at(i).isSelected()) {
                        // Same rename-then-insert step as for routes, using the "tracks" table.
                        if (DatabaseManager.nameExistsInTable("tracks", trackList.at(i).getName())) {
                            trackList.at(i).setName(DatabaseManager.getAvailableTrackName(trackList.at(i)));
                        }

                        trackList.at(i).setSelected(false);
                        GlobeXplorerApplication.getTrackList().addTrack(trackList.at(i));
                        GlobeXplorerApplication.getGlobeXplorerDatabase().addTrack(trackList.at(i));
                        importedTrackCount++;
                    }
                }
            }
            // AsyncTask<Void, Void, Void> requires a return value, and the counts are kept in
            // fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(importedWayPointCount, importedRouteCount, importedTrackCount);
            }
        }

        /**
         * Receives the number of items imported of each kind.
         */
        interface OnCompleteListener {
            void onComplete(int wayPointCount, int routeCount, int trackCount);
        }
    }
}
