/*
 * Screen for buying prepaid cards. It asks the server for the card variants of a chosen card id,
 * lets the user pick a face value and a card count, and hands a filled payInfo to
 * CommonPayMethodActivity. Each server call follows one pattern: set payInfo's action name, add
 * parameters with AddHashMap, then call startAction. The reply comes back in handleResult, which
 * picks its parser by that same action name. The variant list, the selected variant and the count
 * choices are kept in fields that the dialogs and the next-step check read later. A second path
 * lists past orders and, on a tap, fetches and shows one order's details.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiPayActivity extends BaseActivity {

    Button btn_next, btn_pay_money, btn_pay_num,btn_info,btn_query;
    TextView et_pay_money, et_pay_num ,et_pay_type; // 充值卡面值，充值卡个数
    String cardid;
    Button btn_pay_type;
    
    private String[] gameLise = null;
    private String[] gameChildList = null; // 面值列表
    /**
     * Count choices split from the chosen variant's amounts string; an entry of the form min-max
     * opens a number input dialog instead of being used directly.
     */
    private String[] gameNumList = null; // 卡张数列表
    private ArrayList<OufeiOrderListInfo> orderListInfos = null;
    private ArrayList<OufeiPayListInfo> listInfos = null;
    private ArrayList<OufeiOrderDetailInfo> detailInfos = null;
    
    private EditOnclick onClick;
    /**
     * The variant currently chosen; it stays null until a detail reply with at least one entry
     * arrives, and BtnNextClick treats null as a network error.
     */
    private OufeiDetailInfo oufeiDetilInfo;
    /**
     * All variants from the last detail reply; the face-value dialog shows their names and maps
     * the tapped index back into this list.
     */
    private ArrayList<OufeiDetailInfo> oufeiDetilInfos;
    private ArrayList<OufeiPayListInfo> oufeiListInfos;
    OufeiOrderListInfo info;
    
    boolean flag = true;
    
    String checkCardId;
    
    /**
     * Card ids parallel to the two type names in showList: index i of the type dialog selects
     * types_id[i].
     */
    String[] types_id = new String[2];
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oufeipay_main);
        // Called before initUI, which can already start the detail request through
        // getDataGameDetail.
        initNetwork();
        initUI();
        // showNote reads cardid, which initUI takes from the Intent, so it must run after initUI.
        showNote();
    }

    
    /** 显示说明*/
    public void showNote(){
    	// Picks the intro text by card id; an id not listed here shows no notice.
    	if(cardid.equals("zhongliang")){
    		initNotice(Constants.INTRO_CODE_ZHONGLIANG);
    	}else if(cardid.equals("weipinhui")){
    		initNotice(Constants.INTRO_CODE_WEIPINHUI);
    	}else if(cardid.equals("6523")){
    		initNotice(Constants.INTRO_CODE_JINDONG);
    	}else if(cardid.equals("6522")){
    		initNotice(Constants.INTRO_CODE_SUNING);
    	}else if(cardid.equals("0")){
    		initNotice(Constants.INTRO_CODE_XIECHENG);
    	}else if(cardid.equals("6505")){
    		initNotice(Constants.INTRO_CODE_GUOMEI);
    	}else if(cardid.equals("6503")){
    		initNotice(Constants.INTRO_CODE_YIHAODIAN);
    	}
    }
    
    /**
     * 携程
     */
    private void showList() {
        // Reached only for card id 0: it reveals the type row, and no detail request is sent until
        // a type is chosen.
        findViewById(R.id.RelativeLayout02).setVisibility(View.VISIBLE);
        et_pay_type = (TextView) findViewById(R.id.et_pay_type);
        btn_pay_type = (Button) findViewById(R.id.btn_pay_type);
        final String[] types = {"携程礼品卡任我行","携程礼品卡任我游"};
        types_id[0] = "6520";
        types_id[1] = "6521";
        btn_pay_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 setDataGameListUi(types);
			}
		});
    }

    /** 初始化页面UI */
    private void initUI() {
        onClick = new EditOnclick();

        et_pay_money = (TextView) findViewById(R.id.et_pay_money);
        et_pay_num = (TextView) findViewById(R.id.et_pay_num);

        btn_pay_money = (Button) findViewById(R.id.btn_pay_money);
        btn_pay_num = (Button) findViewById(R.id.btn_pay_num);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_query = (Button) findViewById(R.id.btn_query);

        btn_pay_money.setOnClickListener(onClick);
        btn_pay_num.setOnClickListener(onClick);
        btn_query.setOnClickListener(onClick);
        btn_info = (Button) findViewById(R.id.btn_info);
        
        // cardid comes from the launching Intent and decides both the flow below and the notice in
        // showNote.
        cardid = getIntent().getStringExtra("cardid");
        final String titleStr = getIntent().getStringExtra("title");

        initTitle(titleStr);
        getIntent().getStringExtra("type");
        
        // Id 0 waits for a type to be chosen; any other id loads its variants at once.
        if(cardid.equals("0")){
        	showList();
        }else{
        	getDataGameDetail(cardid);
        }
        // 查询按钮
        btn_query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This listener replaces the EditOnclick listener set on this button above. The
                // query itself runs in OufeiShoppingActivity, which receives payInfo with this
                // action plus the card id and the title.
                payInfo.setDoAction("OFKMOrderInfo"); // 查询接口
                Intent intent = new Intent();
                intent.setClass(OufeiPayActivity.this, OufeiShoppingActivity.class);
                intent.putExtra("payInfo", payInfo);
                intent.putExtra("subClassid", cardid);
                intent.putExtra("title", titleStr);
                startActivity(intent);
            }
        });

        // 下一步按钮
        btn_next.setOnClickListener(new BtnNextClick());
        
        oufeiListInfos = new ArrayList<OufeiPayListInfo>();
    }

    private void getPayTypeList(){
        // Requests the product list for the fixed card id 65. Its reply is handled under
        // OFKMListProduct, which takes the first product and chains straight into the detail
        // request.
        payInfo.setDoAction("OFKMListProduct");
        AddHashMap("cardid", String.valueOf(65));
    	startAction(getResources().getString(R.string.msg_wait_to_load), false);
    }
    
    /**
     * 设置卡张列表弹出框
     */
    private void setDataGameNumListUi() {
        // Nothing opens until a chosen variant has filled gameNumList.
        if(gameNumList != null && gameNumList.length > 0){
            new AlertDialog.Builder(OufeiPayActivity.this).setTitle(R.string.msg_please_choose)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(gameNumList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String valueNum = gameNumList[which];
                    // A range such as 5-10 is split into 5 and 10 and handed to dialogDataValue;
                    // if a part is not a number, the exception is swallowed and no dialog opens.
                    if (valueNum.contains("-")) {
                    	try {
                    		String[] valueData = valueNum.split("-");
                    		Integer minNum = Integer.valueOf(valueData[0]);
                    		Integer maxNum = Integer.valueOf(valueData[1]);
                    		dialogDataValue(minNum, maxNum);
                    	} catch (Exception e) {
						}
                    }else {
                        // A plain entry is copied unchanged as the count.
                        et_pay_num.setText(""+valueNum);
                    }
                }
            }).show();
        }
    }
    
    
    /**
     * Asks for a count within min and max inclusive. With min 5 and max 10, an input of 7 is
     * written to the count field, while 12, or text that is not a number, only shows a toast and
     * leaves the field unchanged.
     */
    private void dialogDataValue(int min,int max) {
    	final EditText edit = new EditText(this);
    	final int minNum = min;
    	final int maxNum = max;
    	edit.setInputType(InputType.TYPE_CLASS_NUMBER);
    	new AlertDialog.Builder(OufeiPayActivity.this).setTitle(R.string.hint_max_num)
        		.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNeutralButton("确定", new DialogInterface.OnClickListener() {
        
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						if(edit.getText().toString().equals("") || edit.getText().toString() == null){
	                    	Toast.makeText(OufeiPayActivity.this,"请输入充值卡数量", 11).show();
						}else{
							try {
							Integer inputNum = Integer.valueOf(edit.getText().toString());
							if (inputNum >= minNum && inputNum <= maxNum) {
								et_pay_num.setText(""+inputNum);
	                        }else {
	                        	showToastInfo(OufeiPayActivity.this, "请选择" + minNum + "至" + maxNum + "之间的数", Toast.LENGTH_SHORT);
	                        }
							} catch (NumberFormatException e) {
	                        	showToastInfo(OufeiPayActivity.this, "请选择" + minNum + "至" + maxNum + "之间的数", Toast.LENGTH_SHORT);
							}
	                        
						}
					}
				}).show();
    }


	/** 设置类别列表弹出框 */
    private void setDataGameListUi(final String[] types) {
    	new AlertDialog.Builder(OufeiPayActivity.this)
    	.setTitle(R.string.msg_please_choose)
    	.setIcon(android.R.drawable.ic_dialog_info)
    	.setItems(types, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			et_pay_type.setText(types[which]);
                // The tapped index picks both the shown name and the matching id in types_id, and
                // that id's variants are loaded at once.
                checkCardId = types_id[which];
                getDataGameDetail(checkCardId);
    			dialog.dismiss();
    		}
    	})
    	.show();
    }
    

    /**
     * 设置对应类别详情
     * 
     */
    private void getDataGameDetail(String cardid) {
        // The reply reaches handleResult's OFKMDetailProduct branch, which replaces the variant
        // list and the default selection.
        payInfo.setDoAction("OFKMDetailProduct");
        AddHashMap("cardid", cardid);
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
    }

    /**
     * 设置子类列表弹出框
     */
    private void setDataGameChildListUi(final ArrayList<OufeiDetailInfo> totalList) {
        // Names are rebuilt from the given list on every call; an empty or null list opens no
        // dialog.
        if(totalList != null && totalList.size() > 0){
            gameChildList = new String[totalList.size()];
            for(int i = 0;i<totalList.size();i++){
                gameChildList[i] = totalList.get(i).getCardname();
            }

            new AlertDialog.Builder(OufeiPayActivity.this).setTitle(R.string.msg_please_choose)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(gameChildList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads from oufeiDetilInfos rather than totalList; EditOnclick passes
                            // that same field, so both hold the same entries.
                            oufeiDetilInfo = oufeiDetilInfos.get(which);
                            et_pay_money.setText(gameChildList[which]);

                            // Rebuilds the count choices for the new variant and clears any count
                            // picked before.
                            getGameNumList(oufeiDetilInfo);

                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    
    /**数量*/
    private void getGameNumList(OufeiDetailInfo totalList){	
     // amounts is a comma list; for example, 1,2,5-10 gives three choices: 1, 2 and 5-10. Without
     // a comma, the whole string is the single choice.
     if(totalList.getAmounts().contains(",")){
    	 gameNumList = new String [totalList.getAmounts().split(",").length];
    	 String[] gameNum = totalList.getAmounts().split(",");
    	 for(int i=0;i<gameNum.length;i++){
    		 gameNumList[i] = gameNum[i];
    	 }
     }else{
    	 gameNumList = new String[1];
    	 gameNumList[0] = totalList.getAmounts();
     }
     // BtnNextClick checks for an empty count together with this hint to demand a new count.
     et_pay_num.setText("");
     et_pay_num.setHint("请选择充值卡张数");
    }

    // 接口返回信息
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        LogUtil.printInfo("Action : " + payInfo.getDoAction());
        // The branch is chosen by the action set before the request, so only the action of the
        // latest request is matched.
        if(payInfo.getDoAction().equals("OFKMListProduct")){
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            OufeiInfoResponse oufeiListResponse = new OufeiInfoResponse();

            try {
                oufeiListResponse.parseResponse(jsonStr);
                oufeiListInfos = oufeiListResponse.getGameListInfo();

                // Takes the first product as the default type and asks for its variants.
                if (oufeiListInfos != null && oufeiListInfos.size() > 0) {
                    et_pay_type.setText(oufeiListInfos.get(0).getCardname());
                    getDataGameDetail(oufeiListInfos.get(0).getCardid());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (payInfo.getDoAction().equals("OFKMDetailProduct")) {
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            OufeiDetailResponse oufeiDetailResponse = new OufeiDetailResponse();

            try {
                oufeiDetailResponse.parseResponse(jsonStr);
                oufeiDetilInfos = oufeiDetailResponse.getGameDetilInfo();

                // Defaults to the first variant: its name fills the face value and its innum is
                // written to the count. The getGameNumList call right after clears that count and
                // sets the hint, so the user still has to pick a count.
                if (oufeiDetilInfos != null && oufeiDetilInfos.size() > 0) {
                    oufeiDetilInfo = oufeiDetilInfos.get(0);
                    et_pay_money.setText(oufeiDetilInfos.get(0).getCardname());
                    et_pay_num.setText(oufeiDetilInfos.get(0).getInnum());
                    getGameNumList(oufeiDetilInfo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (payInfo.getDoAction().equals("OFKMOrderInfo")) {
            // Order list: the entries are shown in a dialog, and tapping one requests that order's
            // details.
            if(xmlData.getJSONData() != null){
                OufeiOrderListResponse listResponse = new OufeiOrderListResponse();
                try {
                    listResponse.parseResponse(xmlData.getJSONData());
                    orderListInfos = listResponse.getOrderListInfos();
                    Toast.makeText(this, "OrderListInfos : " + orderListInfos.size(), Toast.LENGTH_LONG).show();
                    if(orderListInfos.size() > 0 && orderListInfos != null){
                        showToastByOrder();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if(payInfo.getDoAction().equals("OFKMOrderDetailInfo")){
            Toast.makeText(this, "OFKMOrderDetailInfo", 11).show();
            // Order detail reply: parsed entries are shown through showDetailInfos.
            if(xmlData.getJSONData() != null){
                OufeiOrderDetailResponse detailResponse = new OufeiOrderDetailResponse();
                try {
                    detailResponse.parseResponse(xmlData.getJSONData());
                    detailInfos = detailResponse.getOrderDetailInfos();
                    Toast.makeText(this, "detailInfos : " + detailInfos.size(), 11).show();
                    if(detailInfos.size() > 0 && detailInfos != null){
                        showDetailInfos();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
	/**
	 * Shows the order details through OufeiDetailAdapter; tapping a row does nothing.
	 */
	private void showDetailInfos() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setAdapter(new OufeiDetailAdapter(detailInfos,this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                    }).show();
    }

    //显示已订单列表
	private void showToastByOrder(){
        AlertDialog.Builder builder = new AlertDialog.Builder(OufeiPayActivity.this).setTitle(R.string.msg_please_choose)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setAdapter(new OufeiOrderListAdapter(orderListInfos,this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The tapped order is kept in info and its keys are sent for the detail
                        // request.
                        info = orderListInfos.get(which);
                        sendRequest(info);
                        }
                    });
        builder.show();

    }

    private void sendRequest(OufeiOrderListInfo info) {
        // The order is identified by its tracking number together with its date and time fields.
        payInfo.setDoAction("OFKMOrderDetailInfo");
        AddHashMap("biztrackno", info.getBizTrackNo());
        AddHashMap("ysdate", info.getYsdate());
        AddHashMap("ystime", info.getYstime());
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
    }
    
    /**
     * 点击输入框
     * 
     */
    class EditOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Matches both the text fields and their buttons, although initUI attaches this
            // listener only to the two buttons.
            if (v.getId() == R.id.et_pay_money || v.getId() == R.id.btn_pay_money) {
                setDataGameChildListUi(oufeiDetilInfos);
            } else if (v.getId() == R.id.et_pay_num || v.getId() == R.id.btn_pay_num) {
                setDataGameNumListUi();
            }
        }
    }

    /**
     * 下一步
     * 
     */
    class BtnNextClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Checks run in order: a variant must exist, then a face value must be chosen, then a
            // count, which is required while the field is empty and still shows the count hint.
            if (oufeiDetilInfo == null) {
                showToastInfo(OufeiPayActivity.this, "网络异常请重新获取", Toast.LENGTH_SHORT);
            } else if(et_pay_money.getText().toString().equals("") || et_pay_money.getText().toString().equals("请选择")){
                showToastInfo(OufeiPayActivity.this, "请选择充值卡面值", Toast.LENGTH_SHORT);
            } else if ((et_pay_num.getText().toString().equals("") || et_pay_num.getText().toString() == null) &&
            		et_pay_num.getHint().toString().equals("请选择充值卡张数")) {
                showToastInfo(OufeiPayActivity.this, "请选择充值卡张数", Toast.LENGTH_SHORT);
            } else {
            	
            	int count = new Integer(et_pay_num.getText().toString());
                int innum = new Integer(oufeiDetilInfo.getInnum().toString());
                // The count may not exceed innum, the stock of the variant; for example, innum 20
                // rejects a count of 25.
                if(count > innum){
                    showToastInfo(OufeiPayActivity.this, "购买数量不能超过库存量", Toast.LENGTH_LONG);
                }else{
                try {
                    // The total is face value times count: pervalue 100 and 3 cards give 300,
                    // which MoneyEncoder.EncodeFormat turns into the transaction amount.
                    int mount = Integer.valueOf(oufeiDetilInfo.getPervalue()) * Integer.valueOf(et_pay_num.getText().toString());
                    payInfo.setDoAction("SubmitOrder");
                    payInfo.setProductType(oufeiDetilInfo.getCardname());
                    payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(String.valueOf(mount)));
                    payInfo.setMerchantId("0012000001"); // 欧飞商户号
                    payInfo.setProductId("0000000000"); // 欧飞商品号
                    payInfo.setOrderRemark(oufeiDetilInfo.getCardname());
                    payInfo.setCardId(oufeiDetilInfo.getCardid()); // 充值卡的cardid
                    payInfo.setCardNum(et_pay_num.getText().toString()); // 充值卡数量
                    payInfo.setSubClassId(oufeiDetilInfo.getSubclassid()); // 子类id
                    // CommonPayMethodActivity receives payInfo with the action SubmitOrder and the
                    // card id, count and sub-class id set above.
                    Intent intent = new Intent();
					intent.setClass(OufeiPayActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
				}
            }
            	
            }

        }
    }
}
