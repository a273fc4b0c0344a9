/*
 * Sends a hex command supplied by the caller and maps the status word in the reply to a Handler
 * message. The first parameter is encoded with the shared key, sent over CBApplication's
 * connection, and the reply is unwrapped with the same key. Status 00 with a non-empty payload
 * gives RESULT_SUCCESS with the payload bytes as obj. The message is posted from doInBackground,
 * not from onPostExecute.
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
 * <b>description : </b> 发送命令并接收返回数据
 */
public class ReturnValueTask extends AsyncTask<String, Void, Void> {


    private Handler handler = null;

    public ReturnValueTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Only params[0] is read, so calling execute with no argument throws
        // ArrayIndexOutOfBoundsException.
        String hex = params[0];
        String pass = Data.SecretKey;
        byte[] data = OperationUtils.generate(hex, pass);

        IConnection connection = CBApplication.getInstance().getConnection();
        byte[] result = new NetRequestUtil().sendData(data, connection);

        // A null reply posts nothing, so the handler gets no message in that case.
        if (result != null) {
            byte[] message = MessageDataUtil.getReviceMessage(result, pass);
            Message msg = Message.obtain();
            if (message == null) {
                msg.what = Data.RESULT_FAIL;
                handler.sendMessage(msg);
            } else {
                // 00 means success unless the payload is empty, ff means RESULT_FAIL, aa means
                // RESULT_BACK, and anything else means RESULT_UNKNOWN. ff and aa match in either
                // case; 00 is compared exactly as returned.
                if ("00".equals(MessageDataUtil.getStatusWord(message))) {
                    byte[] info = MessageDataUtil.getMessageInfo(message);
                    if (info.length == 0) {
                        msg.what = Data.RESULT_FAIL;

                    } else {
                        msg.what = Data.RESULT_SUCCESS;
                        msg.obj = info;
                    }
                } else if ("ff".equals(MessageDataUtil.getStatusWord(message).toLowerCase())) {
                    msg.what = Data.RESULT_FAIL;
                } else if ("aa".equals(MessageDataUtil.getStatusWord(message).toLowerCase())) {
                    msg.what = Data.RESULT_BACK;
                } else {
                    msg.what = Data.RESULT_UNKNOWN;
                }
                handler.sendMessage(msg);
            }
        }
        return null;
    }

}
