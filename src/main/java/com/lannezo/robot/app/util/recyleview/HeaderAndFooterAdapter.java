/*
 * Presents one combined list: header views first, then the inner adapter's items shifted by the
 * header count, then footer views. Every added header or footer gets its own view type from a
 * counter that starts at Integer.MIN_VALUE. viewTypes records these types, so onCreateViewHolder
 * can return that very view. Inner changes are forwarded with their positions shifted by the
 * header count, and any change to the header or footer lists triggers a full refresh.
 */
package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps an adapter and shows header views before its items and footer views after them.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Each header or footer view gets its own view type, counted up from here, below any type of
   * the inner adapter.
   */
  private static final int TYPE_VIEW_BASE = Integer.MIN_VALUE;

  /**
   * Raw type; its items take the positions from getHeaderViewsCount() onward.
   */
  private final RecyclerView.Adapter innerAdapter;
  private final List<View> headerViews = new ArrayList<>();
  private final List<View> footerViews = new ArrayList<>();
  /**
   * Maps each header and footer view to its view type. A removed view loses its entry, but its
   * type number is not reused.
   */
  private final Map<View, Integer> viewTypes = new HashMap<>();
  private int nextViewType = TYPE_VIEW_BASE;

  public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
    this.innerAdapter = innerAdapter;
    // This observer keeps the wrapper in step with the inner adapter; without it, inner updates
    // would never reach the RecyclerView.
    innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        // Inner positions become outer ones by adding the header count.
        notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        // With 2 headers, an inner insert at 0 is announced at position 2.
        notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move is announced as a full refresh instead of a shifted move.
        notifyDataSetChanged();
      }
    });
  }

  public RecyclerView.Adapter getInnerAdapter() {
    return innerAdapter;
  }

  public void addHeaderView(View header) {
    // Null and views that are already among the headers are ignored.
    if (header == null || headerViews.contains(header)) {
      return;
    }
    headerViews.add(header);
    // The counter only grows, so types go out as MIN_VALUE, MIN_VALUE+1 and so on, in the order
    // views are added.
    viewTypes.put(header, nextViewType++);
    notifyDataSetChanged();
  }

  public void addFooterView(View footer) {
    if (footer == null || footerViews.contains(footer)) {
      return;
    }
    footerViews.add(footer);
    viewTypes.put(footer, nextViewType++);
    notifyDataSetChanged();
  }

  /**
   * Removes the view from the headers or footers; null or an unknown view changes nothing.
   */
  public void removeView(View view) {
    // The view is looked for among the headers first and only then among the footers; the full
    // refresh happens only if it was found.
    if (headerViews.remove(view) || footerViews.remove(view)) {
      viewTypes.remove(view);
      notifyDataSetChanged();
    }
  }

  public int getHeaderViewsCount() {
    return headerViews.size();
  }

  /**
   * The first header view, or null when there is none.
   */
  public View getHeaderView() {
    return headerViews.isEmpty() ? null : headerViews.get(0);
  }

  /**
   * The first footer view, or null when there is none.
   */
  public View getFooterView() {
    return footerViews.isEmpty() ? null : footerViews.get(0);
  }

  public boolean isHeader(int position) {
    return position >= 0 && position < headerViews.size();
  }

  public boolean isFooter(int position) {
    // With 1 header, 5 inner items and 1 footer the total is 7, and only position 6 is a footer.
    return position >= headerViews.size() + innerAdapter.getItemCount() && position < getItemCount();
  }

  @Override
  public int getItemCount() {
    return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (isHeader(position)) {
      // The header's type comes from viewTypes and is unboxed.
      return viewTypes.get(headerViews.get(position));
    }
    if (isFooter(position)) {
      // The footer index is the position minus the headers and inner items; in the 1+5+1 example,
      // position 6 maps to footer 0.
      return viewTypes.get(footerViews.get(position - headerViews.size() - innerAdapter.getItemCount()));
    }
    // All other positions go to the inner adapter, shifted back by the header count.
    return innerAdapter.getItemViewType(position - headerViews.size());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Searches all header and footer types by value. A match wraps that one existing view instead
    // of creating a new one.
    for (Map.Entry<View, Integer> entry : viewTypes.entrySet()) {
      if (entry.getValue() == viewType) {
        View view = entry.getKey();
        // A view without layout params gets full width and wraps its own height.
        if (view.getLayoutParams() == null) {
          view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
      }
    }
    // Any type not found in viewTypes belongs to the inner adapter.
    return innerAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Header and footer views are shown as they were built and need no binding; inner items bind
    // at their shifted position.
    if (!isHeader(position) && !isFooter(position)) {
      innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }
  }
}
