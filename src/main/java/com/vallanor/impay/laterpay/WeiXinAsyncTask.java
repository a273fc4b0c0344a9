/*
 * Runs one HTTP request off the main thread through the HttpClientManager singleton and hands the
 * response text to an ICallback on the main thread. A ProgressDialog is shown in onPreExecute and
 * closed in onPostExecute or onCancelled, unless hidePd is set. POST sends the data map, or the
 * Task's parameters when the map is null; GET sends only the URL. The setters change fields that
 * onPreExecute and doInBackground read, so they take effect only if called before execute().
 */
package com.vallanor.impay.laterpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vallanor.impay.ui.frzf.R;

import java.util.HashMap;

/**
 * 功能描述：异步网络请求.
 */
public class WeiXinAsyncTask extends AsyncTask<Object, Object, Object> {
	/** 响应字符串 */
	private String result = "";
	/** 交易请求的URL */
	private String url;
	/** 上下文 */
	private Context con;
	/** 回调監聽器 */
	private ICallback mICallback = null;
	/** 公共数据Map */
	private HashMap map;
	/** 进度条 */
	private ProgressDialog pd;
	/** 子任务 */
	private Task ts;
	/** 是否取消进度条 */
	private boolean hidePd = false;

	/**
	 * Defaults to POST, and the Task constructor leaves it that way.
	 */
	private TASKTYPE type = TASKTYPE.POST;
	public enum TASKTYPE {
		POST,
		GET
	}
	/**
	 * 构造函数.
	 * 
	 * @param context   : 上下文
	 * @param type      : 请求方式
	 * @param dataMap   : 网络数据Map
	 * @param mUrl	    : 网路数据请求地址
	 * @param promptMsg : 操作等待提示语
	 * @param iCallback : 回調接口
	 */
	public WeiXinAsyncTask(Context context,TASKTYPE type,HashMap dataMap, String mUrl, String promptMsg, ICallback iCallback) {
		super();
		this.url = mUrl;
		this.con = context;
		this.type = type;
		// A null map becomes an empty one, so the POST branch uses httpToPost and not the Task
		// parameters, unless setDataMap(null) is called later.
		if (dataMap == null) {
			map = new HashMap();
		} else {
			map = dataMap;
		}
		pd = new ProgressDialog(con);
		pd.setTitle(con.getString(R.string.text_prompt));
		pd.setMessage(promptMsg);
		this.mICallback = iCallback;
	}

	/**
	 * 构造函数.
	 * 
	 * @param mTs 	  	 : 子任务
	 * @param mUrl	  	 : 网路数据请求地址
	 * @param promptMsg	 : 操作等待提示语
	 * @param iCallback  : 回調接口
	 */
	public WeiXinAsyncTask(Task mTs, String mUrl, String promptMsg, ICallback iCallback) {
		// map stays null here, so a POST started from this constructor goes through httpDoPost
		// with ts.getTaskParam().
		ts = mTs;
		url = mUrl;
		con = mTs.getContext();
		pd = new ProgressDialog(con);
		pd.setTitle(con.getString(R.string.text_prompt));
		pd.setMessage(promptMsg);
		this.mICallback = iCallback;
	}

	/**
	 * 功能描述：设置上下文.
	 * 
	 * @param mCon  : 上下文
	 */
	public void setContext(Context mCon) {
		con = mCon;
	}
	
	/**
	 * 功能描述：设置网络数据请求地址.
	 * 
	 * @param mUrl  :网络数地址
	 */
	public void setTaskUrl(String mUrl) {
		url = mUrl;
	}
	
	/**
	 * 功能描述：设置子任务.
	 * 
	 * @param mTs  : 子任务
	 */
	public void setTask(Task mTs) {
		ts = mTs;
	}
	
	/**
	 * 功能描述：设置网络数据参数Map.
	 * 
	 * @param dataMap : 网络请求参数
	 */
	public void setDataMap(HashMap dataMap) {
		map = dataMap;
	}
	
	/**
	 * 功能描述：设置是否隐藏等待进度条.
	 * 
	 * @param b :是否取消等待进度条
	 */
	public void setTaskHideProgressDialog(boolean b) {
		hidePd = b;
	}
	/**
	 * 功能描述：取消异步任务方法.
	 * 
	 */
	public void cancel() {
		// Passing true lets a running doInBackground be interrupted; AsyncTask then calls
		// onCancelled instead of onPostExecute, and onCancelled closes the dialog.
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		if (!hidePd) {
			pd.show();
		}
		super.onPreExecute();
	}
	
	/**
	 * Holds the last stored response: "" before doInBackground runs, and whatever the
	 * HttpClientManager call returned afterwards.
	 */
	public String getResult() {
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// If the type is POST but both the map and the Task parameters are null, no request is
		// made and result stays "", which reaches the callback as an empty string.
		if(type == TASKTYPE.POST){
			if (map != null) {
				result = HttpClientManager.getInstance().httpToPost(url, map);
			} else if (ts != null && ts.getTaskParam() != null) {
				result = HttpClientManager.getInstance().httpDoPost(url, ts.getTaskParam());
			}
		}else if(type == TASKTYPE.GET){
			result = HttpClientManager.getInstance().httpDoGet(url);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is dismissed only when hidePd is false at this point, so hidePd should not
		// change while the task runs.
		if (!hidePd) {
			pd.dismiss();
		} 
		// Only a null from the HttpClientManager call leads to the network-failure toast, and the
		// callback is skipped in that case.
		if (result == null) { 
			Toast.makeText(con, con.getString(R.string.network_fail_prompt), Toast.LENGTH_LONG).show();
		} else {
			if(mICallback != null){
				mICallback.onCallback(result+"");
			}
		}
		super.onPostExecute(result);
	}
	/**
	 * 功能描述：请求结果回调接口.
	 */
	public  interface ICallback{
		public void onCallback(String response);
	}

	
}
