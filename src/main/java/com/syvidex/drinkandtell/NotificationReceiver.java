/*
 * Handles the scheduled weekend alarms by posting a reminder notification and then setting the
 * alarm again. When notifications are switched off in preferences it does nothing. Otherwise the
 * "param" extra picks the branch: "friday" gives the Friday title, message and notification id,
 * and any other value gives the Saturday ones. Tapping either notification opens
 * CategoriesActivity and dismisses the notification.
 */
package com.syvidex.drinkandtell;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syvidex.drinkandtell.utils.NotificationHelper;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here also skips setting the alarm again, so this receiver schedules nothing
        // further while notifications stay off.
        if (!SharedPrefsUtils.isNotificationEnabled(context)) {
            return;
        }
        if (intent.getStringExtra("param").equals("friday")) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(context.getString(R.string.notification_friday_title))
                            .setContentText(context.getString(R.string.notification_friday_message))
                            .setAutoCancel(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates an explicit intent for an Activity in your app
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, CategoriesActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);
            // Ids 668 and 5349 differ, so a Friday and a Saturday notice can be shown together
            // without replacing each other.
            mNotificationManager.notify(668, mBuilder.build());
            // Sets the Friday alarm again and records the Friday flag as enabled in preferences.
            NotificationHelper.setAlarmForFridays(context);
            SharedPrefsUtils.setIsFridayNotificationEnabled(context, true);
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(context.getString(R.string.notification_saturday_title))
                            .setContentText(context.getString(R.string.notification_saturday_message))
                            .setAutoCancel(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Both branches use request code 0 and the same target intent, so they resolve to one
            // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, CategoriesActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(5349, mBuilder.build());
            NotificationHelper.setAlarmForSaturdays(context);
            SharedPrefsUtils.setIsSaturdayNotificationEnabled(context, true);
        }
    }
}
