/*
 * Shows the resources passed in the "key" extra as a list whose rows can be played, collected or
 * downloaded. onCreate builds mp3s with one MP3 per SearchResult in the same order, so a row
 * position indexes both lists, and play and the collect toggle depend on that alignment. Audio
 * rows go to FxService along with the whole mp3s list and the tapped position, while URLs ending
 * in "mp4" open VideoOnlineActivity instead. A download click stores its row, icon and progress
 * bar in fields that the TreasureCollection.UpdateProgress callbacks later update, so only the
 * most recently started download is shown.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.view.RoundProgressBar;
import com.brivivan.treasury.adapter.TreasureSearchDetailAdapter;
import com.brivivan.treasury.service.FxService;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的专辑的全部资源（"key" = List&lt;SearchResult&gt;）：点击播放，行内收藏与下载。
 */
public class TreasureSearchDetailActivity extends Activity implements TreasureSearchDetailAdapter.CallBackListView,
        TreasureCollection.UpdateProgress {

    /**
     * Never null after onCreate; a missing extra becomes an empty list.
     */
    private List<SearchResult> list;
    /**
     * Index-aligned with list: mp3s.get(i) is built from list.get(i), and collect toggles update
     * both entries.
     */
    private final ArrayList<MP3> mp3s = new ArrayList<MP3>();
    private TreasureSearchDetailAdapter adapter;
    private final TreasureCollection treasureCollection = new TreasureCollection();
    /**
     * Bound to the main looper so that onStatusFinished can move its view changes onto the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once in onCreate and sent with every collect, uncollect and download request.
     */
    private String userId2;
    /**
     * Download state set in onListViewClick and read by the progress callbacks; a second download
     * click overwrites all three fields.
     */
    private ImageView downView;
    private RoundProgressBar progressBar;
    private int downIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_favour);
        ActivityController.addActivity(this);
        ActivityController.setCurrentActivity(this);
        userId2 = getSharedPreferences("userId", MODE_PRIVATE).getString("userId2", "");
        list = (List<SearchResult>) getIntent().getSerializableExtra("key");
        // An empty list makes the title fall back to the fixed album label and shows no rows.
        if (list == null) {
            list = new ArrayList<SearchResult>();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(list.isEmpty() ? "专辑" : list.get(0).getType_name());
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (SearchResult r : list) {
            MP3 mp3 = new MP3();
            mp3.setUrl(r.getUrl());
            mp3.setName(r.getLib_name());
            mp3.setDescription(r.getType_name());
            mp3.setLibId(r.getLib_id());
            // favourState uses 0 for collected and 1 for not collected, so a collected result
            // gives 0 and any other gives 1.
            mp3.setFavourState(r.isCollection() ? 0 : 1);
            mp3s.add(mp3);
        }
        adapter = new TreasureSearchDetailAdapter(this, list);
        adapter.setCallBack(this);
        ListView lst = (ListView) findViewById(R.id.lst_favour);
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }

    private void play(int position) {
        // Stops the audio service first, so a running track ends before a new track or a video
        // starts.
        stopService(new Intent(this, FxService.class));
        SearchResult r = list.get(position);
        // The playing lib id is committed before the list redraws, so the redraw sees the new
        // value.
        getSharedPreferences("playing_libId", MODE_PRIVATE).edit().putInt("playing_libId", r.getLib_id()).commit();
        adapter.notifyDataSetChanged();
        // The choice is made only by the URL's ending: "x.mp4" opens the video screen, while
        // "x.mp3" or any other ending is sent to FxService with all of mp3s.
        if (!r.getUrl().endsWith("mp4")) {
            Intent intent = new Intent(this, FxService.class);
            intent.putExtra("mp3s", mp3s);
            intent.putExtra("position", position);
            startService(intent);
        } else {
            MP4 mp4 = new MP4();
            mp4.setUrl(r.getUrl());
            mp4.setLibId(r.getLib_id());
            mp4.setFavourState(r.isCollection() ? 0 : 1);
            mp4.setName(r.getLib_name());
            mp4.setDescription(r.getType_name());
            mp4.setSize(r.getRsSize());
            mp4.setPosition(position);
            Intent intent = new Intent(this, VideoOnlineActivity.class);
            intent.putExtra("MOVIE_SOURCE", mp4);
            startActivity(intent);
        }
        // The play count is added for both the audio path and the video path.
        treasureCollection.addCount(r.getLib_id());
    }

    @Override
    public void onListViewClick(View v, int position) {
        SearchResult r = list.get(position);
        int id = v.getId();
        if (id == R.id.img_liked) {
            // Flips the stored state. A collected row becomes false, which sets favourState to 1
            // and calls cancelCollection, while an uncollected row does the reverse.
            boolean collect = !r.isCollection();
            r.setCollection(collect);
            mp3s.get(position).setFavourState(collect ? 0 : 1);
            if (collect) {
                TreasureCollection.collection(r.getLib_id(), userId2);
            } else {
                TreasureCollection.cancelCollection(r.getLib_id(), userId2);
            }
            adapter.notifyDataSetChanged();
            // Broadcasts the new state with its lib id and row position so other screens can
            // update their own copies.
            Intent intent = new Intent("mp3_like_state");
            intent.putExtra("libId", r.getLib_id());
            intent.putExtra("likePosition", position);
            intent.putExtra("isCollection", collect);
            sendBroadcast(intent);
        } else if (id == R.id.img_download) {
            // The root dir name is set before getCacheRoot is called, so the path is built under
            // that directory.
            LocalStorage.getInstance().setAppRootDirName("treasure");
            // The extension comes from lib_name, not from the URL: lib 42 named "song.mp3" maps to
            // cacheRoot + "42.mp3", and any other name maps to cacheRoot + "42.mp4".
            String path = LocalStorage.getInstance().getCacheRoot() + r.getLib_id()
                    + (r.getLib_name().endsWith("mp3") ? ".mp3" : ".mp4");
            // Nothing starts if the file is already cached or the row has no URL; the icon stays
            // visible.
            if (new File(path).exists() || r.getUrl() == null) {
                return;
            }
            downIndex = position;
            downView = (ImageView) v;
            // The progress bar is stored in the icon's tag under R.id.roundprogressbar, and the
            // icon is hidden while the bar is shown.
            progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
            downView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The listener is registered before the download begins, so no early progress report
            // is missed.
            treasureCollection.setUpdateProgress(this);
            treasureCollection.downLoad(r.getUrl(), r.getLib_id(), r.getLib_name());
            treasureCollection.downLoad1(r.getLib_id(), userId2);
        }
    }

    @Override
    public void onStatusChanged(int progress) {
        // Updates the bar of the row that was clicked last.
        progressBar.setProgress(progress);
    }

    @Override
    public void onStatusFinished() {
        // The view and adapter changes are posted to the main-looper handler so they run on the UI
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the row at downIndex as downloaded and swaps the progress bar back to the
                // icon.
                list.get(downIndex).setDownLoad(true);
                progressBar.setVisibility(View.GONE);
                downView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
