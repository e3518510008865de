/*
 * Edits one waypoint's name, description, colour and coordinates, picked by the index passed in
 * the launching intent. onCreate copies the waypoint's values into fields and fills the views.
 * Text watchers, the colour picker result and the coordinate dialog callbacks then change only
 * those fields. confirm validates them through isUserInputValid, writes changed values back to the
 * waypoint and flags each change on the result intent. It then saves the waypoint on a background
 * thread and finishes. In UTM format the two coordinate rows show easting and northing and a zone
 * row appears; otherwise they show latitude and longitude.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talritec.globexplorer.Fragments.DialogFragments.CoordinateInputDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UtmCoordinateInputDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.CoordinateHelper;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class WayPointPropertiesActivity extends GlobeXplorerActivity {

    private static final String LOG_TAG = WayPointPropertiesActivity.class.getSimpleName();
    /**
     * The three *_CHANGED flags are put on the result only when that property changed, so a caller
     * reading them with a false default sees untouched properties as false. ARG_WPT_INDEX is both
     * the input extra and echoed back on the result.
     */
    public static final String ARG_COORDINATES_CHANGED = "coordinates_changed";
    public static final String ARG_NAME_CHANGED = "nameChanged";
    public static final String ARG_COLOR_CHANGED = "colorChanged";
    public static final String ARG_WPT_INDEX = "wayPointIndex";

    private EditText nameEditText, descriptionEditText;
    private TextView latitudeTextView, longitudeTextView,utmZoneTextView;
    private Button colorButton;
    /**
     * Working copies of the waypoint's values; user edits and dialog callbacks change only these
     * until confirm writes them back.
     */
    private int color, wptIndex;
    private double latitude;
    private double longitude;
    private WayPoint wayPoint;
    private String name;
    private String description;
    /**
     * Read once in onCreate; the value 3 selects the UTM layout, dialogs and validation throughout
     * this class.
     */
    private int format;

    private boolean validZone,validX,validY;
    /**
     * UTM zone text derived from the current latitude and longitude; recomputed on each full
     * coordinate update in UTM format and checked by isUserInputValid.
     */
    private String zone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waypoint_properties);

        nameEditText = (EditText) findViewById(R.id.wpt_properties_main_layout_wptNameEditText);
        latitudeTextView = (TextView) findViewById(R.id.wpt_properties_main_layout_wptLatitudeEditText);
        longitudeTextView = (TextView) findViewById(R.id.wpt_properties_coordinates_second_layout_longitude_edit_text);
        utmZoneTextView = (TextView) findViewById(R.id.utm_zone_text_view);

        descriptionEditText = (EditText) findViewById(R.id.wpt_properties_main_layout_wptDescriptionEditText);
        colorButton = (Button) findViewById(R.id.wpt_properties_main_layout_colorButton);
        TextView latitudeTitleTextView = (TextView) findViewById(R.id.wpt_properties_default_layout_latitude_title);
        TextView longitudeTitleTextView = (TextView) findViewById(R.id.wpt_properties_secondary_layout_longitude_title);

        View okView = findViewById(R.id.WPPROP_ok);
        View zoneLayout = findViewById(R.id.wpt_properties_zone_layout);

        // A missing extra yields -1, which is passed to at() unchanged.
        wptIndex = getIntent().getIntExtra(ARG_WPT_INDEX, -1);
        wayPoint = GlobeXplorerApplication.getWayPointList().at(wptIndex);

        okView.setOnClickListener(view -> confirm());

        // Read only here, so a format change made elsewhere while this screen is open is not
        // picked up.
        format = FormatHelper.getSingleton().getCoordFormat();

        name = wayPoint.getName();
        description = wayPoint.getDescription();

        latitude = wayPoint.getLatitude();
        longitude = wayPoint.getLongitude();

        color = wayPoint.getColor();

        nameEditText.setText(name);

        // Computed in every format, although it is only shown and validated in UTM.
        zone = FormatHelper.getSingleton().getZoneText(latitude,longitude);

        // format 3 is UTM
        if (format == 3) {
            zoneLayout.setVisibility(View.VISIBLE);
            latitudeTitleTextView.setText(getString(R.string.utm_easting));
            longitudeTitleTextView.setText(getString(R.string.utm_northing));

            // In UTM the latitude row holds the easting and the longitude row the northing, each
            // derived from both coordinates.
            latitudeTextView.setText(FormatHelper.getSingleton().getXText(latitude,longitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(latitude,longitude));

            utmZoneTextView.setVisibility(View.VISIBLE);
            utmZoneTextView.setText(zone);
        } else {
            zoneLayout.setVisibility(View.GONE);
            latitudeTitleTextView.setText(getString(R.string.latitude));
            longitudeTitleTextView.setText(getString(R.string.longitude));

            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeText(latitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeText(longitude));

            utmZoneTextView.setVisibility(View.GONE);
            utmZoneTextView.setText("");

        }

        // The lambdas read the latitude and longitude fields at click time, so the dialog opens
        // with the latest edited value. In UTM the type and value are ignored and the combined UTM
        // dialog opens instead.
        zoneLayout.setOnClickListener(view -> showCoordinateInputDialogFragment(0, latitude));

        findViewById(R.id.wpt_properties_coordinates_default_layout).setOnClickListener(view -> showCoordinateInputDialogFragment(0, latitude));

        findViewById(R.id.wpt_properties_coordinates_second_layout).setOnClickListener(view -> showCoordinateInputDialogFragment(1, longitude));

        descriptionEditText.setText(description);
        // Subtracting 0x01000000 lowers the alpha byte by one, e.g. 0xFF3366CC is shown as
        // 0xFE3366CC; the color field itself keeps the full value.
        colorButton.setBackgroundColor(color - 0x01000000);

        nameEditText.setOnEditorActionListener(
                (textView, i, keyEvent) -> {
                    // On Done the keyboard is hidden and focus cleared; returning false leaves the
                    // default editor handling in place.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                        nameEditText.clearFocus();
                        name = nameEditText.getText().toString();
                    }
                    return false;
                }
        );

        descriptionEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(descriptionEditText.getWindowToken(), 0);
                descriptionEditText.clearFocus();
            }

            // Unlike the name listener, the description is read on any editor action, not only
            // Done.
            description = descriptionEditText.getText().toString();

            return false;
        });

        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watchers keep name and description current on each keystroke, so confirm
                // sees typed text even if Done was never pressed.
                description = editable.toString();
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1004 matches the request code used by selectColor. Color.parseColor throws
        // IllegalArgumentException if the returned string is not a colour it understands.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            color = Color.parseColor(data.getStringExtra("color"));
            colorButton.setBackgroundColor(color - 0x01000000);
        }
    }

    /**
     * For the plain dialog, type 0 means latitude and 1 means longitude, and coordinate is the
     * value to prefill. In UTM both arguments go unused because the UTM dialog receives the full
     * latitude and longitude pair.
     */
    private void showCoordinateInputDialogFragment(int type, double coordinate) {
        if (format == 3) {
            UtmCoordinateInputDialogFragment.newInstance(latitude, longitude).show(getSupportFragmentManager(), UtmCoordinateInputDialogFragment.TAG);
        } else {
            CoordinateInputDialogFragment coordinateInputDialogFragment = new CoordinateInputDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("format", format);
            bundle.putInt("coordinate_type", type);
            bundle.putDouble("coordinate_value", coordinate);

            if (format == 3) {
                bundle.putString("zone_text",zone);
                bundle.putString("latitude_utm_str",FormatHelper.getSingleton().getXText(latitude,longitude));
                bundle.putString("longitude_utm_str",FormatHelper.getSingleton().getYText(latitude,longitude));
            }

            coordinateInputDialogFragment.setArguments(bundle);

            coordinateInputDialogFragment.show(getSupportFragmentManager(), CoordinateInputDialogFragment.TAG);
        }

    }

    /**
     * Returns 0 when valid, otherwise a negative code for the first failing check, tried in this
     * order: name, latitude text, longitude text, then the UTM zone. confirm maps each code to the
     * view it focuses.
     */
    private int isUserInputValid(){
        if (name == null || name.isEmpty()) {
            nameEditText.setError("Veuillez saisir un nom");
            return -1;
        } else if (latitudeTextView.getText().toString().isEmpty()) {
            latitudeTextView.setError("Veuillez saisir une latitude");
            return -2;
        } else if (longitudeTextView.getText().toString().isEmpty()) {
            longitudeTextView.setError("Veuillez saisir une longitude");
            return -3;
        } else if (format == 3) {
            if (zone == null) {
                // A null zone fails with -10 and no message or toast.
                return -10;
            }
            // The zone must be two digits then a letter, e.g. "31U" or "31u" passes, while "5T" or
            // "31" fails and shows a toast.
            if (!Pattern.matches("[0-9][0-9][a-zA-Z]",zone.toUpperCase())) {
                toastError(getString(R.string.invalid_zone));
                return -11;
            }
        }

        return 0;
    }

    public void confirm() {
        switch(isUserInputValid()){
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
                utmZoneTextView.requestFocus();
                break;
            case 0:
                Intent resultIntent = new Intent();
                resultIntent.putExtra(ARG_WPT_INDEX, wptIndex);

                // Strips characters not allowed in XML before comparing and saving; the fields are
                // rewritten so the screen shows the stored text.
                name = HelperUtils.removeInvalidXmlChars(name);
                description = HelperUtils.removeInvalidXmlChars(description);

                nameEditText.setText(name);
                descriptionEditText.setText(description);

                // Only name, colour and coordinates are compared; the description is always
                // written and never flagged.
                if (!wayPoint.getName().equals(name)) {
                    resultIntent.putExtra(ARG_NAME_CHANGED, true);
                    wayPoint.setName(name);
                }

                wayPoint.setDescription(description);

                if (wayPoint.getColor() != color) {
                    resultIntent.putExtra(ARG_COLOR_CHANGED, true);
                    wayPoint.setColor(color);
                }

                // Exact double comparison, so any callback that produced different values counts
                // as a change. The altitude is reset to -9999.0F whenever the coordinates move.
                if (wayPoint.getLatitude() != latitude || wayPoint.getLongitude() != longitude) {
                    resultIntent.putExtra(ARG_COORDINATES_CHANGED, true);
                    wayPoint.setLatitude(latitude);
                    wayPoint.setLongitude(longitude);
                    wayPoint.setAltitude(-9999.0F);
                }

                // save wayPoint in DB
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    boolean operationSuccessful = GlobeXplorerApplication.getGlobeXplorerDatabase().updateWayPoint(wayPoint);

                    DLog.d(LOG_TAG, "wayPoint " + wayPoint.getName() + " db update = " + operationSuccessful);
                });
                executor.shutdown();

                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    /**
     * The picker's answer comes back through onActivityResult under request code 1004.
     */
    public void selectColor(View view) {
        startActivityForResult(new Intent(this, ColorSelectorActivity.class), 1004);
    }

    /**
     * In UTM format only the field is stored and the text rows are left as they are;
     * onCoordinatesUpdated and onUtmConfirmed refresh the UTM display.
     */
    @Override
    public void onLongitudeUpdated(double longitude) {
        this.longitude  = longitude;

        if (format != 3) {
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
        }
    }

    @Override
    public void onLatitudeUpdated(double latitude) {
        this.latitude = latitude;

        if (format != 3) {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
        }
    }

    /**
     * In UTM the zone is recomputed here, so isUserInputValid checks the zone of the new point.
     */
    @Override
    public void onCoordinatesUpdated(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        if (format == 3) {

            zone = FormatHelper.getSingleton().getZoneText(latitude,longitude);

            latitudeTextView.setText(FormatHelper.getSingleton().getXText(latitude, longitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(latitude, longitude));

            utmZoneTextView.setText(zone);
        } else {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(latitude, format));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(longitude, format));
        }
    }

    /**
     * The utm argument is not read; the display is derived again from latitude and longitude, as
     * in onCoordinatesUpdated.
     */
    @Override
    public void onUtmConfirmed(CoordinateHelper.UTM utm, double latitude, double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;

        if (format == 3) {
            zone = FormatHelper.getSingleton().getZoneText(this.latitude,this.longitude);

            latitudeTextView.setText(FormatHelper.getSingleton().getXText(this.latitude, this.longitude));
            longitudeTextView.setText(FormatHelper.getSingleton().getYText(this.latitude, this.longitude));

            utmZoneTextView.setText(FormatHelper.getSingleton().getZoneText(this.latitude, this.longitude));
        } else {
            latitudeTextView.setText(FormatHelper.getSingleton().getLatitudeTextWithFormat(this.latitude, format));
            longitudeTextView.setText(FormatHelper.getSingleton().getLongitudeTextWithFormat(this.longitude, format));
        }

    }
}
