package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import brivaza.androidBg.start.R;

/**
 * Binds R.layout.manage2_logbook_lands_item; its views are reached through the root.
 */
public final class Manage2LogbookLandsItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private Manage2LogbookLandsItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Manage2LogbookLandsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Manage2LogbookLandsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.manage2_logbook_lands_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Manage2LogbookLandsItemBinding bind(@NonNull View rootView) {
    return new Manage2LogbookLandsItemBinding(rootView);
  }
}
