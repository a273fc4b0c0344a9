/*
 * Shows a five-step progress screen for fast collection and sends each tapped step to the right
 * screen. On every start it asks the server for the user's authentication status and marks the
 * unlocked steps from the returned flag string. Tapping a step either opens a screen straight away
 * from the cached authFlag in mSettings, or sends a UserInfoQuery and stores the tapped step in
 * id. When the reply arrives, handleResult refreshes the cached flags and routes to the screen for
 * that step. The doAction on payInfo tells handleResult which branch to run, so it must name the
 * last request sent.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.FillUserInfoActivity;
import com.vallanor.impay.ui.roc1.HighUserInfoActivity;
import com.vallanor.impay.ui.roc1.ShowUserInfoActivity;
import com.vallanor.impay.ui.roc1.ShowUserInfoActivity2;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 极速收款
 */
public class RapidChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step rows; onClick decides what each tap does.
     */
    private LinearLayout userInfoLLayout, realnameLLayout, collectionLLayout, advancedRealnameLLayout, rapidLLayout;

    private ImageView registerIv, realnameIv, collectionIv, advancedRealnameIv, rapidIv;
    /**
     * Holds the view id of the step that started the pending UserInfoQuery, so handleResult knows
     * where to go once the reply arrives. The user-info row stores R.id.layoutFillInfo and the
     * real-name row stores R.id.tv_auth, not their own row ids.
     */
    private int id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapid_channel);

        initNetwork();
        initTitle();
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The status query runs in onStart rather than onCreate, so the icons are refreshed each
        // time the screen becomes visible again, for example after returning from a verification
        // screen.
        initData();
    }

    /**
     * initTitle:初始化标题栏
     */
    public void initTitle() {
        // The title text comes from the launching intent's "title" extra.
        initTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ((Button) findViewById(R.id.btn_info)).setVisibility(View.GONE);
    }

    public void initViews() {
        registerIv = (ImageView) findViewById(R.id.registerIv);
        realnameIv = (ImageView) findViewById(R.id.realnameIv);
        collectionIv = (ImageView) findViewById(R.id.collectionIv);
        advancedRealnameIv = (ImageView) findViewById(R.id.advancedRealnameIv);
        rapidIv = (ImageView) findViewById(R.id.rapidIv);

        userInfoLLayout = (LinearLayout) findViewById(R.id.userInfoLLayout);
        realnameLLayout = (LinearLayout) findViewById(R.id.realnameLLayout);
        collectionLLayout = (LinearLayout) findViewById(R.id.collectionLLayout);
        advancedRealnameLLayout = (LinearLayout) findViewById(R.id.advancedRealnameLLayout);
        rapidLLayout = (LinearLayout) findViewById(R.id.rapidLLayout);

        userInfoLLayout.setOnClickListener(this);
        realnameLLayout.setOnClickListener(this);
        collectionLLayout.setOnClickListener(this);
        advancedRealnameLLayout.setOnClickListener(this);
        rapidLLayout.setOnClickListener(this);

    }

    public void initData() {
        // The action is set before the request because handleResult picks its branch from
        // payInfo's doAction.
        payInfo.setDoAction("GetUserAuthenticateStatus");

        // The bound phone number comes from settings and defaults to an empty string when none is
        // stored.
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        startAction(getResources().getString(R.string.msg_wait_to_query), false);
    }

    /*
     * flag: 每一位对应一个步骤的状态，"1" 时显示为已解锁
     * [0]注册 [1]实名认证 [2]代收 [3]高级验证 [4]极速到账
     */
    public void updateState(String flag) {

        // flag must have at least five characters, or substring throws. A "1" unlocks that step's
        // icon, and any other character leaves the icon unchanged rather than resetting it.
        // Example: "11010" unlocks register, real-name and advanced verification, and leaves
        // collection and fast arrival as they were.
        if ("1".equals(flag.substring(0, 1))) {
            registerIv.setImageResource(R.drawable.icon_unlock);
            registerIv.setBackgroundResource(R.drawable.icon_round);
        }


        if ("1".equals(flag.substring(1, 2))) {
            realnameIv.setImageResource(R.drawable.icon_unlock);
            realnameIv.setBackgroundResource(R.drawable.icon_round);
        }


        if ("1".equals(flag.substring(2, 3))) {
            collectionIv.setImageResource(R.drawable.icon_unlock);
            collectionIv.setBackgroundResource(R.drawable.icon_round);
        }

        if ("1".equals(flag.substring(3, 4))) {
            advancedRealnameIv.setImageResource(R.drawable.icon_unlock);
            advancedRealnameIv.setBackgroundResource(R.drawable.icon_round);
        }

        if ("1".equals(flag.substring(4, 5))) {
            rapidIv.setImageResource(R.drawable.icon_unlock);
            rapidIv.setBackgroundResource(R.drawable.icon_round);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userInfoLLayout:
                // User-info tap: query first, then handleResult chooses between the fill and show
                // screens.
                id = R.id.layoutFillInfo;
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
                break;
            case R.id.realnameLLayout:
                id = R.id.tv_auth;
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
                break;

            case R.id.collectionLLayout:

				/*已实名认证*/
                if ("3".equals(mSettings.getString("authFlag", "0"))) {
                    // A cached authFlag of "3" opens card binding directly with no server round
                    // trip. Any other value falls through to a fresh UserInfoQuery.
                    Intent intent = new Intent(this, BindDebitCardActivity.class);
                    startActivity(intent);
                    return;
                }

                id = R.id.collectionLLayout;
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
                break;

            case R.id.advancedRealnameLLayout:
                // Advanced verification uses only the cached flags, with no server query, and each
                // defaults to "0" when absent. With authFlag "3", a high_flag of "0", "1" or "2"
                // opens HighUserInfoActivity and any other value does nothing. Without authFlag
                // "3" a toast is shown.
                String flag = mSettings.getString("authFlag", "0");
                String high_flag = mSettings.getString("high_authFlag", "0");
                if ("3".equals(flag)) {//如果实名认证
                    if ("0".equals(high_flag)) {
                        Intent it = new Intent(this, HighUserInfoActivity.class);
                        startActivity(it);
                    } else if ("1".equals(high_flag)) {
                        Intent it = new Intent(this, HighUserInfoActivity.class);
                        startActivity(it);
                    } else if ("2".equals(high_flag)) {
                        Intent it = new Intent(this, HighUserInfoActivity.class);
                        startActivity(it);
                    }
                } else {
                    showToastInfo(this, "请先完成实名验证", Toast.LENGTH_SHORT);
                }

                break;

            case R.id.rapidLLayout:
                /*已实名认证*/
                if ("3".equals(mSettings.getString("authFlag", "0"))) {


                    // Same shortcut as the collection row: a cached authFlag of "3" skips the
                    // query.
                    Intent intent_r = new Intent(this, RapidCollectionActivity.class);
                    startActivity(intent_r);

                    return;
                }

                // 重新判断状态
                id = R.id.rapidLLayout;
                // The cache did not show "3", so the status is fetched again before deciding.
                payInfo.setDoAction("UserInfoQuery");
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);

                break;

        }
    }


    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // The branch depends on the action last stored in payInfo, not on the contents of xmlData.
        if ("GetUserAuthenticateStatus".equals(payInfo.getDoAction())) {
            // The flag is parsed only when the result value is "0000". A JSON error is printed and
            // leaves the icons as they were.
            if (mEXMLData.getResultValue().equals("0000")) {
                String json = mEXMLData.getJSONData();
                try {

                    JSONObject jsonObject = new JSONObject(json);
                    String flag = jsonObject.getString("flag");
                    updateState(flag);

                } catch (JSONException e) {
                    System.out.println(e);
                }
            }
        } else if ("UserInfoQuery".equals(payInfo.getDoAction())) {
            // UserInfoQuery replies are handled whatever their result value.
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
            try {
                queryUserResponse.parseResponse(jsonStr);
                //保存用户状态
                if (queryUserResponse.getUserInfo() != null) {
                    if (queryUserResponse.getUserInfo().getRemark() != null) {
                        if (queryUserResponse.getUserInfo().getAuthFlag() != null) {
                            // The cache is written only when userInfo, remark and authFlag are all
                            // non-null. Otherwise the earlier cached values stay in place and the
                            // routing below uses them. high_authFlag is taken from getVipCert.
                            mSettings.edit().putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag()).putString("reMark", queryUserResponse.getUserInfo().getRemark())
                                    .putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert()).commit();
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse failure still falls through to the routing, which then relies on the
                // cached flags.
                e.printStackTrace();
            }
            // For the real-name step, authFlag "0" or "4" opens FillUserInfoActivity with
            // actionType 2. Any other value, for example "3", opens ShowUserInfoActivity2.
            if (id == R.id.tv_auth) {//身份认证
                String flag = mSettings.getString("authFlag", "0");
                if ("0".equals(flag)) {
                    Intent it = new Intent(this, FillUserInfoActivity.class);
                    it.putExtra("actionType", 2);
                    startActivity(it);
                } else if ("4".equals(flag)) {
                    Intent it = new Intent(this, FillUserInfoActivity.class);
                    it.putExtra("actionType", 2);
                    startActivity(it);
                } else {
                    Intent it = new Intent(this, ShowUserInfoActivity2.class);
                    startActivity(it);
                }
            } else if (id == R.id.layoutFillInfo) {//用户信息
                // Same rule as above, but the show case opens ShowUserInfoActivity.
                String flag = mSettings.getString("authFlag", "0");
                if ("0".equals(flag)) {
                    Intent it = new Intent(this, FillUserInfoActivity.class);
                    it.putExtra("actionType", 2);
                    startActivity(it);
                } else if ("4".equals(flag)) {
                    Intent it = new Intent(this, FillUserInfoActivity.class);
                    it.putExtra("actionType", 2);
                    startActivity(it);
                } else {
                    Intent it = new Intent(this, ShowUserInfoActivity.class);
                    startActivity(it);
                }
            } else if (id == R.id.rapidLLayout) {//极速到账

                // 实名认证状态，"3" 为已实名认证
                String authFlag = queryUserResponse.getUserInfo() != null ? queryUserResponse.getUserInfo().getAuthFlag() : null;
                // This check reads authFlag from this reply, not from the cache. A null userInfo
                // or a failed parse therefore shows the toast even if the cache holds "3".
                if ("3".equals(authFlag)) {
                    Intent it = new Intent(this, RapidCollectionActivity.class);
                    startActivity(it);
                } else {
                    showToast("您还没有实名认证,请先实名认证!");
                }

            } else if (id == R.id.collectionLLayout) {//代收
                // 实名认证状态，"3" 为已实名认证
                String authFlag = queryUserResponse.getUserInfo() != null ? queryUserResponse.getUserInfo().getAuthFlag() : null;
                // Same rule as fast arrival, but a "3" opens card binding.
                if ("3".equals(authFlag)) {
                    Intent it = new Intent(this, BindDebitCardActivity.class);
                    startActivity(it);
                } else {
                    showToast("您还没有实名认证,请先实名认证!");
                }

            }
        }

    }

}
