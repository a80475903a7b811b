/*
 * Connects the teacher list screen's title, list and add icon to a TeacherListActivity. The add
 * icon calls AddTeacher and the back icon calls back, both through debounced listeners. unbind
 * clears the three stored view fields.
 */
package com.lannezo.huiduorg.teacher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class TeacherListActivity$$ViewBinder<T extends TeacherListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // This single lookup fills the right field and also carries the AddTeacher listener.
    view = finder.findRequiredView(source, R.id.iv_right, "field 'right' and method 'AddTeacher'");
    target.right = finder.castView(view, R.id.iv_right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.AddTeacher();
      }
    });
    // The back icon is wired to a listener only and stored in no field.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.listView = null;
    target.right = null;
  }
}
