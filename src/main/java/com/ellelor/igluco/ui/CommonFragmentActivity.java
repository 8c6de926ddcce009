/*
 * Hosts a device-setup fragment under a toolbar, choosing how to build it from the int extra FLAG
 * that createIntent stores. onCreate inflates the layout and publishes its fragment manager in the
 * static field. For FLAG 0 or 3 it then sets up the toolbar and commits a MetersSetupFragment
 * whose IS_FROM_REGISTER argument and tag differ by case. The static fragment helpers read that
 * field, so they work only after onCreate, and onDestroy clears it only while it still belongs to
 * this instance.
 */
package com.ellelor.igluco.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellelor.igluco.ui.settings.general.mydevices.MetersSetupFragment;

import brivaza.androidBg.start.R;

public class CommonFragmentActivity extends AppCompatActivity {

    /**
     * Set in onCreate and shared statically, so it holds the manager of the most recently created
     * instance until that instance is destroyed. commitFragment needs it set first.
     */
    public static FragmentManager fragmentManager;

    /**
     * Swaps whatever sits in the R.id.fragment container for the given fragment and registers it
     * under tag so it can be found later; the static fragmentManager must be set, or
     * beginTransaction throws a NullPointerException.
     */
    private static void commitFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, fragment, tag);
        if (!addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @NonNull
    private static Intent createIntent(Context context, int flag) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra("FLAG", flag);
        return intent;
    }

    private static void replaceFragment(Fragment fragment, String tag) {
        commitFragment(fragment, true, tag);
    }

    /**
     * 配置Toolbar
     *
     * @param toolbar
     * @param iconRes
     * @param title
     */
    private void setupToolbar(String title, Toolbar toolbar, @DrawableRes int iconRes) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        toolbar.setLogo(iconRes);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void launch(Activity activity) {
        activity.startActivity(createIntent(activity, 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);

        fragmentManager = getSupportFragmentManager();

        // A missing extra reads as 0 and opens the settings variant; values other than 0 and 3
        // match no case, so no fragment is committed.
        int FLAG = getIntent().getIntExtra("FLAG", 0);
        Bundle args = new Bundle();
        switch (FLAG) {
            case 0://点击设置中的"我的设备"
                setupToolbar(getString(R.string.set_up_device), toolbar, R.drawable.actionbar_blood);
                Fragment fragment = new MetersSetupFragment();
                args.putBoolean("IS_FROM_REGISTER", false);
                fragment.setArguments(args);
                replaceFragment(fragment, "SETTINGS_SETUP_DEVICES");
                break;
            case 3://注册完成后的设备配置界面
                setupToolbar(getString(R.string.set_up_device), toolbar, R.drawable.actionbar_blood);
                Fragment f = new MetersSetupFragment();
                args.putBoolean("IS_FROM_REGISTER", true);
                f.setArguments(args);
                replaceFragment(f, "REGISTER_SETUP_DEVICES");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares against this instance's manager so that destroying an older instance does not
        // clear the field a newer instance has since set.
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
    }
}
