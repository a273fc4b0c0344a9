/*
 * Asks the connected device for its CPU id on a background thread and reports the outcome to a
 * Handler. doInBackground builds an encoded command with the shared key, sends it over the
 * connection held by CBApplication and parses the reply into the info field. onPostExecute then
 * posts GET_CPUID_SUCCESS with that string, or GET_CPUID_FAL. The connection must be set before
 * execute is called.
 */
package com.dralalin.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dralalin.app.CBApplication;
import com.dralalin.app.Data;
import com.dralalin.connection.IConnection;
import com.dralalin.util.ByteUtils;
import com.dralalin.util.MessageDataUtil;
import com.dralalin.util.NetRequestUtil;
import com.dralalin.util.OperationUtils;

/**
 *<br>
 * <b>description : </b> 连接过后获取CPUid号
 */
public class BluetoothGetCpuIDTask extends AsyncTask<String, ProgressDialog, Integer> {
    private Handler handler = null;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these two in order, so
     * the value is in place when the message is built.
     */
    private String info = null;

    public BluetoothGetCpuIDTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Message message = Message.obtain();
        if (result == 0) {
            message.what = Data.GET_CPUID_SUCCESS;
            message.obj = info;
        } else {
            message.what = Data.GET_CPUID_FAL;
        }
        handler.sendMessage(message);
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        String pass = Data.SecretKey;
        //获取CPUid命令
        String hexRes = "B5";
        // The command hex goes through the ByteUtils conversions, then OperationUtils.generate
        // combines it with the key to produce the bytes that are sent.
        byte[] ba = OperationUtils.generate(ByteUtils.getHexStr(ByteUtils.getByteByNoSpli(hexRes)), pass);

        IConnection connection = CBApplication.getInstance().getConnection();
        NetRequestUtil requestUtil = new NetRequestUtil();
        byte[] result = requestUtil.sendData(ba, connection);
        Integer integer;
        // 0 means success and 1 means failure. A null reply, or a reply from which no CPU id could
        // be read, both give 1.
        if (result != null) {
            info = MessageDataUtil.getPosCpuID(result, pass);
            if (null == info) {
                integer = 1;
            } else {
                integer = 0;
            }
        } else {
            integer = 1;
        }

        return integer;
    }
}
