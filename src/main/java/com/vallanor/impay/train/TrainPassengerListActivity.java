/*
 * Lets the user build the passenger list for a train order, adding people from three text fields
 * and removing them row by row. The adapter reads pList directly, so each add or delete changes
 * the list and then calls notifyDataSetChanged to redraw. Only the OK button hands the list back;
 * this screen sets no result when it is left any other way.
 */
package com.vallanor.impay.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

/**
 * 乘客列表：显示已选乘客（extra "pInfoList"），可添加（身份证、成人）和删除，确定后返回 RESULT_OK 和
 * "pList"（全部已选乘客）。
 */
public class TrainPassengerListActivity extends Activity {
	private ArrayList<PassengerInfo> pList;
	private EditText etName;
	private EditText etPid;
	private EditText etMobile;
	private BaseAdapter adapter;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_passenger);
		BaseActivity.acticityContext = this;
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_passenger_info);
		// 在副本上修改，确定后才交回
		pList = new ArrayList<PassengerInfo>();
		// A missing extra leaves the list empty.
		if (getIntent().getSerializableExtra("pInfoList") != null) {
			pList.addAll((ArrayList<PassengerInfo>) getIntent().getSerializableExtra("pInfoList"));
		}
		etName = (EditText) findViewById(R.id.et_passenger_name);
		etPid = (EditText) findViewById(R.id.et_identity);
		etMobile = (EditText) findViewById(R.id.et_passenger_mobileNo);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return pList.size();
			}

			@Override
			public Object getItem(int position) {
				return pList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call, so each delete listener holds the
				// position of the row as it is drawn now; after a removal the redraw rebinds every
				// position.
				View row = getLayoutInflater().inflate(R.layout.list_item_passenger_order, null);
				PassengerInfo p = pList.get(position);
				((TextView) row.findViewById(R.id.tv_param1)).setText(p.getName());
				((TextView) row.findViewById(R.id.tv_param_content1)).setText(p.getMobileNo());
				((TextView) row.findViewById(R.id.tv_param2)).setText(p.getPidType());
				((TextView) row.findViewById(R.id.tv_param_content2)).setText(p.getPid());
				row.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pList.remove(position);
						notifyDataSetChanged();
					}
				});
				return row;
			}
		};
		((ListView) findViewById(R.id.lv_passenger)).setAdapter(adapter);

		findViewById(R.id.btn_add_passenger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etName.getText().toString().trim();
				String pid = etPid.getText().toString().trim();
				// Name and id number are both required; the mobile number may be empty.
				if (name.length() == 0 || pid.length() == 0) {
					Toast.makeText(TrainPassengerListActivity.this, R.string.hint_input_passenger_name, Toast.LENGTH_SHORT).show();
					return;
				}
				PassengerInfo p = new PassengerInfo();
				// Each passenger added here is an adult holding an identity card.
				p.setType("成人");
				p.setName(name);
				p.setPidType("身份证");
				p.setPid(pid);
				p.setMobileNo(etMobile.getText().toString().trim());
				pList.add(p);
				adapter.notifyDataSetChanged();
				// The fields are cleared so the next passenger starts blank.
				etName.setText("");
				etPid.setText("");
				etMobile.setText("");
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Returns the whole edited list, which may be empty after deletions.
				data.putExtra("pList", pList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
