package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import brivaza.androidBg.start.R;

/**
 * Binds R.layout.fragment_ble_setup_measure_searching; its views are reached through the root.
 */
public final class FragmentBleSetupMeasureSearchingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentBleSetupMeasureSearchingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleSetupMeasureSearchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleSetupMeasureSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ble_setup_measure_searching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleSetupMeasureSearchingBinding bind(@NonNull View rootView) {
    return new FragmentBleSetupMeasureSearchingBinding(rootView);
  }
}
