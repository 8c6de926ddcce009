/*
 * Base activity for the kit's screens. onCreate sets up the title bar, registers the activity with
 * the app-wide manager, measures the screen and builds a loading dialog that the show and hide
 * methods reuse. onDestroy dismisses that dialog and removes the activity from the manager.
 * switchFrag adds or re-shows fragments and remembers each tag it adds so later switches can hide
 * them. The remaining helpers open system settings screens or query the shared listener manager.
 */
package com.ixtavex.kit.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtavex.kit.R;
import com.ixtavex.kit.dialog.universal.AndonKitDialog;
import com.ixtavex.kit.manager.AndonKitAppManager;
import com.ixtavex.kit.manager.AndonKitListenerManager;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.AndonTitleBarUtil;

import java.util.ArrayList;

public abstract class AndonKitBaseActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "AndonKitBaseActivity";
    public Context mContext;
    public boolean isActivityActive = true;
    public int mScreenWidth;
    public int mScreenHeight;


    private final ArrayList<String> mFragList = new ArrayList<>();

    private AndonKitDialog dialog;

    /////////////////////////    项目通用函数 start ///////////////////////////////


    /**
     * 从其他 fragment 跳转到当前 (add)
     */
    public void switchFrag(int layoutId, Fragment to) {
        // The default tag is the fragment's identity hash. Passing the same instance again finds
        // the added fragment and shows it, while a new instance is normally added alongside.
        switchFrag(layoutId, to, "" + to.hashCode());
    }

    /**
     * 从其他 fragment 跳转到当前 (add), 并指定 tag
     */
    public void switchFrag(int layoutId, Fragment to, String tag) {
        switchFrag(layoutId, to, tag, false);
    }

    /**
     * 从其他 fragment 跳转到当前 (add), 并放在后台
     */
    public void switchFrag(int layoutId, Fragment to, boolean addToBackStack) {
        switchFrag(layoutId, to, "" + to.hashCode(), addToBackStack);
    }

    /**
     * 从其他 fragment 跳转到当前 (add), 并指定 tag
     */
    public void switchFrag(int layoutId, Fragment to, String tag, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The tag decides the path. An unknown tag adds the fragment. A known tag hides every
        // tracked fragment and shows the match, and in that case the passed fragment is ignored.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // Only tags added here are tracked, so fragments added by other code are not hidden on
            // later switches.
            mFragList.add(tag);
            if (addToBackStack) {
                transaction.addToBackStack(to.getTag());
            }
            // Nothing is hidden on this path, so a fragment already shown in the same container
            // stays shown beneath the new one.
            transaction.add(layoutId, to, tag);
        } else {
            // hide all the frag added
            for (int i = 0; i < mFragList.size(); i++) {
                Fragment f = fm.findFragmentByTag(mFragList.get(i));
                if (f != null) {
                    transaction.hide(f);
                }
            }
            transaction.show(fragment);
        }
        // A transaction put on the back stack cannot be committed with commitNow, so it is
        // committed asynchronously. Otherwise the change is applied at once. Both variants
        // tolerate being called after state has been saved.
        if (addToBackStack) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * 页面栈
     */
    public void initAndonBaseActivity() {
        // 添加Activity到堆栈
        AndonKitAppManager.getInstance().push(this);

        // 计算屏幕宽高
        if (mScreenHeight == 0 && mScreenWidth == 0) {
            // The screen is measured only while both sizes are still zero, so a repeated call
            // keeps the first values.
            WindowManager wm = getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            mScreenWidth = outMetrics.widthPixels;
            mScreenHeight = outMetrics.heightPixels;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndonTitleBarUtil.setupTitleBar(this);
        initAndonBaseActivity();
        // The dialog must exist before any show call, because the show methods use it without a
        // null check. It is built from getContext, which returns this, since mContext is assigned
        // only afterwards.
        initAndonLoadingDialog();
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity is removed, so a showing dialog is not left
        // attached to the destroyed activity's window.
        hideAndonLoadingDialog();
        // 移除Activity
        AndonKitAppManager.getInstance().finishActivity(this);
        AndonLogUtils.logError(TAG, "页面正在销毁: " + this.getClass().getSimpleName() + " onDestroy");
        AndonLogUtils.logError(TAG, "当前页面栈数量：" + AndonKitAppManager.getInstance().getActivityCount());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag starts true, so it also reads true between onCreate and the first onResume.
        isActivityActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    ////////////////////////////// 项目通用函数 end //////////////////////////////////

    private void initAndonLoadingDialog() {
        // 同步动画弹框
        dialog = AndonKitDialog.create(getContext(), R.layout.andon_dialog_sync);
        dialog.setDimAmount(0.4f)
                .setBgColor(Color.TRANSPARENT)
                .setGravity(Gravity.CENTER)
                .setWindowAnimation(R.style.andon_kit_dialog_translate_top)
                .setTouchLocked(true);
    }

    /**
     * loading false
     */
    public void hideAndonLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * loading true
     */
    public void showAndonLoadingDialog() {

        // Only the progress bar is shown; the icon and tip text are hidden, so a tip left by the
        // resId variant disappears. show is called only when the dialog is not already showing, so
        // repeated calls just update the views.
        dialog.setVisible(R.id.pb, true)
                .setVisible(R.id.iv_sync_type, false)
                .setVisible(R.id.tv_sync_tips, false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * loading true
     */
    public void showAndonLoadingDialog(int resId) {

        // Works like the plain variant, but the tip text is shown and filled from the string
        // resource resId.
        dialog.setVisible(R.id.pb, true)
                .setVisible(R.id.iv_sync_type, false)
                .setVisible(R.id.tv_sync_tips, true)
                .setText(R.id.tv_sync_tips, this.getString(resId));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 查看 loading 状态
     */
    public boolean isAndonShowingDialog() {
        // Returns false while the dialog has not been built yet.
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public Context getContext() {
        return this;
    }

    public void goSettingLocationSwitch(int requestCode) {
        // 打开设置 -> 定位服务
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // The catch keeps the activity running when no settings screen answers the intent, for
            // example on ActivityNotFoundException.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goSettingBluetoothSwitch(int requestCode) {
        // 打开 设置 -> 连接 -> 蓝牙
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // These flags reuse an instance already on top, or bring an existing one forward, instead
        // of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBluetooth(int requestCode) {
        // 请求开启蓝牙
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The system shows its own prompt, and the user's answer comes back in onActivityResult
        // under requestCode.
        startActivityForResult(enableIntent, requestCode);
    }


    public void goSettingPermission(int requestCode) {
        // 进入本程序设置，可以手动开启权限
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the app-details screen at this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGpsOpen(Context context) {
        return AndonKitListenerManager.getInstance().isLocationEnabled(context);
    }

    public boolean isBlueToothOpen() {
        return AndonKitListenerManager.getInstance().isBluetoothEnabled();
    }

    public boolean isNetWorkOpen(Context context) {
        return AndonKitListenerManager.getInstance().isNetworkAvailable(context);
    }

    public boolean isWifiOpen(Context context) {
        return AndonKitListenerManager.getInstance().isWifiEnabled(context);
    }

}
