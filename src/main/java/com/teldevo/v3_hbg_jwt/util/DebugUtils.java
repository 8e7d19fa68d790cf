/*
 * Log has an empty body, so calls to it do nothing.
 */
package com.teldevo.v3_hbg_jwt.util;

public class DebugUtils {
    public static void Log(Object text) {}
}
