package com.lannezo.robot.app.util.recyleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the state of the LoadingFooter of a RecyclerView whose adapter is a
 * HeaderAndFooterAdapter.
 */
public class RecyclerViewStateUtils {

  private static LoadingFooter getFooter(RecyclerView recyclerView) {
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    if (adapter instanceof HeaderAndFooterAdapter) {
      View footer = ((HeaderAndFooterAdapter) adapter).getFooterView();
      if (footer instanceof LoadingFooter) {
        return (LoadingFooter) footer;
      }
    }
    return null;
  }

  /**
   * The footer's state; Normal when the list has no LoadingFooter.
   */
  public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
    LoadingFooter footer = getFooter(recyclerView);
    return footer == null ? LoadingFooter.State.Normal : footer.getState();
  }

  /**
   * Sets the state of an existing LoadingFooter; without one nothing changes.
   */
  public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
    LoadingFooter footer = getFooter(recyclerView);
    if (footer != null) {
      footer.setState(state);
    }
  }

  /**
   * Shows the state in the footer, adding a LoadingFooter if there is none, and scrolls to it.
   * A list holding less than one page of pageSize items gets no footer. errorListener is not used
   * (no caller passes one).
   */
  public static void setFooterViewState(Context context, RecyclerView recyclerView, int pageSize,
                                        LoadingFooter.State state, View.OnClickListener errorListener) {
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    if (!(adapter instanceof HeaderAndFooterAdapter)) {
      return;
    }
    HeaderAndFooterAdapter wrapper = (HeaderAndFooterAdapter) adapter;
    if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
      return;
    }
    LoadingFooter footer = getFooter(recyclerView);
    if (footer == null) {
      footer = new LoadingFooter(context);
      footer.setState(state);
      wrapper.addFooterView(footer);
    } else {
      footer.setState(state);
    }
    recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
  }
}
