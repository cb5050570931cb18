/*
 * Shows albums as rows, and the first entry is an add tile. getView inflates each position once
 * and caches the row in viewMap. Later calls rebind that same view through the ViewHolder kept in
 * its tag. Every row shows the album name. Rows after the first also show a cover, loaded with
 * ImageLoader or replaced by a placeholder, and a picture count.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.ALBUM;

import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	Context context;
	List<ALBUM.Album> list;
	/**
	 * Maps each position to its row view for the adapter's lifetime. getView ignores convertView
	 * and uses this map instead.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

	public AlbumAdapter() {
		super();
	}

	public AlbumAdapter(Context context, List<ALBUM.Album> boardUsers) {
		this.context = context;
		this.list = boardUsers;
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ALBUM.Album album = list.get(position);

		ViewHolder holder;
		View view;

		// A hit returns the view built earlier for this same position, so the add tile's bindings
		// never show up in other rows.
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_my_album, null);
			holder.iv_out_picture = (ImageView) view
					.findViewById(R.id.iv_out_picture);
			holder.tv_aibum_mane = (TextView) view
					.findViewById(R.id.tv_aibum_mane);
			holder.tv_picture_count = (TextView) view
					.findViewById(R.id.tv_picture_count);
			view.setTag(holder);
			viewMap.put(position, view);
		}

		// Position 0 is the add tile. It gets a fixed icon and no count, so its count text keeps
		// whatever the layout sets.
		if (position == 0) {
			holder.iv_out_picture.setImageResource(R.drawable.add);
		} else {
			if (null != album.getNewPage()) {
				ImageLoader.display(holder.iv_out_picture, album.getNewPage());
			} else {
				holder.iv_out_picture.setImageResource(R.drawable.yerloading);
			}
		}
		holder.tv_aibum_mane.setText(album.getAlbumName());
		if (position != 0) {
			// The count gets a suffix, so an album number of 12 shows as "12张".
			holder.tv_picture_count.setText(album.getAlbumNum() + "张");

		}
		return view;
	}

	private final class ViewHolder {
		ImageView iv_out_picture;
		TextView tv_aibum_mane;
		TextView tv_picture_count;
	}
}
