/*
 * Shows the current navigation target's name, distance and bearing, and turns a compass arrow
 * towards it. init stores the explorer and navigator and draws once; after that the caller calls
 * update as positions change, and updateFrameAngle separately to rotate the compass frame. When
 * not navigating, or when either location is unknown, the readouts show zero.
 */
package com.talritec.globexplorer.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

/**
 * Shows name, distance and bearing of the navigation target with a compass arrow
 */
public class RallyCompassView extends LinearLayout {

    private TextView pointNameTextView;
    private TextView distanceTextView;
    private TextView bearingTextView;
    private CompassContainerView compassContainerView;

    private Explorer explorer;
    private Navigator navigator;

    public RallyCompassView(Context context) {
        super(context);
        initView(context);
    }

    public RallyCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View v = inflate(context, R.layout.rally_compass_view, this);

        pointNameTextView = v.findViewById(R.id.point_name_text_view);
        distanceTextView = v.findViewById(R.id.distanceTextView);
        bearingTextView = v.findViewById(R.id.bearingTextView);

        compassContainerView = v.findViewById(R.id.compass_view);
    }

    public void init(Explorer explorer, Navigator navigator) {
        this.explorer = explorer;
        this.navigator = navigator;
        update();
    }

    public void update() {

        // Nothing is drawn until init has supplied both objects.
        if (navigator == null || explorer == null) {
            return;
        }

        if (navigator.isInNavigation()) {
            // If either location is missing, the view falls back to zero distance, zero bearing
            // and an unrotated arrow, but still shows the target name below.
            if (explorer.getLastLocation() == null || navigator.computePointLocation() == null) {
                // no location known
                distanceTextView.setText(FormatHelper.getSingleton().getMetric(0.0));
                compassContainerView.updateArrowAngle(0);
                bearingTextView.setText(FormatHelper.getSingleton().getAngle(0.0));
            } else {
                // From android.location.Location, the distance is in metres and the bearing in
                // degrees east of true north.
                float distance = explorer.getLastLocation().distanceTo(navigator.computePointLocation());
                float bearing = explorer.getLastLocation().bearingTo(navigator.computePointLocation());
                // The arrow angle is the target bearing relative to the explorer's own heading;
                // for example, a target at 90° while heading 30° gives 60°.
                float angle = bearing - explorer.getBearing();

                distanceTextView.setText(FormatHelper.getSingleton().getMetric(distance));
                compassContainerView.updateArrowAngle(angle);
                bearingTextView.setText(FormatHelper.getSingleton().getAngle(bearing));
            }

            // In mode 4 the name comes from the track, and in any other mode from the waypoint.
            String pointName = navigator.getMode() == 4 ? navigator.getTrack().getName() : navigator.getWayPoint().getName();
            pointNameTextView.setText(pointName);

        } else {
            distanceTextView.setText(FormatHelper.getSingleton().getMetric(0.0));
            compassContainerView.updateArrowAngle(0);
            bearingTextView.setText(FormatHelper.getSingleton().getAngle(0.0));
            // Outside navigation the name is cleared too, unlike the unknown-location case.
            pointNameTextView.setText("");
        }
    }

    public void updateFrameAngle(float bearing) {
        compassContainerView.updateFrameAngle(bearing);
    }

}
