/*
 * Holds the SDK build identifier string as one public constant.
 */
package android.witsi.arqII;

public class Version 
{
	public static final String VERSION = "RXSDK_Android_v2.1.7_20150729_release";
}
