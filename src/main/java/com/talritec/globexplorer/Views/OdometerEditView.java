/*
 * Lets the user correct an odometer reading by stepping a draft distance up or down one unit at a
 * time, then either writing it back or discarding it. The view starts hidden, and bindOdometer
 * must run before it is first shown, because becoming visible copies the odometer's current value
 * into the draft. A tap on the plus or minus image changes the draft by one. A long press starts a
 * task on a Handler that reposts itself and keeps stepping, faster the longer the press lasts,
 * until the image is released. Only the confirm image pushes the draft into the odometer, and
 * cancel simply hides the view.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

public class OdometerEditView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{

    private TextView mCurrDistanceTextView;
    private ImageView mCancelImageView, mConfirmImageView;
    private ImageView mIncrementImageView, mDecrementImageView;
    private TextView mTypeTextView;

    private Odometer mOdometer;
    /**
     * Draft distance being edited. It is not written to the odometer until confirm, and it is
     * reloaded from the odometer each time the view becomes visible, so cancelled edits are lost.
     */
    private double mDistance;

    private final static int ODOMETER_INCREMENT = 1;


    public OdometerEditView(Context context) {
        super(context);
        init(context);
    }

    public OdometerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.odometer_edit_layout, this);
        mCurrDistanceTextView = v.findViewById(R.id.currentDistanceTextView);
        mCancelImageView = v.findViewById(R.id.cancelImageView);
        mConfirmImageView = v.findViewById(R.id.confirmImageView);
        mIncrementImageView = v.findViewById(R.id.incrementImageView);
        mDecrementImageView = v.findViewById(R.id.decrementImageView);
        mTypeTextView = v.findViewById(R.id.tripTypeTextView);

        mCancelImageView.setOnClickListener(this);
        mConfirmImageView.setOnClickListener(this);
        mIncrementImageView.setOnClickListener(this);
        mDecrementImageView.setOnClickListener(this);
        mIncrementImageView.setOnLongClickListener(this);
        mDecrementImageView.setOnLongClickListener(this);

        // The view stays hidden until a caller shows it, and showing it triggers
        // onVisibilityChanged, which loads the draft.
        setVisibility(View.GONE);
    }


    public void bindOdometer(Odometer odometer) {
        mOdometer = odometer;
        String tripType = odometer.getType() == Odometer.Type.Primary ?
                getContext().getString(R.string.odometer_type_primary_title) :
                getContext().getString(R.string.odometer_type_secondary_title);
        mTypeTextView.setText(tripType);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only this view's own visibility change counts, not an ancestor's, and only the switch to
        // VISIBLE reloads the draft from the bound odometer.
        if (changedView == this && visibility == VISIBLE) {
            mDistance = mOdometer.getValue();
            updateDistanceTextView(mDistance);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancelImageView)
            setVisibility(View.GONE);
        else if (id == R.id.confirmImageView) {
            // The draft is the only value committed here. After hiding, the next show reloads from
            // the odometer, which now holds this value.
            mOdometer.setValue(mDistance, true);
            setVisibility(View.GONE);
        }
        else if (id == R.id.incrementImageView) {
            mDistance += ODOMETER_INCREMENT;
            updateDistanceTextView(mDistance);
        }
        else if (id == R.id.decrementImageView) {
            mDistance -= ODOMETER_INCREMENT;
            // Clamps at zero, so pressing minus at 0.5 gives 0 rather than -0.5.
            mDistance = mDistance < 0 ? 0 : mDistance;
            updateDistanceTextView(mDistance);
        }
    }

    // region Handling long click events
    private final Handler handler = new Handler();
    private final static int LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL = 100;
    private final static int LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND = 40;
    private final static int LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD = 10;
    /**
     * Held in fields so each lambda can repost itself by name. A new long press replaces the
     * previous runnable.
     */
    private Runnable increaseRunnable,  decreaseRunnable;
    private final static long TIME_AFTER_DELAY_DECREASE = 1500;
    private long timeStartLongClick;
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.incrementImageView) {

            // Runs on the Handler and reschedules itself after each step. The loop ends only when
            // a run returns without reposting, which happens once the image is no longer pressed.
            increaseRunnable = () -> {
                if (!view.isPressed()) {
                    return;
                }
                mDistance += ODOMETER_INCREMENT;
                updateDistanceTextView(mDistance);
                long delay;
                //the longer the press lasts, the shorter the delay, to accelerate distance increases
                long timeLongClick = System.currentTimeMillis() - timeStartLongClick;
                // The delay shrinks with press duration. Held up to 1500 ms, the next step comes
                // after 100 ms; beyond 1500 ms, after 40 ms; beyond 3000 ms, after 10 ms. For
                // example, at 2000 ms held the next step is due in 40 ms.
                if (timeLongClick > TIME_AFTER_DELAY_DECREASE * 2) delay = LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD;
                else delay = timeLongClick > TIME_AFTER_DELAY_DECREASE ?
                        LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND : LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL;
                //REPEAT TASK
                handler.postDelayed(increaseRunnable, delay);
            };

            // The press start time is reset here, so acceleration starts over with every new long
            // press.
            timeStartLongClick = System.currentTimeMillis();
            handler.postDelayed(increaseRunnable, LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL);
            // Returning true consumes the long press, so no click is delivered on release and the
            // loop's steps are not followed by an extra single step.
            return true;
        }
        else if (view.getId() == R.id.decrementImageView) {

            decreaseRunnable = () -> {

                // Besides release, the decreasing loop also stops once the draft reaches zero, so
                // it does not repost at 0.
                if (!view.isPressed() || mDistance <= 0 ) {
                    return;
                }
                mDistance -= ODOMETER_INCREMENT;
                mDistance = mDistance < 0 ? 0 : mDistance;
                updateDistanceTextView(mDistance);

                long delay;
                long timeLongClick = System.currentTimeMillis() - timeStartLongClick;
                if (timeLongClick > TIME_AFTER_DELAY_DECREASE * 2) delay = LONG_PRESS_RUNNABLE_DELAY_MILLIS_THIRD;
                else delay = timeLongClick > TIME_AFTER_DELAY_DECREASE ?
                        LONG_PRESS_RUNNABLE_DELAY_MILLIS_SECOND : LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL;
                //REPEAT TASK

                handler.postDelayed(decreaseRunnable, delay);
            };

            timeStartLongClick = System.currentTimeMillis();
            handler.postDelayed(decreaseRunnable, LONG_PRESS_RUNNABLE_DELAY_MILLIS_INITIAL);
            return true;
        }
        // Any other view is left unhandled, so the system treats the press normally.
        return false;
    }
    //endregion

    private void updateDistanceTextView(double distance) {
        String formattedDistance = FormatHelper.getSingleton().getMetric(distance);
        mCurrDistanceTextView.setText(formattedDistance);
    }

    /**
     * Zeroes only the draft and its display, leaving the odometer itself untouched, so an open
     * editor shows 0 after a reset made elsewhere.
     */
    public void notifyOdometerReset() {
        mDistance = 0;
        updateDistanceTextView(mDistance);
    }
}
