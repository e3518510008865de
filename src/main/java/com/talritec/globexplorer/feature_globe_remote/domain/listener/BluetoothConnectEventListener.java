/*
 * Callbacks that report Bluetooth outcomes: failures in discovery, permission, enabling or
 * support, and the Globe Remote device's connect success, failure and disconnect.
 */
package com.talritec.globexplorer.feature_globe_remote.domain.listener;

public interface BluetoothConnectEventListener {

    void onBluetoothDeviceDiscoveryStartFailed();

    void onBluetoothPermissionNotGranted();

    void onBluetoothNotEnabled();

    void onBluetoothNotSupported();

    void onGlobeRemoteDeviceDisconnected();

    void onGlobeRemoteDeviceConnectionFailed();

    void onGlobeRemoteDeviceConnectionSuccess();
}
