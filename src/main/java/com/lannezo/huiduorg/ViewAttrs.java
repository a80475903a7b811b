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
    }
}
