package com.mirodor.classmate.yzyp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui.util.ActivityController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mirodor.classmate.yzyp.activity.CheckInRecordActivity;
import com.mirodor.classmate.yzyp.activity.FeedListActivity;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;
import com.mirodor.classmate.yzyp.activity.NoticeListActivity;
import com.mirodor.classmate.yzyp.activity.PhotoAlbum;
import com.mirodor.classmate.yzyp.activity.SettingActivity;
import com.mirodor.classmate.yzyp.activity.TPInteractiveActivity;
import com.mirodor.classmate.yzyp.activity.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;
import com.mirodor.classmate.yzyp.chat.LoadingDialog;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.ui.HomeActivity;
import com.mirodor.classmate.yzyp.ui.adapter.CameraChoiceAdapter;
import com.mirodor.classmate.yzyp.ui.adapter.ClassChoiceAdapter;
import com.readystatesoftware.viewbadger.BadgeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    static final String TAG = MainActivity.class
            .getSimpleName();
    private String userId;

    LinearLayout lxlsLayout;
    LinearLayout tzLayout;
    LinearLayout jtrwLayout;
    LinearLayout kbbLayout;


    ImageView headImage;

    TextView classNameView;

    private TextView schoolNameView;

    BadgeView chatBadge;

    BadgeView jtrwBadge;

    BadgeView tzBadge;

    int tzUnreadCount = 0;
    int jtrwUnreadCount = 0;

    Dialog classDialog;
    Dialog cameraDialog;


    private CameraChoiceAdapter cameraAdapter;
    private ClassChoiceAdapter classAdapter;

    Video selectedCamera;
    Classes selectedClass;

    int kbbVisibleState = 0;

    LoadingDialog loadingDialog;


    List cameraList;
    List classList;


    static void onCameraSelected(MainActivity activity, Video camera) {
        if (camera == null) {
            activity.cameraDialog.dismiss();
        } else {
            activity.selectedCamera = camera;
            activity.cameraDialog.dismiss();
            activity.checkAndPlayCamera();
        }
    }

    static void onClassSelected(MainActivity activity, Classes chosen) {
        if (chosen.getClassId() == activity.selectedClass.getClassId()) {
            activity.classDialog.dismiss();
        } else {
            Classes previous = UserInfo.getInstance().getSelectedClass();
            if (previous != null && previous.getClassId() != "0") {
                previous.setSelected(false);
                App.getInstance().saveClassState(previous.getSchoolId(), previous.getGradeId(), previous.getClassId());
            }
            UserInfo.getInstance().setSelectedClass(chosen);
            if (chosen != null && chosen.getClassId() != "0") {
                chosen.setSelected(true);
                App.getInstance().saveClassState(chosen.getSchoolId(), chosen.getGradeId(), chosen.getClassId());
            }
            activity.selectedClass = chosen;
            // "0" stands for "all classes", stored as no selection
            if (activity.selectedClass.getClassId().equals("0")) {
                UserInfo.getInstance().setSelectedClass((Classes) null);
            } else {
                UserInfo.getInstance().setSelectedClass(activity.selectedClass);
            }
            Message message = new Message();
            message.what = 0;
            activity.handler.sendMessage(message);
            activity.classDialog.dismiss();
        }
    }

    private synchronized void loadHeadImage() {
        this.userId = UserInfo.getInstance().getHeadUrl();
        if (!TextUtils.isEmpty(this.userId)) {
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().loadImage(this.userId, displayOptions, new HeadImageListener(this));
            }
        }
    }

    final void refreshSchoolName() {
        if (this.schoolNameView != null) {
            List list = UserInfo.getInstance().getClassList();
            if (selectedClass.getClassId().equals("0")) {
                this.schoolNameView.setText(this.selectedClass.getSchoolName());

                if (list == null || list.size() == 0) {
                    return;
                }

                Classes cl = (Classes) list.get(0);
                this.schoolNameView.setText(cl.getSchoolName());
            } else {
                this.schoolNameView.setText(this.selectedClass.getSchoolName());
            }
        }
    }


    final void checkAndPlayCamera() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isEmpty(UserInfo.getInstance().getTokenId())) {
            playCameraVideo();
        } else {
            new Thread(new CameraTokenTask(this)).start();
        }

    }

    final void playCameraVideo() {
        if (this.selectedCamera == null) {
            Toast.makeText(this, "请先选择摄像机", Toast.LENGTH_SHORT).show();
            return;
        }

        String path = this.selectedCamera.getCameraurl();
        Log.i("--00009", String.valueOf(path));

        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "摄像机地址错误", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, VideoOnlineActivity.class);
        intent.putExtra(VideoOnlineActivity.VIDEO_URL, path);

        startActivity(intent);
    }


    static void updateTzBadge(MainActivity activity) {
        if (activity.tzBadge == null) {
            activity.tzBadge = new BadgeView(activity, activity.tzLayout);
            activity.tzBadge.c();
        }
        if (activity.tzUnreadCount == 0) {
            activity.tzBadge.setText("");
            activity.tzBadge.hide();
        } else if (activity.tzUnreadCount > 0 && activity.tzUnreadCount < 100) {
            activity.tzBadge.setText(new StringBuilder(String.valueOf(activity.tzUnreadCount)).toString());
            activity.tzBadge.show();
        } else {
            activity.tzBadge.setText("99+");
            activity.tzBadge.show();
        }
    }

    final void openNotificationPage() {
        String tokenId = UserInfo.getInstance().getTokenId();
        String url = "http://203.0.113.1/youjiao/yjparentmobilenotification?tokenId=" + tokenId;
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, NoticeListActivity.class);
        notificationIntent.putExtra("web_site", url);
        this.startActivity(notificationIntent);
    }

    static void updateJtrwBadge(MainActivity activity) {
        if (activity.jtrwBadge == null) {
            activity.jtrwBadge = new BadgeView(activity, activity.jtrwLayout);
            activity.jtrwBadge.c();
        }
        if (activity.jtrwUnreadCount == 0) {
            activity.jtrwBadge.setText("");
            activity.jtrwBadge.hide();
        } else if (activity.jtrwUnreadCount > 0 && activity.jtrwUnreadCount < 100) {
            activity.jtrwBadge.setText(new StringBuilder(String.valueOf(activity.jtrwUnreadCount)).toString());
            activity.jtrwBadge.show();
        } else {
            activity.jtrwBadge.setText("99+");
            activity.jtrwBadge.show();
        }
    }

    final void openAttendanceRecord() {
        String tokenId = UserInfo.getInstance().getTokenId();
        String userId = UserInfo.getInstance().getUserId();
        String classId = "0";

        List list;
        Classes cl;

        list = UserInfo.getInstance().getClassList();

        if (list != null && list.size() == 1) {
            cl = (Classes) list.get(0);
            classId = cl.getClassId();

        } else if (UserInfo.getInstance().getSelectedClass() != null) {
            cl = UserInfo.getInstance().getSelectedClass();
            classId = cl.getClassId();
        }

        if (classId.equals("0")) {
            Toast.makeText(this, "请先选择具体班级", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "http://203.0.113.1/youjiao/yjparentmobilepage?viewattendclsrecord=&tokenId=" + tokenId + "&classId=" + classId + "&userId=" + userId;
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, CheckInRecordActivity.class);
        notificationIntent.putExtra("url", url);
        this.startActivity(notificationIntent);
    }

    static void updateKbbVisibility(MainActivity activity) {
        if (activity.kbbLayout != null) {
            if (activity.kbbVisibleState == 1) {
                activity.kbbLayout.setVisibility(View.VISIBLE);
            } else {
                activity.kbbLayout.setVisibility(View.GONE);
            }
        }
    }

    public void doBtnAction(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.am_rl_head:
                intent = new Intent(this, SettingActivity.class);
                this.startActivity(intent);
                break;
            case R.id.am_ll_lxls_ll:
                this.startActivity(new Intent(this, TPInteractiveActivity.class));
                break;
            case R.id.am_ll_tz_ll:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, "没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtils.isEmpty(UserInfo.getInstance().getTokenId())) {
                    openNotificationPage();
                } else {
                    new Thread(new NotificationTokenTask(this)).start();
                }
                break;
            case R.id.am_ll_jtrw_ll:

                intent = new Intent(this, HomeActivity.class);
                this.startActivity(intent);
                break;
            case R.id.am_ll_kbb:

                this.cameraAdapter.update(this.cameraList, this.selectedClass);

                if (this.cameraList.size() == 0) {
                    Toast.makeText(this, "没有可以选择的摄像机", Toast.LENGTH_SHORT).show();
                } else if (this.cameraList.size() == 1) {
                    this.selectedCamera = (Video) this.cameraList.get(0);

                    checkAndPlayCamera();
                } else {
                    this.cameraDialog.show();
                }

                break;
            case R.id.am_ll_bjq_ll:
                intent = new Intent(this, FeedListActivity.class);
                this.startActivity(intent);
                break;
            case R.id.am_ll_dyjl_ll:
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, "没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtils.isEmpty(UserInfo.getInstance().getTokenId())) {
                    openAttendanceRecord();
                } else {
                    new Thread(new AttendanceTokenTask(this)).start();
                }
                break;
            case R.id.am_ll_bk_ll:
                intent = new Intent(this, BKActivity.class);
                this.startActivity(intent);
                break;
            case R.id.am_ll_czxc:
                intent = new Intent(this, PhotoAlbum.class);
                this.startActivity(intent);
                break;
            case R.id.am_ll_class_name:
                this.classAdapter.update(this.classList, this.selectedClass);
                this.classDialog.show();
                break;
            default:
                break;
        }
    }


    final Handler handler = new MainHandler(this);


    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new UnreadCountListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            UserInfo ui = (UserInfo) savedInstanceState.getSerializable("UserInfo");
            if (ui != null) {
                UserInfo.getInstance().restoreFrom(ui);
            }
        }
        setContentView(R.layout.activity_main);
        ActivityController.addActivity(this);

        this.userId = UserInfo.getInstance().getHeadUrl();

        this.classList = new ArrayList();
        Classes cl70 = new Classes();

        cl70.setClassId("0");
        cl70.setClassName("所有班级");
        this.classList.add(cl70);
        this.classList.addAll(UserInfo.getInstance().getClassList());

        this.selectedClass = UserInfo.getInstance().getSelectedClass();
        if (this.selectedClass == null) {
            this.selectedClass = new Classes();
            this.selectedClass.setClassId("0");
            this.selectedClass.setClassName("所有班级");
        }

        this.kbbVisibleState = 0;
        this.cameraList = new ArrayList();

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        this.loadingDialog = new LoadingDialog(this);

        this.classNameView = (TextView) this.findViewById(R.id.am_tv_class_name);
        this.classNameView.setText(this.selectedClass.getClassName());

        this.lxlsLayout = (LinearLayout) this.findViewById(R.id.am_ll_lxls_ll);
        this.tzLayout = (LinearLayout) this.findViewById(R.id.am_ll_tz_ll);
        this.jtrwLayout = (LinearLayout) this.findViewById(R.id.am_ll_jtrw_ll);
        this.headImage = (ImageView) this.findViewById(R.id.am_iv_head);
        this.schoolNameView = (TextView) this.findViewById(R.id.am_tv_school_name);
        this.kbbLayout = (LinearLayout) this.findViewById(R.id.am_ll_kbb);

        this.refreshSchoolName();
        this.loadHeadImage();

        View view = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_class_choice, null);


        ListView listView = (ListView) view
                .findViewById(R.id.lv_vdcc_class);
        this.classAdapter = new ClassChoiceAdapter(this, classList, this.selectedClass);
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(new ClassItemClickListener(this));

        this.classDialog = new Dialog(this, R.style.dialog);
        this.classDialog.setContentView(view);
        Window dialogWindow = this.classDialog.getWindow();
        dialogWindow
                .getAttributes().width = (int) (App.SCREEN_WIDTH * 0.7);

        dialogWindow.setGravity(Gravity.CENTER);


        view = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_camera_choice, null);


        listView = (ListView) view
                .findViewById(R.id.lv_vdcc_class);
        this.cameraAdapter = new CameraChoiceAdapter(this, cameraList, this.selectedClass);
        listView.setAdapter(cameraAdapter);
        listView.setOnItemClickListener(new CameraItemClickListener(this));

        this.cameraDialog = new Dialog(this, R.style.dialog);
        this.cameraDialog.setContentView(view);
        dialogWindow = this.cameraDialog.getWindow();
        dialogWindow
                .getAttributes().width = (int) (App.SCREEN_WIDTH * 0.7);

        dialogWindow.setGravity(Gravity.CENTER);


        // Started from a push notification: connect to RongIM and open the target
        if (this.getIntent() != null
                && this.getIntent().hasExtra("PUSH_TOKEN")
                && this.getIntent().hasExtra("PUSH_INTENT")) {
            Uri uri = (Uri) this.getIntent().getParcelableExtra("PUSH_INTENT");

            String token = this.getIntent().getStringExtra("PUSH_TOKEN").toString();
            String list = uri.getLastPathSegment();

            String id = null;
            String type = null;
            if (uri.getPathSegments().get(0).toString().equals("conversation")) {
                list = uri.getPathSegments().get(0).toString();
                type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.getDefault())).toString();
                id = uri.getQueryParameter("targetId").toString();
            }

            this.loadingDialog.setMessage("正在连接中...");
            this.loadingDialog.show();
            try {
                RongIM.connect(token, new PushConnectCallback(this, list, type, id));
            } catch (Exception e) {
                this.loadingDialog.dismiss();
                e.printStackTrace();
            }
        }

        final Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE,
        };

        new Handler().postDelayed(new ConversationUnreadTask(this, conversationTypes), 500);


        new Handler().postDelayed(new DelayedStartTask(this), 1000);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
        if (this.classDialog != null) {
            this.classDialog.dismiss();
        }
        if (this.cameraDialog != null) {
            this.cameraDialog.dismiss();
        }
    }


    // Back key sends the app to the home screen instead of closing this activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();


    @Override
    protected void onResume() {


        super.onResume();
        ActivityController.setCurrentActivity(this);

        new Thread(new ResumeRefreshTask(this)).start();
        new Thread(new ResumeLoadTask(this)).start();

        this.loadHeadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("UserInfo", UserInfo.getInstance());
        super.onSaveInstanceState(outState);
    }

}
