/*
 * First step of syncing strips with the meter: a single screen whose sync row opens
 * SyncWithMeterStep2Activity, while this screen stays on the back stack.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import brivaza.androidBg.start.R;

public class SyncWithMeterStep1Activity extends Activity {

    private RelativeLayout syncLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncwithmeter);

        syncLayout = (RelativeLayout)findViewById(R.id.sync_rel);

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed. Step 2 checks Bluetooth and permissions on its own.
                Intent intent = new Intent(SyncWithMeterStep1Activity.this,SyncWithMeterStep2Activity.class);
                startActivity(intent);

            }
        });

    }
}
