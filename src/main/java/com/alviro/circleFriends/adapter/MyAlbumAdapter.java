/*
 * Binds a caller-owned album list to rows that show each album's name; getCount and getView read
 * the list on every call, so changes appear after notifyDataSetChanged.
 */
package com.alviro.circleFriends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alviro.circleFriends.R;
import com.mirodor.classmate.yzyp.model.ALBUM;

import java.util.List;

/**
 * 选择相册的列表：每行一个相册名。列表按引用保存，调用方填充后 notifyDataSetChanged()。
 */
public class MyAlbumAdapter extends BaseAdapter {

    private final Context context;
    private final List<ALBUM.Album> albums;

    public MyAlbumAdapter(Context context, List<ALBUM.Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public ALBUM.Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is rebound; a new row is inflated without a
        // parent.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_album, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_select_album);
        name.setText(albums.get(position).getAlbumName());
        return convertView;
    }
}
