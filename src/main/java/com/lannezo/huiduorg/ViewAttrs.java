package com.lannezo.huiduorg;

/**
 * Attribute arrays for the app's custom views, taken from the styleables declared in
 * res/values/attrs.xml (aapt generates them into R.styleable).
 */
public final class ViewAttrs {

    private ViewAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * The attributes {@code basic.TabView} reads with obtainStyledAttributes: index 0 is the
         * label text ({@code app:tabText}), index 1 the icon drawable ({@code app:tabIcon}).
         */
        public static final int[] TabView = R.styleable.TabView;

        /** Index of the label text in {@link #TabView} (0). */
        public static final int TabView_text = R.styleable.TabView_tabText;

        /** Index of the icon reference in {@link #TabView} (1). */
        public static final int TabView_icon = R.styleable.TabView_tabIcon;
    }
}
