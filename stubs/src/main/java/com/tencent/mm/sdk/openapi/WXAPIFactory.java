// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): hands out an API that
// reports WeChat as not installed and opens nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}
		};
	}
}
