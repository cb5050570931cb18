/*
 * Shows one parent-child task, with its attachment list in a list header, and lets the user
 * compose an answer from text, voice, photo and video items and then submit it. onCreate builds
 * the views first: initChatView, whose header step loads the task from the launching intent. It
 * then builds the recorder popup, wires the submit button and registers a receiver that can open,
 * delete or add answer items by position. Composed items are appended to mAnswerItemList, which
 * AnswerAdapter renders; for tasks with status above 3, earlier answers fetched from the server
 * are appended through onReceive. Submitting keeps the items whose isPiGai flag is not "1" and
 * uploads the media items one at a time on a pool thread. It waits on each upload until its url is
 * cleared, then posts the whole list as JSON and broadcasts completion.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.Bimp;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileOpenUtils;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.PictureUtil;
import com.alviro.xui.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.view.XUIListView;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.AnswerAdapter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.AnswerItemInfo;
import com.mirodor.classmate.yzyp.model.Attachment;
import com.mirodor.classmate.yzyp.model.ParentalTask;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.recorder.EmojiFilter;
import com.mirodor.classmate.yzyp.recorder.FileUtils;
import com.mirodor.classmate.yzyp.recorder.PopupWindowFactory;
import com.mirodor.classmate.yzyp.recorder.RecordUtil;
import com.mirodor.classmate.yzyp.recorder.VideoPlayActivity;
import com.mirodor.classmate.yzyp.ui.RecorderVideoActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Serves as its own listener in three roles: the answer-list request callback (onReceive/onError),
 * item clicks on the attachment list, and clicks on the header toggle, back area and submit
 * button.
 */
