/*
 * Fills a bookshelf grid cell's holder with its cover image, count label and title views, looked
 * up by id in the inflated item layout; unbind clears them again.
 */
package com.lannezo.huiduorg.mainfragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lannezo.huiduorg.R;

public class BookShelfFragment$MyRecyclerViewWraper$ViewHolder$$ViewBinder<T extends BookShelfFragment.MyRecyclerViewWraper.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the item layout must contain all three ids or binding fails.
    view = finder.findRequiredView(source, R.id.iv_img_item, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.iv_img_item, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tv_book_num, "field 'bookNum'");
    target.bookNum = finder.castView(view, R.id.tv_book_num, "field 'bookNum'");
    view = finder.findRequiredView(source, R.id.tv_name_item, "field 'bookName'");
    target.bookName = finder.castView(view, R.id.tv_name_item, "field 'bookName'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.bookNum = null;
    target.bookName = null;
  }
}
