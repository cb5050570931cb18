/*
 * Holder for one list row. getView inflates the subclass's layout, wraps the root in a ViewFinder
 * and runs initWidgets; after that, set can be called any number of times to bind new data. The
 * protected fields are filled only once getView has run.
 */
package com.alviro.xui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviro.xui.util.ViewFinder;

/**
 * 列表条目的ViewHolder：getView 加载 getItemLayout() 并调用 initWidgets()，
 * 之后每次显示数据调用 set(T)。
 */
public abstract class ViewHolder<T> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected View rootView;
    protected ViewFinder viewFinder;

    public ViewHolder() {
    }

    /**
     * 创建条目视图（不加入parent，parent只用于布局参数，可为null）
     */
    public View getView(Context context, ViewGroup parent) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Passing false keeps the row out of parent, because the adapter returns it to the list,
        // which attaches it itself.
        rootView = layoutInflater.inflate(getItemLayout(), parent, false);
        viewFinder = new ViewFinder(rootView);
        initWidgets();
        return rootView;
    }

    protected abstract int getItemLayout();

    protected abstract void initWidgets();

    public abstract void set(T data);
}
