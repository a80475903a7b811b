/*
 * A tab button made of an icon and a label, inflated from a layout into this RelativeLayout. The
 * initial icon and label come from the view's XML attributes. select and deselect switch the
 * icon's enabled state and the label's color, and setIcon and setTab let code replace the icon and
 * label later.
 */
package com.lannezo.huiduorg.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.ViewAttrs;

public class TabView extends RelativeLayout {

    private TextView tabText;
    private ImageView icon;



    public TabView(Context context) {
        this(context,null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_tab,this,true);

        // Index 1 is read as a resource id, defaulting to -1 when absent so that setIcon hides the
        // icon; index 0 is read as the label text.
        TypedArray arr = context.obtainStyledAttributes(attrs,ViewAttrs.Styleable.TabView);
        int imageId = arr.getResourceId(1,-1);
        String tab = arr.getString(0);

        // The child views exist only after the inflate above.
        tabText = (TextView) findViewById(R.id.tv_tab);
        icon = (ImageView) findViewById(R.id.iv_icon);

        setIcon(imageId);
        setTab(tab);

        // The typed array is recycled once its values are read, as the framework requires.
        arr.recycle();

    }

    public void select() {
        // The selected label gets the darker of the two grays.
        icon.setEnabled(true);
        tabText.setTextColor(Color.parseColor("#4a4a4a"));
    }

    public void deselect() {
        icon.setEnabled(false);
        tabText.setTextColor(Color.parseColor("#9b9b9b"));
    }

    /**
     * 设置Tab的Icon
     *
     * @param id id号,负数表示隐藏
     */
    public void setIcon(int id) {
        if (icon != null) {
            if (id < 0) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setBackgroundResource(id);
            }
        }
    }

    /**
     * 设置Tab的文字
     *
     * @param text 文字
     */
    public void setTab(String text) {
        if (tabText != null) {
            if (text == null || "".equals(text)) {
                tabText.setVisibility(View.INVISIBLE);
            } else {
                tabText.setText(text);
            }
        }
    }
}
