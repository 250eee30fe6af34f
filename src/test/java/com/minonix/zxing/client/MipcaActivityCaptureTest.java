package com.minonix.zxing.client;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minonix.iportal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Test
    public void previewFrameWithQrCodeOpensResultShowingItsText() throws Exception {
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("http://school.example/join?id=7", BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) frame[(y + 100) * size.width + x + 200] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(CaptureResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(capture.isFinishing());

        CaptureResultActivity result = Robolectric.buildActivity(CaptureResultActivity.class, next).setup().get();
        assertEquals("http://school.example/join?id=7",
                ((EditText) result.findViewById(R.id.capture_content)).getText().toString());
    }
}
