package com.lannezo.huiduorg.base;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's fragments (the main screen and its tabs).
 */
public class BaseFragment extends Fragment {
}
