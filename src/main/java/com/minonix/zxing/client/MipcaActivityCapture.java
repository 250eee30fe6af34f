/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause, surfaceChanged binds and starts the preview once the surface has a size, and each
 * preview frame's luminance plane is decoded by one shared QRCodeReader. The first frame that
 * decodes sends its text to CaptureResultActivity and finishes the screen; frames without a code
 * are dropped.
 */
package com.minonix.zxing.client;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.SeuLogUtil;

/**
 * 扫一扫：逐帧解码相机预览，识别到二维码后打开 CaptureResultActivity
 */
public class MipcaActivityCapture extends SudyActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isNeedToolbar = false;
        super.onCreate(bundle);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A camera that cannot be opened raises a RuntimeException here; the screen then
            // toasts and finishes without ever registering the surface callback.
            camera = Camera.open();
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            SeuLogUtil.error(e);
            toast("无法打开相机");
            finish();
            return;
        }
        // Registered only after the camera is open, because surfaceChanged uses camera without a
        // null check.
        holder.addCallback(this);
    }

    @Override
    protected void onPause() {
        // Surface callbacks are removed and the frame callback cleared before release, so no
        // surface event or frame reaches a released camera.
        holder.removeCallback(this);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // The preview starts here rather than in surfaceCreated, once the surface has its
            // size; failures are only logged and the screen stays open.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null)
            camera.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Skips frames that arrive after onPause cleared camera or after a successful decode
        // already called finish.
        if (camera == null || isFinishing()) {
            return;
        }
        // The whole frame is read as a luminance plane of the preview size: for 640x480 the source
        // covers the first 307200 bytes, the Y plane of the default NV21 layout, with no crop and
        // no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The decoded text travels as the "result" extra, and finish makes later frames stop
            // at the isFinishing check.
            Intent intent = new Intent(this, CaptureResultActivity.class);
            intent.putExtra("result", result.getText());
            startActivity(intent);
            finish();
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码
        } finally {
            // Clears the reader's state after every frame, whether decoding succeeded or threw.
            reader.reset();
        }
    }
}
