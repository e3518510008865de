/*
 * Lets the user edit one latitude or longitude in one of four formats and hands the parsed result
 * to the host activity. The bundle must carry the format (0 decimal degrees, 1 degrees and decimal
 * minutes, 2 degrees, minutes and seconds, 3 UTM) and the coordinate type. onCreate reads these,
 * formats the current value into coordinateStr and takes the direction from its first character.
 * onCreateView splits that text into up to four numeric fields, or fills the UTM value and zone
 * boxes for format 3. Buttons and focus changes rewrite the field values and their padded texts.
 * Confirm joins the texts back into one string, parses it through XN3 and calls the listener.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.xn3.XN3;

import java.util.regex.Pattern;

/**
 * Must be created with a bundle holding at least ARG_FORMAT and ARG_COORDINATE_TYPE, and attached
 * to a context that implements CoordinateUpdatedListener, or it throws IllegalStateException.
 */
public class CoordinateInputDialogFragment extends AppDialogFragment {

    /**
     * Set in onAttach from the host context. Confirm uses it to deliver the parsed value, so it is
     * set before any click can reach it.
     */
    private CoordinateUpdatedListener listener;

    /**
     * Confirm calls exactly one of these methods. Formats 0 to 2 call the latitude or longitude
     * variant that matches coordinateType. UTM calls onCoordinatesUpdated with both values when
     * the XN3 conversion succeeds.
     */
    public interface CoordinateUpdatedListener {
        void onLatitudeUpdated(final double latitude);
        void onLongitudeUpdated(final double longitude);
        void onCoordinatesUpdated(final double latitude, final double longitude);
    }

    /**
     * Values for ARG_COORDINATE_TYPE. Any other value leaves coordinateStr null and makes confirm
     * produce no valid value.
     */
    public static final int COORDINATE_TYPE_LATITUDE = 0;
    public static final int COORDINATE_TYPE_LONGITUDE = 1;

    public static final String TAG = "CoordinateInputDialogFragment";

    /**
     * Bundle keys. The last three are read only when ARG_FORMAT is 3.
     */
    public static final String ARG_COORDINATE_TYPE = "coordinate_type";
    public static final String ARG_COORDINATE_VALUE = "coordinate_value";
    public static final String ARG_FORMAT = "format";
    public static final String ARG_ZONE_TEXT = "zone_text";
    public static final String ARG_LAT_UTM_STR = "latitude_utm_str";
    public static final String ARG_LNG_UTM_STR = "longitude_utm_str";

    /**
     * Internal codes stored in direction. getDirection maps N, E, S and W to these and any other
     * character to -1.
     */
    private static final int DIRECTION_NORTH = 0;
    private static final int DIRECTION_EAST = 1;
    private static final int DIRECTION_SOUTH = 2;
    private static final int DIRECTION_WEST = 3;

    /**
     * UTM texts passed in the bundle. Confirm sends the one not being edited unchanged to
     * XN3.nvSetTextXYU, together with the edited one.
     */
    private String latitudeUtmStr;
    private String longitudeUtmStr;
    private String zoneStr;
    /**
     * Holds the formatted starting value, such as N12.34567° for format 0. In UTM mode it also
     * holds the current, trimmed text of the value box.
     */
    private String coordinateStr;

    private LinearLayout mainLayout;
    private LinearLayout utmLayout;

    private RelativeLayout directionLayout;
    private RelativeLayout valueFirstLayout;
    private RelativeLayout valueSecondLayout;
    private RelativeLayout valueThirdLayout;
    private RelativeLayout valueFourthLayout;

    private TextView directionTextView;
    private EditText valueFirstEditText;
    private EditText valueSecondEditText;
    private EditText valueThirdEditText;
    private EditText valueFourthEditText;

    private TextView separatorFirstTextView;
    private TextView separatorSecondTextView;
    private TextView separatorThirdTextView;
    private TextView separatorFourthTextView;

    /**
     * Padded texts of the direction and the four fields. generateCoordinateString joins these, so
     * they, not the EditText contents, are what confirm parses.
     */
    private String directionStr;
    private String valueFirstStr;
    private String valueSecondStr;
    private String valueThirdStr;
    private String valueFourthStr;

    /**
     * -1 means the argument was not supplied. onCreate throws if either one is still -1 after
     * reading the bundle.
     */
    private int coordinateType = -1;
    private int coordinateFormat = -1;

    private double coordinateValue = 0;
    /**
     * Numeric field values that the plus and minus buttons step. Each update method wraps them at
     * the format's range edge and pads them into the matching valueXStr.
     */
    private int valueFirst = 0;
    private int valueSecond = 0;
    private int valueThird = 0;
    private int valueFourth = 0;

    /**
     * One of the DIRECTION_ codes, or -1 when the starting text begins with an unknown character.
     * In that case toggleDirection leaves it unchanged.
     */
    private int direction;
    /**
     * The four numeric inputs. Assigned only after the confirm listener is set, but that lambda
     * reads the field at click time, when it is already filled.
     */
    private EditText[] editTexts;

