package com.lannezo.huiduorg.base;

import android.support.v4.app.FragmentActivity;

/**
 * Common parent of the app's screens. A support FragmentActivity, so screens hosting fragments
 * (the main screen) can use getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {
}
