/*
 * Checks which URL the help and service agreement activities load into their web views, depending
 * on the static Urls.TargetType. When it is 181 they load school pages on m.school.example, and
 * otherwise they load portal URLs taken from Urls. The help page's chrome client must also drive
 * its progress bar.
 */
package com.minonix.iportal.my;

import android.app.Activity;
import android.widget.ProgressBar;

import com.minonix.iportal.R;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Builds and fully sets up a fresh activity of the given type, then returns its web view by
     * id.
     */
    private static SeuWebView web(Class<? extends Activity> type, int id) {
        return (SeuWebView) Robolectric.buildActivity(type).setup().get().findViewById(id);
    }

    private static String loaded(Class<? extends Activity> type, int id) {
        return shadowOf(web(type, id)).getLastLoadedUrl();
    }

    @Test
    public void helpAndServiceAgreementLoadSchoolPagesFor181AndPortalPagesOtherwise() {
        assertEquals(181, Urls.TargetType);
        SeuWebView help = web(AppUseHelperActivity.class, R.id.app_helper_webview);
        assertEquals("http://m.school.example:8060/_web/msg/main.htm", shadowOf(help).getLastLoadedUrl());
        shadowOf(help).getWebChromeClient().onProgressChanged(help, 40);
        // The bar is found through the web view's root view, which is the activity's whole
        // hierarchy.
        ProgressBar bar = (ProgressBar) help.getRootView().findViewById(R.id.app_helper_progressbar);
        assertEquals(40, bar.getProgress());
        assertEquals("http://m.school.example:8060/_web/msg/syxy.html", loaded(LuasServiceActivity.class, R.id.service_webview));
        // TargetType is static and shared with later tests, so the finally block restores 181.
        Urls.TargetType = 0;
        try {
            assertEquals(Urls.APP_HELP_URL, loaded(AppUseHelperActivity.class, R.id.app_helper_webview));
            assertEquals(Urls.URL_APP_STORE + "/mobile/getServiceAgreementUrlForApk.mo",
                    loaded(LuasServiceActivity.class, R.id.service_webview));
        } finally {
            Urls.TargetType = 181;
        }
    }
}
