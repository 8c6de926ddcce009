/*
 * Centered popup that cannot be cancelled, confirming that GOD strips were synced; it is built
 * from dialog_sync_strip_god_success. Its only button dismisses the dialog and returns to
 * MainActivity through the context kept by the one-argument constructor, which must be an
 * Activity.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ellelor.igluco.ui.MainActivity;

import brivaza.androidBg.start.R;

public class SyncStyipGODDialog extends Dialog {

    private Context context;

    private RelativeLayout saveLayout;


    public SyncStyipGODDialog(@NonNull final Context context) {
        this(context, R.style.Dialog);
        this.context = context;

    }



    public SyncStyipGODDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initViews() {

        saveLayout = (RelativeLayout) findViewById(R.id.save_rel);

        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP finishes the screens stacked above an
                // existing MainActivity and hands it this intent instead of creating a new
                // instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity)context).startActivity(intent);
            }
        });


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync_strip_god_success);
        initViews();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Because back and outside taps cannot dismiss it, the save button is the only way out.
        setCancelable(false);

    }

    /**
     * Adds nothing to Dialog.show. Dialog runs onCreate during the first call.
     */
    @Override
    public void show() {
        super.show();

    }
}
