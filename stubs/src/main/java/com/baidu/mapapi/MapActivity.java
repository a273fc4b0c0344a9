/*
 * Stand-in for the old Baidu map SDK's MapActivity (com.baidu.mapapi), the base class of
 * base/BaseMapActivity. No registry serves it; here it is a plain Activity with no map.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
