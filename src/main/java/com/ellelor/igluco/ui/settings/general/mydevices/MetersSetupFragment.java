/*
 * Lets the user pick a meter model by storing a meter type code through MeterSPUtil and then
 * closing the host activity. The binding is created in onCreateView, which the fragment lifecycle
 * runs before onActivityCreated wires the click listeners onto it. The three rows write codes 0, 1
 * and 2.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellelor.igluco.ui.CommonFragmentActivity;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.databinding.FragmentSettingsDevicesSetup2Binding;

public class MetersSetupFragment extends Fragment {

    private FragmentSettingsDevicesSetup2Binding binding;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IS_FROM_REGISTER argument shows the no-meter row; when the argument is absent, the
        // default of false hides it.
        if (getArguments().getBoolean("IS_FROM_REGISTER", false)) {
            binding.noMeterLayout.setVisibility(View.VISIBLE);
        } else {
            binding.noMeterLayout.setVisibility(View.GONE);
        }

        binding.noMeterLayout.setOnClickListener(MetersSetupFragment::handleNoMeterClicked);

        binding.bg1Layout.setOnClickListener(this::onBg1Clicked);
        binding.bg5Layout.setOnClickListener(this::onBg5Clicked);
        binding.bg5BleLayout.setOnClickListener(this::onBg5sClicked);
    }

    private static void handleNoMeterClicked(View v) {
        // 只记录日志
        Logger.d("no_meter_layout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsDevicesSetup2Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void onBg1Clicked(View v) {
        MeterSPUtil.setMeterType(getActivity(), 0);
        getActivity().finish();
    }

    private void onBg5Clicked(View v) {
        MeterSPUtil.setMeterType(getActivity(), 1);
        getActivity().finish();
    }

    /**
     * Unlike the other two rows, this one also opens CommonFragmentActivity before finishing, so
     * the host closes behind the new screen.
     */
    private void onBg5sClicked(View v) {
        MeterSPUtil.setMeterType(getActivity(), 2);
        CommonFragmentActivity.launch(getActivity());
        getActivity().finish();
    }
}
