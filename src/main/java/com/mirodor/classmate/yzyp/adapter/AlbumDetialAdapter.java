/*
 * Shows album entries as dated rows, each holding a FeedImageGridView of that entry's pictures,
 * and tracks which pictures are picked. getCount turns each entry's comma-separated url, thumbnail
 * url and resource id strings into AlbumImageItem lists, stored by position in
 * imagesItemsCollection. getView gives each grid a new MyGridAlbumDetialAdapter over the matching
 * list and tags the grid with its row index. onItemClick uses that tag to find the item and
 * toggles it when the preference "isSlected" is 0, keeping selecteds in step. It then reports the
 * click to the Gradlistener.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.circleFriends.feed.FeedImageGridView;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.Debuger;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.ALBUMDETIAL;
import com.mirodor.classmate.yzyp.model.AlbumImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AlbumDetialAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	Context context;
	List<ALBUMDETIAL.DetialAlbum> list;
	/**
	 * Scratch lists that getImageItem reuses on every call. Their contents hold only until the
	 * next call.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> thumbnailurls = new ArrayList<String>();
	ArrayList<String> resIds = new ArrayList<String>();
	ArrayList<AlbumImageItem> albumImageItems = new ArrayList<AlbumImageItem>();
	/**
	 * One picture list per entry, indexed like list. getCount fills it only while it is empty.
	 */
	ArrayList<ArrayList<AlbumImageItem>> imagesItemsCollection = new ArrayList<ArrayList<AlbumImageItem>>();
	/**
	 * Pictures the user has selected, in click order. getSelectedImage reads it and
	 * cleanSelectImage empties it.
	 */
	private List<AlbumImageItem> selecteds = new ArrayList<AlbumImageItem>();
	private ImageView iv_select_photo;
	private Gradlistener gradlistener;

	public AlbumDetialAdapter() {
		super();
	}

	public AlbumDetialAdapter(Context context, List<ALBUMDETIAL.DetialAlbum> contacts) {
		this.context = context;
		this.list = contacts;
	}

	@Override
	public int getCount() {
		// The collection is built only once. After the data changes, cleanImagesItemsCollection
		// must run first. Otherwise stale lists remain, and a longer list makes getView index past
		// the collection.
		if (list.size() != 0 && imagesItemsCollection.size() == 0) {
			for (int i = 0; i < list.size(); i++) {
				ArrayList<AlbumImageItem> imageItems = new ArrayList<AlbumImageItem>();
				// getImageItem returns the shared albumImageItems list, which its next call
				// clears. That is why each entry's items are copied into a fresh list here.
				imageItems.addAll(getImageItem(i));
				imagesItemsCollection.add(imageItems);
			}
		}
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
		ALBUMDETIAL.DetialAlbum detialAlbum = list.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_album_detial,
					null);
			holder.tv_album_detial_time = (TextView) convertView
					.findViewById(R.id.tv_album_detial_time);
			holder.grv_album_detial = (FeedImageGridView) convertView
					.findViewById(R.id.grv_album_detial);

			convertView.setTag(holder);// 每一个convertView都有一个Tag
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getCount must already have filled the collection for this position.
		ArrayList<AlbumImageItem> pictures = imagesItemsCollection
				.get(position);
		adapter = new MyGridAlbumDetialAdapter(context, pictures);
		holder.grv_album_detial.setAdapter(adapter);
		// onItemClick reads this row index from the grid to map a click back to its entry.
		holder.grv_album_detial.setTag(position);
		holder.grv_album_detial.setOnItemClickListener(this);

		// The first 10 characters of createTime are read as seconds, for example "1234567890".
		// timeStamp2Date appends "000" to get milliseconds and formats with "yyyy-MM-dd HH:mm:ss".
		String text = detialAlbum.getCreateTime().substring(0, 10);
		String MessageTime = timeStamp2Date(text, "");
		// Keeps the first 11 characters, which are the date and the space after it, and drops the
		// clock time.
		MessageTime = MessageTime.substring(0, 11);
		holder.tv_album_detial_time.setText("----- " + MessageTime + " -----");
		return convertView;
	}

	/**
	 * Returns "" for null, empty or literal "null" input. Any other text must parse as a long, or
	 * Long.valueOf throws. Formatting uses the default locale and time zone.
	 */
	public String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	class ViewHolder {
		TextView tv_album_detial_time;
		FeedImageGridView grv_album_detial;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Debuger.d("被点了==position===========" + parent.getTag() + "第几个+"
				+ position);
		// Selection toggles only when the stored flag is 0. The default of -1, or any other value,
		// leaves selection untouched.
		int isSlected = SharedPrefManager.getInstance().getInt("isSlected", -1);
		if (isSlected == 0) {
			AlbumImageItem albumImageItem = imagesItemsCollection.get(
					(Integer) parent.getTag()).get(position);
			if (albumImageItem.isSelected()) {
				albumImageItem.setSelected(false);
				// notifyDataSetChanged rebuilds the grids in getView so the new selected flag
				// shows.
				notifyDataSetChanged();
				for (int y = 0; y < selecteds.size(); y++) {
					String resId2 = selecteds.get(y).getResId();
					String resId = albumImageItem.getResId();
					// Removal matches on resource id, so only entries with this item's id leave
					// selecteds.
					if (resId.equals(resId2)) {
						selecteds.remove(y);
					}
				}
			} else {
				albumImageItem.setSelected(true);
				notifyDataSetChanged();
				selecteds.add(albumImageItem);
			}
		}

		// Runs on every click, in selection mode or not. setCallBack must be called before the
		// first click.
		gradlistener.listener((Integer) parent.getTag(), position);

	}

	MyGridAlbumDetialAdapter adapter;

	public void setCallBack(Gradlistener gradlistener) {
		this.gradlistener = gradlistener;
	}

	/**
	 * Returns the live list, not a copy, so later clicks and cleanSelectImage change what the
	 * caller holds.
	 */
	public List<AlbumImageItem> getSelectedImage() {

		return selecteds;
	}

	public void cleanSelectImage() {
		selecteds.clear();
	}

	/**
	 * Builds the image items of one list entry from its comma-separated
	 * urls, thumbnail urls and resource ids.
	 */
	private ArrayList<AlbumImageItem> getImageItem(int listItem) {
		// Clearing first keeps entries from the previous call out of the result.
		urls.clear();
		thumbnailurls.clear();
		resIds.clear();
		albumImageItems.clear();

		ALBUMDETIAL.DetialAlbum detialAlbum = list.get(listItem);
		String url1 = detialAlbum.getRes().getUrl();
		String thumbnailurl1 = detialAlbum.getRes().getThumbnailurl();
		String resId1 = detialAlbum.getResIds();

		// The three strings are matched by index. The thumbnail and resource id strings need at
		// least as many parts as the url string, or get(i) throws. For example, "a,b" yields two
		// items.
		String[] split = url1.split(",");
		String[] split2 = thumbnailurl1.split(",");
		String[] split3 = resId1.split(",");

		urls.addAll(Arrays.asList(split));
		thumbnailurls.addAll(Arrays.asList(split2));
		resIds.addAll(Arrays.asList(split3));
		albumImageItems.clear();

		for (int i = 0; i < urls.size(); i++) {
			AlbumImageItem imageItem = new AlbumImageItem();
			imageItem.setUrl(urls.get(i));
			imageItem.setUrthumbnailurl(thumbnailurls.get(i));
			imageItem.setResId(resIds.get(i));
			albumImageItems.add(imageItem);
		}
		return albumImageItems;
	}

	/**
	 * Empties the cached picture lists so the next getCount rebuilds them from list.
	 */
	public void cleanImagesItemsCollection() {
		imagesItemsCollection.clear();
	}

	/**
	 * Receives the row index taken from the grid tag and the clicked position inside that grid.
	 */
	public interface Gradlistener {
		public void listener(int i, int j);
	}

}
