/*
 * Shows each hot-search topic name in a padded TextView built in code, one per row, with the
 * position as the row id.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureHotSearch;

import java.util.List;

/**
 * 热门搜索列表：每行一个话题
 */
public class TreasuryHotSearchListView extends BaseAdapter {

    private final Context context;
    private final List<TreasureHotSearch> list;

    public TreasuryHotSearchListView(Context context, List<TreasureHotSearch> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always the TextViews created below, so the cast holds.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // 12dp of padding on every side, which is 24px at density 2.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(15);
            // Padding, size and color are set only when the view is created; a recycled view keeps
            // them and only its text changes.
            text.setTextColor(context.getResources().getColor(R.color.treasure_text));
        }
        text.setText(list.get(position).getTopicName());
        return text;
    }
}
