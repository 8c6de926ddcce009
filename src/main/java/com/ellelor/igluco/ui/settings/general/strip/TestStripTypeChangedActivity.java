/*
 * Confirms a test strip type change and records whether meter sync should be skipped. onCreate
 * reads the "from" extra before building the views, because the cancel button's visibility depends
 * on it. The message text follows the strip type stored in StripSPUtil. A skip toggle flips
 * skipState between 0 and 1. The save button turns that state into a sync-meter status (0 when
 * skipping, 1 otherwise) and then returns to MainActivity. When skipping, uploadStripStatus also
 * reports status 0 to the server asynchronously, and the screen switch does not wait for the
 * reply.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.R;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.StripChangeBasicModel;
import com.ellelor.igluco.net.newapi.UserStatus;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestStripTypeChangedActivity extends Activity {

    private TextView stripMessageText;
    private RelativeLayout saveLayout;
    private RelativeLayout cancelLayout;

    private RelativeLayout skipLayout;
    private ImageView skipImage ;
    /**
     * 0 means sync is not skipped and 1 means it is skipped; only the skip row changes it, and
     * only the save button reads it.
     */
    private int skipState =0 ;
    private UIHandler handler;
    private RequestApi requestApi =null ;

    private void initViews(){
        stripMessageText = (TextView) findViewById(R.id.text2);

        saveLayout = (RelativeLayout) findViewById(brivaza.androidBg.start.R.id.save_rel);

        cancelLayout = (RelativeLayout) findViewById(brivaza.androidBg.start.R.id.cancel_rel);
        skipLayout = (RelativeLayout) findViewById(brivaza.androidBg.start.R.id.skiptext);
        skipImage = (ImageView) findViewById(brivaza.androidBg.start.R.id.skip_img);


        // A caller passing 1 (as the strip selection screen does) hides cancel, and 2 shows it;
        // any other value, including the default 0, leaves the layout's own visibility.
        if(fromSource  == 1){
            cancelLayout.setVisibility(View.GONE);
        }else if(fromSource == 2){
            cancelLayout.setVisibility(View.VISIBLE);
        }

            // Only "GDH" and "GOD" have a message; any other stored type leaves the text as the
            // layout defines it.
            if(StripSPUtil.getStripType(TestStripTypeChangedActivity.this).equals("GDH")){
                stripMessageText.setText(getResources().getText(brivaza.androidBg.start.R.string.you_have_changed_strip_to_gdh));
            }else if(StripSPUtil.getStripType(TestStripTypeChangedActivity.this).equals("GOD")){
                stripMessageText.setText(getResources().getText(brivaza.androidBg.start.R.string.you_have_changed_strip_to_god));
            }


        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the state and swaps the icon, so two taps return to "not
                // skipped".
                if(skipState == 0){
                    skipState = 1 ;
                    skipImage.setImageDrawable(getResources().getDrawable(brivaza.androidBg.start.R.drawable.skipsync_1));
                }else{
                    skipState = 0 ;
                    skipImage.setImageDrawable(getResources().getDrawable(brivaza.androidBg.start.R.drawable.syncskip_0));
                }
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skip chosen: reset the local strip status and report it to the server
                if(skipState == 1){
                    // The status is written locally first, so the local value is already 0 even if
                    // the upload below fails or never returns.
                    StripSPUtil.setSyncMeterStatus(TestStripTypeChangedActivity.this, 0);

                    uploadStripStatus();
                }else{
                    // Without skip the status becomes 1 and nothing is sent to the server.
                    StripSPUtil.setSyncMeterStatus(TestStripTypeChangedActivity.this, 1);
                }

                Intent intent = new Intent(TestStripTypeChangedActivity.this,MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity, delivering
                // the intent to it and removing the activities above it, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

    }
        });


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel closes only this screen, so the caller underneath becomes visible again.
                finish();
                overridePendingTransition(brivaza.androidBg.start.R.anim.fade_out, brivaza.androidBg.start.R.anim.fade_in);
            }
        });
    }

    /**
     * Set in onCreate from the "from" extra, which defaults to 0 when the extra is absent.
     */
    private int fromSource = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(brivaza.androidBg.start.R.layout.dialog_skipsyncmeter);

        fromSource =  getIntent().getIntExtra("from",0);
        requestApi = NetManager.getInstance().getRequestApi();
        handler = new UIHandler(TestStripTypeChangedActivity.this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like cancel: it finishes with the same fade animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(brivaza.androidBg.start.R.anim.fade_out, brivaza.androidBg.start.R.anim.fade_in);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity weakly so that a queued message does not keep a destroyed screen in
     * memory; messages arriving after collection are dropped.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<TestStripTypeChangedActivity> activityRef;
        public UIHandler(TestStripTypeChangedActivity activity) {
            activityRef = new WeakReference<TestStripTypeChangedActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TestStripTypeChangedActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what){

                // Code 213 opens MainActivity with the same flags the save button uses.
                case 213:
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Sends status value 0 for the user's strip selection status. Only a reply with HTTP 200 and a
     * body result of 200 triggers any action, which rewrites the local status to 0 and logs
     * success. A network failure is ignored.
     */
    private void uploadStripStatus(){

        requestApi = NetManager.getInstance().getRequestApi();
        requestApi.uploadUserStripStatus(MyApplication.accessToken,MyApplication.userName,"strips_selected_status ",0).enqueue(new Callback<StripChangeBasicModel<UserStatus>>() {
            @Override
            public void onResponse(Call<StripChangeBasicModel<UserStatus>> call, Response<StripChangeBasicModel<UserStatus>> response) {
                if(response.code() == 200){
                    if(response.body().getResultMessage() ==200){

                        StripSPUtil.setSyncMeterStatus(TestStripTypeChangedActivity.this, 0);

                        AndonLogUtils.log("zw","上传成功");
                    }
                }
            }

            @Override
            public void onFailure(Call<StripChangeBasicModel<UserStatus>> call, Throwable t) {

            }
        });
    }

}
