/*
 * Queues print commands for a device as a list of byte arrays, each built from a command or a
 * GB2312 print frame and handed to OperationUtils.generate with the key given to the constructor.
 * Callers add font size commands and text, using handlePrintAppConfig for long text, then read the
 * collected frames with getList. The list is the only state and grows until replaced by setList.
 */
package com.dralalin.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PrintUtil {

	/**
	 * Frames in the order they were added, which is the order they are meant to be sent.
	 */
	private List<byte[]> list = new ArrayList<byte[]>();

   /**
    * Key passed to OperationUtils.generate for every frame.
    */
   private String pass = null;

    public PrintUtil(String pass1){
		pass = pass1;
	}

	public List<byte[]> getList() {
		return list;
	}

	public void setList(List<byte[]> list) {
		this.list = list;
	}

	/**
	 * @param i
	 */
	public void setFontSize(int i) {
		String cmd55 = "A9 55 0" + i;
		String cmd56 = "A9 56 0" + i;

		// For size 2 the first command keeps 01 and only the second takes 02.
		if(i == 2){
			cmd55 = "A9 55 01";
			cmd56 = "A9 56 0" + i;
		}

		try {
			list.add(OperationUtils.generate(ByteUtils.getByte(cmd55), pass));
			list.add(OperationUtils.generate(ByteUtils.getByte(cmd56), pass));

		} catch (Exception e) {
			// A failure is printed and that size change is skipped without adding frames.
			e.printStackTrace();
		}
	}

	/**
	 * @param AppConfig
	 */
	public void print(String AppConfig) {
		byte[] config = MessageDataUtil.generatePrintMessage(AppConfig);
		try {
			list.add(OperationUtils.generate(config, pass));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param title
	 */
	public void print3SizeCenter(String title) {
		// Five leading spaces shift the title toward the center.
		byte[] config = MessageDataUtil.generatePrintMessage("     " + title);
		try {
			list.add(OperationUtils.generate(config, pass));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Largest GB2312 byte count sent in one print frame.
	 */
	private static final int PRINT_MAX_LENGTH = 1020;

	/**
	 * @param print
	 * @param AppConfig 超过 PRINT_MAX_LENGTH 字节时按行拆分打印
	 */
	public static void handlePrintAppConfig(final PrintUtil print, final String AppConfig){
		try {
			if(getByteLength(AppConfig) > PRINT_MAX_LENGTH){
				String[] AppConfigArray = AppConfig.split("\r\n");
				String tmp = "";
				for (String appConfig : AppConfigArray) {
					// Lines are packed greedily with their \r\n restored; e.g. lines of 600 and
					// 500 bytes make 602 then 1104, which is over 1020, so the first is printed
					// alone and the second starts a new chunk.
					if(getByteLength(tmp + appConfig + "\r\n") <= PRINT_MAX_LENGTH){
						tmp += appConfig + "\r\n";
					}else{
						print.print(tmp);
						tmp = appConfig + "\r\n";
					}
				}
				// Prints whatever is left after the loop so the last chunk is not lost.
				if(!TextUtils.isEmpty(tmp)){
					print.print(tmp);
				}
			}else{
				print.print(AppConfig);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * @param AppConfig
	 * @return GB2312 编码后的字节长度
	 * @throws Exception
	 */
	public static int getByteLength(String AppConfig) throws Exception {
		// Counts GB2312 bytes, since a Chinese character takes two bytes and so counts more than
		// its one char.
		return AppConfig.getBytes("GB2312").length;
	}

	/**
	 * @param i
	 * @return 获得打印字体大小
	 */
	public static String getFontSize(int i){
		String result = "";
		// Sizes 1 and 2 map to fixed command strings; any other value gives an empty string.
		switch (i) {
			case 1:
				result = ByteUtils.hexStr2Str("1B55011B5601");
				break;
			case 2:
				result = ByteUtils.hexStr2Str("1B55011B5602");
				break;
			default:
				break;
		}
		return result;
	}
}
