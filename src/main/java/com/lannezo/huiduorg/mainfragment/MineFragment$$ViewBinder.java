/*
 * Wires the views of the profile screen's layout into a MineFragment's fields and sends clicks to
 * its handler methods. bind looks up each view id in source and casts it to the field's type
 * before storing it. A lookup fails, quoting its description, if the id is missing. Ids paired
 * with a method also get a click listener that calls that method on target. unbind clears the same
 * twelve view fields. Views that have a method but no field are held only through their listeners.
 */
package com.lannezo.huiduorg.mainfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout that lacks any of these ids stops binding at that
    // id. Fields bound before it stay set.
    view = finder.findRequiredView(source, R.id.user_head, "field 'head'");
    target.head = finder.castView(view, R.id.user_head, "field 'head'");
    view = finder.findRequiredView(source, R.id.iv_edit_rule, "field 'editRule' and method 'editRule'");
    target.editRule = finder.castView(view, R.id.iv_edit_rule, "field 'editRule'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished dispatching, so a quick double tap calls editRule once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editRule();
      }
    });
    view = finder.findRequiredView(source, R.id.user_name, "field 'name'");
    target.name = finder.castView(view, R.id.user_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.user_location, "field 'location'");
    target.location = finder.castView(view, R.id.user_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.user_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.user_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.tv_own_books_num, "field 'bookNum'");
    target.bookNum = finder.castView(view, R.id.tv_own_books_num, "field 'bookNum'");
    view = finder.findRequiredView(source, R.id.tv_follow_num, "field 'followNum'");
    target.followNum = finder.castView(view, R.id.tv_follow_num, "field 'followNum'");
    view = finder.findRequiredView(source, R.id.linear_rule, "field 'ruleLayout'");
    target.ruleLayout = finder.castView(view, R.id.linear_rule, "field 'ruleLayout'");
    view = finder.findRequiredView(source, R.id.tv_reset_pw, "field 'changPw' and method 'resetPw'");
    target.changPw = finder.castView(view, R.id.tv_reset_pw, "field 'changPw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetPw();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'logout' and method 'logout'");
    target.logout = finder.castView(view, R.id.tv_logout, "field 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'back'");
    // The back field is declared as a plain View, so it is stored without castView.
    target.back = view;
    // The last three views are looked up only to attach listeners, and the fragment keeps no
    // reference to them.
    view = finder.findRequiredView(source, R.id.iv_edit_org_info, "method 'updateOrgInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateOrgInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_teacher, "method 'goTeacherManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goTeacherManager();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_upload, "method 'checkVertion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkVertion();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are cleared; the listeners set in bind stay on the views.
    target.head = null;
    target.editRule = null;
    target.name = null;
    target.location = null;
    target.desc = null;
    target.bookNum = null;
    target.followNum = null;
    target.ruleLayout = null;
    target.changPw = null;
    target.logout = null;
    target.tvTitle = null;
    target.back = null;
  }
}
