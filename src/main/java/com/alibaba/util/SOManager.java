/*
 * Logs a fixed test line at error level when sayHello is called.
 */
package com.alibaba.util;

import android.util.Log;

public class SOManager {
    public void sayHello() {
        Log.e("Hello","test");
    }
}
