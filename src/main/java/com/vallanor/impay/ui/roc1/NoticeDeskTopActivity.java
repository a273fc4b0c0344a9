/*
 * Shows the unread notices stored in SharedPreferences for the current phone number and lets the
 * user read them one at a time in a dialog. onCreate runs initUI, which sets the layout and makes
 * the adapter, then initData, which fills the lists through createList and attaches the adapter
 * and click handling. Public and personal notices each keep their own list, and a merged list of
 * the unread ones backs the ListView. Reading a notice sets its tag to 0 in its source list and
 * removes it from the merged list. onStop writes both source lists back so the read state
 * persists.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @title NoticeDeskTopActivity.java
 *
 * @Description TOP公告用户体验界面
 * 
 *
 */
public class NoticeDeskTopActivity extends BaseActivity {

	private ListView notice_listView;
	private NoticePublicAdapter noticePublicAdapter;
	private List<NoticeInfo> noticePublicList = null;
	private List<NoticeInfo> noticeSelfList = null;
	private List<NoticeInfo> noticeInfos = null;
	private String noticePublicStr;
	private String noticeSelfStr;
	private int index;
	private TextView cancel;
	private String flag;
	private TextView notice_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNetwork();
		initUI();
		initData();
		
	}

	public void initUI() {
		setContentView(R.layout.notice_desk_top);
		// 返回
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 2 is what both exits, this view and the back key, report to the
				// caller.
				setResult(2);
				finish();
			}

		});
		notice_info = (TextView) findViewById(R.id.notice_info);

		notice_listView = (ListView) findViewById(R.id.notice_listView);
		// The adapter is made here but attached only in initData, after noticeInfos exists,
		// because getCount reads that list.
		noticePublicAdapter = new NoticePublicAdapter();
	}

	public void initData() {
		noticePublicList = new ArrayList<NoticeInfo>();
		noticeSelfList = new ArrayList<NoticeInfo>();
		noticeInfos = new ArrayList<NoticeInfo>();
		createList();
		notice_listView.setAdapter(noticePublicAdapter);
		// This view is inflated once and set as the dialog's content on every click.
		final View myView = getLayoutInflater().inflate(R.layout.notice_desktop_detail, null);
		notice_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The dialog and its three views are created once with the listener and reused for
			// every tapped row.
			final Dialog dialog = new Dialog(NoticeDeskTopActivity.this,
					R.style.dialog);
			final TextView notice_content = (TextView) myView.findViewById(R.id.notice_content);
			final Button prev = (Button) myView.findViewById(R.id.prev);
			final Button next = (Button) myView.findViewById(R.id.next);

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// index tracks which entry of noticeInfos the dialog shows; prev and next read
				// their notice from it.
				index = position;
				if (position == 0) {
					flag = "top";
				} else if (position == noticeInfos.size()) {
					flag = "bottom";
				} else {
					flag = "between";
				}
				// Both buttons are enabled first, and updateListData then disables prev at index 0
				// and next at the last index.
				prev.setEnabled(true);
				next.setEnabled(true);
				Log.e("onItemClick", "" + index);
				// Each click installs new prev and next listeners, replacing those from the
				// previous click.
				prev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						index--;
						if (index < 0) {
							index = 0;
						}
						NoticeInfo previnfo = noticeInfos.get(index);
						updateListData(previnfo);
						noticePublicAdapter.notifyDataSetChanged();
						Log.e("onItemClick", "" + index);
					}
				});
				// updateListData removes the shown notice from noticeInfos, so the following entry
				// slides into the same index. That is why the non-bottom path reads index without
				// advancing it.
				next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (flag.equals("bottom")) {
							index--;
							if (index <= 0) {
								index = 0;
							}
						} else if (flag.equals("between")) {
							if (index >= noticeInfos.size()) {
								index = noticeInfos.size();
							}
						}
						NoticeInfo nextinfo = noticeInfos.get(index);
						updateListData(nextinfo);
						noticePublicAdapter.notifyDataSetChanged();
						Log.e("onItemClick", "" + index);
					}
				});
				// The tapped notice is shown and marked read before the dialog opens.
				NoticeInfo info = noticeInfos.get(position);
				updateListData(info);
				noticePublicAdapter.notifyDataSetChanged();
				dialog.setContentView(myView);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				
			}
			
			// Matches the notice by reference against both source lists and sets tag 0 on that
			// same object, then drops it from the visible list. The button checks compare index
			// with the size before the removal. Any exception is printed and the dialog keeps what
			// was already set.
			public void updateListData(NoticeInfo info) {
				try {

					if (index == 0) {
						prev.setEnabled(false);
					}
					if (index == noticeInfos.size() - 1) {
						next.setEnabled(false);
					}
					notice_content.setText(info.getContent());
					if (noticePublicList != null
							&& noticePublicList.size() != 0) {
						for (int i = 0; i < noticePublicList.size(); i++) {
							if (info == noticePublicList.get(i)) {
								noticePublicList.get(i).setTag(0);
							}
						}
					}
					if (noticeSelfList != null && noticeSelfList.size() != 0) {
						for (int i = 0; i < noticeSelfList.size(); i++) {
							if (info == noticeSelfList.get(i)) {
								noticeSelfList.get(i).setTag(0);
							}
						}
					}
					// The source lists keep the notice with tag 0, so onStop saves it as read and
					// the next createList filters it out.
					noticeInfos.remove(info);
					if (noticeInfos == null || noticeInfos.size() == 0) {
						// When the last unread notice is read, the empty-state text replaces the
						// list.
						notice_info.setVisibility(View.VISIBLE);
						notice_listView.setVisibility(View.GONE);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// State is saved on every stop. An empty or null list is not written, so the stored string
		// for it stays as it was.
		if (noticePublicList != null && noticePublicList.size() != 0) {
			changeList(noticePublicList, true);
		}
		if (noticeSelfList != null && noticeSelfList.size() != 0) {
			changeList(noticeSelfList, false);
		}
	}

	/**
	 * 创建总的公告list
	 */
	public void createList() {

		// Notices are stored per phone number under "notice" and "noticeSelf" plus the number.
		// Personal notices come first in noticeInfos, then public ones. An exception stops the
		// build and leaves whatever was added so far.
		try {
			noticePublicList.clear();
			noticeSelfList.clear();
			noticeInfos.clear();
			noticePublicStr = mSettings.getString("notice"
					+ payInfo.getPhoneNum(), "");
			noticeSelfStr = mSettings.getString("noticeSelf"
					+ payInfo.getPhoneNum(), "");
			Log.e("noticeStr-->", noticePublicStr);
			Log.e("noticeSelf-->", noticeSelfStr);

			NoticeResponse response = new NoticeResponse();
			if (noticePublicStr!=null && !noticePublicStr.equals("")) {
				response.parseResponse(noticePublicStr);
				// The parsed list replaces the one cleared above. The source lists and noticeInfos
				// then hold the same NoticeInfo objects, which the reference matching in
				// updateListData needs.
				noticePublicList = response.getList();
			}

			if (noticeSelfStr!=null && !noticeSelfStr.equals("")) {
				NoticeResponse response1 = new NoticeResponse();
				response1.parseResponse(noticeSelfStr);
				noticeSelfList = response1.getList();
			}

			if (noticeSelfList != null && noticeSelfList.size() != 0) {
				noticeInfos.addAll(noticeSelfList);
			}
			if (noticePublicList != null && noticePublicList.size() != 0) {
				noticeInfos.addAll(noticePublicList);
			}
			// Read notices (tag 0) are dropped, and i-- keeps the loop from skipping the entry
			// that slides into the freed slot. For example, with tags 0, 0, 1, both zeros go and
			// only the third stays.
			for (int i = 0; i < noticeInfos.size(); i++) {
				NoticeInfo info = noticeInfos.get(i);
				if (info.getTag() == 0) {
					noticeInfos.remove(info);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新公共list数据到sharedPreferences
	 */
	public void changeList(List<NoticeInfo> noticeInfos, boolean isPublic) {
		// Rebuilds a JSON document holding a resultBean array of notices and a result object with
		// resultCode 0000, then commits it under the key createList reads for that list. The
		// parameter shadows the field of the same name. effectTime is left out when null, and the
		// tag is stored as a string.
		try {
				// 更新
				JSONObject jsonObject = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < noticeInfos.size(); i++) {
					NoticeInfo info = noticeInfos.get(i);
					JSONObject noticeObject = new JSONObject();
					noticeObject.put("noticeContent", info.getContent());
					noticeObject.put("noticeCode", info.getCode());
					noticeObject.put("noticeTitle", info.getNoticeTitle());
					if(info.getEffectTime() != null){
						noticeObject.put("effectTime", info.getEffectTime());
					}
					noticeObject.put("noticeTag", Integer.toString(info.getTag()));
					array.put(noticeObject);
				}
				jsonObject.put("resultBean", array);
				JSONObject resultObject = new JSONObject();
				resultObject.put("resultCode", "0000");
				resultObject.put("message", "success");
				jsonObject.put("result", resultObject);
				if (isPublic) {
					mSettings
							.edit()
							.putString("notice" + payInfo.getPhoneNum(),
									jsonObject.toString()).commit();
				} else {
					mSettings
							.edit()
							.putString("noticeSelf" + payInfo.getPhoneNum(),
									jsonObject.toString()).commit();
				}

				LogUtil.printInfo(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports result code 2 like the cancel view; the event is still passed on to the
		// superclass after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}

	/**
	 * Holds a row's child views on the row itself through setTag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		RelativeLayout root;
		LinearLayout ll;
		TextView notice_title;
		ImageView img;
	}

	private class NoticePublicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return noticeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.notice_list_item, null);
				viewHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.container);
				viewHolder.notice_title = (TextView) convertView
						.findViewById(R.id.notice_title);
				viewHolder.root = (RelativeLayout) convertView
						.findViewById(R.id.root);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NoticeInfo info = noticeInfos.get(position);
			// Only rows with tag 1 get the icon and title set; rows with any other tag are
			// returned without being filled in.
			if (info.getTag() == 1) {
				if (noticeInfos.get(position).getTag() == 1) {
					viewHolder.img.setVisibility(View.VISIBLE);
					viewHolder.notice_title.setText(noticeInfos.get(position)
							.getNoticeTitle());
				}
			}
			return convertView;
		}
	}

}
