/*
 * Stand-in for android.support.design.widget.TabLayout (com.android.support:design, served only as an AAR that
 * needs appcompat): a row of equal-width tabs joined to a support-v4 ViewPager, with the members PhotoAlbum calls.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = 0xFF3FB4E8;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final List<Tab> tabs = new ArrayList<Tab>();
    private ViewPager viewPager;
    private int selected = -1;
    private int mode = MODE_FIXED;

    /** One tab: its text shown in a TextView of the row. */
    public class Tab {
        private final TextView view;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return tabs.indexOf(this);
        }

        public void select() {
            selectTab(getPosition());
        }
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        addView(tab.view, tabParams());
        if (selected < 0) {
            selectTab(0);
        } else {
            paint();
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = -1;
    }

    /** Tabs follow the pager's titles; a tab tap shows its page, a page change selects its tab. */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        setTabsFromPagerAdapter(pager.getAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        if (!tabs.isEmpty()) {
            selectTab(pager.getCurrentItem());
        }
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        int keep = selected;
        removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        if (keep >= 0 && keep < tabs.size()) {
            selectTab(keep);
        }
    }

    private void selectTab(int position) {
        selected = position;
        paint();
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The selected tab gets a text colour and a light background fixed here; the library's
     * TabLayout takes colours from attributes and marks the selected tab with an indicator line.
     */
    private void paint() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView v = tabs.get(i).view;
            v.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            v.setBackgroundColor(i == selected ? 0xFFE3F4FC : Color.WHITE);
        }
    }

    /**
     * Scrollable mode only sizes tabs to their text in this stub, which is a LinearLayout; the
     * library's TabLayout is a HorizontalScrollView and scrolls them.
     */
    private LayoutParams tabParams() {
        return mode == MODE_FIXED ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
