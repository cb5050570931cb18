/*
 * Shows two photo-album grids, the user's own and the class's, as pages of a tab-linked view
 * pager. Each grid is filled by two chained asynchronous requests: first the default album, then
 * the album list. Flag 2 selects the user's albums and flag 1 the class's. Loading starts from
 * initData and repeats whenever a "refreshAlbum" broadcast arrives; the receiver registered in
 * initData is unregistered in onDestroy. The click handlers depend on fixed grid positions, which
 * come from the order in which the response callbacks fill the lists.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.AlbumAdapter;
import com.mirodor.classmate.yzyp.adapter.AlbumAdapter2;
import com.mirodor.classmate.yzyp.adapter.TPPagerAdapter;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.ALBUM;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum extends Activity implements View.OnClickListener {

    private ImageView img_head_left;// 返回
    private TextView txt_head_title;// 标题
    private TabLayout sliding_tabs;// 标签导航栏组件
    private ViewPager viewpager;// 页面viewpager
    private ArrayList<String> mTitleList = new ArrayList<>();// 标签栏
    private ArrayList<View> mViewList = new ArrayList<>();// 标签下的view
    private View view_my;
    private View view_class;
    private AlbumAdapter albumAdapter;
    private AlbumAdapter2 albumAdapter2;
    private List<ALBUM.Album> myAlbums = new ArrayList<>();
    private List<ALBUM.Album> classAlbums = new ArrayList<>();
    /**
     * Read from the cached user in initData before any request is sent; every album request
     * includes both ids.
     */
    private int userId;
    private int clsId;
    /**
     * Reloads both grids when a "refreshAlbum" broadcast arrives, rebuilding the adapters as well
     * as clearing and refilling the lists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initMyAblum();
            initClassAlbum();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        setContentView(R.layout.activity_album);

        // Order matters: initData uses views found by initView and starts the requests, and
        // initListener needs img_head_left.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        img_head_left.setOnClickListener(this);
    }

    /**
     * initdata
     */
    private void initData() {
        IntentFilter intentFilter = new IntentFilter("refreshAlbum");
        // Registered here and unregistered in onDestroy, so the registration spans the activity's
        // whole life.
        registerReceiver(receiver, intentFilter);

        UserManager userManager = UserManager.getInstance();
        UserInfo userInfo = userManager.get();
        clsId = userInfo.getClsId();
        userId = userInfo.getUserid();
        txt_head_title.setText("相册");

        LayoutInflater inflater = LayoutInflater.from(this);
        view_my = inflater.inflate(R.layout.fragment_page_my_album, null);
        // Inflated without a parent and handed to the pager adapter through mViewList. Page 0 is
        // mine and page 1 is class, matching the tab titles added below.
        view_class = inflater.inflate(R.layout.fragment_page_class_album, null);

        mTitleList.add("我的");
        mTitleList.add("班级");

        mViewList.add(view_my);// 我的
        mViewList.add(view_class);// 班级

        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitleList.get(0)));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitleList.get(1)));

        // 创建ViewPager适配器
        TPPagerAdapter TPPagerAdapter = new TPPagerAdapter(this, mTitleList, mViewList);
        // 给ViewPager添加适配器
        viewpager.setAdapter(TPPagerAdapter);
        // 将TabLayout和ViewPager关联起来一起动
        sliding_tabs.setupWithViewPager(viewpager);
        // 给Tabs设置适配器
        sliding_tabs.setTabsFromPagerAdapter(TPPagerAdapter);

        initMyAblum();
        initClassAlbum();
    }

    private void initClassAlbum() {
        // Clearing before the request means a refresh starts from an empty list. The default-album
        // callback then places the default album at position 0.
        classAlbums.clear();
        RequestDefaultAlbum(1);
        // The adapter wraps the same list that the callbacks fill, so it is bound at once and
        // notified when the album list arrives.
        albumAdapter2 = new AlbumAdapter2(this, classAlbums);
        GridView grv_class_album = (GridView) view_class.findViewById(R.id.grv_class_album);
        grv_class_album.setAdapter(albumAdapter2);
        grv_class_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the class default album, opened with albumId 0 and flag 1. Other
                // positions pass the album's own id and metadata.
                if (position == 0) {
                    Intent intent = new Intent(PhotoAlbum.this, PhotoAlbumDetailActivity.class);
                    intent.putExtra("albumId", 0);
                    intent.putExtra("flag", 1);

                    intent.putExtra("albumDescription", classAlbums.get(position).getAlbumDescription());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PhotoAlbum.this, PhotoAlbumDetailActivity.class);
                    intent.putExtra("flag", 1);

                    intent.putExtra("albumName", classAlbums.get(position).getAlbumName());
                    intent.putExtra("albumId", classAlbums.get(position).getAlbumId());
                    intent.putExtra("albumDescription", classAlbums.get(position).getAlbumDescription());
                    intent.putExtra("createTime", classAlbums.get(position).getCreateTime());
                    intent.putExtra("creatorName", classAlbums.get(position).getCreatorName());
                    startActivity(intent);
                }
            }
        });

    }

    private void initMyAblum() {
        // Same clear-then-request pattern as the class grid, but this list reserves two leading
        // cells.
        myAlbums.clear();
        // 请求默认相册及相册列表
        RequestDefaultAlbum(2);
        albumAdapter = new AlbumAdapter(this, myAlbums);
        GridView grv_my_album = (GridView) view_my.findViewById(R.id.grv_my_album);
        grv_my_album.setAdapter(albumAdapter);
        grv_my_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // myAlbums layout: position 0 is an empty placeholder that opens the upload
                // screen, position 1 is the default album (albumId 0), and positions 2 onward are
                // the listed albums. For example, with three listed albums the grid has five
                // cells, and position 4 opens the third listed album.
                if (position == 0) {
                    startActivity(new Intent(PhotoAlbum.this, UpPictureActivity.class));
                } else {
                    ALBUM.Album album = myAlbums.get(position);
                    if (position == 1) {
                        Intent intent = new Intent(PhotoAlbum.this, PhotoAlbumDetailActivity.class);
                        intent.putExtra("albumId", 0);
                        intent.putExtra("flag", 2);

                        intent.putExtra("albumDescription", album.getAlbumDescription());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PhotoAlbum.this, PhotoAlbumDetailActivity.class);
                        intent.putExtra("albumName", album.getAlbumName());
                        intent.putExtra("albumId", album.getAlbumId());
                        intent.putExtra("flag", 2);
                        intent.putExtra("albumDescription", album.getAlbumDescription());
                        intent.putExtra("createTime", album.getCreateTime());
                        intent.putExtra("creatorName", album.getCreatorName());
                        Debuger.d("createTime+creatorName====" + album.getCreateTime() + "====" + album.getCreatorName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * On success, appends the default album to the list for the flag and only then requests the
     * album list, so the default always comes before the listed albums. On error nothing is added
     * and the list request is never made.
     */
    private void RequestDefaultAlbum(final int flag) {
        Params params = new Params();
        params.put("userId", userId);
        params.put("clsId", clsId);// 本班
        params.put("userRole", 8);
        params.put("flag", flag);
        JSONAsynHttpClient.create().post("http://album.example:8086/brivivan/album/defaultAlbum", params,
                new JSONAsynHttpClient.IJSONRequestCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Debuger.d("===errorMessage=====" + errorMessage);
                    }

                    @Override
                    public void onReceive(JSON response) {
                        Debuger.d(response + "response" + response.getData());
                        Gson gson = new Gson();
                        ALBUM.Album album = JSONUtil.parseToObject(response.getData().toString(), ALBUM.Album.class);
                        // A null parse result is replaced by an empty album, so the default slot
                        // still exists and the size check in RequestAlbumList still passes.
                        if (album == null) {
                            album = new ALBUM.Album();
                        }
                        // The name is forced to the default label whatever the server sent.
                        album.setAlbumName("默认相册");
                        // 加入到相册里面去
                        if (flag == 2) {
                            // The empty album fills position 0, the upload cell.
                            myAlbums.add(new ALBUM.Album());
                            myAlbums.add(album);
                        } else {
                            classAlbums.add(album);
                        }
                        // No adapter notification happens here; the grid is refreshed when the
                        // list callback runs.
                        RequestAlbumList(flag);
                    }
                });
    }

    /**
     * Appends the fetched albums only when the list holds exactly the entries the default step
     * adds: 2 for mine, 1 for class. Otherwise the fetched albums are dropped, which keeps a
     * repeated response from being appended after the list was reset or already filled.
     */
    private void RequestAlbumList(final int flag) {
        Params params = new Params();
        params.put("userId", userId);
        params.put("clsId", clsId);
        params.put("userRole", 8);
        params.put("flag", flag);
        JSONAsynHttpClient.create().post("http://album.example:8086/brivivan/album/AlbumList", params,
                new JSONAsynHttpClient.IJSONRequestCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Debuger.d("===errorMessage=====" + errorMessage);
                    }

                    @Override
                    public void onReceive(JSON response) {
                        Debuger.d(response + "response" + response.getData());
                        Gson gson = new Gson();
                        List<ALBUM.Album> albums = JSONUtil.parseToList(response.getData().toString(), ALBUM.Album.class);
                        if (flag == 2) {
                            if (myAlbums.size() == 2) {
                                myAlbums.addAll(albums);
                            }
                            // Notification runs even when the albums were dropped, so the grid
                            // still shows the default entries.
                            albumAdapter.notifyDataSetChanged();
                        } else {
                            if (classAlbums.size() == 1) {
                                classAlbums.addAll(albums);
                            }
                            albumAdapter2.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 初始化组件
     */
    private void initView() {

        // 头布局
        img_head_left = (ImageView) this.findViewById(R.id.img_head_left);
        txt_head_title = (TextView) this.findViewById(R.id.txt_head_title);

        // 标签导航和viewpager
        sliding_tabs = (TabLayout) this.findViewById(R.id.sliding_tabs);
        viewpager = (ViewPager) this.findViewById(R.id.viewpager);

        // 设置为TabLayout.MODE_FIXED表示整个TabLayout是固定的，所有标签的宽度都是一样的，
        // 并不会看到滑动效果。当设置为TabLayout.MODE_SCROLLABLE可以看出明显的滑动效果，
        // 标签是可滚动的，并且会把整个标签栏撑开
        sliding_tabs.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_left:// 返回
                PhotoAlbum.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both adapters already exist because initData runs in onCreate. This redraws the grids
        // from the current lists on each return.
        albumAdapter.notifyDataSetChanged();
        albumAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
