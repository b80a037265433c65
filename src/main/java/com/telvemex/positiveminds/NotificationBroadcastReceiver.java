/*
 * Receives the daily alarm broadcasts and forwards each one to PositiveMindsIntentService. The
 * notification type is copied, or defaults to "ThoughtOfTheDay" when absent, and the notification
 * id is copied, or defaults to 0.
 */
package com.telvemex.positiveminds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvemex.positiveminds.services.PositiveMindsIntentService;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent intentNew = new Intent(context,PositiveMindsIntentService.class);
            if(intent.hasExtra("NotificationType")) {
                intentNew.putExtra("NotificationType", intent.getStringExtra("NotificationType"));
            }else{
                intentNew.putExtra("NotificationType", "ThoughtOfTheDay");
            }
            intentNew.putExtra("NotificationId",intent.getIntExtra("NotificationId",0));
            // The receiver only relays the alarm, and the service does the notification work.
            context.startService(intentNew);
        }catch (Exception e){
            Log.e("NotificationBrdcastRcvr",e.getMessage());
        }
    }
}
