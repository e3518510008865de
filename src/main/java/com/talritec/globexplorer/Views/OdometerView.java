/*
 * Shows one odometer's distance and recording state, and turns taps on it into recording toggles
 * or resets. bindOdometer assigns the odometer its type, registers a listener and wires the click
 * handlers. From then on, value callbacks are rounded through CalculateRoundedDistance with the
 * explorer's current speed before the number and unit are refreshed, and recording changes swap
 * the indicator icon and the background colour. Both display updates post to the main looper, so
 * callbacks can arrive on any thread. A long press on the distance area runs whatever runnable the
 * caller passes to onRequestShowEditView.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CalculateRoundedDistance;

public class OdometerView extends LinearLayout {

    private TextView mDistanceTextView;
    private TextView mDistanceMetricTextView;
    private TextView mTripTypeTextView;
    private ViewGroup mDistanceLayout;
    private Button mResetButton;
    private ImageView mRecordStateImageView;
    private ViewGroup mDistanceTextLayout;

    private Odometer odometer;

    private Drawable recordingDrawable;
    /**
     * Background of the distance text while recording; paused uses plain white.
     */
    int colorBackgroundRecording;
    int colorBackgroundPaused;

    public OdometerView(Context context) {
        super(context);
        initView(context);
    }

    public OdometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( context);
    }

    private void initView(final Context context) {

        View view = inflate(context, R.layout.odometer_layout, this);
        mDistanceTextView = view.findViewById(R.id.distanceTextView);
        mDistanceMetricTextView = view.findViewById(R.id.distanceMetricTextView);
        mTripTypeTextView = view.findViewById(R.id.tripTypeTextView);
        mDistanceLayout = view.findViewById(R.id.distanceLayout);
        mResetButton = view.findViewById(R.id.resetBtn);
        mRecordStateImageView = view.findViewById(R.id.recordStateImageView);
        mDistanceTextLayout = view.findViewById(R.id.distanceTextLayout);

        colorBackgroundRecording = context.getResources().getColor(R.color.colorIndicatorWayPoint);
        colorBackgroundPaused = Color.WHITE;
    }

    /**
     * request to show the {@link OdometerEditView} by the use of a long-click
     */
    public void onRequestShowEditView(Runnable runnable) {
        // Returning true consumes the long press, so the short-click handler set in bindOdometer
        // does not also toggle recording on release.
        mDistanceLayout.setOnLongClickListener(v -> {
            runnable.run();
            return true;
        });
    }

    public void bindOdometer(Odometer odometer, Odometer.Type type) {
        this.odometer = odometer;
        // The odometer's type is set from the argument, so callers decide primary or secondary at
        // bind time. The same value picks the title and the reset behaviour below.
        this.odometer.setType(type);
        // From here the listener keeps the display in step with the odometer, and the two calls
        // below draw the state it already has.
        this.odometer.addListener(odometerListener);

        updateDistanceTextView(this.odometer.getValue());
        updateRecordingImageView(this.odometer.isRecording());

        String tripType = type == Odometer.Type.Primary ?
                getContext().getString(R.string.odometer_type_primary_title) :
                getContext().getString(R.string.odometer_type_secondary_title);

        mTripTypeTextView.setText(tripType);

        mDistanceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When pausing is disabled, a tap only shows a toast and the recording state is
                // left as it was.
                if (odometer.isPauseDisabled()) {
                    Toast.makeText(view.getContext(),
                            view.getContext().getString(R.string.odometer_pause_disabled_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    boolean recording = odometer.isRecording();
                    odometer.setRecording(!recording);
                }
            }
        });

        mResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the primary odometer asks for confirmation, passing reset as the confirm
                // action; the secondary one resets at once.
                if (type == Odometer.Type.Primary) {
                    AlertDialogUtils.showDialogConfirmResetOdometerOne(getContext(), odometer::reset, null);
                } else {
                    odometer.reset();
                }
            }
        });

    }

    private void updateDistanceTextView(double distance) {
        // Posting to the main looper lets listener callbacks from background threads update the
        // text views. Each post captures its own value, so the last one posted is what stays on
        // screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            String formattedDistance = FormatHelper.getSingleton().getMetric(distance, true);
            String[] distances = formattedDistance.split(" ");
            mDistanceTextView.setText(formattedDistance);

            // The formatted text is split at spaces. A two-part string such as "12.4 km" puts
            // "12.4" in the number view and "km" in the unit view; any other shape shows the whole
            // string and blanks the unit.
            if (distances.length == 2) {
                mDistanceTextView.setText(distances[0]);
                mDistanceMetricTextView.setText(distances[1]);
            } else {
                mDistanceTextView.setText(formattedDistance);
                mDistanceMetricTextView.setText("");
            }
        });
    }

    public void updateRecordingImageView(boolean isRecording) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isRecording) {
                // The tinted drawable is built on first use and cached in the field for later
                // recording states.
                if (recordingDrawable == null) {
                    recordingDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_circle_white_24dp);
                    if (recordingDrawable != null) DrawableCompat.setTint(recordingDrawable,
                            getContext().getResources().getColor(R.color.colorRecording));
                }
                mRecordStateImageView.setImageDrawable(recordingDrawable);
                mDistanceTextLayout.setBackgroundColor(colorBackgroundRecording);
            }
            else {
                // The paused state clears the icon rather than showing a different one.
                mRecordStateImageView.setImageDrawable(null);
                mDistanceTextLayout.setBackgroundColor(colorBackgroundPaused);
            }
        });
    }

    private final Odometer.Listener odometerListener = new Odometer.Listener() {
        @Override
        public void onValueChanged(double newValue) {
            // The raw value is rounded using the explorer's current speed before display, and the
            // predicted-value callback below does the same.
            double roundVal = new CalculateRoundedDistance(newValue, GlobeXplorerApplication
                            .getExplorer()
                            .getSpeed()).execute();

            updateDistanceTextView(roundVal);
        }
        @Override
        public void onPredictedValueChanged(double newValue) {
            double roundVal = new CalculateRoundedDistance(newValue, GlobeXplorerApplication
                    .getExplorer()
                    .getSpeed()).execute();

            updateDistanceTextView(roundVal);
        }
        @Override
        public void onRecordingChanged(boolean isRecording) {
            updateRecordingImageView(isRecording);
        }
        @Override
        public void onReset() {
            // A reset shows 0 directly, skipping the rounding step.
            updateDistanceTextView(0);
        }

    };

}
