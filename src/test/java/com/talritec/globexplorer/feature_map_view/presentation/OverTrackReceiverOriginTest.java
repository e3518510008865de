package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.Context;
import android.location.LocationManager;

import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * OverTrack's origin at the position of a GNSS receiver's NMEA sentences. A class of its own: the receiver stays
 * heard for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class OverTrackReceiverOriginTest {

    @Test
    public void withoutAnyFixModeTheReceiversLastPositionSouthAndWestIsTheOrigin() throws Exception {
        OverTrackMenuDialogFragment menu = MapOverTrackTest.menuPastTheGate("south.west@example.org", "4f7a1c9e3b5d2086");
        // Buenos Aires, then the fix lost; the receiver sends no GSA, so the explorer has no recent fix.
        LocationManager receiver = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(receiver).simulateNmeaMessage("$GPGGA,120000.00,3436.200,S,05822.900,W,1,08,0.9,25.0,M,17.0,M,,*54", System.currentTimeMillis());
        shadowOf(receiver).simulateNmeaMessage("$GPGGA,120001.00,,,,,0,00,,,M,,M,,*4A", System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.mainMenuSelectOriginBtn));
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.subMenuCurrentPosBtn));
        assertEquals(-34.60333, RoutingApiManager.getOriginLat(), 1e-5);
        assertEquals(-58.38167, RoutingApiManager.getOriginLng(), 1e-5);
    }
}
