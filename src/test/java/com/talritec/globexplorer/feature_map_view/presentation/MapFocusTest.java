package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.LibraryActivity;
import com.talritec.globexplorer.Activities.ShpShape.MapShapeFocusActivity;
import com.talritec.globexplorer.AsyncTasks.LoadShapeFileAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map focuses on what the library selected; a shapefile's shape is shown centred. */
@RunWith(RobolectricTestRunner.class)
public class MapFocusTest {

    @Test
    public void mapFocusesOnTheWayPointsSelectedInTheLibrary() throws Exception {
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        WayPointList wayPoints = GlobeXplorerApplication.getWayPointList();
        wayPoints.deselectAll();
        for (double[] position : new double[][]{{45.0, 6.0}, {46.0, 7.0}}) {
            WayPoint wayPoint = new WayPoint(position[0], position[1], 0f);
            wayPoint.setSelected(true);
            wayPoints.appendWayPoint(wayPoint);
        }

        // The library button is in the extra menu, which its toolbar toggle opens.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_open_library_btn));
        Intent library = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
        shadowOf(map).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("isFocus", true).putExtra("mode", 3));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);

        assertEquals(45.5, xn3View.getLatitude(), 1e-9);
        assertEquals(6.5, xn3View.getLongitude(), 1e-9);
        assertEquals("GT0WORLD", xn3View.getCurrentEnsemble());
        assertEquals(XN3DataFile.getMinRes2D(0), xn3View.getResolution(), 1e-9);
        assertTrue(wayPoints.getSelectedWayPoints().size() == 0);
        MapScreen.close(map);
    }

    @Test
    public void shapeFocusCentresTheMapOnTheShape() throws Exception {
        Host.prepare();
        new File(Constants.SHP_PATH).mkdirs();
        ByteBuffer shp = ByteBuffer.allocate(128);
        shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
        shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1).putDouble(112, 5.37).putDouble(120, 43.30);
        try (FileOutputStream out = new FileOutputStream(new File(Constants.SHP_PATH, "calanques.shp"))) {
            out.write(shp.array());
        }
        int wrapperIndex = GlobeXplorerApplication.getShpWrapperList().size();
        new LoadShapeFileAsync(new LoadShapeFileAsync.EventListener() {
            @Override
            public void onLoadShapeFileSuccess(int info, int datum) {
            }

            @Override
            public void onLoadShapeFileFailure(int errorType) {
            }
        }, "calanques.shp", "calanques").execute().get();
        Host.run(100);

        Intent focus = new Intent(RuntimeEnvironment.getApplication(), MapShapeFocusActivity.class)
                .putExtra("ensemble", "GT0WORLD").putExtra("resolution", 500.0)
                .putExtra("current_shp_wrapper", wrapperIndex).putExtra("position", 0)
                .putExtra("mode", MapShapeFocusActivity.MODE_SINGLE_SHAPE);
        MapShapeFocusActivity activity = Robolectric.buildActivity(MapShapeFocusActivity.class, focus).setup().get();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        XN3View xn3View = activity.findViewById(R.id.xn3ViewMapShape);
        assertEquals(43.30, xn3View.getLatitude(), 1e-9);
        assertEquals(5.37, xn3View.getLongitude(), 1e-9);
        assertEquals(500.0, xn3View.getResolution(), 1e-9);
        assertTrue(((TextView) activity.findViewById(R.id.mapShapeLatitude)).getText().length() > 0);
    }
}
