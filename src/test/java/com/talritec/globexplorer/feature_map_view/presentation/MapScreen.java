package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The user's hand on the map screen, for the map screen tests: touches and the long-press options. */
final class MapScreen {

    private MapScreen() {
    }

    /** Starts the app to its map screen, with animations running. */
    static MapViewActivity start() throws Exception {
        Host.resumeAnimationFrames();
        Host.clearLocationListenersFlag();
        return Host.startToMap();
    }

    /** Another screen covers the map, as Android pauses and stops it when the map starts that screen. */
    static void cover(Activity map) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(map);
        instrumentation.callActivityOnStop(map);
    }

    /** The screen started with {@code request} finishes: the map comes back and gets its result, as Android delivers it. */
    static void uncover(Activity map, Intent request, Activity finished) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(map);
        instrumentation.callActivityOnStart(map);
        shadowOf(map).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        instrumentation.callActivityOnResume(map);
        ShadowLooper.idleMainLooper();
    }

    /** The user turns on the map's point buttons in the settings (2D page) and comes back to the map; they start hidden. */
    static void showPointButtons(MapViewActivity map) {
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_settings_btn));
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        cover(map);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        ShadowView.clickOn(settings.findViewById(R.id.SETTINGS_2D_point_projection_display_checkbox));
        settings.onBackPressed();
        uncover(map, request, settings);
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
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** A user touches only a map that is shown. */
    private static void assertShown(MapView mapView) {
        if (!mapView.isShown()) {
            throw new AssertionError("the map is not shown");
        }
    }

    /** A finger tapping the map at (x, y). */
    static void tap(MapView mapView, float x, float y) {
        assertShown(mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Two quick taps at (x, y), then the time the zoom animation takes. */
    static void doubleTap(MapView mapView, float x, float y) {
        assertShown(mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t2 = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /** A finger held still on the map at (x, y) until the long press fires, then lifted. */
    static void longPress(MapView mapView, float x, float y) {
        assertShown(mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A one-finger drag on the map from (x0, y0) to (x1, y1). */
    static void drag(MapView mapView, float x0, float y0, float x1, float y1) {
        assertShown(mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Two fingers put down at (a0, b0), moved together in steps to (a1, b1), then lifted: a pinch when they
     * part or close, a twist when they turn. Each point is {x, y}.
     */
    static void twoFingers(MapView mapView, float[] a0, float[] b0, float[] a1, float[] b1) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, a0, b0));
        mapView.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, a0, b0));
        for (int step = 1; step <= 10; step++) {
            float k = step / 10f;
            float[] a = {a0[0] + k * (a1[0] - a0[0]), a0[1] + k * (a1[1] - a0[1])};
            float[] b = {b0[0] + k * (b1[0] - b0[0]), b0[1] + k * (b1[1] - b0[1])};
            mapView.dispatchTouchEvent(event(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, a, b));
        }
        mapView.dispatchTouchEvent(event(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, a1, b1));
        mapView.dispatchTouchEvent(event(t, t + 250, MotionEvent.ACTION_UP, 1, a1, b1));
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent event(long down, long time, int action, int count, float[] a, float[] b) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (i == 0 ? a : b)[0];
            coords[i].y = (i == 0 ? a : b)[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ShadowView.clickOn(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            ShadowView.clickOn(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the long-press options dialog whose text contains the given text, in any case. */
    static void chooseOption(MapViewActivity map, String text) {
        DialogFragment fragment = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        Dialog dialog = fragment.getDialog();
        ListView list = dialog.findViewById(R.id.customDialogItemListView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            CharSequence rowText = ((TextView) row.findViewById(R.id.customDialogListItemTextView)).getText();
            seen.append(" | ").append(rowText);
            if (rowText.toString().toLowerCase().contains(text.toLowerCase())) {
                Host.tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no option '" + text + "' in" + seen);
    }
}
