/*
 * Sends command frames over an IConnection and reads the device reply byte by byte, deciding where
 * a reply ends by its length prefix or by fixed ending bytes. Each method writes and flushes its
 * own buffered stream on the connection's output, then reads from its input stream; end of stream
 * or a caught exception makes the method return null. No fields are kept, so each call stands
 * alone.
 */
package com.dralalin.util;

import android.text.TextUtils;

import com.dralalin.connection.IConnection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetRequestUtil {
  

    /**
     * 短报文，用于发送指令。。。
     * @param message
     * @return 消息报文
     */
    public byte[] sendData(byte[] message, IConnection connection){
        Integer length = null;
        try {
            // The message is flushed before reading so the device gets the whole command before a
            // reply is awaited.
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(message);
            out.flush();
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            ByteArrayOutputStream temp2 = new ByteArrayOutputStream();

            InputStream input = connection.getInputStream();
            int count = 0;
            do{
                int i = 0;
                i = input.read();
                // End of stream gives null, so a partial reply is never returned.
                if (i == -1) return null;
                temp2.write(i);
                temp.write(i);
                count++;
                // 前两个字节为消息长度
                if(count == 2){
                    // Once two bytes are in, the length field is known and the loop stops when the
                    // bytes after it reach that length; e.g. 00 03 ends the read after 5 bytes.
                    length = MessageDataUtil.getInt(temp2.toByteArray());
                }
            }while(!(length != null && length == count - 2));
            return temp.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取报文，直到收到结束标志434343
     * @param connection
     */
    public byte[] receiveDataAndOpenDownload(IConnection connection){
        // Reads until more than five 0x43 bytes have arrived in total and the last three are 43 43
        // 43; e.g. a stream of just 43 43 43 keeps reading, since the count is only 3.
        int times_43 = 0;
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        InputStream input = connection.getInputStream();
        String data_two;
        do {
            try {
                int i = input.read();
                if (i == -1) return null;
                temp.write(i);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
            // The whole buffer is converted to hex again after each byte, so the last two hex
            // digits are the newest byte.
            String data_str = ByteUtils.getHexStr(temp.toByteArray()).replace(" ", "");
            String data_one = data_str.substring(data_str.length() - 2);
            data_two = "";
            // Six hex digits mean at least three bytes, so the last-three-bytes test is only made
            // once they exist.
            if (data_str.length() > 5) {
                data_two = data_str.substring(data_str.length() - 6);
            }
            if (TextUtils.equals(data_one, "43")) {
                times_43++;
            }
        } while (times_43 <= 5 || !TextUtils.equals(data_two, "434343"));

        return temp.toByteArray();
    }

    /**
     * 发送报文，读取应答直到以1818或06结尾
     * @param message
     * @param connection
     */
    public byte[] sendDataForDownload(byte[] message, IConnection connection){
        // Sends the message, then reads until the last byte is 06 or the last two bytes are 18 18.
        try {
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(message);
            out.flush();

            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            InputStream input = connection.getInputStream();
            String data_str;
            String data_one;
            do{
                try {
                    int i = input.read();
                    if (i == -1) return null;
                    temp.write(i);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
                data_str = ByteUtils.getHexStr(temp.toByteArray()).replace(" ", "");
                // With more than three hex digits at least two bytes are present, so the 1818 test
                // cannot index before the start.
                data_one = data_str.replace(" ", "").substring(data_str.length() - 2);
            }while(!(data_str.length() > 3 && TextUtils.equals(data_str.substring(data_str.length() - 4),"1818"))
                    && !TextUtils.equals(data_one, "06"));

            return temp.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
