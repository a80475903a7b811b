/*
 * Fills a record row's ViewHolder fields from its item view. Each id must exist, and each view is
 * cast to its field type except clickLayout, which is stored as a plain View. No listeners are set
 * here, because the adapter adds a row's click handling each time it binds the row. unbind clears
 * all six fields.
 */
package com.lannezo.huiduorg.mainfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

public class ReciveDivergeFragment$RecordAdapter$ViewHolder$$ViewBinder<T extends ReciveDivergeFragment.RecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_click_layout, "field 'clickLayout'");
    target.clickLayout = view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ShowDetail'");
    target.ShowDetail = finder.castView(view, R.id.iv_icon, "field 'ShowDetail'");
    view = finder.findRequiredView(source, R.id.coll_detail_layout, "field 'detailLayout'");
    target.detailLayout = finder.castView(view, R.id.coll_detail_layout, "field 'detailLayout'");
    view = finder.findRequiredView(source, R.id.iv_type, "field 'type'");
    target.type = finder.castView(view, R.id.iv_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'num'");
    target.num = finder.castView(view, R.id.tv_num, "field 'num'");
  }

  @Override
  public void unbind(T target) {
    target.clickLayout = null;
    target.ShowDetail = null;
    target.detailLayout = null;
    target.type = null;
    target.time = null;
    target.num = null;
  }
}
