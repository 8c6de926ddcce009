package brivaza.androidBg.start.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Only marks the type as a ViewBinding; it holds its root and no views.
 */
public final class ActivityBg5howuseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityBg5howuseBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
