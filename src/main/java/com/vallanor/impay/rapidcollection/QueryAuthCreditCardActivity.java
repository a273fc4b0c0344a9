/*
 * Lists the user's submitted credit cards and lets them add or delete one. Each onStart sends a
 * GetPayCreditCard request, so the list refreshes when returning from CreditCardAuthActivity;
 * handleResult parses the reply into AuthCreditCardInfo objects for the adapter. Deletes started
 * from the adapter come back through the same handleResult, whose success dialog reloads the list.
 * Because both requests share payInfo, the branch taken depends on the action set last.
 */
package com.vallanor.impay.rapidcollection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.view.MyListView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：极速付款信用卡认证
 */
public class QueryAuthCreditCardActivity extends BaseActivity implements View.OnClickListener
{
    
    private Button addCreditCardBtn;
    private Button rapidcollectionBtn;
    private MyListView listView;
    private CreditCardListAdapter adapter;
    
    /**
     * Starts empty so the adapter has a list before the first reply; later replies replace it with
     * a new list rather than filling this one.
     */
    private List<AuthCreditCardInfo> lists = new ArrayList<AuthCreditCardInfo>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_auth_creidtcard);
        initNetwork();
        initTitle();
        initViews();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Loading in onStart rather than onCreate also reloads after CreditCardAuthActivity
        // finishes.
        initData();
    }
    
    public void initTitle()
    {
        initTitle("极速付款");
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ((Button)findViewById(R.id.btn_info)).setVisibility(View.GONE);
    }
    
    public void initViews()
    {
        listView = (MyListView)findViewById(R.id.listView);
        adapter = new CreditCardListAdapter(this, lists);
        listView.setAdapter(adapter);
        
        addCreditCardBtn = (Button)findViewById(R.id.addCreditCardBtn);
        rapidcollectionBtn = (Button)findViewById(R.id.rapidcollectionBtn);
        
        addCreditCardBtn.setOnClickListener(this);
        rapidcollectionBtn.setOnClickListener(this);
    }
    
    public void initData()
    {
        // Only the bound phone number is sent; the reply's jsonList holds the cards.
        payInfo.setDoAction("GetPayCreditCard");
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        startAction(getResources().getString(R.string.msg_wait_to_load),false);
    }
    
    
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch(v.getId())
        {
            case R.id.addCreditCardBtn:
                
                intent = new Intent(this,CreditCardAuthActivity.class);
                startActivity(intent);
                
                break;
                
            case R.id.rapidcollectionBtn:
                
                // This button only closes the screen.
                finish();
                break;
        }
    }
    
    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
        if ("GetPayCreditCard".equals(payInfo.getDoAction()))
        {
            if(mEXMLData.getResultValue().equals("0000"))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(mEXMLData.getJSONData());
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AuthCreditCardInfo>>() {}.getType();
                    // Gson needs the TypeToken to build AuthCreditCardInfo elements rather than
                    // generic maps. A missing jsonList throws JSONException, which is printed, and
                    // the old list stays.
                    lists = gson.fromJson(jsonObject.getJSONArray("jsonList").toString(), listType);
                    adapter.setLists(lists);
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    System.out.println(e);
                }
            }
        }
        else if ("DeletePayCreditCard".equals(payInfo.getDoAction()))
        {
            // After a successful delete, OK on the dialog requests the list again, replacing the
            // delete action with GetPayCreditCard.
            if(mEXMLData.getResultValue().equals("0000"))
            {
                new AlertDialog.Builder(this)
                .setTitle(R.string.hint_info)
                .setIcon(R.drawable.icon_success)
                .setMessage("删除成功!")
                .setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        initData();
                    }
                }).show();
            }
        }
    }
    
}
