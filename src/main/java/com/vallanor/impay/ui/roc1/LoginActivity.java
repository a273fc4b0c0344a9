/*
 * Drives the login screen: it checks the phone number and password, can store an encrypted
 * password, keeps a most-recent-first list of up to five account numbers, and starts the login
 * request. handleResult then walks a fixed chain of requests, each branch setting the next action
 * name on payInfo and starting it: UserLogin, GetPublicNotice with content type 1, then type 2,
 * UserInfoQuery, GetDealControlInfo and GetUserInstruction, after which the screen finishes.
 * Notices, instructions and the control JSON are cached in shared preferences, notice data under
 * keys suffixed with the phone number. initData shows an update dialog when the launching intent
 * carries update info.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.laterpay.DownloadDialog;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.taobao.GuideWeiChatBBSActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.JsonUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class LoginActivity extends BaseActivity {

    private EditText et_phoneNumber;
    private EditText et_password;
    private CheckBox ch_remember;
    private Button btn_history;
    private Button btn_register;
    private Button btn_login;
    private Button btn_pre;
    private TextView tv_find_password;

    /**
     * Shared by loadUserList, which fills it and indexes into it from the dialog click, and
     * savaUserList, which rebuilds it from the stored members; the dialog therefore reads whatever
     * the list last held.
     */
    private ArrayList<String> usrList = new ArrayList<String>();
    /**
     * One listener instance serves every clickable view; ButtonOnClickListener tells them apart by
     * view id.
     */
    private ButtonOnClickListener listener_btn = null;
    public static LocationInfo locationInfo;
    /**
     * Set in initData from the stored isLogin flag before that flag is reset; used by the
     * UserLogin branch to detect a switch to a different account.
     */
    private boolean isAlReadyLogin = false;
    /**
     * Phone number bound before this screen opened, compared with the typed number after a login
     * succeeds.
     */
    private String olderPhoneNumber = "";
    /**
     * Loaded from the stored REMEMBER flag in initUI even though the checkbox is forced unchecked
     * there, so a login can still save the password until the box is toggled or a history entry
     * other than the first is picked.
     */
    private boolean isRemember = false;
    
    private String strUrl = "";
    /**
     * Which notice content type was requested last; the two GetPublicNotice responses share one
     * action name, so handleResult falls through to this value to tell type 1 from type 2.
     */
    private int PUSHTYPE = 1;

    /**
     * Accumulates instruction entries across GetUserInstruction responses; null until the first
     * non-null list arrives.
     */
    private ArrayList<NoticeInfo> introList = null;
    private String RECEIVE_ACTION = "ACTION_UPDATE_LOGIN";

    // ================================ Life Circle ==============================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initUI looks up views, and initData reads
        // the phone number field state set up by initUI only indirectly through preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initTitle(0);
        initNetwork();
        initUI();
        initData();

    }

    public void initData() {

        // Previous session state is captured and then the stored isLogin flag is cleared, so it
        // becomes true again only when the UserInfoQuery branch succeeds.
        isAlReadyLogin = mSettings.getBoolean("isLogin", false);
        olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
        mSettings.edit().putBoolean("isLogin", false).commit();

        UpdateInfo updateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
        // Builds the text shown in the update dialog: the prefix followed by numbered items with
        // no separator, e.g. items "x" and "y" give the prefix plus "1:x2:y"; with no items only
        // the prefix remains.
        String contentStr = "更新的内容";
        if (updateInfo != null && updateInfo.getUpdateContent() != null && updateInfo.getUpdateContent().size() > 0) {
            for (int i = 0; i < updateInfo.getUpdateContent().size(); i++) {
                contentStr = contentStr + (i + 1) + ":" + updateInfo.getUpdateContent().get(i);
            }
        }
        // The dialog appears only when update info exists and its URL is not blank; an empty item
        // list still shows the dialog with just the prefix text.
        if (null != updateInfo && !StringUtils.isBlank(updateInfo.getUpdateUrl())) {
            boolean mustFlag = updateInfo.getMustUpdate();
            strUrl = updateInfo.getUpdateUrl();
            final DownloadDialog dialog = new DownloadDialog(LoginActivity.this, LoginActivity.this, strUrl);
            dialog.show();
            dialog.setMessage(this.getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")");
            // The must-update flag is passed through as received; the dialog decides what it does
            // with it.
            dialog.setIsMustUpdate(mustFlag);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for search and back consumes those keys, so the dialog cannot
                    // be closed with them; all other keys go to default handling.
                    return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK); // 拦截，表示消费掉
                }
            });
        }
    }

    public void initUI() {

        listener_btn = new ButtonOnClickListener();
        et_phoneNumber = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_pwd);
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_find_password.setOnClickListener(listener_btn);
        ch_remember = (CheckBox) findViewById(R.id.ch_remember);
        ch_remember.setOnClickListener(listener_btn);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(listener_btn);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(listener_btn);
        btn_history = (Button) findViewById(R.id.btn_history_account);
        btn_history.setOnClickListener(listener_btn);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(listener_btn);
        // The hint is the resource pattern with the app name substituted into its placeholder.
        et_phoneNumber.setHint(MessageFormat.format(this.getResources().getString(R.string.hint_jfpal_account), this.getResources()
                .getString(R.string.app_name)));
        // Prefills the last account number that attempted a login, since the login click stores it
        // under BINDPHONENUM.
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));

        isRemember = mSettings.getBoolean("REMEMBER", false);

        // The password field always starts empty and the box unchecked, whatever REMEMBER holds.
        ch_remember.setChecked(false);
        et_password.setText("");
        et_password.setOnClickListener(listener_btn);

    }

    @Override
    protected void onDestroy() {
        listener_btn = null;
        System.gc();
        super.onDestroy();
    }

    // ================================ Button Event
    // ================================================================

    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Clicking the password field only logs; it is registered so the same listener sees
            // it.
            if (v.getId() == R.id.et_pwd) {
                LogUtil.printInfo("click");
            } else if (v.getId() == R.id.btn_history_account) {
                loadUserList();
            } else if (v.getId() == R.id.tv_find_password) {
                // Each navigation or login action is gated by getTransControlStatus with a
                // transaction name; the screen proceeds only when that call returns false.
                if (!getTransControlStatus("RetrievePassword.Req_1111111111_1111111111")) {
                    Intent it = new Intent(LoginActivity.this, FindPasswordActivity.class);
                    startActivity(it);
                }
            } else if (v.getId() == R.id.btn_pre) {
                // Result code 20 tells the caller the user left with the back button on the title
                // bar rather than logging in.
                setResult(20);

                finish();
            } else if (v.getId() == R.id.btn_register) {
                if (!getTransControlStatus("UserRegister.Req_1111111111_1111111111")) {
                    Intent it = new Intent(LoginActivity.this, RegisterMainActivity.class);
                    startActivity(it);
                }
            } else if (v.getId() == R.id.btn_login) {
                // Checks run in order and stop at the first failure: empty number, number shorter
                // than 11 characters, then empty password; a 12-character number passes the length
                // check.
                if (et_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(LoginActivity.this, MessageFormat.format(LoginActivity.this.getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
                } else if (et_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.hint_phone_number_length_error),
                            Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() == 0) {
                    showToastInfo(LoginActivity.this, MessageFormat.format(LoginActivity.this.getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_password)), Toast.LENGTH_SHORT);
                } else {
                    if (!getTransControlStatus("UserLogin.Req_1111111111_1111111111")) {

                        // The number is saved before the request starts, so initUI prefills it
                        // next time even if the login fails.
                        mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
                        payInfo.setDoAction("UserLogin");
                        payInfo.setPhoneNum(et_phoneNumber.getText().toString());
                        payInfo.setPwd(et_password.getText().toString());
                        // The request parameters mobileNo and password are added before
                        // startAction so they go out with this UserLogin action.
                        AddHashMap("mobileNo", et_phoneNumber.getText().toString());
                        AddHashMap("password", payInfo.getPwd());
                        if (isRemember) {
                            // When remembering is on, the password is re-encrypted with the
                            // current field text so the stored value matches what was just used.
                            String password_en = CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes());
                            mSettings.edit().putString("PASSWORD", password_en).commit();
                        }
                        // The account history is updated before the request, so a failed login
                        // still moves this number to the front.
                        savaUserList();
                        startAction(getResources().getString(R.string.msg_wait_to_login), false);
                    }
                }
            } else if (v.getId() == R.id.ch_remember) {
                // Toggling the box writes the flag and the password together in one commit;
                // checking it stores the field's current text encrypted, even if the field is
                // empty.
                if (ch_remember.isChecked()) {
                    LogUtil.printInfo("remember true");
                    isRemember = true;
                    mSettings.edit().putString("PASSWORD", CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes()))
                            .putBoolean("REMEMBER", isRemember).commit();

                } else {
                    LogUtil.printInfo("remember false");
                    isRemember = false;
                    mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When opened with station "weiChat_bbs" back simply finishes, and the event still
            // goes on to the superclass; otherwise a quit confirmation is shown and the key is
            // consumed.
            if (getIntent().getStringExtra("station") != null && getIntent().getStringExtra("station").equals("weiChat_bbs")) {
                finish();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
                        .setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirming quits the whole application, not just this screen.
                                JfpalApplication.exit();
                            }
                        }).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showExitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by touching outside or pressing back; OK clears the
        // static login flag on GuideWeiChatBBSActivity and kills the process.
        alertBuilder.setTitle(R.string.app_name).setMessage(R.string.msg_app_quit).setIcon(R.drawable.icon).setCancelable(false)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        GuideWeiChatBBSActivity.isLogin = false;
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // shown only while the activity is alive.
        if (!LoginActivity.this.isFinishing()) {
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    // ================================== User Action
    // =========================================================================

    void loadUserList() {
        // Reads member1 to member5 in order, skipping blank slots, so list positions match
        // savaUserList's most-recent-first order.
        usrList.clear();
        if (!StringUtil.isBlank(mSettings.getString("member1", "")))
            usrList.add(mSettings.getString("member1", ""));
        if (!StringUtil.isBlank(mSettings.getString("member2", "")))
            usrList.add(mSettings.getString("member2", ""));
        if (!StringUtil.isBlank(mSettings.getString("member3", "")))
            usrList.add(mSettings.getString("member3", ""));
        if (!StringUtil.isBlank(mSettings.getString("member4", "")))
            usrList.add(mSettings.getString("member4", ""));
        if (!StringUtil.isBlank(mSettings.getString("member5", "")))
            usrList.add(mSettings.getString("member5", ""));

        // setItems needs an array; with no stored members the dialog opens with an empty item
        // list.
        String[] usrArr = new String[usrList.size()];
        for (int i = 0; i < usrList.size(); i++) {
            usrArr[i] = usrList.get(i);
        }
        new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.msg_please_choose).setIcon(android.R.drawable.ic_dialog_info)
                .setItems(usrArr, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the most recent account, whose password may be the remembered
                        // one; picking any other entry turns remembering off, clears the stored
                        // password and empties the field.
                        if (which != 0) {
                            if (isRemember) {
                                isRemember = false;
                                ch_remember.setChecked(false);
                                BaseActivity.mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
                                et_password.setText("");
                            }
                        }

                        et_phoneNumber.setText(usrList.get(which));
                        dialog.dismiss();
                    }

                }).show();
    }

    void savaUserList() {
        // Snapshots the current history, then rewrites it with the typed number in member1 and
        // blanks the other slots before refilling them.
        usrList.clear();
        for (int m = 1; m <= 5; m++) {
            String member = BaseActivity.mSettings.getString("member" + m, "");
            if (!StringUtil.isBlank(member))
                usrList.add(member);
        }
        BaseActivity.mSettings.edit().putString("member1", et_phoneNumber.getText().toString()).putString("member2", "").putString("member3", "")
                .putString("member4", "").putString("member5", "").commit();

        // Previous entries are copied from slot 2 upward, skipping the typed number so it appears
        // once. With history A,B,C,D,E, logging in as C gives C,A,B,D,E; logging in as F gives
        // F,A,B,C,D and E is dropped once index passes 5.
        int index = 2;
        for (int i = 0; i < usrList.size(); i++) {
            String key = "member" + Integer.toString(index);
            if (!et_phoneNumber.getText().toString().equals(usrList.get(i))) {
                BaseActivity.mSettings.edit().putString(key, usrList.get(i)).commit();
                index++;
            }
            if (index > 5) {
                break;
            }
        }

    }

    /**
     * Parses the JSON that the GetDealControlInfo branch stores under transactions_control;
     * returns null when nothing is stored or parsing throws, otherwise the parsed map.
     */
    public static Map getTransControl() {
        Map<String, Object> maps = new HashMap<String, Object>();
        String trans_control = mSettings.getString("transactions_control", "");
        if (!TextUtils.isEmpty(trans_control)) {
            try {
                maps = JsonUtils.jsonToMap(trans_control);
            } catch (Exception e) {
                maps = null;
            }
        } else {
            maps = null;
        }

        return maps;
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

        // Dispatches on the action name set by the step that started the request. Each branch ends
        // by naming the next action and starting it, so the chain runs UserLogin, GetPublicNotice
        // type 1, type 2, UserInfoQuery, GetDealControlInfo, GetUserInstruction and then finishes.
        if (payInfo.getDoAction().equals("UserInfoQuery")) {
            String jData = mEXMLData.getJSONData();
            LogUtil.printInfo(jData);
            QueryUserInfoResponse queryUserInfoResp = new QueryUserInfoResponse();
            try {
                queryUserInfoResp.parseResponse(jData);

                // Only a parsed, non-null user record continues the chain; otherwise nothing
                // further is started and the screen stays open.
                if (queryUserInfoResp.getUserInfo() != null) {
                    JfpalApplication.userInfo = queryUserInfoResp.getUserInfo();
                    BaseActivity.mSettings.edit().putString("userIdentify", queryUserInfoResp.getUserInfo().getUserIdentify()).commit();
                    System.out.println("--->getUserIdentify(): " + queryUserInfoResp.getUserInfo().getUserIdentify());

                    // Marks the session as logged in, the counterpart of the reset in initData.
                    BaseActivity.mSettings.edit().putBoolean("isLogin", true).commit();
                    mSettings.edit().putString("authFlag", queryUserInfoResp.getUserInfo().getAuthFlag())
                            .putString("reMark", queryUserInfoResp.getUserInfo().getRemark())
                            .putString("high_authFlag", queryUserInfoResp.getUserInfo().getVipCert())
                            .putString("customerId", queryUserInfoResp.getUserInfo().getCertPid()).commit();

                    // HomeActivity is sent message 1 unless APPUSER is lami, yjqb or yjzf; the
                    // same check guards the message after instructions load.
                    if (!Constants.APPUSER.equals("lami") && !Constants.APPUSER.equals("yjqb") && !Constants.APPUSER.equals("yjzf")) {
                        Message msg = HomeActivity.handler.obtainMessage();
                        msg.what = 1;
                        HomeActivity.handler.sendMessage(msg);
                    }

                    // Result 30 with isLogin true is set now so it is the result delivered when
                    // the chain later finishes the activity.
                    this.setResult(30, new Intent().putExtra("isLogin", true));
                    payInfo.setDoAction("GetDealControlInfo");
                    startAction(getResources().getString(R.string.msg_wait_to_load), false);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if ("GetUserInstruction".equals(payInfo.getDoAction())) {
            LogUtil.printInfo("action=" + payInfo.getDoAction());
            IntroduceResponse introResp = new IntroduceResponse();
            try {
                LogUtil.printInfo(mEXMLData.getJSONData());
                introResp.parseResponse(mEXMLData.getJSONData());
                // Only a 0000 result updates the stored version and list; any other code still
                // reaches the message send and finish below.
                if (introResp.getResultCode().equals("0000")) {
                    if (!StringUtils.isBlank(introResp.getVersion())) {
                        LogUtil.printInfo(introResp.getVersion());
                        BaseActivity.mSettings.edit().putString("introduce_code", introResp.getVersion()).commit();
                    }
                    if (null != introResp.getList()) {
                        // The first list is taken as is; later lists are merged by code.
                        if (introList == null) {
                            introList = introResp.getList();
                        } else {
                            // Merge by code: the size is fixed before looping, so entries appended
                            // here are not matched against later ones. Existing codes a,b and
                            // response codes b,c update b's content and append c.
                            int introNum = introList.size();
                            for (int i = 0; i < introResp.getList().size(); i++) {
                                for (int j = 0; j < introNum; j++) {
                                    if (introResp.getList().get(i).getCode().equals(introList.get(j).getCode())) {
                                        introList.get(j).setContent(introResp.getList().get(i).getContent());
                                        break;
                                    } else if (j == introNum - 1) {
                                        introList.add(introResp.getList().get(i));
                                    }
                                }
                            }
                        }

                        // Rebuilds a JSON document with a resultBean array of instrContent and
                        // instrCode plus a result object with code 0000, and stores it under
                        // intro.
                        if (null != introList) {
                            JSONObject jsonObject = new JSONObject();

                            JSONArray jsonArray = new JSONArray();

                            for (int i = 0; i < introList.size(); i++) {
                                NoticeInfo map = introList.get(i);
                                LogUtil.printInfo(map.getCode());
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("instrContent", map.getContent());
                                jsonObject1.put("instrCode", map.getCode());
                                jsonArray.put(jsonObject1);
                            }
                            jsonObject.put("resultBean", jsonArray);

                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("resultCode", "0000");
                            jsonObject2.put("message", "success");
                            jsonObject.put("result", jsonObject2);

                            BaseActivity.mSettings.edit().putString("intro", jsonObject.toString()).commit();
                            LogUtil.printInfo(jsonObject.toString());
                        }

                    }
                }

                if (!Constants.APPUSER.equals("lami") && !Constants.APPUSER.equals("yjqb") && !Constants.APPUSER.equals("yjzf")) {
                    Message msg = HomeActivity.handler.obtainMessage();
                    msg.what = 1;
                    HomeActivity.handler.sendMessage(msg);
                }
                // The chain ends here; finishing returns the result set in the UserInfoQuery
                // branch.
                this.finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("GetDealControlInfo".equals(payInfo.getDoAction())) {

            try {
                // The raw JSON is stored under transactions_control, where getTransControl reads
                // it; a failure here is only logged and the chain continues.
                String json = xmlData.getJSONData();
                BaseActivity.mSettings.edit().putString("transactions_control", json).commit();
                System.out.println("--->GetDealControlInfo " + json);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.getMessage());
            }
            // GetUserInstruction is started whether or not storing the control data worked.
            payInfo.setDoAction("GetUserInstruction");
            startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
        } else if ("UserLogin".equals(payInfo.getDoAction())) {

            // quit_funtion becomes true only when a session was already active and the typed
            // number differs from the bound one; every other case stores false.
            if (isAlReadyLogin && !et_phoneNumber.getText().toString().equals(olderPhoneNumber)) {
                BaseActivity.mSettings.edit().putBoolean("quit_funtion", true).commit();
            } else {
                BaseActivity.mSettings.edit().putBoolean("quit_funtion", false).commit();
            }

            BaseActivity.mSettings.edit().putString("authFlag", mEXMLData.getFlag()).putString("realName", mEXMLData.getRealName())
                    .putString("usrIdentity", mEXMLData.getIdentity()).putString("usrType", mEXMLData.getType()).commit();

            LogUtil.printInfo("GetPublicNotice");
            // A blank stored notice code or the value 1.0.0 is replaced by 0 before it is sent as
            // noticeCode, so the first request for an account always carries 0.
            if (StringUtils.isBlank(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))
                    || "1.0.0".equals(mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""))) {
                BaseActivity.mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), "0").commit();
            }
            // Resets the shared running flag before starting the next request in the chain.
            isRunning = false;
            payInfo.setDoAction("GetPublicNotice");
            // PUSHTYPE records that this GetPublicNotice request is for content type 1, which
            // selects the next branch when its response arrives.
            PUSHTYPE = 1;
            AddHashMap("content_type", "1");
            AddHashMap("noticeCode", mSettings.getString("notice_code" + et_phoneNumber.getText().toString(), ""));
            startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
        } else if (PUSHTYPE == 1) {

            // The cache is updated only when data exists, no exception text was recorded and the
            // result is 0000; the type 2 request is started either way.
            if (null != mEXMLData && strException.equals("") && null != mEXMLData.getResultValue() && mEXMLData.getResultValue().equals("0000")) {
                String old_notice = mSettings.getString("notice" + et_phoneNumber.getText().toString(), "");

                NoticeResponse responseJson = new NoticeResponse();
                ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
                try {
                    // Newly received notices come first and the previously stored ones are
                    // appended after them without de-duplication; if the new list is null the
                    // stored list is used alone.
                    responseJson.parseResponse(mEXMLData.getJSONData());
                    noticeList = responseJson.getList();
                    if (!StringUtils.isBlank(old_notice)) {
                        // Reusing the same parser works because the stored notices are written in
                        // the same resultBean and result envelope that the server response has.
                        responseJson.parseResponse(old_notice);
                        if (null != responseJson.getList() && null != noticeList) {
                            noticeList.addAll(responseJson.getList());
                        } else if (null == noticeList) {
                            noticeList = responseJson.getList();
                        }
                    }

                    String noticeCode = "";// 存放最新通知的code
                    // Each notice becomes noticeContent, noticeCode, noticeTitle, an optional
                    // effectTime and noticeTag as a string; the code kept is the one that
                    // compareCode ranks highest, seeded by the first entry.
                    if (null != noticeList) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < noticeList.size(); i++) {
                            NoticeInfo map = noticeList.get(i);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("noticeContent", map.getContent());
                            jsonObject1.put("noticeCode", map.getCode());
                            jsonObject1.put("noticeTitle", map.getNoticeTitle());
                            if (map.getEffectTime() != null) {
                                jsonObject1.put("effectTime", map.getEffectTime());
                            }
                            jsonObject1.put("noticeTag", Integer.toString(map.getTag()));
                            jsonArray.put(jsonObject1);

                            LogUtil.printError(noticeCode);
                            // 获取通知列表最大的code
                            if (i == 0) {
                                noticeCode = map.getCode();
                            } else {
                                if (NoticeManageActivity.compareCode(map.getCode(), noticeCode) > 0) {

                                    noticeCode = map.getCode();
                                }
                            }
                        }

                        // 设置 code
                        BaseActivity.mSettings.edit().putString("notice_code" + et_phoneNumber.getText().toString(), noticeCode).commit();

                        jsonObject.put("resultBean", jsonArray);

                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("resultCode", "0000");
                        jsonObject2.put("message", "success");
                        jsonObject.put("result", jsonObject2);

                        // The merged list is stored per phone number and is read back as
                        // old_notice on the next login.
                        BaseActivity.mSettings.edit().putString("notice" + et_phoneNumber.getText().toString(), jsonObject.toString()).commit();
                        LogUtil.printInfo(jsonObject.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // download notices with PUSHTYPE = 2
            if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
                    || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))) {
                BaseActivity.mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
            }
            
            isRunning = false;
            payInfo.setDoAction("GetPublicNotice");
            // Switches to content type 2 so the next response lands in the PUSHTYPE 2 branch.
            PUSHTYPE = 2;
            AddHashMap("content_type", "2");
            AddHashMap("noticeCode", mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""));
            startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);

        } else if (PUSHTYPE == 2) {
            // Repeats the default for notice_self_code so a blank or 1.0.0 value becomes 0 even if
            // the type 1 branch was skipped.
            if (StringUtils.isBlank(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))
                    || "1.0.0".equals(mSettings.getString("notice_self_code" + et_phoneNumber.getText().toString(), ""))) {
                BaseActivity.mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), "0").commit();
            }

            // Mirrors the type 1 handling but reads and writes the noticeSelf and notice_self_code
            // keys.
            if (null != mEXMLData && strException.equals("") && null != mEXMLData.getResultValue() && mEXMLData.getResultValue().equals("0000")) {
                String old_notice = mSettings.getString("noticeSelf" + et_phoneNumber.getText().toString(), "");

                NoticeResponse responseJson = new NoticeResponse();
                ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
                try {
                    responseJson.parseResponse(mEXMLData.getJSONData());
                    noticeList = responseJson.getList();
                    if (!StringUtils.isBlank(old_notice)) {
                        // Stored type 2 notices are parsed with the same envelope and appended
                        // after the new ones.
                        responseJson.parseResponse(old_notice);
                        if (null != responseJson.getList() && null != noticeList) {
                            noticeList.addAll(responseJson.getList());
                        } else if (null == noticeList) {
                            noticeList = responseJson.getList();
                        }
                    }

                    String noticeCode = "";// 存放最新通知的code
                    if (null != noticeList) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < noticeList.size(); i++) {
                            NoticeInfo map = noticeList.get(i);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("noticeContent", map.getContent());
                            jsonObject1.put("noticeCode", map.getCode());
                            jsonObject1.put("noticeTitle", map.getNoticeTitle());
                            if (map.getEffectTime() != null) {
                                jsonObject1.put("effectTime", map.getEffectTime());
                            }
                            jsonObject1.put("noticeTag", Integer.toString(map.getTag()));
                            jsonArray.put(jsonObject1);

                            LogUtil.printError(noticeCode);
                            // 获取通知列表最大的code
                            if (i == 0) {
                                noticeCode = map.getCode();
                            } else {
                                if (NoticeManageActivity.compareCode(map.getCode(), noticeCode) > 0) {
                                    noticeCode = map.getCode();
                                }
                            }
                        }

                        // 设置 code
                        BaseActivity.mSettings.edit().putString("notice_self_code" + et_phoneNumber.getText().toString(), noticeCode).commit();

                        jsonObject.put("resultBean", jsonArray);

                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("resultCode", "0000");
                        jsonObject2.put("message", "success");
                        jsonObject.put("result", jsonObject2);

                        // The merged type 2 list is stored per phone number for the next merge.
                        BaseActivity.mSettings.edit().putString("noticeSelf" + et_phoneNumber.getText().toString(), jsonObject.toString()).commit();
                        LogUtil.printInfo(jsonObject.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // UserInfoQuery is started whatever the notice result, using the number saved under
            // BINDPHONENUM at login.
            payInfo.setDoAction("UserInfoQuery");
            AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
            startActionForJson(getResources().getString(R.string.msg_wait_to_login), false);
        }

    }
}
