/*
 * Holds the Globe Remote settings state. The enabled flag lives in the application's shared
 * preferences under "globe_remote_enabled". The pending permission and enable flags live in one
 * BluetoothConnectionState object kept for the view model's lifetime. Fragment events write the
 * flag, and disabling also resets the connection state.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.feature_settings.BluetoothConnectionState;

public class GlobeRemoteSettingsGeneralViewModel extends ViewModel {
    private final BluetoothConnectionState bluetoothConnectionState = new BluetoothConnectionState();

    public BluetoothConnectionState getBluetoothConnectionState() {
        return bluetoothConnectionState;
    }

    public void onEvent(@NonNull Event event) {
        if(event instanceof Event.OnEnableGlobeRemote) {
            // apply writes to disk asynchronously, but isGlobeRemoteEnabled reads the in-memory
            // value and sees the change at once.
            GlobeXplorerApplication.getPreferences().edit().putBoolean("globe_remote_enabled", true).apply();
        }
        else if(event instanceof Event.OnDisableGlobeRemote) {
            GlobeXplorerApplication.getPreferences().edit().putBoolean("globe_remote_enabled", false).apply();
            bluetoothConnectionState.reset();
        }
    }

    public boolean isGlobeRemoteEnabled() {
        // Defaults to false when the key was never written, so the feature starts switched off.
        return GlobeXplorerApplication.getPreferences().getBoolean("globe_remote_enabled", false);
    }
}
