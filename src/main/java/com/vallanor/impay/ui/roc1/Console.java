/*
 * Forwards messages from WebView JavaScript to the Android debug log under tag "myapp".
 */
package com.vallanor.impay.ui.roc1;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class Console {
    public static final String TAG = "myapp";
 
    @JavascriptInterface
    public void log(String msg) {
        Log.d(TAG, msg);
    }

}
