/*
 * Binds the views of the activity_bg5setupfirst layout to typed fields. A caller either inflates
 * the layout through one of the inflate overloads, which both end in bind, or passes an already
 * inflated root to bind directly. bind looks up each required child by id and fails with the name
 * of the first id it cannot find. The root must be a RelativeLayout, and it is stored twice: once
 * as the root and once as contentRel.
 */
package brivaza.androidBg.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brivaza.androidBg.start.R;

/**
 * Holds references to the layout's views. Every field is final and set once by the private
 * constructor, so instances come only from bind.
 */
public final class ActivityBg5setupfirstBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alignImg;

  @NonNull
  public final TextView alignTxt;

  @NonNull
  public final RelativeLayout backRel;

  @NonNull
  public final RelativeLayout contentRel;

  @NonNull
  public final ImageView bloodImg;

  @NonNull
  public final View line1;

  @NonNull
  public final RelativeLayout setupRel;

  @NonNull
  public final RelativeLayout titleRel;

  @NonNull
  public final TextView titleTxt;

  /**
   * Arguments arrive in the order bind found them, and contentRel is the same object as rootView.
   */
  private ActivityBg5setupfirstBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alignImg, @NonNull TextView alignTxt, @NonNull RelativeLayout backRel,
      @NonNull RelativeLayout contentRel, @NonNull ImageView bloodImg, @NonNull View line1,
      @NonNull RelativeLayout setupRel, @NonNull RelativeLayout titleRel,
      @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.alignImg = alignImg;
    this.alignTxt = alignTxt;
    this.backRel = backRel;
    this.contentRel = contentRel;
    this.bloodImg = bloodImg;
    this.line1 = line1;
    this.setupRel = setupRel;
    this.titleRel = titleRel;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the layout params of the XML root against any
   * container.
   */
  @NonNull
  public static ActivityBg5setupfirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent must be non-null when attachToParent is true, because it then receives addView.
   */
  @NonNull
  public static ActivityBg5setupfirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout's own root rather than the parent.
    // A non-null parent is still used to build the root's layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_bg5setupfirst, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order. If both align_img and title_txt are missing, the
   * exception names align_img because it is checked first.
   */
  @NonNull
  public static ActivityBg5setupfirstBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, whose id is then reported.
    int id;
    missingId: {
      id = R.id.align_img;
      ImageView alignImg = ViewBindings.findChildViewById(rootView, id);
      if (alignImg == null) {
        break missingId;
      }

      id = R.id.align_txt;
      TextView alignTxt = ViewBindings.findChildViewById(rootView, id);
      if (alignTxt == null) {
        break missingId;
      }

      id = R.id.back_rel;
      RelativeLayout backRel = ViewBindings.findChildViewById(rootView, id);
      if (backRel == null) {
        break missingId;
      }

      // contentRel has no lookup because it is the root itself, so it can never be missing. A root
      // that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout contentRel = (RelativeLayout) rootView;

      id = R.id.blood_img;
      ImageView bloodImg = ViewBindings.findChildViewById(rootView, id);
      if (bloodImg == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.setup_rel;
      RelativeLayout setupRel = ViewBindings.findChildViewById(rootView, id);
      if (setupRel == null) {
        break missingId;
      }

      id = R.id.title_rel;
      RelativeLayout titleRel = ViewBindings.findChildViewById(rootView, id);
      if (titleRel == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      return new ActivityBg5setupfirstBinding((RelativeLayout) rootView, alignImg, alignTxt,
          backRel, contentRel, bloodImg, line1, setupRel, titleRel, titleTxt);
    }
    // id still holds the last id tried, which is the one that came back null. getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
