/*
 * Drives route planning against a routing service from a dialog that holds two panels in one
 * inflated layout: a main menu and a sub menu, toggled by visibility. The main menu shows the
 * origin, destination, zone and profile and offers actions to calculate, reroute, clear and save.
 * The sub menu chooses how the pending point is set. Session state lives in the static
 * RoutingApiManager: the fragment reads it to render and writes points and the selection index
 * into it. Route fetches run through FetchRouteAsync, with the host activity as listener, so
 * results arrive after this dialog is dismissed. Saved routes and tracks go to the app database
 * and to the in-memory lists.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Managers.ToastManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmZone;
import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Needs a host that is an AppCompatActivity implementing FetchRouteAsync.EventListener3, which
 * onAttach enforces; host-specific actions also need the host to be MapViewActivity. The public
 * update and show methods let other dialogs or the host refresh this menu while it is open.
 */
public class OverTrackMenuDialogFragment extends DialogFragment {
    /**
     * Passed to DLog as the tag when a route insert result is logged.
     */
    public final static String TAG = "OverTrackMenuDialogFragment";
    /**
     * Host activity cached in onAttach; it supplies fragment managers, resources and toast
     * context, and instanceof MapViewActivity checks gate every host callback.
     */
    private AppCompatActivity parent;
    /**
     * The host cast to the routing callback; every FetchRouteAsync started here reports to it, so
     * results still reach the activity after this dialog is gone.
     */
    private FetchRouteAsync.EventListener3 routingEventListener3;
    /**
     * Exactly one of these two panels is visible at a time; showMainMenu and showSubMenu swap
     * them.
     */
    private View mainMenuLayout;
    private View subMenuLayout;
    private TextView zoneInfoTextView;
    private ImageView zoneFlagImageView;
    private ImageView profileImageView;
    private TextView profileTextView;
    private LinearLayout originPointLayout;
    private LinearLayout destinationPointLayout;
    private TextView mainMenuOriginPointInfoTextView;
    private TextView mainMenuDestinationPointInfoTextView;
    private LinearLayout subMenuMyPositionLayout;
    private TextView subMenuTitleTextView;
    /**
     * Map position and resolution from the arguments, forwarded unchanged to
     * MapRouteStepEditActivity; they stay 0 when no arguments were supplied.
     */
    private double latitude;
    private double longitude;
    private double resolution;
    /**
     * Also forwarded unchanged to MapRouteStepEditActivity; null when the argument is absent.
     */
    private String ensemble;
    private LinearLayout createLoadRouteLayout;
    private LinearLayout clearRoutingDataLayout;
    private Button saveNavigationRouteBtn;
    private RelativeLayout routingProfileLayout;
    private Button saveNavigationTrackBtn;
    /**
     * One-shot request to open on the sub menu; onResume consumes it and then clears it.
     */
    private boolean openSubMenu;
    private Button createRouteBtn;
    private Button loadRouteBtn;
    /**
     * Visible only while navigating; the visibility is set in updateMainMenuLayouts.
     */
    private Button rerouteBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal dialog style with theme 0, so the style's default theme applies.
        setStyle(STYLE_NORMAL, 0);
        // Points the routing manager at server "2" each time the fragment is created, before any
        // request string can be built from this dialog.
        RoutingApiManager.setCurrentServerPointed("2");
        // Every value read below falls back to the Bundle defaults when its key is missing: 0 for
        // doubles, null for the string, false for the flag.
        Bundle args = getArguments();
        if (args != null) {
            latitude = args.getDouble("latitude");
            longitude = args.getDouble("longitude");
            resolution = args.getDouble("resolution");
            ensemble = args.getString("ensemble");
            openSubMenu = args.getBoolean("openSubMenu");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Fails fast at attach time, so every later use of parent and routingEventListener3 can
        // skip null and type checks.
        super.onAttach(context);
        if (!(getActivity() instanceof AppCompatActivity)) {
            throw new IllegalStateException("parent activity must be an instance of AppCompatActivity");
        } else {
            this.parent = (AppCompatActivity) getActivity();
        }

        try {
            // The cast failure is rethrown with the host's name and the required interface, which
            // makes a wrong host obvious in the crash.
            routingEventListener3 = (FetchRouteAsync.EventListener3) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(context.toString() +
                    " must implement " + FetchRouteAsync.EventListener3.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the title bar. Window.requestFeature must run before the dialog content is set,
        // which is why it happens here and not in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds every view the menus update, wires all click handlers and
        // then renders the current routing state. updateMainMenuLayouts runs last because it
        // touches most of the bound views.
        View view = inflater.inflate(R.layout.overtrack_dialog_fragment, container, false);
        // Main menu
        mainMenuLayout = view.findViewById(R.id.overTrackMainMenuLayout);
        subMenuLayout = view.findViewById(R.id.overTrackSubMenuLayout);
        clearRoutingDataLayout = view.findViewById(R.id.clearRoutingDataLayout);
        originPointLayout = view.findViewById(R.id.originPointLayout);
        destinationPointLayout = view.findViewById(R.id.destinationPointLayout);
        mainMenuOriginPointInfoTextView = view.findViewById(R.id.mainMenuOriginPointInfoTextView);
        mainMenuDestinationPointInfoTextView = view.findViewById(R.id.mainMenuDestinationPointInfoTextView);
        routingProfileLayout = view.findViewById(R.id.routing_profile_layout);
        saveNavigationRouteBtn = view.findViewById(R.id.saveNavigationRouteBtn);
        saveNavigationTrackBtn = view.findViewById(R.id.saveNavigationTrackBtn);;
        // Sub menu
        subMenuMyPositionLayout = view.findViewById(R.id.subMenuMyPositionLayout);
        subMenuTitleTextView = view.findViewById(R.id.subMenuTitleTextView);
        // Create/Load
        createLoadRouteLayout = view.findViewById(R.id.createLoadRouteLayout);
        createRouteBtn = view.findViewById(R.id.createRouteButton);
        loadRouteBtn= view.findViewById(R.id.loadRouteButton);
        rerouteBtn = view.findViewById(R.id.rerouteButton);
        // Routing zone selection
        zoneInfoTextView = view.findViewById(R.id.routing_zone_info_text_view);
        zoneFlagImageView = view.findViewById(R.id.zone_item_flag_image_view);
        LinearLayout zoneSelectionLayout = view.findViewById(R.id.routing_zone_selection_layout);
        // Routing profile
        profileImageView = view.findViewById(R.id.routing_profile_image_view);
        profileTextView = view.findViewById(R.id.routing_profile_text_view);

        // Buttons drawable setup
        Drawable addIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_add_white_24dp);
        Drawable downloadIcon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_file_download_white_24dp);
        createRouteBtn.setCompoundDrawablesWithIntrinsicBounds(addIcon, null, null, null);
        loadRouteBtn.setCompoundDrawablesWithIntrinsicBounds(downloadIcon, null, null, null);


        // Routing profile and zone listeners
        routingProfileLayout.setOnClickListener(view12 -> {
            if (getActivity() instanceof AppCompatActivity) {
                DialogFragment profileDialogFragment = new OverTrackProfileSelectionDialogFragment();
                profileDialogFragment.show(getActivity().getSupportFragmentManager(), OverTrackProfileSelectionDialogFragment.TAG);
            }
        });
        // Create and load are delegated to MapViewActivity; under any other host these buttons do
        // nothing.
        createRouteBtn.setOnClickListener(view1 -> {
            if (parent instanceof MapViewActivity) {
                ((MapViewActivity) parent).onCreateRouteSelected();
            }
        });
        loadRouteBtn.setOnClickListener(view1 -> {
            if (parent instanceof MapViewActivity) {
                ((MapViewActivity) parent).onLoadRouteSelected();
            }
        });
        rerouteBtn.setOnClickListener(view1 -> {
            // A click is ignored unless navigation is active.
            if (RoutingApiManager.isNavigating()) {
                DialogFragment rerouteOptionsDialogFragment = new RerouteOptionsDialogFragment();
                rerouteOptionsDialogFragment.show(parent.getSupportFragmentManager(), RerouteOptionsDialogFragment.TAG);
            }
        });
        Button calculateTrackBtn = view.findViewById(R.id.calculateTrackBtn);
        calculateTrackBtn.setOnClickListener(view1 -> onClickCalculateTrack());
        zoneSelectionLayout.setOnClickListener(view1 -> onCLickSelectRoutingZone());
        Button clearRoutingDataBtn = view.findViewById(R.id.clearRoutingDataNewRouteBtn);
        clearRoutingDataBtn.setOnClickListener(view1 -> onClickClearRoutingApiData());
            Button clearRoutingDataAndDismissBtn = view.findViewById(R.id.clearRoutingDataAndDismissBtn);
            clearRoutingDataAndDismissBtn.setOnClickListener(view1 -> onClickClearRoutingApiAndDismiss());
            saveNavigationRouteBtn.setOnClickListener(view1 -> onClickSaveNavigationRoute());
            saveNavigationTrackBtn.setOnClickListener(view1 -> onClickSaveTrack());

        // Grey out the save track button when the user cannot save tracks
        if (!OverTrackUser.getInstance().canSaveTrack()) {
            Drawable greyButton = AppCompatResources.getDrawable(view.getContext(), R.drawable.sp_background_grey_tile);
            saveNavigationTrackBtn.setBackground(greyButton);
        }

        // Main menu listeners
        Button mainMenuSelectDestinationBtn = view.findViewById(R.id.mainMenuSelectDestinationBtn);
        mainMenuSelectDestinationBtn.setOnClickListener(view14 -> onClickMainMenuSelectDestination());
        Button mainMenuSelectOriginBtn = view.findViewById(R.id.mainMenuSelectOriginBtn);
        mainMenuSelectOriginBtn.setOnClickListener(view13 -> onClickMainMenuSelectOrigin());

        ImageView mainMenuCloseImageView = view.findViewById(R.id.mainMenuCloseImageView);
        mainMenuCloseImageView.setOnClickListener(view16 -> dismiss());

        // Sub menu listeners
        Button subMenuCurrentPosBtn = view.findViewById(R.id.subMenuCurrentPosBtn);
        subMenuCurrentPosBtn.setOnClickListener(view17 -> onClickSubMenuCurrentPos());
        Button subMenuPointOnMapBtn = view.findViewById(R.id.subMenuPointOnMapBtn);
        subMenuPointOnMapBtn.setOnClickListener(view18 -> onClickSubMenuPointOnMap());
        Button subMenuSelectWayPointBtn = view.findViewById(R.id.subMenuSelectWayPointBtn);
        subMenuSelectWayPointBtn.setOnClickListener(view19 -> onClickSubMenuSelectWayPoint());
        Button subMenuGPSCoordinatesBtn = view.findViewById(R.id.subMenuGPSCoordinatesBtn);
        subMenuGPSCoordinatesBtn.setOnClickListener(view110 -> onClickSubMenuGpsCoordinates());
        ImageView subMenuBackArrowImageView = view.findViewById(R.id.subMenuBackArrowImageView);
        subMenuBackArrowImageView.setOnClickListener(view111 -> showMainMenu());

        ImageView subMenuCloseImageView = view.findViewById(R.id.subMenuCloseImageView);
        subMenuCloseImageView.setOnClickListener(view112 -> dismiss());


            // Set main menu layout visible
            mainMenuLayout.setVisibility(View.VISIBLE);
            // The dialog always starts on the main menu. A requested sub menu is opened later in
            // onResume, because by then the view exists.
            subMenuLayout.setVisibility(View.GONE);
            // Layouts
            updateMainMenuLayouts();

        return view;
    }

