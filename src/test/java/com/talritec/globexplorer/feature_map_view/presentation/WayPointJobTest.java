package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Activities.WayPointPropertiesActivity;
import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.Fragments.DialogFragments.CoordinateInputDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UtmCoordinateInputDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Way points created, moved, edited, hidden and deleted on the map, kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class WayPointJobTest {

    @Test
    public void createMoveEditHideAndDeleteAWayPointOnTheMap() throws Exception {
        MapViewActivity map = MapScreen.start();
        MapView mapView = map.findViewById(R.id.mapView);
        WayPointList list = GlobeXplorerApplication.getWayPointList();
        GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();
        WayPoint[] added = new WayPoint[1];
        mapView.setOnNavigationMapViewUpdateListener((MapView.MapViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MapView.MapViewListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onWayPointAdded")) added[0] = (WayPoint) args[0];
                    return null;
                }));

        // long press 60 px left of and 107 px above the centre of the 320x414 map, 1111 m a pixel
        MapScreen.longPress(mapView, 100, 100);
        MapScreen.chooseOption(map, map.getString(R.string.create_waypoint));
        Host.run(300);
        WayPoint point = list.at(list.size() - 1);
        assertSame(point, added[0]);
        assertEquals(1.07, point.getLatitude(), 1e-6);
        assertEquals(-0.6, point.getLongitude(), 1e-6);
        assertEquals(1.07, db.getWayPoint(point.getDatabaseId()).getLatitude(), 1e-6);

        MapScreen.longPress(mapView, 100, 100);
        MapScreen.chooseOption(map, map.getString(R.string.move));
        MapScreen.drag(mapView, 100, 100, 160, 130);
        MapScreen.tap(mapView, 300, 50);
        Host.run(300);
        assertEquals(0.77, db.getWayPoint(point.getDatabaseId()).getLatitude(), 1e-6);
        assertEquals(0.0, db.getWayPoint(point.getDatabaseId()).getLongitude(), 1e-6);

        // edit: one degree more of latitude through the coordinate entry dialog
        MapScreen.longPress(mapView, 160, 130);
        MapScreen.chooseOption(map, map.getString(R.string.edit));
        Intent edit = shadowOf(map).getNextStartedActivity();
        WayPointPropertiesActivity properties = Robolectric.buildActivity(WayPointPropertiesActivity.class, edit).setup().get();
        ShadowView.clickOn(properties.findViewById(R.id.wpt_properties_coordinates_default_layout));
        Host.run(100);
        DialogFragment input = (DialogFragment) properties.getSupportFragmentManager().findFragmentByTag(CoordinateInputDialogFragment.TAG);
        View inputView = input.getView();
        ShadowView.clickOn(inputView.findViewById(R.id.increment_value_first));
        ShadowView.clickOn(inputView.findViewById(R.id.confirm_button));
        ShadowView.clickOn(properties.findViewById(R.id.WPPROP_ok));
        Host.run(300);
        assertEquals(1.77, db.getWayPoint(point.getDatabaseId()).getLatitude(), 1e-4);

        // hide and delete at its new place, 100 px further north
        MapScreen.longPress(mapView, 160, 30);
        MapScreen.chooseOption(map, map.getString(R.string.hide));
        MapScreen.confirm();
        Host.run(300);
        assertFalse(db.getWayPoint(point.getDatabaseId()).getDisplay());

        point.setDisplay(true);
        int count = list.size();
        MapScreen.longPress(mapView, 160, 30);
        MapScreen.chooseOption(map, map.getString(R.string.delete));
        MapScreen.confirm();
        Host.run(300);
        assertEquals(count - 1, list.size());
        assertEquals(count - 1, db.getWayPointList().size());

        // the floating button, when the map follows no position, makes the point at the map centre
        MapScreen.showPointButtons(map);
        ShadowView.clickOn(map.findViewById(R.id.point_creation_fab));
        Host.run(500);
        WayPoint centre = list.at(list.size() - 1);
        XN3View xn3View = map.findViewById(R.id.xn3View);
        assertEquals(xn3View.getLatitude(), centre.getLatitude(), 1e-6);
        assertEquals(xn3View.getLongitude(), centre.getLongitude(), 1e-6);
        assertEquals(count, db.getWayPointList().size());
    }

    /** Coordinates are shown in decimal degrees again after each test, as the settings keep them. */
    @After
    public void decimalDegrees() {
        FormatHelper.getSingleton().setCoordFormat(0);
    }

    /**
     * A way point created by a long press on the map, then, with coordinates shown in the given format, its
     * properties opened by a long press on the same place and its coordinates row tapped. Returns the properties.
     */
    private static WayPointPropertiesActivity editCoordinates(MapViewActivity map, int format) throws Exception {
        MapView mapView = map.findViewById(R.id.mapView);
        MapScreen.longPress(mapView, 100, 100);
        MapScreen.chooseOption(map, map.getString(R.string.create_waypoint));
        Host.run(300);
        FormatHelper.getSingleton().setCoordFormat(format);
        MapScreen.longPress(mapView, 100, 100);
        MapScreen.chooseOption(map, map.getString(R.string.edit));
        WayPointPropertiesActivity properties = Robolectric.buildActivity(WayPointPropertiesActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ShadowView.clickOn(properties.findViewById(R.id.wpt_properties_coordinates_default_layout));
        Host.run(100);
        return properties;
    }

    /** The way point created last. */
    private static WayPoint lastWayPoint() {
        WayPointList list = GlobeXplorerApplication.getWayPointList();
        return GlobeXplorerApplication.getGlobeXplorerDatabase().getWayPoint(list.at(list.size() - 1).getDatabaseId());
    }

    @Test
    public void editAWayPointInUtm() throws Exception {
        // coordinates shown in UTM, as the settings set them: the point (1.07 N, 0.6 W) lies in zone 30
        WayPointPropertiesActivity properties = editCoordinates(MapScreen.start(), 3);
        Dialog utm = ((DialogFragment) properties.getSupportFragmentManager().findFragmentByTag(UtmCoordinateInputDialogFragment.TAG)).getDialog();
        // on zone 30's central meridian, 3 W, about 1 degree north
        ((EditText) utm.findViewById(R.id.utm_easting_text_input)).setText("500000");
        ((EditText) utm.findViewById(R.id.utm_northing_text_input)).setText("110530");
        MapScreen.confirm();
        ShadowView.clickOn(properties.findViewById(R.id.WPPROP_ok));
        Host.run(300);
        WayPoint stored = lastWayPoint();
        assertEquals(-3.0, stored.getLongitude(), 1e-6);
        assertEquals(1.0, stored.getLatitude(), 0.001);
    }

    @Test
    public void enterAWayPointsLatitudeInDegreesAndMinutesThenStepTheMinutes() throws Exception {
        // coordinates shown in degrees and decimal minutes, as the settings set them
        WayPointPropertiesActivity properties = editCoordinates(MapScreen.start(), 1);
        View input = ((DialogFragment) properties.getSupportFragmentManager().findFragmentByTag(CoordinateInputDialogFragment.TAG)).getView();
        // 0°50.125' typed field by field, each left with the keyboard's Done, then + on the minutes
        int[] fields = {R.id.value_first_text_view, R.id.value_second_text_view, R.id.value_third_text_view};
        String[] typed = {"0", "50", "125"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = input.findViewById(fields[i]);
            field.requestFocus();
            field.setText(typed[i]);
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        ShadowView.clickOn(input.findViewById(R.id.increment_value_second));
        ShadowView.clickOn(input.findViewById(R.id.confirm_button));
        ShadowView.clickOn(properties.findViewById(R.id.WPPROP_ok));
        Host.run(300);
        assertEquals(51.125 / 60, lastWayPoint().getLatitude(), 1e-6);
    }
}
