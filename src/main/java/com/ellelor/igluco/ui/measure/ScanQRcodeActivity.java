/*
 * Shows a full-screen camera preview that scans a QR code and returns its text to the activity
 * that launched it. onResume builds a new CameraManager each time and opens the camera either at
 * once, when the preview surface already exists, or later from surfaceCreated; initCamera then
 * starts a CaptureActivityHandler. handleDecode finishes with result code 1, while the return
 * button and the Back key finish with result code 2. onPause stops the handler and closes the
 * camera, so every resume must open them again. MyApplication.isMeasuring is set false on create
 * and true only when the user leaves without a scan.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ellelor.igluco.Zxing.camera.CameraManager;
import com.ellelor.igluco.Zxing.decoding.CaptureActivityHandler;
import com.ellelor.igluco.Zxing.decoding.InactivityTimer;
import com.ellelor.igluco.ZxingView.ViewfinderView;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import brivaza.androidBg.start.R;

/**
 * 二维码扫描界面
 */
public class ScanQRcodeActivity extends BaseActivityCommon implements SurfaceHolder.Callback {
    /**
     * Null until initCamera opens the camera, and set back to null in onPause; getHandler returns
     * this value as it is, so callers may get null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; it decides whether onResume opens the camera directly
     * or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Left and right channel volume for the beep, on the MediaPlayer scale of 0 to 1.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private CameraManager cameraManager;
    private Button returnButton;
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private TextView statusView;
    private Map<DecodeHintType, ?> decodeHints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception when
        // the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        setContentView(R.layout.activity_scan_qrcode); // 显示扫描界面

        // A successful decode in handleDecode leaves this false; only the two exit paths without a
        // scan set it back to true.
        MyApplication.isMeasuring = false;
        statusView = (TextView) findViewById(R.id.txtNote); // 状态框
        statusView.setText(" ");
        returnButton = (Button) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent data = getIntent(); // 返回主页
                // Result code 2 marks a return without a scan; the launching intent goes back
                // unchanged as data.
                setResult(2, data);
                finish();
                MyApplication.isMeasuring = true;
            }
        });

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        // The surface is not ready yet, so the first onResume registers for surfaceCreated instead
        // of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the timer made in onCreate and frees the beep player made in initBeepSound, if one
        // exists.
        inactivityTimer.shutdown();
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press counts; repeat events from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent data = getIntent(); // 返回主页
            setResult(2, data);
            finish();
            MyApplication.isMeasuring = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (handler != null)
        {
            // The handler is stopped before the camera driver closes, and cleared so initCamera
            // builds a new one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closed the old driver; the
        // viewfinder is bound to the same instance.
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        if (hasSurface)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            // Without a surface the camera opens later in surfaceCreated.
            surfaceHolder.addCallback(this);
        }
        // These null values are what initCamera passes to a new CaptureActivityHandler.
        decodeFormats = null;
        characterSet = null;
        decodeHints = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beep only when the ringer is in normal mode; silent or vibrate mode leaves playBeep
        // false, so initBeepSound makes no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void handleDecode(Result txtResult, Bitmap barcode)
    {
        // The decoded text is stored under the key "zxingText" in the launching intent, and result
        // code 1 tells the caller to read it.
        inactivityTimer.onActivity();

        playBeepAndVibrate();
        Bundle bundle = new Bundle();
        bundle.putString("zxingText", txtResult.getText()); // txtResult.getText()返回的是字符串
        Intent data = getIntent();
        data.putExtras(bundle); // 在Intent对象当中添加一个子Bundle
        setResult(1, data);
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder_)
    {
        try
        {
            // If opening fails, the error is printed and no handler is made, so the preview runs
            // without decoding until the next resume.
            cameraManager.openDriver(surfaceHolder_);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            return;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return;
        }

        // The null check stops a second call from starting another handler while one is running.
        if (handler == null)
        {
            handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The flag makes sure the camera opens only once per surface.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the flag makes the next onResume wait for a new surface; the callback removed
        // here is added again there.
        hasSurface = false;
        holder.removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    private void initBeepSound()
    {
        // A player is made at most once per activity; with playBeep false or after a failed load,
        // mediaPlayer stays null and playBeepAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null)
        {
            // The hardware volume keys then change the music stream, the same stream the beep
            // plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once the data source is set; on IOException the player
                // reference is dropped, which turns the beep off.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate()
    {
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        // Vibrates for 200 milliseconds whenever vibrate is true, and onResume always sets it
        // true.
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            mediaPlayer.seekTo(0);
        }
    };

    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }
}
