/*
 * Collects a name, description, color and coordinates for a new waypoint and hands the result to
 * the hosting activity through EventListener. Coordinates start at 0,0 and change only from
 * outside, through updateLatitude, updateLongitude or updateCoordinates, after the coordinate
 * fields open a degree or UTM input dialog. The display format follows the toolbar menu, and its
 * starting value comes from FormatHelper. In library mode the waypoint is appended to the shared
 * waypoint list and the database before the callback; in navigation-route mode it is only passed
 * to the listener with a fixed name. Validation runs on the create button and moves focus to the
 * first failing field.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

import java.util.regex.Pattern;

public class CreateWayPointDialogFragment extends AppDialogFragment {
    public static final String TAG = "CreateWayPointDialogFragment";

    /**
     * Values for the "mode" argument read in onCreate; a missing bundle or missing key falls back
     * to library mode.
     */
    public static final int CREATION_MODE_LIBRARY = 0;
    public static final int CREATION_MODE_NAVIGATION_ROUTE = 1;

    /**
     * Current coordinates in degrees; they stay 0.0 until one of the update methods is called, and
     * every displayed coordinate text is derived from them.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * UTM zone text, recomputed whenever the UTM display is refreshed and checked by
     * isUserInputValid in format 3.
     */
    private String zone = "";

    /**
     * Kept in sync with the name field by its TextWatcher, and set directly in navigation-route
     * mode, where the field is hidden.
     */
    private String name;
    private String description = "";
    /**
     * ARGB color given to the new waypoint; onCreate sets it and notifyColorChanged replaces it.
     */
    private int color;
    private WayPoint wayPoint;

    private int mode;
    /**
     * Coordinate display format: 0, 1 and 2 are the degree variants matching the d, m and s menu
     * items, and 3 is UTM easting, northing and zone.
     */
    private int format;

    // UI Widgets
    private EditText nameEditText;
    private TextView zoneTextView;
    private TextView latitudeTextView;
    private TextView longitudeTextView;
    private EditText descriptionEditText;
    private Button createButton;
    private Button cancelButton;
    private Button colorButton;
    private Toolbar toolbar;
    private LinearLayout utmZoneLayout;

    private boolean validX, validY;

    // EVENT HANDLING
    public interface EventListener {
        void onWayPointCreated(WayPoint newWayPoint);

        void onWayPointCreationCancelled();
    }

    private EventListener listener;

    /**
     * Runs on every dismissal, including those triggered by the create and cancel buttons, so the
     * host receives onWayPointCreationCancelled after onWayPointCreated too, and a second time
     * after the cancel button's own call.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onWayPointCreationCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment's format menu.
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        if (extras == null) {
            mode = CREATION_MODE_LIBRARY;
        } else {
            mode = extras.getInt("mode", CREATION_MODE_LIBRARY);
        }
        color = 0xFF009FE3;
        // The starting format is read once per creation; later menu choices change only this
        // fragment's field.
        format = FormatHelper.getSingleton().getCoordFormat();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement EventListener fails here with a ClassCastException
            // carrying a clearer message.
            listener = (EventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement CreateWayPointDialogFragment.EventListener"
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_waypoint_dialog_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Checks the menu item matching the current format; a format outside 0 to 3 leaves every
        // item unchecked.
        switch (format) {
            case 0:
                menu.findItem(R.id.format_coord_d).setChecked(true);
                break;

            case 1:
                menu.findItem(R.id.format_coord_m).setChecked(true);
                break;

            case 2:
                menu.findItem(R.id.format_coord_s).setChecked(true);
                break;

            case 3:
                menu.findItem(R.id.format_coord_u).setChecked(true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_waypoint_dialog_fragment, container, false);
        Context context = view.getContext();
        // May be null when the fragment is detached; the toolbar layout is then hidden and no menu
        // click handler is installed.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());

        nameEditText = view.findViewById(R.id.wpt_properties_main_layout_wptNameEditText);
        zoneTextView = view.findViewById(R.id.utm_zone_text_view);
        latitudeTextView = view.findViewById(R.id.wpt_properties_main_layout_wptLatitudeEditText);
        longitudeTextView = view.findViewById(R.id.wpt_properties_coordinates_second_layout_longitude_edit_text);
        TextView latitudeTitleTextView = view.findViewById(R.id.wpt_properties_default_layout_latitude_title);
        TextView longitudeTitleTextView = view.findViewById(R.id.wpt_properties_secondary_layout_longitude_title);
        descriptionEditText = view.findViewById(R.id.wpt_properties_main_layout_wptDescriptionEditText);
        colorButton = view.findViewById(R.id.wpt_properties_main_layout_colorButton);
        createButton = view.findViewById(R.id.waypoint_properties_buttonCreate);
        cancelButton = view.findViewById(R.id.waypoint_properties_buttonCancel);
        toolbar = view.findViewById(R.id.wpt_properties_toolbar);
        utmZoneLayout = view.findViewById(R.id.wpt_properties_zone_layout);
        LinearLayout toolbarLayout = view.findViewById(R.id.wpt_properties_toolbar_layout);

        toolbarLayout.setVisibility(View.VISIBLE);
        // Format 3 relabels the two fields as easting and northing and derives both, plus the
        // zone, from latitude and longitude together; the other formats show each axis on its own.
        if (format == 3) {
            utmZoneLayout.setVisibility(View.VISIBLE);
            latitudeTitleTextView.setText(view.getContext().getString(R.string.utm_easting));
            longitudeTitleTextView.setText(view.getContext().getString(R.string.utm_northing));
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(latitude, longitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(latitude, longitude));
            zone = FormatHelper.getSingleton().getZoneText(latitude, longitude);
            zoneTextView.setText(zone);
        } else { // D, M, S
            utmZoneLayout.setVisibility(View.GONE);
            latitudeTitleTextView.setText(view.getContext().getString(R.string.latitude));
            longitudeTitleTextView.setText(view.getContext().getString(R.string.longitude));
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
        }

        if (activity == null) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            // Makes the dialog toolbar the activity's action bar, so the inflated options menu
            // appears on it.
            activity.setSupportActionBar(toolbar);
            toolbar.setTitle("Format : " + FormatHelper.getSingleton().getFormatExampleString(format));
            // Each branch updates the titles, zone row visibility, format, toolbar title and both
            // field texts together, so the display never mixes two formats; returning false leaves
            // the click unconsumed.
            toolbar.setOnMenuItemClickListener(item -> {
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.format_coord_d) {
                    latitudeTitleTextView.setText(view.getContext().getString(R.string.latitude));
                    longitudeTitleTextView.setText(view.getContext().getString(R.string.longitude));
                    utmZoneLayout.setVisibility(View.GONE);
                    format = 0;
                    String toolbarTitle = "Format : " + FormatHelper.getSingleton().getFormatExampleString(format);
                    toolbar.setTitle(toolbarTitle);
                    latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
                    longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
                } else if (menuItemId == R.id.format_coord_m) {
                    latitudeTitleTextView.setText(view.getContext().getString(R.string.latitude));
                    longitudeTitleTextView.setText(view.getContext().getString(R.string.longitude));
                    utmZoneLayout.setVisibility(View.GONE);
                    format = 1;
                    String toolbarTitle = "Format : " + FormatHelper.getSingleton().getFormatExampleString(format);
                    toolbar.setTitle(toolbarTitle);
                    latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
                    longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
                } else if (menuItemId == R.id.format_coord_s) {
                    latitudeTitleTextView.setText(view.getContext().getString(R.string.latitude));
                    longitudeTitleTextView.setText(view.getContext().getString(R.string.longitude));
                    utmZoneLayout.setVisibility(View.GONE);
                    format = 2;
                    String toolbarTitle = "Format : " + FormatHelper.getSingleton().getFormatExampleString(format);
                    toolbar.setTitle(toolbarTitle);
                    latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
                    longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
                } else if (menuItemId == R.id.format_coord_u) {
                    latitudeTitleTextView.setText(view.getContext().getString(R.string.utm_easting));
                    longitudeTitleTextView.setText(view.getContext().getString(R.string.utm_northing));
                    utmZoneLayout.setVisibility(View.VISIBLE);
                    format = 3;
                    String toolbarTitle = "Format : " + FormatHelper.getSingleton().getFormatExampleString(format);
                    toolbar.setTitle(toolbarTitle);
                    latitudeTextView.setText(FormatHelper.getSingleton().getXText(latitude, longitude));
                    longitudeTextView.setText(FormatHelper.getSingleton().getYText(latitude, longitude));
                    zone = FormatHelper.getSingleton().getZoneText(latitude, longitude);
                    zoneTextView.setText(zone);
                }
                return false;
            });
        }

        // A routing point selection of 0 makes this the origin point and any other value the
        // destination; the name, color and description rows are hidden because only the position
        // is used here.
        if (mode == CREATION_MODE_NAVIGATION_ROUTE) {
            if (RoutingApiManager.getCurrentRoutingPointSelection() == 0) {
                name = "WPT-ORIGIN";
            } else {
                name = "WPT-DESTINATION";
            }
            createButton.setText(getString(R.string.confirm));
            LinearLayout nameLayout = view.findViewById(R.id.waypoint_properties_name_layout);
            nameLayout.setVisibility(View.GONE);
            LinearLayout colorLayout = view.findViewById(R.id.waypoint_properties_color_layout);
            colorLayout.setVisibility(View.GONE);
            LinearLayout descriptionLayout = view.findViewById(R.id.waypoint_properties_description_layout);
            descriptionLayout.setVisibility(View.GONE);
        } else {
            // The suggested name is placed in the field with the cursor at its end, so the user
            // can append to it or replace it.
            name = GlobeXplorerApplication.getWayPointList().nextWayPointName();
            nameEditText.setText(name);
            nameEditText.setSelection(name.length());
        }

        // The zone row and the latitude row open the same input; in format 3 both show the UTM
        // dialog, which takes the full position rather than one axis.
        utmZoneLayout.setOnClickListener(v -> {
            showCoordinateInputDialogFragment(0, latitude);
        });

        LinearLayout latitudeLayout = view.findViewById(R.id.wpt_properties_coordinates_default_layout);
        latitudeLayout.setOnClickListener(v -> {
            showCoordinateInputDialogFragment(0, latitude);
        });

        LinearLayout longitudeLayout = view.findViewById(R.id.wpt_properties_coordinates_second_layout);
        // Coordinate type 1 selects longitude and 0 selects latitude for the degree input dialog.
        longitudeLayout.setOnClickListener(v -> {
            showCoordinateInputDialogFragment(1, longitude);
        });

        createButton.setOnClickListener(v -> {
            // Zero means valid; each negative code identifies the field that failed, and that
            // field gets focus so its error is visible.
            int code = isUserInputValid();
            switch (code) {
                case 0:
                    wayPoint = new WayPoint();
                    wayPoint.setName(name);
                    wayPoint.setDescription(description);
                    wayPoint.setColor(color);
                    wayPoint.setLatitude(latitude);
                    wayPoint.setLongitude(longitude);
                    wayPoint.setAltitude(-9999.0f);
                    // Only library waypoints are stored in the shared list and the database; route
                    // points go to the listener alone.
                    if (mode == CREATION_MODE_LIBRARY) {
                        GlobeXplorerApplication.getWayPointList().appendWayPoint(wayPoint);
                        GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPoint);
                    }
                    listener.onWayPointCreated(wayPoint);
                    this.dismiss();
                    break;

                case -1:
                    nameEditText.requestFocus();
                    break;

                case -2:
                    latitudeTextView.requestFocus();
                    break;

                case -3:
                    longitudeTextView.requestFocus();
                    break;

                case -10:
                case -11:
                    zoneTextView.requestFocus();
                    break;
            }
        });

        cancelButton.setOnClickListener(v -> {
            // The cancel callback is sent here and again by onDismiss when dismiss completes.
            listener.onWayPointCreationCancelled();
            this.dismiss();
        });

        nameEditText.requestFocus();

        // On Done the keyboard is hidden and name is reread from the field; the TextWatcher below
        // already keeps name current on every edit.
        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                name = nameEditText.getText().toString();
                nameEditText.setText(name);
                nameEditText.clearFocus();
            }
            return false;
        });

        descriptionEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(descriptionEditText.getWindowToken(), 0);
                descriptionEditText.clearFocus();
            }
            description = descriptionEditText.getText().toString();
            return false;
        });

        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                description = s.toString();
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
            }
        });

        return view;
    }

    /**
     * Opens the coordinate input for one axis. coordinateType and coordinateValue apply only to
     * the degree dialog, because the UTM dialog always receives both latitude and longitude.
     * Nothing is shown when the fragment is detached.
     */
    private void showCoordinateInputDialogFragment(int coordinateType, double coordinateValue) {
        if (getActivity() == null) {
            return;
        }

        if (format == 3) {
            UtmCoordinateInputDialogFragment.newInstance(latitude, longitude).show(getActivity().getSupportFragmentManager(), UtmCoordinateInputDialogFragment.TAG);
        } else {
            // Creates an instance of a CoordinateInputDialogFragment (Dialog widget used to set waypoint coordinates manually)
            CoordinateInputDialogFragment fragment = new CoordinateInputDialogFragment();
            Bundle args = new Bundle();
            // Arguments read by CoordinateInputDialogFragment: the format, which axis (0 latitude,
            // 1 longitude) and that axis's current value in degrees.
            args.putInt("format", format);
            args.putInt("coordinate_type", coordinateType);
            args.putDouble("coordinate_value", coordinateValue);
            if (format == 3) {
                args.putString("zone_text", zone);
                args.putString("latitude_utm_str", FormatHelper.getSingleton().getXText(latitude, longitude));
                args.putString("longitude_utm_str", FormatHelper.getSingleton().getYText(latitude, longitude));
            }
            fragment.setArguments(args);
            fragment.show(getActivity().getSupportFragmentManager(), CoordinateInputDialogFragment.TAG);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the action bar title once the view exists; when the activity has no action bar yet,
        // the dialog toolbar is installed first so actionBar is non-null before setTitle.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
                activity.setSupportActionBar(toolbar);
                actionBar = activity.getSupportActionBar();
            }
            actionBar.setTitle("Format : " + FormatHelper.getSingleton().getFormatExampleString(format));
        }
    }

    /**
     * Checks the fields in order and stops at the first failure: missing name gives -1, empty
     * latitude text -2 and empty longitude text -3. In format 3, a null zone gives -10, and a zone
     * that is not two digits followed by a letter gives -11. For example, "31T" passes while "5T"
     * or "310" yields -11.
     */
    private int isUserInputValid() {
        if (name == null || name.isEmpty()) {
            nameEditText.setError("Veuillez saisir un nom");
            return -1;
        }
        if (latitudeTextView.getText().toString().isEmpty()) {
            latitudeTextView.setError("Veuillez saisir une latitude");
            return -2;
        }
        if (longitudeTextView.getText().toString().isEmpty()) {
            longitudeTextView.setError("Veuillez saisir une longitude");
            return -3;
        }
        if (format == 3) {
            if (zone == null) {
                return -10;
            } else if (!Pattern.matches("[0-9][0-9][a-zA-Z]", zone.toUpperCase())) {
                zoneTextView.setError(zoneTextView.getContext().getString(R.string.invalid_zone));
                return -11;
            }
        }
        return 0;
    }

    public void notifyColorChanged(int selectedColor) {
        color = selectedColor;
        // Adding 0xff000000 fills the alpha byte when the given color has none; for example,
        // 0x00FF0000 becomes 0xFFFF0000, an opaque red. The stored color keeps the value as given.
        colorButton.setBackgroundColor(selectedColor + 0xff000000);
    }

    /**
     * Stores the longitude and rewrites only the longitude field with the degree formatter for the
     * current format; the zone text is left unchanged.
     */
    public void updateLongitude(double longitude) {
        this.longitude = longitude;
        String newLongitudeText = FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format);
        longitudeTextView.setText(newLongitudeText);
    }

    /**
     * Same as updateLongitude, but for latitude.
     */
    public void updateLatitude(double latitude) {
        this.latitude = latitude;
        String newLatitudeText = FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format);
        latitudeTextView.setText(newLatitudeText);
    }

    /**
     * Stores both values at once, which format 3 needs because easting, northing and zone each
     * depend on the whole position.
     */
    public void updateCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        if (format == 3) {
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(latitude, longitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(latitude, longitude));
            zone = FormatHelper.getSingleton().getZoneText(latitude, longitude);
            zoneTextView.setText(zone);
        } else {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
        }
    }
}
