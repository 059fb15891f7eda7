package com.jalvavio.platform.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvavio.platform.R;
import com.jalvavio.platform.util.manager.HomeTabManager;

/**
 * Bottom navigation of the home screen. Each tab's id is its key in HomeTabManager; checking a
 * tab hands that fragment to the activity, which must implement BottomChangeListener.
 */
public class BottomNavigationBar extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private static final int COLOR_CHECKED = 0xFFE53935;
    private static final int COLOR_NORMAL = 0xFF888888;

    private BottomChangeListener listener;
    private RadioGroup group;
    // Set while a tab is checked only to mark it, without asking for its fragment.
    private boolean markOnly = false;
    // The tab last handled: RadioGroup.check reports one change more than once.
    private int currentId = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (BottomChangeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group = (RadioGroup) inflater.inflate(R.layout.bottom_navigation_bar, container, false);
        currentId = -1;
        group.setOnCheckedChangeListener(this);
        return group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first tab shows when the bar appears.
        if (group.getCheckedRadioButtonId() == -1) {
            group.check(R.id.fragment_dynamic);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == currentId || !((RadioButton) radioGroup.findViewById(checkedId)).isChecked()) {
            return;
        }
        currentId = checkedId;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton tab = (RadioButton) radioGroup.getChildAt(i);
            tab.setTextColor(tab.getId() == checkedId ? COLOR_CHECKED : COLOR_NORMAL);
        }
        if (!markOnly && listener != null) {
            listener.setFragment(HomeTabManager.getInstance().getFragmentByIndex(checkedId));
        }
    }

    /**
     * Marks the study tab only: the caller has already shown its own study fragment.
     */
    public void setCheck() {
        markOnly = true;
        group.check(R.id.fragment_study);
        markOnly = false;
    }

    /**
     * Switches to the finding tab and shows its fragment.
     */
    public void setBottomFindingCheck() {
        group.check(R.id.fragment_finding);
    }

    public interface BottomChangeListener {
        void setFragment(Fragment fragment);
    }
}
