package com.lannezo.huiduorg.basic;

import android.content.Intent;
import android.os.Bundle;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;

/**
 * The main screen: hosts BasicFragment and its three tabs.
 */
public class MainActivity extends BaseActivity {

    private BasicFragment basicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        basicFragment = new BasicFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, basicFragment).commit();
    }

    /**
     * The tabs start the scan with getActivity(), so its result arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        basicFragment.handleActivityResult(requestCode, resultCode, data);
    }
}
