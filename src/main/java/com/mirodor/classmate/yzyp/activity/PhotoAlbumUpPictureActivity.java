/*
 * Shows the photos handed in through the "SELECTED_PHOTOS" intent extra in a multi-pick grid, lets
 * the user choose a target album from a popup list fetched from the server, and on the upload
 * button wraps the grid's current photo paths into one Feed passed to AlbumPoster. The album
 * chosen for upload is kept in the static albumId. It is the intent's album unless the user picked
 * another in the popup, which sets isClick. A progress dialog stays up after posting until a
 * "closeActivity" broadcast arrives; the receiver then dismisses it and finishes. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.circleFriends.adapter.MyAlbumAdapter;
import com.mirodor.classmate.yzyp.model.ALBUM;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.view.XUIPopupMenu;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.feed.AlbumPoster;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.widget.MultiPickResultView;
import me.iwf.photopicker.widget.PhotoAdapter;

/**
 * 照片墙_上传图片
 */
public class PhotoAlbumUpPictureActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/* ***************Variable area******************/
	private ArrayList<String> photos;// 图片集合
	private RelativeLayout rl_select_album;
	private ImageView img_head_left;
	private Button btn_head_right;
	private TextView tv_select_album;

	/**
	 * Album the upload targets. It is static, so the last value written stays visible to other
	 * code after this activity finishes.
	 */
	public static int albumId;
	/**
	 * Album id from the launching intent, or -1 when the "albumId" extra is absent.
	 */
	private int curentAlbumId;// 当前相册id
	private ProgressDialog dialog;
	private TextView txt_head_title;
	private MultiPickResultView recyclerView;
	private XUIPopupMenu xuiPopupMenu;
	private MyAlbumAdapter madapter;
	private int userId;
	private int clsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_add_picure_to_up);
		// initView must run before initData, because initData writes the album name and title into
		// views that initView looks up.
		initView();
		initData();
		initListener();

	}

	private void initListener() {
		img_head_left.setOnClickListener(this);
		btn_head_right.setOnClickListener(this);
		rl_select_album.setOnClickListener(this);
	}

	private void initView() {
		// 注册广播接收器
		IntentFilter filter = new IntentFilter("closeActivity");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		rl_select_album = (RelativeLayout) findViewById(R.id.rl_select_album);
		img_head_left = (ImageView) findViewById(R.id.img_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		tv_select_album = (TextView) findViewById(R.id.tv_select_album);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		recyclerView = (MultiPickResultView) findViewById(R.id.recycler_view);
		btn_head_right.setVisibility(View.VISIBLE);
	}

	private void initData() {
		Intent intent = getIntent();
		// The same list object is later cleared and refilled from the grid's adapter at upload
		// time.
		photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
		curentAlbumId = intent.getIntExtra("albumId", -1);
		String albumName = intent.getStringExtra("albumName");
		tv_select_album.setText(albumName);
		txt_head_title.setText("图片上传");
		btn_head_right.setText("上传");

		recyclerView.init(this, 1, null);
		recyclerView.showPics(photos);

	}

	/**
	 * Set to true once an album is picked in the popup. This stops the upload button from
	 * resetting albumId back to the intent's album.
	 */
	private boolean isClick = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_album:

			View selectedAlbum = LayoutInflater.from(this).inflate(
					R.layout.view_popup_menu_list_view_album, null);

			ListView lsv_content = (ListView) selectedAlbum
					.findViewById(R.id.lsv_content);
			TextView view_header = (TextView) selectedAlbum
					.findViewById(R.id.txt_header_title);
			// RequestAlbumList empties albums and fires an async request. The adapter built below
			// wraps that same list object, so the response's addAll plus notifyDataSetChanged
			// fills the popup after it is shown.
			RequestAlbumList();
			view_header.setText("选择相册");
			madapter = new MyAlbumAdapter(this, albums);
			lsv_content.setAdapter(madapter);
			lsv_content.setOnItemClickListener(this);

			xuiPopupMenu = new XUIPopupMenu(selectedAlbum,
					XUIPopupMenu.Direction.CENTER);

			xuiPopupMenu.setLocationView(rl_select_album);

			xuiPopupMenu.setOutsideTouchable(false);
			xuiPopupMenu.setFocusable(true);
			xuiPopupMenu.show();

			break;
		case R.id.img_head_left:
			finish();
			break;
		case R.id.btn_head_right:
			// When an album was picked, onItemClick already stored its id. Otherwise the upload
			// falls back to the album passed in the intent.
			if (!isClick) {
				albumId = curentAlbumId;
			}

			dialog = ProgressDialog.show(this, "", "发布中，请稍等……");
			PhotoAdapter photoAdapter = recyclerView.getRecylerView();
			// The list is rebuilt from the grid adapter so photos added or removed in the picker
			// are what gets posted.
			photos.clear();
			photos.addAll(photoAdapter.getPhotos());
			// With no photos the dialog is dismissed at once. Otherwise it stays open until the
			// "closeActivity" broadcast.
			if (photos.size() < 1) {
				dialog.dismiss();
				ToastUtil.showShort("图片、内容不可同时为空！");
			} else {
				Feed feed = new Feed();
				for (String path : photos) {
					FeedImage image = new FeedImage();
					image.setPath(path);
					// The image list is created lazily on the first path. For example, three paths
					// give one Feed holding three FeedImage entries.
					if (feed.getImages() == null) {
						List<FeedImage> list = new ArrayList<FeedImage>();
						feed.setImages(list);
					}
					feed.getImages().add(image);
				}

				AlbumPoster.getInstance().add(feed);
			}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the picker widget receives results from picks it launched itself.
		recyclerView.onActivityResult(requestCode, resultCode, data);
	}

	private List<ALBUM.Album> albums = new ArrayList<ALBUM.Album>();
	private List<String> strings = new ArrayList<String>();

	/**
	 * 获取班级相册列表
	 */
	private void RequestAlbumList() {
		strings.clear();
		albums.clear();
		// userId and clsId come from shared preferences and default to 0 when they were never
		// stored.
		userId = getSharedPreferences("userId", MODE_PRIVATE)
				.getInt("userId", 0);
		clsId = getSharedPreferences("clsid_schoolid",
				MODE_PRIVATE).getInt("clsid", 0);
		Params params = new Params();
		params.put("userId",userId);
		params.put("clsId",clsId);
		params.put("userRole", 8);
		params.put("flag", 2);
		JSONAsynHttpClient.create().post("http://yz.example:8086/brivivan/album/AlbumList", params,
				new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onError(int errorCode, final String errorMessage) {
						Debuger.d("===errorMessage=====" + errorMessage);
					}

					@Override
					public void onReceive(JSON response) {
						Debuger.d(response+"response"+response.getData());
						Gson gson = new Gson();										
						// The response's data is parsed into Album objects and appended to the
						// list the popup adapter displays.
						List<ALBUM.Album> alb=JSONUtil.parseToList(response.getData().toString(), ALBUM.Album.class);
						albums.addAll(alb);					
						madapter.notifyDataSetChanged();
					}
			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes albums, the same list backing the popup adapter, so the name and id
		// match the tapped row.
		isClick = true;
		xuiPopupMenu.dismiss();
		tv_select_album.setText(albums.get(position).getAlbumName());
		albumId = albums.get(position).getAlbumId();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This assumes the upload button already created dialog, since it is only assigned
			// there.
			dialog.dismiss();
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}
}
