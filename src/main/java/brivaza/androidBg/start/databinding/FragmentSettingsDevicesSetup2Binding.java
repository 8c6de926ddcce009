/*
 * Inflates or binds a settings layout and resolves six required child views by id, holding them as
 * public final fields next to the RelativeLayout root. inflate always inflates without attaching,
 * optionally adds the result to the parent itself, and then hands the root to bind. bind looks
 * each view up in a fixed order and throws on the first one absent, and since the private
 * constructor is reached only from bind, a built binding holds no null field.
 */
package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brivaza.androidBg.start.R;

public final class FragmentSettingsDevicesSetup2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout bg1Layout;

  @NonNull
  public final LinearLayout bg5BleLayout;

  @NonNull
  public final LinearLayout bg5Layout;

  @NonNull
  public final RelativeLayout noMeterLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentSettingsDevicesSetup2Binding(@NonNull RelativeLayout root,
      @NonNull LinearLayout bg1Layout, @NonNull LinearLayout bg5BleLayout,
      @NonNull LinearLayout bg5Layout, @NonNull RelativeLayout noMeterLayout,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.root = root;
    this.bg1Layout = bg1Layout;
    this.bg5BleLayout = bg5BleLayout;
    this.bg5Layout = bg5Layout;
    this.noMeterLayout = noMeterLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSettingsDevicesSetup2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the inflated root itself rather than the parent, so
    // bind receives the layout's own root view.
    View root = inflater.inflate(R.layout.fragment_settings_devices_setup2, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null for this addView call to succeed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsDevicesSetup2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block works as an early exit: a failed lookup breaks out with id still set to
    // the missing view's resource, skipping the return below.
    missingId: {
      id = R.id.bg1_layout;
      LinearLayout bg1Layout = ViewBindings.findChildViewById(rootView, id);
      if (bg1Layout == null) {
        break missingId;
      }

      id = R.id.bg5_ble_layout;
      LinearLayout bg5BleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bg5BleLayout == null) {
        break missingId;
      }

      id = R.id.bg5_layout;
      LinearLayout bg5Layout = ViewBindings.findChildViewById(rootView, id);
      if (bg5Layout == null) {
        break missingId;
      }

      id = R.id.no_meter_layout;
      RelativeLayout noMeterLayout = ViewBindings.findChildViewById(rootView, id);
      if (noMeterLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentSettingsDevicesSetup2Binding((RelativeLayout) rootView, bg1Layout,
          bg5BleLayout, bg5Layout, noMeterLayout, subtitle, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message names the view that was not found, such as the title view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
