package com.raldator.drivingtestbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;

/**
 * Bottom tab bar of MainActivity. Tab indexes follow MainActivity.createFragments: 0 exam, 1 web,
 * 2 skill, 3 personal. The host must be MainActivity.
 */
public class HomeTabView extends LinearLayout {
    private final View[] tabs;
    private final View updateBadge;

    public HomeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_tab, this, true);
        tabs = new View[]{findViewById(R.id.tab_exam), findViewById(R.id.tab_web),
                findViewById(R.id.tab_skill), findViewById(R.id.tab_personal)};
        updateBadge = findViewById(R.id.iv_tab_update);
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
    }

    private void selectTab(int index) {
        setTabsSelected(index == 0, index == 1, index == 2, index == 3);
        ((MainActivity) getContext()).switchTab(index);
    }

    /** Marks which of the four tabs is selected. */
    public void setTabsSelected(boolean exam, boolean web, boolean skill, boolean personal) {
        tabs[0].setSelected(exam);
        tabs[1].setSelected(web);
        tabs[2].setSelected(skill);
        tabs[3].setSelected(personal);
    }

    /** Goes to the personal tab. */
    public void selectPersonalTab() {
        selectTab(3);
    }

    /** Shows the new-version badge on the personal tab. */
    public void showUpdateBadge() {
        updateBadge.setVisibility(VISIBLE);
    }

    /** On resume: the badge follows App.hasUpdate and the selection follows the current tab. */
    public void refresh() {
        updateBadge.setVisibility(App.hasUpdate ? VISIBLE : GONE);
        int current = ((MainActivity) getContext()).currentTab;
        setTabsSelected(current == 0, current == 1, current == 2, current == 3);
    }
}
