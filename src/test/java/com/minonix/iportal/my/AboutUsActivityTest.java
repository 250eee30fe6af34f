/*
 * Tests AboutUsActivity under Robolectric. Its web view must load the about page, and seven taps
 * on the title must switch log debug mode on, show a toast and reveal a right-hand text that
 * switches it off again. A long press on an image in the web view must open a dialog whose second
 * item decodes a QR code from that image. The PNGs are rendered with ZXing by qr and served over
 * real HTTP from a local HttpServer. longPress sets up the hit test and waits for the dialog list
 * to fill.
 */
package com.minonix.iportal.my;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minonix.iportal.R;
import com.minonix.iportal.TestPortal;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.view.SeuWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void pageLoadsAndSevenTitleTapsTurnDebugOnAndTheRightTextTurnsItOff() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("http://m.school.example:8060/_web/msg/about.html",
                shadowOf((WebView) about.findViewById(R.id.app_about_us_webview)).getLastLoadedUrl());
        View title = about.findViewById(R.id.title_name);
        TextView right = (TextView) about.findViewById(R.id.title_rightTv);
        // Six taps are one short of the threshold, so debug mode must still be off before the
        // seventh.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        assertFalse(SeuLogUtil.isLogDebug(about));
        title.performClick();
        assertTrue(SeuLogUtil.isLogDebug(about));
        assertEquals(about.getString(R.string.tip_debug_model_opened), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertFalse(SeuLogUtil.isLogDebug(about));
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void longPressedQrImageOffersToOpenItsContentOrSaysItCannot() throws Exception {
        String content = "https://school.example/join?class=7";
        byte[] link = qr(content), text = qr("class 7");
        // Port 0 lets the OS pick a free port, which is read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Only /qr.png returns the link code; any other path, such as /text.png, returns the
            // plain-text code.
            byte[] png = ex.getRequestURI().getPath().equals("/qr.png") ? link : text;
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        http.start();
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            String server = "http://127.0.0.1:" + http.getAddress().getPort();
            ListView list = longPress(about, server + "/qr.png");
            assertEquals("识别二维码", list.getAdapter().getItem(1));
            // Position 1 picks the item whose label is asserted just above.
            list.performItemClick(null, 1, 1);
            Intent open = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(content, open.getDataString());

            // plain text, which no app opens
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            longPress(about, server + "/text.png").performItemClick(null, 1, 1);
            assertEquals("无法打开该二维码", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }

    private static ListView longPress(AboutUsActivity about, String image) {
        SeuWebView web = (SeuWebView) about.findViewById(R.id.app_about_us_webview);
        // Sets what the web view reports under the finger, an image at the given URL, because
        // Robolectric does no real hit testing.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // The list fills after the long-click handler returns, so the test waits for its two
        // items.
        TestPortal.waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private static byte[] qr(String content) throws Exception {
        // Encodes the content into a 200 by 200 matrix, copies it pixel by pixel into an RGB image
        // (black where set, white elsewhere) and writes that out as PNG bytes.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
