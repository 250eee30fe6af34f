/*
 * Keeps SimpleServer alive for the lifetime of this service. onCreate prepares the channel, enters
 * the foreground and starts the server on the parent of the folder returned by getAppDirectory(0).
 * onDestroy stops the server.
 */
package com.minonix.iportal.service.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.minonix.iportal.R;
import com.minonix.iportal.service.xmpp.MNotification;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SettingManager;

import java.io.File;

/**
 * Foreground service that keeps the local micro-app server (SimpleServer) running.
 */
public class HttpService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel has to exist before the CHANNEL_ID notification below is shown on Android 8
        // and later.
        MNotification.getInstance().createNotificationCategory(this);
        startForeground(1, new NotificationCompat.Builder(this, MNotification.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name))
                .build());
        // A failed start is only logged, and the service stays in the foreground without a running
        // server.
        try {
            SimpleServer.startServer(new File(SettingManager.getSettingsManager(this).getAppDirectory(0)).getParentFile());
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and its
        // onCreate then starts the server again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        SimpleServer.stopServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
