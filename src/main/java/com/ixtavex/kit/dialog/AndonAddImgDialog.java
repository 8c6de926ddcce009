/*
 * Bottom-sheet dialog that asks how to add an image and reports the answer as a code: 1 for the
 * camera, 2 for the gallery. The cancel row closes it. The two option rows call only the listener
 * and leave the dialog open, so the caller decides when to dismiss it.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixtavex.kit.R;

public class AndonAddImgDialog extends Dialog {


    public interface OnMethodSelectedListener {
        void onMethodSelected(int code);
    }

    private OnMethodSelectedListener listener;

    public AndonAddImgDialog(@NonNull Context context) {
        super(context, R.style.andon_kit_dialog_translate_bottom);
        getWindow().setBackgroundDrawableResource(R.color.black_30_transparent);
        setContentView(R.layout.andon_kit_add_img_dialog);

        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        findViewById(R.id.tv_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Without a listener the tap is ignored.
     */
    private void takePhoto() {
        if (listener != null) {
            listener.onMethodSelected(1);
        }
    }

    private void pickFromGallery() {
        if (listener != null) {
            listener.onMethodSelected(2);
        }
    }

    /**
     * The listener is read at click time, so it may be set after construction.
     */
    public void setOnMethodSelectedListener(OnMethodSelectedListener listener) {
        this.listener = listener;
    }
}
