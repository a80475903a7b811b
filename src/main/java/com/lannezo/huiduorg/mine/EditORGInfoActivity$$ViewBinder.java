/*
 * Connects an EditORGInfoActivity to its inflated views. bind looks up each id in source, stores
 * the cast view in the matching target field, and attaches click listeners that forward to
 * selectHead, saveInfo and back. unbind clears the same fields afterward, so bind must run before
 * the activity touches any of them.
 */
package com.lannezo.huiduorg.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class EditORGInfoActivity$$ViewBinder<T extends EditORGInfoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent, so each of these
        // views must exist in the layout; castView then casts the view to the field's declared
        // type.
        target.org_address = finder.castView(finder.findRequiredView(source, R.id.org_address, "field 'org_address'"), R.id.org_address, "field 'org_address'");
        target.et_org_name = finder.castView(finder.findRequiredView(source, R.id.et_org_name, "field 'et_org_name'"), R.id.et_org_name, "field 'et_org_name'");
        target.et_address_detail = finder.castView(finder.findRequiredView(source, R.id.et_address_detail, "field 'et_address_detail'"), R.id.et_address_detail, "field 'et_address_detail'");
        target.et_area_code = finder.castView(finder.findRequiredView(source, R.id.et_area_code, "field 'et_area_code'"), R.id.et_area_code, "field 'et_area_code'");
        target.et_tel = finder.castView(finder.findRequiredView(source, R.id.et_tel, "field 'et_tel'"), R.id.et_tel, "field 'et_tel'");
        target.et_org_desc = finder.castView(finder.findRequiredView(source, R.id.et_org_desc, "field 'et_org_desc'"), R.id.et_org_desc, "field 'et_org_desc'");
        View view;
        // One lookup serves both the field and the click handler, so the stored view and the
        // clickable view are the same object.
        view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'selectHead'");
        target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
        // ButterKnife's debouncing listener ignores a click that arrives before the main thread
        // has finished handling the previous one, so a double tap calls selectHead once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectHead();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'saveInfo'");
        target.right = finder.castView(view, R.id.iv_right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveInfo();
            }
        });
        // The back button is wired only to a method and has no field, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners stay on the views and still hold target.
        target.org_address = null;
        target.et_org_name = null;
        target.et_address_detail = null;
        target.et_area_code = null;
        target.et_tel = null;
        target.et_org_desc = null;
        target.iv_head = null;
        target.right = null;
    }
}
