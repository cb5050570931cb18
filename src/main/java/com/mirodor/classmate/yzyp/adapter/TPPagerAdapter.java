/*
 * Pages through views created beforehand. instantiateItem adds the view at a position to the
 * container and returns that same view as the page key, destroyItem removes it again, and
 * isViewFromObject matches by identity.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 标签页适配器：每页一个现成的 View，标题来自 titles。
 */
public class TPPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> titles;
    private final ArrayList<View> views;

    public TPPagerAdapter(Context context, ArrayList<String> titles, ArrayList<View> views) {
        this.context = context;
        this.titles = titles;
        this.views = views;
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
    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed by the same position as views, so it needs at least as many entries as
        // there are views.
        return titles.get(position);
    }
}
