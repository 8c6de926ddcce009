package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import brivaza.androidBg.start.R;

/**
 * Binds R.layout.how_to_use_bg5s3; its views are reached through the root.
 */
public final class HowToUseBg5s3Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HowToUseBg5s3Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HowToUseBg5s3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HowToUseBg5s3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.how_to_use_bg5s3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowToUseBg5s3Binding bind(@NonNull View rootView) {
    return new HowToUseBg5s3Binding(rootView);
  }
}
