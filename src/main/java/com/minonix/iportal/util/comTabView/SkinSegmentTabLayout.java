/*
 * A horizontal LinearLayout that builds one TextView per title in setTabData and tracks the
 * selected index in currentTab. A click either reports a reselect, or calls setCurrentTab and then
 * the listener. setCurrentTab restyles every child: the selected one gets a white background and
 * primary-coloured text, the rest get transparent backgrounds and white text.
 */
package com.minonix.iportal.util.comTabView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.iportal.R;

/**
 * 分段选择栏：每个标题一段，同一时间选中一段
 */
public class SkinSegmentTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    private int currentTab = 0;

    public SkinSegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so that each click handler keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 8, 30, 8);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comparison uses currentTab at click time, not the value when the tab was
                    // created.
                    if (position == currentTab) {
                        if (listener != null)
                            listener.onTabReselect(position);
                    } else {
                        // Styling is updated before the listener runs, so the listener already
                        // sees the new selection.
                        setCurrentTab(position);
                        if (listener != null)
                            listener.onTabSelect(position);
                    }
                }
            });
            addView(tab);
        }
        // Keeps the previous selection if it still exists, else takes the last tab; e.g. tab 3
        // selected with two new titles selects 1. With an empty array this gives -1, so no tab
        // shows as selected.
        setCurrentTab(Math.min(currentTab, titles.length - 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is not notified here, so programmatic changes are silent; an out-of-range index
     * leaves every tab unselected.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        int primary = getResources().getColor(R.color.primaryColor);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
            tab.setTextColor(i == position ? primary : Color.WHITE);
        }
    }
}
