// Stand-in for the Agoo push SDK's base intent service: an Intent with "body" is a message, with "error" an
// error, with "registration" the device token.
package org.android.agoo.control;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentService extends IntentService {

    public BaseIntentService() {
        super("AgooIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorMessage);

    protected abstract void onRegistered(Context context, String token);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("body")) {
            onMessage(this, intent);
        } else if (intent.hasExtra("error")) {
            onError(this, intent.getStringExtra("error"));
        } else if (intent.hasExtra("registration")) {
            onRegistered(this, intent.getStringExtra("registration"));
        }
    }
}
