/*
 * Fills a teacher row holder's account, password, modify and delete text views by looking each one
 * up by id in the row view. unbind clears all four fields.
 */
package com.lannezo.huiduorg.teacher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

public class TeacherListActivity$TeacherAdapter$ViewHolder$$ViewBinder<T extends TeacherListActivity.TeacherAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_teacher_account, "field 'account'");
    target.account = finder.castView(view, R.id.tv_teacher_account, "field 'account'");
    view = finder.findRequiredView(source, R.id.tv_teacher_password, "field 'password'");
    target.password = finder.castView(view, R.id.tv_teacher_password, "field 'password'");
    // No listeners are set on modify or del here. The adapter's bindViewHolder attaches them on
    // each bind.
    view = finder.findRequiredView(source, R.id.tv_modify, "field 'modify'");
    target.modify = finder.castView(view, R.id.tv_modify, "field 'modify'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'del'");
    target.del = finder.castView(view, R.id.tv_delete, "field 'del'");
  }

  @Override public void unbind(T target) {
    target.account = null;
    target.password = null;
    target.modify = null;
    target.del = null;
  }
}
