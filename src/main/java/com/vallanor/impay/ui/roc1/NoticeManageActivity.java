/*
 * Shows two lists of notices, a public notice tab and a push tab, in one ListView, each backed by
 * a JSON string cached in mSettings under a key that ends with the user's phone number. The tab
 * buttons set flag and rebuild that tab's adapter from its cache. The refresh button sends a
 * GetPublicNotice request carrying content_type and the highest notice code stored for the tab.
 * handleResult then merges the response ahead of the cached rows, marks the cached rows read, and
 * writes back both the list and a new highest code. The two adapters draw rows, and on a tap or a
 * confirmed delete they rewrite their tab's cache so read marks and removals persist; flag ties a
 * response to a tab, and index carries a row position from a listener into its dialog callback.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * mSettings, payInfo, mEXMLData, strException, isRunning and the request helpers used below are
 * not declared here, so they come from BaseActivity or its ancestors.
 */
public class NoticeManageActivity extends BaseActivity {
    
    private ListView lv_notice;
    private TextView btn_notice;
    private TextView btn_push;
    private Button btn_add;
    /**
     * Rows of the notice tab, replaced whenever the notice cache is parsed; MyAdapter holds this
     * same list, so its in-place edits are what it saves back.
     */
    private ArrayList<NoticeInfo> noticeInfo = new ArrayList<NoticeInfo>();
    /**
     * Rows of the push tab, replaced by refresh; MyPushAdapter edits this same list in place.
     */
    private ArrayList<NoticeInfo> pushlist = new ArrayList<NoticeInfo>();
    /**
     * Stays null until a non-blank notice cache parses, and lv_notice.setAdapter(null) then shows
     * an empty list.
     */
    private MyAdapter adapter;
    /**
     * Stays null until refresh parses a non-blank push cache.
     */
    private MyPushAdapter pushadapter;
    /**
     * Position of the last row tapped or long-pressed in either adapter; a delete dialog reads it
     * when OK is pressed, not when the dialog opens.
     */
    private  int index = 0;
    /**
     * Either "notice" or "push"; picks which request the refresh button builds and which cache
     * handleResult merges into. It starts as "notice", matching the notice cache that onCreate
     * loads.
     */
    private String flag = "notice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_manage);

        initTitle(R.string.title_notice);
        btn_notice = (TextView) findViewById(R.id.btn_notice);
        btn_push = (TextView) findViewById(R.id.btn_push);
        lv_notice = (ListView) findViewById(R.id.lv_notice);
        btn_add = (Button) findViewById(R.id.btn_add);
        // btn_add is relabelled and used here only to fetch new rows for the current tab.
        btn_add.setText("刷新");

