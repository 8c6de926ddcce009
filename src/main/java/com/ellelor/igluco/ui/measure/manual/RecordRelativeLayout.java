/*
 * Provides a compound view that records one voice note of up to 60 seconds from the microphone,
 * plays it back and deletes it, showing elapsed seconds as text and as a filled bar. A single
 * button drives toggleRecord: with no kept recording it starts or stops the recorder, and once
 * hasRecording is set it starts, pauses or resumes playback, while the delete button undoes all of
 * this. Two runnables posted on one shared Handler tick once a second, one counting recordSeconds
 * while recording and one advancing playbackSeconds while playing. Each started recording also
 * adds an entry to mediaList, which a caller can supply through setMediaList, and the entry is
 * removed again when the take is discarded; releaseMedia stops whatever is still running.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class RecordRelativeLayout extends RelativeLayout implements View.OnClickListener{

    private Context context;

    private RecordDrawBar recordBar;

    private TextView timeText;

    private ImageView voiceStateImage;
    private ImageView deleteImage;

    private MaterialDialog dialog;

    private int recordState = 1;	// 1 ready to record | 2 recorded
    private int playState = 1;		// 1 idle or playing | 2 paused
    //录音文件存放地址
    public String FilePath="";
    //录音是否存在
    public boolean hasRecording = false;

    /**
     * mp is created on the first play tap and set back to null when playback ends, fails or is
     * deleted; toggleRecord uses null to tell a fresh play from a pause.
     */
    private MediaPlayer mp = null;
    /**
     * toggleRecord treats a non-null recorder as a recording in progress, deciding between
     * starting and stopping on that alone.
     */
    public MediaRecorder recorder = null;

    /**
     * FileID is the time-plus-token name of the latest recording, also used to strip the previous
     * name off FilePath; recordTime holds the kept length as text, one less than the tick count.
     */
    public String FileID="";
    public String recordTime="";

    /**
     * recordSeconds counts recording ticks, then during playback is reused to hold the file length
     * in whole seconds taken from the player.
     */
    private int recordSeconds = 0;
    /**
     * playbackSeconds is the next second the playback timer will show.
     */
    private int playbackSeconds = 0;

    /**
     * Each started recording appends one entry here, later found again by comparing its path with
     * FilePath.
     */
    private ArrayList<Data_TB_Media> mediaList = new ArrayList<Data_TB_Media>();

    public RecordRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates record_rel and wires the child views; the other two leave
     * every view field null.
     */
    public RecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent and then adding the result makes it this layout's child.
        View myView = inflater.inflate(R.layout.record_rel, null);
        addView(myView);
        initViews(myView);
    }

    public RecordRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    private void initViews(View view){

        recordBar = (RecordDrawBar) view.findViewById(R.id.record_bar);
        // The bar starts empty out of 60, in grey, the colour used while recording.
        recordBar.setBarRange(0, 0, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(), 60, 0);
        recordBar.setbarColor(Color.parseColor("#969696"));

        // Looked up on this layout rather than on view; it still resolves because view was added
        // just before.
        timeText = (TextView) findViewById(R.id.record_time);
        timeText.setText("0:00");
        timeText.setTypeface(MyApplication.regularTypeface);

        voiceStateImage = (ImageView) view.findViewById(R.id.image_voice_state);
        voiceStateImage.setOnClickListener(this);
        deleteImage = (ImageView) view.findViewById(R.id.image_delete_player);
        deleteImage.setOnClickListener(this);
    }

    /**
     * Ticks once a second during playback. It shows playbackSeconds and then increments it, so
     * afterwards playbackSeconds is one ahead of the shown second. When it passes recordSeconds, the
     * UI is reset and the player is released, so the next play builds a new one.
     */
    Runnable playbackTimer = new Runnable() {

        @Override
        public void run() {
            try{
                // Example: a 5.4 s file gives recordSeconds 5, so ticks show 0:00 through 0:05 and
                // the seventh tick, with playbackSeconds 6, takes the reset branch.
                if(playbackSeconds <= recordSeconds){

                    if(playbackSeconds < 10){
                        timeText.setText("0:0"+playbackSeconds);
                    }else if (playbackSeconds == 60) {
                        timeText.setText("1:00");
                    }
                    else{
                        timeText.setText("0:"+playbackSeconds);
                    }
                    // Playback draws in green, with the bar filled to playbackSeconds out of 60.
                    recordBar.setbarColor(Color.parseColor("#66bb6a"));
                    recordBar.setBarRange(0, 0, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(), 60, playbackSeconds);
                    recordBar.invalidate();
                    // Posting before the increment means the next tick shows the incremented
                    // value.
                    timerHandler.postDelayed(this, 1000);
                    ++playbackSeconds;
                }
                else{
                    voiceStateImage.setImageResource(R.drawable.playerplay);
                    deleteImage.setVisibility(View.VISIBLE);
                    timerHandler.removeCallbacks(playbackTimer);


                    // hasRecording stays true, so with the counters at zero the next tap replays
                    // the same file from the start.
                    playbackSeconds = 0;
                    playState = 1;

                    mp.release();
                    mp = null;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.image_voice_state:{
                // Both recording and playback go through this permission check; without
                // RECORD_AUDIO the tap only asks for it with request code 6, and the user must tap
                // again after granting.
                int hasAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                if (hasAudio != PackageManager.PERMISSION_GRANTED) {
                    // These casts require the view's context to be an Activity.
                    ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO);
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
                }else {
                    toggleRecord();
                }
                break;
            }
            case R.id.image_delete_player:{
                //先移除List中的录音记录
                for(int i=0;i<mediaList.size();i++){
                    if(mediaList.get(i).getFilePath().equals(FilePath)){
                        mediaList.remove(i);
                    }
                }
                //停止播放
                if(mp != null){
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                //停止录音
                if(recorder != null){
                    // Reached when delete is tapped during a recording, which stops it before the
                    // file is removed.
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
                voiceStateImage.setImageResource(R.drawable.playerrecord);
                deleteImage.setVisibility(View.GONE);
                timeText.setText("0:00");
                //删除录音文件
                File file = new File(FilePath);
                // hasRecording is only cleared when the file existed and was deleted.
                if(file.exists()){
                    file.delete();
                    hasRecording = false;
                }
                // Counters and states return to their starting values, so once hasRecording is
                // false the next tap on the voice button begins a new recording.
                recordState = 1;
                playState = 1;
                recordSeconds = 0;
                playbackSeconds = 0;
                recordBar.setbarColor(Color.parseColor("#66bb6a"));
                recordBar.setBarRange(0, 0, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(), 60, 0);
                recordBar.invalidate();
                break;
            }
        }
    }
    /**
     * The value is used as a prefix: toggleRecord appends the generated file name to it, after
     * dropping the name of an earlier recording.
     */
    public String setFilePath(String FilePath){
        this.FilePath = FilePath;
        return FilePath;
    }
    private void removeMediaEntry(){
        // Walking backward keeps indices valid after a removal, so every matching entry is
        // removed.
        for(int i=mediaList.size()-1;i>=0;i--){
            if(mediaList.get(i).getFilePath().equals(FilePath)){
                mediaList.remove(i);
            }
        }
    }

    /**
     * Undoes a start that failed in prepare or start: the tick scheduled before the recorder was
     * built is cancelled, and the partial file and its list entry are dropped. recordState stays 1
     * and recorder becomes null, so the next tap tries a new recording.
     */
    private void abortRecording(){
        timerHandler.removeCallbacks(recordTimer);
        recorder.release();
        recorder = null;
        removeMediaEntry();
        new File(FilePath).delete();
        voiceStateImage.setImageResource(R.drawable.playerrecord);
    }

    /**
     * Used when the player cannot load the file; playState stays 1 and mp becomes null, so the
     * next tap builds a fresh player again.
     */
    private void abortPlayback(){
        mp.release();
        mp = null;
        voiceStateImage.setImageResource(R.drawable.playerplay);
        deleteImage.setVisibility(View.VISIBLE);
    }

    // 释放资源
    public void releaseMedia(){
        if(recorder != null){
            // MediaRecorder.stop throws when called before any audio was captured, so it is caught
            // here and release still runs.
            try{
                recorder.stop();
            }catch(Exception e){

            }
            recorder.release();
            recorder = null;
            // recordState 2 keeps toggleRecord's record branch from starting another recording,
            // while hasRecording is left as it was.
            recordState = 2;
            timerHandler.removeCallbacks(recordTimer);
        }
        // The player is stopped and released while it is playing or paused.
        if (mp != null) {
            mp.stop();
            mp.release();
            timerHandler.removeCallbacks(playbackTimer);
            timerHandler.removeCallbacks(recordTimer);
        }
    }

    /**
     * 录音
     */
    public void toggleRecord(){
        // While the BG1 check reports running, the tap only shows a toast and neither records nor
        // plays.
        if(BG1Manager.isBG1Running()){
            Toast.makeText(context,R.string.have_BG1,Toast.LENGTH_SHORT).show();
            return;
        }
        // With a kept recording the button controls playback; otherwise it starts or stops the
        // recorder.
        if(hasRecording){
            if(playState == 1) {

                //判断播放器是否存在
                if (mp == null) {

                    voiceStateImage.setImageResource(R.drawable.playerpause);
                    deleteImage.setVisibility(View.GONE);

                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(FilePath);
                        mp.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        abortPlayback();
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        abortPlayback();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        abortPlayback();
                        return;
                    }

                    // Whole seconds of the file, truncated: 5400 ms gives 5. This replaces the
                    // recording tick count as the playback limit.
                    recordSeconds = mp.getDuration() / 1000;
                    // The timer is posted before start, so 0:00 appears as playback begins.
                    timerHandler.post(playbackTimer);
                    mp.start();
                }
                //正在播放时暂停
                else {

                    // playbackSeconds is one ahead of the displayed second, so the check subtracts 1.
                    if (playbackSeconds - 1 < recordSeconds) {
                        timerHandler.removeCallbacks(playbackTimer);
                        voiceStateImage.setImageResource(R.drawable.playerplay);
                        deleteImage.setVisibility(View.VISIBLE);
                        mp.pause();
                        playState = 2;
                    }
                }
            }else if(playState == 2){
                voiceStateImage.setImageResource(R.drawable.playerpause);
                deleteImage.setVisibility(View.GONE);
                // This seeks to the second that was on screen at pause. For example, 0:03 shown
                // means playbackSeconds is 4, so it seeks to 3000 ms.
                mp.seekTo((playbackSeconds-1)*1000);
                timerHandler.post(playbackTimer);
                mp.start();
                playState = 1;
            }
        }else{
            // With recordState 2 and no kept recording, as after releaseMedia, taps fall through
            // and do nothing.
            if(recordState == 1){
                if (recorder != null) {
                    // A take is kept only after at least two ticks. Example: stopping after 7
                    // ticks keeps it with recordTime "6". A stop tap at 0 ticks matches no branch,
                    // so recording simply continues.
                    if(recordSeconds < 60 && recordSeconds >=2){
                        try{
                            recorder.stop();
                            recordTime = (recordSeconds-1)+"";
                        }
                        catch(IllegalStateException e){
                            e.printStackTrace();
                        }catch(RuntimeException e){
                            e.printStackTrace();
                        }finally{
                            recorder.release();
                            recorder = null;
                        }
                        deleteImage.setVisibility(View.VISIBLE);
                        voiceStateImage.setImageResource(R.drawable.playerplay);
                        hasRecording = true;
                        recordState = 2;
                        playState = 1;

                        timerHandler.removeCallbacks(recordTimer);
                    }else if((recordSeconds < 2) && (recordSeconds > 0.5)){
                        timerHandler.removeCallbacks(recordTimer);
                        File file = new File(FilePath);
                        if(file.exists()){
                            if (recorder != null) {
                                try{
                                    recorder.stop();
                                    recorder.release();
                                    recorder = null;
                                }
                                catch(IllegalStateException e){
                                    e.printStackTrace();
                                }catch(RuntimeException e){
                                    e.printStackTrace();
                                }
                                file.delete();
                            }
                        }
                        // The list entry is removed even when the file was never created.
                        removeMediaEntry();
                        hasRecording = false;
                        recordState = 1;
                        playState = 1;
                        recordSeconds = 0;
                        playbackSeconds = 0;

                        // The dialog is kept in a field so resetView can dismiss it from the OK
                        // button.
                        dialog = new MaterialDialog(context);
                        dialog.setMessageRes(R.string.record_one_minute);
                        dialog.addFirstButtonText("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetView(v);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // The first tick is scheduled one second ahead, before the recorder is
                    // prepared; abortRecording cancels it if starting fails.
                    voiceStateImage.setImageResource(R.drawable.playerpause);
                    timerHandler.postDelayed(recordTimer, 1000);
                    recorder = new MediaRecorder();

                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);// 设置输出格式
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码格式


		        /* ②设置音频文件的保存的路径 */
                    long lastTime = Method.getCurrentTime();
                    // The new file name is the current time plus the token, appended to the
                    // FilePath prefix, without the name of any earlier recording.
                    if (!FileID.isEmpty() && FilePath.endsWith(FileID + ".mp3")) {
                        FilePath = FilePath.substring(0, FilePath.length() - (FileID + ".mp3").length());
                    }
                    FileID = lastTime + NetTools.getToken();
                    FilePath += FileID + ".mp3";
                    recorder.setOutputFile(FilePath);

                    //mediaList中添加录音记录
                    Data_TB_Media addMedia = new Data_TB_Media();
                    addMedia.setChangeType(1);
                    addMedia.setFileType(2);
                    addMedia.setLastChangeTime(lastTime);
                    addMedia.setPhoneCreateTime(lastTime);
                    addMedia.setFileID(FileID);
                    addMedia.setFilePath(FilePath);
                    mediaList.add(addMedia);

                    if (recorder != null) {
                        try {
                            recorder.prepare();
                            recorder.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            abortRecording();
                        } catch (IOException e) {
                            e.printStackTrace();
                            abortRecording();
                        }catch(RuntimeException e){
                            e.printStackTrace();
                            abortRecording();
                        }
                    }
                }

            }
        }
    }
    /**
     * Posts message 0 each second so that counting and UI updates happen in handleMessage, and
     * stops rescheduling once recordSeconds reaches 60.
     */
    private Runnable recordTimer = new Runnable() {

        @Override
        public void run() {
            if(recordSeconds < 60){
                timerHandler.sendEmptyMessage(0);
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so both
     * runnables and message 0 run on that thread and touch the views directly.
     */
    Handler timerHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // Incrementing first means the first tick, one second after starting, shows 0:01.
                ++recordSeconds;

                if(recordSeconds < 10){
                    timeText.setText("0:0"+recordSeconds);
                }else if(recordSeconds>=10 && recordSeconds < 60){
                    timeText.setText("0:"+recordSeconds);
                }else{
                    timeText.setText("1:00");
                }
                recordBar.setbarColor(Color.parseColor("#969696"));
                recordBar.setBarRange(0, 0, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(), 60, recordSeconds);
                recordBar.invalidate();

                // At 60 ticks the recording ends on its own and is kept as if stopped by hand,
                // with recordTime "59".
                if(recordSeconds >= 60) {
                    recorder.stop();
                    recordTime = (recordSeconds-1)+"";
                    recorder.release();
                    recorder = null;
                    recordState = 2;
                    hasRecording = true;
                    voiceStateImage.setImageResource(R.drawable.playerplay);
                    deleteImage.setVisibility(View.VISIBLE);
                    timerHandler.removeCallbacks(recordTimer);
                }

            }
        }

    };
    /**
     * Stores the caller's list itself, so later additions and removals by this view show up in
     * that list; the argument is returned.
     */
    public ArrayList<Data_TB_Media> setMediaList(ArrayList<Data_TB_Media> mediaList){
        this.mediaList = mediaList;
        invalidate();
        return mediaList;
    }
    /**
     * 重置录音
     * @param v
     */
    private void resetView(View v){
        //恢复录音按钮状态
        voiceStateImage.setImageResource(R.drawable.playerrecord);
        deleteImage.setVisibility(View.GONE);
        timeText.setText("0:00");
        recordBar.setbarColor(Color.parseColor("#66bb6a"));
        recordBar.setBarRange(0, 0, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(), 60, 0);
        recordBar.invalidate();
        dialog.dismiss();
    }

}