    public CoordinateInputDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast if the host cannot receive results, turning the ClassCastException into a clearer
     * IllegalStateException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CoordinateUpdatedListener) context;
        } catch (final ClassCastException castException) {
            throw new IllegalStateException(context + " MUST implement " + CoordinateUpdatedListener.class.getSimpleName());
        }
    }

    // region lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both codes stay -1 and the checks below throw on the missing format.
        if (getArguments() != null) {
            coordinateFormat = getArguments().getInt(ARG_FORMAT, -1);
            coordinateType = getArguments().getInt(ARG_COORDINATE_TYPE, -1);
            coordinateValue = getArguments().getDouble(ARG_COORDINATE_VALUE, 0);

            // format 3 is UTM
            if (coordinateFormat == 3) {
                // Any of these may be null when absent from the bundle. onCreateView sets the UTM
                // text boxes only when the strings are non-null.
                zoneStr = getArguments().getString(ARG_ZONE_TEXT);
                latitudeUtmStr = getArguments().getString(ARG_LAT_UTM_STR);
                longitudeUtmStr = getArguments().getString(ARG_LNG_UTM_STR);
            }

            // UTM takes the caller's string as is. The other formats render coordinateValue
            // through FormatHelper, whose first character is read below as the direction letter.
            if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                if (coordinateFormat == 3) {
                    coordinateStr = latitudeUtmStr;
                } else {
                    coordinateStr = FormatHelper.getSingleton().getLatitudeTextWithFormat(coordinateValue, coordinateFormat);
                }
            } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                if (coordinateFormat == 3) {
                    coordinateStr = longitudeUtmStr;
                } else {
                    coordinateStr = FormatHelper.getSingleton().getLongitudeTextWithFormat(coordinateValue, coordinateFormat);
                }
            }

            // The direction is taken only from a non-empty string, so a null UTM text leaves
            // direction at its default 0, the north code.
            if (coordinateStr != null && coordinateStr.length() > 0) {
                directionStr = String.valueOf(coordinateStr.charAt(0));
                direction = getDirection(coordinateStr.charAt(0));
            }
        }

        // These checks run even when there were no arguments, so the dialog never reaches
        // onCreateView without a known format and type.
        if (coordinateFormat == -1) {
            throw(new IllegalStateException("coordinateFormat was not passed to " + TAG + " bundle"));
        }

        if (coordinateType == -1) {
            throw(new IllegalStateException("coordinateType was not passed to " + TAG + " bundle"));
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates one layout that holds both the segmented editor (mainLayout) and the UTM editor
        // (utmLayout). The format decides which one is visible.
        final View parentView = inflater.inflate(R.layout.coordinate_input_helper, container, false);

        // linear layout
        mainLayout = parentView.findViewById(R.id.main_layout);
        utmLayout = parentView.findViewById(R.id.utm_input_layout);

        // relative layout
        valueFirstLayout = parentView.findViewById(R.id.value_first_layout);
        valueSecondLayout = parentView.findViewById(R.id.value_second_layout);
        valueThirdLayout = parentView.findViewById(R.id.value_third_layout);
        valueFourthLayout = parentView.findViewById(R.id.value_fourth_layout);
        directionLayout = parentView.findViewById(R.id.direction_layout);

        // text view
        directionTextView = parentView.findViewById(R.id.direction);
        valueFirstEditText = parentView.findViewById(R.id.value_first_text_view);
        valueSecondEditText = parentView.findViewById(R.id.value_second_text_view);
        valueThirdEditText = parentView.findViewById(R.id.value_third_text_view);
        valueFourthEditText = parentView.findViewById(R.id.value_fourth_text_view);
        separatorFirstTextView = parentView.findViewById(R.id.separator_first);
        separatorSecondTextView = parentView.findViewById(R.id.separator_second);
        separatorThirdTextView = parentView.findViewById(R.id.separator_third);
        separatorFourthTextView = parentView.findViewById(R.id.separator_fourth);

        // text views
        final EditText utmValueEditText = parentView.findViewById(R.id.utm_value_edit_text);
        final EditText utmZoneEditText = parentView.findViewById(R.id.utm_zone_edit_text);

        // image view
        final ImageView incrementDirection = parentView.findViewById(R.id.increment_direction);
        final ImageView decrementDirection = parentView.findViewById(R.id.decrement_direction);

        final ImageView incrementValueFirst = parentView.findViewById(R.id.increment_value_first);
        final ImageView decrementValueFirst = parentView.findViewById(R.id.decrement_value_first);

        final ImageView incrementValueSecond = parentView.findViewById(R.id.increment_value_second);
        final ImageView decrementValueSecond = parentView.findViewById(R.id.decrement_value_second);

        final ImageView incrementValueThird = parentView.findViewById(R.id.increment_value_third);
        final ImageView decrementValueThird = parentView.findViewById(R.id.decrement_value_third);

        final ImageView incrementValueFourth = parentView.findViewById(R.id.increment_value_fourth);
        final ImageView decrementValueFourth = parentView.findViewById(R.id.decrement_value_fourth);

        // UTM uses two free-text boxes instead of the segmented fields. Their watchers copy every
        // edit into coordinateStr and zoneStr, so confirm reads the latest trimmed text without
        // having to clear focus.
        if (coordinateFormat == 3) {
            utmLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

            if (coordinateStr != null) {
                utmValueEditText.setText(coordinateStr);
            }

            if (zoneStr != null) {
                utmZoneEditText.setText(zoneStr);
            }

            // Only afterTextChanged does work. The other two callbacks are required by
            // TextWatcher.
            utmValueEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Trimming here means surrounding spaces never reach the digit-count pattern
                    // checks on confirm.
                    coordinateStr = editable.toString().trim();
                }
            });

            utmZoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    zoneStr = editable.toString().trim();
                }
            });
        } else {
            utmLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }

        // The two arrays line up index by index: direction, then fields one to four. Every button
        // shares one handler, which branches on the view id.
        ImageView[] incrementViews = {incrementDirection, incrementValueFirst, incrementValueSecond, incrementValueThird, incrementValueFourth};
        ImageView[] decrementViews = {decrementDirection, decrementValueFirst, decrementValueSecond, decrementValueThird, decrementValueFourth};

        for (int i = 0; i < incrementViews.length; i++) {
            incrementViews[i].setOnClickListener(this::onClickIncrement);
        }

        for (int i = 0; i < decrementViews.length; i++) {
            decrementViews[i].setOnClickListener(this::onClickDecrement);
        }

        // Cancel closes without calling the listener. Allowing state loss lets dismissal run even
        // after the host has saved its state.
        parentView.findViewById(R.id.cancel_button).setOnClickListener(view -> dismissAllowingStateLoss());

        // Builds the coordinate text, parses it with the XN3 routine for the format and type, and
        // reports the result. -9999 serves as the marker for "no valid value". On failure the
        // dialog stays open.
        parentView.findViewById(R.id.confirm_button).setOnClickListener(view -> {

            // clear focus of any EditText before using values
            for (EditText editText : editTexts) {
                // Clearing focus fires the focus-change listeners below. They parse and pad
                // whatever the user typed into the valueXStr fields. Without this, text still
                // being edited would not reach generateCoordinateString.
                if (editText.hasFocus()) {
                    editText.clearFocus();
                }
            }

            // For format 3 this returns coordinateStr, the trimmed UTM value text, unchanged.
            String coordinateString = generateCoordinateString();
            double value;
            // The UTM pair stays at -9999 unless XN3.nvSetTextXYU succeeds. The check below uses
            // this to choose between the single-value and two-value callbacks.
            double latitudeUtm = -9999;
            double longitudeUtm = -9999;
            value = -9999;

            // Each format and type pair has its own XN3 parser. An unknown type leaves value at
            // -9999, which ends up in the invalid-coordinate toast.
            switch (coordinateFormat){
                case 0: // decimal degrees
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        value = XN3.nvSetTextLatD(coordinateString);
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        value = XN3.nvSetTextLonD(coordinateString);
                    }
                    break;
                case 1: // degrees and decimal minutes
                    if (coordinateType == COORDINATE_TYPE_LATITUDE){
                        value = XN3.nvSetTextLatM(coordinateString);
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE){
                        value = XN3.nvSetTextLonM(coordinateString);
                    }
                    break;
                case 2: // degrees, minutes and seconds
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        value = XN3.nvSetTextLatS(coordinateString);
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        value = XN3.nvSetTextLonS(coordinateString);
                    }
                    break;
                case 3: // UTM
                    double[] xyu = {0.0, 0.0};
                    // The zone must be exactly two digits and a letter after uppercasing. For
                    // example, 33t passes as 33T, while 3T or 333T fail. A bad zone marks the zone
                    // box with an error and keeps the dialog open.
                    if(!Pattern.matches("[0-9][0-9][a-zA-Z]", zoneStr.toUpperCase())){
                        utmZoneEditText.setError(view.getContext().getString(R.string.invalid_zone));
                        return;
                    }
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        // The latitude text must be one to seven digits and the longitude text one
                        // to eight. Other text is rejected before XN3 is called.
                        if (!Pattern.matches("[0-9]{1,7}", coordinateString)) {
                            value = -9999;
                        } else if (XN3.nvSetTextXYU(zoneStr.toUpperCase(), coordinateString, longitudeUtmStr, xyu)) {
                            // On success XN3 fills xyu with longitude at index 0 and latitude at
                            // index 1. The edited axis becomes value so the -9999 check below
                            // passes.
                            latitudeUtm = xyu[1];
                            longitudeUtm = xyu[0];
                            value = latitudeUtm;
                        } else {
                            value = -9999;
                        }
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        if (!Pattern.matches("[0-9]{1,8}", coordinateString)) {
                            value = -9999;
                        } else if (XN3.nvSetTextXYU(zoneStr.toUpperCase(), latitudeUtmStr, coordinateString, xyu)) {
                            latitudeUtm = xyu[1];
                            longitudeUtm = xyu[0];
                            value = longitudeUtm;
                        } else {
                            value = -9999;
                        }
                    }
                    break;
            }

            // Any failed parse lands here. The toast needs an activity, so a detached fragment
            // simply returns without a message.
            if(value == -9999) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.invalid_coordinate), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Only a successful UTM conversion sets both UTM values, so formats 0 to 2 always take
            // the else branch and report just the edited axis.
            if (value != -9999 && coordinateFormat == 3 && latitudeUtm != -9999 && longitudeUtm != -9999) {
                listener.onCoordinatesUpdated(latitudeUtm, longitudeUtm);
            }else{
                if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                    listener.onLatitudeUpdated(value);
                } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                    listener.onLongitudeUpdated(value);
                }
            }

            dismissAllowingStateLoss();
        });

        // Removes any focus set during inflation, so the focus-gained branch does not clear a
        // field before the user touches it.
        valueFirstEditText.clearFocus();

        editTexts = new EditText[] {valueFirstEditText, valueSecondEditText, valueThirdEditText, valueFourthEditText};

        // EditTexts should give back it's focus and hide keyboard when pressing the DONE key on keyboard
        for (EditText editText : editTexts) {
            // DONE hides the keyboard and clears focus, which fires the focus listener that
            // commits the text. Returning false leaves the default editor action handling in
            // place.
            editText.setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    textView.clearFocus();
                }
                return false;
            });
        }

        // onFocusChange validating and changing the textViews content
        valueFirstEditText.setOnFocusChangeListener((view, hasFocus) -> {
            // When focus is lost, the typed text is validated and stored through updateValueFirst.
            // Blank, unparsable or negative text redraws the previous valueFirst instead.
            if (!hasFocus) { // not focused event
                String value = ((EditText) view).getText().toString();

                if (value.trim().isEmpty()) {
                    updateValueFirst(valueFirst, 0);
                    return;
                }

                // Counts leading '0' characters in the raw text and passes the count to the update
                // method along with the parsed number.
                int zeros = 0;
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        zeros++;
                    } else {
                        break;
                    }
                }

                try {
                    int ret = Integer.parseInt(value);
                    if (ret >= 0) {
                        updateValueFirst(ret, zeros);
                    } else {
                        updateValueFirst(valueFirst, 0);
                    }
                } catch (NumberFormatException e) {
                    updateValueFirst(valueFirst, 0);
                }
            } else { // focused event
                // When focus arrives on a zero field, the text is emptied so the user types a
                // fresh number, and the keyboard is forced open.
                if (valueFirst == 0) {
                    valueFirstEditText.setText("");

                    if(getActivity() != null) {
                        //show keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(valueFirstEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        // Same commit pattern as the first field. The second field holds the decimal part in
        // format 0 and whole minutes in formats 1 and 2. UTM falls into the default branch and
        // never accepts typed input here.
        valueSecondEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String value = ((EditText) view).getText().toString();

                if (value.trim().isEmpty()) {
                    updateValueSecond(valueSecond, 0);
                    return;
                }

                int zeros = 0;
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        zeros++;
                    } else {
                        break;
                    }
                }

                try {
                    int ret = Integer.parseInt(value);
                    boolean valid = true;
                    switch (coordinateFormat) {
                        case 0:
                            if (ret < 0) {
                                valid = false;
                            }

                            // Short entries are taken as leading decimal digits and padded on the
                            // right to five digits. For example, 3 becomes 30000 and 123 becomes
                            // 12300, so .3 means .30000, not .00003.
                            if (valid) {
                                // scale the decimal part up to five digits
                                if (ret < 10) {
                                    ret *= 10000;
                                } else if (ret < 100) {
                                    ret *= 1000;
                                } else if (ret < 1000) {
                                    ret *= 100;
                                } else if (ret < 10000) {
                                    ret *= 10;
                                }
                            }
                            break;
                        // Minutes are taken as typed. The wrap and padding in updateValueSecond
                        // give them their final form.
                        case 1:
                        case 2:
                            if (ret < 0) {
                                valid = false;
                            }
                            break;
                        default:
                            valid = false;
                            break;
                    }

                    if (valid) {
                        updateValueSecond(ret, zeros);
                    } else {
                        updateValueSecond(valueSecond, 0);
                    }
                } catch (NumberFormatException e) {
                    updateValueSecond(valueSecond, 0);
                }
            } else {
                if (valueSecond == 0) {
                    valueSecondEditText.setText("");
                    if(getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(valueSecondEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        // The third field holds decimal minutes in format 1 and whole seconds in format 2. Every
        // other format rejects typed input and keeps the old value.
        valueThirdEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String value = ((EditText) view).getText().toString();

                if (value.trim().isEmpty()) {
                    updateValueThird(valueThird, 0);
                    return;
                }

                int zeros = 0;
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        zeros++;
                    } else {
                        break;
                    }
                }

                try {
                    int ret = Integer.parseInt(value);
                    boolean valid = true;
                    switch (coordinateFormat) {
                        // For decimal minutes, one or two typed digits are scaled up. For example,
                        // 5 becomes 50000, which updateValueThird cuts to 5000 and
                        // generateCoordinateString cuts to 500, giving .500.
                        case 1:
                            if (ret < 0) {
                                valid = false;
                            }

                            if (valid) {
                                if (ret < 10) {
                                    ret *= 10000;
                                } else if (ret < 100) {
                                    ret *= 1000;
                                }
                            }
                            break;
                        case 2:
                            if (ret < 0) {
                                valid = false;
                            }
                            break;
                        default:
                            valid = false;
                            break;
                    }

                    if (valid) {
                        updateValueThird(ret, zeros);
                    } else {
                        updateValueThird(valueThird, 0);
                    }
                } catch (NumberFormatException e) {
                    updateValueThird(valueThird, 0);
                }
            } else {
                if (valueThird == 0) {
                    valueThirdEditText.setText("");
                    if(getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(valueThirdEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        // The fourth field exists only in format 2, as tenths of a second. In any other format,
        // typed text is replaced by the stored value.
        valueFourthEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String value = ((EditText) view).getText().toString();

                if (value.trim().isEmpty()) {
                    updateValueFourth(valueFourth, 0);
                    return;
                }

                int zeros = 0;
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        zeros++;
                    } else {
                        break;
                    }
                }

                try {
                    int ret = Integer.parseInt(value);
                    // Any non-negative number passes here. updateValueFourth maps 10 to 0 only
                    // when it is reached by stepping.
                    boolean valid = (coordinateFormat == 2 && ret >= 0);

                    if (valid) {
                        updateValueFourth(ret, zeros);
                    } else {
                        updateValueFourth(valueFourth, 0);
                    }
                } catch (NumberFormatException e) {
                    updateValueFourth(valueFourth, 0);
                }
            } else {
                if (valueFourth == 0) {
                    valueFourthEditText.setText("");
                    if(getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(valueFourthEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        // Shows one, two, three or four fields to suit the format and sets the separator texts.
        // generateCoordinateString later places them between the fields.
        switch (coordinateFormat) {
            case 0: // decimal degrees
                valueFirstLayout.setVisibility(View.VISIBLE);
                separatorFirstTextView.setVisibility(View.VISIBLE);

                valueSecondLayout.setVisibility(View.VISIBLE);
                separatorSecondTextView.setVisibility(View.VISIBLE);


                valueThirdLayout.setVisibility(View.GONE);
                separatorThirdTextView.setVisibility(View.GONE);

                valueFourthLayout.setVisibility(View.GONE);
                separatorFourthTextView.setVisibility(View.GONE);

                // The separators are part of the built string, so with these two, fields N, 12 and
                // 34567 join as N12.34567°.
                separatorFirstTextView.setText(".");
                separatorSecondTextView.setText("\u00b0");

                // Zero is treated as "no value yet" and shows zeroed fields, with north for
                // latitude and east for longitude. Latitude degrees get two digits and longitude
                // degrees three.
                if (coordinateValue == 0) {
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        directionStr = "N";
                        direction = DIRECTION_NORTH;

                        valueFirstStr = "00";
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        directionStr = "E";
                        direction = DIRECTION_EAST;

                        valueFirstStr = "000";
                    }

                    directionTextView.setText(directionStr);

                    valueFirstEditText.setText(valueFirstStr);

                    valueSecondStr = "00000";
                    valueSecondEditText.setText(valueSecondStr);

                    valueFirst = 0;
                    valueSecond = 0;
                } else {
                    // Splits the formatted text at the decimal point. For N12.34567°, the leading
                    // letter is dropped from N12 to give 12, and the trailing symbol is dropped
                    // from 34567° to give 34567.
                    direction = getDirection(coordinateStr.charAt(0));
                    directionStr = getDirectionString();
                    directionTextView.setText(directionStr);

                    String[] arr;

                    arr = coordinateStr.split("\\.");
                    valueFirstStr = arr[0].substring(1);
                    valueFirstEditText.setText(valueFirstStr);
                    valueFirst = Integer.parseInt(valueFirstStr);

                    valueSecondStr = arr[1].substring(0, arr[1].length() - 1);
                    valueSecondEditText.setText(valueSecondStr);
                    valueSecond = Integer.parseInt(valueSecondStr);
                }

                break;
            case 1: // degrees and decimal minutes
                valueFirstLayout.setVisibility(View.VISIBLE);
                separatorFirstTextView.setVisibility(View.VISIBLE);

                valueSecondLayout.setVisibility(View.VISIBLE);
                separatorSecondTextView.setVisibility(View.VISIBLE);

                valueThirdLayout.setVisibility(View.VISIBLE);
                separatorThirdTextView.setVisibility(View.VISIBLE);

                valueFourthLayout.setVisibility(View.GONE);
                separatorFourthTextView.setVisibility(View.GONE);

                separatorFirstTextView.setText("\u00b0"); // degree symbol ( 176 DECIMAL )
                separatorSecondTextView.setText(".");
                separatorThirdTextView.setText("'");

                // Zeroed defaults for degrees and decimal minutes: degrees, then two-digit
                // minutes, then three-digit decimal minutes.
                if (coordinateValue == 0) {
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        directionStr = "N";
                        direction = DIRECTION_NORTH;

                        valueFirstStr = "00";
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        directionStr = "E";
                        direction = DIRECTION_EAST;

                        valueFirstStr = "000";
                    }

                    directionTextView.setText(directionStr);

                    valueFirstEditText.setText(valueFirstStr);

                    valueSecondStr = "00";
                    valueSecondEditText.setText(valueSecondStr);

                    valueThirdStr = "000";
                    valueThirdEditText.setText(valueThirdStr);

                    valueFirst = 0;
                    valueSecond = 0;
                    valueThird = 0;
                } else {
                    direction = getDirection(coordinateStr.charAt(0));
                    directionStr = getDirectionString();
                    directionTextView.setText(directionStr);

                    String[] arr;

                    // Splits at the degree sign, then at the point. A text shaped like N12°34.567'
                    // gives 12, 34, and 567 once the trailing symbol is dropped.
                    arr = coordinateStr.split("\u00b0");
                    valueFirstStr = arr[0].substring(1);
                    valueFirstEditText.setText(valueFirstStr);
                    valueFirst = Integer.parseInt(valueFirstStr);

                    arr = arr[1].split("\\.");
                    valueSecondStr = arr[0];
                    valueSecondEditText.setText(valueSecondStr);
                    valueSecond = Integer.parseInt(valueSecondStr);

                    valueThirdStr = arr[1].substring(0, arr[1].length() - 1);
                    valueThirdEditText.setText(valueThirdStr);
                    valueThird = Integer.parseInt(valueThirdStr);
                }

                break;
            case 2: // degrees, minutes and seconds
                valueFirstLayout.setVisibility(View.VISIBLE);
                separatorFirstTextView.setVisibility(View.VISIBLE);

                valueSecondLayout.setVisibility(View.VISIBLE);
                separatorSecondTextView.setVisibility(View.VISIBLE);

                valueThirdLayout.setVisibility(View.VISIBLE);
                separatorThirdTextView.setVisibility(View.VISIBLE);

                valueFourthLayout.setVisibility(View.VISIBLE);
                separatorFourthTextView.setVisibility(View.VISIBLE);

                // Degrees, minutes, seconds and one tenths digit. Here the decimal point sits
                // between the third and fourth fields.
                separatorFirstTextView.setText("\u00b0"); // degree symbol ( 176 DECIMAL )
                separatorSecondTextView.setText("'");
                separatorThirdTextView.setText(".");

                if (coordinateValue == 0) {
                    if (coordinateType == COORDINATE_TYPE_LATITUDE) {
                        directionStr = "N";
                        direction = DIRECTION_NORTH;

                        valueFirstStr = "00";
                    } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
                        directionStr = "E";
                        direction = DIRECTION_EAST;

                        valueFirstStr = "000";
                    }

                    directionTextView.setText(directionStr);

                    valueFirstEditText.setText(valueFirstStr);

                    valueSecondStr = "00";
                    valueSecondEditText.setText(valueSecondStr);

                    valueThirdStr = "00";
                    valueThirdEditText.setText(valueThirdStr);

                    // The tenths field is a single digit, so its zero text is one character.
                    valueFourthStr = "0";
                    valueFourthEditText.setText(valueFourthStr);

                    valueFirst = 0;
                    valueSecond = 0;
                    valueThird = 0;
                    valueFourth = 0;
                } else {
                    direction = getDirection(coordinateStr.charAt(0));
                    directionStr = getDirectionString();
                    directionTextView.setText(directionStr);

                    String[] arr;

                    // Splits at the degree sign, the apostrophe and then the point. For a text
                    // shaped like N12°34'56.7 followed by one symbol, this gives 12, 34, 56 and 7.
                    arr = coordinateStr.split("\u00b0");
                    valueFirstStr = arr[0].substring(1);
                    valueFirstEditText.setText(valueFirstStr);
                    valueFirst = Integer.parseInt(valueFirstStr);

                    arr = arr[1].split("'");
                    valueSecondStr = arr[0];
                    valueSecondEditText.setText(valueSecondStr);
                    valueSecond = Integer.parseInt(valueSecondStr);

                    arr = arr[1].split("\\.");
                    valueThirdStr = arr[0];
                    valueThirdEditText.setText(valueThirdStr);
                    valueThird = Integer.parseInt(valueThirdStr);

                    valueFourthStr = arr[1].substring(0, arr[1].length() - 1);
                    valueFourthEditText.setText(valueFourthStr);
                    valueFourth = Integer.parseInt(valueFourthStr);
                }

                break;
            case 3: // UTM
                valueFirstLayout.setVisibility(View.VISIBLE);
                // In UTM mode the segmented editor is hidden anyway. Only the first field stays
                // marked visible, with the direction selector and the other fields gone.
                valueFirstStr = "0";
                valueFirstEditText.setText(valueFirstStr);

                separatorFirstTextView.setVisibility(View.GONE);
                valueSecondLayout.setVisibility(View.GONE);
                separatorSecondTextView.setVisibility(View.GONE);
                valueThirdLayout.setVisibility(View.GONE);
                separatorThirdTextView.setVisibility(View.GONE);
                valueFourthLayout.setVisibility(View.GONE);
                separatorFourthTextView.setVisibility(View.GONE);
                directionLayout.setVisibility(View.GONE);

                break;
        }

        return parentView;
    }

    // endregion

    // region value changes

    private void updateValueFirst(final int value, final int zeros) {
        // Wraps stepped values and pads the text. Latitude degrees wrap 89 to 0 through 90 and 0
        // to 89 through -1, padded to two digits. Longitude wraps at 180 and pads to three digits,
        // so 5 shows as 005 and 42 as 042.
        valueFirst = value;
        String str = "";

        // Only these two types produce text. With any other type the field is set to the old
        // valueFirstStr.
        if (coordinateType == COORDINATE_TYPE_LATITUDE) {
            if (valueFirst == 90) {
                valueFirst = 0;
            } else if (valueFirst == -1) {
                valueFirst = 89;
            }

            if (valueFirst < 10) {
                str += "0";
            }

            str += valueFirst;

            valueFirstStr = str;
        } else if (coordinateType == COORDINATE_TYPE_LONGITUDE) {
            if (valueFirst == 180) {
                valueFirst = 0;
            } else if (valueFirst == -1) {
                valueFirst = 179;
            }

            if (valueFirst < 10) {
                str += "00";
            } else if (valueFirst < 100) {
                str += "0";
            }

            str += valueFirst;

            valueFirstStr = str;
        }

        valueFirstEditText.setText(valueFirstStr);
    }

    /**
     * Handles the second field. In format 0 it is a five-digit decimal part that wraps between 0
     * and 99999. In formats 1 and 2 it is minutes that wrap between 0 and 59. It is used by both
     * the buttons and the focus commit.
     */
    private void updateValueSecond(final int value, final int zeros) {
        valueSecond = value;
        String str = "";

        switch (coordinateFormat) {
            case 0:
                // Stepping up from 99999 gives 100000, which wraps to 0 and is padded to 00000.
                // Stepping down from 0 gives 99999.
                if (valueSecond == 100000) {
                    valueSecond = 0;
                } else if (valueSecond == -1) {
                    valueSecond = 99999;
                }

                // Left-pads to five digits, so 42 becomes 00042. The loop below adds more zeros
                // only while the text is still shorter than five characters.
                if (valueSecond < 10) {
                    str += "0000";
                } else if (valueSecond < 100) {
                    str += "000";
                } else if (valueSecond < 1000) {
                    str += "00";
                } else if (valueSecond < 10000) {
                    str += "0";
                }

                str += valueSecond;

                for (int i = 0; i < zeros && str.length() < 5; i++) {
                    str = "0" + str;
                }

                valueSecondStr = str;
                valueSecondEditText.setText(valueSecondStr);
                break;
            case 1:
            case 2:
                // Minutes wrap at 60. Zero shows as a single 0, while 1 to 9 get one leading zero,
                // so 7 shows as 07.
                if (valueSecond == 60) {
                    valueSecond = 0;
                } else if (valueSecond == -1) {
                    valueSecond = 59;
                }

                if (valueSecond == 0) {
                    str = "0";
                } else if (valueSecond < 10) {
                    str = "0" + valueSecond;
                } else if (valueSecond < 100) {
                    str += valueSecond;
                } else {
                    // three or more digits keep the previous text
                    str = valueSecondStr;
                }

                for (int i = 0; i < zeros && str.length() < 2; i++) {
                    str = "0" + str;
                }

                valueSecondStr = str;

                // In format 2, changing minutes also cuts the seconds text to at most two
                // characters before the string is built.
                if (coordinateFormat == 2 && valueThirdStr.length() > 2) {
                    valueThirdStr = valueThirdStr.substring(0, 2);
                }

                valueSecondEditText.setText(valueSecondStr);
                break;
        }
    }

    private void updateValueThird(final int value, final int zeros) {
        // Handles the third field. In format 1 it is decimal minutes wrapping between 0 and 999.
        // In format 2 it is seconds wrapping between 0 and 59.
        valueThird = value;
        String str = "";

        switch (coordinateFormat) {
            case 1:
                // Decimal minutes: 1000 wraps to 0 and -1 to 999. Zero shows as 00, 7 as 007 and
                // 45 as 045.
                if (valueThird == 1000) {
                    valueThird = 0;
                } else if (valueThird == -1) {
                    valueThird = 999;
                }

                if (valueThird == 0) {
                    str = "00";
                } else if (valueThird < 10) {
                    str = "00" + valueThird;
                } else if (valueThird < 100) {
                    str = "0" + valueThird;
                } else {
                    str += valueThird;
                }

                for (int i = 0; i < zeros && str.length() < 3; i++) {
                    str = "0" + str;
                }

                valueThirdStr = str;

                // Long typed values are cut to four characters here. generateCoordinateString cuts
                // them again to three when building the text.
                if (valueThirdStr.length() > 4) {
                    valueThirdStr = valueThirdStr.substring(0, 4);
                }

                valueThirdEditText.setText(valueThirdStr);
                break;
            case 2:
                // Seconds wrap at 60, and single digits are padded to two characters, so 7 shows
                // as 07.
                if (valueThird == 60) {
                    valueThird = 0;
                } else if (valueThird == -1) {
                    valueThird = 59;
                }

                if (valueThird == 0) {
                    str = "00";
                } else if (valueThird < 10) {
                    str = "0" + valueThird;
                } else {
                    str += valueThird;
                }

                for (int i = 0; i < zeros && str.length() < 2; i++) {
                    str = "0" + str;
                }

                valueThirdStr = str;

                if (valueThirdStr.length() > 4) {
                    valueThirdStr = valueThirdStr.substring(0, 4);
                }

                valueThirdEditText.setText(valueThirdStr);
                break;
        }
    }

    private void updateValueFourth(final int value, final int zeros) {
        // Only format 2 uses this field. It is a single tenths digit where 10 wraps to 0 and -1 to
        // 9.
        valueFourth = value;

        if (coordinateFormat == 2) {
            if (valueFourth == 10) {
                valueFourth = 0;
            } else if (valueFourth == -1) {
                valueFourth = 9;
            }

            String str = "";
            str += valueFourth;

            for (int i = 0; i < zeros && str.length() < 1; i++) {
                str = "0" + str;
            }

            valueFourthStr = str;

            valueFourthEditText.setText(valueFourthStr);
        }
    }


    /**
     * Plus buttons step the matching field up by one and let its update method wrap and pad it.
     * The direction button flips the hemisphere instead.
     */
    private void onClickIncrement(final View view) {
        final int id = view.getId();

        if (id == R.id.increment_direction) {
            toggleDirection();
        } else if (id == R.id.increment_value_first) {
            valueFirst += 1;
            updateValueFirst(valueFirst, 0);
        } else if (id == R.id.increment_value_second) {
            valueSecond += 1;
            updateValueSecond(valueSecond, 0);
        } else if (id == R.id.increment_value_third) {
            valueThird += 1;
            updateValueThird(valueThird, 0);
        } else if (id == R.id.increment_value_fourth) {
            // The fourth field is stepped only in format 2, so its buttons do nothing in the other
            // formats.
            if (coordinateFormat == 2) {
                valueFourth += 1;
                updateValueFourth(valueFourth, 0);
            }
        }
    }

    /**
     * Mirror of onClickIncrement. Stepping below zero produces -1, which each update method turns
     * into the top of its range.
     */
    private void onClickDecrement(final View view) {
        final int id = view.getId();

        if (id == R.id.decrement_direction) {
            toggleDirection();
        } else if (id == R.id.decrement_value_first) {
            valueFirst -= 1;
            updateValueFirst(valueFirst, 0);
        } else if (id == R.id.decrement_value_second) {
            valueSecond -= 1;
            updateValueSecond(valueSecond, 0);
        } else if (id == R.id.decrement_value_third) {
            valueThird -= 1;
            updateValueThird(valueThird, 0);
        } else if (id == R.id.decrement_value_fourth) {
            if (coordinateFormat == 2) {
                valueFourth -= 1;
                updateValueFourth(valueFourth, 0);
            }
        }
    }

    // endregion

    // region helpers

    private String generateCoordinateString() {
        // Joins the direction letter, the field texts and the separator texts into the form the
        // XN3 parsers receive. Before joining, it cuts the last field to its final width.
        String ret = "";

        switch (coordinateFormat) {
            case 0:
                // Format 0 example: N, 12, ., 34567 and ° join as N12.34567°.
                if (valueSecondStr.length() > 5) {
                    valueSecondStr = valueSecondStr.substring(0, 5);
                }
                ret += directionStr
                        + valueFirstStr + separatorFirstTextView.getText().toString()
                        + valueSecondStr + separatorSecondTextView.getText().toString();
                break;
            case 1:
                // Format 1 keeps three decimal-minute digits, giving text shaped like N12°34.567'.
                if (valueThirdStr.length() > 3) {
                    valueThirdStr = valueThirdStr.substring(0, 3);
                }
                ret += directionStr
                        + valueFirstStr + separatorFirstTextView.getText().toString()
                        + valueSecondStr + separatorSecondTextView.getText().toString()
                        + valueThirdStr + separatorThirdTextView.getText().toString();
                break;
            case 2:
                // Format 2 keeps one tenths digit and ends with the fourth separator's text, which
                // comes from the layout.
                if (valueFourthStr.length() > 1) {
                    valueFourthStr = valueFourthStr.substring(0, 1);
                }
                ret += directionStr
                        + valueFirstStr + separatorFirstTextView.getText().toString()
                        + valueSecondStr + separatorSecondTextView.getText().toString()
                        + valueThirdStr + separatorThirdTextView.getText().toString()
                        + valueFourthStr + separatorFourthTextView.getText().toString();
                break;
            case 3:
                // UTM returns the raw value text. Zone and the other axis are handled separately
                // in the confirm listener.
                ret = coordinateStr;
                break;
        }

        return ret;
    }

    private String getDirectionString() {
        // Reverse of getDirection for the four known codes. For -1 it returns an empty string,
        // which leaves the direction label blank.
        switch (direction) {
            case DIRECTION_NORTH:
                return "N";
            case DIRECTION_EAST:
                return "E";
            case DIRECTION_SOUTH:
                return "S";
            case DIRECTION_WEST:
                return "W";
            default:
                return "";
        }
    }

    private void toggleDirection() {
        // Flips only within the same axis, N to S and E to W. An unknown code (-1) changes
        // nothing.
        switch (direction) {
            case DIRECTION_NORTH:
                direction = DIRECTION_SOUTH;
                directionStr = "S";
                directionTextView.setText(directionStr);
                break;
            case DIRECTION_SOUTH:
                direction = DIRECTION_NORTH;
                directionStr = "N";
                directionTextView.setText(directionStr);
                break;
            case DIRECTION_EAST:
                direction = DIRECTION_WEST;
                directionStr = "W";
                directionTextView.setText(directionStr);
                break;
            case DIRECTION_WEST:
                direction = DIRECTION_EAST;
                directionStr = "E";
                directionTextView.setText(directionStr);
                break;
        }
    }

    private int getDirection(final char ch) {
        // Reads the hemisphere letter at the start of a formatted coordinate. The match is
        // case-sensitive, so a lowercase letter gives -1.
        switch (ch) {
            case 'N':
                return DIRECTION_NORTH;
            case 'S':
                return DIRECTION_SOUTH;
            case 'E':
                return DIRECTION_EAST;
            case 'W':
                return DIRECTION_WEST;
             default:
                return -1;
        }
    }

    // endregion
}
