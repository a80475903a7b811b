/*
 * Binds LoadingActivity's loading image and its error layout, which also gets a debounced click
 * listener that calls loginAgain. unbind clears both fields.
 */
package com.lannezo.huiduorg.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huiduorg.R;

public class LoadingActivity$$ViewBinder<T extends LoadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.net_error_layout, "field 'errorLayout' and method 'loginAgain'");
    // errorLayout is declared as a plain View, so it is stored without a cast.
    target.errorLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading_layout, "field 'loading'");
  }

  @Override public void unbind(T target) {
    target.errorLayout = null;
    target.loading = null;
  }
}
