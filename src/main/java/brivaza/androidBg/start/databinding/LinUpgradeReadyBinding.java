package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import brivaza.androidBg.start.R;

/**
 * Binds R.layout.lin_upgrade_ready; its views are reached through the root.
 */
public final class LinUpgradeReadyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LinUpgradeReadyBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinUpgradeReadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinUpgradeReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lin_upgrade_ready, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinUpgradeReadyBinding bind(@NonNull View rootView) {
    return new LinUpgradeReadyBinding(rootView);
  }
}
