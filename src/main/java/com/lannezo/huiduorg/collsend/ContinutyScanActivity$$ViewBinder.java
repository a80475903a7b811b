/*
 * Wires the scan screen's views to the activity's fields and routes two title-bar clicks to its
 * methods. bind looks up each id in the source, casts it to the field's type and stores it. The
 * flash and back views get debounced listeners that call toggleFlash and back. unbind clears the
 * same six fields so the activity no longer holds the views.
 */
package com.lannezo.huiduorg.collsend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.util.scanview.ZXingView;

// Generated code from Butter Knife. Do not modify!
public class ContinutyScanActivity$$ViewBinder<T extends com.lannezo.huiduorg.collsend.ContinutyScanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails here, before any code
   * after ButterKnife.bind in onCreate can use the fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qr_bind_robot_qrdecoderview, "field 'scanView'");
    target.scanView = finder.castView(view, R.id.qr_bind_robot_qrdecoderview, "field 'scanView'");
    view = finder.findRequiredView(source, R.id.scan_container, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.iv_scan_result, "field 'scanResultIcon'");
    target.scanResultIcon = finder.castView(view, R.id.iv_scan_result, "field 'scanResultIcon'");
    // The same view fills the right field and gets the click listener; the debouncing base class
    // drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'toggleFlash'");
    target.right = finder.castView(view, R.id.iv_right, "field 'right'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toggleFlash();
        }
      });
    // The back view is needed only for its listener, so no field keeps it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.back();
        }
      });
  }

  /**
   * Listeners set in bind stay on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.scanView = null;
    target.container = null;
    target.title = null;
    target.text = null;
    target.scanResultIcon = null;
    target.right = null;
  }
}
