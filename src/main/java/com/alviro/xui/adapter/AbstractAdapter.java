/*
 * Base list adapter over a list owned by the caller. Count, item and id come straight from data,
 * with the position used as the id. Each row view is built by the subclass's getItemView, and the
 * convertView the list offers for reuse is not passed on to it. notifyDataSetChanged empties
 * viewCache before notifying observers, so any views a subclass cached by position are dropped
 * whenever the data is reported changed.
 */
package com.alviro.xui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单适配器：子类用 getItemView(position) 构建条目。传入的列表按引用保存。
 * viewCache 按位置缓存条目视图，数据变化时清空。
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;
    protected SparseArray<View> viewCache = new SparseArray<View>();

    public AbstractAdapter(Context context) {
        // Starts with an empty list, so getCount reports 0 until data is filled.
        this(context, new ArrayList<T>());
    }

    public AbstractAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // 位置缓存在数据变化后失效
        viewCache.clear();
        super.notifyDataSetChanged();
    }

    protected abstract View getItemView(int position);
}
