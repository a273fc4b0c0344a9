/*
 * Base class for outgoing requests: subclasses supply getRequsetString, and the two excute methods
 * send it. excute() opens a connection through HttpUtils and returns the JSON text, turning any
 * failure into a generic Exception. excute(HashMap) splits the URL at its first "?" and POSTs the
 * query part as a form body to the part before it. It returns the reply decoded as UTF-8.
 */
package com.vallanor.impay.protocol;

import android.util.Log;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.utils.HttpUtils;
import com.vallanor.impay.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public abstract class  RequestMessage implements MessageIF
{	
	/**
	 * 基础的url 地址
	 */
	public static final String BASE_REQUEST_URL = Constants.URL+"/web/phone";
	
	/**
	 * 生成请求并提交给后台服务器
	 * @return 服务器返回的数据
	 * @throws Exception
	 */
	public String excute() throws Exception
	{
		String responseMsg = null;
		
		// A null connection is reported as a network error before any read is attempted.
		HttpURLConnection conn = HttpUtils.getConnection(getRequsetString());
		
		if(conn == null){
			throw new  Exception("网络异常");
		} else {
			try {
				responseMsg = HttpUtils.getJsonFromServer(conn);

				LogUtil.printInfo("列表数据:"+responseMsg);
			}
			catch(Exception e){
				// The caught exception is replaced by a new one, so its message and cause are not
				// carried along.
				throw new Exception("请求Url连接失败");
			}
		}
		return responseMsg;
	}

	/**
	 * nameValue is not read; the body comes only from getRequsetString.
	 */
	public String excute(HashMap<String, String> nameValue) throws Exception
	{
		String reslut = null;
		ByteArrayOutputStream baos = null;
		BufferedInputStream in = null;
		HttpURLConnection conn = null;
		LogUtil.printError(getRequsetString());
		LogUtil.printInfo("请求酒店列表地址:"+getRequsetString());
		// getRequsetString is called several times here, so it must return the same string on
		// every call.
		if(getRequsetString() != null) {
			try {
				String url = getRequsetString();
				int i = url.indexOf("?");
				// A URL without "?" has nothing to post, so an empty string is returned.
				if (i == -1) {
					return "";
				}
				//截取参数String
				String parameter = url.substring(i+1, url.length());
                //截取URL
				url = url.substring(0, i);
				Log.i("program post", parameter);
				conn = (HttpURLConnection) new URL(url).openConnection ();
				//设置请求类型为POST类型
				conn.setRequestMethod("POST");
				//设置读取超时时间
				conn.setReadTimeout(100*1000);
			    //打开Http连接的写入模式，以便向流中写入数据
                conn.setDoOutput(true);
			    //设置不用缓存
			    conn.setUseCaches(false);
			    //设置长连接
			    conn.setRequestProperty("Connection", "Keep-Alive");
			    //设置编码
			    conn.setRequestProperty("Charset", "UTF-8");
			    //设置传输的数据长度
			    conn.setRequestProperty("Content-Length", String.valueOf(parameter.getBytes().length));
			    //设置文件类型   
			    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  

				OutputStream os = conn.getOutputStream();
				//写入请求的字符串

				os.write(parameter.getBytes());

				in = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				// Reads the response in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int len = in.read(buf);
				while (len != -1) {
					baos.write(buf, 0, len);
					len = in.read(buf);
				}
				reslut = new String(baos.toByteArray(), "UTF-8");

			} catch (MalformedURLException e) {
				// MalformedURLException and IOException are printed and swallowed, so in those
				// cases the method returns null after the finally block closes the streams.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (baos != null)
					baos.close();
				if (in != null)
					in.close();
				if (conn != null)
					conn.disconnect();
			}

		}
		return reslut;
	}
	
	/**
	 * http请求URL
	 */
	public abstract String getRequsetString();
}
