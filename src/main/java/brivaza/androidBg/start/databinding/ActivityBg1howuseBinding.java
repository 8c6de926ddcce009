package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import brivaza.androidBg.start.R;

/**
 * Binds R.layout.activity_bg1howuse; its views are reached through the root.
 */
public final class ActivityBg1howuseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityBg1howuseBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBg1howuseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBg1howuseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bg1howuse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBg1howuseBinding bind(@NonNull View rootView) {
    return new ActivityBg1howuseBinding(rootView);
  }
}
