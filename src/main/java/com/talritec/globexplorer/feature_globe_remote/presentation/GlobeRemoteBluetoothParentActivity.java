/*
 * Keeps one Bluetooth serial connection to a device named "Globe Remote". All activities extending
 * this class share it through static fields, which outlive any single activity instance.
 * connectGlobeRemote registers a listener and, unless a socket is already connected, resets old
 * state and runs init. init checks feature support, adapter, permission and enabled state, then
 * connects to a bonded device or starts discovery and waits for deviceScanReceiver. The blocking
 * socket connect runs on a worker thread and posts its result to the main thread, where a
 * GlobeRemoteBluetoothConnectionThread is started that reports bytes and loss through
 * bluetoothConnectionHandler.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteBluetoothConnectionThread;
import com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteMessageHandler;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.BluetoothConnectEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Parent class of Globe Remote related activities providing the functionality
 * to open a connection to the Globe Remote Arduino Bluetooth module
 */
public class GlobeRemoteBluetoothParentActivity extends GlobeXplorerActivity {

    private static final String LOG_TAG = "GlobeRemoteBluetoothParentActivity";

    /**
     * Field initializers run in textual order, so this contract must be declared above
     * permissionLauncher, which reads it while the activity is being constructed.
     */
    private final ActivityResultContracts.RequestMultiplePermissions multiplePermissions = new ActivityResultContracts.RequestMultiplePermissions();
    /**
     * If any requested permission comes back denied, listeners are told the permission is not granted. Only when
     * every permission is granted does the connection setup in init() run.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(multiplePermissions, results -> {
        // One denial is enough to fail; for example {BLUETOOTH_SCAN=true, BLUETOOTH_CONNECT=false}
        // notifies listeners and never reaches init.
        if(results.containsValue(false))
            notifyBluetoothPermissionNotGranted();
        else
            init();
    });

    /**
     * Static, so every subclass activity sees the same adapter, device, socket and thread;
     * closeGlobeRemoteConnection clears all four.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothDevice arduinoDevice; // the Arduino device we want to connect to
    /**
     * Created on the connect worker thread in connectBluetoothSocket and handed to the connection
     * thread once connected.
     */
    private static BluetoothSocket bluetoothSocket;
    /**
     * Started in handleSocketConnectionResult; any previous instance is cancelled before a new one
     * replaces it.
     */
    private static GlobeRemoteBluetoothConnectionThread connectionThread;

    /**
     * Shared by all subclass activities; entries persist across activity instances until
     * removeBluetoothEventListener drops them.
     */
    private static final List<BluetoothConnectEventListener> bluetoothConnectListeners = new ArrayList<>();

    /**
     * Written from the connect worker thread and read on the main thread;
     * closeGlobeRemoteConnection resets it to false.
     */
    protected static boolean connected = false;
    /**
     * True from the start of init until handleSocketConnectionResult or closeGlobeRemoteConnection
     * clears it; the discovery-finished branch only reports failure while it is set.
     */
    protected static boolean connectInProgress = false;
    /**
     * Set by the disconnect receiver and by the lost-connection message, and cleared only by a
     * successful connect, not by closeGlobeRemoteConnection.
     */
    protected static boolean connectionLost = false;