        initNetwork();
        // Keys are a fixed word plus the phone number, so each account on the device keeps its own
        // lists and codes.
        String notice = mSettings.getString("notice"+payInfo.getPhoneNum(),"");
        // A blank cache or a ParseException leaves adapter null, so the notice tab opens empty.
        if(!StringUtils.isBlank(notice)){
            NoticeResponse noticeResponse = new NoticeResponse();
            try {
                noticeResponse.parseResponse(notice);
                noticeInfo=noticeResponse.getList();
                adapter = new MyAdapter(this, noticeInfo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        lv_notice.setAdapter(adapter);
        btn_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "notice";
                btn_notice.setTextColor(getResources().getColor(R.color.FONT_BROWN));
                btn_notice.setBackgroundResource(R.drawable.notice_select);
                btn_push.setTextColor(Color.DKGRAY);
                btn_push.setBackgroundDrawable(null);
                // refreshSys parses the cache again instead of reusing adapter, so rows saved by
                // handleResult or by row actions are picked up.
                refreshSys();
    }
        });
        btn_push.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                flag = "push";
                btn_push.setTextColor(getResources().getColor(R.color.FONT_BROWN));
                btn_push.setBackgroundResource(R.drawable.notice_select);
                btn_notice.setTextColor(Color.DKGRAY);
                btn_notice.setBackgroundDrawable(null);
               // refresh likewise rebuilds the push list from its cache, not from pushlist.
               refresh();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The two branches differ only in content_type and in which stored code key is
                // sent.
                if (flag.equals("notice")) {
                    isRunning = false;
                    payInfo.setDoAction("GetPublicNotice");
                    // The notice tab sends content_type 1 and the push tab sends 2.
                    AddHashMap("content_type", "1");
                    // An empty stored code, including the "" saved when a merge produced no rows,
                    // is sent as "0".
                    if (mSettings.getString("notice_code" + payInfo.getPhoneNum(), "").equals("")) {
                        AddHashMap("noticeCode", "0");
                    }else{
                        AddHashMap("noticeCode", mSettings.getString("notice_code" + payInfo.getPhoneNum(), ""));
                    }
                    // handleResult chooses the cache by the value of flag when it runs, not by the
                    // content_type sent here, so flag has to still name this tab by then.
                    startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
                //刷新消息
                }else{
                    isRunning = false;
                    payInfo.setDoAction("GetPublicNotice");  
                    AddHashMap("content_type", "2");
                    // handleResult also resets this key to "0" when it is blank or "1.0.0".
                    if (mSettings.getString("notice_self_code" + payInfo.getPhoneNum(), "").equals("")) {
                        AddHashMap("noticeCode", "0");
                    }else{
                        AddHashMap("noticeCode", mSettings.getString("notice_self_code" + payInfo.getPhoneNum(), ""));
                    }
                    startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
                }
            }
        });
    }
    /**
     * Rebuilds the push tab from the noticeSelf cache. When the cache is blank or fails to parse,
     * pushadapter is left as it was, so the list shows the earlier push rows, or nothing if none
     * were ever loaded.
     */
    private void  refresh() {
        String notice = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");
        if(!StringUtils.isBlank(notice)){
            NoticeResponse noticeResponse = new NoticeResponse();
                try {
                    noticeResponse.parseResponse(notice);
                    pushlist=noticeResponse.getList();
                    pushadapter = new MyPushAdapter(this, pushlist);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
        }
        lv_notice.setAdapter(pushadapter);
    }
    /**
     * Same as refresh but for the notice cache and adapter; handleResult calls it after every
     * notice response.
     */
    private void refreshSys() {
        String notice = mSettings.getString("notice"+payInfo.getPhoneNum(),"");
        if(!StringUtils.isBlank(notice)){
            NoticeResponse noticeResponse = new NoticeResponse();
            try {
                noticeResponse.parseResponse(notice);
                noticeInfo=noticeResponse.getList();
                adapter=new MyAdapter(this, noticeInfo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
         }
        lv_notice.setAdapter(adapter);
    }
    
    @Override
    protected void onResume() {  
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns negative, zero or positive in the manner of compareTo. The numeric path uses
     * BigInteger, so digit-only codes longer than a long still compare without overflow: twenty
     * nines against "1" is positive. An empty string fails \d+ and falls to string order; with
     * "12" and "A", '1' (0x31) sorts before 'A' (0x41), so "12" is lower. A null argument throws
     * NullPointerException from matches.
     */
    static int compareCode(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        return a.compareTo(b);
    }
    
    /**
     * In the notice branch the list is redrawn from cache whether or not the request succeeded; in
     * the push branch it is redrawn only after a merged list was saved.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if (flag.equals("notice")) {
            
            // Both an empty strException and result value "0000" are needed; any other outcome
            // skips the merge and leaves list and code caches untouched.
            if (mEXMLData != null && strException.equals("")) {
                if (mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {

                    // The old cache is read before this method overwrites it.
                    String old_notice = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
                    NoticeResponse noticeResponse = new NoticeResponse();

                    try {
                        noticeResponse.parseResponse(mEXMLData.getJSONData());
                        ArrayList<NoticeInfo> list_notice = noticeResponse.getList();

                        // allList starts as the response's own list, so addAll below appends the
                        // cached rows after the fresh ones: fresh rows A, B and cached rows C, D
                        // are saved as A, B, C, D.
                        ArrayList<NoticeInfo> allList = list_notice;
                        if (!StringUtils.isBlank(old_notice)) {
                            // The same NoticeResponse is reused for the cached JSON, and getList
                            // then yields the cached rows.
                            noticeResponse.parseResponse(old_notice);

                            if (noticeResponse.getList() != null) {
                                for (int i = 0; i < noticeResponse.getList().size(); i++) {
                                    // Every cached row gets tag 0, which the adapters draw as
                                    // read; only rows from this response can keep tag 1 and the
                                    // new icon.
                                    noticeResponse.getList().get(i).setTag(0);
                                }
                                allList.addAll(noticeResponse.getList());
                            } else {
                                // When the cached JSON yields no list, allList becomes null and
                                // the block below is skipped, so neither the list nor the code is
                                // saved.
                                allList = noticeResponse.getList();
                            }

                        }
                        
                        if (allList!=null){
                            JSONObject return_str = new JSONObject();
                            JSONArray notice_list = new JSONArray();
                            // Ends as the highest code by compareCode across fresh and cached
                            // rows, or "" when the list is empty.
                            String local_notice_code = "";
                            for (int i = 0; i < allList.size(); i++) {
                                NoticeInfo notice_bean = allList.get(i);
                                JSONObject item = new JSONObject();
                                // The string built here is read back by NoticeResponse in
                                // refreshSys, so these keys and the wrapper below must keep the
                                // shape that parser accepts; noticeTag is stored as text and
                                // effectTime only when present.
                                item.put("noticeContent", notice_bean.getContent());
                                item.put("noticeCode", notice_bean.getCode());
                                item.put("noticeTitle", notice_bean.getNoticeTitle());
                                if (notice_bean.getEffectTime() != null) {
                                    item.put("effectTime", notice_bean.getEffectTime());
                                }
                                item.put("noticeTag",Integer.toString(notice_bean.getTag()));

                                notice_list.put(item);
                                
                                // Logs the code kept so far, before this row is weighed; the first
                                // row logs an empty string.
                                LogUtil.printError(local_notice_code);
                                
                                // The first row seeds the maximum, so a single row still sets the
                                // stored code.
                                if (i == 0) {
                                    local_notice_code = notice_bean.getCode();
                                }else{
                                    // Codes made only of digits compare by numeric value, other
                                    // codes compare as strings. Between "9" and "10", "10" is
                                    // kept. The result is sent as noticeCode the next time this
                                    // tab is refreshed.
                                    if (compareCode(notice_bean.getCode(), local_notice_code)>0) {
                                        local_notice_code = notice_bean.getCode();
                                    }
                                }
                            }
                            
                            // The button handler sends this as noticeCode on the next notice
                            // refresh.
                            mSettings.edit().putString("notice_code" + payInfo.getPhoneNum(), local_notice_code).commit();

                            // The wrapper with resultCode "0000" gives the cache the same outer
                            // form as a successful response.
                            return_str.put("resultBean", notice_list);
                            JSONObject result = new JSONObject();
                            result.put("resultCode", "0000");
                            result.put("message", "success");
                            return_str.put("result", result);

                            mSettings.edit().putString("notice" + payInfo.getPhoneNum(), return_str.toString()).commit();
                            LogUtil.printInfo(return_str.toString());
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            refreshSys();
            
        }else if (flag.equals("push")) {
            
            // Runs before the response is checked, so the reset to "0" happens even when the
            // request failed.
            if (StringUtils.isBlank(mSettings.getString("notice_self_code"+payInfo.getPhoneNum(),""))||"1.0.0".equals(mSettings.getString("notice_self_code"+payInfo.getPhoneNum(),""))) {
                mSettings.edit().putString("notice_self_code"+payInfo.getPhoneNum(), "0").commit();
            }
            if (mEXMLData != null && strException.equals("")) {
                if (mEXMLData.getResultValue() != null && mEXMLData.getResultValue().equals("0000")) {
                    
                    // Same merge as the notice branch, but with the noticeSelf list and
                    // notice_self_code keys.
                    String old_notice = mSettings.getString("noticeSelf"+payInfo.getPhoneNum(),"");
                    NoticeResponse noticeResponse = new NoticeResponse();
                    
                    try {
                        noticeResponse.parseResponse(mEXMLData.getJSONData());
                        ArrayList<NoticeInfo> list_notice = noticeResponse.getList();
                        
                        ArrayList<NoticeInfo> allList = list_notice;
                        if (!StringUtils.isBlank(old_notice)) {
                            noticeResponse.parseResponse(old_notice);
                            
                            if (noticeResponse.getList() != null) {
                                for (int i = 0; i < noticeResponse.getList().size(); i++) {
                                    noticeResponse.getList().get(i).setTag(0);
                                }
                                allList.addAll(noticeResponse.getList());
                            } else {
                                allList = noticeResponse.getList();
                            }

                        }

                        if (allList!=null) {
                            
                            JSONObject return_str = new JSONObject();
                            JSONArray notice_list = new JSONArray();
                            String local_notice_code = "";
                            for (int i = 0; i < allList.size(); i++) {
                                NoticeInfo notice_bean = allList.get(i);
                                JSONObject item = new JSONObject();
                                item.put("noticeContent", notice_bean.getContent());
                                item.put("noticeCode", notice_bean.getCode());
                                item.put("noticeTitle", notice_bean.getNoticeTitle());
                                if (notice_bean.getEffectTime() != null) {
                                    item.put("effectTime", notice_bean.getEffectTime());
                                }
                                item.put("noticeTag",Integer.toString(notice_bean.getTag()));
                                
                                notice_list.put(item);
                                
                                LogUtil.printError(local_notice_code);
                                if (i == 0) {
                                    local_notice_code = notice_bean.getCode();
                                }else{
                                    // Uses the same comparison as the notice tab. The
                                    // winner becomes the push tab's noticeCode on its next
                                    // refresh.
                                    if (compareCode(notice_bean.getCode(), local_notice_code)>0) {
                                        local_notice_code = notice_bean.getCode();
                                    }
                                }
                                
                                
                            }
                            
                            // The button handler sends this as noticeCode on the next push
                            // refresh.
                            mSettings.edit().putString("notice_self_code" + payInfo.getPhoneNum(), local_notice_code).commit();
                            
                            return_str.put("resultBean", notice_list);
                            JSONObject result = new JSONObject();
                            result.put("resultCode", "0000");
                            result.put("message", "success");
                            return_str.put("result", result);
                            
                            mSettings.edit().putString("noticeSelf"+payInfo.getPhoneNum(), return_str.toString()).commit();
                            LogUtil.printInfo(return_str.toString());
                            // Only reached once the merged list has been saved; a failed request
                            // leaves the push list as it is on screen.
                            refresh();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                
            }

        }
    }
    /**
     * Draws the push rows. arrayList is the list passed in, and row actions edit it in place and
     * save all of it to the noticeSelf cache.
     */
    class MyPushAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<NoticeInfo> arrayList;

        public MyPushAdapter(Context context, ArrayList<NoticeInfo> arraylist) {
            this.context = context;
            this.arrayList = arraylist;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when the ListView has no view to reuse; the holder
            // is kept in the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_notice, null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_notice);
                viewHolder.icon_tv= (TextView) view.findViewById(R.id.icon_tv);
                viewHolder.icon_time = (TextView) view.findViewById(R.id.icon_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }
            // 复用的视图也要记录当前位置
            viewHolder.title.setTag(Integer.valueOf(position));

            // The new NoticeInfo is replaced at once by the row at position.
            NoticeInfo bean = new NoticeInfo();
            bean = arrayList.get(position);
            viewHolder.title.setText(bean.getContent());
            
            viewHolder.icon_tv.setText(bean.getNoticeTitle());
            //设置时间
            if (bean.getEffectTime()!=null&&bean.getEffectTime().length()==14) {
                // Only a 14-character effectTime is shown; with "01234567890123" the parts 4-6,
                // 6-8, 8-10 and 10-12 give "45/67   89:01".
                viewHolder.icon_time.setText(bean.getEffectTime().substring(4,6)+"/"+bean.getEffectTime().substring(6,8)+"   "+bean.getEffectTime().substring(8,10)+":"+bean.getEffectTime().substring(10,12));
            }
            // Listeners are set again on every bind, so a reused view acts on the row it now
            // shows.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position comes from the title's tag set above, which holds the same
                    // value as position for this bind.
                    index = (Integer.valueOf(v.getTag().toString()));
                    // Tag 0 marks the row read, so it is drawn with the read icon.
                    arrayList.get(index).setTag(0);
                    // Setting the adapter again and notifying redraws the list so the row's icon
                    // changes at once.
                    lv_notice.setAdapter(pushadapter);
                    pushadapter.notifyDataSetChanged();
                    // The whole list is rewritten to noticeSelf so the read mark survives the next
                    // refresh, which parses that cache; notice_self_code is left as it is.
                    if (arrayList != null) {
                        try {
                            JSONObject return_str = new JSONObject();
                            JSONArray notice_list = new JSONArray();
                            for (int i = 0; i < arrayList.size(); i++) {
                                NoticeInfo notice_bean = arrayList.get(i);
                                JSONObject item = new JSONObject();
                                item.put("noticeContent", notice_bean.getContent());
                                item.put("noticeCode", notice_bean.getCode());
                                item.put("noticeTitle", notice_bean.getNoticeTitle());
                                if (notice_bean.getEffectTime() != null) {
                                    item.put("effectTime", notice_bean.getEffectTime());
                                }
                                item.put("noticeTag",Integer.toString(notice_bean.getTag()));

                                notice_list.put(item);
                            }
                            return_str.put("resultBean", notice_list);
                            JSONObject result = new JSONObject();
                            result.put("resultCode", "0000");
                            result.put("message", "success");
                            return_str.put("result", result);

                            mSettings.edit().putString("noticeSelf"+ payInfo.getPhoneNum(), return_str.toString()).commit();
                            LogUtil.printInfo(return_str.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // NoticeInfo is put into the Intent as an extra, which requires it to be
                    // Serializable or Parcelable.
                    Intent it = new Intent(NoticeManageActivity.this, NoticePushAnnounceActivity.class);
                    it.putExtra("notice", arrayList.get(index));
                    startActivity(it);    
                }
            });
            
            viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Kept in the shared index field, which the OK handler reads when pressed.
                    index = (Integer.valueOf(v.getTag().toString()));
                    // Cancel only closes the dialog; OK removes the row and saves the shorter
                    // list.
                    new AlertDialog.Builder(NoticeManageActivity.this)
                    .setTitle(R.string.hint_info)
                    .setMessage(R.string.hint_delete)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {   
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除条目
                            arrayList.remove(index);
                            // Setting the adapter again and notifying makes the removed row
                            // disappear.
                            lv_notice.setAdapter(pushadapter);
                            pushadapter.notifyDataSetChanged();
                            
                         // 向配置文件里面设置信息
                            if (arrayList != null) {
                                try {
                                    JSONObject return_str = new JSONObject();
                                    JSONArray notice_list = new JSONArray();
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        NoticeInfo notice_bean = arrayList.get(i);
                                        JSONObject item = new JSONObject();
                                        item.put("noticeContent", notice_bean.getContent());
                                        item.put("noticeCode", notice_bean.getCode());
                                        item.put("noticeTitle", notice_bean.getNoticeTitle());
                                        if (notice_bean.getEffectTime() != null) {
                                            item.put("effectTime", notice_bean.getEffectTime());
                                        }
                                        item.put("noticeTag",Integer.toString(notice_bean.getTag()));

                                        notice_list.put(item);
                                    }
                                    return_str.put("resultBean", notice_list);
                                    JSONObject result = new JSONObject();
                                    result.put("resultCode", "0000");
                                    result.put("message", "success");
                                    return_str.put("result", result);
                                
                                    // handleResult merges this cached list back, so a deleted row
                                    // returns only if a later response contains it.
                                    mSettings.edit().putString("noticeSelf" + payInfo.getPhoneNum(), return_str.toString()).commit();
                                    LogUtil.printInfo(return_str.toString());
                                
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .show();
                    // Returning true consumes the long press, so the title's click listener
                    // does not run when the finger is released.
                    return true;
                }
            });
            
            // Tag 1 draws the new icon; any other tag, including the 0 set by taps and merges,
            // draws the read icon.
            if (bean.getTag() == 1) {
                viewHolder.icon.setImageResource(R.drawable.new_notice);
            } else {
                viewHolder.icon.setImageResource(R.drawable.read_notice);
            }     

            return view;

        }

        /**
         * Holds the row's views so findViewById runs only when a view is first inflated.
         */
        class ViewHolder {
            ImageView icon;
            TextView title,icon_tv,icon_time;

        }

    }
    /**
     * Draws the notice rows in the same way as MyPushAdapter, but saves to the notice cache and
     * opens NoticeAnnounceActivity.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<NoticeInfo> arrayList;

        public MyAdapter(Context context, List<NoticeInfo> arraylist) {
            this.context = context;
            this.arrayList = arraylist;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows.
            return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when the ListView has no view to reuse; the holder
            // is kept in the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_notice, null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_notice);
                viewHolder.icon_tv= (TextView) view.findViewById(R.id.icon_tv);
                viewHolder.icon_time = (TextView) view.findViewById(R.id.icon_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }
            // 复用的视图也要记录当前位置
            viewHolder.title.setTag(Integer.valueOf(position));

            // The new NoticeInfo is replaced at once by the row at position.
            NoticeInfo bean = new NoticeInfo();
            bean = arrayList.get(position);
            viewHolder.title.setText(bean.getContent());
            
            viewHolder.icon_tv.setText(bean.getNoticeTitle());
          //设置时间
            if (bean.getEffectTime()!=null&&bean.getEffectTime().length()==14) {
                // Same formatting as the push rows: "01234567890123" is shown as "45/67   89:01".
                viewHolder.icon_time.setText(bean.getEffectTime().substring(4,6)+"/"+bean.getEffectTime().substring(6,8)+"   "+bean.getEffectTime().substring(8,10)+":"+bean.getEffectTime().substring(10,12));
            }
            // Listeners are set again on every bind, so a reused view acts on the row it now
            // shows.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position comes from the title's tag set above.
                    index = (Integer.valueOf(v.getTag().toString()));
                    // Tag 0 marks the row read, so it is drawn with the read icon.
                    arrayList.get(index).setTag(0);
                    // Setting the adapter again and notifying redraws the list so the row's icon
                    // changes at once.
                    lv_notice.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    
                 // 向配置文件里面设置信息
                    if (arrayList != null) {
                        try {
                            JSONObject return_str = new JSONObject();
                            JSONArray notice_list = new JSONArray();
                            for (int i = 0; i < arrayList.size(); i++) {
                                NoticeInfo notice_bean = arrayList.get(i);
                                JSONObject item = new JSONObject();
                                item.put("noticeContent", notice_bean.getContent());
                                item.put("noticeCode", notice_bean.getCode());
                                item.put("noticeTitle", notice_bean.getNoticeTitle());
                                if (notice_bean.getEffectTime() != null) {
                                    item.put("effectTime", notice_bean.getEffectTime());
                                }
                                item.put("noticeTag",Integer.toString(notice_bean.getTag()));

                                notice_list.put(item);
                            }
                            return_str.put("resultBean", notice_list);
                            JSONObject result = new JSONObject();
                            result.put("resultCode", "0000");
                            result.put("message", "success");
                            return_str.put("result", result);

                            // The whole list goes back to the notice cache so the read mark
                            // survives refreshSys; notice_code is left as it is.
                            mSettings.edit().putString("notice"+ payInfo.getPhoneNum(), return_str.toString()).commit();
                            LogUtil.printInfo(return_str.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // NoticeInfo is put into the Intent as an extra, which requires it to be
                    // Serializable or Parcelable.
                    Intent it = new Intent(NoticeManageActivity.this, NoticeAnnounceActivity.class);
                    it.putExtra("notice", arrayList.get(index));
                    startActivity(it);
                    
                }
            });
            
            viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Kept in the shared index field, which the OK handler reads when pressed.
                    index=(Integer.valueOf(v.getTag().toString()));
                    // Cancel only closes the dialog; OK removes the row and saves the shorter
                    // list.
                    new AlertDialog.Builder(NoticeManageActivity.this)
                    .setTitle(R.string.hint_info)
                    .setMessage(R.string.hint_delete)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {   
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除条目
                            arrayList.remove(index);
                            // Setting the adapter again and notifying makes the removed row
                            // disappear.
                            lv_notice.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // 向配置文件里面设置信息
                            if (arrayList != null) {
                                try {
                                    JSONObject return_str = new JSONObject();
                                    JSONArray notice_list = new JSONArray();
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        NoticeInfo notice_bean = arrayList.get(i);
                                        JSONObject item = new JSONObject();
                                        item.put("noticeContent", notice_bean.getContent());
                                        item.put("noticeCode", notice_bean.getCode());
                                        item.put("noticeTitle", notice_bean.getNoticeTitle());
                                        if (notice_bean.getEffectTime() != null) {
                                            item.put("effectTime", notice_bean.getEffectTime());
                                        }
                                        item.put("noticeTag",Integer.toString(notice_bean.getTag()));

                                        notice_list.put(item);
                                    }
                                    return_str.put("resultBean", notice_list);
                                    JSONObject result = new JSONObject();
                                    result.put("resultCode", "0000");
                                    result.put("message", "success");
                                    return_str.put("result", result);
                                
                                    // handleResult merges this cached list back, so a deleted row
                                    // returns only if a later response contains it.
                                    mSettings.edit().putString("notice" + payInfo.getPhoneNum(), return_str.toString()).commit();
                                    LogUtil.printInfo(return_str.toString());
                                
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .show();
                    return false;
                }
            });
            
            // Tag 1 draws the new icon; any other tag draws the read icon.
            if (bean.getTag() == 1) {
                viewHolder.icon.setImageResource(R.drawable.new_notice);
            } else {
                viewHolder.icon.setImageResource(R.drawable.read_notice);
            }     

            return view;

        }

        /**
         * Holds the row's views so findViewById runs only when a view is first inflated.
         */
        class ViewHolder {
            ImageView icon;
            TextView title,icon_tv,icon_time;

        }

    }

}
