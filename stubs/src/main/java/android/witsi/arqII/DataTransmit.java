/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

/** Link the SDK sends frames over and polls replies from. */
public interface DataTransmit {
	byte[] _arq_receive_frame();

	int _arq_send_frame(byte[] data);
}
