/*
 * Wires ConfirmScanResultActivity's views and click handlers to its layout through ButterKnife.
 * bind finds each required view by id and casts it into the target's field. It also attaches
 * debouncing click listeners that call submitData for the submit icon and back for the title-bar
 * back button. unbind clears the four view fields so the activity no longer holds those views.
 */
package com.lannezo.huiduorg.collsend;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class ConfirmScanResultActivity$$ViewBinder<T extends com.lannezo.huiduorg.collsend.ConfirmScanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyleview, "field 'list'");
    target.list = finder.castView(view, R.id.recyleview, "field 'list'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_book_detail, "field 'booksInfo'");
    target.booksInfo = finder.castView(view, R.id.tv_book_detail, "field 'booksInfo'");
    // One lookup serves both the right field and the submitData handler, so its description names
    // both for the error raised when the view is absent from the layout.
    view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'submitData'");
    target.right = finder.castView(view, R.id.iv_right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitData();
      }
    });
    // The back button has no field on the target; only its click is bound.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Only the field references are dropped here; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.title = null;
    target.booksInfo = null;
    target.right = null;
  }
}
