package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a route created on the map from the long-press options, then edited from the library; both saved. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteEditTest {

    /** A finger held still on the view until the gesture detector reports a long press. */
    static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Closes a screen as the user and Android do: its popups closed, then paused, stopped, destroyed. */
    static void close(AppCompatActivity activity) {
        for (int i = 0; i < 5; i++) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
            ShadowLooper.idleMainLooper();
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
    }

    /** Clicks the row of the dialog's list that shows the text. */
    static void choose(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        View row = find(root, text);
        assertNotNull(text, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Route saved(String name) {
        RouteList routes = GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes();
        for (int i = 0; i < routes.size(); i++) {
            if (routes.at(i).getName().equals(name)) {
                return routes.at(i);
            }
        }
        return null;
    }

    @Test
    public void routeCreatedOnTheMapAndEditedFromTheLibraryIsSaved() throws Exception {
        MapViewActivity map = Host.startToMap();
        MapView mapView = map.findViewById(R.id.mapView);
        XN3View xn3View = map.findViewById(R.id.xn3View);
        xn3View.getXN3Renderer().onSurfaceChanged(null, xn3View.getWidth(), xn3View.getHeight());
        longPress(mapView, 200, 150);
        DialogFragment options = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        choose(options.getDialog().getWindow().getDecorView(), map.getString(R.string.create_route));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(MapRouteStepEditActivity.MODE_GLOBAL_ROUTE_CREATION, started.getIntExtra("mode", -1));

        MapRouteStepEditActivity editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, started).setup().get();
        MapView editMap = editor.findViewById(R.id.MAPROUTEEDIT_mapView);
        XN3View editXn3View = editor.findViewById(R.id.MAPROUTEEDIT_xn3View);
        editXn3View.getXN3Renderer().onSurfaceChanged(null, editXn3View.getWidth(), editXn3View.getHeight());
        longPress(editMap, 100, 100);
        longPress(editMap, 250, 300);
        Route route = GlobeXplorerApplication.getRouteList().at(started.getIntExtra("routeIndex", -1));
        assertEquals(2, route.size());
        assertTrue(route.at(0).getLatitude() > route.at(1).getLatitude());
        assertTrue(route.at(0).getLongitude() < route.at(1).getLongitude());
        editor.findViewById(R.id.tb_confirm_btn).performClick();
        Host.run(500);
        assertEquals(2, saved(route.getName()).size());

        Intent libraryEdit = new Intent(map, MapRouteStepEditActivity.class).putExtra("ensemble", "GT0WORLD")
                .putExtra("resolution", 1000.0).putExtra("routeIndex", started.getIntExtra("routeIndex", -1))
                .putExtra("mode", MapRouteStepEditActivity.MODE_LIBRARY_ROUTE_EDIT);
        editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, libraryEdit).setup().get();
        longPress(editor.findViewById(R.id.MAPROUTEEDIT_mapView), 50, 350);
        assertEquals(3, route.size());
        editor.findViewById(R.id.tb_confirm_btn).performClick();
        Host.run(500);
        assertEquals(3, saved(route.getName()).size());
        close(map);
    }
}
