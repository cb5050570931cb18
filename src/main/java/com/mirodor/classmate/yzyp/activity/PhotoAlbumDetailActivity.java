/*
 * Shows the pictures of one album as a list of rows and lets the user open a picture in a viewer,
 * delete pictures or the whole album, edit the album, upload photos, or, when the intent's flag is
 * 1, copy selected pictures into another album. The screen's mode is kept in two SharedPrefManager
 * keys. "isSlected" is 0 while pictures are being picked and 1 while browsing. "click" is -1 until
 * a menu choice is made and 1 in delete mode. initData resets both keys, and the header button and
 * popup entries change them. Each change is sent as a POST to the album service, and success
 * re-runs initData and broadcasts "refreshAlbum".
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.activity.ImageViewerActivity;
import com.alviro.circleFriends.adapter.MyAlbumAdapter;
import com.mirodor.classmate.yzyp.model.ALBUM;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.view.XUIPopupMenu;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.AlbumDetialAdapter;
import com.mirodor.classmate.yzyp.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.ALBUMDETIAL;
import com.mirodor.classmate.yzyp.model.AlbumImageItem;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * One class handles many callbacks. onClick(View) serves the header and the popup entries,
 * onClick(DialogInterface) serves the confirm dialogs, onItemClick serves the target-album list,
 * listener serves taps on a picture from the adapter, and onDismiss serves the popup closing.
 */
