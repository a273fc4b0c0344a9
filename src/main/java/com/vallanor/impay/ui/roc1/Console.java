package com.vallanor.impay.ui.roc1;

import android.util.Log;

/**
 * Writes debug messages under the fixed tag myapp.
 */
public class Console {
    public static final String TAG = "myapp";
 
    public void log(String msg) {
        Log.d(TAG, msg);
    }

}
