/*
 * Wraps an ArqService for callers: it checks Android permissions, registers reply listeners and
 * sends request frames built by an ArqTransceiver. sendRecvMessage does a blocking send-and-wait
 * exchange with up to two resends, while sendMessage sends one frame without waiting. When no
 * service was supplied, every method logs and then returns or does nothing.
 */
package android.witsi.arqII;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

public class ArqServerFunction {
	private static final String TAG = "ArpServerFunction";
	private ArqService			mArqService = null;
	private Context mContext;
	
	public static final int		FRAME_DATALEN_MAX = 1024;
	public static final int		BCD_2BYTES_MAX		= 9999;

	public ArqServerFunction(Context ctx, ArqService arqService) {
		mContext = ctx;
		mArqService = arqService;
		if (mArqService == null) 
			Log.e(TAG, "mArqService == null");
	}
	
	public void checkPermission(String permission) {
		Log.i(TAG, "checkCallingOrSelfPermission: " + permission);
        if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ArqServerFunction: Requires permission: " + permission);
        }
	}
	
	/**
	 * The id is cut to its low byte because the receive loop compares listener cookies with the
	 * unsigned command type, 0 to 255; for example 0x1A3 registers as 0xA3.
	 */
	public void registerListener(ArqReceiverListener cb, int id) {
		int cmdId = id & 0xff;
		
		if (mArqService == null) 
			Log.e(TAG, "mArqService == null");
		else {
			try {
				mArqService.registerListener(cb, cmdId);	
			}
			catch (RemoteException e) { e.printStackTrace(); }
		}
	}
	
	public void unregisterListener(ArqReceiverListener cb) {
		if (mArqService == null) 
			Log.e(TAG, "mArqService == null");
		else {
			try {
				mArqService.unregisterListener(cb);
			} 
			catch (RemoteException e) { e.printStackTrace(); }
		}
	}

	/**
	 * Returns -1000 without a service and -2 when the transceiver cannot build the package.
	 * Otherwise it returns the code from the last arqSendReceive, where 0 means a reply arrived
	 * and -3 means none came before the timeout.
	 */
	public int sendRecvMessage(byte cmdType, byte cmdId, ArqTransceiver trans) {
		int ret = -1000;
		
		if (mArqService == null) 
			Log.e(TAG, "mArqService == null");
		else {
			byte[] arqbuf = trans.buildSendPackage(cmdType, cmdId);
			if (arqbuf != null) {
				// The request is copied first because arqSendReceive passes the same buffer to
				// notice.readArrayBytes when a reply arrives, so each resend restores the original
				// bytes from tmp.
				byte[] tmp = new byte[arqbuf.length];
				System.arraycopy(arqbuf, 0, tmp, 0, tmp.length);
				int timeout = trans.getArqTimeOut();
				trans.setReceiveFlag(false);
				
				ret = mArqService.arqSendReceive(arqbuf, arqbuf.length, timeout);
				// Resends at most twice, 5 ms apart, while the frame response is 4 to 7 or the
				// exchange timed out.
				for (int i = 0; i < 2; i++) {
					int respond = trans.getFrameRespond();
					if ((respond >= 4 && respond <= 7) || ret == -3) {
						System.arraycopy(tmp, 0, arqbuf, 0, tmp.length);
						ArqConverts.ProgramSleep(5);
						Log.e(TAG, "repeat sendRecvMessage arqbuf");
						ret = mArqService.arqSendReceive(arqbuf, arqbuf.length, timeout);
					}
					else 
						break;
				}
				
				if(ret != 0) {
					Log.e(TAG, "Send or receive frame error, Code: " + ret);
				}
				else {
					Log.i(TAG, "send and receive a frame success.");
					trans.setReceiveFlag(true);
				}	
			}
			else {
				ret = -2;
				Log.e(TAG, "sendRecvMessage arqbuf == null.");
			}
		}
		
		return ret;
	}	
	
	public int sendMessage(byte cmdType, byte cmdId, ArqTransceiver trans) {
		int ret = -1000;
		
		if (mArqService == null) 
			Log.e(TAG, "mArqService == null");
		else {
			byte[] sdbuf = trans.buildSendPackage(cmdType, cmdId);
			if (sdbuf == null) {
				ret = -2;
				Log.e(TAG, "sendMessage with bad argument.");
			}
			else {
				ret = mArqService.arqSendFrame(sdbuf);
				if(ret != 0) {
					Log.e(TAG, "Send a frame error, Code: " + ret);
				}
				else {
					Log.i(TAG, "send a frame success.");
				}
			}
		}
		
		return ret;
	}
}
