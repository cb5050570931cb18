/*
 * List adapter that recycles row views through holders. The first time a row is needed it asks the
 * subclass for a new holder, inflates the holder's view and stores the holder in the view's tag.
 * On reuse it takes the holder back from the tag. Either way, the holder's set is then called with
 * the item at that position, so a recycled row always shows current data.
 */
package com.alviro.xui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以ViewHolder构建条目的适配器。传入的列表按引用保存，调用方改动后 notifyDataSetChanged() 即可。
 */
public abstract class ViewAdapter<T, VH extends ViewHolder<T>> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public ViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the same list the adapter reads, so callers can edit it in place and then call
     * notifyDataSetChanged.
     */
    public List<T> getDataSource() {
        return data;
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

    protected abstract VH createViewHolder();

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = createViewHolder();
            convertView = holder.getView(context, parent);
            convertView.setTag(holder);
        } else {
            // The tag was set to a holder from createViewHolder when this view was created, which
            // is what makes this unchecked cast hold.
            holder = (VH) convertView.getTag();
        }
        holder.set(getItem(position));
        return convertView;
    }
}
