/*
 * Makes an activity's status bar see-through so its content extends beneath it. The running SDK
 * level picks the method: the window's own bar colour from API 21, or the translucent status flag
 * on API 19 and 20.
 */
package com.minonix.iportal.skin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar styling.
 */
public class StatusBarUtil {
    /** Lets the screen's content draw under a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        // From API 21 the window paints the bar itself, so the translucent flag is cleared and the
        // bar colour is set to transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These flags lay the content out under the status bar while keeping the system insets
            // stable.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
