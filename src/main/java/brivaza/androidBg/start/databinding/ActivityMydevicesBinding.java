/*
 * Binds the views of the activity_mydevices layout: a back control, a header with a title, an
 * image, and three parallel groups named bg1, bg5 and bg5l. Each group is an image, a text and a
 * LinearLayout. Callers reach bind either through inflate or with an already inflated root. bind
 * resolves each child by id in a fixed order and throws a NullPointerException naming the first id
 * it cannot find. The root must be a LinearLayout.
 */
package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brivaza.androidBg.start.R;

/**
 * Every public field is final and set once by the private constructor, so instances only come from
 * bind.
 */
public final class ActivityMydevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backRel;

  @NonNull
  public final ImageView bg1Img;

  @NonNull
  public final LinearLayout bg1Layout;

  @NonNull
  public final TextView bg1Txt;

  @NonNull
  public final ImageView bg5Img;

  @NonNull
  public final LinearLayout bg5Layout;

  @NonNull
  public final TextView bg5Txt;

  @NonNull
  public final ImageView bg5lImg;

  @NonNull
  public final LinearLayout bg5lLayout;

  @NonNull
  public final TextView bg5lTxt;

  @NonNull
  public final ImageView bloodImg;

  /**
   * This field is filled from the id header; the field name and the id differ.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView titleTxt;

  /**
   * Parameters follow the same order as the lookups in bind, so keep the two in step when adding a
   * view.
   */
  private ActivityMydevicesBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout backRel,
      @NonNull ImageView bg1Img, @NonNull LinearLayout bg1Layout, @NonNull TextView bg1Txt,
      @NonNull ImageView bg5Img, @NonNull LinearLayout bg5Layout, @NonNull TextView bg5Txt,
      @NonNull ImageView bg5lImg, @NonNull LinearLayout bg5lLayout, @NonNull TextView bg5lTxt,
      @NonNull ImageView bloodImg, @NonNull RelativeLayout headerLayout,
      @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.backRel = backRel;
    this.bg1Img = bg1Img;
    this.bg1Layout = bg1Layout;
    this.bg1Txt = bg1Txt;
    this.bg5Img = bg5Img;
    this.bg5Layout = bg5Layout;
    this.bg5Txt = bg5Txt;
    this.bg5lImg = bg5lImg;
    this.bg5lLayout = bg5lLayout;
    this.bg5lTxt = bg5lTxt;
    this.bloodImg = bloodImg;
    this.headerLayout = headerLayout;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMydevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the XML root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMydevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the call returns the layout root itself. Attaching happens through
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mydevices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The shared id variable lets the exit path know which lookup failed. A layout missing both
   * bg5_img and title_txt reports bg5_img, because it is checked first.
   */
  @NonNull
  public static ActivityMydevicesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, whose id is then reported.
    int id;
    missingId: {
      id = R.id.back_rel;
      RelativeLayout backRel = ViewBindings.findChildViewById(rootView, id);
      if (backRel == null) {
        break missingId;
      }

      id = R.id.bg1_img;
      ImageView bg1Img = ViewBindings.findChildViewById(rootView, id);
      if (bg1Img == null) {
        break missingId;
      }

      id = R.id.bg1_layout;
      LinearLayout bg1Layout = ViewBindings.findChildViewById(rootView, id);
      if (bg1Layout == null) {
        break missingId;
      }

      id = R.id.bg1_txt;
      TextView bg1Txt = ViewBindings.findChildViewById(rootView, id);
      if (bg1Txt == null) {
        break missingId;
      }

      id = R.id.bg5_img;
      ImageView bg5Img = ViewBindings.findChildViewById(rootView, id);
      if (bg5Img == null) {
        break missingId;
      }

      id = R.id.bg5_layout;
      LinearLayout bg5Layout = ViewBindings.findChildViewById(rootView, id);
      if (bg5Layout == null) {
        break missingId;
      }

      id = R.id.bg5_txt;
      TextView bg5Txt = ViewBindings.findChildViewById(rootView, id);
      if (bg5Txt == null) {
        break missingId;
      }

      id = R.id.bg5l_img;
      ImageView bg5lImg = ViewBindings.findChildViewById(rootView, id);
      if (bg5lImg == null) {
        break missingId;
      }

      id = R.id.bg5l_layout;
      LinearLayout bg5lLayout = ViewBindings.findChildViewById(rootView, id);
      if (bg5lLayout == null) {
        break missingId;
      }

      id = R.id.bg5l_txt;
      TextView bg5lTxt = ViewBindings.findChildViewById(rootView, id);
      if (bg5lTxt == null) {
        break missingId;
      }

      id = R.id.blood_img;
      ImageView bloodImg = ViewBindings.findChildViewById(rootView, id);
      if (bloodImg == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout. Any other root type throws
      // ClassCastException, and only after every lookup has succeeded.
      return new ActivityMydevicesBinding((LinearLayout) rootView, backRel, bg1Img, bg1Layout,
          bg1Txt, bg5Img, bg5Layout, bg5Txt, bg5lImg, bg5lLayout, bg5lTxt, bloodImg, headerLayout,
          titleTxt);
    }
    // id holds the id whose lookup returned null, reported by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
