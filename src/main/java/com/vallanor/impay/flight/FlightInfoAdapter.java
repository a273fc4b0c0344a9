/*
 * Binds a list of flight order beans to rows, one per order, showing flight name and number,
 * route, date, times, amount and state. The adapter holds the caller's list by reference, and
 * changeData swaps in a new list and redraws.
 */
package com.vallanor.impay.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

public class FlightInfoAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list, so passing null makes getCount throw.
	 */
	ArrayList<FlightOrderList.FlightOrderListBean> trainInfos = new ArrayList<FlightOrderList.FlightOrderListBean>();
	private Context context;
	private LayoutInflater inflater;
	private int layout;

	public FlightInfoAdapter(Context context, ArrayList<FlightOrderList.FlightOrderListBean> trainInfo, int itemId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		trainInfos = trainInfo;
		layout = itemId;
	}

	// 刷新数据
	public void changeData(ArrayList<FlightOrderList.FlightOrderListBean> trainInfos) {
		setTrainInfos(trainInfos);
		this.notifyDataSetChanged();
	}

	public void setTrainInfos(ArrayList<FlightOrderList.FlightOrderListBean> trainInfos) {
		this.trainInfos = trainInfos;
	}

	@Override
	public int getCount() {
		return trainInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return trainInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids come from the bean's hashCode, so equal beans can share an id.
		return trainInfos.get(arg0).hashCode();
	}

	class ViewHolder {
		TextView trainNo;// 航班号
		TextView trainTpye;// 出发、到达站
		TextView trainDuration;// 出发日期
		TextView trainDepartTime;// 出发、到达时间
		TextView trainPrice;// 机票价格
		TextView trainState;// 订单状态
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		// A new row is inflated on every call, with the recycled view ignored, and the holder is
		// never stored as a tag.
		ViewHolder viewHolder = new ViewHolder();
		view = inflater.inflate(layout, null);
		viewHolder.trainNo = (TextView) view.findViewById(R.id.tv_train_no);
		viewHolder.trainTpye = (TextView) view.findViewById(R.id.tv_train_addr);
		viewHolder.trainDuration = (TextView) view.findViewById(R.id.tv_train_date);
		viewHolder.trainDepartTime = (TextView) view.findViewById(R.id.tv_train_time);
		viewHolder.trainPrice = (TextView) view.findViewById(R.id.tv_train_price);
		viewHolder.trainState = (TextView) view.findViewById(R.id.tv_train_state);
		FlightOrderList.FlightOrderListBean train = trainInfos.get(postion);
		// Shows the name from getFlihtName, a dash, then the flight code.
		viewHolder.trainNo.setText(FlightQryInfo.getFlihtName(train.getFLIGHT())+"-"+train.getFLIGHT());
		viewHolder.trainTpye.setText(train.getDEP() + "-" + train.getARR());
		viewHolder.trainDuration.setText(train.getGO_DATE());
		viewHolder.trainPrice.setText("￥"+train.getAMOUNT());
		viewHolder.trainState.setText(train.getSTATE());
		viewHolder.trainDepartTime.setText(train.getGO_TIME()+"-"+train.getTO_TIME());
		return view;
	}

}
