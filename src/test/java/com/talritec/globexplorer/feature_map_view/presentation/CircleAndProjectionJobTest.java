/*
 * Runs two map actions end to end through MapScreen and Host: a delimitation circle created from
 * the long-press menu, checked by drawing the MapView into a bitmap and then removed; and a point
 * projected from the current GPS position by distance and heading, which becomes the last
 * waypoint, the navigation target and the last stored waypoint. draw renders the view at its
 * laid-out size, so the pixel checks depend on the size and scale the map has after
 * MapScreen.start.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.DelimitationCircleDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The delimitation circle, and a projected point to navigate to. */
@RunWith(RobolectricTestRunner.class)
public class CircleAndProjectionJobTest {

    @Test
    public void drawACircleThenProjectAPointAndGoThere() throws Exception {
        MapViewActivity map = MapScreen.start();
        MapView mapView = map.findViewById(R.id.mapView);

        // a 50 km circle round the map centre: dimmed outside, clear inside (45 px at 1111 m a pixel)
        MapScreen.longPress(mapView, 160, 207);
        MapScreen.chooseOption(map, map.getString(R.string.choice_create_delimitation_circle));
        Dialog dialog = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(DelimitationCircleDialogFragment.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.radiusEditText)).setText("50000");
        MapScreen.confirm();
        Bitmap drawn = draw(mapView);
        // A pixel value of 0 is fully transparent: nothing is drawn inside the circle.
        assertEquals(0, drawn.getPixel(160, 207 - 40));
        assertTrue(drawn.getPixel(160, 207 - 50) != 0);
        // A point far from the circle is dimmed too, so the shade covers the area outside.
        assertTrue(drawn.getPixel(5, 300) != 0);

        MapScreen.longPress(mapView, 160, 207);
        MapScreen.chooseOption(map, map.getString(R.string.choice_remove_delimitation_circle));
        // One draw is made and discarded before the bitmap that is checked; only the second is
        // expected to show the circle gone.
        draw(mapView);
        drawn = draw(mapView);
        assertEquals(0, drawn.getPixel(5, 300));

        // 1 km east of the position, then navigation to it
        for (int i = 0; i < 3; i++) {
            // Three fixes 0.0001 degree apart going east with bearing 90; the last, at longitude
            // 6.0002, is the position the projection starts from.
            Host.deliverFix(45.0, 6.0 + i * 0.0001, 500, 5f, 90f);
            Host.run(200);
        }
        MapScreen.showPointButtons(map);
        ShadowView.clickOn(map.findViewById(R.id.point_projection_fab));
        // the dialog's fields open once its background load has filled them
        Host.runUntil(() -> {
            DialogFragment shown = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG);
            return shown != null && shown.getDialog() != null && shown.getDialog().findViewById(R.id.distanceEditText).isEnabled();
        });
        Dialog projection = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG)).getDialog();
        ((EditText) projection.findViewById(R.id.distanceEditText)).setText("1000");
        ((EditText) projection.findViewById(R.id.headingEditText)).setText("90");
        ShadowView.clickOn(projection.findViewById(R.id.start_nav_checkbox));
        MapScreen.confirm();
        WayPointList list = GlobeXplorerApplication.getWayPointList();
        WayPoint projected = list.at(list.size() - 1);
        assertEquals(45.0, projected.getLatitude(), 1e-5);
        // 111319.5 m per degree at the equator times cos 45 gives about 78715 m per degree here,
        // so 1000 m east adds about 0.0127 degree: 6.0002 becomes about 6.0129, while the latitude
        // stays at 45.
        assertEquals(6.0002 + 1000 / (111319.5 * Math.cos(Math.toRadians(45))), projected.getLongitude(), 1e-5);
        Navigator navigator = GlobeXplorerApplication.getNavigator();
        assertTrue(navigator.isInNavigation());
        // assertSame requires the navigator to hold the very object appended to the list.
        assertSame(projected, navigator.getWayPoint());
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigation_compass_layout).getVisibility());
        // Host.run gives the save time to happen before the last stored waypoint's name is
        // compared.
        Host.run(300);
        assertEquals(projected.getName(), GlobeXplorerApplication.getGlobeXplorerDatabase().getWayPointList()
                .at(GlobeXplorerApplication.getGlobeXplorerDatabase().getWayPointList().size() - 1).getName());
    }

    private static Bitmap draw(View view) {
        // ARGB_8888 keeps the alpha channel that the zero-pixel checks rely on.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
