/*
 * Static helpers for a card-payment client talking to a POS device. They build hex command fields,
 * encrypt track, PIN, card-number and IC data through JniClient.EncodeData, compute a MAC, and
 * format money, sizes and lengths. The EncodeBean helpers first derive a one-off work key in
 * getWorkKeyBean from eight random hex digits, a caller value and the decode key. They then
 * encrypt their payload with that key and return key, random digits and ciphertext together.
 * Firmware upgrade runs in order: beginDownloadPos saves the file and records its name on
 * CBApplication. beginUpgrade reads that file back and sends it in numbered blocks over the shared
 * connection, and postResult reports the outcome on the Handler's thread.
 */
package com.dralalin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dralalin.app.CBApplication;
import com.dralalin.app.Data;
import com.dralalin.bean.EncodeBean;
import com.dralalin.bean.TrackEncodeBean;
import com.dralalin.connection.IConnection;
import com.dralalin.listener.IOpenDevice;
import com.example.JniClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Tools {
	
	/**
	 * Holds 16 one-character strings, "0" to "9" then "a" to "f", so an index from 0 to 15 picks
	 * one lowercase hex digit; getEightRandomData depends on exactly 16 entries.
	 */
	private static List<String> mRandomList = new ArrayList<String>();

	/**
	 * Shared by getRandom and getEightRandomData.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	static{
		for(int i = 0;i<10;i++){
			mRandomList.add(String.valueOf(i));
		}
		mRandomList.add("a");
		mRandomList.add("b");
		mRandomList.add("c");
		mRandomList.add("d");
		mRandomList.add("e");
		mRandomList.add("f");
	}

    /**
     * 格式化银行卡号
     * @param cardNo
     * @return
     */
    public static String formatCardNo(String cardNo){
        // Keeps the first six and last four characters and always inserts exactly six asterisks,
        // e.g. 6222021234567890123 becomes 622202******0123; cardNo needs at least six characters
        // or substring throws.
        return  new StringBuilder(cardNo.substring(0,6)).append("******").append(cardNo.substring(cardNo.length()-4,cardNo.length())).toString();
    }
	
	/**
	 * 获取C7类型接口所需的16进制数据
	 * */
	public static String getC7Hex(Map<String, String> map) {
		String authdata = map.get("authdata");
		String authcode = map.get("authcode");
		String respcode = map.get("respcode");
		String issuerscript = map.get("issuerscript");
		String emvresult = map.get("emvresult");
		String reverflag = map.get("reverflag");
		// 结果类型 + 冲正标志 + 各数据长度（16进制2位，不足2位前面补“0”） + 各数据

		StringBuilder frontBuilder = new StringBuilder();
		// Layout: "C7 ", emvresult and reverflag (each "00 " when empty), four two-hex-digit
		// lengths for authdata, issuerscript, authcode and respcode, then those four values, each
		// followed by a space; an empty value adds only its "00" length.
		frontBuilder.append("C7 ");
		frontBuilder.append(getHexByStringNotEmpty(emvresult));
		frontBuilder.append(getHexByStringNotEmpty(reverflag));
		frontBuilder.append(getHexLenthByString(authdata));
		frontBuilder.append(" ");
		frontBuilder.append(getHexLenthByString(issuerscript));
		frontBuilder.append(" ");
		frontBuilder.append(getHexLenthByString(authcode));
		frontBuilder.append(" ");
		frontBuilder.append(getHexLenthByString(respcode));
		frontBuilder.append(" ");
		frontBuilder.append(getHexByString(authdata));
		frontBuilder.append(getHexByString(issuerscript));
		frontBuilder.append(getHexByString(authcode));
		frontBuilder.append(getHexByString(respcode));

		return frontBuilder.toString();
	}

	/**
	 * Counts space-separated tokens, not characters, so "9F 26 08" gives 3 and then "03"; lengths
	 * above 255 give three hex digits and are not cut.
	 */
	public static String getHexLenthByString(String data) {
		String result = "";
		if (TextUtils.isEmpty(data)) {
			result = "00";
		} else {
			String lenth = data.split(" ").length + "";
			result = Integer.toHexString(Integer.valueOf(lenth));
			if (result.length() == 1) {
				result = "0" + result;
			}
		}
		return result;
	}

	/**
	 * An empty value still occupies its fixed position as "00 ", unlike getHexByString.
	 */
	public static String getHexByStringNotEmpty(String data) {
		if (TextUtils.isEmpty(data)) {
			return "00 ";
		} else {
			return new StringBuilder(data).append(" ").toString();
		}
	}

	/**
	 * An empty value adds nothing here because its length field already reads "00".
	 */
	public static String getHexByString(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		} else {
			return new StringBuilder(data).append(" ").toString();
		}
	}
	/**
	 * 显示提示对话框，确认后关闭页面
	 * 
	 * */
	public static void showFinishDialog(String info, final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(info);
		builder.setTitle("提示");
		// The dialog cannot be dismissed with back; only the confirm button, which finishes the
		// activity, closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.finish();
			}
		}).create().show();
	}
	
	public static String formatSendData(String data) {
		// Dots are removed first, so "12.50" becomes "1250". The prefix is the decimal character
		// count zero-padded to two digits (not hex), here "04". It is followed by a space and
		// ByteUtils.getHexStr of the bytes in the default charset.
		String realData = data.replace(".", "");
		return new StringBuilder(String.format("%2s", realData.length()).replace(" ", "0")).append(" ").append(ByteUtils.getHexStr(realData.getBytes())).toString();
	}
	
	public static String formatSendDataNotLength(String data) {
		// Same conversion as formatSendData without the count prefix.
		String realData = data.replace(".", "");
		return ByteUtils.getHexStr(realData.getBytes());
	}
	
	/**
     * 转换成货币格式
     * */
	public static String formatMoney(String s) {// 将金额转化成指定的模式
		if (s == null || s.length() < 1) {
			return "";
		}
		NumberFormat formater = null;
		// Non-numeric input throws NumberFormatException; the pattern has no grouping and always
		// two decimals, so "5" gives "5.00" and "1234.567" gives "1234.57".
		double num = Double.parseDouble(s);
		formater = new DecimalFormat("#####0.00");
		return formater.format(num);
	}
	
	/**
	 * MD5摘要（32位小写十六进制）
	 * @param inStr
	 * @return
	 */
	public static final String getMD5(String inStr) {
		String s = null;
		try {
			// Uses the platform default charset, so the digest of non-ASCII text depends on it.
			byte[] strTemp = inStr.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();

			// 16进制字符
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f' };

			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// 将每个字节转换成16进制字符
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, and the 0xf mask keeps only
				// the high nibble; byte 0xA5 yields 'a' then '5'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			 s = new String(str);

		} catch (Exception e) {
		}
		// Stays null if any step threw, for example when inStr is null.
		return s;
	}
	
    /**
     * 随机数
     * 
     * @return
     */
    public static int getRandom() {
        // Modulo 1000000 keeps the value below one million; it is not zero-padded, so it can have
        // fewer than six digits.
        return Math.abs(RANDOM.nextInt()) % 1000000;
    }
    
    /**
     * 获取手机屏幕的高度
     * 
     * @return
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // Read from the resources' display metrics in pixels.
        return dm.heightPixels;
    }
    
    /**
     * 获取手机屏幕的宽度
     * 
     * @return
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // Read from the resources' display metrics in pixels.
        return dm.widthPixels;
    }
    
    /**
     * 获取系统时间
     * 
     * @return
     */
    public static long getSystemTime() {
        return System.currentTimeMillis();
    }
    
    /**
     * 获取版本名称
     * 
     * @return
     */
    public static String getVersionName(Context context) {
        String versionCode = "";
        try {
            // ComponentName(Context, String) takes its package from the context, so this reads
            // this app's own versionName; only that package is used for the lookup.
            ComponentName comp = new ComponentName(context, "cn.com.mbook2.android");
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            // On NameNotFoundException the method returns "", whereas getVersionCode returns "0".
            versionCode = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 获取版本号
     * 
     * @return
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is returned as a decimal string.
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "0";
        }
        return versionCode;
    }
    
    /**
     * 转换文件大小
     * 
     * @param fileS
     * @return
     */
    public static String getFileSize(int fileS) {// 转换文件大小  
        String fileSizeString = "";  
        // Up to 1024 the result is plain bytes ("1024byte"); from 1025 below 1048576 it is KB with
        // two decimals (1536 gives "1.5KB"); otherwise MB, computed in float.
        if (fileS < 1024 * 1024) {  
            if (fileS > 1024) {  
                long templ = (Math.round((float)fileS/1024f * 100.0f));  
                double retd = (templ / 100.0);  
                fileSizeString = retd + "KB";  
            } else {  
                fileSizeString = String.valueOf(fileS) + "byte";  
            }  
        } else {  
            long templ = (Math.round(((float)fileS / 1024f / 1024f) * 100.0f));  
            double retd = templ / 100.0;  
            fileSizeString = retd + "MB";  
        }  
        return fileSizeString;  
    }

    /**
     * 获取8位随机数
     * @return
     */
    public static String getEightRandomData() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Each of the 8 picks is one of 16 hex digits, giving 32 random bits as a lowercase
            // hex string.
            builder.append(mRandomList.get(RANDOM.nextInt(16)));
        }
        return builder.toString();
    }

    /**
     * 获取加密的磁道数据
     * */
    public static TrackEncodeBean getEncodeTrack(String two,String three,String decodeKey){
    	TrackEncodeBean bean = new TrackEncodeBean();
    	//去除;和?，=替换为D
        two = two.replace(";", "").replace("?", "").replace("=", "D");
        //补F至48位
        while(two.length() < 48){
        	two += "F";
        }

        boolean hasTrackThree = false;
        if(!TextUtils.isEmpty(three)){
        	hasTrackThree = true;
        }
        if(hasTrackThree){
	        // Pads track three with 'F' to a multiple of 16 characters; when it is already a
	        // multiple, a whole 16-character block of F is added, so at least one F always follows
	        // the data.
	        if(three.length() % 16 != 0){
	        	while(three.length() % 16 != 0){
		        	three += "F";
		        }
	        }else{
	        	three += "FFFFFFFFFFFFFFFF";
	        }
        }

        String data = two;//二磁道数据后接三磁道数据
        if(hasTrackThree){
            data+=three;
        }
        // Track two and, when present, padded track three are encrypted together in one call with
        // decodeKey.
        byte[] encodeResult = JniClient.EncodeData(data, decodeKey, "1", "0");
        bean.setEncodeTrack(ByteUtils.getHexStr(encodeResult).replace(" ", ""));
        // Lengths are byte counts in two hex digits via getLength2: a 48-character track two gives
        // "18", and a missing track three gives "00".
        bean.setTwoTrackLen(getLength2(two));
        bean.setThreeTrackLen(getLength2(hasTrackThree ? three : ""));
    	return bean;
    }

    /**
     * 获取pin加密字符串
     * @param password
     * @param mDecodeKey
     * @param appRandomData APP2随机数
     * @param liushui 流水号
     * @return
     */
    public static String getEncodePass(String password,String mDecodeKey,String appRandomData,String liushui){
        String mRandomData = getEightRandomData();//8位随机数

        // The key material is the random digits, "FF" and appRandomData, followed by that string
        // combined through ByteUtils.yihuo with sixteen F; with six-character appRandomData both
        // halves are 16 characters.
        String yihuoResult = ByteUtils.yihuo(mRandomData+"FF"+appRandomData, "FFFFFFFFFFFFFFFF");
        byte[] decodeKey = JniClient.EncodeData(mRandomData+"FF"+appRandomData+yihuoResult, mDecodeKey, "1", "0");
        String pinKey = ByteUtils.getHexStr(decodeKey).replace(" ", "").trim();

        // The password is encrypted with the session key derived one step above, not with
        // mDecodeKey directly.
        byte[] encodeData = JniClient.EncodeData(password, pinKey, "1", "0");
        String encodePassword = ByteUtils.getHexStr(encodeData).replace(" ", "").trim();
        // The random digits travel after the ciphertext, so each call yields a new key and a
        // different result for the same password.
        return  encodePassword+mRandomData+"FF"+liushui;
    }
    
    /**
	 * 判断网络是否正常
	 * 
	 * @param context
	 * @return
	 */
	public static boolean goodNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// Only checks for an active, available network, not whether a server can be reached.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

    /**
     * 下载POS固件并开始升级
     * @param mListen
     * @param posUrl
     * @param h
     */
    public static void beginDownloadPos(final IOpenDevice mListen,String posUrl, final Handler h) {

        // Does blocking network and file I/O, so on Android it must run off the main thread; the
        // outcome reaches mListen only through postResult.
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(posUrl);
            httpConn = (HttpURLConnection) url
                    .openConnection();
            httpConn.setConnectTimeout(5 * 1000);
            httpConn.setDoInput(true);
            int sCode = httpConn.getResponseCode();
            // Only HTTP 200 with a stream proceeds; any other code or a null stream falls through
            // to the failure post below.
            if (sCode == 200) {
                InputStream is = httpConn.getInputStream();

                if (is != null) {
                    // The file is named after the last URL path segment and placed at the root of
                    // external storage.
                    File tempFile = new File(Environment
                        .getExternalStorageDirectory(),
                        posUrl.substring(posUrl.lastIndexOf("/") + 1));

                    // beginUpgrade reads the file back by this stored name, so it must be set
                    // before the upgrade starts.
                    CBApplication.getInstance().setFileNameForUpdate(posUrl.substring(posUrl.lastIndexOf("/")+1));

                    // Removing an existing file first ensures no old bytes remain beyond the new
                    // length.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    tempFile.createNewFile();

                    BufferedInputStream bis = new BufferedInputStream(is);
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                        bos = new BufferedOutputStream(fos);
                        byte[] buffer = new byte[1024];

                        for (int len = bis.read(buffer); len != -1; len = bis
                                .read(buffer)) {
                            bos.write(buffer, 0, len);
                        }

                        bos.flush();
                    } finally {
                        try {
                            if (bos != null) {
                                bos.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            // The input stream is closed even if closing an output stream throws.
                            bis.close();
                        }
                    }
                    // The upgrade runs on this same thread after the file is complete; returning
                    // here skips the failure post.
                    beginUpgrade(mListen, h);
                    return;
                }
            }
            postResult(h, mListen, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (httpConn != null) {
                httpConn.disconnect();
            }
            postResult(h, mListen, false);
        }
    }

    /**
     * Sends command A2, waits for a reply ending in "43", then transfers the saved file in
     * numbered frames and posts the result in every path.
     */
    private static void beginUpgrade(IOpenDevice mListen, Handler h) {
        String hex ="A2";
        String pass  = Data.SecretKey;
        byte [] sendData = OperationUtils.generate(hex,pass);
        IConnection connection = CBApplication.getInstance().getConnection();
        byte[] resultA2 = new NetRequestUtil().sendData(sendData,connection);

        // A missing or empty reply to A2 ends the upgrade as a failure.
        if(resultA2 == null || TextUtils.isEmpty(ByteUtils.getHexStr(resultA2))){
            postResult(h, mListen, false);
            return;
        }

        byte[] resultOpen = new NetRequestUtil().receiveDataAndOpenDownload(CBApplication.getInstance().getConnection());//应答以43结尾表示可以开始下载
        String resultStr = ByteUtils.getHexStr(resultOpen).replace(" ","");
        if(!TextUtils.equals(resultStr.substring(resultStr.length()-2),"43")){
            postResult(h, mListen, false);
            return;
        }

        String fileName = CBApplication.getInstance().getFileNameForUpdate();
        // The whole firmware file is loaded into memory.
        byte[] streamData = ByteUtils.getStreamByFile(Environment.getExternalStorageDirectory().getPath(), fileName);

        Map<Integer,byte[]> map = new HashMap<>();
        // Block 0 is 128 bytes: file name bytes, one zero byte, the file length from
        // ByteUtils.converLongToBytes, and zeros after that. Name and length together must fit in
        // 128 bytes.
        byte[] data = new byte[128];
        byte[] data_name = fileName.getBytes();
        byte[] data_len = ByteUtils.converLongToBytes(new File( Environment.getExternalStorageDirectory().getPath()+File.separator+fileName ).length());

        System.arraycopy(data_name,0,data,0,data_name.length);
        // The offset data_name.length + 1 leaves the zero byte between name and length.
        System.arraycopy(data_len,0,data,data_name.length + 1,data_len.length);

        map.put(0,data);

        // Data blocks use keys 1 to n and 248 bytes each. With 1000 bytes, times is 4 (992 bytes)
        // and the remaining 8 go into block 5, padded with 240 zeros, for six map entries. An
        // empty file sends only block 0.
        int times = streamData.length / 248;
        for(int i = 0 ; i < times ; i++){
            byte[] data_cutting = new byte[248];

            System.arraycopy(streamData,i*248,data_cutting,0,248);
            map.put(i+1,data_cutting);
        }

        if(streamData.length > times*248){
            byte[] data_cutting = new byte[248];

            System.arraycopy(streamData,times*248,data_cutting,0,streamData.length - (times*248));
            map.put(times+1,data_cutting);
        }

        boolean isSuccess = true;

        byte[] data_send ;
        byte[] data_first ;
        byte[] data_last ;
        byte[] result ;
        String result_str ;
        String data_lastOne ;
        byte _A;
        byte _B;

        // map.get(i) relies on the keys being exactly 0 to size-1, which the filling above
        // guarantees.
        for(int i = 0 ; i < map.size() ; i++){
            if(i == 0){
                // A frame is 1 marker byte, 2 sequence bytes, the block and a 2-byte CRC:
                // 1+2+128+2 = 133 for block 0 and 1+2+248+2 = 253 for data blocks.
                data_send = new byte[133];
            }else{
                data_send = new byte[253];
            }

            // The sequence byte is i modulo 256 and the second byte its bitwise complement; i =
            // 257 gives 0x01 and 0xFE.
            _A = (byte)formatSendData(i);
            _B = (byte)(~_A);
            data_first = new byte[]{_A,_B};
            // The CRC covers only the block contents, not the marker or sequence bytes.
            data_last = ByteUtils.intToByte(ByteUtils.getCRC(map.get(i)),2);

            if(i == 0){
                data_send[0] = 0x01;
                System.arraycopy(data_first,0,data_send,1,data_first.length);
                System.arraycopy(map.get(i),0,data_send,3,map.get(i).length);
                System.arraycopy(data_last,0,data_send,131,data_last.length);
            }else{
                data_send[0] = 0x02;
                System.arraycopy(data_first,0,data_send,1,data_first.length);
                System.arraycopy(map.get(i),0,data_send,3,map.get(i).length);
                System.arraycopy(data_last,0,data_send,251,data_last.length);
            }

            result = new NetRequestUtil().sendDataForDownload(data_send,CBApplication.getInstance().getConnection());
            result_str = ByteUtils.getHexStr(result).replace(" ","");
            data_lastOne = result_str.substring(result_str.length()-2);

            // Every frame's reply must end in "06"; the first other ending stops the transfer and
            // reports failure.
            if(!TextUtils.equals(data_lastOne,"06")){
                isSuccess = false;
                break;
            }
        }

        if(isSuccess){//发送结束符
            // After all blocks a single 0x04 byte is sent and must also be answered with "06".
            byte[] data_sendEOT = new byte[1];
            data_sendEOT[0] = 0x04;

            result = new NetRequestUtil().sendDataForDownload(data_sendEOT,CBApplication.getInstance().getConnection());
            result_str = ByteUtils.getHexStr(result).replace(" ","");
            data_lastOne = result_str.substring(result_str.length()-2);

            if(!TextUtils.equals(data_lastOne,"06")){
                isSuccess = false;
            }else{//发送结束
                // The closing frame has marker 0x01, sequence 0 with complement 0xFF, and all-zero
                // data and CRC bytes.
                data_send = new byte[133];
                data_send[0] = 0x01;
                byte i = 0;
                _A = i;
                _B = (byte)(~_A);

                data_send[1] = _A;
                data_send[2] = _B;

                byte[] resultEnd = new NetRequestUtil().sendDataForDownload(data_send,CBApplication.getInstance().getConnection());
                String result_strEnd = ByteUtils.getHexStr(resultEnd).replace(" ","");
                String data_lastOneEnd = result_strEnd.substring(result_strEnd.length()-2);

                if(!TextUtils.equals(data_lastOneEnd,"06")){
                    isSuccess = false;
                }
            }
        }

        // isSuccess is true only if every frame, the 0x04 byte and the closing frame were each
        // answered with "06".
        postResult(h, mListen, isSuccess);
    }

    /**
     * 在Handler所在线程回调升级结果
     */
    private static void postResult(Handler h, final IOpenDevice mListen, final boolean upgraded) {
        // Callbacks run on the thread of h's looper, not on the download thread.
        h.post(new Runnable() {
            public void run() {
                if(upgraded){
                    mListen.onUpgradeCompleted();
                }else{
                    mListen.onFail("POS更新失败");
                }
            }
        });
    }

    /**
     * 包序号取模256
     * @param data
     * @return
     */
    private static int formatSendData(int data) {
        // For non-negative data this equals data % 256; 300 gives 300 - 256 = 44.
        int j = data/256;
        int k = j*256;
        return data - k;
    }

    /**
     *  获取CPUID
     */
    public static String getCpuID(){
        String pass  = Data.SecretKey;
        String hexRes = "B5";
        // The command is passed through ByteUtils before generate, unlike beginUpgrade, which
        // passes "A2" directly.
        String data =ByteUtils.getHexStr(ByteUtils.getByteByNoSpli(hexRes));
        byte [] ba = OperationUtils.generate(data,pass);
        IConnection connection = CBApplication.getInstance().getConnection();
        byte[] result = new NetRequestUtil().sendData(ba,connection);
        // Returns "" when the device gives no reply; otherwise MessageDataUtil parses the ID using
        // the same key.
        if(result == null){
            return "";
        }else{
             return MessageDataUtil.getPosCpuID(result, pass);
        }
    }

    /**
     * 获取pinkey密文
     * @return
     */
    public static EncodeBean getPinEncodeBean(String transLogo,String mDecodeKey,String cardNum,String pin){
        EncodeBean bean = getWorkKeyBean(transLogo, mDecodeKey);

        //PAN：取卡号去掉最后一位后的右12位，前面补0000
        int startIndex = cardNum.length()-12-1;
        // Takes the 12 digits before the last one; for the 19-digit 6222021234567890123,
        // startIndex is 6 and PAN is "0000123456789012". The card number needs at least 13
        // characters.
        String PAN = "0000"+cardNum.substring(startIndex, cardNum.length()-1);

        //PIN_BLOCK：06 + 明文密码 + FFFFFFFF
        String PIN_BLOCK = "06"+pin +"FFFFFFFF";
        String mYihuoResult = ByteUtils.yihuo(PAN, PIN_BLOCK);
        // Encrypted with the fresh work key from getWorkKeyBean; the bean also carries the random
        // digits used for that key.
        byte[] encodeData = JniClient.EncodeData(mYihuoResult, bean.getWorkKey(), "1", "0");
        bean.setEncodeData(ByteUtils.getHexStr(encodeData).replace(" ", "").trim());

        return bean;
    }

    /**
     * 获取work key
     * 返回8位随机数+WORK_KEY密文
     * @param transLogo
     * @param mDecodeKey
     * @return
     */
    public static EncodeBean getWorkKeyBean(String transLogo, String mDecodeKey) {
        EncodeBean bean = new EncodeBean();
        // New random digits on each call give a different work key every time, so ciphertext and
        // random data must stay paired in the returned bean.
        String mTrackEncodeRandomData = getEightRandomData();
        // With six-character transLogo, random digits, "FF" and transLogo make 16 characters,
        // matching the sixteen-F operand.
        String yihuoResult = ByteUtils.yihuo(mTrackEncodeRandomData+"FF"+transLogo, "FFFFFFFFFFFFFFFF");
        byte[] decodeKey = JniClient.EncodeData(mTrackEncodeRandomData+"FF"+transLogo+yihuoResult, mDecodeKey, "1", "0");
        String mWorkKey = ByteUtils.getHexStr(decodeKey).replace(" ", "").trim();
        bean.setRandomData(mTrackEncodeRandomData);
        bean.setWorkKey(mWorkKey);
        return bean;
    }

    /**
     * 计算mac
     * @param transLogo
     * @param mDecodeKey
     * @param macBlock
     * @return
     */
    public static EncodeBean getMACBean(String transLogo, String mDecodeKey,String macBlock) {
        EncodeBean bean = getWorkKeyBean(transLogo,mDecodeKey);
        // Reduces the MAC block to a single 16-character value before encryption.
        String mResult = getYiHuoResult(macBlock);
        byte[] encodeData = JniClient.EncodeData(mResult, bean.getWorkKey(), "1", "0");

        // Only the first 8 hex characters (4 bytes) of the ciphertext are kept as the MAC.
        String macData =ByteUtils.getHexStr(encodeData).replace(" ", "").trim().substring(0, 8) ;
        bean.setEncodeData(macData);
        return bean;
    }

    private static String getYiHuoResult(String macBlock) {
        //长度是16的倍数，没够补0
        while (macBlock.length() % 16 != 0) {
            macBlock = macBlock + "0";
        }

        List<String> mList = new ArrayList<String>();
        for (int i = 0; i <= (macBlock.length() - 16); i += 16) {
            mList.add(macBlock.substring(i, i + 16));
        }

        String result = null;
        // Chunks are combined left to right through ByteUtils.yihuo, starting from the first; an
        // empty macBlock yields no chunks and returns null.
        for(String data : mList){
            if (result == null) {
                result = data;
            } else {
                result = ByteUtils.yihuo(result, data);
            }
        }

        return result;
    }

    public static String getLength(String data){
        // Character count in hex, zero-padded to at least two digits and never cut; "ABCD" gives
        // "04".
        String length = Integer.toHexString(data.length());
        while(length.length() < 2){
            length = "0" + length;
        }
        return length;
    }
    public static String getLength2(String data){
        // Byte count (characters / 2) in hex, at least two digits; "ABCD" gives "02", and an odd
        // length rounds down.
        String length = Integer.toHexString(data.length()/2);
        while(length.length() < 2){
            length = "0" + length;
        }
        return length;
    }

    public static String getFourLength(String data){
        // Character count in hex, at least four digits; 300 characters give "012c".
        String length = Integer.toHexString(data.length());
        while(length.length() < 4){
            length = "0" + length;
        }
        return length;
    }
    public static String getFourLength2(String data){
        // Byte count in hex, at least four digits; 600 characters give "012c".
        String length = Integer.toHexString(data.length()/2);
        while(length.length() < 4){
            length = "0" + length;
        }
        return length;
    }

    public static EncodeBean getIcDataEncodeBean(String transLogo, String mDecodeKey, String icData) {
        EncodeBean bean = getWorkKeyBean(transLogo,mDecodeKey);
        // icData is encrypted as given with no padding, and unlike getMACBean the whole ciphertext
        // is kept.
        byte[] encodeData = JniClient.EncodeData(icData, bean.getWorkKey(), "1", "0");

        String macData =ByteUtils.getHexStr(encodeData).replace(" ", "").trim() ;
        bean.setEncodeData(macData);
        return bean;
    }

    public static EncodeBean getCardNumEncodeBean(String transLogo, String mDecodeKey, String cardNum) {
        // Prefixes the hex digit count, pads to even length with 'F', then to a multiple of 16
        // with '0'. A 19-digit number gives "13" + 19 digits = 21 characters, then 22 with F, then
        // 32 with zeros.
        String prefix = Integer.toHexString(cardNum.length());
        while(prefix.length() < 2){
            prefix = "0" + prefix;
        }
        String mCardNum =prefix+cardNum;
        if(mCardNum.length() % 2 != 0){
            mCardNum += "F";
        }
        while(mCardNum.length() % 16 != 0){
            mCardNum +=  "0";
        }
        EncodeBean bean = getWorkKeyBean(transLogo,mDecodeKey);
        byte[] encodeData = JniClient.EncodeData(mCardNum, bean.getWorkKey(), "1", "0");
        bean.setEncodeData(ByteUtils.getHexStr(encodeData).replace(" ", "").trim());
        return bean;
    }

    public static String formatData23(String data){
        // Returns the last three characters; shorter input throws.
        return data.substring(data.length()-3);
    }
}
