package com.lannezo.huiduorg.teacher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

public class TeacherListActivity$TeacherAdapter$ViewHolder$$ViewBinder<T extends TeacherListActivity.TeacherAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_teacher_account, "field 'ruleName'");
    target.ruleName = finder.castView(view, R.id.tv_teacher_account, "field 'ruleName'");
    view = finder.findRequiredView(source, R.id.tv_teacher_password, "field 'ruleValue'");
    target.ruleValue = finder.castView(view, R.id.tv_teacher_password, "field 'ruleValue'");
    view = finder.findRequiredView(source, R.id.tv_modify, "field 'modify'");
    target.modify = finder.castView(view, R.id.tv_modify, "field 'modify'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'del'");
    target.del = finder.castView(view, R.id.tv_delete, "field 'del'");
  }

  @Override public void unbind(T target) {
    target.ruleName = null;
    target.ruleValue = null;
    target.modify = null;
    target.del = null;
  }
}
