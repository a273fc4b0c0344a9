/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receiver of frames the reader sends unasked. */
public interface ArqReceiverListener extends IInterface {
	void actionPerformed(ArqMessage msg) throws RemoteException;

	abstract class Stub extends Binder implements ArqReceiverListener {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
