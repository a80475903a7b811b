package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * Stand-in for SwipeMenuRecyclerView of the swipe-menu library com.tubb.smrv, which is not
 * available here. Written from its callers (the rule and teacher lists): a plain RecyclerView
 * that takes the interpolators for opening and closing row menus; rows do not swipe, so the
 * interpolators are only kept.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }
}