public class ParentalTaskDetial extends Activity implements IRequestListener<List<AnswerItemInfo>>,
        OnItemClickListener,OnClickListener {

    private InputMethodManager imm;
    /**
     * Shared storage singleton; the receiver uses it to find a cached local copy of a video, and
     * onItemClick uses it to cache an unknown attachment type before opening it.
     */
    protected LocalStorage storage = LocalStorage.getInstance();

    private ImageButton voiceIb, keyBoardIb, captureButton, xiangceButton, videoButton, plusIb;
    private LinearLayout backButton;
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Copied into restorePath by initChatView; the path sits under a hidden directory of external
     * storage.
     */
    public static final String CROPPIC_RESTOREPATH = SDCARD_PATH + "/.ClassMate/yj/cropPic.jpeg";
    String Audiopath;
    private String ImageUrl;

    private String VideoUrl;

    private AnswerAdapter anAdapter;

    private View itemText;
    private View itemImage;
    private View recording;
    private View questionDetailView;

    private Button sendButton, aa_btn_submit_button;
    private ListView chatHistoryLv;
    private EditText messageEditText;
    private RelativeLayout moreChooseRl, bottomRl;
    private List<AnswerItemInfo> mAnswerItemList;
    private int position;
    private MediaPlayer mediaPlayer;
    private TextView talkText;
    private int deleteItemPos;
    private ParentalTask task;

    private ListView lsv_content;
    private List<Attachment> fjList;
    private MyAdapter adapter;
    private Timer timer;
    private TimerTask task1;
    private Timer recorderTimer;
    private TimerTask recorderTimerTask;
    private static final String PATH = "/sdcard/KaiXin/Record/";
    private LinearLayout gongxiLl;
    private TextView gongxiTv;
    private boolean isPlayingAudio;

    /**
     * Static, so the debounce in isFastDoubleClick01 is shared by the camera, gallery and video
     * buttons and by every instance of this activity: a tap on one button blocks the other two for
     * a second.
     */
    private static long lastClickTime01;

    private RecordUtil mRecordUtil;

    /**
     * Pixel sizes set by init(): 4.5 dp and 65 dp converted for the current display.
     */
    private int mMAXVolume;
    private int mMINVolume;
    private Bitmap mBitmap;

    private LinearLayout view_taskMore;
    private int nowAnswerNum;
    private PopupWindow menuWindow = null;

    /**
     * Both are in seconds; the recording counter thread compares MAX_TIME with mRecord_Time, which
     * grows by 0.1 per 100 ms sleep, so recording stops after about 600 ticks.
     */
    private static final int MIN_TIME = 1;
    private static final int MAX_TIME = 60;

    /**
     * The three values are the states of mRecord_State. RECORD_NO also serves as the message code
     * that the counter thread sends (sendEmptyMessage(0)) to mRecordHandler when the time limit is
     * hit.
     */
    private static final int RECORD_NO = 0;

    private static final int RECORD_ING = 1;

    private static final int RECORD_ED = 2;

    private long lastDownTime = 0;

    /**
     * Press-length bounds in milliseconds, checked on ACTION_UP against upTime - downTime. With
     * these values a press of 300 ms or 700 ms gets the too-short toast, and one of 1200 ms is
     * kept as a voice item.
     */
    private long LOWLIMITTIME = 400;

    private long HIGHLIMITTIME = 1000;

    /**
     * Recording allowance in milliseconds that mHandler case 7 counts down from downTime.
     */
    private long limiteTime;

    private int mRecord_State = RECORD_NO;

    private long downTime;

    private long upTime;

    /**
     * isUp is set once a press has been stopped and turned into a result, and is cleared by the
     * next long click; isLongClick records whether the long-click popup was shown during the
     * current press.
     */
    private boolean isUp = false;

    private boolean isLongClick = false;

    private String mRecordPath;

    private String beginSubmitTime = "0";

    private String beginSendbackTime = "0";

    private int mPlayCurrentPosition;

    private boolean mPlayState;

    private double mRecord_Volume;

    private float mRecord_Time;

    private ImageView v1Iv;

    private ImageView v2Iv;

    private ImageView v3Iv;

    private ImageView v4Iv;

    private ImageView v5Iv;

    private ImageView v6Iv;

    private ImageView v7Iv;

    private ImageView v8Iv;

    private ImageView v9Iv;

    private ImageView v10Iv;

    private List<ImageView> vList;

    private TextView recorderMsgTv;

    private BriviVanAPI api = BriviVanAPI.getInstance();

    private static final String NEW_NOTICE_FLAG = "NEW_NOTICE_FLAG";
    /**
     * Dispatches on the "type" extra of NEW_NOTICE_FLAG broadcasts: "1" opens the delete dialog,
     * "0" plays the item's audio url, "2" plays the item's video, and "3" appends a new video item
     * built from the "path" and "imagePath" extras. The answer field keeps the item loaded by the
     * last non-"3" broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        private AnswerItemInfo answer;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("path", "path**************imagePath*******");
            String action = intent.getAction();
            if (action.equals(NEW_NOTICE_FLAG)) {
                Bundle bundle = intent.getExtras();
                int position = bundle.getInt("POSITION");
                String type = bundle.getString("type");
                if (type != null && !type.equals("3")) {
                    // POSITION must be a valid index into mAnswerItemList; get throws otherwise.
                    answer = mAnswerItemList.get(position);
                }
                if (type != null && type.equals("1")) {
                    showLongClickDialog(position);
                } else if (type != null && type.equals("0")) {
                    String mRecordPath = answer.getUrl();
                    Log.i("mRecordPath", "mRecordPath***********" + mRecordPath);
                    palyAudio(mRecordPath);
                } else if (type != null && type.equals("2")) {
                    String videoPath = answer.getUrl();
                    if (videoPath != null) {
                        if (videoPath.contains("//")) {
                            videoPath = storage.getCachePath(videoPath);
                            if (videoPath != null) {
                                playVideo(videoPath);
                            } else {
                                playVideo(answer.getUrl());
                            } } else {
                            playVideo(videoPath);
                        } }
                } else if (type != null && type.equals("3")) {
                    String path = bundle.getString("path");
                    String imagePath = bundle.getString("imagePath");
                    Log.i("path", "path***********" + path + "***imagePath*******"
                            + imagePath);
                    // Type 4 marks a video answer; the thumbnail goes into imageViewPath and the
                    // video file into url.
                    AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(4);
                    answerItemInfo.setImageViewPath(imagePath);
                    answerItemInfo.setUrl(path);
                    mAnswerItemList.add(answerItemInfo);
                    anAdapter.notifyDataSetChanged();
                } } }
    };

    /**
     * MediaPlayer.create prepares the uri synchronously and returns null when it cannot, in which
     * case nothing plays. Each call makes its own player, which releases itself on completion
     * through the method reference, so two clips can overlap.
     */
    private void palyAudio(String AudioUrl) {

        Log.i("AudioUrl", "AudioUrl*************" + AudioUrl);
        Uri uri = Uri.parse(AudioUrl);
        MediaPlayer player = MediaPlayer.create(ParentalTaskDetial.this, uri);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }

    }

    /**
     * From API 11 upward the path is handed to VideoPlayActivity as the "path" extra; below that
     * FileOpenUtils builds a viewer intent for the "3gp" type. A null intent shows an unsupported
     * toast, and a failing startActivity shows an open-failed toast.
     */
    private void playVideo(String path) {
        if (Build.VERSION.SDK_INT >= 11) {
            Intent i = new Intent(ParentalTaskDetial.this,
                    VideoPlayActivity.class);
            i.putExtra("path", path);
            startActivity(i);
        } else {
            Intent openIntent = FileOpenUtils.openFile(path, "3gp");
            try {
                if (openIntent != null) {
                    startActivity(openIntent);
                } else {
                    Toast.makeText(this, "暂不支持", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
            } } }

    /**
     * The position is stored in deleteItemPos so that the dialog callback reads it when the user
     * taps. The bounds check runs at that moment, because the list can change while the dialog is
     * open.
     */
    private void showLongClickDialog(int position) {
        Log.i("showLongClickDialog", "showLongClickDialog*********" + position);
        deleteItemPos = position;
        Log.i("deleteItemPos", "deleteItemPos**********" + deleteItemPos);
        Dialog myDialog = new AlertDialog.Builder(ParentalTaskDetial.this)
                .setItems(new String[] { "删除" },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (deleteItemPos >= 0
                                        && deleteItemPos < mAnswerItemList
                                        .size()) {
                                    AnswerItemInfo info = mAnswerItemList
                                            .get(deleteItemPos);
                                    mAnswerItemList.remove(deleteItemPos);
                                    anAdapter.notifyDataSetChanged();
                                } } }).show();
        myDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts sent from within this app reach it. The matching unregisterReceiver call is in
     * onDestroy.
     */
    public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(NEW_NOTICE_FLAG);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }

    }

    /**
     * Created on the UI thread, so it runs there. It stops the recorder only if the state is still
     * RECORD_ING and moves the state to RECORD_ED first, so the counter loop exits and the
     * ACTION_UP branch does not stop the recorder a second time.
     */
    Handler mRecordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case RECORD_NO:
                if (mRecord_State == RECORD_ING) {
                    mRecord_State = RECORD_ED;
                    try {
                        mRecordUtil.stop();
                        mRecord_Volume = 0.0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } }
                break;
            } } };

    /**
     * Resetting mp3PlayPosition to -1 stops MyAdapter from drawing any attachment row with the
     * stop icon. initChatView must run before initListener, because it looks up
     * aa_btn_submit_button, and the receiver is registered last, once the adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skip);

        SharedPrefManager.getInstance().putInt("mp3PlayPosition", -1);
        
        mAnswerItemList = new ArrayList<AnswerItemInfo>();

        initChatView();
        initAudioRecorderShow();
        initListener();

        registerBoradcastReceiver();
    }

    private void initListener() {
        aa_btn_submit_button.setOnClickListener(this);
    }

    /**
     * Looks up the input bar views, adds the task header to the answer list and binds the adapter.
     * It then wires the text/voice toggles, the more-options panel, text sending, the three media
     * buttons and the press-and-hold recorder.
     */
    private void initChatView() {

        DisplayMetrics dm = new DisplayMetrics();
        (this.getWindowManager()).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window window = getWindow();
        // Keeps the soft keyboard closed when the screen opens, because the text field is focused
        // later only through the toggle buttons.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        aa_btn_submit_button = (Button) findViewById(R.id.aa_btn_submit_button);

        backButton = (LinearLayout) findViewById(R.id.aa_ll_back);

        voiceIb = (ImageButton) findViewById(R.id.aa_ib_voice);
        keyBoardIb = (ImageButton) findViewById(R.id.aa_ib_keyboard);

        messageEditText = (EditText) findViewById(R.id.aa_et_sendmessage);

        recording = findViewById(R.id.aa_ll_recording);

        sendButton = (Button) findViewById(R.id.aa_btn_send_button);
        plusIb = (ImageButton) findViewById(R.id.aa_ib_plus);

        moreChooseRl = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
        bottomRl = (RelativeLayout) findViewById(R.id.aa_rl_bottom);

        captureButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
        xiangceButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
        videoButton = (ImageButton) findViewById(R.id.aa_ib_chat_video);

        talkText = (TextView) findViewById(R.id.aa_tv_pls_talk);

        chatHistoryLv = (ListView) findViewById(R.id.listview);
        View header_my_detial = LayoutInflater.from(this).inflate(R.layout.header_parent_task_detial, null);
        chatHistoryLv.addHeaderView(header_my_detial);
        initHeaderDetial(header_my_detial);
        // The list is replaced here, before the adapter is built, so AnswerAdapter and this
        // activity share this one instance; each later add or remove must be followed by
        // notifyDataSetChanged to show up.
        restorePath = CROPPIC_RESTOREPATH;
        mAnswerItemList = new ArrayList<AnswerItemInfo>();

        anAdapter = new AnswerAdapter(ParentalTaskDetial.this, mAnswerItemList);
        chatHistoryLv.setAdapter(anAdapter);
        backButton.setOnClickListener(this);

        init();

        // Voice and keyboard buttons share the same logic: whichever is visible swaps the text
        // field for the hold-to-talk area or back, showing or hiding the keyboard to match, and
        // both also close the more-options panel.
        voiceIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (messageEditText.getVisibility() == View.VISIBLE) {
                    messageEditText.setVisibility(View.GONE);
                    recording.setVisibility(View.VISIBLE);
                    voiceIb.setVisibility(View.GONE);
                    keyBoardIb.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(messageEditText
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } else {

                    messageEditText.setVisibility(View.VISIBLE);
                    recording.setVisibility(View.GONE);
                    voiceIb.setVisibility(View.VISIBLE);
                    keyBoardIb.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    imm.showSoftInput(messageEditText, 0);
                }

                if (moreChooseRl.getVisibility() == View.VISIBLE) {
                    moreChooseRl.setVisibility(View.GONE);
                } } });

        keyBoardIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (messageEditText.getVisibility() == View.VISIBLE) {
                    messageEditText.setVisibility(View.GONE);
                    recording.setVisibility(View.VISIBLE);
                    voiceIb.setVisibility(View.GONE);
                    keyBoardIb.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(messageEditText
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } else {

                    messageEditText.setVisibility(View.VISIBLE);
                    recording.setVisibility(View.GONE);
                    voiceIb.setVisibility(View.VISIBLE);
                    keyBoardIb.setVisibility(View.GONE);
                    messageEditText.requestFocus();
                    imm.showSoftInput(messageEditText, 0);

                }

                if (moreChooseRl.getVisibility() == View.VISIBLE) {
                    moreChooseRl.setVisibility(View.GONE);
                } } });

        // Toggles the camera/gallery/video panel and hides the keyboard so the panel is not
        // covered.
        plusIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (moreChooseRl.getVisibility() == View.VISIBLE) {

                    moreChooseRl.setVisibility(View.GONE);

                } else {

                    moreChooseRl.setVisibility(View.VISIBLE);
                }

                imm.hideSoftInputFromWindow(messageEditText
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } });

        messageEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (moreChooseRl.getVisibility() == View.VISIBLE) {
                    moreChooseRl.setVisibility(View.GONE);
                } } });

        // With an empty field the plus button replaces the send button. setText with the filtered
        // string fires this callback again, but the filtered text then equals itself, so it stops
        // after one extra pass; the cursor is moved to the end.
        messageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                if (s.length() == 0) {
                    plusIb.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);

                } else {

                    plusIb.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    String str = messageEditText.getText().toString();
                    String filterStr = EmojiFilter.filterEmoji(str);
                    if (!str.equals(filterStr)) {
                        messageEditText.setText(filterStr);
                        messageEditText.setSelection(filterStr.length());
                    } } }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            } });

        // The text is trimmed and the field cleared before items are built. Text over 500
        // characters is cut into 500-character type-1 items; for example, 1203 characters become
        // items of 500, 500 and 203.
        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String chatMsg = messageEditText.getText().toString().trim();

                if (chatMsg.length() > 0) {

                    messageEditText.setText("");
                    if (chatMsg.length() > 500) {
                        String[] chatStrings = splitToArray(chatMsg, 500);
                        for (String str : chatStrings) {
                            if (str.length() > 0) {
                                                                AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(1);
                                answerItemInfo.setContent(str);
                                mAnswerItemList.add(answerItemInfo);
                            } }

                    } else {
                        AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(1);
                        answerItemInfo.setContent(chatMsg);
                        mAnswerItemList.add(answerItemInfo);
                        Log.i("send", "send************1");
                    }

                    anAdapter.notifyDataSetChanged();
                    Log.i("send", "send************2");
                } } });

        captureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastDoubleClick01 returns true for a second tap within a second, which drops
                // that tap so the camera is not launched twice.
                if (!isFastDoubleClick01()) {

                    camera();
                } } });

        xiangceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick01()) {

                    photo();
                } } });

        videoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isFastDoubleClick01()) {
                    Intent intent = new Intent(ParentalTaskDetial.this,
                            RecorderVideoActivity.class);
                    // Each recording gets a fresh random file name in the app's movies directory.
                    // The recorder screen is started with startActivity, not for a result.
                    intent.putExtra("videoFilePath", new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), UUID.randomUUID() + ".mp4").getPath());
                    startActivity(intent);

                } } });


        // Popup with the microphone icon and time label, shown by the long-click listener and
        // dismissed on release or at the time limit.
        View view = View.inflate(this, R.layout.layout_microphone, null);
        final PopupWindowFactory mPop = new PopupWindowFactory(this, view);

        final ImageView view1 = (ImageView) view
                .findViewById(R.id.iv_recording_icon);
        final TextView view2 = (TextView) view
                .findViewById(R.id.tv_recording_time);

        // ACTION_DOWN starts recording at once into a new random .amr file and starts the counter
        // thread; the long click that shows the popup arrives later. Returning false leaves the
        // event unconsumed, so the view's long-click detection still runs.
        recording.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mRecord_State != RECORD_ING) {
                        mRecord_State = RECORD_ING;
                        mRecordPath = SDCARD_PATH + "/KaiXin/Record/"
                                + UUID.randomUUID().toString() + ".amr";
                        mRecordUtil = new RecordUtil(mRecordPath);
                        try {
                            mRecordUtil.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Counts the recording time in tenths of a second and stops it at MAX_TIME
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The loop ends when ACTION_UP or mRecordHandler moves the state
                                // away from RECORD_ING, or after about 60 seconds, when it
                                // dismisses the popup and asks mRecordHandler to stop the
                                // recorder.
                                mRecord_Time = 0;
                                while (mRecord_State == RECORD_ING) {
                                    if (mRecord_Time >= MAX_TIME) {
                                        mPop.dismiss();
                                        mRecordHandler.sendEmptyMessage(0);
                                        break;
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mRecord_Time += 0.1f;
                                }
                            }
                        }).start();
                    }
                    break;
                // A release without a long click just resets the label and popup. While isUp is
                // still true from an earlier stop (the next long click clears it), this branch
                // returns before the stop logic.
                case MotionEvent.ACTION_UP:
                    if (!isLongClick) {
                        talkText.setText("按住说话");
                        mPop.dismiss();
                    }
                    if (isUp) {
                        talkText.setText("按住说话");
                        mPop.dismiss();
                        isLongClick = false;
                        return true;
                    }
                    if (recorderTimer != null) {
                        recorderTimer.cancel();
                        recorderTimer = null;
                        mPop.dismiss();
                    }
                    // Stops the recorder and classifies the press length (see LOWLIMITTIME). Both
                    // short cases only reset the state; a press of at least HIGHLIMITTIME becomes
                    // a voice item.
                    if (mRecord_State == RECORD_ING) {
                        mRecord_State = RECORD_ED;
                        try {
                            mRecordUtil.stop();
                            mPop.dismiss();
                            isUp = true;
                            upTime = System.currentTimeMillis();
                            if (upTime - downTime < HIGHLIMITTIME
                                    && upTime - downTime > LOWLIMITTIME) {
                                Toast toast = Toast.makeText(
                                        ParentalTaskDetial.this, "时间太短",
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 150);
                                toast.show();
                                mRecord_State = RECORD_NO;
                                mRecord_Time = 0;
                                mPop.dismiss();
                            } else if (upTime - downTime <= LOWLIMITTIME) {
                                Toast toast = Toast.makeText(
                                        ParentalTaskDetial.this, "时间太短",
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 150);
                                toast.show();
                                mPop.dismiss();
                                mRecord_State = RECORD_NO;
                                mRecord_Time = 0;
                            } else {
                                // Type 3 marks a voice answer whose url is the local .amr file;
                                // subMessageInfo uploads it later.
                                AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(3);
                                answerItemInfo.setUrl(mRecordPath);
                                mAnswerItemList.add(answerItemInfo);
                                anAdapter.notifyDataSetChanged();
                            }
                            talkText.setText("按住说话");
                            mPop.dismiss();
                            mRecord_State = RECORD_NO;
                            mRecord_Time = 0;
                            isLongClick = false;
                            mRecord_Volume = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        talkText.setText("按住说话");
                        mPop.dismiss();
                        isLongClick = false;
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        // Shows the microphone popup centred on the chat root and starts the press timer used by
        // ACTION_UP. Returning true consumes the long click.
        recording.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                System.out.println("长按。。。。。。。。。。。。");
                isLongClick = true;
                ViewGroup
                        rootlin = (ViewGroup) findViewById(R.id.aa_chat_root);
                mPop.showAtLocation(rootlin, Gravity.CENTER, 0, 0);
                downTime = System.currentTimeMillis();
                isUp = false;
                talkText.setText("松开结束");
                return true;
            } });

        // Player used by play(); it is separate from the attachment player held in player.
        mediaPlayer = new MediaPlayer();

    }


    int degree = 0;
    /**
     * Keeps every picked or captured picture path in order; the rotation and thumbnail steps below
     * read index 0 of this list.
     */
    ArrayList<String> number = new ArrayList<String>();
    private String restorePath;

    /**
     * Request code 0 comes from camera(), 3 from photo(), and 4 expects a video uri and an
     * "imagePath" extra. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // file was set by camera() before the capture intent was started; it must be readable
            // and writable before it is used.
            if (file.canRead() && file.canWrite()) {
                String picturePath = file.getPath();

                ImageUrl = picturePath;

                try {
                    Bitmap bm = Bimp.revitionImageSize(picturePath);
                    degree = readPictureDegree(picturePath);
                    rotaingImageView(degree, bm);
                    number.add(picturePath);

                    // Bimp.drr is cleared so that the path ondegree adds becomes index 0, the
                    // rotated copy that is then shrunk and compressed. The item itself keeps the
                    // original picture path as its url.
                    Bimp.drr.clear();
                    degree = readPictureDegree(number.get(0));
                    ondegree(number.get(0));
                    ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                    PictureUtil.getSmallBitmap(Bimp.drr.get(0)).compress(
                            Bitmap.CompressFormat.PNG, 30, bStream);
                    byte[] bytes = bStream.toByteArray();

                    String imgStr = Base64.encodeToString(bytes, 0).replaceAll(
                            "\n", "");

                    AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(2);
                    answerItemInfo.setUrl(picturePath);
                    mAnswerItemList.add(answerItemInfo);
                    anAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                } }

        } else if ((requestCode == 3) && (resultCode == RESULT_OK)) {

            moreChooseRl.setVisibility(View.GONE);
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // The picked content uri is resolved to a file path through the DATA column of the
                // first cursor row.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                try {
                    ImageUrl = picturePath;
                    Bitmap bm = Bimp.revitionImageSize(picturePath);

                    number.add(picturePath);
                    Bimp.drr.clear();
                    degree = readPictureDegree(number.get(0));
                    ondegree(number.get(0));
                    ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                    PictureUtil.getSmallBitmap(Bimp.drr.get(0)).compress(
                            Bitmap.CompressFormat.PNG, 30, bStream);
                    byte[] bytes = bStream.toByteArray();

                    String imgStr = Base64.encodeToString(bytes, 0).replaceAll(
                            "\n", "");

                    AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(2);
                    answerItemInfo.setUrl(picturePath);
                    mAnswerItemList.add(answerItemInfo);
                    anAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }

            } } else if (requestCode == 4 && resultCode == RESULT_OK) {
            Log.i("data", "data**********" + data);
            if (data != null) {
                // The video item takes its file path from the uri's DATA column and its thumbnail
                // path from the imagePath extra, stored as content rather than imageViewPath.
                Uri uri = data.getData();
                String imagePath = data.getStringExtra("imagePath");
                Log.i("imagePath", "imagePath******************" + imagePath);
                if (uri != null) {
                    Cursor c = getContentResolver().query(uri,
                            new String[] { MediaStore.Video.Media.DATA }, null, null, null);

                    if (c != null && c.moveToFirst()) {
                        Log.i("c", "c******************" + c);
                        String filPath = c.getString(0);
                        VideoUrl = filPath;

                        AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(4);
                        answerItemInfo.setContent(imagePath);
                        answerItemInfo.setUrl(filPath);
                        Log.i("filPath", "filPath******************" + filPath);
                        mAnswerItemList.add(answerItemInfo);
                        anAdapter.notifyDataSetChanged();
                    } } } }
    }
    

    /**
     * Reads the current degree field, so callers set degree first. The file name is taken from the
     * last "/" onward, slash included; for example "/a/b/IMG1.jpg" gives "/IMG1.jpg" for
     * FileUtils.saveBitmap. On any exception Bimp.drr is left without the new entry.
     */
    public void ondegree(String paths) {
        try {

            Bitmap bm = Bimp.revitionImageSize(paths);

            Bitmap bp = rotaingImageView(degree, bm);

            Bimp.bmp.add(bp);

            int i = paths.lastIndexOf("/");
            String newStr = paths.substring(i);
            String path = FileUtils.saveBitmap(bp, newStr);
            Bimp.drr.add(path);
        } catch (Exception e) {
        } }


    /**
     * Builds a square popup whose side is 30% of App.SCREEN_WIDTH and collects the ten level
     * images in order, so index 0 to 9 in vList matches the images voice1 to voice10 for
     * shouVoiceNum.
     */
    private void initAudioRecorderShow() {
        Log.i("menuWindow", "menuWindow****************启动录音弹窗1");
        vList = new ArrayList<ImageView>();
        View view = LayoutInflater.from(ParentalTaskDetial.this).inflate(
                R.layout.audio_recorder_show, null);
        int w = (int) (App.SCREEN_WIDTH * 0.3);
        menuWindow = new PopupWindow(view, w, w);
        
        Log.i("menuWindow", "menuWindow****************启动录音弹窗2");
        v1Iv = (ImageView) view.findViewById(R.id.ars_iv_voice1);
        v2Iv = (ImageView) view.findViewById(R.id.ars_iv_voice2);
        v3Iv = (ImageView) view.findViewById(R.id.ars_iv_voice3);
        v4Iv = (ImageView) view.findViewById(R.id.ars_iv_voice4);
        v5Iv = (ImageView) view.findViewById(R.id.ars_iv_voice5);
        v6Iv = (ImageView) view.findViewById(R.id.ars_iv_voice6);
        v7Iv = (ImageView) view.findViewById(R.id.ars_iv_voice7);
        v8Iv = (ImageView) view.findViewById(R.id.ars_iv_voice8);
        v9Iv = (ImageView) view.findViewById(R.id.ars_iv_voice9);
        v10Iv = (ImageView) view.findViewById(R.id.ars_iv_voice10);
        
        recorderMsgTv = (TextView) view.findViewById(R.id.ars_tv_msg);
        
        vList.add(v1Iv);
        vList.add(v2Iv);
        vList.add(v3Iv);
        vList.add(v4Iv);
        vList.add(v5Iv);
        vList.add(v6Iv);
        vList.add(v7Iv);
        vList.add(v8Iv);
        vList.add(v9Iv);
        vList.add(v10Iv);
    }

    /**
     * Shows just the image whose index equals num. vList holds indices 0 to 9, so num 10 (the top
     * value mHandler allows) or a negative value hides all of them.
     */
    private void shouVoiceNum(int num) {
        Log.d("sp4", "分贝值:" + num);
        for (int i = 0; i < vList.size(); i++) {
            if (i == num) {
                vList.get(i).setVisibility(View.VISIBLE);
            } else {
                vList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * At a density of 2.0, for example, 4.5 dp becomes 9 px and 65 dp becomes 130 px after the int
     * cast.
     */
    private void init() {
        mMINVolume = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources()
                        .getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5 + 60f, getResources()
                        .getDisplayMetrics());
    }

    /**
     * The first decode reads only the bounds; the second decodes at inSampleSize 2, halving each
     * side, for example 4000x3000 to 2000x1500. Missing parent directories are created before
     * writing JPEG at quality 30. An undecodable source or an empty or null pathTo returns false.
     * The finally block recycles the bitmap and closes the stream.
     */
    public static Boolean savePicToSdCard(String pathFrom, String pathTo) {
        BufferedOutputStream bos = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathFrom, options);
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathFrom, options);

            if (bitmap == null) {
                return false;
            }

            if (bitmap != null && pathTo != null && !pathTo.equalsIgnoreCase("")) {
                File file = new File(pathTo);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                bos.flush();
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                } }
        }
        return true;
    }

    /**
     * Available blocks times block size, in whole megabytes; for example 1,000,000 blocks of 4096
     * bytes give 4,096,000,000 bytes, which becomes 3906 after the two integer divisions.
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * Restores the position saved by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        position = savedInstanceState.getInt("position");
        savedInstanceState.getString("path");

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", position);

        super.onSaveInstanceState(outState);
    }


    /**
     * Cancels the timer tasks and their timers and nulls the fields, so later null checks treat
     * them as stopped.
     */
    private void closeTimerAndTask() {
        if (task1 != null) {
            task1.cancel();
            task1 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recorderTimerTask != null) {
            recorderTimerTask.cancel();
            recorderTimerTask = null;
        }
        if (recorderTimer != null) {
            recorderTimer.cancel();
            recorderTimer = null;
        } }

    /**
     * UI-thread handler keyed by msg.what. Case 6 maps a volume reading to a level image, case 7
     * runs the recording countdown, cases 8 to 11 report download state, cases 12 and 13 abort a
     * recording, case 14 reports a camera permission problem, and cases 2 to 5 report submit
     * progress.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 6:
                int volumeValue = msg.arg1;
                Log.d("sp2", "分贝值:" + volumeValue);
                // Tenths of the reading pick the level image, clamped at 10; for example 57 gives
                // 5, the sixth image, while 120 gives 12, clamped to 10.
                volumeValue = volumeValue / 10;
                Log.d("sp3", "分贝值:" + volumeValue);
                if (volumeValue > 10) {
                    volumeValue = 10;
                }
                shouVoiceNum(volumeValue);
                break;
            case 7:
                long nowTime = System.currentTimeMillis();
                // Remaining milliseconds of the allowance. Under 5000 the whole seconds are shown,
                // so 4999 ms reads as 4; once below zero the timer is cancelled and a voice item
                // is added with no url set.
                long syTime = limiteTime - (nowTime - downTime);
                Log.d("--88", syTime+"");
                if(syTime < 5000){
                    recorderMsgTv.setText("还剩" + syTime/1000 + "秒");
                    recorderMsgTv.setVisibility(View.VISIBLE);
                }
                if (syTime < 0) {
                    if (recorderTimer != null) {
                        recorderTimer.cancel();
                        recorderTimer = null;
                    }
                    isUp = true;
                    upTime = System.currentTimeMillis();
                    
                    AnswerItemInfo answerItemInfo = getAnswerItemInfoByType(3);
                    mAnswerItemList.add(answerItemInfo);
                    anAdapter.notifyDataSetChanged();
                    talkText.setText("按住说话");
                    messageEditText.setBackgroundResource(R.drawable.hold_to_talk_normal);
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                    }
                    isLongClick = false;
                }
                break;
            case 8:
                Toast.makeText(ParentalTaskDetial.this, "正在下载，请稍候！",
                        Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(ParentalTaskDetial.this, "下载成功",
                        Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(ParentalTaskDetial.this, "下载失败",
                        Toast.LENGTH_SHORT).show();
                finish();
                break;

            case 11:
                Toast.makeText(ParentalTaskDetial.this, "sd卡已满",
                        Toast.LENGTH_SHORT).show();
                break;
            case 12:
                if (recorderTimer != null) {
                    recorderTimer.cancel();
                    recorderTimer = null;
                }
                // Permission and failure aborts delete the partial tempFile, if one was kept, and
                // close the popup before the toast.
                if (tempFile != null) {
                    tempFile.delete();
                    tempFile = null;
                }
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }

                Toast.makeText(ParentalTaskDetial.this, "录音权限被禁止，请打开录音权限！",
                        Toast.LENGTH_SHORT).show();
                break;
            case 13:
                if (recorderTimer != null) {
                    recorderTimer.cancel();
                    recorderTimer = null;
                }
                if (tempFile != null) {
                    tempFile.delete();
                    tempFile = null;
                }
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                Toast.makeText(ParentalTaskDetial.this, "录音失败", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 14:
                Toast.makeText(ParentalTaskDetial.this, "相机权限被禁止，请打开相机权限！",
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(ParentalTaskDetial.this, "正在提交，请稍等",
                        Toast.LENGTH_SHORT).show();

                break;
            case 3:
                Toast.makeText(ParentalTaskDetial.this, "提交完成", Toast.LENGTH_SHORT)
                        .show();
                // Finished or failed submissions (3 and 4) close the screen; the timeout toast (5)
                // leaves it open.
                finish();
                break;
            case 4:
                Toast.makeText(ParentalTaskDetial.this, "提交失败", Toast.LENGTH_SHORT)
                        .show();
                finish();
                break;
            case 5:
                Toast.makeText(ParentalTaskDetial.this, "提交超时", Toast.LENGTH_SHORT)
                        .show();

                break;
            } }
    };

    /**
     * Finds the animation icons in the answer list by their integer tag, which only finds rows
     * currently attached. For the chosen position the animation is stopped and restarted so it
     * replays from its first frame, and the other rows' icons are hidden.
     */
    private void playAudioAnim(int position) {
        for (int i = 0; i < mAnswerItemList.size(); i++) {
            ImageView v = (ImageView) chatHistoryLv.findViewWithTag(i);
            if (v != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) v
                        .getDrawable();
                if (animationDrawable != null) {
                    if (i == position) {
                        animationDrawable.stop();
                        animationDrawable.start();
                        v.setVisibility(View.VISIBLE);
                    } else {
                        animationDrawable.stop();
                        v.setVisibility(View.GONE);
                    } } } }
    }

    private void play(String path) throws IOException {

        // reset returns the player to the idle state, which setDataSource requires; prepare is
        // synchronous, so the call blocks until the file is ready.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
        isPlayingAudio = true;
    }

    /**
     * Recycles the held bitmap before a new capture and drops the reference; errors are ignored.
     */
    private void destoryBimap() {
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        } catch (Exception e) {
        } }

    private File file;

    /**
     * Opens the system image picker; the result arrives in onActivityResult with request code 3.
     */
    public void photo() {
        try {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 3);
        } catch (Exception e) {
        }
    }

    private File tempFile;

    /**
     * Frees the old bitmap, then, if external storage is mounted, targets a new file in repair_box
     * (mkdir creates only that last directory). The file name is "MT", then the date, seconds and
     * milliseconds, then ".jpg". The capture result comes back as request 0 and is read from the
     * file field.
     */
    public void camera() {
        try {
            destoryBimap();
            String state = android.os.Environment.getExternalStorageState();
            if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                String saveDir = Environment.getExternalStorageDirectory()
                        + "/repair_box/";

                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
                String filename = "MT" + (t.format(new Date())) + ".jpg";

                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");

                file = new File(saveDir, filename);

                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));

                startActivityForResult(getImageByCamera, 0);

                Log.i("state", file.getPath());
            } else {
                Toast.makeText(ParentalTaskDetial.this, "没有SD卡", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(ParentalTaskDetial.this, "打开相机失败", Toast.LENGTH_SHORT).show();
        } }

    /**
     * Maps the EXIF orientation to clockwise degrees. Normal, flipped and missing values give 0,
     * and an IOException while reading also gives 0.
     */
    public static int readPictureDegree(String path) {

        int degree = 0;

        try {

            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(

            ExifInterface.TAG_ORIENTATION,

            ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:

                degree = 90;

                break;

            case ExifInterface.ORIENTATION_ROTATE_180:

                degree = 180;

                break;

            case ExifInterface.ORIENTATION_ROTATE_270:

                degree = 270;

                break;

            } } catch (IOException e) {

            e.printStackTrace();

        }

        return degree;

    }

    /**
     * Returns a new bitmap rotated about its origin with filtering on; for 90 or 270 degrees the
     * sides swap, so 800x600 becomes 600x800.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {


        Matrix matrix = new Matrix();

        matrix.postRotate(angle);


        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,

                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return resizedBitmap;

    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    public boolean checkSDCard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }


    // Treats a second click within one second as a double click
    public static boolean isFastDoubleClick01() {
        // The timestamp is updated only on an accepted tap. Taps at 0, 600 and 1100 ms give: the
        // first accepted, the second dropped (600 ms gap), the third accepted (1100 ms gap from
        // the first). A gap of zero or less, such as after a clock change, is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime01;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime01 = time;
        return false;
    }

    /**
     * Sets nowAnswerNum to one more than the largest answerNum in the list, or 1 for an empty
     * list; for example numbers 1, 3 and 2 give 4. Each answerNum must parse as an integer.
     */
    private void calculateNowAnswerNum() {
        nowAnswerNum = 1;
        if (mAnswerItemList.size() == 0) {
            nowAnswerNum = 1;
        } else {
            for (AnswerItemInfo answerItem : mAnswerItemList) {
                if (Integer.parseInt(answerItem.getAnswerNum()) >= nowAnswerNum) {
                    nowAnswerNum = Integer.parseInt(answerItem.getAnswerNum()) + 1;
                } } } }

    /**
     * Types used in this class are 1 text, 2 picture, 3 voice and 4 video. isPiGai "0" keeps new
     * items in the subMessageInfo filter, and createTime is in whole seconds.
     */
    private AnswerItemInfo getAnswerItemInfoByType(int answerType) {
        AnswerItemInfo answerItemInfo = new AnswerItemInfo();
        answerItemInfo.setIsPiGai("0");
        answerItemInfo.setType(answerType);
        Log.i("send", "send*****************answerType:" + answerType);
        answerItemInfo.setCreateTime((System.currentTimeMillis() / 1000));
        return answerItemInfo;
    }

    /**
     * The part count is the length divided by splitNum, rounded up: 1203 with 500 gives three
     * parts (500, 500, 203), and exactly 1000 gives two. The input must be non-empty; the only
     * caller passes strings longer than 500.
     */
    public static String[] splitToArray(String pduCodeString, int splitNum) {

        int yuShu = pduCodeString.length() % splitNum;
        int arrayNum = 0;
        if (yuShu == 0) {
            arrayNum = pduCodeString.length() / splitNum;
        } else {
            arrayNum = pduCodeString.length() / splitNum + 1;
        }

        String[] pduCodeArray = new String[arrayNum];
        for (int i = 0; i < arrayNum - 1; i++) {
            pduCodeArray[i] = pduCodeString.substring(0, splitNum);
            pduCodeString = pduCodeString.substring(splitNum);
        }

        pduCodeArray[arrayNum - 1] = pduCodeString.substring(0);

        return pduCodeArray;
    }

    /**
     * Indexed by score - 1, so scores 1 to 5 select flower_1 to flower_5.
     */
    private int[] img_flowers = { R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5 };

    @SuppressWarnings("deprecation")
    private void initHeaderDetial(View header_my_detial) {
        ImageView img_flower = (ImageView) header_my_detial.findViewById(R.id.img_flower);
        img_flower.setEnabled(false);
        View img_show_more = header_my_detial.findViewById(R.id.img_show_more);
        img_show_more.setOnClickListener(this);
        view_taskMore = (LinearLayout) header_my_detial.findViewById(R.id.view_task_more);
        TextView tv_poster = (TextView) header_my_detial.findViewById(R.id.tv_poster);
        ScrollView view_taskContent = (ScrollView) header_my_detial.findViewById(R.id.view_task_content);
        TextView txt_taskContent = (TextView) header_my_detial.findViewById(R.id.txt_task_content);
        TextView txt_taskName = (TextView) header_my_detial.findViewById(R.id.txt_task_name);
        TextView txt_taskStartTime = (TextView) header_my_detial.findViewById(R.id.txt_task_start_time);
        TextView txt_taskOverTime = (TextView) header_my_detial.findViewById(R.id.txt_task_over_time);
        TextView txt_attachment_number = (TextView) header_my_detial.findViewById(R.id.txt_attachment_number);

        lsv_content = (XUIListView) header_my_detial.findViewById(R.id.lsv_content);
        ImageView img_type = (ImageView) header_my_detial.findViewById(R.id.img_type);

        task = getIntent().getParcelableExtra("task");

        if (task != null) {
            // The finish time is in seconds and is scaled to milliseconds for the comparison; a
            // deadline that has passed hides the submit button and the input bar.
            long finishTime = task.getFinishTime() * 1000;
            long currentTimeMillis = System.currentTimeMillis();

            Debuger.d("finishTime="+finishTime+"==========currentTimeMillis="+currentTimeMillis);

            if (finishTime < currentTimeMillis) {
                aa_btn_submit_button.setVisibility(View.GONE);
                bottomRl.setVisibility(View.GONE);
            } else {
                aa_btn_submit_button.setVisibility(View.VISIBLE);
                bottomRl.setVisibility(View.VISIBLE);
            }

            txt_taskName.setText(task.getName());
            if (!StringUtil.isEmpty(task.getContent())) {
                view_taskContent.setVisibility(View.VISIBLE);
            }
            
            tv_poster.setText("发布者："+task.getCreatorName());
            txt_taskContent.setText(task.getContent());
            txt_taskStartTime.setText("发布："+task.getStartTimeString());
            txt_taskOverTime.setText("截至："+task.getFinishTimeString());
            fjList = task.getAttachments();
            adapter = new MyAdapter();
            lsv_content.setAdapter(adapter);
            lsv_content.setOnItemClickListener(this);

            switch (task.getType()) {
            case 4:
                img_type.setImageResource(R.drawable.icon_task_yue_du);
                bottomRl.setVisibility(View.GONE);
                // A type-4 task below status 8 is marked as status 8 on the server as soon as it
                // is opened. On success the completion action is broadcast so other screens can
                // refresh.
                if(task.getStatus() >= 8){
                    img_flower.setImageResource(R.drawable.flower_5);
                    
                }else{
                    aa_btn_submit_button.setVisibility(View.INVISIBLE);
                    aa_btn_submit_button.setClickable(false);
                    long taskId = task.getTaskId();
                    long studentId = UserManager.getInstance().get().getUserid();
                    int status = 8;
                    int clsid = UserManager.getInstance().get().getClsId();
                    BriviVanAPI.getInstance().updateParentalTaskStatus(taskId, studentId, status, clsid, new IRequestListener<JSON>() {
                        @Override
                        public void onReceive(JSON response) {
                            Debuger.d("==================================更新成功=========================");
                            
                            Intent intent = new Intent();
                            intent.setAction("action_parent_submit_task_message_complete");
                            sendBroadcast(intent);
                        }
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                        }
                    });
                    
                    
                }
                break;
            case 5:
                img_type.setImageResource(R.drawable.icon_task_du_li);
                break;
            case 6:
                img_type.setImageResource(R.drawable.icon_task_xie_zhu);
                break;
            default:
                break;
            }

            // Status above 3 means already submitted: the screen becomes read-only, and for types
            // other than 4 the earlier answers are fetched. Status 8 or more also clears
            // "backCode" from the ISBACK preferences and shows the flower that matches a positive
            // score.
            if (task.getStatus() > 3) {
                aa_btn_submit_button.setVisibility(View.GONE);
                bottomRl.setVisibility(View.INVISIBLE);
                if(task.getType() != 4){
                	requestMessageList();
                }
                if (task.getStatus() >= 8) {
                    img_flower.setEnabled(false);
                    getSharedPreferences("ISBACK", MODE_PRIVATE).edit().remove("backCode").commit();
                    if (task.getScore() > 0) {
                        img_flower.setImageResource(img_flowers[task.getScore() - 1]);
                    } } } } }

    /**
     * The result comes back through this activity's onReceive or onError.
     */
    protected void requestMessageList() {
        int classId = ClassesManager.getInstance().get().getClsid();
        api.requestTaskMessageList(task.getTaskId(), UserManager.getInstance().get().getUserid(), classId, this);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_show_more:
            view_taskMore.setVisibility(view_taskMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            break;
        case R.id.aa_ll_back:
            // Leaving needs no confirmation when nothing was composed or the task was already
            // submitted. The non-short-circuit | evaluates both sides, so task must not be null
            // here.
            boolean isParented = mAnswerItemList.size() == 0;
            boolean isSubmited = task.getStatus() > 3;
            
            if(isParented | isSubmited){
                finish();
            }else{
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ParentalTaskDetial.this);
                builder1.setMessage("还未提交,是否放弃？");
                // The positive button is the cancel choice and does nothing; the negative button
                // confirms leaving.
                builder1.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                });
                builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    } });
                builder1.show();
                
                
            }
            break;
        case R.id.aa_btn_submit_button:
            AlertDialog.Builder builder = new AlertDialog.Builder(ParentalTaskDetial.this);
            builder.setMessage("提交后不能修改，是否提交？");
            
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
            

            // Here too the negative button is the confirming action; it starts subMessageInfo.
            builder.setNegativeButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    subMessageInfo();
                } });
            builder.show();
            break;
        }
    }

    @Override
    public void onReceive(List<AnswerItemInfo> response) {
        int size = response.size();
        mAnswerItemList.addAll(response);
        anAdapter.notifyDataSetChanged();
        Debuger.d(size+"===size====");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type label is read from the "DETAIL" preferences under the row position, where
        // MyAdapter.getView wrote it, so routing depends on that row having been drawn. The
        // extension is the text from the last dot, lowercased; for example "clip.MP3" gives
        // ".mp3", and a name with no dot gives "".
        SharedPreferences settings = getSharedPreferences("DETAIL", MODE_PRIVATE);
        String string = settings.getString((position) + "", "");
        Attachment attachment = fjList.get(position);
        String str = attachment.getName().substring(attachment.getName().lastIndexOf(".") < 0 ? attachment.getName().length() : attachment.getName().lastIndexOf("."), attachment.getName().length());
        final String end = str.toLowerCase();
        String url = attachment.getUrl();
        switch (string) {
        case TUPIAN:
            Debuger.d("=============图片被点==============");
            Debuger.d(url+"");
            
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("imageUrl", url);
            startActivity(intent);
            
            break;
        case YINPIN:
            Debuger.d("音频被点");
            if (url != null) {
                // Tapping the playing row again calls playMp3 with false, which leaves the player
                // prepared but paused; tapping another row starts that one. Resetting the adapter
                // redraws the rows so the play or stop icons follow mp3PlayPosition.
                if (isPlaying) {
                    int lastPosition = SharedPrefManager.getInstance().getInt("mp3PlayPosition", -1);
                    if(lastPosition == position){
                        playMp3(url, false);
                        isPlaying = false;
                    }else{
                        playMp3(url, true);
                        isPlaying = true;
                    }
                } else {
                    playMp3(url, true);
                    isPlaying = true;
                }
                SharedPrefManager.getInstance().putInt("mp3PlayPosition", position);
                lsv_content.setAdapter(adapter);
            }else{
                ToastUtil.showShort("此音频为空，暂时无法播放");
            }
            break;
        case SHIPIN:
            Debuger.d("=============视屏被点=============");
            Debuger.d(url+"");
            
            if(url!=null)
            {
            	// The video is passed as a serializable MP4 under "MOVIE_SOURCE", with FROM set to
            	// "task".
            	MP4 mp4 = new MP4();
            	mp4.setUrl(url);
            	mp4.setName(attachment.getName());
				Intent i = new Intent(this,VideoOnlineActivity.class);
				i.putExtra("FROM", "task");
				Bundle mBundle = new Bundle();         
			    mBundle.putSerializable("MOVIE_SOURCE", mp4); 
			    i.putExtras(mBundle);
				startActivity(i);
            }else{
            	ToastUtil.showShort("此视频为空，暂时不能不播放");
            }
            
            break;
        default:
            Debuger.d("其他被点");
            // Other types are first written to the local cache with their extension, then opened
            // with an intent that FileOpenUtils builds for that extension.
            storage.putCacheBySuffix(url, end, new LocalStorage.WriteListener() {
                @Override
                public void onWriteFinish(String localFilePath) {
                    Intent intent = FileOpenUtils.openFile(localFilePath, end);
                    ParentalTaskDetial.this.startActivity(intent);
                }
                @Override
                public void onWriteProgress(int newProgress, long writeSize, long totalLength) {
                }
                @Override
                public void onWriteError(int code, String error) {
                }
            });
            break;
        }
    }

    /**
     * These labels are stored in the "DETAIL" preferences and compared in onItemClick and getView,
     * so a label written by getResourceTypeStr must match one of these for special handling.
     */
    private static final String TUPIAN = "图片";
    private static final String SHIPIN = "视频";
    private static final String YINPIN = "音频";
    private static final String QITA = "其他";
    
    private MediaPlayer player;

    /**
     * The player is created on first use. reset, setDataSource and prepare run on the calling
     * thread, so a remote url blocks until it is ready; with isplay false the player is prepared
     * and then paused.
     */
    public void playMp3(String url, boolean isplay) {
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.reset();
            player.setDataSource(url);
            player.prepare();
            if (isplay) {
                player.start();
            } else {
                player.pause();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private boolean isPlaying = false;
    
    
    /**
     * Adapter over fjList for the header's attachment list. Its constructor replaces player with a
     * new MediaPlayer, and getItem returns the position, not the attachment.
     */
    class MyAdapter extends BaseAdapter {
        public MyAdapter(){
            player = new MediaPlayer();
        }
        @Override
        public int getCount() {
            return fjList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(ParentalTaskDetial.this, R.layout.item_fj_task, null);
                holder.resourceNameTv = (TextView) convertView.findViewById(R.id.vilr_tv_name);
                holder.resourceTypeTv = (TextView) convertView.findViewById(R.id.vilr_tv_type);
                holder.imageIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_image);
                holder.videoIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_video);
                holder.audioIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_audio);
                holder.otherIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_other);
                holder.iv_player_start = (ImageView) convertView.findViewById(R.id.iv_player_start);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The row matching mp3PlayPosition shows the stop icon while isPlaying is true; other
            // rows show the start icon.
            int mp3PlayPosition = SharedPrefManager.getInstance().getInt("mp3PlayPosition", -1);
            if (mp3PlayPosition == position) {
                if (isPlaying) {
                    holder.iv_player_start.setImageResource(R.drawable.player_stop);
                } else {
                    holder.iv_player_start.setImageResource(R.drawable.player_start);
                }
            } else {
                holder.iv_player_start.setImageResource(R.drawable.player_start);
            }
            
            Attachment fj = fjList.get(position);
            holder.resourceNameTv.setText(fj.getName());
            String resourceType = getResourceTypeStr(fj.getName());
            SharedPreferences settings = getSharedPreferences("DETAIL", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The type label for this position is written to the "DETAIL" preferences with a
            // synchronous commit on each bind; onItemClick reads it back.
            editor.putString((position) + "", resourceType);
            editor.commit();
            holder.resourceTypeTv.setText("[" + resourceType + "]");
            Debuger.d(resourceType + "");
            
            holder.iv_player_start.setTag(position);
            
            if (resourceType.equals(YINPIN)) {
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.VISIBLE);
                holder.otherIconIv.setVisibility(View.GONE);
                holder.iv_player_start.setVisibility(View.VISIBLE);
            }else if (resourceType.equals(SHIPIN)) {
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.VISIBLE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.GONE);
                holder.iv_player_start.setVisibility(View.GONE);
            }else if (resourceType.equals(TUPIAN)) {
                holder.imageIconIv.setVisibility(View.VISIBLE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.GONE);
                holder.iv_player_start.setVisibility(View.GONE);
            }else{
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.VISIBLE);
                holder.iv_player_start.setVisibility(View.GONE);
            }

            return convertView;
        }
        
        class ViewHolder{
            TextView resourceNameTv;
            TextView resourceTypeTv;
            ImageView imageIconIv;
            ImageView videoIconIv;
            ImageView audioIconIv;
            ImageView otherIconIv;
            ImageView iv_player_start;
        }
        
        /**
         * Classifies by the lowercased extension, including its dot. For example "notes.PDF" gives
         * ".pdf", labelled "PDF", and "readme" gives "", which falls through to QITA.
         */
        private String getResourceTypeStr(String name) {
            String str = name.substring(name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf("."), name.length());
            String end = str.toLowerCase();
            Debuger.d("" + end);
            String resourceType;
            if (end.equals(".m4a") || end.equals(".mp3") ||
                    end.equals(".mid") || end.equals(".xmf") ||
                    end.equals(".ogg") || end.equals(".wav")) {
                resourceType = YINPIN;
            } else if (end.equals(".3gp") || end.equals(".mp4") ||
                    end.equals(".flv") || end.equals(".avi")) {
                resourceType = SHIPIN;
            } else if (end.equals("wmv")) {
                resourceType = SHIPIN;
            } else if (end.equals(".jpg") || end.equals(".gif") ||
                    end.equals(".png") || end.equals(".jpeg") ||
                    end.equals(".bmp")) {
                resourceType = TUPIAN;
            } else if (end.equals(".apk")) {
                resourceType = "APK";
            } else if (end.equals(".ppt") || end.equals(".pptx")) {
                resourceType = "PPT";
            } else if (end.equals(".xls") || end.equals(".xlsx")) {
                resourceType = "Excel";
            } else if (end.equals(".doc") || end.equals(".docx")) {
                resourceType = "Doc";
            } else if (end.equals(".pdf")) {
                resourceType = "PDF";
            } else if (end.equals(".chm")) {
                resourceType = "Chm";
            } else if (end.equals(".txt")) {
                resourceType = "Txt";
            } else if (end.equals(".mov") || end.equals(".mkv") ||
                    end.equals(".mov") || end.equals(".mpg") ||
                    end.equals(".rmvb") || end.equals(".vob") ||
                    end.equals(".ogv") || end.equals(".webm")) {
                resourceType = SHIPIN;
            } else if (end.equals(".flac") || end.equals(".mmf") ||
                    end.equals(".ape") || end.equals(".mp2") ||
                    end.equals(".aac") || end.equals(".wma") ||
                    end.equals(".m4r") || end.equals(".wv") ||
                    end.equals("mid")) {
                resourceType = YINPIN;
            } else if (end.equals(".ico") || end.equals(".tif") ||
                   end.equals(".pcx") || end.equals(".tga")) {
                resourceType = TUPIAN;
            } else {
                resourceType = QITA;
            }
            return resourceType;
        }
    }
    
    /**
     * Snapshot filled by subMessageInfo and read by its background runnable; the upload callbacks
     * update these same item objects.
     */
    private List<AnswerItemInfo> subMessageInfos = new ArrayList<AnswerItemInfo>();
    public void subMessageInfo() {
        // Only items whose isPiGai is not "1" are sent. With none, a dialog explains that there is
        // nothing to submit. Otherwise the work moves to a pool thread and the screen closes
        // straight away, so the result is reported through ToastUtil and a broadcast on
        // ThreadUtil's context.
        subMessageInfos.clear();
        for (int i = 0; i < mAnswerItemList.size(); i++) {
            if (!"1".equals(mAnswerItemList.get(i).getIsPiGai())) {
                subMessageInfos.add(mAnswerItemList.get(i));
            }
        }
        if (subMessageInfos.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ParentalTaskDetial.this);
            builder.setMessage("还未输入任何内容,无法提交!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
            return;
        } else {
            
            Runnable sendMessageRunnable = new Runnable() {
                // Set by the upload error callbacks; it ends the item loop and skips the final
                // post.
                boolean exit = false;
                
                @Override
                public void run() {
                    
                    final long taskId = task.getTaskId();
                    final int classId = ClassesManager.getInstance().get().getClsid();
                    final long studentId = UserManager.getInstance().get().getUserid();
                    for (final AnswerItemInfo message : subMessageInfos) {
                        if(exit){
                            break;
                        }
                        String content = message.getContent();
                        // Picture items upload through the API singleton. On success the server id
                        // goes into resId and url is cleared, which ends the wait loop below for
                        // this item.
                        if (message.getType() == 2) {
                            BriviVanAPI.getInstance().uploadPicture(0, message.getUrl(), new IRequestListener<JSON>() {
                                @Override
                                public void onReceive(JSON response) {
                                    message.setResId(response.getData());
                                    message.setUrl(null);
                                    Debuger.d("图片上传成功", response.getData());
                                }
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    Debuger.e("上件图片异常", errorMessage);
                                    ToastUtil.showShort(errorMessage);
                                    exit = true;
                                }
                            });
                        } else if (message.getType() == 3) {
                            // Voice files are posted as the "file" field; on success the data
                            // value of the JSON reply becomes resId and url is cleared.
                            FileUploader fileUploader = new FileUploader("http://api.example:8086/service/uploadFile/uploadLocal", null, message.getUrl(), "file");
                            fileUploader.post(new FileUploader.OnUploaderListener() {
                                @Override
                                public void onUploadSucceed(String data) {
                                    JSON response = JSONUtil.gson.fromJson(data, JSON.class);
                                    message.setResId(response.getData());
                                    message.setUrl(null);
                                    Debuger.d("=======语音数据上传成功=======", response.getData());
                                }
                                @Override
                                public void onUploadError(final int code, final String message) {
                                    Debuger.e("上件语音异常", message);
                                    ToastUtil.showShort(message);
                                    exit = true;
                                }
                            });
                        } else if (message.getType() == 4) {
                            FileUploader videoUploader = new FileUploader("http://api.example:8086/service/uploadFile/uploadLocal", null, message.getUrl(), "file");
                            videoUploader.post(new FileUploader.OnUploaderListener() {
                                @Override
                                public void onUploadSucceed(String data) {
                                    JSON response = JSONUtil.gson.fromJson(data, JSON.class);
                                    message.setResId(response.getData());
                                    message.setUrl(null);
                                    Debuger.d("=======视频上传成功=======", response.getData());
                                }
                                @Override
                                public void onUploadError(int code, String message) {
                                    Debuger.e("上传视频异常", message);
                                    ToastUtil.showShort(message);
                                    exit = true;
                                } });
                        }
                        
                        
                        Debuger.d("===============================" + content + "===================================");
                        // Wait until the upload callback clears the url or reports an error
                        while (!StringUtil.isEmpty(message.getUrl()) && !exit && message.getType() != 1) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                Debuger.e("上传任务消息列表数据，暂停异常", e.getMessage());
                                break;
                            }
                        }
                    }
                    // an attachment that did not upload stops the submit, so that it can be sent again
                    if (exit) {
                        ToastUtil.showShort("提交亲子任务失败");
                        return;
                    }
                    
                    // Serialized after the uploads, so the uploaded media items carry a resId and
                    // a null url.
                    String message = JSONUtil.gson.toJson(subMessageInfos);
                    
                    Params params = new Params();
                    params.put("taskId", taskId);
                    params.put("classId", classId);
                    params.put("message", message);
                    params.put("studentId", studentId);
                    
                    try {
                        // Synchronous post on the pool thread; a reply code of 1000 counts as
                        // success and triggers the completion broadcast, and any other code is
                        // shown as a failure.
                        JSON jsonObject = JSONSyncHttpClient.create().post("http://api.example:8086/service/mobileJob/studentSubmitTask", params);
                        if(jsonObject.getCode() != 1000){
                            ToastUtil.showShort(jsonObject.getMsg());
                            Debuger.e("学生提交亲子任务异常", jsonObject.getMsg());
                            ToastUtil.showShort("提交亲子任务失败");
                        }else{
                            Debuger.d("学生提交亲子任务批改成功", jsonObject.getMsg()); 
                            ToastUtil.showShort("提交亲子任务成功");
                            Intent intent = new Intent("action_parent_submit_task_message_complete");
                            ThreadUtil.getContext().sendBroadcast(intent);
                            
                        }
                    } catch (HttpRequestException e) {
                        Debuger.e("提交亲子任务批改数据到服务器时发生异常", e.getMessage());
                        ToastUtil.showShort(e.getMessage());
                    }
                }
            };
            ThreadUtil.runInThreadPool(sendMessageRunnable);
            finish();
        }

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only the attachment player; the answer-audio players are left running.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the answer list after returning from the camera, picker or player screens.
        anAdapter.notifyDataSetChanged();
    }
}
