/*
 * Wires AddRuleActivity's views and click handlers once its layout is set. bind looks up four
 * required views by id, casts them into the activity's fields, and attaches debouncing click
 * listeners that call submit and back. unbind clears the four fields again. Every lookup uses
 * findRequiredView, so a layout without one of these ids fails during bind instead of leaving a
 * null field.
 */
package com.lannezo.huiduorg.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class AddRuleActivity$$ViewBinder<T extends AddRuleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the right field and the submit button, so the view found here is
        // cast and then given the listener.
        view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'submit'");
        target.right = finder.castView(view, R.id.iv_right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
        target.title = finder.castView(finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'"), R.id.tv_titlebar_title, "field 'title'");
        target.ruleName = finder.castView(finder.findRequiredView(source, R.id.et_rule_name, "field 'ruleName'"), R.id.et_rule_name, "field 'ruleName'");
        target.ruleValue = finder.castView(finder.findRequiredView(source, R.id.et_rule_value, "field 'ruleValue'"), R.id.et_rule_value, "field 'ruleValue'");
        // The back arrow only gets a listener and is not stored, so unbind has nothing to clear
        // for it.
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
        target.right = null;
        target.title = null;
        target.ruleName = null;
        target.ruleValue = null;
    }
}
