/*
 * Base class for the treasury fragments. onCreateView stores the inflater, inflates the subclass
 * layout into view_root without attaching it to the container, and then calls initialWidget and
 * getAgeId in that order, so both hooks can already look up views in view_root.
 */
package com.brivivan.treasurynew.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 宝库各页的基类：创建视图时依次 inflate getFragmetLayout()、initialWidget()、getAgeId()（各一次）。
 */
public abstract class AbstractFragment extends Fragment {

    protected View view_root;
    protected LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        view_root = inflater.inflate(getFragmetLayout(), container, false);
        initialWidget();
        getAgeId();
        return view_root;
    }

    protected abstract int getFragmetLayout();

    /**
     * Optional hook that does nothing by default; subclasses override it to bind their widgets.
     */
    protected void initialWidget() {
    }

    /** 读宿主的年龄（tv_ages）并开始加载 */
    protected abstract void getAgeId();
}
