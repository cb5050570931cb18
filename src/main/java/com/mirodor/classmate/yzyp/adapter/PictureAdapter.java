/*
 * Shows picked image paths in a grid and adds a plus tile after them until a maximum count is
 * reached; each picture can be removed. getCount both sizes the grid and updates the isPictureFull
 * flag, and getView reads that flag to decide whether the last cell is the plus tile. Cells are
 * built once per position and kept in the inherited viewCache. A picture's bitmap comes from the
 * local cache if one is stored; otherwise it is compressed on a worker thread, stored, and set on
 * the main thread.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.XUIUtil;
import com.mirodor.classmate.yzyp.R;

import java.io.File;

/**
 * 图片显示适配器
 * 
 */
@SuppressLint("InflateParams")
public class PictureAdapter extends AbstractAdapter<String> {

	protected boolean isPictureFull = false;// 图库满
	protected int maxPictureNumber = 9;// 最多选图数量
	protected LocalStorage storage = LocalStorage.getInstance();// 本地存储组件

	public PictureAdapter(Context context) {
		super(context);
	}

	/**
	 * @param maxPictureNumber
	 *            the maxPictureNumber to set
	 */
	public void setMaxPictureNumber(int maxPictureNumber) {
		// Negative values are ignored. Zero is accepted and makes getCount return 0 whatever the
		// data holds.
		if (maxPictureNumber > -1) {
			this.maxPictureNumber = maxPictureNumber;
		}
	}

	/**
	 * 重写getCount方法
	 */
	@Override
	public int getCount() {
		// 图库未满时，最后一个位置始终显示加号
		int count = super.getCount();
		// With a maximum of 9: 3 paths give 4 cells, the last one being the plus tile; 9 or more
		// paths give exactly 9 cells and no plus tile.
		if (count >= maxPictureNumber) {
			isPictureFull = true;
			return maxPictureNumber;
		} else {
			isPictureFull = false;
			return count + 1;
		}
	}

	// 用于按宽度计算条目大小的网格
	private GridView gridView;

	/**
	 * Must be set before cells are first built to have any effect, because sizing happens only
	 * when a view is created and cached.
	 */
	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * @return the isPictureFull
	 */
	public boolean isPictureFull() {
		// getCount is called first so the flag matches the current data size.
		getCount();
		return isPictureFull;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = viewCache.get(position);

		if (view == null) {
			// 如果缓存中不存在，新建一个
			view = inflater.inflate(R.layout.item_grid_view_picture, null);
			final ImageView img_picture = (ImageView) view.findViewById(R.id.img_picture);
			final ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
			img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position was captured when this cell was created, and cells are cached
					// by position, so the removed index is the cell's original index.
					data.remove(position);
					PictureAdapter.this.notifyDataSetChanged();
				}
			});

			// Sizing applies only once the grid has a width. Each cell is made square at a quarter
			// of that width; for example, 720 px gives 180 by 180.
			if (gridView != null && gridView.getWidth() > 0) {
				int width = gridView.getWidth() / 4;
				AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
				if (param != null) {
					param.width = width;
					param.height = width;
				} else {
					param = new AbsListView.LayoutParams(width, width);
				}
				view.setLayoutParams(param);
			}
			if (position == getCount() - 1 && !isPictureFull) {
				img_picture.setImageResource(R.drawable.picture_plus);
				img_delete.setVisibility(View.GONE);
			} else {
				img_delete.setVisibility(View.VISIBLE);
				final String path = getItem(position);
				// A non-null cache path means a compressed copy was stored earlier; otherwise the
				// picture is compressed in the background.
				final String cachePath = storage.getCachePath(path);
				
				if (cachePath != null) {
					img_picture.setImageURI(Uri.fromFile(new File(cachePath)));
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The compressed bitmap is stored under XUIUtil.md5Encode of the path
							// plus ".cach". It is then set on the main thread, because views may
							// only be changed there.
							final Bitmap bitmap = BitmapUtil.comparess(getItem(position), 250, 250);
							String cachefile = XUIUtil.md5Encode(path) + ".cach";
							
							storage.putCache(bitmap, cachefile);
							ThreadUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									img_picture.setImageBitmap(bitmap);
								}
							});
						}
					}).start();
				}
			}
			// The view is cached only after setup is done, so later calls for this position return
			// it without binding again.
			viewCache.put(position, view);
		}

		return view;
	}

	@Override
	protected View getItemView(int position) {
		return null;
	}

}
