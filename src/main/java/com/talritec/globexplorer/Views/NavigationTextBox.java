/*
 * Shows the navigation target name, distance and bearing, with previous and next step arrows and a
 * stop button. The view inflates its layout into itself, builds the stop icon and forwards clicks
 * to a single EventListener. The caller pushes text and step state through the update methods. The
 * stop button stays hidden until setNavigationButtonVisible(true) is called.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

public class NavigationTextBox extends LinearLayout {
    private TextView targetNameTextView;
    private TextView distanceTextView;
    private TextView bearingTextView;
    private ImageView previousStepView;
    private ImageView nextStepView;
    private Button stopNavigationBtn;

    private EventListener listener;

    public NavigationTextBox(final Context context) {
        super(context);
        init(context);
    }

    public NavigationTextBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(LinearLayout.VERTICAL);

        final View view = inflate(
                context,
                R.layout.navigation_text_box,
                this);

        stopNavigationBtn = view.findViewById(R.id.stop_navigation_btn);
        targetNameTextView = view.findViewById(R.id.target_text_view);
        distanceTextView = view.findViewById(R.id.distance_text_view);
        bearingTextView = view.findViewById(R.id.bearing_text_view);
        previousStepView = view.findViewById(R.id.previous_step_view);
        nextStepView = view.findViewById(R.id.next_step_view);

        // The stop icon is scaled to 32 dp square, e.g. 64 px at density 2, and shown on the
        // button's right side.
        int stopBtnSizePx = (int) HelperUtils.getPixelsFromDip(getResources(), 32);
        Bitmap cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stop_64);
        cancelBitmap = Bitmap.createScaledBitmap(cancelBitmap, stopBtnSizePx, stopBtnSizePx, true);
        BitmapDrawable rightDrawable = new BitmapDrawable(getResources(), cancelBitmap);

        stopNavigationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        stopNavigationBtn.setVisibility(GONE);

        // Each handler checks the listener, so clicks before setEventListener, or after it is set
        // to null, do nothing.
        previousStepView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPreviousStep();
            }
        });

        nextStepView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickNextStep();
            }
        });

        stopNavigationBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickStopNavigation();
            }
        });
    }

    public void setNavigationButtonVisible(boolean isVisible) {
        if (isVisible) {
            stopNavigationBtn.setVisibility(VISIBLE);
        } else {
            stopNavigationBtn.setVisibility(GONE);
        }
    }

    public void setEventListener(EventListener obj) {
        listener = obj;
    }

    public void updateStepViews(Navigator navigator) {
        int prevVisibility;
        int nextVisibility;
        if (navigator.isFirstDestination()) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift at
            // the first or last destination.
            prevVisibility = INVISIBLE;
        } else {
            prevVisibility = VISIBLE;
        }

        if (navigator.isLastDestination()) {
            nextVisibility = INVISIBLE;
        } else {
            nextVisibility = VISIBLE;
        }

        // Visibility is only set when it changes.
        if (previousStepView.getVisibility() != prevVisibility) {
            previousStepView.setVisibility(prevVisibility);
        }

        if (nextStepView.getVisibility() != nextVisibility) {
            nextStepView.setVisibility(nextVisibility);
        }
    }

    public void updateNavigatorTargetText(String text) {
        // A null target is shown as empty text.
        if (text == null) {
            text = "";
        }

        targetNameTextView.setText(text);
    }

    public void updateBearingText(String text) {
        bearingTextView.setText(text);
    }

    public void updateDistanceText(String text) {
        String[] splitText = text.split(" ");
        // "<value> <unit>": draw the unit part smaller
        if (splitText.length == 2) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);

            // The span starts after the value and its space. For "12.5 km" that is 5 to 7,
            // covering "km" at 60% size; text with no space or more than one is shown unstyled.
            int sFrom = splitText[0].length() + 1;
            int sTo = text.length();
            spannable.setSpan(new RelativeSizeSpan(0.6f), sFrom, sTo, 0);

            distanceTextView.setText(spannable);
        } else {
            distanceTextView.setText(text);
        }
    }

    /**
     * Receives the clicks from the previous-step, next-step and stop-navigation views.
     */
    public interface EventListener {
        void onClickPreviousStep();
        void onClickNextStep();
        void onClickStopNavigation();
    }
}
