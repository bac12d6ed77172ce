/*
 * connect starts a ConnectThread that opens the socket; on success connected swaps it for a
 * ConnectedThread whose loop forwards each read to the handler until the stream ends or fails. The
 * synchronized methods share mConnectThread, mConnectedThread and mState, and each worker callback
 * compares its own thread with the current field, so a thread replaced by a newer connect or
 * cleared by stop changes nothing. write runs on the caller's thread and is dropped unless the
 * state is connected.
 */
package com.bravinex.pt.chs.bluetooth.spp_ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.bravinex.pt.chs.CommonDefine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial-port (RFCOMM) link to the amplifier: one thread connects, one reads. It posts to the
 * handler MESSAGE_STATE_CHANGE (arg1 = STATE_CONNECTING, STATE_CONNECTED, or STATE_NONE when the
 * connect fails), MESSAGE_READ (arg1 = length, obj = a copy of the bytes) and MESSAGE_Lost.
 * stop() posts nothing: ServiceOfCom stops the old link right before it connects a new one, and a
 * STATE_NONE from the old link would make it drop the new one.
 */
public class BluetoothChatService {
    /**
     * The well-known Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Written only inside synchronized methods; write reads it under the same lock.
     */
    private int mState = STATE_NONE;

    public BluetoothChatService(Context context, Handler handler) {
        mHandler = handler;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(CommonDefine.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized void connect(BluetoothDevice device) {
        // A previous connect thread is not stopped here; replacing the field makes its later
        // connected call close its socket and its failure report do nothing.
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // connect holds the lock, so the thread's synchronized connected call cannot post
        // CONNECTED before this CONNECTING message.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket) {
        if (mConnectThread != thread) { // stopped while connecting
            close(socket);
            return;
        }
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        if (mConnectThread != null) {
            // Closing the socket makes a blocking connect throw, so that thread ends through
            // connectionFailed, which does nothing because the field is cleared here.
            close(mConnectThread.mmSocket);
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            close(mConnectedThread.mmSocket);
            mConnectedThread.interrupt(); // ends a read that closing the socket does not end
            mConnectedThread = null;
        }
        mState = STATE_NONE;
    }

    // Written on the caller's thread; the bytes are in the stream before it returns.
    public void write(byte[] out) {
        ConnectedThread thread;
        synchronized (this) {
            // The thread is taken under the lock but written to outside it, so a slow write does
            // not block stop or the callbacks; a write racing stop fails on the closed socket and
            // is only logged.
            if (mState != STATE_CONNECTED) return;
            thread = mConnectedThread;
        }
        try {
            // Writes a copy of the caller's array.
            thread.mmOutStream.write(out.clone());
            thread.mmOutStream.flush();
        } catch (IOException e) {
            System.out.println("BUG BluetoothChatService write " + e);
        }
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        // Only the current connect thread can reset the state; a failure from a replaced or
        // stopped thread is ignored.
        if (mConnectThread == thread) {
            mConnectThread = null;
            setState(STATE_NONE);
        }
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // Only the current reader reports the loss, as MESSAGE_Lost rather than a STATE_NONE
        // change.
        if (mConnectedThread == thread) {
            mConnectedThread = null;
            mState = STATE_NONE;
            mHandler.obtainMessage(CommonDefine.MESSAGE_Lost).sendToTarget();
        }
    }

    private static void close(BluetoothSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            System.out.println("BUG BluetoothChatService close " + e);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private volatile BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        @Override
        public void run() {
            try {
                // mmSocket is volatile because stop, on another thread, reads it to close a
                // connect in progress.
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket.connect();
            } catch (IOException e) {
                // close accepts the null socket left when creating the socket itself throws.
                close(mmSocket);
                connectionFailed(this);
                return;
            }
            // The synchronized connected call decides whether this socket is kept or closed.
            connected(this, mmSocket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                System.out.println("BUG BluetoothChatService streams " + e);
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                int bytes;
                // The loop ends when read returns -1 at end of stream; 5 bytes received post arg1
                // 5 with a 5-byte copy, and the copy is needed because the next read reuses buffer
                // while the handler may still hold the message.
                while ((bytes = mmInStream.read(buffer)) >= 0) {
                    mHandler.obtainMessage(CommonDefine.MESSAGE_READ, bytes, -1,
                            Arrays.copyOf(buffer, bytes)).sendToTarget();
                }
            } catch (IOException e) {
                System.out.println("BUG BluetoothChatService read " + e);
            }
            // Reached both at end of stream and on a read error, including the one a close from
            // stop causes; after stop the field is already null, so nothing is posted.
            connectionLost(this);
        }
    }
}
