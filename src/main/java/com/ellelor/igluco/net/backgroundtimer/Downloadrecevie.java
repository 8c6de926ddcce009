/*
 * Starts the DownloadMediaUtil service when a broadcast with the action downloadmedia arrives and
 * ignores every other action.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Downloadrecevie extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("downloadmedia".equals(intent.getAction())) {
            Intent i = new Intent(context, DownloadMediaUtil.class);
            context.startService(i);
        }
    }
}
