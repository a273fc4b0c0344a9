/*
 * Offers to download an update from a URL and save it to the path FileUtil gives for that URL. A
 * download button starts a background thread running downloadFile, which posts status codes
 * through sendMessage. The handler turns those codes into progress bar and text updates, and on
 * success it opens the package installer for the saved file and cancels the dialog. Each cancel
 * also finishes the LoginActivity passed in. setMessage and setIsMustUpdate use views found in
 * onCreate, so they only work once the dialog has been created.
 */
package com.vallanor.impay.laterpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 网络更新
 */
public class DownloadDialog extends Dialog implements android.view.View.OnClickListener {
	private static final String TAG = "IndexActivity";
	/** 数据准备下载 */
	private static final int DOWNLOAD_PREPARE = 0;
	/** 数据下载中 */
	private static final int DOWNLOAD_WORK = 1;
	/** 数据下载完成 */
	private static final int DOWNLOAD_OK = 2;
	/** 数据下载错误 */
	private static final int DOWNLOAD_ERROR = 3;
	/** 按钮1 */
	private Button btnDownload1;
	/** 按钮2 */
	private Button btnDownload2;
	/** 取消按钮 */
	private Button btnCancel;
	/** 文本显示下载进度 */
	private TextView tv;
	/** 进度条 */
	private ProgressBar pb;
	private ScrollView scrollView;
	private TextView tvMessage;
	private RelativeLayout layoutButton1, layoutButton2;
	private RelativeLayout layoutProgressBar;
	/**
	 * mContext is static, so each new DownloadDialog overwrites the context every instance uses
	 * for toasts and for starting the installer.
	 */
	private static Context mContext;
	/**
	 * isClick is set by show() and cleared when a download starts, so each showing starts at most
	 * one download.
	 */
	private boolean isClick = false;
	private boolean downloadOk = false;
	private String url = null;
	private LoginActivity loginActivity;

	private String filePath;

	public DownloadDialog(LoginActivity act, Context context, String url) {
		super(context, R.style.Theme_CustomDialog);
		loginActivity = act;
		mContext = context;
		this.url = url;
		// The save path is fixed once from the URL at construction and reused by getFilePath when
		// the installer is launched.
		filePath = FileUtil.getPath(this.mContext, this.url);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	/**
	 * 如果必须更新则设置为强制更新
	 * 
	 * @param isMust true为强制更新，false为不强制
	 */
	public void setIsMustUpdate(boolean isMust) {
		// Both button layouts hold a download button that starts the same download; the flag only
		// chooses which layout is visible.
		if (isMust) {
			layoutButton1.setVisibility(View.VISIBLE);
			layoutButton2.setVisibility(View.GONE);
		} else {
			layoutButton1.setVisibility(View.GONE);
			layoutButton2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every cancel, whether from the cancel button, the dialog's back-key handling or the success
	 * path, also finishes the login activity.
	 */
	@Override
	public void cancel() {
		loginActivity.finish();
		super.cancel();
	}

	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL fileUrl = new URL(this.url);
			URLConnection conn = fileUrl.openConnection();
			is = conn.getInputStream();
			this.fileSize = conn.getContentLength();// 根据响应获取文件大小
			// getContentLength returns -1 when the server sends no length, and a length below 1 is
			// reported as an error without creating the file.
			if (this.fileSize >= 1 && is != null) {
				sendMessage(DOWNLOAD_PREPARE);
				fos = new FileOutputStream(filePath);
				byte[] bytes = new byte[1024];
				// The body is copied in 1 KB chunks, and a progress message is posted after each
				// chunk.
				for (int len = -1; (len = is.read(bytes)) != -1;) {
					fos.write(bytes, 0, len);
					fos.flush();
					downloadSize += len;
					sendMessage(DOWNLOAD_WORK);
				}
				sendMessage(DOWNLOAD_OK);
				is.close();
				fos.close();
			} else {
				sendMessage(DOWNLOAD_ERROR);
			}
		} catch (Exception e) {
			// Any failure to open, read or write is reported as a download error; the finally
			// block closes whichever streams were opened.
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Both counters are written by the download thread and read by the handler when it processes
	 * its messages.
	 */
	int fileSize = 0;
	int downloadSize = 0;

	/**
	 * Handler() binds to the looper of the thread that creates the dialog, so messages posted from
	 * the download thread update the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				Toast.makeText(mContext, "准备下载", Toast.LENGTH_SHORT).show();
				pb.setVisibility(View.VISIBLE);
				Log.e(TAG, "文件大小:" + fileSize);
				pb.setMax(fileSize);
				break;

			case DOWNLOAD_WORK:
				Log.e(TAG, "已经下载:" + downloadSize);
				pb.setProgress(downloadSize);
				// The percentage is computed in long so a large file cannot overflow int; for
				// example, 512 of 2048 bytes gives 25%. fileSize is at least 1 here, because a
				// smaller size never gets past the check in downloadFile.
				int result = (int) (downloadSize * 100L / fileSize);
				tv.setText("已下载：" + result + "%");
				break;

			case DOWNLOAD_OK:
				downloadOk = true;
				// The counters are reset before the installer is launched.
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
				if (downloadOk) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
					cancel();
				}
				break;

			case DOWNLOAD_ERROR:
				// After an error, the dialog stays on the progress layout; isClick is not set
				// again until show is called, so the buttons will not restart the download.
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void init() {
		btnDownload1 = (Button) findViewById(R.id.btnDownload1);
		btnDownload1.setOnClickListener(this);
		btnDownload2 = (Button) findViewById(R.id.btnDownload2);
		btnDownload2.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.down_tv);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgressBar);
		layoutButton1 = (RelativeLayout) findViewById(R.id.layoutButton1);
		layoutButton2 = (RelativeLayout) findViewById(R.id.layoutButton2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload1:
		case R.id.btnDownload2:
			// This guard ignores repeated taps after the first download has started.
			if (isClick) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						downloadFile();
					}
				});
				thread.start();
				isClick = false;
				// The message area is swapped for the progress layout right after the thread
				// starts.
				scrollView.setVisibility(View.GONE);
				layoutProgressBar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnCancel:
			cancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_layout);
		init();
	}

	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void show() {
		// Each showing re-arms the download buttons and clears the success flag.
		this.isClick = true;
		this.downloadOk = false;
		super.show();
	}

}
