/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

public interface ConnectionLostListener {
	void onConnectionLost();
}
