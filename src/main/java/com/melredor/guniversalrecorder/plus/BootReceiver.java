package com.melredor.guniversalrecorder.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts gHelper for any broadcast received; the intent action is not checked.
        Intent i=new Intent(context, gHelper.class);
        context.startService(i);
    }

}
