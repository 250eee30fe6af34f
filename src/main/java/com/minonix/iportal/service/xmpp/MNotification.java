/*
 * Registers the app's notification channel, id "iportal", named after app_name with default
 * importance; the shared instance holds no state.
 */
package com.minonix.iportal.service.xmpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.minonix.iportal.R;

/**
 * The app's notification channel, used by the local services and chat notices.
 */
public class MNotification {
    public static final String CHANNEL_ID = "iportal";
    private static final MNotification instance = new MNotification();

    public static MNotification getInstance() {
        return instance;
    }

    public void createNotificationCategory(Context ctx) {
        // Channels exist only from API 26. Below that nothing is done, and calling this again with
        // the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
