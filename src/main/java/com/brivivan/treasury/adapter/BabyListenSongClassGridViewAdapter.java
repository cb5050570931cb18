package com.brivivan.treasury.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureGridView;

import java.util.List;

/**
 * 子分类格子：选中的格子橙底白字，其余按位置轮流用 gridview_color1-7 作底色
 */
public class BabyListenSongClassGridViewAdapter extends BaseAdapter {

    private static final int[] COLORS = {R.color.gridview_color1, R.color.gridview_color2, R.color.gridview_color3,
            R.color.gridview_color4, R.color.gridview_color5, R.color.gridview_color6, R.color.gridview_color7};

    private final Context context;
    private final List<TreasureGridView> list;
    /**
     * Defaults to 0, so the first cell is highlighted until another is chosen.
     */
    private int selection;

    public BabyListenSongClassGridViewAdapter(Context context, List<TreasureGridView> list) {
        this.context = context;
        this.list = list;
    }

    public void setSeclection(int position) {
        selection = position;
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
        // The row id comes from the item itself, not from its position.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always the TextViews created below, so the cast holds.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(14);
            cell.setSingleLine(true);
            // AbsListView.LayoutParams is the type the grid expects for its children; 36dp is 72px
            // at density 2.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (36 * context.getResources().getDisplayMetrics().density)));
        }
        cell.setText(list.get(position).getName());
        boolean selected = position == selection;
        cell.setBackgroundColor(context.getResources().getColor(
                selected ? R.color.treasure_selected : COLORS[position % COLORS.length]));
        cell.setTextColor(selected ? Color.WHITE : context.getResources().getColor(R.color.treasure_text));
        return cell;
    }
}
