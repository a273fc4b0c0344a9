/*
 * Builds and parses the byte frames exchanged with a POS device: a two-byte length, a body, and a
 * trailing XOR checksum byte. Received frames carry a DES-encrypted body that is decrypted with a
 * caller-supplied key, and the plaintext must itself be a valid frame whose third byte is a
 * status. The public parsers build on getMessageLength, effectData, DESUtil and getStatusWord, and
 * all methods are static with no shared state, so calls need no set order.
 */
package com.dralalin.util;

import com.dralalin.bean.BankCardMagneticInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class MessageDataUtil {

	/**
	 * 生成打印报文：AA + 长度(2字节) + GB2312文本 + \r\n
	 * @param str
	 * @return 打印报文，失败返回null
	 */
	public static byte[] generatePrintMessage(String str) {
		byte[] bs = null;
		try {
			byte[] strData = str.getBytes("GB2312");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ByteUtils.getByte("AA"));
			// The length field counts the text plus one and is written high byte then low byte;
			// e.g. 3 GB2312 bytes give 00 04.
			out.write(ByteUtils.intToByte((strData.length + 1) / 256, 1));
			out.write(ByteUtils.intToByte((strData.length + 1) % 256, 1));
			out.write(strData);
			out.write('\r');
			out.write('\n');
			bs = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null comes back when any encoding or write step throws.
		return bs;
	}

	public static byte[] getReviceMessage(byte[] data, String pass){

		// Checks the outer checksum, decrypts the body between the length field and the checksum
		// with the key bytes of pass, then requires the plaintext to pass the same checksum; a
		// failure at any step gives null.
		byte[] ende = null;
		if(effectData(data)){//校验
			byte[] tmp;
			try {
				// getMessageLength gives -1 for an array shorter than two bytes, so the size
				// becomes -2, throws, and the catch turns it into null; the minus one leaves out
				// the checksum, e.g. 00 09 plus 8 bytes plus checksum yields 8 bytes to decrypt.
				tmp = new byte[getMessageLength(data) - 1];
			} catch (Exception e){
				return ende;
			}

			System.arraycopy(data, 2, tmp, 0, tmp.length);
			try {
				ende =  DESUtil.decrypt(tmp, pass.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(ende != null && effectData(ende))
				return ende;
			else
				return null;
		}else
			return ende;
	}

	/**
	 * @param data
	 * @return Pos版本信息
	 */
	public static String getPosVersion(byte[] data, String pass){
		String s = null;
		byte[] message = getReviceMessage(data, pass);
		// Only status "00" counts as success; the info bytes are then turned into text with the
		// platform default charset.
		if(message != null && "00".equals(getStatusWord(message))){
			byte[] info = getMessageInfo(message);
			s = new String(info);
		}
		return s;
	}

	/**
	 * @param data
	 * @return 消息状态
	 */
	public static String getStatusWord(byte[] data) {
		byte[] flag = new byte[1];
		// The status is the byte right after the two-byte length field, returned as trimmed hex
		// text from ByteUtils.getHexStr.
		System.arraycopy(data, 2, flag, 0, 1);
		return ByteUtils.getHexStr(flag).trim();
	}

	/**
	 * @param data
	 * @return 解密后消息的状态字
	 */
	public static String getStatusWordBeforeEncode(byte[] data) {
		// Decodes with the fixed built-in key of getDecodeMessage first, so null comes back when
		// that decode fails.
		byte[] message = getDecodeMessage(data);
		return message == null ? null : getStatusWord(message);

	}

	/**
	 * @param data
	 * @return 解密后的消息--字节
	 */
	public static byte[] getDecodeMessage(byte[] data) {
		// Same steps as getReviceMessage but with a fixed key and without checking the checksum of
		// the plaintext.
		byte[] ende = null;
		if(effectData(data)){
			byte[] tmp;
			try {
				tmp = new byte[getMessageLength(data) - 1];

			} catch (Exception e){
				return ende;
			}

			System.arraycopy(data, 2, tmp, 0, tmp.length);
			try {
				ende =  DESUtil.decrypt(tmp, "11111111".getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ende;
	}

	/**
	 * @param message
	 * @return 获取有效数据
	 */
	public static byte[] getMessageInfo(byte[] message) {
		int len = getMessageLength(message);
		// Takes len-2 bytes from offset 3, skipping the length field and status and leaving out
		// the checksum; e.g. len 6 gives the 4 bytes at offsets 3 to 6.
		byte[] info = new byte[len - 2];
		System.arraycopy(message, 3, info, 0, info.length);
		return info;
	}

	/**
	 * @param data
	 * @return 获取输入内容
	 */
	public static String getInput(byte[] data , String pass) {

		// Gives the entered text for status 00, "cancel" for status 0xFF, and null for any other
		// status or any failed check.
		String s = null;
		if(effectData(data)){
			byte[] tmp;
			try {
				tmp = new byte[getMessageLength(data) - 1];
			} catch (Exception e){
				return s;
			}

			System.arraycopy(data, 2, tmp, 0, tmp.length);
			byte[] ende = null;
			try {
				ende =  DESUtil.decrypt(tmp, pass.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			//校验
			if(ende != null && effectData(ende) ){
				if(ende[2] == 00){
					//cmd+对应userID+输入长度+数据
					int len = getMessageLength(ende);
					//除去前两位长度后，字节数组是 状态+输入长度+数据
					byte[] contxt = new byte[len - 1];
					// contxt runs from offset 2 up to, but not including, the checksum byte.
					System.arraycopy(ende, 2, contxt, 0, contxt.length);
					byte[] inputLeng = new byte[2];
					if(contxt.length >= 2){
						//输入长度
						System.arraycopy(contxt, 0, inputLeng, 0, 2);
						// The input length is read by ByteUtils.bytesToInt2B from the first two
						// bytes of contxt, and that many bytes are copied starting at contxt[2].
						int changdu = ByteUtils.bytesToInt2B(inputLeng);
						//输入内容
						byte[] input = new byte[changdu];
						System.arraycopy(contxt, 2, input, 0, changdu);
						s = new String(input);
					}
				}else if(ende[2] == (byte)0xFF){
					//输入取消指令
					s = "cancel";
				}
			}
		}
		return s;
	}

	/**
	 * Parses like getInput but returns the input bytes as hex text with the spaces removed.
	 */
	public static String getInput2(byte[] data , String pass) {

		String s = null;
		if(effectData(data)){
			byte[] tmp;
			try {
				tmp = new byte[getMessageLength(data) - 1];

			} catch (Exception e){
				return s;
			}

			System.arraycopy(data, 2, tmp, 0, tmp.length);
			byte[] ende = null;
			try {
				ende =  DESUtil.decrypt(tmp, pass.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			//校验
			if(ende != null && effectData(ende) ){
				if(ende[2] == 00){
					//cmd+对应userID+输入长度+数据
					int len = getMessageLength(ende);
					//除去前两位长度后，字节数组是 状态+输入长度+数据
					byte[] contxt = new byte[len - 1];
					System.arraycopy(ende, 2, contxt, 0, contxt.length);
					byte[] inputLeng = new byte[2];
					//输入长度
					System.arraycopy(contxt, 0, inputLeng, 0, 2);
					int changdu = ByteUtils.bytesToInt2B(inputLeng);
					//输入内容
					byte[] input = new byte[changdu];
					System.arraycopy(contxt, 2, input, 0, changdu);

					s = ByteUtils.getHexStr(input).replaceAll(" ", "");
				}else if(ende[2] == (byte)0xFF){
					//输入取消指令
					s = "cancel";
				}
			}
		}
		return s;
	}

	public static byte[] getPsam(byte[] data ,String pass) {
		byte[] ende = null;

		byte[] tmp;
		try {
			// Unlike the other decoders it checks neither checksum; a length failure still ends in
			// null.
			tmp = new byte[getMessageLength(data) - 1];
		} catch (Exception e){
			return ende;
		}

		System.arraycopy(data, 2, tmp, 0, tmp.length);

		try {
			ende =  DESUtil.decrypt(tmp, pass.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The caller gets the whole decrypted block, its own length field and checksum included.
		return ende;
	}

	/**
	 * @param data
	 * @return BankCardMagneticInfo
	 */
	public static BankCardMagneticInfo getCardMangeticInfo(byte[] data , String pass) {
		// Returns null unless both checksums pass, the status byte is 00 and at least one track
		// flag is set.
		BankCardMagneticInfo info = null;
		if(effectData(data)){
			byte[] tmp;
			try {
				tmp = new byte[getMessageLength(data) - 1];
			} catch (Exception e){
				return info;
			}

			System.arraycopy(data, 2, tmp, 0, tmp.length);
			byte[] ende = null;
			try {
				ende =  DESUtil.decrypt(tmp, pass.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(ende != null && effectData(ende)){
				int len = getMessageLength(ende);

				// card holds the status byte, a flag byte, then the track data, with the checksum
				// left out.
				byte[] card = new byte[len - 1];
				System.arraycopy(ende, 2, card, 0, card.length);

				ByteArrayInputStream input = new ByteArrayInputStream(card);
                ByteArrayOutputStream one = new ByteArrayOutputStream();
                ByteArrayOutputStream two = new ByteArrayOutputStream();
                ByteArrayOutputStream three = new ByteArrayOutputStream();
				if(input.read() == 00){//状态
                    byte flg = (byte) input.read();
                    int flag = 0;
                    int da = 0;
                    // Flag bit 0x10 marks track 1, read up to '?' or the end of data with '%'
                    // dropped.
                    if((flg & 0x10)>0){
                        flag ++;
                        while((da = input.read()) != '?' && da != -1){
                            if(da != '%')
                                one.write(da);
                        }
                    }
                    // Tracks are read one after another from the same stream, so track 2 starts
                    // right after the '?' that ended track 1; bit 0x20 marks track 2 and 0x40
                    // track 3, each dropping ';'.
                    if((flg & 0x20)>0){
                        flag ++;
                        while((da = input.read()) != '?' && da != -1){
                            if(da != ';')
                                two.write(da);
                        }
                    }
                    if((flg & 0x40)>0){
                        flag ++;
                        while((da = input.read()) != '?' && da != -1){
                            if(da != ';')
                                three.write(da);
                        }
                    }
                    // flag counts the tracks present; e.g. flg 0x20 gives track 2 data and empty
                    // arrays for tracks 1 and 3, while flg 0x00 gives null.
                    info = flag == 0 ? null :new BankCardMagneticInfo(one.toByteArray(), two.toByteArray(), three.toByteArray());
				}
			}
		}
		return info;
	}

	/**
	 * 字节异或结果
	 * 常用于计算校验位
	 * @return
	 */
	public static byte getByteEffect(byte[] data){
		// XOR of every byte, 0 for an empty array; e.g. 01 02 03 gives 00.
		byte effect = 00;
		for (byte b : data) {
			effect = (byte) (effect ^ b);
		}
		return effect;
	}


	/**
	 * 在尾部添加校验位
	 * @param data
	 * @return
	 */
	public static byte[] addEffect(byte[] data){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte effect = 00;
		try {
			out.write(data);
			effect = getByteEffect(data);
			// Appending the XOR of all earlier bytes makes the result pass effectData.
			out.write(effect);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用0补全长度为8 的倍数
	 * @param b
	 * @return
	 */
	public static byte[]  append(byte[] b){
		// Number of zero bytes that reach the next multiple of 8, the DES block size; e.g. 13
		// bytes get 3 zeros for 16, while 16 bytes get none and the same array comes back.
		int count =( 8 - (b.length % 8)) % 8;

		byte[] _b = null;
		if(count != 0){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				out.write(b);
				for (int i = 0; i < count; i++) {
					out.write(0);
				}
				_b = out.toByteArray();
				out.close();
				return _b;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else
			return b;
		return b;
	}

	/**
	 *
	 * @param hex 需要验证的16进制数据
	 * @return true 完整
	 */
	public static Boolean isEnd(byte[] hex) {
		Boolean result = false;
		if(hex != null && hex.length >= 2){
			int length = 0;
			byte[] b1 = new byte[2];
			System.arraycopy(hex,0,b1,0,2);

			int b2 = b1[0]|b1[1]<<8;
			// BigInteger reads the two bytes as a signed big-endian value, so 00 05 is 5 and a
			// first byte of 0x80 or more gives a negative length; the check is true when the
			// length equals the bytes after the field, e.g. 00 05 plus 5 bytes.
			length = new BigInteger(b1).intValue();
			if(length == hex.length - 2)
				result = true;
			else
				result = false;
		}
		return result;
	}
	/**
	 *
	 * @param hex 需要验证的16进制数据
	 * @return
	 */
	public static int getInt(byte[] hex) {
		// Same two-byte value as isEnd reads, but 0 for null or arrays shorter than two bytes.
		int result = 0;
		if(hex != null && hex.length >= 2){
			int length = 0;
			byte[] b1 = new byte[2];
			System.arraycopy(hex,0,b1,0,2);

			int b2 = b1[0]|b1[1]<<8;
			length = new BigInteger(b1).intValue();
			result = length;
		}
		return result;
	}

	/**
	 * @param hex 需要验证的16进制数据
	 * @return
	 */
	public static int getMessageLength(byte[] hex) {
		// Gives -1 for null or short input, which callers turn into a negative array size that
		// throws.
		int result = -1;
		if(hex != null && hex.length >= 2){
			int length = 0;
			byte[] b1 = new byte[2];
			System.arraycopy(hex,0,b1,0,2);

			int b2 = b1[0]|b1[1]<<8;
			length = new BigInteger(b1).intValue();
			result = length;
		}
		return result;
	}

	/**
	 * 校验数据是否合格
	 * @param data
	 * @return true 正确
	 */
	public static Boolean effectData(byte[] data) {
		// An empty array makes the copy size -1 and throws NegativeArraySizeException; a one-byte
		// array passes only when that byte is 0.
		byte[] b = new byte[data.length - 1];
		System.arraycopy(data, 0, b, 0, data.length -1);
		byte effect = 00;
		for (byte d : b) {
			effect = (byte) (effect ^ d);
		}
		if(effect == data[data.length-1])
			return true;
		else
			return false;
	}

	/**
	 * 校验数据是否合格
	 * @param hex
	 * @return true 正确
	 */
	public static Boolean effectData(String hex) {
		// Takes space-separated hex tokens and compares the XOR of all but the last with the last
		// token.
		String[] sp = hex.split(" ");
		int result = 0;
		for (int i = 0; i < sp.length - 1; i++) {
			result ^= Integer.parseInt(sp[i], 16);
		}
		if(result == Integer.parseInt(sp[sp.length-1], 16))
			return true;
		else
			return false;
	}

	/**
	 * 生成校验码
	 * @param hex
	 * @return 两位16进制校验码
	 */
	public static String generateMessageEffect(String hex) {
		String[] sp = hex.split(" ");
		int result = 0;
		for (String s : sp) {
			result ^= Integer.parseInt(s, 16);
		}
		// Pads to two hex digits; e.g. "01 02" XORs to 3 and becomes "03".
		return String.format("%2s", Integer.toHexString(result)).replace(" ", "0");
	}

	/**
	 * 读取cpu id
	 * hex[3]表示返回的id长度
	 * @return cpu id，失败返回null
	 */
	public static String  getPosCpuID(byte[] data , String pass) {
		String s = null;
		byte[] message = getReviceMessage(data, pass);

		if(message != null && "00".equals(getStatusWord(message))){
			String hexStr = ByteUtils.getHexStr(message).replaceAll(" ", "");
			// Hex digits 6 to 8 are byte 3, the id length, and the id bytes are copied from offset
			// 4.
			int length = Integer.parseInt(hexStr.substring(6, 8), 16);

			byte[] tmp = new byte[length];
			System.arraycopy(message, 4, tmp, 0, tmp.length);
			s = new String(tmp);
		}

		return s;
	}

}
