/*
 * Shows album photos in a grid from AlbumImageItem thumbnails, with a selection mark drawn only
 * when a stored preference turns selection mode on. Each position's view is kept in a map and
 * reused from there rather than through convertView, so a position keeps the same view for as long
 * as the adapter lives. getView loads the thumbnail on every bind, both for new and reused views.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.AlbumImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridAlbumDetialAdapter extends BaseAdapter {
	
	
	
	Context context;
	ArrayList<AlbumImageItem> albumImageItems  =new ArrayList<AlbumImageItem>();
	ArrayList<String> urls;
	ArrayList <String> thumbnailurls;
	ArrayList<String> resIds;
	
	 private CallBackListView mCallBack;
	 /**
	  * Position-to-view cache; entries are added here and never removed, so after the list
	  * changes, views are still looked up by index.
	  */
	 private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	 
	public MyGridAlbumDetialAdapter() {
		super();
	}
	
	public MyGridAlbumDetialAdapter(Context context, ArrayList<AlbumImageItem> albumImageItems) {
		super();
		this.context = context;
		this.albumImageItems = albumImageItems;
	}

	@Override
	public int getCount() {
		return albumImageItems.size()==0?0:albumImageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final class ViewHolder {
		ImageView img_picture;
		ImageView iv_select_photo;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View dafaultView;
		ViewHolder holder;
		
		AlbumImageItem albumImageItem = albumImageItems.get(position);
		final String thumbnailurl = albumImageItem.getUrthumbnailurl();
		 
		// Both the key check and the null check are needed, since a map can hold a null value
		// under a key.
		if (viewMap.containsKey(position) && viewMap.get(position)!= null) {
			// 该视图存在,作视图复用
			dafaultView = viewMap.get(position);
			holder = (ViewHolder) dafaultView.getTag();

		} else {
			holder = new ViewHolder();
			dafaultView = View.inflate(context, R.layout.item_grid_view_photo, null);
			holder.img_picture =(ImageView) dafaultView.findViewById(R.id.img_picture);
			holder.iv_select_photo =(ImageView) dafaultView.findViewById(R.id.iv_select_photo);
			
			dafaultView.setTag(holder);
			viewMap.put(position, dafaultView);
		}
		
		// Marks are set only when the stored "isSlected" value is 0; with the default -1 or any
		// other value, the icon keeps what its layout or an earlier bind gave it.
		int isSlectedvalue =  SharedPrefManager.getInstance().getInt("isSlected", -1);
		if (isSlectedvalue == 0) {
			if (albumImageItem.isSelected()) {
				holder.iv_select_photo.setImageResource(R.drawable.radio_button_selected);
			} else {
				holder.iv_select_photo.setImageResource(R.drawable.radio_button_unselected);
			}
		} 
		
		ImageLoader.display(holder.img_picture, thumbnailurl);
		
		return dafaultView;
	}
	

	public void setCallBack(CallBackListView listener){
      this.mCallBack = listener;
  }

  /**
   * ListView的回调类
   */
  public interface CallBackListView {

      /**
       * 实现ListView的单击事件
       */
      public void onListViewClick(View v,int i);
  }

}
