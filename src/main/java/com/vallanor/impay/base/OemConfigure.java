/*
 * Holds the contact details shown in the app as one shared instance. The first getOemConfigure
 * call starts an asynchronous GET with the user and version constants and returns at once, so the
 * public fields stay null until a callback runs. On success, the six fields are read from
 * "newsAgentInfo" and saved to preferences. On a failed request or bad JSON, they are loaded from
 * those preferences, falling back to string resources.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类为OEM读取的类
 * 1、在读取OEM操作时，首先调用jsonhttp请求网络，使用是否成功执行回调方法
 * 1.1 若请求网络失败，则从本地保存的OEM信息获取，没有时使用字符串资源
 * 1.2 成功执行jsonhttp的回调方法，使用setOemToLocal 将从网络获取的OEM存储到本地
 */
public class OemConfigure {
	private String url = Constants.OEM_URL;
	private String appuser;
	private String verState;

	public String webAddr;
	public String mail;
	public String hotLine;
	public String fullName;
	public String dwnAddr;
	public String business_hotline;
	
	private static OemConfigure oemConfigure=null;
	
	private OemConfigure(Context context) {
		getOemFromNet(context);
	}
	
	/**
	 * Not synchronized. Later calls reuse the instance without a new request, even if the first
	 * one failed.
	 */
	public static OemConfigure getOemConfigure(Context context){
		if(oemConfigure==null){
			oemConfigure=new OemConfigure(context);
		}
		return oemConfigure;
	}
	
	private void getOemFromNet(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appuser", Constants.APPUSER);
		params.put("verState", Constants.CLIENTVERSION);
		System.out.println("Constants.APPUSER: " + Constants.APPUSER);
		System.out.println("Constants.CLIENTVERSION: " + Constants.CLIENTVERSION);
		client.get(url, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// All six keys are required; getString throws on a missing one, and the
					// failure path then overwrites any fields already set.
					JSONObject jso = new JSONObject(new String(responseBody));
					webAddr=jso.getJSONObject("newsAgentInfo").getString("webAddr");
					mail=jso.getJSONObject("newsAgentInfo").getString("mail");
					hotLine=jso.getJSONObject("newsAgentInfo").getString("hotLine");
					fullName=jso.getJSONObject("newsAgentInfo").getString("fullName");
					dwnAddr=jso.getJSONObject("newsAgentInfo").getString("dwnAddr");
					business_hotline = jso.getJSONObject("newsAgentInfo").getString("business_hotline");
					setOemToLocal(context);
				} catch (JSONException e) {
					System.out.println(e);
					// Calling onFailure directly reuses the same local fallback for malformed
					// replies.
					onFailure(statusCode, headers, responseBody, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				getOemFromLocal(context);
			}
			
		});
	}
	

	/**
	 * 此方法的作用：
	 * 在请求服务器失败的时候，调用此方法，从本地获取OEM信息
	 */
	private void getOemFromLocal(Context context){
		try {
			
			//从string.xml中提取字符串
			int websiteId = context.getResources().getIdentifier("website", "string", context.getPackageName());
			int emailId = context.getResources().getIdentifier("email", "string", context.getPackageName());
			int hotlineId = context.getResources().getIdentifier("hotline", "string", context.getPackageName());
			int companyId = context.getResources().getIdentifier("company", "string", context.getPackageName());
			context.getResources().getIdentifier("app_name", "string", context.getPackageName());
			int downloand_urlId = context.getResources().getIdentifier("download_url", "string", context.getPackageName());
			
			// Same preferences file that setOemToLocal writes, named after APPUSER.
			SharedPreferences settings = context.getSharedPreferences(Constants.APPUSER+"_oem", Activity.MODE_PRIVATE);
			// A saved value wins, and the resource string is used only when nothing was saved.
			// business_hotline has no resource and defaults to "".
			webAddr = settings.getString("webAddr",context.getString(websiteId));
			mail = settings.getString("mail",context.getString(emailId));
			hotLine = settings.getString("hotLine",context.getString(hotlineId));
			fullName = settings.getString("fullName",context.getString(companyId));
			dwnAddr = settings.getString("dwnAddr",context.getString(downloand_urlId));
			business_hotline = settings.getString("business_hotline","");
		} catch (Exception e) {
			// A missing resource name gives id 0, so getString throws here and later fields keep
			// their earlier values.
			System.out.println(e);
		}
	}

	/**
	 * 此方法放到请求成功之后，调用的回调方法中
	 * 作用是从网络中获取的OEM，设置到本地
	 */
	private void setOemToLocal(Context context) {
		SharedPreferences settings = context.getSharedPreferences(Constants.APPUSER+"_oem",
				Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("webAddr",webAddr);
		editor.putString("mail",mail);
		editor.putString("hotLine",hotLine);
		editor.putString("fullName",fullName);
		editor.putString("dwnAddr",dwnAddr);
		editor.putString("business_hotline",business_hotline);
		// commit writes synchronously on the callback's thread.
		editor.commit();
	}
}