    /**
     * @brief    - set the dialog width to the parent screen width
     *           - show the sub menu if open sub menu extra argument is true
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width is the full screen width on every resume, while height is copied from the
            // window's current attributes so only the width changes.
            int width = (int) parent.getResources().getDisplayMetrics().widthPixels ;
            int height = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(width, height);
        }
        // Cleared after use so later resumes, for example after returning from
        // MapRouteStepEditActivity, keep the current panel.
        if (openSubMenu) {
            showSubMenu();
            openSubMenu = false;
        }
    }

    private void onCLickSelectRoutingZone() {
        // Opens the zone picker on top of this dialog, using the host's fragment manager.
        DialogFragment routingZoneDialogFragment = new OsrmZoneDialogFragment();
        routingZoneDialogFragment.show(parent.getSupportFragmentManager(), OsrmZoneDialogFragment.TAG);
    }

    /**
     * @brief - update the routing profile selection layout graphic items with the current selected profile
     */
    public void updateProfileSelectionLayout() {
        // Returns early and leaves the labels as they are when detached, when the services are not
        // initialised, or when no profile is selected (id -1). An unknown id shows the "none" text
        // and keeps the old image. A profile with image id -1 updates the caption but keeps the
        // previous image.
        if (getContext() == null) {
            return;
        }
        if (!OsrmServicesManager.isInit()) {
            return;
        }
        if (RoutingApiManager.getSelectedProfileId() == -1) {
            return;
        }
        OverTrackProfile osrmProfile = OsrmServicesManager.getOverTrackProfile(RoutingApiManager.getSelectedProfileId());
        if (osrmProfile == null) {
            profileTextView.setText(getString(R.string.none_parentheses));
        } else {
            profileTextView.setText(osrmProfile.getDisplayName());
            int imageResId = osrmProfile.getImageResourceId();
            if (imageResId == -1) {
                return;
            }
            Drawable osrmProfileFlag = AppCompatResources.getDrawable(getContext(), imageResId);
            if (osrmProfileFlag != null) {
                profileImageView.setImageDrawable(osrmProfileFlag);
            }
        }
    }

