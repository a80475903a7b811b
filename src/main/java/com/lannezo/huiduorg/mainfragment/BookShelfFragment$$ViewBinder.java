/*
 * Binds the bookshelf fragment's title bar, tab and grid views into its fields and wires their
 * clicks, then clears those fields on unbind. bind runs once per inflated layout. Each required
 * view is looked up by id in source, cast to the field's type and stored on target. The two tab
 * views and the right-hand title bar icon also get click listeners that call back into the
 * fragment. unbind clears the same nine fields.
 */
package com.lannezo.huiduorg.mainfragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class BookShelfFragment$$ViewBinder<T extends BookShelfFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the description string when the id is absent
    // from source, so a layout missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.support_book, "field 'supportBtn' and method 'refrashView'");
    target.supportBtn = finder.castView(view, R.id.support_book, "field 'supportBtn'");
    // Both tab views route to refrashView, which tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.refrashView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.no_books, "field 'noBooks'");
    target.noBooks = finder.castView(view, R.id.no_books, "field 'noBooks'");
    view = finder.findRequiredView(source, R.id.un_support_book, "field 'unSupportBtn' and method 'refrashView'");
    target.unSupportBtn = finder.castView(view, R.id.un_support_book, "field 'unSupportBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.refrashView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    target.rvCartoonGrid = finder.castView(view, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'right'");
    target.right = finder.castView(view, R.id.iv_right, "field 'right'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls right once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.right(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_book_shelf_tab, "field 'head'");
    target.head = finder.castView(view, R.id.ll_book_shelf_tab, "field 'head'");
    view = finder.findRequiredView(source, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
    target.swCartoonGrid = finder.castView(view, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.supportBtn = null;
    target.noBooks = null;
    target.unSupportBtn = null;
    target.rvCartoonGrid = null;
    target.ivBack = null;
    target.right = null;
    target.head = null;
    target.swCartoonGrid = null;
  }
}
