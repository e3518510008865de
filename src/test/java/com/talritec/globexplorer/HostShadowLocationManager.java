package com.talritec.globexplorer;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's LocationManager for an app that targets SDK 29: Android keeps the GpsStatus listener calls working for
 * such apps, while Robolectric's shadow refuses them on every API level above 30. Set for every test and the launcher
 * in robolectric.properties, so that all share one sandbox.
 */
@Implements(LocationManager.class)
public class HostShadowLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }
}
