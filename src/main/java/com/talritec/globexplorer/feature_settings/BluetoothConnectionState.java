/*
 * Holds three mutable flags for the Bluetooth link: whether enabling is required, whether
 * permission is required, and whether it is connected. All start false, each setter changes one
 * flag on its own, and reset returns all three to false.
 */
package com.talritec.globexplorer.feature_settings;

public class BluetoothConnectionState {
    private boolean enableRequired;
    private boolean permissionRequired;
    private boolean connected;

    public boolean isEnableRequired() {
        return enableRequired;
    }

    public void setEnableRequired(boolean enableRequired) {
        this.enableRequired = enableRequired;
    }

    public boolean isPermissionRequired() {
        return permissionRequired;
    }

    public void setPermissionRequired(boolean permissionRequired) {
        this.permissionRequired = permissionRequired;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void reset() {
        enableRequired = false;
        permissionRequired = false;
        connected = false;
    }
}
