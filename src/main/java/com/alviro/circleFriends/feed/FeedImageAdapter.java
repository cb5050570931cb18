/*
 * Feeds thumbnail urls into an image grid, one cell per url, with an optional cap of four cells
 * switched by setWatchFour.
 */
package com.alviro.circleFriends.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alviro.circleFriends.R;
import com.alviro.xui.util.ImageLoader;

import java.util.ArrayList;

/**
 * 动态的缩略图九宫格。watchFour 为 true 时只显示前四张。
 */
public class FeedImageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> thumbnails;
    private boolean watchFour;

    public FeedImageAdapter(Context context, ArrayList<String> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setWatchFour(boolean watchFour) {
        this.watchFour = watchFour;
        // The count depends on watchFour, so the grid is told to read it again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 9 thumbnails and watchFour set the count is 4; with 2 it stays 2, since the cap
        // never adds cells.
        return watchFour ? Math.min(4, thumbnails.size()) : thumbnails.size();
    }

    @Override
    public String getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image_grid_view, null);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.img_picture);
        // The image is loaded again on every bind, including for recycled cells.
        ImageLoader.display(picture, thumbnails.get(position));
        return convertView;
    }
}
