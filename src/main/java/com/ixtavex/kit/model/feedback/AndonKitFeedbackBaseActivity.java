/*
 * Base class for feedback screens. onCreate registers with EventBus, creates the loading dialog,
 * then calls the subclass's initViews. onDestroy unregisters and dismisses the dialog if it is
 * showing. Subclasses also get a network check that scans every network, helpers that show and
 * dismiss one shared loading dialog, and three hint dialogs that pass button clicks to a
 * caller-supplied listener.
 */
package com.ixtavex.kit.model.feedback;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseActivity;
import com.ixtavex.kit.dialog.AndonFeedbackLoadingDialog;
import com.ixtavex.kit.dialog.AndonHintDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class AndonKitFeedbackBaseActivity extends AndonKitBaseActivity{
    /**
     * Stays null until onCreate runs. The helpers below check for null, so calling them earlier
     * does nothing.
     */
    private AndonFeedbackLoadingDialog loadingDialog;
    public AndonKitFeedbackBaseActivity() {
    }


    private void initLoadingDialog() {
        loadingDialog = new AndonFeedbackLoadingDialog(this);
    }

    /**
     * 检测当前网络是否联网
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports connected. An empty array, or no connected
        // network, gives false.
        Network[] networks = connectivityManager.getAllNetworks();
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭loadingDialog
     */
    public void dismissLoadingDialog(){
        Dialog dialog = loadingDialog;
        // Both show and dismiss first check the current state, so calling either twice in a row
        // has no further effect.
        if(dialog!=null&&dialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * loadingDialog 显示状态
     */
    public boolean isLoadingDialogShowing(){
        Dialog dialog = loadingDialog;
        if(dialog==null){
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * 显示loadingDialog
     */
    public void showLoadingDialog(){
        Dialog dialog = loadingDialog;
        if(dialog!=null&&!dialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws on register when the class has no @Subscribe method, so each
        // subclass needs at least one.
        EventBus.getDefault().register(this);
        //初始化loadingDialog
        initLoadingDialog();
        // initViews runs after the dialog exists, so a subclass can show the loading dialog while
        // it sets up its views.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Dialog dialog = loadingDialog;
        // Dismissing a dialog that is still showing here avoids Android's leaked-window error when
        // the activity is destroyed.
        if(dialog!=null&&dialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化子view
     */
    abstract public void initViews();

    /**
     * Does nothing by default. Subclasses that set this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {
        
    }

    /**
     * 无网络状态下显示弹窗
     */
    public void showConnectedDialog( AndonHintDialog.OnHintDialogListener onListener){
        // Only the right button is labelled, and only onConfirm is passed on. With a null listener
        // the click is not forwarded.
        AndonHintDialog andonHintDialog = new AndonHintDialog(getContext(), 1);
        andonHintDialog.useDefaultTypeface();
        andonHintDialog.withTitle(getString(R.string.andon_kit_error_no_network));
        andonHintDialog.withRightText(getString(R.string.andon_kit_feedback_ok));
        andonHintDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {

            @Override
            public void onConfirm() {
                if(onListener!=null){
                    onListener.onConfirm();
                }
            }
        });
        andonHintDialog.show();
    }

    /**
     * 未拉取到数据
     */
    public void showGetNoDataDialog( AndonHintDialog.OnHintDialogListener onListener){
        // Same shape as the no-network dialog, but it uses the timeout text as its title and sets
        // it with setTitleText.
        AndonHintDialog andonHintDialog = new AndonHintDialog(getContext(), 1);
        andonHintDialog.useDefaultTypeface();
        andonHintDialog.setTitleText(getString(R.string.andon_kit_network_timeout));
        andonHintDialog.withRightText(getString(R.string.andon_kit_feedback_ok));
        andonHintDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {

            @Override
            public void onConfirm() {
                if(onListener!=null){
                    onListener.onConfirm();
                }
            }
        });
        andonHintDialog.show();
    }

    /**
     * 显示失败查询dialog
     */
    public void showNoDataDialog( AndonHintDialog.SimpleOnHintDialogListener onListener){
        // A two-button dialog: the left button is cancel and is forwarded as onLeftClick, the
        // right button is retry and is forwarded as onConfirm.
        AndonHintDialog andonHintDialog = new AndonHintDialog(getContext(), 0);
        andonHintDialog.useDefaultTypeface();
        andonHintDialog.setTitleText(getString(R.string.andon_kit_network_timeout));
        andonHintDialog.withLeftText(getString(R.string.andon_kit_feedback_cancel));
        // This passes the color resource id, not a resolved color value.
        andonHintDialog.withLeftTextColor(R.color.andon_feedback_color_0076FF);
        andonHintDialog.withRightText(getString(R.string.andon_kit_feedback_retry));
        andonHintDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {
            @Override
            public void onLeftClick() {
                if(onListener!=null){
                    onListener.onLeftClick();
                }
            }

            @Override
            public void onConfirm() {
                if(onListener!=null){
                    onListener.onConfirm();
                }
            }
        });
        andonHintDialog.show();
    }
}
