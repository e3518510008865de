package com.talritec.globexplorer.feature_globe_remote.domain;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.talritec.globexplorer.Utils.DLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives all messages from the connected BT device: Globe Remote.
 *
 * The received bytes are passed on to the given handler.
 */

public class GlobeRemoteBluetoothConnectionThread extends Thread {
    /**
     * Blocks on the Bluetooth socket in its own thread. Each read is posted to the handler, so
     * listeners run on the handler's looper thread rather than here.
     */
    private static final String LOG_TAG = GlobeRemoteBluetoothConnectionThread.class.getSimpleName();


    private final BluetoothSocket mmSocket;
    private final InputStream mmInStream;
    private final OutputStream mmOutStream;
    private final Handler mHandler;

    private byte[] mmBuffer; // mmBuffer store for the stream
    private static final int BUFFER_SIZE = 4;

    public static final int MESSAGE_READ = 0;
    public static final int MESSAGE_WRITE = 1;
    public static final int MESSAGE_TOAST = 2;
    public static final int MESSAGE_STREAM_DISCONNECTED = 3;

    public GlobeRemoteBluetoothConnectionThread(BluetoothSocket socket, Handler handler) {
        mmSocket = socket;
        mHandler = handler;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        // Get the input and output streams; using temp objects because
        // member streams are final.
        try {
            // If either stream cannot be obtained, that field stays null.
            tmpIn = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            DLog.e(LOG_TAG, "Error occurred when creating input stream " + e);

        }
        try {
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            DLog.e(LOG_TAG, "Error occurred when creating output stream " + e);
        }

        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    /**
     * Loops until read throws. The disconnect message is posted once, and then the thread ends.
     */
    public void run() {
        mmBuffer = new byte[BUFFER_SIZE];
        int numBytes; // bytes returned from read()

        // Keep listening to the InputStream until an exception occurs.
        while (true) {
            try {
                // Blocks until at least one byte arrives, and returns at most BUFFER_SIZE bytes.
                // The count goes in arg1, and arg2 is unused (-1).
                numBytes = mmInStream.read(mmBuffer);
                // Send the obtained bytes to the handler.
                Message readMsg = mHandler.obtainMessage(
                        MESSAGE_READ, numBytes, -1,
                        mmBuffer.clone());
                readMsg.sendToTarget();
            } catch (IOException e) {
                e.printStackTrace();
                DLog.e(LOG_TAG, "Input stream was disconnected " + e);
                Message writeMsg = mHandler.obtainMessage(
                        MESSAGE_STREAM_DISCONNECTED);
                writeMsg.sendToTarget();

                break;
            }
        }
    }

    // Shuts down the connection.
    public void cancel() {
        // Closing the socket makes the blocked read in run() throw IOException. That ends the loop
        // and posts MESSAGE_STREAM_DISCONNECTED.
        try {
            if (mmSocket != null) {
                mmSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            DLog.e(LOG_TAG, "Could not close the connect socket " + e);

        }
    }
}
