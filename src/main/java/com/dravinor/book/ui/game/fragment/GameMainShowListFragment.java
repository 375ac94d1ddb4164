/*
 * Fragment that only inflates a fixed list layout as its content; every other base-class hook is
 * left empty, so it loads no data, sets no listeners and keeps no state.
 */
package com.dravinor.book.ui.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;

public class GameMainShowListFragment extends StepFragment {


    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout parameters declared on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_game_main_list,null);
        return view;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {

    }
}
