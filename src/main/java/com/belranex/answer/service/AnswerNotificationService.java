/*
 * Companion.startService starts the service, and every start command posts the same ongoing,
 * low-importance notification. Because the id never changes, repeated starts replace that one
 * notification rather than adding more. Tapping it opens ActivityLauncher on MainFragment through
 * a pending intent. The service does no other work and cannot be bound.
 */
package com.belranex.answer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belranex.answer.main.MainFragment;
import com.svkj.music.as.R;

import app.quiz.core.media.helper.ActivityLauncher;

/**
 * Keeps one notification that brings the player back to the questions; its intent carries
 * param_source "notification", which the main screen answers by showing the home tab.
 */
public final class AnswerNotificationService extends Service {

    private static final String CHANNEL_ID = "answer";
    /**
     * One fixed id, so each notify call replaces the notification already shown.
     */
    public static final int NOTIFICATION_ID = 1;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final void startService(Context context) {
            // A null context is ignored and nothing is started.
            if (context != null) {
                context.startService(new Intent(context, AnswerNotificationService.class));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on, and creating one that already exists again changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // NEW_TASK is needed to start an activity from a service; SINGLE_TOP with CLEAR_TOP brings
        // back a running instance instead of stacking a new one.
        Intent open = new Intent(this, ActivityLauncher.class)
                .putExtra(ActivityLauncher.KEY_FRAGMENT, MainFragment.class.getName())
                .putExtra("param_source", "notification")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT refreshes the extras of an earlier pending intent; IMMUTABLE is required
        // on newer Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("继续答题，赢取现金")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build());
        // If the system kills the service, it is not recreated; the notification it posted stays
        // until it is removed.
        return START_NOT_STICKY;
    }
}
