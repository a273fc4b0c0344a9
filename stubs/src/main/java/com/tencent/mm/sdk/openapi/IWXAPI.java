// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi): only the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean openWXApp();
}
