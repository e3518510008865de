/*
 * Lets the user adjust one odometer's distance, in meters, in 10 m steps, and reports the result
 * to the host on confirm. newInstance packs the odometer type and starting distance into
 * arguments, and onCreate validates them and prefers a distance saved in instance state, so edits
 * survive recreation. Taps change the value by one step, while long presses start a self-reposting
 * runnable on a handler that keeps stepping with shrinking delays until the button is released.
 * Only confirm calls the listener; cancel drops the edit.
 */
package com.talritec.globexplorer.Fragments.DialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.R;

/**
 * Odomer edit dialog fragment with Incrment and Decrement buttons for primary and secondare trips.
 */
public class OdometerEditDialogFragment extends DialogFragment
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The tag uses the Odometer class's simple name rather than this fragment's.
     */
    public static final String TAG = Odometer.class.getSimpleName();
    /**
     * Increment/Decrement ammount in meters.
     */
    private final static int ODOMETER_INCREMENT = 10;

    private static final String ARG_ODOMETER_TYPE = "odometer_type";
    private static final String ARG_DISTANCE = "distance";

    private Runnable increaseRunnable;
    private Runnable decreaseRunnable;
    /**
     * Delay in millis. Decreasing the delay will result in increasing the increment/decrement speed
     */
    private static final int LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL = 100;
    private static final int LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND = 40;
    private static final int LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD = 10;
    /**
     * After this many milliseconds of holding, the repeat delay drops to the second value, and
     * after twice this, to the third.
     */
    private static final long TIME_AFTER_DELAY_DECREASE = 1500L;

    private Odometer.Type odometerType;
    /**
     * Working distance in meters; a decrement never leaves it below 0.
     */
    private double mDistance;
    private TextView mCurrDistanceTextView;
    private OdometerValueChangedListener listener;

    public static OdometerEditDialogFragment newInstance(Odometer.Type type, double distance) {
        OdometerEditDialogFragment fragment = new OdometerEditDialogFragment();

        Bundle args = new Bundle();
        // The type is stored as its ordinal and rebuilt in onCreate from values(), so reordering
        // the enum constants changes which type a stored ordinal maps to.
        args.putInt(ARG_ODOMETER_TYPE, type.ordinal());
        args.putDouble(ARG_DISTANCE, distance);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null)
            throw new IllegalStateException("Arguments cannot be null");

        final int type = getArguments().getInt(ARG_ODOMETER_TYPE, -1);
        mDistance = getArguments().getDouble(ARG_DISTANCE, -1);

        // -1 marks a missing argument, so a passed distance of exactly -1 is rejected too.
        if (type == -1 || mDistance == -1)
            throw new IllegalStateException("An argument is missing in instance" +
                    " Bundle");

        odometerType = Odometer.Type.values()[type];

        // A distance saved by onSaveInstanceState overrides the original argument, keeping
        // unconfirmed edits across recreation.
        if (savedInstanceState != null)
            mDistance = savedInstanceState.getDouble(ARG_DISTANCE, mDistance);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(ARG_DISTANCE, mDistance);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            listener = (OdometerValueChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " MUST implement "
                    + OdometerValueChangedListener.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity there is no inflater to use, so a plain dialog without this layout
        // is returned.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.ThemeOverlay_AppCompat_Dialog);

        View v = inflater.inflate(R.layout.odometer_edit_layout, null);
        builder.setView(v);

        mCurrDistanceTextView = v.findViewById(R.id.currentDistanceTextView);
        ImageView cancelButton = v.findViewById(R.id.cancelImageView);
        ImageView confirmButton = v.findViewById(R.id.confirmImageView);
        ImageView incrementButton = v.findViewById(R.id.incrementImageView);
        ImageView decrementButton = v.findViewById(R.id.decrementImageView);
        TextView tripTypeTextView = v.findViewById(R.id.tripTypeTextView);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        incrementButton.setOnClickListener(this);
        decrementButton.setOnClickListener(this);

        incrementButton.setOnLongClickListener(this);
        decrementButton.setOnLongClickListener(this);

        tripTypeTextView.setText(odometerType == Odometer.Type.Primary ?
                builder.getContext().getString(R.string.odometer_type_primary_title) :
                builder.getContext().getString(R.string.odometer_type_secondary_title));

        // Shows the starting distance; mCurrDistanceTextView must be set before any click handler
        // updates it.
        updateDistanceTextView(mDistance);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.cancelImageView) {
            dismiss();
        } else if (id == R.id.confirmImageView) {
            // Confirm hands the current distance to the host before closing; cancel closes without
            // calling the listener.
            listener.onOdometerValueChanged(odometerType, mDistance);
            dismiss();
        } else if (id == R.id.incrementImageView) {
            // The compound assignment stores the increased value and passes it on in one step.
            this.updateDistanceTextView(mDistance += ODOMETER_INCREMENT);
        } else if (id == R.id.decrementImageView) {
            mDistance -= ODOMETER_INCREMENT;

            // Clamps at zero: 5 m minus 10 gives -5, stored as 0.
            if (mDistance < 0)
                mDistance = 0;

            this.updateDistanceTextView(mDistance);
        }
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private final Handler handler = new Handler();
    private long timeStartLongClick;

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.incrementImageView) {
            // Each run steps once and reposts itself; the first run after release sees the button
            // not pressed and stops the chain.
            increaseRunnable = () -> {
                if (!v.isPressed()) {
                    return;
                }

                updateDistanceTextView(mDistance += ODOMETER_INCREMENT);

                long timeDiff = System.currentTimeMillis() - timeStartLongClick;
                long delayMillis;

                // Delay by hold time: up to 1.5 s every 100 ms (about 100 m/s), up to 3 s every 40
                // ms (about 250 m/s), then every 10 ms (about 1000 m/s).
                if (timeDiff > TIME_AFTER_DELAY_DECREASE * 2) {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD;
                } else if (timeDiff > TIME_AFTER_DELAY_DECREASE) {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND;
                } else {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL;
                }

                handler.postDelayed(increaseRunnable, delayMillis);
            };

            timeStartLongClick = System.currentTimeMillis();
            handler.postDelayed(increaseRunnable, LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL);

            // Returning true consumes the long press, so the single-step click does not also fire
            // on release.
            return true;
        } else if (v.getId() == R.id.decrementImageView) {
            decreaseRunnable = () -> {
                if (!v.isPressed()) {
                    return;
                }

                // Stops the chain once zero is reached, so nothing keeps posting while the button
                // stays held.
                if (mDistance <= 0) return;

                mDistance -= ODOMETER_INCREMENT;

                if (mDistance < 0)
                    mDistance = 0;

                updateDistanceTextView(mDistance);

                long timeDiff = System.currentTimeMillis() - timeStartLongClick;
                long delayMillis;

                if (timeDiff > TIME_AFTER_DELAY_DECREASE * 2) {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD;
                } else if (timeDiff > TIME_AFTER_DELAY_DECREASE) {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND;
                } else {
                    delayMillis = LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL;
                }

                handler.postDelayed(decreaseRunnable, delayMillis);
            };

            // The hold start time is shared with the increment runnable and reset for each long
            // press.
            timeStartLongClick = System.currentTimeMillis();
            handler.postDelayed(decreaseRunnable, LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL);

            return true;
        }

        return false;
    }

    private void updateDistanceTextView(double distance) {
        // Meters are shown as kilometers with two decimals, so 1234 becomes "1.23 km" and zero
        // shows "0 km"; String.format uses the default locale, so the decimal separator can
        // differ.
        final String displayStr = distance > 0 ?
                String.format("%.2f km", distance / 1000D) : "0 km";
        mCurrDistanceTextView.setText(displayStr);
    }

    /**
     * The host must implement this, as onAttach enforces; newOd is the confirmed distance in
     * meters.
     */
    public interface OdometerValueChangedListener {
        void onOdometerValueChanged(Odometer.Type type, double newOd);
    }
}
