package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The user's hand on the map screen, for the issue-11 job tests: touches and the long-press options. */
final class MapScreen {

    private MapScreen() {
    }

    /** Starts the app to its map screen, whose GL surface then gets its size. */
    static MapViewActivity start() throws Exception {
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        Host.layOutSurface(xn3View.getXN3Renderer(), xn3View);
        return map;
    }

    /** A finger tapping the map at (x, y). */
    static void tap(MapView mapView, float x, float y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** A finger held still on the map at (x, y) until the long press fires, then lifted. */
    static void longPress(MapView mapView, float x, float y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A one-finger drag on the map from (x0, y0) to (x1, y1). */
    static void drag(MapView mapView, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the long-press options dialog whose text contains the given text. */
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
            if (rowText.toString().contains(text)) {
                row.findViewById(R.id.main_text_layout).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option '" + text + "' in" + seen);
    }
}
