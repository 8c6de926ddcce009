/*
 * Shows a centered popup that cannot be cancelled, for test strips that are expired or whose count
 * is zero, built from the dialog_new_stripexpired layout. The one-argument constructor keeps the
 * caller's context. The click handlers cast that context to Activity to open the QR scan screen or
 * the strip type selection screen, then dismiss the dialog. onCreate inflates the layout and binds
 * the views, so showExpired or showError may only run once the dialog has been created, normally
 * after show(). Each of the two then switches which texts and whether the contact row are visible.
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
import android.widget.TextView;

import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import brivaza.androidBg.start.R;

public class NewStripExpiredOrZeroDialog extends Dialog {

    /**
     * Set only by the one-argument constructor. It is used for resources and cast to Activity to
     * start screens, so it must be an Activity.
     */
    private Context context;

    private RelativeLayout scanLayout;
    private RelativeLayout changeLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout closeLayout;

    private TextView titleText;
    private TextView subtitleText;
    private TextView tipText;
    private TextView detailText;
    private TextView expiredText;

    /*

    测试试纸过期或者剩余数量为 0 弹窗
     */
    public NewStripExpiredOrZeroDialog(final Context context) {
        this(context, R.style.Dialog);
        this.context = context;

    }

    /**
     * Parses a yyyy-MM-dd string and reformats it in the default locale's short date style. If
     * parsing fails, the stack trace is printed and the input comes back unchanged, so a value
     * like "abc" is shown as is.
     */
    public static String formatDate(String date) {
        SimpleDateFormat format_ = new SimpleDateFormat("yyyy-MM-dd");
        Date dt;
        try {
            dt = format_.parse(date);
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat
                    .getDateInstance(DateFormat.SHORT);
            date = formatter.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public NewStripExpiredOrZeroDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.text1);
        subtitleText = (TextView) findViewById(androidx.core.R.id.text2);

        scanLayout = (RelativeLayout) findViewById(R.id.scan_rel);
        changeLayout = (RelativeLayout) findViewById(R.id.change_rel);
        contactLayout = (RelativeLayout) findViewById(R.id.contact_rel);
        closeLayout = (RelativeLayout) findViewById(R.id.close_rel);

        tipText = (TextView) findViewById(R.id.text3);
        detailText = (TextView) findViewById(R.id.text4);
        expiredText = (TextView) findViewById(R.id.expired_txt);

        scanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 lets the calling activity recognise the scan result in its
                // onActivityResult. The dialog closes right after launching.
                Intent intent = new Intent(context, ScanQRcodeActivity.class); // 跳转到扫一扫页面
                ((Activity) context).startActivityForResult(intent, 1);
                dismiss();
            }
        });

        changeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, USAselectStripTypeActivity.class);
                ((Activity) context).startActivity(intent);
                dismiss();

            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The contact row only closes the dialog, the same as the close row.
        contactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * 试纸过期
     */
    public void showExpired(String expiredDate) {
        titleText.setText(context.getResources().getString(R.string.test_strips_expired));
        subtitleText.setVisibility(View.GONE);

        tipText.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);

        expiredText.setVisibility(View.VISIBLE);
        // A yyyy-MM-dd value is reformatted by formatDate and gets a trailing period. An
        // unparseable value is shown raw, still followed by the period.
        expiredText.setText(formatDate(expiredDate) + ".");

        contactLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 试纸码数量为 0
     */
    public void showError() {
        // In the zero-count state, the message for error code 13 becomes the title, and every
        // expiry-related view that showExpired turns on is hidden again.
        titleText.setText(context.getResources().getString(R.string.bg5_error_code_13));
        subtitleText.setVisibility(View.VISIBLE);

        tipText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        expiredText.setVisibility(View.GONE);

        contactLayout.setVisibility(View.GONE);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_stripexpired);

        initViews();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // The back key and outside taps will not close the dialog. Only the four button rows
        // dismiss it.
        setCancelable(false);

    }


}
