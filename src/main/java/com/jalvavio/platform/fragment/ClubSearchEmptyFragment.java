package com.jalvavio.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavio.platform.R;
import com.jalvavio.platform.view.base.BaseFragment;

/**
 * Shown by ClubSearchActivity in place of a result tab when a search finds nothing.
 */
public class ClubSearchEmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_search_empty, container, false);
    }
}
