/*
 * A non-cancelable, centred dialog that warns about a strip change. Its message is picked from the
 * stored strip type, and its single button closes it and brings MainActivity to the top of the
 * task.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;

import brivaza.androidBg.start.R;

public class BG1ChangeStripRiskActivity extends Dialog{
    private RelativeLayout saveLayout;

    private TextView messageText;
    private Context context;
    /**
     * Only this constructor assigns context. initViews and the button listener both read it, so
     * the dialog should be built through this one.
     */
    public BG1ChangeStripRiskActivity(@NonNull Context context) {
        this(context, R.style.Dialog);
        this.context = context;
    }

    public BG1ChangeStripRiskActivity(Context context, int theme) {
        super(context, theme);
    }

    private void initViews(){
        saveLayout = (RelativeLayout) findViewById(R.id.save_rel);
        messageText = (TextView) findViewById(R.id.text_2);

        // When the stored type is neither GDH nor GOD, the layout's default text for text_2 stays
        // in place.
        if(StripSPUtil.getStripType(context).equals("GDH")){
            messageText.setText(context.getResources().getText(R.string.bg1_changestrip_msg_1_gdh));
        }else if(StripSPUtil.getStripType(context).equals("GOD")){
            messageText.setText(context.getResources().getText(R.string.bg1_changestrip_msg_1_god));
        }


        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                //更新首页
                Intent intent2 = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP: if MainActivity is already in the task, the
                // activities above it are removed. The existing instance then gets the intent
                // through onNewIntent instead of being recreated.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                context.startActivity(intent2);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg1changestriprisk);
        initViews();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Back and outside touches cannot close the dialog, so the save button is the only way
        // out.
        this.setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
    }

}
