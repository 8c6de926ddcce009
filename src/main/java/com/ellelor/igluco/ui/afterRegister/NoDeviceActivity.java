/*
 * Screen for a user with no meter yet. It offers a shop link, a way back to device setup, and a
 * continue button that settles the strip type before the main screen opens. Continuing marks the
 * app as having no readings. It then uses the stored strip type if there is one; otherwise the
 * stored supported-strip value decides whether GOD or GDH is stored directly or the choice is
 * handed to NewSelectStripActivity with login code 3.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.settings.shop.EuropeShopActivity;
import com.ellelor.igluco.ui.settings.shop.ShopActivity;
import com.ellelor.igluco.utils.CountrySet;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class NoDeviceActivity extends BaseActivityCommon implements View.OnClickListener {

    private TextView messageText;
    private TextView bg1NameText;
    private TextView bg1MsgText;
    private TextView bg5NameText;
    private TextView bg5MsgText;
    private TextView shopText;
    private RelativeLayout shopBtn;
    private RelativeLayout continueBtn;
    private RelativeLayout backLayout;

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The country code picks the shop: a country listed in CountrySet opens EuropeShopActivity,
     * any other opens ShopActivity. This screen stays open underneath.
     */
    private void openShop(View view) {
        String region = Method.getCountryCode(MyApplication.getAppContext());
        boolean mIsEuro = CountrySet.getInstance().containsCountry(region);
        Intent shopIntent = new Intent();
        if (mIsEuro) {
            shopIntent.setClass(this, EuropeShopActivity.class);
        } else {
            shopIntent.setClass(this, ShopActivity.class);
        }
        startActivity(shopIntent);
    }

    private void continueSetup(View view) {
        MyApplication.hasNoReadings = true;
        //判断是否已经选过试条
        if (!TextUtils.isEmpty(StripSPUtil.getStripType(this))){
            gotoMainActivity();
        }else {
            // 0 stores GOD and 1 stores GDH, each before MainActivity opens. 2 means both types
            // are supported, so the user chooses on NewSelectStripActivity. Any other value
            // matches no case and the screen stays open. In each case the supported value is
            // written back unchanged.
            int stripSupport = StripSPUtil.getSupportStripType(this);
            switch (stripSupport){
                case 0:
                    StripSPUtil.setStripType(this, "GOD");
                    LogUtil.logTagged("hss","选择设备页面设置GOD");
                    StripSPUtil.setSupportStripType(this, 0);
                    gotoMainActivity();
                    break;
                case 1:
                    LogUtil.logTagged("hss","选择设备页面设置GDH");
                    StripSPUtil.setStripType(this, "GDH");
                    StripSPUtil.setSupportStripType(this, 1);
                    gotoMainActivity();
                    break;
                case 2:
                    LogUtil.logTagged("hss","选择设备页面为STRIP_TYPE_BOTH");
                    // Code 3 makes NewSelectStripActivity open MainActivity itself after a
                    // successful save.
                    NewSelectStripActivity.start2(this, 3);
                    StripSPUtil.setSupportStripType(this, 2);
                    finish();
                    break;
            }

        }
    }
    @Override
    public void onClick(View view) {
        // Only the back row is routed here; shop and continue use the lambdas set in onCreate.
        switch (view.getId()){
            case R.id.back_rel:
                startActivity(new Intent(NoDeviceActivity.this, SetUpDeviceActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodevice);
        messageText = (TextView) findViewById(R.id.message_txt);
        bg1NameText = (TextView) findViewById(R.id.bg1name_txt);
        bg1MsgText = (TextView) findViewById(R.id.bg1msg_txt);
        bg5NameText = (TextView) findViewById(R.id.bg5name_txt);
        bg5MsgText = (TextView) findViewById(R.id.bg5msg_txt);
        shopText = (TextView) findViewById(R.id.shop_txt);
        shopBtn = (RelativeLayout) findViewById(R.id.shop_btn);
        continueBtn = (RelativeLayout) findViewById(R.id.continue_btn);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        backLayout.setOnClickListener(this);

        messageText.setTypeface(MyApplication.regularTypeface);
        bg1NameText.setTypeface(MyApplication.regularTypeface);
        bg1MsgText.setTypeface(MyApplication.regularTypeface);
        bg5NameText.setTypeface(MyApplication.regularTypeface);
        // This label follows the device locale, while openShop uses Method.getCountryCode. US and
        // CA get one product name and every other country gets the other.
        if(Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("CA")){
            bg5NameText.setText(R.string.smart);
        }else{
            bg5NameText.setText(R.string.gluco);
        }
        bg5MsgText.setTypeface(MyApplication.regularTypeface);

        // Attaching a listener makes the button clickable, so it comes first. With the shop
        // disabled, the button is then made unclickable, greyed and its text dimmed.
        shopBtn.setOnClickListener(view -> openShop(view));
        if (Method.isShopEnabled()) {
            shopBtn.setClickable(true);
            shopBtn.setBackgroundResource(R.drawable.contuine_white);
        } else {
            shopBtn.setClickable(false);
            shopBtn.setBackgroundResource(R.drawable.shape_button_grey);
            shopText.setTextColor(getResources().getColor(R.color.orange_lightgrey));
        }
        continueBtn.setOnClickListener(view -> continueSetup(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reopens device setup and finishes this screen; the key event is still passed on to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(NoDeviceActivity.this, SetUpDeviceActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
