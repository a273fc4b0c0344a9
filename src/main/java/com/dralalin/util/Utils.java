/*
 * Status constants and helpers that send one hex command to the connected device and read its
 * reply. Both request methods build the frame with OperationUtils.generate and Data.SecretKey,
 * send it on CBApplication's shared connection, and check the reply with MessageDataUtil.
 * getReturnValue returns the reply's data field, and getStatusValue only whether the status word
 * is "00".
 */
package com.dralalin.util;

import com.dralalin.app.CBApplication;
import com.dralalin.app.Data;
import com.dralalin.connection.IConnection;

/**
 * 常用工具方法
 * 
 */
public class Utils {

	/**
	 * Result codes from 0x00 to 0x08, one value per outcome.
	 */
	public final static int SUCCESS = 0x00;//success
	public final static int FAIL = 0x01;//fail
	public final static int UNKNOWN = 0x02;//unknown error 
	public final static int NULL = 0x03;
	public final static int INVALID = 0x04;//invalid param
	public final static int BACK = 0x05;//user cancel
	public final static int SWING_CARD_FAIL = 0x06;//swing card fail
	public final static int SWING_CARD_SUCCESS = 0x07;//swing card success
	public final static int SWING_CARD_CANCEL = 0x08;//swing card cancel

	public static byte[] getReturnValue(String hex){
		String pass  = Data.SecretKey;
		byte []data = OperationUtils.generate(hex,pass);
		IConnection connection = CBApplication.getInstance().getConnection();
		byte [] responsByte = new NetRequestUtil().sendData(data,connection);
		// Null is returned for no reply, a failed check, a status other than "00" or an empty data
		// field; a non-null result holds at least one byte.
		if(responsByte!=null){//不为空
			byte [] value = MessageDataUtil.getReviceMessage(responsByte, pass);
			if(value == null){//验证失败
				return null;
			}else{//验证成功
				if("00".equals(MessageDataUtil.getStatusWord(value))){
					byte[] infoByte = MessageDataUtil.getMessageInfo(value);
					if(infoByte.length == 0){//数据域为空
						infoByte = null;
					}
					return infoByte;
				}
			}
		}
		return null;
	}

	public static boolean getStatusValue(String hex){
		boolean falg = false;
		String pass  = Data.SecretKey;
		byte []data = OperationUtils.generate(hex,pass);
		IConnection connection = CBApplication.getInstance().getConnection();
		byte [] responsByte = new NetRequestUtil().sendData(data,connection);
		if(responsByte!=null){//不为空
			byte [] value = MessageDataUtil.getReviceMessage(responsByte, pass);
			if(value != null){//验证成功
				// Only status "00" yields true; every other status, including "ff", leaves the
				// result false.
				if("00".equals(MessageDataUtil.getStatusWord(value))){
					falg = true;
				}else if("ff".equals(MessageDataUtil.getStatusWord(value).toLowerCase())){//ff错误

				}
			}
		}
		return falg;
	}

	public static byte[] getInfoByte(byte[] result) {
		int len = result.length;
		// Drops the first byte; an empty array makes len-1 negative and the allocation throws.
		byte[] b = new byte[len-1];

		System.arraycopy(result,1,b,0,len-1);

		return b;
	}

	/**
	 * 格式化返回的信息
	 * @param info
	 * @return
	 */
	public static String formatReturnInfo(String info) {
		info = info.replace(" ","");
		// Removes spaces, then drops the first two hex characters; "00 12 34" gives "1234".
		return info.substring(2);
	}
}
