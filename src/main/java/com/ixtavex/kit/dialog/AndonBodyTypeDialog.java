/*
 * Bottom-anchored, full-width dialog for picking a body type from a male and a female image. The
 * choice is reported as 1 or 0 through OnClickItemListener. Views are looked up and styled in
 * onCreate, so titleText and bodyType must hold their values before the dialog is first shown.
 * bodyType decides which of the two icons starts in its selected state.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.utils.AndonFontsUtil;

public class AndonBodyTypeDialog extends Dialog {

    private OnClickItemListener listener;

    private String titleText;
    /**
     * 1 highlights the male icon; any other value, 0 included, highlights the female icon.
     */
    private int bodyType;

    private ImageView maleImage;
    private ImageView femaleImage;

    private TextView titleView;
    private TextView cancelView;


    public interface OnClickItemListener {
        void onItemClicked(int bodyType);
    }


    /**
     * Reports 1 and closes. With no listener the tap does nothing and the dialog stays open.
     */
    private void onMaleClicked(View view) {
        if (listener != null) {
            listener.onItemClicked(1);
            dismiss();
        }
    }

    /**
     * Same as the male handler but reports 0.
     */
    private void onFemaleClicked(View view) {
        if (listener != null) {
            listener.onItemClicked(0);
            dismiss();
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.andon_kit_dialog_comm_base_layout);

        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);


        maleImage = findViewById(R.id.img_male);
        femaleImage = findViewById(R.id.img_female);


        // Stretches the window to the full display width and pins it to the bottom edge.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = w.getWindowManager().getDefaultDisplay().getWidth();
        w.setAttributes(lp);
        w.setGravity(Gravity.BOTTOM);
        w.setBackgroundDrawableResource(R.color.transparent);


        AndonFontsUtil.applyFont(titleView, "fonts/TTNormsPro-DemiBold.otf");
        AndonFontsUtil.applyBoldFont(cancelView);


        // Plain icons are set first, then the bodyType branch below swaps one of them to its
        // selected drawable.
        maleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        maleImage.setImageResource(R.drawable.andon_kit_icon_male);
        femaleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        femaleImage.setImageResource(R.drawable.andon_kit_icon_female);



        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (bodyType == 1) {
            maleImage.setImageResource(R.drawable.andon_kit_icon_male_select);
            femaleImage.setImageResource(R.drawable.andon_kit_icon_female);
        } else {
            maleImage.setImageResource(R.drawable.andon_kit_icon_male);
            femaleImage.setImageResource(R.drawable.andon_kit_icon_female_select);
        }


        maleImage.setOnClickListener(this::onMaleClicked);
        femaleImage.setOnClickListener(this::onFemaleClicked);
        cancelView.setOnClickListener(this::onCancelClicked);

    }


    public void setItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Protected, so instances come only from this package or subclasses.
     */
    protected AndonBodyTypeDialog(Context context) {
        super(context);
    }

}
