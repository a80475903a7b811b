/*
 * Shows a placeholder page: a view with a random background color and the page position written in
 * its text view, and logs lifecycle events with that position. The position comes from the
 * "position" argument and stays -1 when the fragment is created without arguments.
 */
package com.lannezo.huiduorg.basic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;

import java.util.Random;

public class ColorFragment extends Fragment {

    /**
     * -1 marks a fragment created without arguments, such as the registry's default fragment.
     */
    private int position = -1;

    private void logState(String msg) {
        Logger.info("TAG", msg + ":" + position + "\t" + this);
    }

    public int randomColorComponent(Random ran) {
        // Returns 0 to 254, since the bound given to nextInt is exclusive.
        return ran.nextInt(255);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The position is added here and again by logState, so position 2 logs as
        // "onCreateView2:2".
        logState("onCreateView" + position);
        return inflater.inflate(R.layout.activity_base_for_new_ui, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logState("onDestroyView" + position);
    }

    @Override
    public void onPause() {
        super.onPause();
        logState("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logState("onResume" + position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Random ran = new Random();
        view.setBackgroundColor(Color.rgb(randomColorComponent(ran), randomColorComponent(ran), randomColorComponent(ran)));
        TextView tv = (TextView) view.findViewById(R.id.btn1);
        tv.setText(String.valueOf(position));
    }
}
