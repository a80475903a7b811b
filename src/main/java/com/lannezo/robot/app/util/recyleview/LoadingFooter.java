/*
 * A horizontal, centred row holding a small spinner and a text; setState decides which of them
 * show and what the text says.
 */
package com.lannezo.robot.app.util.recyleview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of a paged list: empty while Normal, a spinner with "加载中..." while Loading,
 * "没有更多了" at TheEnd, and only its text (set by the caller) while Constant.
 */
public class LoadingFooter extends LinearLayout {

  public enum State {
    Normal, Loading, TheEnd, Constant
  }

  private State state = State.Normal;
  private final ProgressBar mLoadingProgress;
  private final TextView mLoadingText;

  public LoadingFooter(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    // This is 12dp in pixels. At density 2.0 it is 24 px, and the spinner's right padding is half
    // of that, 12 px.
    int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

    mLoadingProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
    mLoadingProgress.setPadding(0, padding, padding / 2, padding);
    addView(mLoadingProgress);

    mLoadingText = new TextView(context);
    mLoadingText.setPadding(0, padding, 0, padding);
    addView(mLoadingText);

    // Starts with both children hidden, so a new footer shows nothing until another state is set.
    setState(State.Normal);
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    // The field is stored before the views change, so getState returns the state last requested.
    this.state = state;
    switch (state) {
      case Loading:
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.VISIBLE);
        mLoadingText.setText("加载中...");
        break;
      case TheEnd:
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
        mLoadingText.setText("没有更多了");
        break;
      // Constant keeps whatever text is already there; the caller sets it through getLoadingText.
      case Constant:
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
        break;
      case Normal:
      default:
        // Normal, and any other value, hides both the spinner and the text.
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Exposed so callers can supply the text shown in the Constant state.
   */
  public TextView getLoadingText() {
    return mLoadingText;
  }
}
