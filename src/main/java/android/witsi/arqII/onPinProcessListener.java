/*
 * Repeats onPinListener's two callbacks, reusing its ERR_STATE, and adds onPinInputReturn; the
 * interface does not inherit from onPinListener.
 */
package android.witsi.arqII;

/**
 * onPinProcessListener 是对onPinListener接口
 * 的一个扩展，以便于通过单一接口传入onPinInputReturn返回值
 */
public interface onPinProcessListener 
{
	public void onError(onPinListener.ERR_STATE state, String errStr);
	public void onGetPinData (byte[] encryptPinBlock);
	public void onPinInputReturn(int ret);
}
