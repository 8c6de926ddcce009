/*
 * A full-screen notice that can be left only through its OK button, which finishes the activity.
 * The back key is swallowed.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import brivaza.androidBg.start.R;

public class ChangeStripTypeRiskActivity extends Activity {

    private RelativeLayout okLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changestriptyperisk);

        okLayout = (RelativeLayout) findViewById(R.id.ok_btn);

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //监听返回键

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered with false without reaching super, so Activity's default back handling,
        // which would finish the screen, never starts. All other keys go through normally.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



}
