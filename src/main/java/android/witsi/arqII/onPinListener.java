/*
 * Callbacks for PIN entry, delivering either an error with its ERR_STATE and message or the
 * encrypted PIN block.
 */
package android.witsi.arqII;

public interface onPinListener 
{
	public enum ERR_STATE
	{
		STATE_PIN_QUIT,
		STATE_PIN_BYPASS,
		STATE_PIN_TIMEOUT,
		STATE_PIN_FAIL,
	};
	public void onError(ERR_STATE state, String errStr);
	public void onGetPinData (byte[] encryptPinBlock);
}
