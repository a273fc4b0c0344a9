/*
 * Lists the user's pay cards and returns the tapped one to the caller. onCreate sends
 * GetUserCardList for the phone number at once. handleResult parses the reply's card list into
 * CardInfo objects and fills the ListView with alias-and-number labels built in the same order, so
 * a tapped position indexes cards directly. The chosen CardInfo goes back with RESULT_OK in extra
 * "cardInfo".
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's pay cards (GetUserCardList): the merged account and the prepaid cards. Tapping one
 * returns RESULT_OK with extra "cardInfo".
 */
public class CommonPayCardListActivity extends BaseActivity {
	private ListView lv_cards;
	/**
	 * Filled in step with the adapter's labels, so row i of the list is cards.get(i).
	 */
	private List<CardInfo> cards = new ArrayList<CardInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);
		initTitle(R.string.title_card_list);
		initNetwork();
		lv_cards = (ListView) findViewById(R.id.lv_passenger);
		lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.putExtra("cardInfo", cards.get(position));
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		});
		payInfo.setDoAction("GetUserCardList");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}

	/**
	 * cardInfoList is a JSON array of {cardIdx, cardId, cardAliasName}.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		List<String> names = new ArrayList<String>();
		try {
			JSONArray list = new JSONArray(xmlData.getCardInfoList());
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				CardInfo card = new CardInfo();
				card.setCardIdx(item.getString("cardIdx"));
				card.setCardId(item.getString("cardId"));
				card.setCardAliasName(item.getString("cardAliasName"));
				cards.add(card);
				names.add(card.getCardAliasName() + "  " + card.getCardId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lv_cards.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
