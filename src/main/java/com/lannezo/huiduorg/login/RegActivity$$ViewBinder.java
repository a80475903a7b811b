/*
 * Connects RegActivity's fields and click handlers to the views of its inflated layout. bind looks
 * up each view by id in source, casts it to the field's type and stores it on target, and it
 * attaches debounced click listeners that call the target's handler methods. unbind sets every
 * bound field back to null and leaves the listeners on the views.
 */
package com.lannezo.huiduorg.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

/**
 * Parameterised on T so the same binder also serves subclasses of RegActivity.
 */
public class RegActivity$$ViewBinder<T extends RegActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when source has no view with this id, and the quoted description
        // names the missing field in that error, so a layout that lacks any of these ids fails as
        // soon as bind runs.
        View view = finder.findRequiredView(source, R.id.et_reg_phone, "field \'et_phone\'");
        target.et_phone = finder.castView(view, R.id.et_reg_phone, "field \'et_phone\'");
        // The same view is both stored in head and wired to uploadHead, so the cast and the
        // listener act on one object.
        view = finder.findRequiredView(source, R.id.iv_head, "field \'head\' and method \'uploadHead\'");
        target.head = finder.castView(view, R.id.iv_head, "field \'head\'");
        // DebouncingOnClickListener drops a quick repeat click, so a double tap on the avatar
        // calls uploadHead once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.uploadHead();
            }
        });
        view = finder.findRequiredView(source, R.id.et_reg_verify, "field \'et_verify\'");
        target.et_verify = finder.castView(view, R.id.et_reg_verify, "field \'et_verify\'");
        view = finder.findRequiredView(source, R.id.et_org_name, "field \'et_name\'");
        target.et_name = finder.castView(view, R.id.et_org_name, "field \'et_name\'");
        view = finder.findRequiredView(source, R.id.et_area_code, "field \'et_area_code\'");
        target.et_area_code = finder.castView(view, R.id.et_area_code, "field \'et_area_code\'");
        view = finder.findRequiredView(source, R.id.et_pw, "field \'et_pw\'");
        target.et_pw = finder.castView(view, R.id.et_pw, "field \'et_pw\'");
        view = finder.findRequiredView(source, R.id.et_confirm_pw, "field \'et_confirm_pw\'");
        target.et_confirm_pw = finder.castView(view, R.id.et_confirm_pw, "field \'et_confirm_pw\'");
        view = finder.findRequiredView(source, R.id.et_tel, "field \'et_tel\'");
        target.et_tel = finder.castView(view, R.id.et_tel, "field \'et_tel\'");
        view = finder.findRequiredView(source, R.id.bn_reg_get_verify, "field \'bnRegGetVerify\' and method \'getVerify\'");
        target.bnRegGetVerify = finder.castView(view, R.id.bn_reg_get_verify, "field \'bnRegGetVerify\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getVerify();
            }
        });
        // Unlike the other handlers, onSubmit takes the clicked view, so v is passed through.
        view = finder.findRequiredView(source, R.id.bn_reg_get_submit, "field \'bnRegGetSubmit\' and method \'onSubmit\'");
        target.bnRegGetSubmit = finder.castView(view, R.id.bn_reg_get_submit, "field \'bnRegGetSubmit\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmit(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field \'title\'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field \'title\'");
        view = finder.findRequiredView(source, R.id.rl_layout, "field \'rl_layout\'");
        target.rl_layout = finder.castView(view, R.id.rl_layout, "field \'rl_layout\'");
        // The back arrow only gets a listener and is stored in no field, which is why unbind has
        // nothing to clear for it.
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
        target.et_phone = null;
        target.head = null;
        target.et_verify = null;
        target.et_name = null;
        target.et_area_code = null;
        target.et_pw = null;
        target.et_confirm_pw = null;
        target.et_tel = null;
        target.bnRegGetVerify = null;
        target.bnRegGetSubmit = null;
        target.title = null;
        target.rl_layout = null;
    }
}
