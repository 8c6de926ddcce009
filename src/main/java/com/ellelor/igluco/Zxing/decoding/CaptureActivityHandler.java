package com.ellelor.igluco.Zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellelor.igluco.Zxing.camera.CameraManager;
import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;
import java.util.Vector;

/**
 * Drives the scan: starts the camera preview, hands one frame at a time to the decode thread and
 * asks for the next frame until a code is read, which then goes to the scan screen.
 */
public final class CaptureActivityHandler extends Handler {
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    private final ScanQRcodeActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private boolean running = true;

    public CaptureActivityHandler(ScanQRcodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> decodeHints, String characterSet,
                                  CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(cameraManager, this, decodeFormats, decodeHints, characterSet);
        decodeThread.start();
        cameraManager.startPreview();
        requestNextFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                requestNextFrame();
                break;
            default:
                break;
        }
    }

    private void requestNextFrame() {
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
        activity.drawViewfinder();
    }

    /**
     * Stops the preview and the decode thread; no result is delivered after this returns.
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
