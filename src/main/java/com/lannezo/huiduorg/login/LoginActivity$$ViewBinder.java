/*
 * Binds LoginActivity's title, phone and password fields, form layout, submit button and back
 * arrow. Clicks on submit, the register button and the reset-password text are sent to onSubmit,
 * goReg and resetPW. Each click uses a DebouncingOnClickListener, which ignores a click that
 * follows another too closely. unbind clears the six fields but leaves the listeners on the views.
 */
package com.lannezo.huiduorg.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_login_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_login_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_login_pw, "field 'et_pw'");
    target.et_pw = finder.castView(view, R.id.et_login_pw, "field 'et_pw'");
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rl_layout'");
    target.rl_layout = finder.castView(view, R.id.rl_layout, "field 'rl_layout'");
    // A single lookup serves both the submit field and its listener.
    view = finder.findRequiredView(source, R.id.bn_login_get_submit, "field 'bnLoginGetSubmit' and method 'onSubmit'");
    target.bnLoginGetSubmit = finder.castView(view, R.id.bn_login_get_submit, "field 'bnLoginGetSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSubmit(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_titlebar_back, "field 'back'");
    // The register and reset-password views have no field; they are looked up only to attach
    // listeners, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_reg_org, "method 'goReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goReg(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_pw, "method 'resetPW'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.resetPW(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.et_phone = null;
    target.et_pw = null;
    target.rl_layout = null;
    target.bnLoginGetSubmit = null;
    target.back = null;
  }
}
