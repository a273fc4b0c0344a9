/*
 * Sends a hex command supplied by the caller and reduces the reply to pass or fail for a Handler.
 * doInBackground encodes params[0] with the shared key, sends it over CBApplication's connection,
 * and returns 0 only when the unwrapped reply carries status word 00. onPostExecute turns that
 * value into VOID_SUCCESS or VOID_FAIL. Any payload is ignored, and a message is posted even when
 * no reply arrives.
 */
package com.dralalin.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dralalin.app.CBApplication;
import com.dralalin.app.Data;
import com.dralalin.connection.IConnection;
import com.dralalin.util.MessageDataUtil;
import com.dralalin.util.NetRequestUtil;
import com.dralalin.util.OperationUtils;

/**
 *<br>
 * <b>description : </b> 判断连上后返回数据是否正确
 */
public class StatusFlagTask extends AsyncTask<String, Void, Integer> {
    private Handler handler = null;

    public StatusFlagTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String hex = params[0];
        String pass = Data.SecretKey;
        byte[] data = OperationUtils.generate(hex, pass);

        IConnection connection = CBApplication.getInstance().getConnection();
        NetRequestUtil requestUtil = new NetRequestUtil();
        byte[] result = requestUtil.sendData(data, connection);

        Integer integer;
        if (result != null) {
            byte[] message = MessageDataUtil.getReviceMessage(result, pass);
            if (message == null) {
                integer = 1;
            } else {
                // Any status other than 00, ff included, counts as failure and gives 1.
                if ("00".equals(MessageDataUtil.getStatusWord(message))) {
                    integer = 0;
                } else if ("ff".equals(MessageDataUtil.getStatusWord(message).toLowerCase())) {
                    integer = 1;
                } else {
                    integer = 1;
                }
            }
        } else {
            integer = 1;
        }
        return integer;
    }

    @Override
    protected void onPostExecute(Integer result) {

        Message message = Message.obtain();

        // Comparing the Integer with 0 unboxes it. doInBackground returns 0 or 1 on every path,
        // never null.
        if (result == 0) {
            message.what = Data.VOID_SUCCESS;
        } else {
            message.what = Data.VOID_FAIL;
        }
        handler.sendMessage(message);
        super.onPostExecute(result);
    }

}
