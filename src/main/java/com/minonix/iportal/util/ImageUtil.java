/*
 * Downloads an image and tries to read a QR code from it. The outcome is reported through two
 * static fields rather than a return value: isQR and result are reset at the start of every call
 * and set only when decoding succeeds.
 */
package com.minonix.iportal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
    public static boolean isQR;
    public static Result result;

    /**
     * 下载图片并识别其中的二维码
     */
    public static void decodeImage(String url) {
        // Reset first so that a failed decode does not leave the previous image's result in place.
        isQR = false;
        result = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only connecting is limited, to 20 seconds.
            conn.setConnectTimeout(20000);
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // If the stream is not a decodable image, decodeStream returns null and this line
            // throws; the general catch then logs it.
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // The pixels are turned into luminance and binarized before decoding. A
            // NotFoundException means the image holds no QR code, and it is not logged.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            isQR = true;
        } catch (NotFoundException e) {
            // 不是二维码
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }
}
