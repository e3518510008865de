package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.CoordinateConversion;
import com.talritec.globexplorer.Utils.CoordinateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog UI that lets the user input and confirm a UTM coordinate that will be returned to the activity
 * implementing the interface {@link UtmConfirmedListener}. Note that this dialog will always return a valid lat-lng
 * pair.
 * @see CoordinateConversion for conversion to decimal (lat-lng) format.
 * @see CoordinateHelper for holding UTM coordinates.
 */
public class UtmCoordinateInputDialogFragment extends DialogFragment {

    public static final String TAG = UtmCoordinateInputDialogFragment.class.getSimpleName();

    // Arguments
    private static final String ARG_LAT = "lat";
    private static final String ARG_LNG = "lng";

    // Default latitude and longitude if none passed as arguments.
    private static final double UNDEFINED_LNG_LAT = -9999;

    // Initial latitude and longitude to convert into UTM format and display into UI elements.
    private double lat = UNDEFINED_LNG_LAT;
    private double lng = UNDEFINED_LNG_LAT;

    // UTM coordinate that will be returned to activity on confirm
    private CoordinateHelper.UTM utm;

    // Listener to this fragment
    private UtmConfirmedListener listener;

    /**
     * Create new instance of {@code UtmCoordinateInputDialogFragment}.
     * The lat-lng input arguments are used to display the user the current coordinates of his device in UTM format for decisional assistance.
     * @param lat   the latitude of the user's device.
     * @param lng   the longitude of the user's device.
     * @return the newly created {@code UtmCoordinateInputDialogFragment} instance.
     */
    public static UtmCoordinateInputDialogFragment newInstance(double lat, double lng) {
        // Coordinates go through the arguments Bundle so they survive fragment recreation, which
        // constructor parameters would not.
        UtmCoordinateInputDialogFragment fragment = new UtmCoordinateInputDialogFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_LAT, lat);
        args.putDouble(ARG_LNG, lng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (UtmConfirmedListener) context;
        } catch (ClassCastException e) {
            // The host Activity must implement UtmConfirmedListener, otherwise attachment fails
            // here.
            throw new ClassCastException(context + " MUST implement " + UtmConfirmedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lat = getArguments().getDouble(ARG_LAT, UNDEFINED_LNG_LAT);
            lng = getArguments().getDouble(ARG_LNG, UNDEFINED_LNG_LAT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without an Activity there is nothing to inflate from, so the plain dialog from the
        // superclass is returned.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.utm_coordinate_input_layout, null);

        MaterialAutoCompleteTextView utmZoneNumberDropDown = view.findViewById(R.id.utm_zone_number_dropdown);
        MaterialAutoCompleteTextView utmZoneLetterDropDown = view.findViewById(R.id.utm_zone_letter_dropdown);
        TextInputEditText utmNorthingTextInput = view.findViewById(R.id.utm_northing_text_input);
        TextInputEditText utmEastingTextInput = view.findViewById(R.id.utm_easting_text_input);

        builder.setView(view);

        List<Integer> utmZoneNumbers = new ArrayList<>();
        List<Character> utmZoneLetters = new ArrayList<>();

        // Zone numbers 1 through 60 inclusive; list index i holds zone i + 1, e.g. index 0 is zone
        // 1.
        for (int i = 1; i < 60 + 1; ++i)
            utmZoneNumbers.add(i);

        for (char utm : CoordinateHelper.utmZoneLetters)
            utmZoneLetters.add(utm);

        ArrayAdapter<Integer> adapterUtmZoneNumbers = new ArrayAdapter<>(builder.getContext(), android.R.layout.simple_spinner_dropdown_item, utmZoneNumbers);
        ArrayAdapter<Character> adapterUtmZoneLetters = new ArrayAdapter<>(builder.getContext(), android.R.layout.simple_spinner_dropdown_item, utmZoneLetters);

        utmZoneNumberDropDown.setAdapter(adapterUtmZoneNumbers);
        utmZoneNumberDropDown.setOnItemClickListener((adapterView, view1, i, l) -> {
            // The clicked index is looked up in the same list that backs the adapter, so the
            // chosen value is written straight into utm.
            if (utm != null)
                utm.setZoneNumber(utmZoneNumbers.get(i));
        });

        utmZoneLetterDropDown.setAdapter(adapterUtmZoneLetters);
        utmZoneLetterDropDown.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (utm != null)
                utm.setLetterDesignator(utmZoneLetters.get(i));
        });

        // If the last location of the user's current coordinate is known, display the UTM equivalent to him.
        if (lat != UNDEFINED_LNG_LAT && lng != UNDEFINED_LNG_LAT) {
            // Northing and easting are prefilled from the device position; the zone number and
            // letter come from the same conversion and are shown below.
            utm = CoordinateHelper.getUTM(lat, lng);
            utmNorthingTextInput.setText(utm.getNorthingStr());
            utmEastingTextInput.setText(utm.getEastingStr());
        } else {
            // Create a UTM object and initialize its letter and zone to prevent null error
            utm = new CoordinateHelper.UTM();
            // Defaults to the first letter in the list and zone 1, so the dropdown texts set below
            // always have a value.
            utm.setLetterDesignator(utmZoneLetters.get(0));
            utm.setZoneNumber(utmZoneNumbers.get(0));
        }

        // Passing false turns off filtering, so setting the initial text does not narrow or pop up
        // the dropdown list.
        utmZoneLetterDropDown.setText(String.valueOf(utm.getLetterDesignator()), false);
        utmZoneNumberDropDown.setText(String.valueOf(utm.getZoneNumber()), false);

        utmNorthingTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (utm != null) {
                    String input = s.toString().trim();
                    try {
                        // Empty or non-numeric text throws here, marking the northing in utm as
                        // unset and leaving any error already shown in place.
                        double northing = Double.parseDouble(input);
                        utm.setNorthing(northing);
                        if (utmNorthingTextInput.getError() != null) {
                            utmNorthingTextInput.setError(null);
                        }
                    } catch (NumberFormatException e) {
                        utm.setNorthing(-999999D);
                        e.printStackTrace();
                    }
                }
            }
        });

        utmEastingTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (utm != null) {
                    String input = s.toString().trim();
                    try {
                        // Same rule as northing: unparsable text marks the easting as unset and
                        // keeps the current error.
                        double easting = Double.parseDouble(input);
                        utm.setEasting(easting);
                        if (utmEastingTextInput.getError() != null) {
                            utmEastingTextInput.setError(null);
                        }
                    } catch (NumberFormatException e) {
                        utm.setEasting(-999999D);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Empty listener set here, will be changed after view shows to ensure that user input will be validated before dismissing
        builder.setPositiveButton(builder.getContext().getString(R.string.confirm), (dialogInterface, i) -> {
        });

        builder.setNegativeButton(builder.getContext().getString(R.string.cancel), null);
        // show() must come before getButton(), which returns null until the dialog has been shown.
        final AlertDialog dialog = builder.show();

        // Get the positive button and override its onClickListener to validate user input.
        // If user input throws an error in conversion, do not dismiss dialog.
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the listener after show() removes AlertDialog's automatic dismiss, so the
        // dialog closes only through dismiss() below on a valid result.
        confirmButton.setOnClickListener(view1 -> {

            if (utm == null)
                return;

            // -999999D is the value this check treats as no easting; it is compared exactly, so
            // any other number passes. Easting is checked before northing, so at most one error
            // appears per click.
            if (utm.getEasting() == -999999D) {
                utmEastingTextInput.setError(builder.getContext().getString(R.string.error));
                return;
            }

            if (utm.getNorthing() == -999999D) {
                utmNorthingTextInput.setError(builder.getContext().getString(R.string.error));
                return;
            }

            // dest[0] is read as latitude and dest[1] as longitude.
            double dest[] = new CoordinateConversion().utm2LatLon(utm);

            double outputLat = dest[0];
            double outputLng = dest[1];

            // An out-of-range result only shows a Toast; the listener is not called and the dialog
            // stays open.
            if (CoordinateConversion.isValid(outputLat, outputLng)) {
                listener.onUtmConfirmed(utm, outputLat, outputLng);
                dialog.dismiss();
            } else
                Toast.makeText(builder.getContext(), builder.getContext().getString(R.string.invalid_coordinate), Toast.LENGTH_SHORT).show();
        });

        return dialog;
    }

    /**
     * Interface to handle {@code UtmCoordinateInputDialogFragment} callbacks.
     * Implement by the activity holding the fragment.
     */
    public interface UtmConfirmedListener {
        void onUtmConfirmed(CoordinateHelper.UTM utm, double outputLat, double outputLng);
    }
}
