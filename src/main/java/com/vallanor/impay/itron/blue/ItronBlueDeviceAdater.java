/*
 * Backs a list of discovered Bluetooth devices, each row showing its name and identifier.
 * addDevice skips a device whose name and identifier both match one already stored. clickPos marks
 * the one row that shows its progress bar, while every other row hides its bar. Callers change the
 * list and clickPos and then refresh the list themselves.
 */
package com.vallanor.impay.itron.blue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;
import com.itron.android.bluetooth.DeviceInfo;

import java.util.ArrayList;

public class ItronBlueDeviceAdater extends BaseAdapter {
	
	private ArrayList<DeviceInfo> mList = null;
	private Context mContext = null;
	/**
	 * -1 means no row shows its progress bar; a caller sets a row index here and then refreshes
	 * the list.
	 */
	public int clickPos = -1;
	private LayoutInflater layoutInflater;
	
	public ItronBlueDeviceAdater(Context context,ArrayList<DeviceInfo> datas){		
		mContext= context;
		layoutInflater = (LayoutInflater) (mContext.getSystemService("layout_inflater"));
		// A null list is replaced by an empty one so getCount and addDevice work right away.
		mList = datas == null?new ArrayList<DeviceInfo>() : datas;
	}
	
	/**
	 * The given list is stored by reference with no null check and without refreshing the view.
	 */
	public void setList(ArrayList<DeviceInfo> list){
		this.mList = list;
	}
	
	/**
	 * The duplicate check scans the whole list, so each call costs time in proportion to its size.
	 * The method does not call notifyDataSetChanged, so the caller must refresh after adding.
	 */
	public void addDevice(DeviceInfo d){
		boolean isExisted = false;
		for(DeviceInfo dev : mList){
			if(dev.name.equals(d.name)&&
					dev.identifier.equals(d.identifier)){
				isExisted = true;
				break;
			}
		}
		
		if(!isExisted){
			mList.add(d);
		}
	}
	
	public void clearList(){
		// The list object is cleared in place, so any caller that passed it in through the
		// constructor or setList sees it emptied too.
		this.mList.clear();
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.mList.size();
	}

	public DeviceInfo getItem(int position) {
		return this.mList.get(position);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int index, View view, ViewGroup paramViewGroup) {
		ExchargeOrderItemHolder holder =  null;
		if (view == null) {
			holder = new ExchargeOrderItemHolder();
			view = layoutInflater.inflate(R.layout.history_item, null);
			
			holder.txtContent = ((TextView) view.findViewById(R.id.content));
			holder.txtname = ((TextView) view.findViewById(R.id.name));
			holder.txtTitle = ((TextView) view.findViewById(R.id.first_letter));	
			holder.progressBar1 = ((ProgressBar) view.findViewById(R.id.progressBar1));
			view.setTag(holder);
		} else {
			holder = (ExchargeOrderItemHolder) view.getTag();
		}
		
		DeviceInfo history = this.mList.get(index);
		
		// The first-letter title from the shared row layout is always hidden for device rows.
		holder.txtTitle.setVisibility(View.GONE);
					
		holder.txtname.setText(history.name);
		holder.txtContent.setText(history.identifier);
		
		if (clickPos == index) {
			holder.progressBar1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the bar's space, so rows keep the same layout
			// whether or not they are selected.
			holder.progressBar1.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	private static class ExchargeOrderItemHolder {
		private TextView txtContent;
		private TextView txtTitle;
		private TextView txtname;
		private ProgressBar progressBar1;
	}
	
}
