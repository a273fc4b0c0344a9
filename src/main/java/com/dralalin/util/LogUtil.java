/*
 * Class with no fields or methods, so it holds no state and no behavior.
 */
package com.dralalin.util;

public class LogUtil {
}
