/*
 * Shows a swipeable full-screen gallery of the feed images passed in the launching intent, with a
 * bottom popup for showing upload details and saving the current image to the phone. The field
 * index always follows the visible page, and the details dialog, the save flow and the album item
 * click all read it, so they act on whatever page is showing. Saving runs popup, then confirm
 * dialog, then this activity's dialog callback, then a cached download, then a scaled decode, then
 * a JPEG write, and finally a MediaStore insert. A separate path fetches album lists from the
 * server and adds the current picture to the chosen album.
 */
package com.alviro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.circleFriends.R;
import com.alviro.circleFriends.adapter.MyAlbumAdapter;
import com.mirodor.classmate.yzyp.model.ALBUM;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.AlbumViewPager;
import com.alviro.xui.view.TouchImageView;
import com.alviro.xui.view.XUIPopupMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class ImageViewerActivity extends AbstractActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Zero-based position of the visible page; set from the intent, clamped, then updated on every
	 * page change.
	 */
	private int index = 0;

	private AlbumViewPager view_pager;

	private ImagePagerAdapter view_adapter;

	private TouchImageView img_picture;

	private TextView tv_head_right;

	private TextView tv_config;

	private TextView tv_pit_count;

	private TextView tv_picture_info;

	private Dialog dialog;

	private Bitmap thumbnail;

	/**
	 * One inflated page view per image, built once in onCreate and reused by the pager adapter.
	 */
	private List<View> view_source = new ArrayList<View>();

	private String stringExtra;

	public static final String PICTURE_SOURCE = "source";

	public static final String PICTURE_THUMBNAIL = "thumbnail";

	private ArrayList<FeedImage> imgs;

	public static final String SOURCE_INDEX = "index";

	private ListView lsv_content;

	private MyAlbumAdapter albumAdapter;

	private List<ALBUM.Album> albums = new ArrayList<ALBUM.Album>();

	private List<String> strings = new ArrayList<String>();

	private int userId;

	private int clsId;

	/**
	 * Static so the static AddPictureTofavour callback can dismiss the album chooser once the
	 * server answers.
	 */
	private static XUIPopupMenu xuiPopupMenu;

	private int userRole;

	private ArrayList<String> resIds;

	/**
	 * Result of the last MediaStore insert; it decides whether a media scan broadcast is sent.
	 */
	private String insertImage;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Defaults to -1 when no role was stored; the value is sent with both album requests.
		userRole = SharedPrefManager.getInstance().getInt("userRole", -1);
		view_pager = (AlbumViewPager) viewFinder
				.findViewById(R.id.xui_pager_vp_1);
		tv_pit_count = (TextView) viewFinder.findViewById(R.id.tv_pit_count);
		tv_head_right = (TextView) viewFinder.findViewById(R.id.tv_head_right);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setOnClickListener(this);
		imgs = (ArrayList<FeedImage>) getIntent().getSerializableExtra(
				PICTURE_SOURCE);
		// A start index past the end is pulled back to the last image: with 3 images and index 5,
		// index becomes 2 and the title reads "3/3".
		index = getIntent().getIntExtra(SOURCE_INDEX, 0);
		if (imgs != null && imgs.size() > 0) {
			if (index > imgs.size() - 1) {
				index = imgs.size() - 1;
			}
			// Every page is inflated and its image load started up front, so memory grows with the
			// number of images; the pager only attaches and detaches these prebuilt views.
			for (int i = 0; i < imgs.size(); i++) {
				View view = layoutInflater.inflate(
						R.layout.xui_view_image_viewer_image, null);
				ViewFinder vf = new ViewFinder(view);
				img_picture = (TouchImageView) vf
						.findViewById(R.id.img_picture);
				Debuger.d("=source.get(i)=" + i + "path=" + imgs.get(i).getPath());
				view_source.add(view);
				ImageLoader.displayBig(img_picture, imgs.get(i).getPath());
			}
			view_adapter = new ImagePagerAdapter(view_source);
			view_pager.setAdapter(view_adapter);
			view_pager.setCurrentItem(index);
			setTitle((index + 1) + "/" + imgs.size());
		} else {
			// With no images the pager listener is never installed and the head button is hidden,
			// so no save or details action can run on an empty list.
			tv_head_right.setVisibility(View.GONE); // no picture to show details of or save
			return;
		}
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The selected page is also saved to the "position" preferences file, so it
				// outlives this activity.
				getSharedPreferences("position", MODE_PRIVATE).edit()
						.putInt("position", arg0).commit();
				// Keeping index current is what makes save and details act on the visible image;
				// the title is 1-based, so page 0 shows "1/n".
				index = arg0;
				arg0 += 1;
				tv_pit_count.setVisibility(View.GONE);
				setTitle(String.valueOf(arg0) + "/" + imgs.size());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Debuger.d("=====onPageScrolled========" + arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected int getContentLayout() {
		return R.layout.xui_activity_image_view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Dims the activity window to half alpha while the popup is up; PopupDismissListener
		// restores full alpha.
		case R.id.tv_head_right:
			new PopupWindows(this, tv_head_right);
			backgroundAlpha(0.5f);
			break;
		}

	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The save confirm dialog puts "confirm" on the negative button and "cancel" on the
		// positive one, so saving is handled under BUTTON_NEGATIVE.
		switch (arg1) {
		case Dialog.BUTTON_NEGATIVE:
			/*
			 * 点击 图片保存按钮
			 */
			int position = index;
			Debuger.d("index=" + position);
			// The image is first written to the local cache; only when the write finishes is it
			// decoded, bounded by 500 by 500, and handed to saveImageToGallery. Write errors and
			// progress are ignored.
			LocalStorage.getInstance().putCache(imgs.get(position).getPath(),
					new LocalStorage.WriteListener() {

						@Override
						public void onWriteProgress(int progress, long writeSize,
								long total) {

						}

						@Override
						public void onWriteFinish(String filePath) {
							Bitmap bm = BitmapUtil.comparess(filePath, 500,
									500);
							saveImageToGallery(ImageViewerActivity.this, bm,
									System.currentTimeMillis() + ".jpg");
						}

						@Override
						public void onWriteError(int code, String errMsg) {

						}
					});
			break;

		case Dialog.BUTTON_POSITIVE:
			Debuger.d("取消按钮被点");
			break;
		}

	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a folder under external storage, then
	 * registers the file with MediaStore. A failed write is only printed, and the insert is still
	 * tried.
	 */
	public void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"示例相册");
		if (!appDir.exists()) {
			// Only a single level is created, which is enough because the parent is the external
			// storage root.
			appDir.mkdir();
		}
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// insertImage copies the file into the system gallery and returns its content URI as a
			// string, or null on failure.
			insertImage = MediaStore.Images.Media.insertImage(context
					.getContentResolver(), file.getAbsolutePath(), fileName,
					null);
			ToastUtil.showLong("图片被保存到了示例相册文件夹");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (insertImage != null) {
			// The scan request targets the external storage root, not the single saved file.
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Pages are the prebuilt views themselves, so each view serves as its own key object, which is
	 * why isViewFromObject compares by identity.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		protected List<View> viewList = null;

		protected List<String> titleList = null;

		public ImagePagerAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		/**
		 * Optional titles: positions without a title fall back to the default page title.
		 */
		public ImagePagerAdapter(List<View> viewList, List<String> titleList) {
			this.viewList = viewList;
			this.titleList = titleList;
		}

		public List<View> getDataSource() {
			return viewList;
		}

		/**
		 * The detached view stays in viewList, so instantiateItem can add the same instance back
		 * when the page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			View v = viewList.get(position);
			ViewPager vp = (ViewPager) view;
			vp.addView(v);
			return viewList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (titleList == null || titleList.size() <= position) {
				return super.getPageTitle(position);
			} else {
				return titleList.get(position);
			}
		}
	}

	/**
	 * A bottom sheet that displays itself from its constructor; callers only construct it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindow, null);
			// The whole content fades in while the button block slides up from the bottom.
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			// A non-null background together with focusable and outside-touchable lets touches
			// outside the popup and the back key dismiss it, which in turn fires
			// PopupDismissListener.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button btn_detail = (Button) view
					.findViewById(R.id.item_popupwindows_detial);
			btn_detail.setText("详情");
			Button btn_save = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			btn_save.setText("保存");
			Button btn_album = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			// The album button is hidden, so only details, save and cancel are offered.
			btn_album.setVisibility(View.GONE);
			Button btn_cancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			btn_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
					dismiss();
				}
			});
			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons route to this activity's DialogInterface callback, which picks
					// the action by button type.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ImageViewerActivity.this);
					builder.setMessage("是否保存到手机？");
					builder.setNegativeButton("确定",
							ImageViewerActivity.this);
					builder.setPositiveButton("取消",
							ImageViewerActivity.this);
					builder.show();
					dismiss();
				}
			});
			btn_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View selectedAlbum = layoutInflater.inflate(
							R.layout.view_popup_menu_list_view_album, null);
					lsv_content = (ListView) selectedAlbum
							.findViewById(R.id.lsv_content);
					TextView view_header = (TextView) selectedAlbum
							.findViewById(R.id.txt_header_title);
					// The request is asynchronous and its callback calls albumAdapter, which is
					// assigned on the next lines; this relies on the response arriving after this
					// handler returns.
					RequestAlbumList();
					view_header.setText("选择相册");
					albumAdapter = new MyAlbumAdapter(ImageViewerActivity.this,
							albums);
					lsv_content.setAdapter(albumAdapter);
					lsv_content.setOnItemClickListener(ImageViewerActivity.this);
					xuiPopupMenu = new XUIPopupMenu(selectedAlbum,
							XUIPopupMenu.Direction.CENTER);
					xuiPopupMenu.setLocationView(view_root);
					xuiPopupMenu.setOutsideTouchable(false);
					xuiPopupMenu.setFocusable(true);
					xuiPopupMenu.show();
					dismiss();
				}

			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Every way of closing the popup goes through this listener, so the window's alpha is
			// always restored.
			setOnDismissListener(new PopupDismissListener());

		}

	}

	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	public void backgroundAlpha(float bgAlpha) {
		// Alpha here applies to the whole activity window, so 0.5 shows the content half
		// transparent behind the popup.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 请求相册
	 */
	private void RequestAlbumList() {
		// Both lists are emptied before each request, so a reopened chooser doesn't show stale
		// albums.
		strings.clear();
		albums.clear();
		// Missing ids fall back to 0; the values are kept in fields because onItemClick reuses
		// them for the insert request.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		clsId = getSharedPreferences("clsid_schoolid", MODE_PRIVATE).getInt("clsid", 0);

		Params params = new Params();
		params.put("userId", userId);
		params.put("clsId", clsId);
		params.put("userRole", userRole);
		// flag is sent as the constant 2 with every album list request.
		params.put("flag", 2);
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/app/album/AlbumList", params,
				new JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onError(int errorCode, String errorMessage) {
						Debuger.d("===errorMessage=====" + errorMessage);
					}

					@Override
					public void onReceive(JSON response) {
						Debuger.d(response + "response" + response.getData());
						// The response data is parsed as a list of albums and appended; the
						// adapter shares the albums list, so a notify is enough to refresh it.
						List<ALBUM.Album> datas = JSONUtil.parseToList(response
								.getData().toString(), ALBUM.Album.class);
						albums.addAll(datas);
						albumAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ALBUM.Album album = albums.get(position);
		int albumId = album.getAlbumId();
		// The resource id is picked with the current page index, so the list must line up with
		// imgs by position.
		String resId = resIds.get(index);
		AddPictureTofavour(userId, clsId, userRole, albumId, resId);
	}

	/**
	 * Sends the chosen album and resource to the server; on any reply the chooser is closed, and
	 * errors are silently ignored.
	 */
	public static void AddPictureTofavour(int userId, int clsId, int userRole,
			int albumId, String resId) {
		Params params = new Params();
		params.put("userId", userId);
		params.put("clsId", clsId);
		params.put("userRole", userRole);
		params.put("albumId", albumId);
		params.put("resId", resId);
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/app/album/insertPictureToAlbum",
				params, new JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onError(int errorCode, String errorMessage) {

					}

					@Override
					public void onReceive(JSON response) {
						if (xuiPopupMenu != null) {
							xuiPopupMenu.dismiss();
						}
					}
				});
	}

	/**
	 * 弹出 图片信息的 弹出框
	 */
	public void showDialog() {
		// The dialog's size is fixed at 600 by 650 pixels, whatever the screen density.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_picture);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		tv_config = (TextView) dialogWindow.findViewById(R.id.tv_config);
		tv_picture_info = (TextView) dialogWindow
				.findViewById(R.id.tv_picture_info);
		lp.width = 600; 
		lp.height = 650;
		dialogWindow.setAttributes(lp);
		dialog.show();
		// Concatenating with "" turns a missing time into the text "null", which timeStamp2Date
		// maps to an empty string.
		String creatTime = imgs.get(index).getCreateTime()+"";
		// A value containing ":" is treated as an already formatted time, and its first 16
		// characters keep it down to minutes. Otherwise it is a numeric timestamp. The first 10
		// digits are kept, which turns a 13-digit millisecond value into seconds. It is then
		// formatted and cut to minutes. A missing time ("null") shows none.
		if (creatTime.contains(":")) {
			String substringTime = creatTime.substring(0, Math.min(16, creatTime.length()));
			tv_picture_info.setText(imgs.get(index).getCreateName()+"于"+substringTime+"上传");
		} else {
			String substringTime = creatTime.substring(0, Math.min(10, creatTime.length()));
			// Example: "1500000000123" keeps "1500000000", gets "000" appended back, is formatted
			// as "yyyy-MM-dd HH:mm:ss" in the device time zone, then cut to 16 characters, which
			// drops the seconds.
			String creatData = timeStamp2Date(substringTime,"");
			tv_picture_info.setText(imgs.get(index).getCreateName()+"于"+creatData.subSequence(0, Math.min(16, creatData.length()))+"上传");
			
		}
		tv_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Takes whole seconds as text and appends three zeros to get milliseconds; any non-digit text
	 * makes Long.valueOf throw NumberFormatException.
	 */
	public String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			// An empty or null format falls back to full date and time to the second.
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}
}
