/*
 * Adapts a Bluetooth socket to IConnection by returning the socket's own streams. The socket must
 * be set before either getter is called; with a null socket the getters throw
 * NullPointerException, which is not caught.
 */
package com.dralalin.connection.impl;

import android.bluetooth.BluetoothSocket;

import com.dralalin.connection.IConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *<br>
 * <b>description : </b> 连接实现类  蓝牙连接
 */
public class BluetoothConnection implements IConnection {

    private BluetoothSocket bluetoothSocket;

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }


    @Override
    public InputStream getInputStream() {
        // An IOException from the socket is printed and swallowed, so the caller receives null and
        // has to check for it.
        InputStream inputStream = null;
        try {
            inputStream = bluetoothSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        // Handles failure the same way as getInputStream: null comes back when the socket throws.
        OutputStream outputStream = null;
        try {
            outputStream = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

}
