/*
 * Holds process-wide settings as constants and one shared instance that carries the current
 * Bluetooth connection and an update file name. Every task reads the connection from this instance
 * before each request, so setConnection has to run before any task executes.
 */
package com.dralalin.app;

import com.dralalin.connection.impl.BluetoothConnection;

/**
 *<br>
 * <b>description : </b> 单例类
 */
public class CBApplication {
    // 服务器地址
    public final static String ServerIp = "203.0.113.10";

    // 终端厂商代码
    public final static String FirmCode = "00000002";

    /**
     * The port is kept as a string, like the server address.
     */
    public final static String ServerPort = "7008";

    // 调试模式
    public final static boolean DEBUG = true;

    /**
     * Stays null until the first call to getInstance creates it.
     */
    private static CBApplication application = null;
    private BluetoothConnection connection;
    private String fileNameForUpdate;

    /**
     * Creates the instance on the first call that finds it null and hands back that same object on
     * later calls.
     */
    public static CBApplication getInstance() {
        if (application == null) {
            application = new CBApplication();
        }
        return application;
    }

    public BluetoothConnection getConnection() {
        return connection;
    }

    public void setConnection(BluetoothConnection connection) {
        this.connection = connection;
    }

    public String getFileNameForUpdate() {
        return fileNameForUpdate;
    }

    public void setFileNameForUpdate(String fileNameForUpdate) {
        this.fileNameForUpdate = fileNameForUpdate;
    }
}
