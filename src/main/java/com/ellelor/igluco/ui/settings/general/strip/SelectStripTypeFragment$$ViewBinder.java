/*
 * Wires the views of the strip-type screen into SelectStripTypeFragment. bind looks up each
 * required view by id and casts it into the matching target field. For the two option rows, the
 * notification link, the save button and the back row, it also installs a click listener that
 * forwards to target.onClick. unbind nulls the same nine fields, so the target must not use them
 * after unbinding.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import brivaza.androidBg.start.R;

public class SelectStripTypeFragment$$ViewBinder<T extends SelectStripTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field and method in the failure raised when the id is
    // missing from source.
    view = finder.findRequiredView(source, R.id.god_radio, "field 'godRadio'");
    target.godRadio = finder.castView(view, R.id.god_radio, "field 'godRadio'");
    view = finder.findRequiredView(source, R.id.god_layout, "field 'godLayout' and method 'onClick'");
    target.godLayout = finder.castView(view, R.id.god_layout, "field 'godLayout'");
    // DebouncingOnClickListener drops a tap that arrives right after another one, so a double tap
    // reaches onClick once; every listener here forwards to the same onClick, which tells the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.god_notification, "field 'godNotification' and method 'onClick'");
    target.godNotification = finder.castView(view, R.id.god_notification, "field 'godNotification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.god_text, "field 'godText'");
    target.godText = finder.castView(view, R.id.god_text, "field 'godText'");
    view = finder.findRequiredView(source, R.id.gdh_radio, "field 'gdhRadio'");
    target.gdhRadio = finder.castView(view, R.id.gdh_radio, "field 'gdhRadio'");
    view = finder.findRequiredView(source, R.id.gdh_layout, "field 'gdhLayout' and method 'onClick'");
    target.gdhLayout = finder.castView(view, R.id.gdh_layout, "field 'gdhLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.gdh_text, "field 'gdhText'");
    target.gdhText = finder.castView(view, R.id.gdh_text, "field 'gdhText'");
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back row is bound the same way, so finish() in onClick is also reached through the
    // debounced listener.
    view = finder.findRequiredView(source, R.id.back_rel, "field 'back_rel' and method 'onClick'");
    target.back_rel = finder.castView(view, R.id.back_rel, "field 'back_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears every field that bind assigned so the target no longer holds the views; the listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.godRadio = null;
    target.godLayout = null;
    target.godNotification = null;
    target.godText = null;
    target.gdhRadio = null;
    target.gdhLayout = null;
    target.gdhText = null;
    target.save = null;
    target.back_rel = null;
  }
}
