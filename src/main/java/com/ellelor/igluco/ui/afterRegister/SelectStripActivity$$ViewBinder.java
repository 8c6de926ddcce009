/*
 * Binds the views of SelectStripActivity by id into the activity's fields and routes clicks on
 * three of them to the activity's single onClick. bind must run before the activity touches any of
 * those fields, and unbind later clears all seven of them.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import brivaza.androidBg.start.R;

public class SelectStripActivity$$ViewBinder<T extends SelectStripActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is missing from source; the quoted text only labels the
   * field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.god_radio, "field 'godRadio'");
    target.godRadio = finder.castView(view, R.id.god_radio, "field 'godRadio'");
    // The description names both the field and the method, so a missing view error points at both
    // uses of this id.
    view = finder.findRequiredView(source, R.id.god_layout, "field 'godLayout' and method 'onClick'");
    target.godLayout = finder.castView(view, R.id.god_layout, "field 'godLayout'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          // All three listeners call the same target.onClick, which picks the action by the
          // clicked view's id.
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.gdh_radio, "field 'gdhRadio'");
    target.gdhRadio = finder.castView(view, R.id.gdh_radio, "field 'gdhRadio'");
    view = finder.findRequiredView(source, R.id.gdh_layout, "field 'gdhLayout' and method 'onClick'");
    target.gdhLayout = finder.castView(view, R.id.gdh_layout, "field 'gdhLayout'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Clears the view references held by the activity. The click listeners set in bind stay attached
   * to the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.godRadio = null;
    target.godLayout = null;
    target.gdhRadio = null;
    target.gdhLayout = null;
    target.save = null;
  }
}