public class PhotoAlbumDetailActivity extends Activity implements View.OnClickListener, AlbumDetialAdapter.Gradlistener, PopupWindow.OnDismissListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lsv_album_detial;
    private ImageView img_head_left;
    private TextView txt_head_title;
    private TextView tv_album_detial;
    private TextView tv_album_info;
    private Button btn_head_right;

    private AlbumDetialAdapter adapter;
    /**
     * One entry per server row. Each row's res carries comma-joined parallel strings (urls,
     * thumbnails, ids, times, names), so one row can stand for several pictures.
     */
    private List<ALBUMDETIAL.DetialAlbum> detialAlbums = new ArrayList<ALBUMDETIAL.DetialAlbum>();
    /**
     * Flattened across all rows each time the detail request returns. For example, rows "a,b" and
     * "c" give [a, b, c].
     */
    private ArrayList<String> allThumbnailurl = new ArrayList<String>();
    private ArrayList<String> allResIds = new ArrayList<String>();
    private PopupWindow popupWindow;
    private ImageView img_head_right;
    /**
     * Local cache paths of the selected pictures, filled in the click == 0 branch and cleared at
     * the start of every non-flag-1 header press.
     */
    private List<String> imgs = new ArrayList<String>();
    // 1: 删除照片, 2: 删除相册
    private int isDelet=0;


    protected static LocalStorage storage = LocalStorage.getInstance();

    private ListView lsv_content;
    private XUIPopupMenu xuiPopupMenu;

    private List<String> strings = new ArrayList<String>();


    private List<ALBUM.Album> albums = new ArrayList<ALBUM.Album>();
    private int userId;
    private int clsId;
    /**
     * Comma-joined resIds of the selected pictures, rebuilt on each header press. It is sent by
     * deletImage or AddPictureTofavour, and emptied after a delete is issued.
     */
    private StringBuffer resId = new StringBuffer();
    private MyAlbumAdapter madapter;
    private int albumId;
    /**
     * Comes from the intent, with -1 when absent. A value of 1 puts the header button into collect
     * mode (收藏). Any other value shows the 更多 menu. The value is also sent to the server with the
     * detail request.
     */
    private int flag;
    private String albumName;
    private String albumDescription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_picture_detial);
        // initView must run first: it finds the views that initData writes to and registers the
        // receivers that onDestroy later unregisters.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        img_head_left.setOnClickListener(this);
        btn_head_right.setOnClickListener(this);
    }

    private void initView() {
        tv_album_info = (TextView) findViewById(R.id.tv_album_info);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        img_head_left = (ImageView) findViewById(R.id.img_head_left);
        img_head_right = (ImageView) findViewById(R.id.img_head_right);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        tv_album_detial = (TextView) findViewById(R.id.tv_album_detial);
        lsv_album_detial = (ListView) findViewById(R.id.lsv_album_detial);
        btn_head_right.setVisibility(View.VISIBLE);

        //创建广播过滤器
        IntentFilter filter = new IntentFilter();
        //添加自定义广播
        filter.addAction(BroadcastConstant.ACTION_FEED_POST_FINISH);
        //注册广播
        registerAppReceiver(receiver, filter);
        //返回广播
        IntentFilter filterBack = new IntentFilter();
        // The "back" action is handled by receiver1, which drops the screen out of selection mode.
        filterBack.addAction("back");
        registerAppReceiver(receiver1, filterBack);
        //添加照片广播

        IntentFilter filterAddPicture = new IntentFilter("AddPictureToUpActivity");
        // Photos picked for upload arrive through this action and are forwarded by
        // startActivityReciver.
        registerAppReceiver(startActivityReciver, filterAddPicture);

    }

    /**
     * On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps cannot reach it. Older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }
    /**
     * This runs on create and again after each successful delete or collect, and after a feed-post
     * broadcast. Each run resets the mode keys to browse/no-choice, rebinds a new adapter over the
     * same detialAlbums list, and reloads from the server.
     */
    private void initData() {
        //初始化参数
        SharedPrefManager.getInstance().putInt("click",-1);
        SharedPrefManager.getInstance().putInt("isSlected",1);

        flag = getIntent().getIntExtra("flag", -1);
        UserInfo userInfo = UserManager.getInstance().get();
        albumName = getIntent().getStringExtra("albumName");
        clsId = userInfo.getClsId();
        userId = userInfo.getUserid();
        txt_head_title.setText("相册详情");
        if (flag == 1) {
            btn_head_right.setText("收藏");
        } else {
            btn_head_right.setText("更多");
        }
        String creatorName = getIntent().getStringExtra("creatorName");
        if (creatorName == null) {
            creatorName = "";
        }
        long createTime = getIntent().getLongExtra("createTime", 0);
        if (createTime != 0) {
            // createTime is taken as milliseconds with at least 10 digits. Keeping the first 10
            // digits gives seconds, e.g. 1500000000123 becomes "1500000000", and timeStamp2Date
            // then appends "000" again.
            String substringTime = new StringBuilder().append(createTime).toString().substring(0, 10);
            String creatData = timeStamp2Date(substringTime, "");
            // With the default pattern yyyy-MM-dd HH:mm:ss, the first 10 characters are just the
            // yyyy-MM-dd part.
            tv_album_info.setText(new StringBuilder().append(creatorName).append("于").append(creatData.subSequence(0,10)).append("创建").toString());
        }

        albumId = getIntent().getIntExtra("albumId", -1);
        // Only an id of exactly 0 hides the description and creator line. A missing extra gives -1
        // and leaves them shown. showAddPopupWindow also uses 0 to hide the edit and delete-album
        // entries.
        if (albumId == 0) {
            tv_album_detial.setVisibility(View.GONE);
            tv_album_info.setVisibility(View.GONE);
        }
        albumDescription = getIntent().getStringExtra("albumDescription");
        // The non-short-circuit | evaluates both sides, which is harmless here because
        // "".equals(null) returns false rather than throwing.
        if (albumDescription == null | "".equals(albumDescription)) {
            tv_album_detial.setText("暂无描述");
        } else {
            tv_album_detial.setText(albumDescription);
        }
        adapter = new AlbumDetialAdapter(this, detialAlbums);
        adapter.setCallBack(this);
        lsv_album_detial.setAdapter(adapter);
        RequestAlbumDetialData(albumId,flag);
    }

    /**
     * The list is cleared before the POST, so it stays empty until the response arrives. An error
     * is only logged and leaves it empty.
     */
    private void RequestAlbumDetialData(int albumId,int flag) {
        detialAlbums.clear();
        Params params = new Params();
        params.put("flag",flag);
        params.put("userRole",8);
        params.put("albumId", albumId);
        params.put("userId", userId);
        params.put("clsId", clsId);
        JSONAsynHttpClient.create().post("http://album.example:8086/api/album/albumPicture", params, new JSONAsynHttpClient.IJSONRequestCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Debuger.d("errorMessage" + errorMessage);
            }

            @Override
            public void onReceive(JSON response) {
                Debuger.d("response" + response.getData());
                detialAlbums.addAll(JSONUtil.parseToList(response.getData(), ALBUMDETIAL.DetialAlbum.class));
                Debuger.d("response" + response.getData());
                adapter.cleanImagesItemsCollection();
                adapter.notifyDataSetChanged();
                allThumbnailurl.clear();
                allResIds.clear();
                // Rebuilds the flattened thumbnail and id lists from scratch after the response
                // has been appended to detialAlbums.
                for (int i = 0; i < detialAlbums.size(); i++) {
                    String stringThumbnailurl = detialAlbums.get(i).getRes().getThumbnailurl();
                    String stringResIds = detialAlbums.get(i).getResIds();
                    allThumbnailurl.addAll(Arrays.asList(stringThumbnailurl.split(",")));
                    allResIds.addAll(Arrays.asList(stringResIds.split(",")));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read once on entry, so it reflects the mode before this click changes anything.
        int isSelected = SharedPrefManager.getInstance().getInt("isSlected",-1);
        switch (v.getId()) {
            case R.id.img_head_left:
                this.finish();
                break;
            case R.id.btn_head_right:
                // In collect mode the first press only enters selection mode (isSlected 0, button
                // 确认). The next press joins the selected ids into resId and opens the album
                // chooser.
                if (flag==1){
                    if (isSelected==0){
                        List<AlbumImageItem> deletImages = adapter.getSelectedImage();
                        resId.setLength(0);
                        // Both branches give the same joined form, e.g. ids 5, 9, 12 give
                        // "5,9,12". An empty selection leaves resId empty and the chooser still
                        // opens.
                        if (deletImages.size()==1){
                            resId=resId.append(deletImages.get(0).getResId());
                        }else {
                            for (int i = 0;i<deletImages.size();i++){
                                if (i==0){
                                    resId=resId.append(deletImages.get(i).getResId()+"");
                                }else {
                                    resId=resId.append(","+deletImages.get(i).getResId());
                                }
                            }
                        }
                        showSelectAlbum();
                    }else {
                        Debuger.d("==收藏相片===");
                        btn_head_right.setText("确认");
                        SharedPrefManager.getInstance().putInt("isSlected",0);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    imgs.clear();

                    int click = SharedPrefManager.getInstance().getInt("click",-1);
                    // A value of -1 means no menu choice has been made yet, so the popup menu
                    // opens. A value of 1 was set by the photo-manager entry and turns this press
                    // into a delete confirmation.
                    switch (click){
                        case -1:
                            int top = btn_head_right.getTop();
                            int bottom = btn_head_right.getBottom();
                            // The popup is placed half a button-height below the button's bottom
                            // edge. For example, a bottom of 120 gives Y = 180.
                            int Y = bottom*3/2;
                            int x = getWindowManager().getDefaultDisplay().getWidth();
                            int width = getWindowManager().getDefaultDisplay().getWidth()/3;
                            // The popup's left edge sits two thirds across the screen, plus 20 px
                            // in the call below. A width of 1080 gives 720 + 20 = 740.
                            int X = x-width;

                            showAddPopupWindow(X+20,Y);
                            break;

                        case 0:
                            List<AlbumImageItem> selectedImage = adapter.getSelectedImage();
                            for (int i = 0;i<selectedImage.size();i++){
                                String cachePath = storage.getCachePath(selectedImage.get(i).getUrthumbnailurl());
                                imgs.add(cachePath);
                            }
                            Debuger.d("被选中照片的张数为:"+selectedImage.size());
                            break;
                        case 1:
                            Debuger.d("删除");
                            // Tells the dialog's confirm handler to delete pictures instead of the
                            // album.
                            isDelet=1;
                              List<AlbumImageItem> deletImages = adapter.getSelectedImage();
                            resId.setLength(0);
                            if (deletImages.size()==1){
                                resId=resId.append(deletImages.get(0).getResId());
                            }else {
                                for (int i = 0;i<deletImages.size();i++){
                                    if (i==0){
                                        resId=resId.append(deletImages.get(i).getResId()+"");
                                    }else {
                                        resId=resId.append(","+deletImages.get(i).getResId());
                                    }
                                }
                            }

                            Debuger.d(resId+"=========");
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("删除照片？");
                            // The 取消 label is on the positive button and the 确定 label on the
                            // negative one. onClick(DialogInterface) acts only on BUTTON_NEGATIVE,
                            // so only 确定 performs the delete.
                            builder.setPositiveButton("取消",this);
                            builder.setNegativeButton("确定",this);
                            builder.show();
                            break;

                    }
                   
                }
                break;
            case R.id.tv_ed_album_infor: {
                Debuger.d("编辑相册信息");
                Intent intent = new Intent();
                intent.setClass(this, UpPictureActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("albumId", albumId);
                intent.putExtra("albumName", albumName);
                intent.putExtra("albumDescription", albumDescription);
                startActivity(intent);
                popupWindow.dismiss();
                backgroundAlpha(1f);
                break;
            }
            case R.id.tv_photo_manager: {
                Debuger.d("删除照片");
                // Switches the next header press to case 1 (delete) and enters selection mode,
                // with the button relabelled 删除.
                SharedPrefManager.getInstance().putInt("click", 1);
                btn_head_right.setText("删除");
                SharedPrefManager.getInstance().putInt("isSlected", 0);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                backgroundAlpha(1f);
                break;
            }
            case R.id.tv_photo_up: {
                Debuger.d("上传照片");
                SharedPrefManager.getInstance().putInt("isfromActivity2", 1);
                // Resets the menu state so a later header press shows the popup again. The picker
                // is started with startActivity, not for a result, so onActivityResult is not
                // involved in this flow.
                SharedPrefManager.getInstance().putInt("click", -1);
                Intent pickerIntent = new Intent(this, PhotoPickerActivity.class);
                pickerIntent.putExtra("isFromPictureActivity", true);
                startActivity(pickerIntent);
                popupWindow.dismiss();
                backgroundAlpha(1f);
                break;
            }
            case R.id.tv_photo_delet: {
                Debuger.d("删除相册");
                // Marks the next confirmation as deleting the whole album.
                isDelet = 2;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认删除相册？");
                builder.setPositiveButton("取消", this);
                builder.setNegativeButton("确定", this);
                builder.show();
                popupWindow.dismiss();
                backgroundAlpha(1f);
                break;
            }
        }
    }

    /**
     * RequestAlbumList clears albums before the adapter is built over that same list instance. The
     * chooser therefore opens empty and fills when the response calls
     * madapter.notifyDataSetChanged. A tap on an entry goes to onItemClick.
     */
    private void showSelectAlbum() {
        View selectedAlbum = LayoutInflater.from(this).inflate(R.layout.view_popup_menu_list_view_album, null);
        lsv_content = (ListView) selectedAlbum.findViewById(R.id.lsv_content);
        TextView view_header = (TextView) selectedAlbum.findViewById(R.id.txt_header_title);
        RequestAlbumList();
        view_header.setText("选择相册");
        madapter = new MyAlbumAdapter(this, albums);

        lsv_content.setAdapter(madapter);
        lsv_content.setOnItemClickListener(this);

        xuiPopupMenu = new XUIPopupMenu(selectedAlbum, XUIPopupMenu.Direction.CENTER);
        xuiPopupMenu.setLocationView(btn_head_right);
        xuiPopupMenu.setOutsideTouchable(false);
        xuiPopupMenu.setFocusable(true);
        xuiPopupMenu.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes.
        Debuger.d(requestCode + "+" + resultCode);
        if (data != null) {
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("SELECTED_PHOTOS");
        }
    }

    /**
     * Index into the flattened picture list handed to the viewer. It is reset to 0 after each
     * launch because the loop below adds into it.
     */
    private int currentPicture = 0;
    final List<FeedImage> images = new ArrayList<>();
    @Override
    public void listener(int listPosition, int itemposition) {
        int isSlected = SharedPrefManager.getInstance().getInt("isSlected",-1);
        if (isSlected!=0){
            images.clear();
            if (listPosition != 0) {
                for (int i = 0; i < listPosition; i++) {
                    String stringThumbnailurl = detialAlbums.get(i).getRes().getThumbnailurl();
                    List<String> asList = Arrays.asList(stringThumbnailurl.split(","));
                    currentPicture = asList.size() + currentPicture;
                }
                currentPicture = currentPicture + itemposition;
            } else {
                currentPicture = itemposition;
            }

            // Every row's five comma-joined strings must have the same number of entries, and
            // every id must parse as an int. Otherwise the get(j) or parseInt calls throw.
            for (int i = 0; i < detialAlbums.size(); i++) {
                ALBUMDETIAL.DetialAlbum detialAlbum = detialAlbums.get(i);
                String stringUrl = detialAlbum.getRes().getUrl();
                String stringThumbnailurl = detialAlbum.getRes().getThumbnailurl();
                String stringResIds = detialAlbum.getResIds();
                String stringCreateTimes = detialAlbum.getRes().getCreateTimes();
                String stringUserName = detialAlbum.getRes().getUserName();
                String[] splitUrls = stringUrl.split(",");
                String[] splitThumbnails = stringThumbnailurl.split(",");
                String[] splitResIds = stringResIds.split(",");
                String[] splitCreateTimes = stringCreateTimes.split(",");
                String[] splitUserNames = stringUserName.split(",");
                Debuger.d("listPosition+" + listPosition + "=====itemposition=" + itemposition);
                // Stores the same index under "position" in the "position" preferences on every
                // row iteration.
                this.getSharedPreferences("position", MODE_PRIVATE).edit().putInt("position", currentPicture).commit();
                for (int j = 0; j < Arrays.asList(splitUrls).size(); j++) {
                    FeedImage feedImage = new FeedImage();
                    feedImage.setPath(Arrays.asList(splitUrls).get(j));
                    feedImage.setThumbnailPath(Arrays.asList(splitThumbnails).get(j));
                    feedImage.setResId(Integer.parseInt(Arrays.asList(splitResIds).get(j)));
                    feedImage.setCreateTime(Arrays.asList(splitCreateTimes).get(j));
                    feedImage.setCreateName(Arrays.asList(splitUserNames).get(j));
                    images.add(feedImage);
                }

            }
            Intent mIntent = new Intent(this, ImageViewerActivity.class);
            // images is an ArrayList, which is what allows the cast to Serializable for the extra.
            mIntent.putExtra("source", (Serializable) images);
            mIntent.putExtra("index", currentPicture);

            startActivity(mIntent);
            currentPicture = 0;
        }
    }


    /**
     * Dims the activity to half alpha, sizes a new PopupWindow to its content's natural size, and
     * shows it at absolute (x, y) from the top-left of the main view. The instance is kept in
     * popupWindow so the entry handlers in onClick can dismiss it.
     */
    public void showAddPopupWindow(int x,int y) {

        backgroundAlpha(0.5f);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popu_window_share, null);

        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);

        TextView tv_ed_album_infor = (TextView) view.findViewById(R.id.tv_ed_album_infor);
        TextView tv_photo_manager = (TextView) view.findViewById(R.id.tv_photo_manager);
        TextView tv_photo_up = (TextView) view.findViewById(R.id.tv_photo_up);
        TextView tv_photo_delet = (TextView) view.findViewById(R.id.tv_photo_delet);

        LinearLayout ll_window = (LinearLayout) view.findViewById(R.id.ll_window);


        //albumId为0时隐藏编辑和删除相册
        if (albumId==0){
            tv_1.setVisibility(View.GONE);
            tv_4.setVisibility(View.GONE);
            tv_photo_delet.setVisibility(View.GONE);
            tv_ed_album_infor.setVisibility(View.GONE);
        }else {
            tv_1.setVisibility(View.VISIBLE);
            tv_4.setVisibility(View.VISIBLE);
            tv_photo_delet.setVisibility(View.VISIBLE);
            tv_ed_album_infor.setVisibility(View.VISIBLE);
        }
        // 测量View的宽高
        ll_window.measure(0, 0);
        //初始化要显示的View
        popupWindow = new PopupWindow(PhotoAlbumDetailActivity.this);
        // 设置高亮显示的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ll_window.getMeasuredWidth());
        popupWindow.setHeight(ll_window.getMeasuredHeight());
        // 设置触摸外面时消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        //设置消失监听
        popupWindow.setOnDismissListener(this);

        //显示PopupWindow
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.LEFT|Gravity.TOP, x, y);


        //编辑相册信息
        tv_ed_album_infor.setOnClickListener(this);
        //照片管理
        tv_photo_manager.setOnClickListener(this);
        //上传照片
        tv_photo_up.setOnClickListener(this);
        //删除相册
        tv_photo_delet.setOnClickListener(this);
    }

    /*
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. It is 0.5 while the menu is up, and
        // onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }



    /**
     * Only the 确定 (negative) button acts, and isDelet decides which request it sends. resId is
     * emptied after the picture delete so that an old selection is not reused.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE://确定按钮的点击事件
                if (isDelet==1){
                    deletImage(resId);
                    resId.replace(0,resId.length(),"");
                }else if (isDelet==2){
                    deletAobum();
                }

                break;
            default:
                break;
        }
    }

    /**
     * On success this screen closes and a "refreshAlbum" broadcast is sent. On failure only a
     * toast is shown and the screen stays open.
     */
    private void deletAobum() {
        Params params = new Params();
        params.put("albumId",albumId);
        params.put("userRole",8);
        JSONAsynHttpClient.create().post("http://album.example:8086/api/album/deleteAlbum",params, new JSONAsynHttpClient.IJSONRequestCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showLong("删除相册失败");
                Debuger.d("errorMessage"+errorMessage);
            }

            @Override
            public void onReceive(JSON response) {
                ToastUtil.showLong("删除相册成功");
                PhotoAlbumDetailActivity.this.finish();
                Intent intent = new Intent("refreshAlbum");
                sendBroadcast(intent);
            }
        });
    }

    //删除照片
    private void deletImage(StringBuffer resId) {
        Params params = new Params();
        params.put("albumId",albumId);
        params.put("userRole",8);
        params.put("resId",resId);
        JSONAsynHttpClient.create().post("http://album.example:8086/api/album/deletePicture",params, new JSONAsynHttpClient.IJSONRequestCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showLong("删除失败");
                Debuger.d("errorMessage"+errorMessage);
            }

            @Override
            public void onReceive(JSON response) {
                ToastUtil.showLong("删除成功");
                initData();
                Intent intent = new Intent("refreshAlbum");
                sendBroadcast(intent);
            }
        });


    }



    /**
     * Handles ACTION_FEED_POST_FINISH by re-running initData on the main thread after a 2000 ms
     * delay.
     */
    private  BroadcastReceiver receiver = new BroadcastReceiver() {

         @Override
         public void onReceive(Context context, Intent intent) {
             //延迟刷新数据
             ThreadUtil.runOnMainThread(new Runnable() {
                 @Override
                 public void run() {
                     initData();
                 }
             },2000);

        }
    };

    /**
     * Returns to browse mode: it resets both mode keys, relabels the button 更多, and clears the
     * adapter's selection.
     */
    private BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPrefManager.getInstance().putInt("isSlected", 1);
            SharedPrefManager.getInstance().putInt("click", -1);
            btn_head_right.setText("更多");
            adapter.cleanSelectImage();
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Resets the shared "click" key so a later screen starts with no menu choice. It also
     * unregisters the three receivers, each of which was registered once in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPrefManager.getInstance().putInt("click", -1);
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
        unregisterReceiver(startActivityReciver);
    }


    /**
     * Copies the pictures in resId into the album the user chose. Success reloads this screen
     * through initData and broadcasts "refreshAlbum".
     */
    private void AddPictureTofavour(int userId ,int clsId,int role,int albumId,StringBuffer resId) {
        Params params = new Params();
        params.put("userId",userId);
        params.put("clsId",clsId);
        params.put("userRole",role);
        params.put("albumId",albumId);
        params.put("resId",resId);

        JSONAsynHttpClient.create().post("http://album.example:8086/api/album/insertPictureToAlbum", params, new JSONAsynHttpClient.IJSONRequestCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort("网络异常，收藏失败");
            }

            @Override
            public void onReceive(JSON response) {
                ToastUtil.showShort("收藏成功");

               initData();
                Intent intent = new Intent("refreshAlbum");
                sendBroadcast(intent);

            }
        });
    }

    /**
     * Replaces userId and clsId with values from the "userId" and "clsid_schoolid" preference
     * files, defaulting to 0, over the values initData took from UserManager. onItemClick then
     * sends these values.
     */
    private void RequestAlbumList() {
        strings.clear();
        albums.clear();
        userId = this.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        clsId = this.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).getInt("clsid", 0);
        Params params = new Params();
        params.put("userId", userId);
        params.put("clsId", clsId);
        params.put("userRole", 8);
        params.put("flag",2);
        JSONAsynHttpClient.create().post("http://album.example:8086/api/album/AlbumList", params, new JSONAsynHttpClient.IJSONRequestCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Debuger.d("===errorMessage====="+errorMessage);

            }

            @Override
            public void onReceive(JSON response) {
                Debuger.d(response+"response"+response.getData());
                Gson gson = new Gson();
                // The parsed albums are appended to the list the chooser adapter already holds, so
                // notifyDataSetChanged is enough to show them.
                List<ALBUM.Album> alb = JSONUtil.parseToList(response.getData().toString(), ALBUM.Album.class);
                albums.addAll(alb);
                madapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes albums directly, because the chooser adapter is bound to that list.
        ALBUM.Album album = albums.get(position);
        int albumId = album.getAlbumId();
        AddPictureTofavour(userId,clsId,8,albumId,resId);
        xuiPopupMenu.dismiss();
    }

    //选择照片后跳转到上传页面
    BroadcastReceiver startActivityReciver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the picked photo paths, together with this album's id and name, to
            // PhotoAlbumUpPictureActivity, then closes this screen.
            ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");

            Intent intent1 = new Intent(PhotoAlbumDetailActivity.this,PhotoAlbumUpPictureActivity.class);

            intent1.putExtra("albumId",albumId);
            intent1.putExtra("albumName",albumName);
            intent1.putStringArrayListExtra("SELECTED_PHOTOS",photos);
            startActivity(intent1);
            PhotoAlbumDetailActivity.this.finish();

        }
    };


    /**
     * Returns "" for null, empty or "null" input. An empty format falls back to yyyy-MM-dd
     * HH:mm:ss. Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
     * 1500000000000. Formatting uses the device's default time zone.
     */
    public String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String s = sdf.format(new Date(Long.valueOf(seconds + "000")));
        return s;
    }
}
