/*
 * Centered dialog that shows the activity_chooselogin layout and looks up its choose button and
 * two image and layout pairs once its content is set.
 */
package com.ellelor.igluco.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import brivaza.androidBg.start.R;

public class ChooseAccountDialog extends Dialog {
    private Context context;
    private Button chooseButton;
    private ImageView firstImage;
    private ImageView secondImage;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;

    public ChooseAccountDialog(Context context) {
        // The one-argument constructor applies R.style.Dialog and keeps the context.
        this(context,R.style.Dialog);
        this.context=context;

    }
    private void initViews() {
        // These lookups run only after setContentView in onCreate, since findViewById finds
        // nothing before the content exists.
        chooseButton=(Button)findViewById(R.id.user_choose_btn);
        firstLayout=(RelativeLayout) findViewById(R.id.rel_1);
        secondLayout=(RelativeLayout)findViewById(R.id.rel_2);
        firstImage=(ImageView)findViewById(R.id.image1);
        secondImage=(ImageView)findViewById(R.id.image_2);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooselogin);
        initViews();
        Window dialogWindow = getWindow();
        // The attributes are written back unchanged, so only the gravity set on the window moves
        // the dialog to the center.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
    }
    public ChooseAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
