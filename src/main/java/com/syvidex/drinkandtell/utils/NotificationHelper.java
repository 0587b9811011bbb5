/*
 * Schedules one-shot wake-up alarms that broadcast the action "ALARM_ACTION" with a "param" extra
 * of "friday" or "saturday", and records in shared preferences that each was set. The Friday time
 * comes from getTwoFridaysFromToday at hour 19. The Saturday time comes from
 * getNextSaturdayFromTheFriday, which builds on that Friday, at hour 18. Both schedulers first
 * register a NotificationReceiver on the application context; it is held in a static field so
 * later calls reuse it.
 */
package com.syvidex.drinkandtell.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvidex.drinkandtell.NotificationReceiver;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class NotificationHelper {

    /**
     * Registered once, on the application context, so repeated calls add no further receivers.
     */
    private static NotificationReceiver notificationReceiver;

    /**
     * Picks next week's Friday when today is Monday to Thursday, and otherwise the Friday two ISO
     * weeks ahead. For example, a Wednesday gives the Friday nine days later, a Friday gives
     * fourteen days later, and a Sunday gives twelve days later.
     */
    public static DateTime getTwoFridaysFromToday() {
        LocalDate today = new LocalDate();
        int dayOfWeek = today.getDayOfWeek();
        LocalDate fridayCandidate;
        if (dayOfWeek < DateTimeConstants.FRIDAY) {
            fridayCandidate = today.plusWeeks(1).withDayOfWeek(DateTimeConstants.FRIDAY);
        } else {
            fridayCandidate = today.plusWeeks(2).withDayOfWeek(DateTimeConstants.FRIDAY);
        }
        // Only the hour is set to 19; the minutes, seconds and milliseconds are those of the
        // current time.
        return fridayCandidate.toDateTime(new LocalTime().withHourOfDay(19));
    }

    public static DateTime getNextSaturdayFromTheFriday() {
        // Moves one week on from that Friday and takes the Saturday of that ISO week. The result
        // is eight days after the Friday, not the next day.
        LocalDate saturdayAfterFriday = new LocalDate(getTwoFridaysFromToday()).plusWeeks(1).withDayOfWeek(DateTimeConstants.SATURDAY);
        return saturdayAfterFriday.toDateTime(new LocalTime().withHourOfDay(18));
    }

    /**
     * The alarm fires once and does not repeat. The first call also registers the receiver.
     */
    public static void setAlarmForFridays(Context context) {
        String notificationActionString = "ALARM_ACTION";
        AlarmManager alarmManager;
        Intent alarmIntent;
        PendingIntent pendingIntent;
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter(notificationActionString);
        // The static field means the receiver is registered once per process, whichever scheduler
        // runs first.
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
            context.getApplicationContext().registerReceiver(notificationReceiver, intentFilter);
        }
        alarmIntent = new Intent(notificationActionString);
        alarmIntent.putExtra("param","friday");
        // With request code 0 and a fixed action, each call gets the same PendingIntent, so the
        // new alarm replaces one set earlier through it.
        pendingIntent = PendingIntent.getBroadcast(context,
                0, alarmIntent, 0);
        long millis = NotificationHelper.getTwoFridaysFromToday().getMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        // Sets the flag that SharedPrefsUtils.isFridayNotificationSet reads.
        SharedPrefsUtils.setIsFridayNotificationEnabled(context, true);
    }

    public static void setAlarmForSaturdays(Context context) {
        String notificationActionString = "ALARM_ACTION";
        AlarmManager alarmManager;
        Intent saturdayAlarmIntent;
        PendingIntent pendingSaturdayIntent;
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter(notificationActionString);
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
            context.getApplicationContext().registerReceiver(notificationReceiver, intentFilter);
        }
        DateTime date = NotificationHelper.getNextSaturdayFromTheFriday();
        saturdayAlarmIntent = new Intent(notificationActionString);
        saturdayAlarmIntent.putExtra("param","saturday");
        // The request code is the Saturday's day of month, so Saturdays on different days of the
        // month get separate PendingIntents and do not replace each other.
        pendingSaturdayIntent = PendingIntent.getBroadcast(context,
                date.getDayOfMonth(), saturdayAlarmIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getMillis(), pendingSaturdayIntent);
        // This writes the Saturday key, not the general "notification" one.
        SharedPrefsUtils.setIsSaturdayNotificationEnabled(context, true);
    }
}
