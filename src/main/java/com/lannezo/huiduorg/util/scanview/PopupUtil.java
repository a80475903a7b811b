package com.lannezo.huiduorg.util.scanview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down popups built from a layout.
 */
public class PopupUtil {

    /**
     * Inflates layoutRes, sets listener on the views whose ids are in clickIds and shows the popup
     * under anchor. The popup does not dismiss itself on a click: the listener does that with the
     * returned window.
     *
     * @param dismissListener called when the popup closes, may be null
     * @param width           popup width in px, or a ViewGroup.LayoutParams constant (-2 wraps)
     * @param focusable       true lets a touch outside or back close the popup
     */
    public static PopupWindow showPopup(View anchor, Activity activity, int layoutRes,
                                        View.OnClickListener listener,
                                        PopupWindow.OnDismissListener dismissListener,
                                        List<Integer> clickIds, int width, boolean focusable) {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        for (Integer id : clickIds) {
            content.findViewById(id).setOnClickListener(listener);
        }
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(focusable);
        popup.setOnDismissListener(dismissListener);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
