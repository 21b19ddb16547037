package com.elvenix.hafidz.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvenix.hafidz.Table.Hafalan;

import java.util.Calendar;

public class TaskAlarm {

    /**
     * Sets a one-shot RTC_WAKEUP broadcast to KalenderAlarmReceiver at targetCal, waking the
     * device. hafalan.getId() is the request code, so a later call with the same id replaces that
     * alarm.
     */
    public void setAlarm(Context context, Calendar targetCal, Hafalan hafalan) {
        Intent intent = new Intent(context, KalenderAlarmReceiver.class);
        intent.putExtra("title", hafalan.getNamasurat());
        intent.putExtra("subtitle", hafalan.getPercentage()+" %");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, hafalan.getId(), intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(),
                pendingIntent);
    }

    public void cancelAlarm(Context context, Hafalan hafalan) {
        // Same component and request code as setAlarm. Extras are ignored when matching
        // PendingIntents, so this finds and cancels that alarm.
        Intent intent = new Intent(context, KalenderAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, hafalan.getId(), intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
