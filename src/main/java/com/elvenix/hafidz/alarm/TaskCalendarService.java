/*
 * Shows the reminder notification when an alarm fires. KalenderAlarmReceiver starts this service
 * with startWakefulService, passing "title" and "subtitle" extras. onHandleIntent runs on the
 * service's worker thread, posts a notification whose tap opens MainActivity, and then releases
 * the wake lock that the receiver took.
 */
package com.elvenix.hafidz.alarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elvenix.hafidz.MainActivity;
import com.elvenix.hafidz.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class TaskCalendarService extends IntentService {
    private NotificationManager mManager;


    public TaskCalendarService() {
        super("HifdzulQuranService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String namaSurat = intent.getStringExtra("title");
        String percentage = intent.getStringExtra("subtitle");

        sendNotification(intent, namaSurat);

        // This must run after the notification is posted. It releases the wake lock that
        // startWakefulService acquired, so the device can sleep again once the work is done.
        KalenderAlarmReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Intent intent, String namaSurat) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("id", "ID"));

        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mManager = (NotificationManager) this.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(),
                MainActivity.class);

        // CLEAR_TOP together with SINGLE_TOP brings a running MainActivity to the front and hands
        // it the intent, rather than stacking a new copy on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent made for this
        // same intent and builds a fresh one.
        PendingIntent pendingNotificationIntent = PendingIntent
                .getActivity(this.getApplicationContext(), 0,
                        notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Reminder  param " + System.currentTimeMillis())
                .setSound(soundUri).setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("param message"))
                .setContentText("param message");

        mBuilder.setContentIntent(pendingNotificationIntent);
        // A Random with the fixed seed 30 returns the same first nextInt on every call. Every
        // notification is therefore posted under one id and replaces the one shown before.
        Random x = new Random(30);
        mManager.notify(x.nextInt(), mBuilder.build());
    }
}
