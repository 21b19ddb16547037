package com.elvenix.hafidz.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.elvenix.hafidz.Table.Hafalan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A <code>BroadcastReceiver</code> as an example to create a reminder event
 * programmatically using the <code>IntentService</code> class.
 * <p/>
 */
public class KalenderAlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Forwards the title and subtitle extras to TaskCalendarService. startWakefulService holds a
     * wake lock until the service calls completeWakefulIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, TaskCalendarService.class);

        Bundle b = intent.getExtras();

        String title = b.getString("title");
        String subtitle = b.getString("subtitle");

        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("subtitle", subtitle);

        System.out.println("KAR onREceive : "+title);
        startWakefulService(context, serviceIntent);
    }

    public void createAlarm(Context context, String title, String reminderTime) {

        Calendar cal;
        SimpleDateFormat sdf;

        cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        TaskAlarm taskAlarm = new TaskAlarm();
        try {
            // Today's date is put before the time so the full dd-MM-yyyy HH:mm pattern parses;
            // "08:30" gives 08:30 today. If parsing fails, cal keeps the time from getInstance.
            cal.setTime(sdf.parse(new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime()) + " " + reminderTime));
        } catch (ParseException e) {
            Log.e("HAFIDZ", "\n\n kesalahan " + e + " \n\n\n");
            e.printStackTrace();
        }

        // Only schedules when the target is not in the past.
        if (cal.getTimeInMillis() >= System.currentTimeMillis()) {
            Hafalan hafalan = new Hafalan(2, 2, "Al baqoroh", 100.0F, 286, 286);
            taskAlarm.setAlarm(context, cal, hafalan);
            // The second alarm fires one minute after the first.
            cal.add(Calendar.MINUTE, 1);

            // Its getId must differ from hafalan's, since TaskAlarm uses it as the request code and a
            // matching one would replace the first alarm.
            Hafalan hafalan2 = new Hafalan(3, 3, "Al baqoroh", 100.0F, 286, 286);
            taskAlarm.setAlarm(context, cal, hafalan2);
        }
    }

}