    private void onClickMainMenuSelectOrigin() {
        // Selection 0 means origin and 1 means destination; showSubMenu reads it for the title,
        // and the sub menu handlers read it to know which point to set, so it must be set before
        // showSubMenu.
        RoutingApiManager.setCurrentRoutingPointSelection(0);
        showSubMenu();
    }

    private void onClickMainMenuSelectDestination() {
        RoutingApiManager.setCurrentRoutingPointSelection(1);
        showSubMenu();
    }

    /**
     * Routing data is not cleared here; this only opens the create or load picker dialog.
     */
    private void onClickClearRoutingApiData() {
        DialogFragment createLoadRouteDialogFragment = new PickerCreateLoadRouteDialogFragment();
        createLoadRouteDialogFragment.show(parent.getSupportFragmentManager(), PickerCreateLoadRouteDialogFragment.TAG);
    }

    private void onClickClearRoutingApiAndDismiss() {
        // Asks for confirmation first. Cancel has a null listener, so it only closes the alert.
        AlertDialog.Builder deleteNavigationDataDialog = new AlertDialog.Builder(getContext());
        deleteNavigationDataDialog.setTitle(getString(R.string.delete_navigation_data));
        deleteNavigationDataDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The manager is reset and the map refreshed only under MapViewActivity; the toast
                // and the dismiss happen under any host.
                if (parent instanceof MapViewActivity) {
                    RoutingApiManager.init();
                    ((MapViewActivity) parent).updateEyeToggleImageViewDisplay();
                    ((MapViewActivity) parent).invalidateMapView();
                }
                ToastManager.toast(parent, getString(R.string.navigation_data_deleted));
                dismiss();
            }
        });
        deleteNavigationDataDialog.setNegativeButton(getString(R.string.cancel), null);
        deleteNavigationDataDialog.show();
    }

    /**
     * @brief                       - check that origin & destination points are set
     *                              - fetch data
     */
    public void onClickCalculateTrack() {
        if (!RoutingApiManager.isRoutingDataSet()) {
            ToastManager.toast(parent, R.string.missing_origin_dest_point, 1);
            return;
        }
        if (HelperUtils.isNetworkAvailable(parent)) {
            new FetchRouteAsync(routingEventListener3, RoutingApiManager.getHttpRequestStrings()).execute();
            dismiss();
        } else {
            ToastManager.toast(parent, R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
        }
    }

    /**
     * A route produced by the routing API is saved under a name the user confirms, as a copy. Any
     * other route opens a picker that offers save or save as. The current route is dereferenced
     * without a check.
     */
    private void onClickSaveNavigationRoute() {
        if (RoutingApiManager.getCurrentRoute().wasGeneratedFromRoutingApi()) {
        // Prompt for name if generated, otherwise choice
            final EditText inputRouteName = new EditText(getContext());
            inputRouteName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            final String routeSuggestName = RoutingApiManager.getCurrentRoute().getName();
            // The route's current name is offered as the default, with the cursor placed after it.
            inputRouteName.setText(routeSuggestName);
            // position cursor at the end
            inputRouteName.setSelection(routeSuggestName.length());

            final AlertDialog decideRouteNameDialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.save_route))
                    .setMessage(getResources().getString(R.string.confirm_nav_route_name))
                    .setView(inputRouteName)
                    // Create a default listener to avoid closing the dialog when the string is empty
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // Do nothing here because we override this button later to change the close behaviour
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();

            // The positive button is replaced after show(), because getButton only returns it once
            // the dialog is shown. The replacement does not auto-dismiss, so an invalid or taken
            // name keeps the dialog open for another try.
            decideRouteNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                final String proposedName = inputRouteName.getText().toString();
                // The name must contain at least one letter, so "2024" or "   " is rejected.
                // Unlike the track dialog, this text is not trimmed.
                if (!HelperUtils.hasAtLeastOneAlpha(proposedName)) {
                    ToastManager.toast(parent, R.string.empty_name, Toast.LENGTH_SHORT);
                } else {
                    // Invalid XML characters are stripped. The copy is renamed and hidden, so the
                    // route being navigated keeps its own name and display state.
                    String finalName = HelperUtils.removeInvalidXmlChars(proposedName);
                    final Route route = Route.copyFrom(RoutingApiManager.getCurrentRoute());
                    route.setName(finalName);
                    route.setDisplay(false);

                    // The name lookup and the insert run on a single-use background thread. Toasts
                    // and the dismiss are posted back to the main looper because they touch UI.
                    // shutdown lets the one queued task finish and then releases the thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        // A name already in the routes table only shows a toast; the dialog stays
                        // open.
                        if (DatabaseManager.nameExistsInTable("routes", finalName)) {
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            uiHandler.post(() -> ToastManager.toast(parent, getString(R.string.route_with_name_exists_prompt), Toast.LENGTH_LONG));
                        } else {
                            boolean dbRowSuccesfullyInserted = GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(route);
                            DLog.d(TAG, "route insert = " + dbRowSuccesfullyInserted);
                            // The route joins the in-memory list even when the database insert
                            // returned false, and the toast then reports the failure.
                            GlobeXplorerApplication.getRouteList().addRoute(route);
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            uiHandler.post(() -> {
                                if (dbRowSuccesfullyInserted)
                                    ToastManager.toastSuccess(parent, finalName + " " + getString(R.string.was_saved_successfully), Gravity.BOTTOM);
                                else
                                    ToastManager.toast(parent, getString(R.string.no_route_created), Toast.LENGTH_LONG);
                                decideRouteNameDialog.dismiss();
                            });
                        }
                    });
                    executor.shutdown();

                }
            });
        } else {
            // Choice to save or save as first
            DialogFragment routingNavigationRouteOperationDialogFragment = new PickerNavigationRouteSaveTypeDialogFragment();
            routingNavigationRouteOperationDialogFragment.show(parent.getSupportFragmentManager(), PickerNavigationRouteSaveTypeDialogFragment.TAG);
        }
    }


    /**
     * @param generatedTracks Tracks generated from Over Track Request
     * @param countToSave Tracks left that can be saved in the current subscription
     */
    private void showDialogSaveTracksFromOverTrack(TrackList generatedTracks, int countToSave) {
        // Skip when there is no track or when more tracks are asked to be saved than were generated
        if (generatedTracks == null || generatedTracks.size() == 0 || countToSave > generatedTracks.size()) {
            return;
        }
        // The first track's name is suggested. Every saved track gets that same base name plus a
        // suffix, e.g. "Hike_1", "Hike_2".
        String routeName = generatedTracks.at(0).getName();  // all tracks need the same name ( see count suffix added below )
        final EditText inputTrackName = new EditText(getContext());
        inputTrackName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        final String routeSuggestName = routeName;
        inputTrackName.setText(routeSuggestName);
        // position cursor at the end
        inputTrackName.setSelection(routeSuggestName.length());
        // Plural title only when more than one track will be saved.
        String dialogTitle = countToSave > 1 ? getString(R.string.save_tracks_dialog_title) : getString(R.string.save_track_dialog_title);
        final AlertDialog decideTrackNameDialog = new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle)
                .setView(inputTrackName)
                // Create a default listener to avoid closing the dialog when the string is empty
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing here because we override this button later to change the close behaviour
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

        // Same override as the route dialog: the button no longer auto-dismisses, so rejected
        // names keep the dialog open. Here the text is trimmed first.
        decideTrackNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            final String proposedName = inputTrackName.getText().toString().trim();
            if (!HelperUtils.hasAtLeastOneAlpha(proposedName)) {
                ToastManager.toast(parent, R.string.empty_name, Toast.LENGTH_SHORT);
            } else {
                String finalName = HelperUtils.removeInvalidXmlChars(proposedName);
                // Every suffixed name is checked before any insert, so a save is all or nothing on
                // conflicts. With base "Hike" and a count of 3 it checks Hike_1, Hike_2 and Hike_3
                // and stops at the first hit. These lookups run synchronously inside the click
                // handler.
                int insertionConflicts = 0;
                for (int i = 0; i < countToSave; i++) {  // stops at the first conflict
                    if (DatabaseManager.nameExistsInTable("tracks", finalName + "_" + (i + 1))) {
                        insertionConflicts += 1;
                        break;
                    }
                }
                if (insertionConflicts != 0) {
                    ToastManager.toast(parent, getString(R.string.track_with_name_exists_prompt), Toast.LENGTH_LONG);
                } else {
                    int totalInsertedRows = 0;
                    // Only the first countToSave tracks, in list order, are renamed and saved; any
                    // later tracks are left unsaved.
                    for (int i = 0; i < countToSave; i++) {
                        Track track = generatedTracks.at(i);
                        track.setName(finalName + "_" + (i + 1));
                        if (GlobeXplorerApplication.getGlobeXplorerDatabase().addTrack(generatedTracks.at(i))) {
                            totalInsertedRows += 1;
                        }
                        // Each track joins the in-memory list whatever the database returned.
                        GlobeXplorerApplication.getTrackList().addTrack(generatedTracks.at(i));
                    }
                    // A shortfall is only logged, and the toast below reports the real count. If 3
                    // were expected and 2 were inserted, the toast reads "2" with the plural
                    // string.
                    if (totalInsertedRows != countToSave) {
                        Logger.error("Not all saved tracks inserted in database ! Expected " + countToSave + " tracks. Only " + totalInsertedRows + " were inserted.");
                    }
                    String successToastMessage;
                    // Plural only above 1, so both 0 and 1 use the singular string.
                    if (totalInsertedRows > 1) {
                        successToastMessage = totalInsertedRows + " " + getString(R.string.saved_tracks);
                    } else {
                        successToastMessage = totalInsertedRows + " " + getString(R.string.saved_track);
                    }
                    ToastManager.toastSuccess(parent, successToastMessage, Gravity.BOTTOM);
                    decideTrackNameDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles the save-track button in three cases. When the user may not save, a popup explains
     * the limit. When no tracks exist, a toast shows. One track goes straight to the name dialog.
     * Several tracks are checked against the subscription limit first.
     */
    private void onClickSaveTrack() {
        // Test user can save
        // ok > check if space left for new save
        if (OverTrackUser.getInstance().canSaveTrack()) {
            if (RoutingApiManager.getTracks() == null || RoutingApiManager.getTracks().size() == 0) {
                Toast.makeText(parent, parent.getString(R.string.no_nav_track_found), Toast.LENGTH_SHORT).show();
                return;
            }
            // The save limit is only checked when more than one track was generated
            if (RoutingApiManager.getTracks().size() > 1) {
                // Several tracks may be generated, more than the subscription allows to save
                int tracksMaxToSave = OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription().getFormula().getTrackSaveCount();
                // Number of tracks from OverTrack already saved
                int countOverTrackTracks = GlobeXplorerApplication.getTrackList().getCountTracksFromOverTrack();
                // A dialog warning user he can't save all tracks and so, we instead save till the limit was reach OR not save at all
                if ((RoutingApiManager.getTracks().size() + countOverTrackTracks) > tracksMaxToSave) {
                    OverTrackSubscription latestSubscription = OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription();
                    String msgPart1 = getString(
                            R.string.x_y_subscription_allows_max_saves,
                            latestSubscription.getFormula().getDisplayName(),
                            latestSubscription.getFormula().getTrackSaveCount()
                    );
                    String msgPart2 = getString(R.string.must_delete_tracks_before_save);
                    String msgPart3 = getString(R.string.x_only_track_amount_saved, tracksMaxToSave - countOverTrackTracks);
                    // Concatenate messages
                    String msgCombined = msgPart1 + "\n\n" + msgPart2 + "\n\n" + msgPart3;
                    // Bold part 3
                    SpannableStringBuilder messageSpanned = new SpannableStringBuilder(msgCombined);
                    // Bolds the last part of the message. The span starts at the combined length
                    // minus part 3's length. For example, with a combined length of 150 and part 3
                    // of length 20, it covers 130 to 150.
                    messageSpanned.setSpan(new StyleSpan(Typeface.BOLD), msgCombined.length() - msgPart3.length(), msgCombined.length(), 0);
                    // Popup
                    AlertDialog.Builder cannotSavePopup = new AlertDialog.Builder(getContext());
                    // Back or an outside tap cannot close this popup; the user must pick continue
                    // or open library, and either button closes it.
                    cannotSavePopup.setCancelable(false);
                    cannotSavePopup.setTitle(getString(R.string.cannot_save));
                    cannotSavePopup.setMessage(messageSpanned);
                    cannotSavePopup.setPositiveButton(getString(R.string.continue_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Continue propose to user how much tracks he can save
                            showDialogSaveTracksFromOverTrack(RoutingApiManager.getTracks(), tracksMaxToSave - countOverTrackTracks);
                        }
                    });
                    cannotSavePopup.setNeutralButton(getString(R.string.open_library), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (parent instanceof MapViewActivity) {
                                ((MapViewActivity) parent).startLibraryActivity();
                            }
                        }
                    });
                    cannotSavePopup.show();
                } else {
                    showDialogSaveTracksFromOverTrack(RoutingApiManager.getTracks(), RoutingApiManager.getTracks().size());
                }
            } else {
                showDialogSaveTracksFromOverTrack(RoutingApiManager.getTracks(), RoutingApiManager.getTracks().size());
            }
        } else {
            // Reached when canSaveTrack is false. Without an ongoing subscription the message asks
            // for a restart; otherwise it states the limit. OK only closes, and open library needs
            // MapViewActivity.
            OverTrackSubscription latestUserSubscription = OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription();
            String message = getString(R.string.subscription_not_identified_please_restart);
            if (latestUserSubscription != null) {
                message = getString(R.string.x_y_subscription_allows_max_saves,
                        latestUserSubscription.getFormula().getDisplayName(),
                        latestUserSubscription.getFormula().getTrackSaveCount()
                ) + "\n\n" + getString(R.string.must_delete_track_before_save);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.cannot_save));
            builder.setMessage(message);
            builder.setNeutralButton(getString(R.string.ok), null);
            builder.setPositiveButton(getString(R.string.open_library), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (parent instanceof MapViewActivity) {
                        ((MapViewActivity) parent).startLibraryActivity();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Sets the pending point to the device position. A recent explorer fix is preferred; otherwise
     * valid NMEA coordinates are converted; with neither, a toast shows and the main menu returns.
     * When both points are then set, the route is fetched and the dialog closes. Otherwise the
     * selection flips to the other point and the sub menu reopens for it.
     */
    private void onClickSubMenuCurrentPos() {
        // These zeros are placeholders only; noPositionAvailable stops them from ever being
        // written as a point.
        double lat = 0;
        double lng = 0;
        boolean noPositionAvailable = false;

        if (GlobeXplorerApplication.getExplorer().hasRecentFixAvailable()) {
                // Prefer explorer coordinates to nmea coordinates
                lat = GlobeXplorerApplication.getExplorer().getLatitude();
                lng = GlobeXplorerApplication.getExplorer().getLongitude();
        } else {
            if (!GlobeXplorerApplication.isNmeaLatLngCoordinatesValid()) {
                noPositionAvailable = true;
            } else {
                lat = HelperUtils.getConvertedCoordinateFromNmeaFormat(GlobeXplorerApplication.getLatitudeNmea());
                lng = HelperUtils.getConvertedCoordinateFromNmeaFormat(GlobeXplorerApplication.getLongitudeNmea());
            }
        }
        if (!noPositionAvailable) {
            // Label text is built with no waypoint name, so it shows coordinates only, with the
            // map-centre icon.
            final String debugMessage = RoutingApiManager.getRoutingMenuInfoString(lat, lng, null);
            if (RoutingApiManager.getCurrentRoutingPointSelection() == 0) {
                RoutingApiManager.setOriginPoint(lat, lng);
                mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sp_center_32, 0, 0, 0);
                mainMenuOriginPointInfoTextView.setText(debugMessage);
            } else {
                RoutingApiManager.setDestinationPoint(lat, lng);
                mainMenuDestinationPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sp_center_32, 0, 0, 0);
                mainMenuDestinationPointInfoTextView.setText(debugMessage);
            }
            // The current route is rebuilt from the new points and flagged as API-generated, so
            // onClickSaveNavigationRoute later asks for a name instead of opening the save-type
            // picker.
            RoutingApiManager.updateCurrentRoute();
            RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);
            if (RoutingApiManager.isRoutingDataSet()) {
                new FetchRouteAsync(routingEventListener3, RoutingApiManager.getHttpRequestStrings()).execute();
                dismiss();
            } else {
                // Example: the origin is set and no destination exists yet, so the selection
                // becomes 1 and the sub menu reopens titled for the destination.
                RoutingApiManager.toggleCurrentRoutingPointSelection();
                showSubMenu();
            }
        } else {
            ToastManager.toast(parent, R.string.no_position_available, 1);
            showMainMenu();
        }
    }

   private void onClickSubMenuPointOnMap() {
        // Opens the map step editor at the map view's position and resolution in mode 2; nothing
        // happens under other hosts.
        if (parent instanceof MapViewActivity) {
            Intent routeStepIntent = new Intent(getActivity(), MapRouteStepEditActivity.class);
            routeStepIntent.putExtra("ensemble", ensemble);
            routeStepIntent.putExtra("latitude", latitude);
            routeStepIntent.putExtra("longitude", longitude);
            routeStepIntent.putExtra("resolution", resolution);
            routeStepIntent.putExtra("mode", 2);
            startActivity(routeStepIntent);
        }
    }

    private void onClickSubMenuSelectWayPoint() {
        // The waypoint picker opens only when at least one waypoint exists; otherwise a toast asks
        // the user to pick another option.
        if (GlobeXplorerApplication.getWayPointList().size() > 0) {
            DialogFragment selectWayPointDialogFragment = new SelectWayPointDialogFragment();
            selectWayPointDialogFragment.show(parent.getSupportFragmentManager(), SelectWayPointDialogFragment.TAG);
        } else {
            ToastManager.toast(parent, getString(R.string.no_wpt_select_other_option), 1);
        }
    }

    private void onClickSubMenuGpsCoordinates() {
        // Opens the waypoint creation dialog in mode 1 for typing coordinates.
        DialogFragment createWayPointDialogFragment = new CreateWayPointDialogFragment();
        Bundle args = new Bundle();
        int mode = 1;
        args.putInt("mode", mode);
        createWayPointDialogFragment.setArguments(args);
        createWayPointDialogFragment.show(parent.getSupportFragmentManager(), CreateWayPointDialogFragment.TAG);
    }

    /**
     * Public so the zone picker or the host can refresh it. It returns without changes when the
     * services are not initialised or no zone is selected (id -1), and an unknown id shows the
     * "none" text. Unlike the profile update, it does not check the image id or the context.
     */
    public void updateZoneLayout() {
        if (!OsrmServicesManager.isInit()) {
            return;
        }
        if (RoutingApiManager.getSelectedZoneId() == -1) {
            return;
        }

        OsrmZone osrmZone = OsrmServicesManager.getOsrmZone(RoutingApiManager.getSelectedZoneId());
        if (osrmZone == null) {
            zoneInfoTextView.setText(getString(R.string.none_parentheses));
        } else {
            zoneInfoTextView.setText(osrmZone.getDisplayName());
            int imageResId = osrmZone.getImageResourceId();
            Drawable osrmZoneFlag = AppCompatResources.getDrawable(parent, imageResId);
            if (osrmZoneFlag != null) {
                zoneFlagImageView.setImageDrawable(osrmZoneFlag);
            }
        }
    }

    /**
     * @brief - update the text views with coordinate information, wpt name or click on map
     * @brief - update the zone button (click to open popup to change zone) -> flag, caption
     * @brief - update the OverTrackProfile ImageView and caption (active profile)
     */
    public void updateMainMenuLayouts() {

        updateZoneLayout();
        updateProfileSelectionLayout();

        // Shown for any point that is unset, and for the origin while navigating without one.
        String pointNotsetStr = getResources().getString(R.string.point_not_set);
        if (RoutingApiManager.getOriginPoint() != null) {
            // An auto-set origin shows the "my position" prefix and no icon. A waypoint origin
            // shows its name and no icon. Any other origin shows coordinates with the map-centre
            // icon.
            if (RoutingApiManager.getOriginPoint().wasAutoSet()){
                String usingMyPositionPrefix = getResources().getString(R.string.track_over_auto_set_my_position);
                String originCoordinateString = RoutingApiManager.getRoutingMenuInfoString(RoutingApiManager.getOriginLat(), RoutingApiManager.getOriginLng(), null);
                String message = usingMyPositionPrefix + " " + originCoordinateString;
                mainMenuOriginPointInfoTextView.setText(message);
                mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                String wptName = null;
                if (RoutingApiManager.getOriginPoint().isFromWayPoint()) {
                    wptName = RoutingApiManager.getOriginPoint().getName();
                    mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sp_center_32, 0, 0, 0);
                }
                mainMenuOriginPointInfoTextView.setText(RoutingApiManager.getRoutingMenuInfoString(RoutingApiManager.getOriginLat(), RoutingApiManager.getOriginLng(), wptName));
            }
        } else {
            // Auto-fill uses the same explorer-then-NMEA order as onClickSubMenuCurrentPos. It is
            // skipped during navigation so an active route keeps its missing origin.
            if (!RoutingApiManager.isNavigating()) {
                double lat = 0;
                double lng = 0;
                boolean noPositionAvailable = false;

                if (GlobeXplorerApplication.getExplorer().hasRecentFixAvailable()){
                    // Prefer explorer coordinates to nmea coordinates
                    lat = GlobeXplorerApplication.getExplorer().getLatitude();
                    lng = GlobeXplorerApplication.getExplorer().getLongitude();
                } else {
                    if (!GlobeXplorerApplication.isNmeaLatLngCoordinatesValid()) {
                        noPositionAvailable = true;
                    } else {
                        lat = HelperUtils.getConvertedCoordinateFromNmeaFormat(GlobeXplorerApplication.getLatitudeNmea());
                        lng = HelperUtils.getConvertedCoordinateFromNmeaFormat(GlobeXplorerApplication.getLongitudeNmea());
                    }
                }
                if (!noPositionAvailable) {
                    RoutingApiManager.setOriginPoint(lat, lng);
                    // Marked as auto-set so later refreshes show the "my position" prefix, keeping
                    // it apart from a point the user chose.
                    RoutingApiManager.getOriginPoint().setWasAutoSet(true);
                    String usingMyPositionPrefix = getResources().getString(R.string.track_over_auto_set_my_position);
                    String originCoordinateString = RoutingApiManager.getRoutingMenuInfoString(RoutingApiManager.getOriginLat(), RoutingApiManager.getOriginLng(), null);
                    String message = usingMyPositionPrefix + " " + originCoordinateString;
                    mainMenuOriginPointInfoTextView.setText(message);
                } else {
                    mainMenuOriginPointInfoTextView.setText(pointNotsetStr);
                }
                mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {  // currently navigating
                mainMenuOriginPointInfoTextView.setText(pointNotsetStr);
                mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // The destination is never auto-filled; a waypoint shows its name without an icon, and any
        // other point shows the map-centre icon.
        if (RoutingApiManager.getDestinationPoint() != null) {
            String wptName = null;
            if (RoutingApiManager.getDestinationPoint().isFromWayPoint()) {
                wptName = RoutingApiManager.getDestinationPoint().getName();
                mainMenuDestinationPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mainMenuDestinationPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sp_center_32, 0, 0, 0);
            }
            String debugString = RoutingApiManager.getRoutingMenuInfoString(RoutingApiManager.getDestinationLat(), RoutingApiManager.getDestinationLng(), wptName);
            mainMenuDestinationPointInfoTextView.setText(debugString);
        } else {
            mainMenuDestinationPointInfoTextView.setText(pointNotsetStr);
            mainMenuDestinationPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Currently navigating
        if (RoutingApiManager.isNavigating()) {
            originPointLayout.setVisibility(View.GONE);
            destinationPointLayout.setVisibility(View.GONE);
            createLoadRouteLayout.setVisibility(View.GONE);
            rerouteBtn.setVisibility(View.VISIBLE);
            if (RoutingApiManager.getCurrentRoute() != null) {
                // Either a route was generated from API or a route not generated from API was modified
                if (RoutingApiManager.getCurrentRoute().wasGeneratedFromRoutingApi()) {
                    saveNavigationRouteBtn.setVisibility(View.VISIBLE);
                } else if (!RoutingApiManager.getCurrentRoute().wasGeneratedFromRoutingApi() && RoutingApiManager.getCurrentRoute().wasModified()) {
                    saveNavigationRouteBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            createLoadRouteLayout.setVisibility(View.VISIBLE);
            rerouteBtn.setVisibility(View.GONE);
            saveNavigationRouteBtn.setVisibility(View.GONE);
            originPointLayout.setVisibility(View.VISIBLE);
            destinationPointLayout.setVisibility(View.VISIBLE);
        }

        // Clear routing data layout display condition
        if (RoutingApiManager.getCurrentRoute() == null && RoutingApiManager.getCustomRoute() == null) {
            clearRoutingDataLayout.setVisibility(View.GONE);
        } else {
            clearRoutingDataLayout.setVisibility(View.VISIBLE);
        }

        // Condition: navigation tracks available
        if (RoutingApiManager.getTracks() != null && RoutingApiManager.getTracks().size() != 0) {
            saveNavigationTrackBtn.setVisibility(View.VISIBLE);
        } else {
            saveNavigationTrackBtn.setVisibility(View.GONE);
        }

    }

    /**
     * @brief - update origin or destination associated point coordinates in main menu
     * @param wptName the name of the associated wpt (optional). Can be null.
     */
    public void updateRoutingOriginDestinationTextViewsFromWayPoint(String wptName, double latitude, double longitude) {
        String updateString = RoutingApiManager.getRoutingMenuInfoString(latitude, longitude, wptName);
        if (RoutingApiManager.getCurrentRoutingPointSelection() == 0) {
            mainMenuOriginPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mainMenuOriginPointInfoTextView.setText(updateString);
        } else {
            mainMenuDestinationPointInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mainMenuDestinationPointInfoTextView.setText(updateString);
        }
    }

    /**
     * Hides the main menu and titles the sub menu "from" or "to" by selection. The my-position row
     * appears only when choosing the origin.
     */
    public void showSubMenu() {
        mainMenuLayout.setVisibility(View.GONE);
        subMenuLayout.setVisibility(View.VISIBLE);
        String subMenuTitleStr;
        if (RoutingApiManager.getCurrentRoutingPointSelection() == 0) {
            subMenuTitleStr = parent.getResources().getString(R.string.nav_from);
            subMenuMyPositionLayout.setVisibility(View.VISIBLE);
        } else {
            subMenuTitleStr = parent.getResources().getString(R.string.nav_to);
            subMenuMyPositionLayout.setVisibility(View.GONE);
        }
        subMenuTitleTextView.setText(subMenuTitleStr);
    }

    /**
     * Only swaps the panel visibility; it does not refresh labels, so callers that changed state
     * call updateMainMenuLayouts separately.
     */
    public void showMainMenu() {
        mainMenuLayout.setVisibility(View.VISIBLE);
        subMenuLayout.setVisibility(View.GONE);
    }

}
