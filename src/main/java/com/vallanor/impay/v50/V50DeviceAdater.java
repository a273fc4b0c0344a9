/*
 * Backs a list view of nearby Bluetooth devices, keeping at most one entry per MAC address and
 * rendering each as a row with a display name, the address and a progress bar. The list passed to
 * the constructor or setList is stored as is, not copied, so the caller and the adapter share it.
 * addDevice and setList do not refresh the view, so callers must call notifyDataSetChanged
 * themselves; clearList refreshes it.
 */
package com.vallanor.impay.v50;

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

public class V50DeviceAdater extends BaseAdapter {
    private ArrayList<BluetoothDevice> mList = null;
    private Context mContext = null;
    private LayoutInflater layoutInflater;

    /**
     * Position of the row whose progress bar is shown; -1 matches no row. Callers set it and must
     * refresh the view for it to take effect.
     */
    public int clickPos = -1;

    public V50DeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {
        mContext = context;
        this.layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list becomes an empty one so getCount and addDevice work; setList has no such
        // guard.
        mList = datas == null ? new ArrayList<BluetoothDevice>() : datas;
    }

    public void setList(ArrayList<BluetoothDevice> list) {
        mList = list;
    }
    public ArrayList<BluetoothDevice> getDeviceList(){
        return mList;
    }

    /**
     * Duplicate check is a linear scan comparing addresses, so a device found again by a repeated
     * scan is not added twice.
     */
    public void addDevice(BluetoothDevice d){
        boolean isExisted=false;
        for(BluetoothDevice dev:mList){
            if (dev.getAddress().equals(d.getAddress())){
                isExisted=true;
                break;
            }
        }
        if(!isExisted){
            mList.add(d);
        }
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
        // Rows are recycled: a new row is inflated only when none is passed in, and its looked-up
        // views are cached in a Holder stored as the row's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(
                    R.layout.history_item, null);
            holder.txtContent = (TextView) convertView
                    .findViewById(R.id.content);
            holder.txtname= (TextView) convertView
                    .findViewById(R.id.name);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.first_letter);
            holder.progressBar1=(ProgressBar)convertView.findViewById(R.id.progressBar1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BluetoothDevice dev = mList.get(position);

        // The first_letter header view is hidden on every row.
        holder.txtTitle.setVisibility(View.GONE);


        try {
            //蓝牙名称
            if(dev.getName()!=null && !dev.getName().equals("") && !dev.getName().equals("None")){
                holder.txtname.setText(dev.getName());
            }else {//设备名称
                String[] mac=dev.getAddress().split(":");
                if((mac[0]+mac[1]).equals("ABAB")){
                    holder.txtname.setText("V90");
                }else{
                    holder.txtname.setText("未知设备");
                }
            }
        } catch (Exception e) {
            holder.txtname.setText("未知设备");
        }

        //mac address
        holder.txtContent.setText(dev.getAddress());

        // Only the row at clickPos shows its progress bar; the others use INVISIBLE, not GONE, so
        // they keep their layout space.
        if(clickPos==position){
            holder.progressBar1.setVisibility(View.VISIBLE);
        }else {
            holder.progressBar1.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class Holder {
        private TextView txtname;
        private TextView txtTitle;
        private TextView txtContent;
        private ProgressBar progressBar1;
    }
}