    private void launchPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            permissionLauncher.launch(new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            });
    }

    /**
     * Establishes a connection to the Globe Remote module.
     *
     * @param listener the listener for Bluetooth Connection callbacks
     * @return <code>true</code> if the connection is already established, <code>false</code> if a new
     * connection process was started.
     */
    public boolean connectGlobeRemote(BluetoothConnectEventListener listener) {

        // The listener is added even on the already-connected path, so it still receives later
        // disconnect callbacks.
        addBluetoothEventListener(listener);

        // Reconnects if any check fails. For example, connected is true but the socket reports not
        // connected, so everything is torn down and init runs again.
        if(!connected || bluetoothSocket == null || !bluetoothSocket.isConnected()) {
            // Tears down any stale socket, thread and adapter first, so init starts from null
            // references and arduinoDevice does not skip the scan.
            closeGlobeRemoteConnection();
            init();
        } else {
            return true;
        }

        // False means the outcome arrives later through one of the listener callbacks.
        return false;
    }

    /**
     * Requests the user to enable the devices Bluetooth module.
     */
    public void requestBluetoothEnable() {

        Intent enablingIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Without BLUETOOTH_CONNECT on Android 12 and later, the enable prompt is skipped and
        // permissions are requested instead. If granted, the launcher runs init directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

            requestBluetoothPermissions();

        } else {
            // The request code is matched in onActivityResult, which restarts init when the user
            // accepts.
            startActivityForResult(enablingIntent, 1102);
        }
    }

    /**
     * Requests necessary permissions regarding Bluetooth.
     */
    public void requestBluetoothPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // If either permission is missing, both are requested together.
            boolean permissionsRequired = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;

            if(permissionsRequired)
                permissionLauncher.launch(new String[] {
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                });
        }
    }

    /**
     * Closes the Bluetooth connection by resetting all Bluetooth related properties and by stopping
     * the Bluetooth connection thread.
     */
    public void closeGlobeRemoteConnection() {

        // Only the connection state is reset here; connectionLost, the listener list and the
        // registered receivers are left untouched.
        connected = false;
        connectInProgress = false;
        arduinoDevice = null;

        if(bluetoothSocket != null) {
            try {
                // A failed close is only logged; the reference is still cleared below.
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bluetoothSocket = null;
        }

        if(connectionThread != null) {
            connectionThread.cancel();
            connectionThread = null;
        }

        // make sure the BT adapter gets set to null
        cancelBluetoothAdapterDiscovery();
    }

    /**
     * Cancels the bluetooth adapter discovery and sets the reference to <code>null</code>.
     */
    private void cancelBluetoothAdapterDiscovery() {

        if(bluetoothAdapter == null)
            return;

        // Without BLUETOOTH_CONNECT on Android 12 and later the discovery is left running, but the
        // adapter reference is still cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            bluetoothAdapter.cancelDiscovery();

        // Clearing it makes the next init fetch the default adapter again.
        bluetoothAdapter = null;
    }

    /**
     * Initialization of the the Bluetooth Connection process.
     */
    private void init() {

        // Every early return below calls closeGlobeRemoteConnection, which clears this flag again.
        connectInProgress = true;

        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            notifyBluetoothNotSupported();
            closeGlobeRemoteConnection();
            return;
        }

        // get the devices BT adapter
        if(bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            notifyBluetoothNotSupported();
            closeGlobeRemoteConnection();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            notifyBluetoothPermissionNotGranted();
            closeGlobeRemoteConnection();
            return;
        }

        // Listeners can react by calling requestBluetoothEnable, whose accepted result re-enters
        // init.
        if (!bluetoothAdapter.isEnabled()) {
            notifyBluetoothNotEnabled();
            closeGlobeRemoteConnection();
            return;
        }

        // register BT device disconnect broadcast listener
        IntentFilter filterDeviceDisconnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on each init pass; it is unregistered on disconnect, on lost connection and
        // in onDestroy, not by closeGlobeRemoteConnection.
        registerReceiver(deviceDisconnectedReceiver, filterDeviceDisconnected);

        if(bluetoothAdapter == null) {
            notifyBluetoothNotSupported();
            closeGlobeRemoteConnection();
            return;
        }

        // check if Globe Remote is already paired
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // The first bonded device whose name equals "Globe Remote" exactly is used. Setting
        // arduinoDevice before connectDevice returns is what makes the check below skip discovery.
        if (pairedDevices != null) {
            for(BluetoothDevice device : pairedDevices) {
                if(device != null && device.getName() != null && device.getName().equals("Globe Remote")) {
                    // found the Device, connect
                    arduinoDevice = device;
                    connectDevice(device);
                    break;
                }
            }
        }

        // if device was not found locally, search for it
        if(arduinoDevice == null) {

            // register BT device scan broadcast listener
            final IntentFilter filterDeviceFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // DISCOVERY_FINISHED is also delivered so the scan receiver can report failure when no
            // match turns up.
            filterDeviceFound.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(deviceScanReceiver, filterDeviceFound);

            // A false return means the scan never started, so no finish broadcast will come to
            // report failure.
            if(!bluetoothAdapter.startDiscovery()) {
                notifyBluetoothDeviceDiscoveryStartFailed();
                closeGlobeRemoteConnection();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1102) {
            // A cancelled or refused enable prompt produces no listener callback.
            if(resultCode == Activity.RESULT_OK) {

                runOnUiThread(this::init);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is expected when init never reached registration or a disconnect
        // already removed it. The static connection itself stays open after the activity is
        // destroyed.
        try {
            unregisterReceiver(deviceScanReceiver);
        } catch (IllegalArgumentException ignored) {

        }

        try {
            unregisterReceiver(deviceDisconnectedReceiver);
        } catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Connects the Arduino Bluetooth Device.
     *
     * @param device the {@link BluetoothDevice} of the Arduino
     */
    private void connectDevice(final BluetoothDevice device) {

        // Skips a second connect while a socket is already marked connected.
        if(bluetoothSocket != null && connected)
            return;

        // BluetoothSocket.connect blocks, so it runs off the main thread. shutdown lets the queued
        // task finish and then ends the worker thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                return;

            // Bluetooth connection handling
            connected = connectBluetoothSocket(device);

            // The result is posted to the main looper, so listener callbacks and the connection
            // thread start happen on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::handleSocketConnectionResult);
        });
        executor.shutdown();
    }

    /**
     * Connects the BT socket; on failure the connection is closed.
     *
     * @param device the Bluetooth device to connect to.
     * @return boolean with the result of the connection process
     */
    private boolean connectBluetoothSocket(BluetoothDevice device) {
        boolean result = false;

        if (device == null)
            return result;

        try {

            // The insecure RFCOMM variant does not require an authenticated link key; the socket
            // targets the fixed service UUID.
            bluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

            // Discovery is stopped before connect because an ongoing scan slows down the
            // connection; this also clears the adapter reference.
            cancelBluetoothAdapterDiscovery();

            if (bluetoothSocket != null) {
                // connect blocks until the link is up or throws IOException; result becomes true
                // only after it returns normally.
                bluetoothSocket.connect();
                result = true;
            }


        } catch (IOException e) {
            e.printStackTrace();
            // Runs on the worker thread. The false result then leads handleSocketConnectionResult
            // to report failure and close again.
            closeGlobeRemoteConnection();
        }

        return result;
    }

    /**
     * Handles the result of the socket connection process.
     */
    private void handleSocketConnectionResult() {

        // signal connection process has ended
        connectInProgress = false;

        if(connected) {

            connectionLost = false;

            // connection established
            notifyGlobeRemoteDeviceConnectionSuccess();

            // Cancels the previous reader so that two threads never read the same socket.
            if(connectionThread != null)
                connectionThread.cancel();

            // The thread reads from the socket and delivers its messages to
            // bluetoothConnectionHandler on the main thread.
            connectionThread = new GlobeRemoteBluetoothConnectionThread(
                    bluetoothSocket,
                    bluetoothConnectionHandler);

            connectionThread.start();

        } else {

            notifyGlobeRemoteDeviceConnectionFailed();
            closeGlobeRemoteConnection();
        }
    }

    private final BroadcastReceiver deviceDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                // A device has disconnected. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Reading the device name needs BLUETOOTH_CONNECT on Android 12 and later; without
                // it the disconnect is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(GlobeRemoteBluetoothParentActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    String deviceName = device.getName();

                    // ACL disconnects of every device arrive here; only the named remote counts,
                    // and the constant-first equals tolerates a null name.
                    if("Globe Remote".equals(deviceName)) {

                        connectionLost = true;

                        notifyGlobeRemoteDeviceDisconnected();

                        try {
                            // Unregisters itself so that later disconnects do not repeat the
                            // notification; the next init registers it again.
                            unregisterReceiver(deviceDisconnectedReceiver);
                        } catch (IllegalArgumentException ignored) {

                        }

                        closeGlobeRemoteConnection();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver deviceScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Every found device is passed on; stopScanAndConnectDevice filters by name.
                stopScanAndConnectDevice(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && arduinoDevice == null && connectInProgress) {

                try {
                    unregisterReceiver(deviceScanReceiver);
                } catch (IllegalArgumentException ignored) {

                }

                notifyGlobeRemoteDeviceConnectionFailed();
                closeGlobeRemoteConnection();
            }
        }
    };

    /**
     * Stops the BT device scan and starts the connection process to the Arduino device if possible.
     *
     * @param foundDevice the found Bluetooth device to be evaluated.
     */
    private void stopScanAndConnectDevice(BluetoothDevice foundDevice) {

        // Without the permission found devices are ignored, so discovery ends in the failure
        // branch of deviceScanReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            return;

        String deviceName = foundDevice.getName();

        // The arduinoDevice null check makes only the first matching ACTION_FOUND start a
        // connection, even if the device is reported again.
        if(arduinoDevice == null && deviceName != null && deviceName.equals("Globe Remote")) {

            // device found, what we were looking for
            try {
                // Unregistering also drops the DISCOVERY_FINISHED branch, so the end of the scan
                // after a match is not reported as a failure.
                unregisterReceiver(deviceScanReceiver);
            } catch (IllegalArgumentException ignored) {

            }

            // start the connection process
            arduinoDevice = foundDevice;
            connectDevice(foundDevice);
        }
    }

    private final Handler bluetoothConnectionHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A what of 0 carries received bytes and 3 signals a lost connection; other values are
            // ignored.
            if(msg.what == 0) {

                // a new value has to be processed
                byte[] byteBuffer = (byte[]) msg.obj;

                // Only the first byte is forwarded. For example, a two-byte buffer passes only
                // index 0, and an empty buffer is dropped.
                if(byteBuffer.length > 0) {

                    byte byteValue = byteBuffer[0];
                    GlobeRemoteMessageHandler.getInstance().handleMessage(byteValue);
                }
            } else if(msg.what == 3) {
                // connection has been lost
                connectionLost = true;

                notifyGlobeRemoteDeviceDisconnected();

                try {
                    // Already unregistered when the disconnect broadcast arrived first; the
                    // exception is then ignored.
                    unregisterReceiver(deviceDisconnectedReceiver);
                } catch (IllegalArgumentException ignored) {

                }

                closeGlobeRemoteConnection();
            }
        }
    };

    private void addBluetoothEventListener(BluetoothConnectEventListener listener) {

        // contains uses equals, so adding the same listener twice keeps a single entry.
        if(!bluetoothConnectListeners.contains(listener)) {

            bluetoothConnectListeners.add(listener);
        }
    }

    protected void removeBluetoothEventListener(BluetoothConnectEventListener listener) {

        bluetoothConnectListeners.remove(listener);
    }

    /**
     * Each notify method walks the shared list in insertion order and skips null entries.
     */
    private void notifyBluetoothNotSupported() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onBluetoothNotSupported();
            }
        }
    }

    private void notifyBluetoothNotEnabled() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onBluetoothNotEnabled();
            }
        }
    }

    private void notifyBluetoothPermissionNotGranted() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onBluetoothPermissionNotGranted();
            }
        }
    }

    private void notifyBluetoothDeviceDiscoveryStartFailed() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onBluetoothDeviceDiscoveryStartFailed();
            }
        }
    }

    private void notifyGlobeRemoteDeviceConnectionSuccess() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onGlobeRemoteDeviceConnectionSuccess();
            }
        }
    }

    private void notifyGlobeRemoteDeviceConnectionFailed() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onGlobeRemoteDeviceConnectionFailed();
            }
        }
    }

    /**
     * Reached from both the ACL disconnect broadcast and the lost-connection message; both set
     * connectionLost before notifying.
     */
    private void notifyGlobeRemoteDeviceDisconnected() {

        for(BluetoothConnectEventListener listener : bluetoothConnectListeners) {

            if(listener != null) {
                listener.onGlobeRemoteDeviceDisconnected();
            }
        }
    }
}
