/*
 * Pager adapter that shows a fixed list of prebuilt views, one per page, with each title looked up
 * by the same index. instantiateItem adds the page's view to the container and returns that view
 * as the page key. This is why isViewFromObject is an identity check and why destroyItem can cast
 * the key back to a View to remove it.
 */
package com.alviro.xui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页一个现成的 View，页标题来自 titles（供 TabPageIndicator 显示）。
 */
public class LooperViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final List<String> titles;

    public LooperViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as views, because the page count comes from views
        // alone.
        return titles.get(position);
    }
}
