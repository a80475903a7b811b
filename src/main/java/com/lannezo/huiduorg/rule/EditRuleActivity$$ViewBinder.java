/*
 * Wires EditRuleActivity's title, swipe list and right icon into its fields and attaches
 * debouncing click listeners: the right icon calls savaChange and the back arrow calls back. Every
 * lookup is required, so a layout missing one of these ids fails during bind. unbind clears the
 * three stored fields.
 */
package com.lannezo.huiduorg.rule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;
import com.tubb.smrv.SwipeMenuRecyclerView;

public class EditRuleActivity$$ViewBinder<T extends EditRuleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'"), R.id.tv_titlebar_title, "field 'tvTitle'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
        // The right icon is both the save button and the unsaved-changes flag that back checks, so
        // one lookup fills the field and gets the listener.
        view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'savaChange'");
        target.right = finder.castView(view, R.id.iv_right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.savaChange();
            }
        });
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
        target.tvTitle = null;
        target.listView = null;
        target.right = null;
    }
}
