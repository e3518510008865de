/*
 * Shows a navigation arrow in one of two styles, switched by tapping the compass. The inflated
 * layout has a background circle with a plain arrow, and a bordered arrow on its own. The chosen
 * style is kept in shared preferences under "display_nav_bg_frame" (default true), read when the
 * view is built and written on each tap. Both arrows are always rotated together, so switching
 * style never shows a stale angle.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

public class NavigationCompass extends LinearLayout {
    private ImageView backgroundCircle;
    private ImageView arrowDefault;
    private ImageView arrowBordered;
    private boolean bgCircleVisible;

    public NavigationCompass(final Context context) {
        super(context);
        init(context);
    }

    public NavigationCompass(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // With this view as the root, inflate adds the layout's children to this view and returns
        // this view, so the click listener below covers the whole compass.
        View view = inflate(context, R.layout.compass_view, this);
        backgroundCircle = view.findViewById(R.id.background_circle_frame);
        arrowDefault = view.findViewById(R.id.arrow_default);
        arrowBordered = view.findViewById(R.id.arrow_bordered);

        setupBackgroundCircle();

        view.setOnClickListener(v -> toggleBackgroundCircleVisibility());
    }

    private void setupBackgroundCircle() {
        bgCircleVisible = GlobeXplorerApplication.getPreferences().getBoolean("display_nav_bg_frame", true);
        updateVisuals();
    }

    private void toggleBackgroundCircleVisibility() {
        bgCircleVisible = !bgCircleVisible;
        GlobeXplorerApplication.getPreferences()
                .edit()
                .putBoolean("display_nav_bg_frame", bgCircleVisible)
                .apply();
        updateVisuals();
    }

    /**
     * Exactly one arrow is visible at a time: the plain one with the circle, or the bordered one
     * without it.
     */
    private void updateVisuals() {
        if (bgCircleVisible) {
            backgroundCircle.setVisibility(VISIBLE);
            arrowDefault.setVisibility(VISIBLE);
            arrowBordered.setVisibility(GONE);
        } else {
            backgroundCircle.setVisibility(GONE);
            arrowDefault.setVisibility(GONE);
            arrowBordered.setVisibility(VISIBLE);
        }
    }

    public void updateArrowAngle(float angleInDegrees) {
        // Animates to an absolute angle in degrees, not by an offset. The hidden arrow is rotated
        // too so it is already correct when shown.
        arrowDefault.animate().rotation(angleInDegrees).start();
        arrowBordered.animate().rotation(angleInDegrees).start();
    }
}
