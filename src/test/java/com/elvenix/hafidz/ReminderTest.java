/*
 * Checks the reminder flow. A time picked in SuratDetail schedules two alarms in the shadow
 * AlarmManager, firing one starts TaskCalendarService, whose notification opens MainActivity, and
 * the boot receiver sets the alarms again. The default time zone is shifted so the captured
 * instant is local noon, making the expected trigger times exact offsets from it; the real zone is
 * restored after each test.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.elvenix.hafidz.Activity.SuratDetail;
import com.elvenix.hafidz.alarm.KalenderAlarmReceiver;
import com.elvenix.hafidz.alarm.SampleBootReceiver;
import com.elvenix.hafidz.alarm.TaskCalendarService;
import com.rey.material.app.Dialog;
import com.rey.material.app.TimePickerDialog;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: the reminder set from SuratDetail, its alarms and their notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    static final long HOUR = 3_600_000L;
    private final TimeZone realZone = TimeZone.getDefault();
    private long now;

    /** A zone in which it is now exactly 12:00, so 18:00 is later today and 06:00 is past. */
    @Before
    public void noonHere() {
        now = System.currentTimeMillis();
        // Offset = 12 h minus the time of day in UTC, so local time is noon. For example, at 03:00
        // UTC the offset is +9 h; at 20:00 UTC it is -8 h. SimpleTimeZone has no daylight saving
        // to move it.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "noon"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(realZone);
    }

    private AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void reminderAtSixSetsTwoAlarmsWhoseNotificationOpensMain() throws Exception {
        SuratDetail detail = SuratDetailTest.openDetail();
        detail.findViewById(R.id.button2).performClick(); // "Set Pengingat"
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0);
        // Sets 18:00 on the picker before confirming it.
        TimePickerDialog dialog = ((TimePickerDialog) picker.getDialog()).hour(18).minute(0);
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        List<ScheduledAlarm> set = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, set.size());
        // Noon + 6 h is 18:00 today. The two alarms are expected a minute apart, in either order,
        // hence min and max.
        long sixPm = now + 6 * HOUR;
        assertEquals(sixPm, Math.min(set.get(0).triggerAtTime, set.get(1).triggerAtTime));
        assertEquals(sixPm + 60_000, Math.max(set.get(0).triggerAtTime, set.get(1).triggerAtTime));

        shadowOf(alarms()).fireAlarm(set.get(0));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskCalendarService.class.getName(), started.getComponent().getClassName());
        TaskCalendarService service = Robolectric.buildService(TaskCalendarService.class, started)
                .create().startCommand(0, 1).get();
        // The service handles its intent on its own looper, read by reflection, so that looper
        // must be idled for the notification to appear.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // a reboot clears the alarms; the boot receiver sets them again at the chosen time
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) alarms().cancel(alarm.operation);
        // The chosen time must persist, since the boot receiver is expected to set the same two
        // alarms from it.
        new SampleBootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        set = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, set.size());
        assertEquals(sixPm, Math.min(set.get(0).triggerAtTime, set.get(1).triggerAtTime));
    }

    @Test
    public void reminderTimeAlreadyPastSetsNoAlarm() {
        // 06:00 is already past at local noon, so no alarm is scheduled for today.
        new KalenderAlarmReceiver().createAlarm(RuntimeEnvironment.getApplication(), "t", "06:00");
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }
}
