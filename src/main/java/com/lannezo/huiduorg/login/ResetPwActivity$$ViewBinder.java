/*
 * ButterKnife binder for the reset-password screen. bind looks up each id in source through the
 * finder, casts the view into the matching field of target, and attaches click listeners that call
 * target's getCode, submit and back. unbind clears the fields again. ButterKnife.bind(this) in
 * ResetPwActivity.onCreate runs bind, so the fields stay null until then.
 */
package com.lannezo.huiduorg.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

/**
 * Binds each annotated view of ResetPwActivity and wires its click handlers, in the same order as
 * the fields are declared.
 */
public class ResetPwActivity$$ViewBinder<T extends ResetPwActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an error naming the quoted field when the id is not in the
        // inflated layout, so every id used here must exist in it.
        View view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field \'title\'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field \'title\'");
        view = finder.findRequiredView(source, R.id.et_reset_phone, "field \'etPhone\'");
        target.etPhone = finder.castView(view, R.id.et_reset_phone, "field \'etPhone\'");
        view = finder.findRequiredView(source, R.id.et_reset_code, "field \'etCode\'");
        target.etCode = finder.castView(view, R.id.et_reset_code, "field \'etCode\'");
        view = finder.findRequiredView(source, R.id.et_reset_pw, "field \'etPw\'");
        target.etPw = finder.castView(view, R.id.et_reset_pw, "field \'etPw\'");
        view = finder.findRequiredView(source, R.id.et_reset_pw2, "field \'etPw2\'");
        target.etPw2 = finder.castView(view, R.id.et_reset_pw2, "field \'etPw2\'");
        // The get-code button is both a field and a click target, so one lookup serves both.
        view = finder.findRequiredView(source, R.id.btn_reset_getcode, "field \'btnGetCode\' and method \'getCode\'");
        target.btnGetCode = finder.castView(view, R.id.btn_reset_getcode, "field \'btnGetCode\'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on the
        // button does not send two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getCode();
            }
        });
        // Submit and back have no field, so only their listeners are set.
        view = finder.findRequiredView(source, R.id.btn_reset_submit, "method \'submit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method \'back\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay on the views and still hold
        // target.
        target.title = null;
        target.etPhone = null;
        target.etCode = null;
        target.etPw = null;
        target.etPw2 = null;
        target.btnGetCode = null;
    }
}
