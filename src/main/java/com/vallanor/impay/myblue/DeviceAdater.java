/*
 * Supplies an AdapterView with Bluetooth devices, drawing each row's name and address plus a
 * section header wherever the bond state changes from the previous row. Callers fill the list
 * through the constructor, setDatas or addData, and set clickPos to show a spinner on one row.
 * Nothing here calls notifyDataSetChanged, so callers must trigger a refresh after changing the
 * data. Headers come out right only when devices with the same bond state sit next to each other
 * in the list.
 */
package com.vallanor.impay.myblue;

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

public class DeviceAdater extends BaseAdapter {

    private ArrayList<BluetoothDevice> mList = null; //数据
    private Context mContext = null; //上下文对象
    private LayoutInflater layoutInflater;
    /**
     * Index of the row whose spinner is shown; -1 matches no row, so no spinner appears.
     */
    public int clickPos = -1;


    public DeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {

        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list is replaced by an empty one. Otherwise the caller's list is kept by
        // reference, not copied, so outside changes to it show up here.
        mList = datas == null ? new ArrayList<BluetoothDevice>() : datas;
    }

    public void setDatas(ArrayList<BluetoothDevice> datas, boolean isAdd) {
        // Add mode skips devices already present by equals, and replace mode clears the list
        // first. A null datas throws NullPointerException in either mode.
        if( isAdd){
            for(BluetoothDevice d : datas){
                if( !mList.contains(d)){
                    mList.add(d);
                }
            }
        }else {
            mList.clear();
            mList.addAll(datas);
        }
    }


    public void addData(BluetoothDevice d ) {
        // Devices without a name are ignored. A device counts as present only when a named entry
        // has both the same address and the same name, so a renamed device at a known address is
        // added again.
        if( d.getName() != null ) {
            boolean isExist = false;
            for(BluetoothDevice d1 : mList){
                // Unnamed entries, which can still arrive through setDatas, are skipped during the
                // comparison.
                if( d1.getName() !=null ) {
                    if( d1.getAddress().equals(d.getAddress())  && d1.getName().equals(d.getName())){
                        isExist = true;
                        break;
                    }
                }
            }
            if( !isExist)mList.add(d);
        }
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
        // The position doubles as the id, so ids change whenever the list is reordered or shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ExchargeOrderItemHolder holder;

        if (convertView == null) {
            holder = new ExchargeOrderItemHolder();
            convertView = layoutInflater.inflate(
                    R.layout.history_item, null);

            holder.txtContent = (TextView) convertView
                    .findViewById(R.id.content);
            holder.txtname = (TextView) convertView.findViewById(R.id.name);
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.first_letter);
            holder.progressBar1 = (ProgressBar) convertView
                    .findViewById(R.id.progressBar1);
            convertView.setTag(holder);
        } else {
            holder = (ExchargeOrderItemHolder) convertView.getTag();
        }

        BluetoothDevice history = mList.get(position);
        // The first row always shows a header. It reads "已绑定设备列表" for BOND_BONDED and "新设备列表" for
        // any other state.
        if (position == 0) {
            holder.txtTitle.setVisibility(View.VISIBLE);
            if( history.getBondState() == BluetoothDevice.BOND_BONDED) {
                holder.txtTitle.setText("已绑定设备列表");
            }else{
                holder.txtTitle.setText("新设备列表");
            }
            holder.txtname.setText(history.getName());
            holder.txtContent.setText(history.getAddress());
        } else {
            BluetoothDevice lasthistory = mList.get(position - 1);
            // A header appears only when the bond state differs from the previous row. For
            // example, bonded, bonded, none gives headers on rows 0 and 2.
            if (lasthistory.getBondState() == history.getBondState()) {
                // GONE must be set explicitly because a recycled row may still carry a header from
                // an earlier position.
                holder.txtTitle.setVisibility(View.GONE);
                holder.txtname.setText(history.getName());
                holder.txtContent.setText(history.getAddress());
            } else {
                holder.txtTitle.setVisibility(View.VISIBLE);
                if( history.getBondState() == BluetoothDevice.BOND_BONDED) {
                    holder.txtTitle.setText("已绑定设备列表");
                }else{
                    holder.txtTitle.setText("新设备列表");
                }
                holder.txtname.setText(history.getName());
                holder.txtContent.setText(history.getAddress());
            }
        }
        // INVISIBLE keeps the spinner's space, so rows do not shift when clickPos moves.
        if( clickPos == position  ){
            holder.progressBar1.setVisibility(View.VISIBLE);
        }else{
            holder.progressBar1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Caches a row's child views in its tag, so findViewById runs only when the row is first
     * inflated.
     */
    private static class ExchargeOrderItemHolder {
        private TextView txtname;
        private TextView txtTitle;
        private TextView txtContent;
        private ProgressBar progressBar1;
    }

}
