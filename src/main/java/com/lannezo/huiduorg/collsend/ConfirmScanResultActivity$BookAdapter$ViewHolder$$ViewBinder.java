/*
 * Binds the six views of one book row in ConfirmScanResultActivity's list to the fields of its
 * ViewHolder, whose constructor calls ButterKnife.bind. Every lookup is required, so a row layout
 * lacking any of these ids fails at bind time. unbind nulls all six fields.
 */
package com.lannezo.huiduorg.collsend;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

public class ConfirmScanResultActivity$BookAdapter$ViewHolder$$ViewBinder<T extends com.lannezo.huiduorg.collsend.ConfirmScanResultActivity.BookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_head, "field 'head'");
    // head is declared as a plain View, so the found view is assigned without castView; the other
    // five are cast to their field types.
    target.head = view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'image'");
    target.image = finder.castView(view, R.id.iv_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_minus, "field 'minus'");
    target.minus = finder.castView(view, R.id.iv_minus, "field 'minus'");
    view = finder.findRequiredView(source, R.id.et_num, "field 'num'");
    target.num = finder.castView(view, R.id.et_num, "field 'num'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'add'");
    target.add = finder.castView(view, R.id.iv_add, "field 'add'");
  }

  @Override public void unbind(T target) {
    target.head = null;
    target.image = null;
    target.name = null;
    target.minus = null;
    target.num = null;
    target.add = null;
  }
}
