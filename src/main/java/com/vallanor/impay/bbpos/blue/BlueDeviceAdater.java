/*
 * Shows Bluetooth devices as list rows, each with the device name, its address and a progress bar.
 * Devices come in through the constructor, setList or addDevice, and addDevice skips any address
 * already present. The public clickPos field marks the single row whose progress bar is visible.
 * getView reuses row views through a Holder cached in each view's tag, so it sets every shown
 * field on each call.
 */
package com.vallanor.impay.bbpos.blue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

public class BlueDeviceAdater extends BaseAdapter {

	private ArrayList<BluetoothDevice> mList = null;
	private Context mContext = null;
	private LayoutInflater layoutInflater;
	private static class Holder {
		private TextView txtname;
		private TextView txtTitle;
		private TextView txtContent;
		private ProgressBar progressBar1;
	}

	/**
	 * Index of the row whose progress bar shows; -1 means none. Callers that change it must
	 * refresh the list themselves, as resetClickPos does.
	 */
	public int clickPos = -1;

	public BlueDeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {

		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes an empty one, so getCount and addDevice can run before any device is
		// found.
		mList = datas == null ? new ArrayList<BluetoothDevice>()
				: datas;
	}

	public void resetClickPos() {
		clickPos = -1;
		this.notifyDataSetChanged();
	}

	/**
	 * Stores the given list reference as it is and does not refresh the view; call
	 * notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList<BluetoothDevice> list) {
		mList = list;
	}

	public ArrayList<BluetoothDevice> getDeviceList() {
		return mList;
	}

	/**
	 * Compares by address with a linear scan, so a device seen twice is kept once. Nothing is
	 * refreshed here, so the caller must notify the adapter.
	 */
	public void addDevice(BluetoothDevice d) {
		boolean isExisted = false;
		for (BluetoothDevice dev : mList) {
			if (dev.getAddress().equals(d.getAddress())) {
				isExisted = true;
				break;
			}
		}
		if (!isExisted)
			mList.add(d);
	}

	public void clearList() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BluetoothDevice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.history_item,null);
			holder = new Holder();
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.first_letter);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		}else{
			// A recycled row already carries its Holder from the inflate branch.
			holder = (Holder)convertView.getTag();
		}
		
		 BluetoothDevice dev = mList.get(position);
		 holder.txtTitle.setVisibility(View.GONE);
		
		// A null, empty or "None" name, or a getName call that throws, all show the fixed
		// unknown-device label instead.
		try {
			if (dev.getName() != null && !dev.getName().equals("")
					&& !dev.getName().equals("None")) {
				holder.txtname.setText(dev.getName());
			} else {
				holder.txtname.setText("未知设备");
			}
		} catch (Exception e) {
			holder.txtname.setText("未知设备");
		}

		holder.txtContent.setText(dev.getAddress());

		// Both branches set the visibility because a recycled row keeps whatever state its last
		// position left behind.
		if (clickPos == position) {
			holder.progressBar1.setVisibility(View.VISIBLE);

		} else {
			holder.progressBar1.setVisibility(View.INVISIBLE);

		}

		return convertView;
	}


}
