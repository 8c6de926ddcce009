/*
 * Runs barcode decoding off the main thread. The constructor fixes the reader's hints once, and
 * getHandler gives a handler bound to this thread's looper. Each DECODE message carries a frame,
 * which CameraManager crops to the framing square; the crop is binarized and decoded. The outcome
 * goes to the result handler as DECODE_SUCCEEDED with the Result, or as DECODE_FAILED, and that
 * reply is what drives the request for the next frame.
 */
package com.ellelor.igluco.Zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ellelor.igluco.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Background thread that decodes the preview frames it is given and reports each outcome to the
 * CaptureActivityHandler.
 */
final class DecodeThread extends HandlerThread {
    static final int DECODE = 1;
    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Handler handler;

    DecodeThread(CameraManager cameraManager, Handler resultHandler, Collection<BarcodeFormat> formats,
                 Map<DecodeHintType, ?> baseHints, String characterSet) {
        super("QRDecode");
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        // A new EnumMap receives the base hints, so the puts below leave the caller's map
        // unchanged.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // Strip bottles carry QR codes, so that is the format looked for unless told otherwise.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
        // A null characterSet leaves any CHARACTER_SET that came in baseHints in place.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /**
     * Created lazily under the lock, so repeated calls share one handler; the thread must already
     * be started, since getLooper gives null for a thread that is not alive.
     */
    synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return handler;
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // IllegalArgumentException is caught as well because PlanarYUVLuminanceSource throws
            // it when the scaled crop does not fit inside the frame.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource(data, width, height)));
            // decodeWithState uses the hints set in the constructor instead of resetting them for
            // every frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // reset sits in finally so state from one frame does not carry into the next, whether
            // decoding returned or threw.
            reader.reset();
        }
        if (result != null) {
            resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(CaptureActivityHandler.DECODE_FAILED);
        }
    }
}
