/*
 * Shows and edits the name, description and coordinates of one route point, taken either from the
 * application's route list or from the routing API's current route. onCreate loads the point,
 * copies its values into pending fields and shows them in UTM or latitude/longitude form. The
 * listeners and the coordinate update callbacks then change only those pending fields and the text
 * shown. confirm copies the pending values into the point, starts a background database update and
 * returns the route and point indices with change flags. In UTM mode the coordinates are rebuilt
 * from the displayed texts, and an invalid set keeps the screen open.
 */
package com.talritec.globexplorer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talritec.globexplorer.Fragments.DialogFragments.CoordinateInputDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.xn3.XN3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class RoutePointPropertiesActivity extends GlobeXplorerActivity {

    /**
     * Intent extra keys: the first three are read in onCreate, and confirm puts the two indices
     * and the two change flags into the result intent.
     */
    public static final String ARG_MODE = "mode";
    public static final String ARG_ROUTE_INDEX = "routeIndex";
    public static final String ARG_ROUTE_POINT_INDEX = "routePointIndex";
    public static final String ARG_NAME_CHANGED = "name_changed";
    public static final String ARG_COORDINATES_CHANGED = "coordinates_changed";

    /**
     * Values of ARG_MODE; a missing mode extra falls back to the global route list.
     */
    public static final int MODE_FROM_GLOBAL_ROUTE_LIST = 0;
    public static final int MODE_FROM_ROUTING_API = 1;

    private static final String LOG_TAG = "RoutePointPropertiesActivity";

    private WayPoint wayPoint;

    private EditText nameEditText;
    private EditText descriptionEditText;
    private TextView latitudeTextView;
    private TextView longitudeTextView;
    private TextView zoneTextView;

    /**
     * Pending edits, seeded from the point in onCreate and written back to it only in confirm.
     */
    private String newName;
    private String newDescription;
    private double newLatitude;
    private double newLongitude;

    private int routeIndex;
    private int routePointIndex;

    /**
     * Results of the UTM text checks in confirm; they are set only when the format is UTM.
     */
    private boolean validX;
    private boolean validY;
    private boolean validZone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routepoint_properties);

        nameEditText = findViewById(R.id.RPPROP_name);
        latitudeTextView = findViewById(R.id.RPPROP_latitude_value_text_view);
        longitudeTextView = findViewById(R.id.RPPROP_longitude_value_text_view);
        zoneTextView = findViewById(R.id.RPPROP_utm_zone_text_view);
        descriptionEditText = findViewById(R.id.RPPROP_description);
        TextView latitudeLabel = findViewById(R.id.RPPROP_latitude_title_text_view);
        TextView longitudeLabel = findViewById(R.id.RPPROP_longitude_title_text_view);

        //UTM
        ViewGroup layoutZone = findViewById(R.id.RPPROP_zone_layout);
        zoneTextView = findViewById(R.id.RPPROP_utm_zone_text_view);

        // A missing index extra yields -1.
        routeIndex = getIntent().getIntExtra(ARG_ROUTE_INDEX, -1);
        routePointIndex = getIntent().getIntExtra(ARG_ROUTE_POINT_INDEX, -1);

        int mode = getIntent().getIntExtra(ARG_MODE, MODE_FROM_GLOBAL_ROUTE_LIST);

        // The global route list is indexed by route and then by point; the routing API case uses
        // only the point index within the current route.
        switch (mode) {
            case MODE_FROM_GLOBAL_ROUTE_LIST:
                wayPoint = GlobeXplorerApplication.getRouteList().at(routeIndex).at(routePointIndex);
                break;
            case MODE_FROM_ROUTING_API:
                wayPoint = RoutingApiManager.getCurrentRoute().at(routePointIndex);
                break;
        }

        newName = wayPoint.getName();
        newDescription = wayPoint.getDescription();
        newLatitude = wayPoint.getLatitude();
        newLongitude = wayPoint.getLongitude();

        nameEditText.setText(newName);

        // Format 3 is the UTM case, the same test used in the update callbacks and in confirm. The
        // two rows then show easting and northing, each computed from latitude and longitude
        // together, plus the zone row, which is hidden in every other format.
        if (FormatHelper.getSingleton().getCoordFormat() == 3){
            // UTM
            layoutZone.setVisibility(View.VISIBLE);
            latitudeLabel.setText(getString(R.string.utm_easting));
            longitudeLabel.setText(getString(R.string.utm_northing));
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            zoneTextView.setText(FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
        } else {
            // !UTM
            layoutZone.setVisibility(View.GONE);
            latitudeLabel.setText(getString(R.string.latitude));
            longitudeLabel.setText(getString(R.string.longitude));
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeText(newLatitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeText(newLongitude));
        }

        descriptionEditText.setText(newDescription);

        // The name is also read back in confirm, so text typed without pressing Done is kept.
        // Returning false keeps the default editor action.
        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                nameEditText.clearFocus();

                newName = nameEditText.getText().toString();
            }

            return false;
        });

        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke updates the pending description, so this field needs no Done
                // handling.
                newDescription = s.toString();
            }
        });

        // Opens the coordinate dialog for latitude (coordinate_type 0) with the pending value. In
        // UTM mode it also passes the zone, easting and northing texts, since each UTM value
        // depends on both coordinates.
        findViewById(R.id.RPPROP_latitude_layout).setOnClickListener((v) ->{
            CoordinateInputDialogFragment fragment = new CoordinateInputDialogFragment();
            Bundle args = new Bundle();
            args.putInt("format", FormatHelper.getSingleton().getCoordFormat());
            args.putInt("coordinate_type", 0);
            args.putDouble("coordinate_value", newLatitude);
            if (FormatHelper.getSingleton().getCoordFormat() == 3) {
                args.putString("zone_text", FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
                args.putString("latitude_utm_str",FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
                args.putString("longitude_utm_str",FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            }
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), CoordinateInputDialogFragment.TAG);
        });

        // Same as the latitude row, but with coordinate_type 1 and the pending longitude.
        findViewById(R.id.RPPROP_longitude_layout).setOnClickListener((v) ->{
            CoordinateInputDialogFragment fragment = new CoordinateInputDialogFragment();
            Bundle args = new Bundle();
            args.putInt("format", FormatHelper.getSingleton().getCoordFormat());
            args.putInt("coordinate_type", 1);
            args.putDouble("coordinate_value", newLongitude);
            if (FormatHelper.getSingleton().getCoordFormat() == 3) {
                args.putString("zone_text", FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
                args.putString("latitude_utm_str",FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
                args.putString("longitude_utm_str",FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            }
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), CoordinateInputDialogFragment.TAG);
        });
    }

    /**
     * Stores both pending coordinates and redraws them; in UTM mode all three texts are redrawn
     * because easting, northing and zone each depend on both values.
     */
    @Override
    public void onCoordinatesUpdated(double latitude, double longitude) {
        this.newLatitude = latitude;
        this.newLongitude = longitude;

        final int coordFormat = FormatHelper.getSingleton().getCoordFormat();
        if(coordFormat == 3){
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            zoneTextView.setText(FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
        } else {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, coordFormat));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, coordFormat));
        }
    }

    /**
     * In UTM mode a latitude change alone can move easting, northing and zone, so all three are
     * refreshed; otherwise only the latitude text changes.
     */
    @Override
    public void onLatitudeUpdated(double inLatitude) {
        this.newLatitude = inLatitude;

        final int coordFormat = FormatHelper.getSingleton().getCoordFormat();
        if(coordFormat == 3){
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            zoneTextView.setText(FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
        } else {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(newLatitude, coordFormat));
        }
    }

    /**
     * Mirror of onLatitudeUpdated for longitude: UTM refreshes all three texts, other formats only
     * the longitude text.
     */
    @Override
    public void onLongitudeUpdated(double inLongitude) {
        this.newLongitude = inLongitude;

        int coordFormat = FormatHelper.getSingleton().getCoordFormat();
        if(coordFormat == 3){
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(newLatitude, newLongitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(newLatitude, newLongitude));
            zoneTextView.setText(FormatHelper.getSingleton().getZoneText(newLatitude, newLongitude));
        } else {
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(newLongitude, coordFormat));
        }
    }

    /**
     * True when all three UTM texts on screen equal those formatted from the given point, which
     * means the UTM values shown have not been changed.
     */
    private boolean isUtmTextOf(double latitude, double longitude) {
        FormatHelper formatHelper = FormatHelper.getSingleton();
        return latitudeTextView.getText().toString().equals(formatHelper.getXText(latitude, longitude))
                && longitudeTextView.getText().toString().equals(formatHelper.getYText(latitude, longitude))
                && zoneTextView.getText().toString().equals(formatHelper.getZoneText(latitude, longitude));
    }

    public void confirm(View view) {
        Intent intent = new Intent();
        intent.putExtra(ARG_ROUTE_INDEX, routeIndex);
        intent.putExtra(ARG_ROUTE_POINT_INDEX, routePointIndex);

        // The name is read from the field here rather than relying on the Done handler. Both texts
        // are cleaned and written back so the fields show exactly what is stored.
        newName = nameEditText.getText().toString();
        newName = HelperUtils.removeInvalidXmlChars(newName);
        newDescription = HelperUtils.removeInvalidXmlChars(newDescription);

        nameEditText.setText(newName);
        descriptionEditText.setText(newDescription);

        // Only a changed name sets the name flag; the description is always assigned and never
        // flagged.
        if(!wayPoint.getName().equals(newName)) {
            intent.putExtra(ARG_NAME_CHANGED, true);
            wayPoint.setName(newName);
        }
        wayPoint.setDescription(newDescription);

        boolean manual = false;
        boolean valid = false;

        final int coord_format = FormatHelper.getSingleton().getCoordFormat();

        // In UTM mode the coordinates come from the texts rather than from the pending values, and
        // whether the screen closes depends on their validity. In other formats the pending values
        // are used as they are and the screen always closes.
        if(coord_format == 3){
            manual = true;

            // Easting must be 1 to 7 digits, northing 1 to 8 digits and the zone two digits
            // followed by a letter. For example, zone 32U with easting 500000 and northing 5400000
            // passes, while text with any other character, such as a decimal point, fails.
            validX = Pattern.matches("[0-9]{1,7}", latitudeTextView.getText().toString().toUpperCase());
            validY = Pattern.matches("[0-9]{1,8}", longitudeTextView.getText().toString().toUpperCase());
            validZone = Pattern.matches("[0-9][0-9][a-zA-Z]", zoneTextView.getText().toString().toUpperCase());

            if(validX && validY && validZone) {
                double[] lonlat = new double[2];
                lonlat[0] = 0.0;
                lonlat[1] = 0.0;

                // The converted point is read back from lonlat, with longitude at index 0 and
                // latitude at index 1; a false return leaves valid false.
                if(XN3.nvSetTextXYU(zoneTextView.getText().toString().toUpperCase(), latitudeTextView.getText().toString(),
                        longitudeTextView.getText().toString(), lonlat)) {
                    valid = true;
                    // If the texts still match the stored point, the converted values are ignored.
                    // This keeps the exact stored doubles instead of values rebuilt from integer
                    // text.
                    if(!isUtmTextOf(wayPoint.getLatitude(), wayPoint.getLongitude())) {
                        newLatitude = lonlat[1];
                        newLongitude = lonlat[0];
                    }
                } else {
                    valid = false;
                }
            }
        }

        // Exact double comparison: any difference sets the flag and overwrites both coordinates.
        // The point is changed and saved before the validity check below, so name and description
        // edits are stored even when invalid UTM input keeps the screen open.
        if(wayPoint.getLatitude() != newLatitude || wayPoint.getLongitude() != newLongitude) {
            intent.putExtra(ARG_COORDINATES_CHANGED, true);
            wayPoint.setLatitude(newLatitude);
            wayPoint.setLongitude(newLongitude);
        }

        // The database update runs on a one-off background thread; shutdown still lets the queued
        // task run and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()-> {
           boolean dbUpdate = GlobeXplorerApplication.getGlobeXplorerDatabase().updateWayPoint(wayPoint);
           DLog.d(LOG_TAG, "rp " + wayPoint.getName() + " db update = " + dbUpdate);
        });
        executor.shutdown();

        if(manual) {
            if(valid) {
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // An invalid UTM entry returns RESULT_FIRST_USER without the result intent and
                // does not finish, leaving the screen open for correction.
                setResult(Activity.RESULT_FIRST_USER);
                toastError("Invalid coordinates");
            }
        } else {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
