/*
 * Binds and releases the views of a BasicFragment: bind looks up each required view in the source
 * by its resource id and stores it in the matching field, casting where the field type needs it.
 * unbind sets the same five fields back to null, so the fragment holds no reference to a destroyed
 * view tree.
 */
package com.lannezo.huiduorg.basic;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

// Generated code from Butter Knife. Do not modify!
public class BasicFragment$$ViewBinder<T extends BasicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.option_1, "field 'option1'");
    target.option1 = finder.castView(view, R.id.option_1, "field 'option1'");
    view = finder.findRequiredView(source, R.id.option_2, "field 'option2'");
    target.option2 = finder.castView(view, R.id.option_2, "field 'option2'");
    view = finder.findRequiredView(source, R.id.option_3, "field 'option3'");
    target.option3 = finder.castView(view, R.id.option_3, "field 'option3'");
    view = finder.findRequiredView(source, R.id.app_container, "field 'app_container'");
    // The container field is a plain View, so no cast is needed.
    target.app_container = view;
  }

  @Override public void unbind(T target) {
    target.vp = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.app_container = null;
  }
}
