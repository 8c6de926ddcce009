/*
 * Checks that a QR code held in front of the scan screen's camera comes back as the screen's
 * result. frameShowing draws the code into a synthetic preview frame. The test opens the camera by
 * calling surfaceCreated directly, reaches it through the camera manager's private "camera" field,
 * and feeds the frame through Robolectric's camera shadow. It then runs the main looper until the
 * screen finishes, and expects result code 1 with the text in "zxingText".
 */
package com.ellelor.igluco.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ScanQRcodeActivityTest {

    /** A grey-scale preview frame (NV21 luminance plane first) with the code drawn in its middle. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The code fills half of the shorter edge: a 640x480 preview gives a 240-pixel square.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is width*height luminance bytes followed by half as many chroma bytes; 640x480
        // gives 460800 bytes, of which the chroma is left zero.
        byte[] frame = new byte[width * height * 3 / 2];
        // Centres the square: (640-240)/2 = 200 from the left and (480-240)/2 = 120 from the top.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && code.get(x - left, y - top);
                // Luminance 0 for dark modules and 255 for light ones, including everything
                // outside the square.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aBottleCodeInFrontOfTheCameraIsReturnedToTheMeasureScreen() throws Exception {
        // a phone on silent: the read is confirmed by vibration only
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        scan.surfaceCreated(preview.getHolder());

        Field cameraField = scan.getCameraManager().getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scan.getCameraManager());
        // The frame is sized from the camera's own preview size, so the decoder reads it at the
        // dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadowCamera = shadowOf(camera);
        shadowCamera.invokePreviewCallback(frameShowing("BOTTLE-0042", size.width, size.height));

        // At most 100 rounds of 20 ms, about two seconds; each round lets posted work reach the
        // main thread before isFinishing is checked again.
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        assertEquals("BOTTLE-0042", shadowOf(scan).getResultIntent().getStringExtra("zxingText"));
    }
}
