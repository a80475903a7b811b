/*
 * Attaches the send/receive records screen's views to a ReciveDivergeFragment and sends three taps
 * to its methods. bind looks up every id as required, then casts and stores the four field views.
 * The type selector, send and collect views only get debounced click listeners. unbind clears the
 * four fields but leaves the listeners on the views.
 */
package com.lannezo.huiduorg.mainfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class ReciveDivergeFragment$$ViewBinder<T extends ReciveDivergeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyleview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_titlebar_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.no_record, "field 'no_record'");
    target.no_record = finder.castView(view, R.id.no_record, "field 'no_record'");
    view = finder.findRequiredView(source, R.id.coll_send_type, "method 'selectType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // selectType receives the clicked view itself and uses it as the TextView whose label
        // shows the current filter.
        target.selectType(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_diverge_book, "method 'sendBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendBook();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_recive_book, "method 'collectBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collectBook();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.tvTitle = null;
    target.back = null;
    target.no_record = null;
  }
}
