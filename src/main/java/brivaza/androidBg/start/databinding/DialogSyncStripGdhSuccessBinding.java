/*
 * Wraps one root view for the ViewBinding interface; getRoot returns the view given to the private
 * constructor and exposes no child views.
 */
package brivaza.androidBg.start.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogSyncStripGdhSuccessBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DialogSyncStripGdhSuccessBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
