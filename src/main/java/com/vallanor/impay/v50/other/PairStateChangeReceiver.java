package com.vallanor.impay.v50.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;

/**
 * Watches bond-state broadcasts for one stored device, and once the adapter reports it bonded,
 * shows a wait dialog and runs BluetoothConnectionBluetoothTask, forwarding its outcome to the
 * SelfCheckSwiperActivity callbacks. Broadcasts naming another address are ignored; one with no
 * device extra is treated as the stored device's.
 */
public class PairStateChangeReceiver extends BroadcastReceiver {

	private Activity mActivity = null;
	private BluetoothDevice device = null;
	SelfCheckSwiperActivity.IV50ConectSuccess iSuccess = null;
	SelfCheckSwiperActivity.IV50ConectFail iFail = null;
    /**
     * Counts bond broadcasts for the stored device; reset once bonded or after a failure toast.
     */
    private int  bondEventCount=0;
	public PairStateChangeReceiver(Activity activity, BluetoothDevice device,
			SelfCheckSwiperActivity.IV50ConectSuccess success, SelfCheckSwiperActivity.IV50ConectFail fail) {
		this.mActivity = activity;
		this.device = device;
		this.iSuccess = success;
		this.iFail = fail;
	}

	/**
	 * Changes which address later broadcasts are matched against; bondEventCount is not reset
	 * here.
	 */
	public void setDevice(BluetoothDevice d) {

		this.device = d;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A null extra passes this filter and is counted like a matching event.
			if (changed != null && !changed.getAddress().equals(device.getAddress())) {
				return;
			}
			// The count rises before the bond check; the bond state is then read from the adapter
			// for the stored device, not taken from the broadcast.
			bondEventCount++;
				// 判断是否配对
				BluetoothDevice bdDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(device.getAddress());
				// Only broadcasts for the stored device reach this check.
				if (bdDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					bondEventCount = 0;
					ProgressDialog waitDialog = ProgressDialog.show(mActivity,
							"正在连接设备,请耐心等待", "连接中,请稍候..", true, true);
					BluetoothConnectionBluetoothTask task = new BluetoothConnectionBluetoothTask(
							device, mActivity, waitDialog, new BluetoothConnectionBluetoothTask.ICallBackSuccess() {
								@Override
								public void onSuccessBack() {
									if (iSuccess != null) {
										iSuccess.callBackSuccess();
									}
								}
							}, new BluetoothConnectionBluetoothTask.ICallBackFail() {
								@Override
								public void onFailBack() {
									if (iFail != null) {
										iFail.callBackFail();
									}
								}
							});
					// Runs with no parameters; the task connects to the device given to its
					// constructor.
					task.execute();
				} else {
                     // The first unbonded event stays silent; for example BONDING gives a count of
                     // 1, then NONE gives 2 and shows the failure toast.
                     if(bondEventCount>1) {
                         Toast.makeText(context, "配对失败，请重试！", Toast.LENGTH_LONG).show();
                         bondEventCount=0;
                     }
				}
		}
	}
}
