/*
 * Connects FillOrgInfoActivity's view fields and its submit click to the views of an inflated
 * layout. bind looks up each required id in the source, casts it into the matching field on the
 * target and wires the submit button. unbind clears those fields again. ButterKnife.bind on the
 * activity reaches this class, so bind must run after setContentView has inflated these ids.
 */
package com.lannezo.huiduorg.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class FillOrgInfoActivity$$ViewBinder<T extends FillOrgInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing from the layout, and the quoted text only names
    // the field in that error message.
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rl_layout'");
    target.rl_layout = finder.castView(view, R.id.rl_layout, "field 'rl_layout'");
    view = finder.findRequiredView(source, R.id.reg_secess, "field 'reg_secess'");
    target.reg_secess = finder.castView(view, R.id.reg_secess, "field 'reg_secess'");
    view = finder.findRequiredView(source, R.id.org_address, "field 'org_address'");
    target.org_address = finder.castView(view, R.id.org_address, "field 'org_address'");
    view = finder.findRequiredView(source, R.id.et_address_detail, "field 'et_address_detail'");
    target.et_address_detail = finder.castView(view, R.id.et_address_detail, "field 'et_address_detail'");
    view = finder.findRequiredView(source, R.id.et_org_desc, "field 'et_org_desc'");
    target.et_org_desc = finder.castView(view, R.id.et_org_desc, "field 'et_org_desc'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_titlebar_back, "field 'back'");
    // One lookup serves both the submit field and its click listener, so the error text names
    // both.
    view = finder.findRequiredView(source, R.id.bn_reg_get_submit, "field 'submit' and method 'onSubmit'");
    target.submit = finder.castView(view, R.id.bn_reg_get_submit, "field 'submit'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // produces a single onSubmit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSubmit(clicked);
      }
    });
  }

  /**
   * Clears every field that bind set, while the click listener stays attached to the submit view.
   */
  @Override public void unbind(T target) {
    target.rl_layout = null;
    target.reg_secess = null;
    target.org_address = null;
    target.et_address_detail = null;
    target.et_org_desc = null;
    target.title = null;
    target.back = null;
    target.submit = null;
  }
}
