/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

public class PinInput {
	int type;
	String pan;

	public void setType(int type) {
		this.type = type;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}
