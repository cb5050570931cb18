/*
 * Base adapter for resource rows. Subclasses say how to read an item's id, title, second line and
 * like and download flags, and what a button tap does; getView binds them into the shared row
 * layout. Each bind reads the currently playing id from preferences and highlights the matching
 * title. The like, download and share buttons share one listener that passes the tapped view and
 * the row position to onRowButton, which tells the buttons apart by view.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.treasurynew.R;

import java.util.List;

/**
 * 宝库资源列表的行：名称、分类、收藏、下载（下载图标的 tag R.id.roundprogressbar 是本行的圆形进度条）、分享。
 * 行内按钮的点击交给 onRowButton；正在播放（playing_libId）的资源名称高亮。
 */
public abstract class TreasureItemAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> list;

    protected TreasureItemAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int libId(T item);

    protected abstract String name(T item);

    protected abstract String description(T item);

    protected abstract boolean liked(T item);

    protected abstract boolean downloaded(T item);

    protected abstract void onRowButton(View v, int position);

    protected boolean canShare() {
        return true;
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_treasure_list, parent, false);
            // Set once when the row is inflated, so a click handler given only the download icon
            // can reach this row's progress bar; recycling keeps it, because the row keeps its
            // children.
            row.findViewById(R.id.img_download).setTag(R.id.roundprogressbar, row.findViewById(R.id.roundprogressbar));
            // Decided only at inflation, which is enough because canShare returns a constant for
            // each adapter.
            row.findViewById(R.id.iv_share).setVisibility(canShare() ? View.VISIBLE : View.GONE);
        }
        T item = list.get(position);
        // Read on every bind, so a change shows once the list is redrawn; -1 is used when nothing
        // is stored.
        int playing = context.getSharedPreferences("playing_libId", Context.MODE_PRIVATE).getInt("playing_libId", -1);
        TextView name = (TextView) row.findViewById(R.id.tv_lib_name);
        name.setText(name(item));
        name.setTextColor(context.getResources().getColor(
                libId(item) == playing ? R.color.treasure_selected : R.color.treasure_text));
        ((TextView) row.findViewById(R.id.tv_lib_type)).setText(description(item));
        ((ImageView) row.findViewById(R.id.img_liked)).setImageResource(
                liked(item) ? R.drawable.img_collection : R.drawable.img_cancel_collection);
        ((ImageView) row.findViewById(R.id.img_download)).setImageResource(
                downloaded(item) ? R.drawable.arrow : R.drawable.media_player_download_icon);
        // A new listener is made on every bind and captures the current position, so a recycled
        // row reports the item it now shows.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowButton(v, position);
            }
        };
        row.findViewById(R.id.img_liked).setOnClickListener(click);
        row.findViewById(R.id.img_download).setOnClickListener(click);
        row.findViewById(R.id.iv_share).setOnClickListener(click);
        return row;
    }
}
