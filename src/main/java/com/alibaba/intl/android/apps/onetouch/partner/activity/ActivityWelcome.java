/*
 * Forwards every launch to ActivitySplash and finishes itself, both on creation and when a new
 * intent arrives, without showing its own layout.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityWelcome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the onNewIntent path, so a first launch forwards the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Intent target = new Intent(this, ActivitySplash.class);
        startActivity(target);
        finish();
    }
}
