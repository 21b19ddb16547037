package com.elvenix.hafidz.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvenix.hafidz.Table.PrefUtils;

/**
 * A <code>BroadcastReceiver</code> as an example to create a reminder event programmatically after rebooting the system.
 * <p/>
 */
public class SampleBootReceiver extends BroadcastReceiver {

    KalenderAlarmReceiver alarm = new KalenderAlarmReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {

            // Runs after boot. AlarmManager alarms are cleared on reboot, so they are scheduled
            // again here at the time SuratDetail kept.
            alarm.createAlarm(context, "title", PrefUtils.getString("reminder_time", ""));
    }
}
