/*
 * Connects the account form's views and click handlers to a TeacherAccountActivity. bind looks up
 * each required view by id in the source and casts it into the matching field, and hooks save and
 * back to debounced click listeners. unbind clears the four view fields, so bind must run before
 * those fields are read.
 */
package com.lannezo.huiduorg.teacher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class TeacherAccountActivity$$ViewBinder<T extends TeacherAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    // One lookup of the right-hand title bar icon fills the right field and also receives the save
    // listener.
    view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'save'");
    target.right = finder.castView(view, R.id.iv_right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.et_teacher_acc, "field 'teacher_acc'");
    target.teacher_acc = finder.castView(view, R.id.et_teacher_acc, "field 'teacher_acc'");
    view = finder.findRequiredView(source, R.id.et_teacher_pw, "field 'teacher_pw'");
    target.teacher_pw = finder.castView(view, R.id.et_teacher_pw, "field 'teacher_pw'");
    // The back icon gets only a click listener and no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.right = null;
    target.teacher_acc = null;
    target.teacher_pw = null;
  }
}
