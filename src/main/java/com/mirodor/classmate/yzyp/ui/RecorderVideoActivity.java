/*
 * Records a portrait MPEG-4 clip from camera 0 or camera 1 into the path the caller passes as the
 * "videoFilePath" extra. When the preview surface is created, the camera is opened and previewing.
 * The start button then stops the preview, unlocks the camera and hands it to a fresh
 * MediaRecorder, while a chronometer and a one-second timer task track the length. The stop
 * button, onPause and the max-duration notice all tear down recorder and camera together; a clip
 * whose elapsedSeconds is not above 1 is deleted by the stop button and onPause, otherwise a send
 * prompt appears. returnVideoResult hands the path back with result code 5, and sendVideo starts a
 * media-scanner connection.
 */
package com.mirodor.classmate.yzyp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CameraSizeHelper;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.parent.App;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

@SuppressLint("InlinedApi")
public class RecorderVideoActivity extends Activity implements OnErrorListener, OnInfoListener,
        Callback, OnClickListener {
    /**
     * Read from the launching Intent in onCreate. When it is null or empty, returnVideoResult and
     * sendVideo only log.
     */
    String videoFilePath = "";//录制视频存放路径
    private WakeLock wakeLock;
    /**
     * choosePreviewSize overwrites these with a supported video size, and the same pair is then
     * passed to both setPreviewSize and setVideoSize.
     */
    private int previewWidth = 640;//默认值 实际宽度不确定
    private int previewHeight = 480;//默认值 实际高度不确定
    /**
     * The value is passed straight to Camera.open. The switch button flips it between 0 and 1, and
     * the recorder's orientation hint depends on it.
     */
    private int cameraId = 0;//默认为后面

    private Camera.Parameters cameraParameters = null;
    /**
     * Stays -1 when the camera lists no preview frame rates, in which case setVideoFrameRate is
     * skipped.
     */
    private int frameRate = -1;
    private ImageView startButton;
    private ImageView stopButton;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    private Button switchButton;
    Camera camera;
    File videoFile = null;
    /**
     * Set by a start click and cleared by the stop paths and back(). onPause only ends a recording
     * while it is true.
     */
    boolean recording = false;
    Timer timer;
    /**
     * Reset to 0 at each start. The stop button and onPause compare it with 1 to decide whether
     * the clip is kept or deleted.
     */
    int elapsedSeconds;
    int maxDuration;
    Chronometer chronometer;
    private boolean exiting = false;// set when leaving through back(), cleared in onResume
    /**
     * Cleared while the send dialog is up, so start clicks are ignored. Within this class,
     * surfaceCreated sets it back to true.
     */
    boolean canRecord = true;
    /**
     * While this is set, releaseCamera does nothing.
     */
    private boolean cameraLockFailed = false;
    private Dialog alertDialog = null;
    /**
     * Holds the focus mode that was applied, or an empty string when neither continuous-video nor
     * auto focus is supported.
     */
    String focusMode;


    /**
     * Only one message dialog is kept at a time, and any earlier one is dismissed first. Its OK
     * button gets a listener built with this activity, and it cannot be cancelled with back.
     */
    private void showMessageDialog(String mess) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(mess)
                .setPositiveButton(R.string.ok, new FinishOnClickListener(this))
                .setCancelable(false).create();
        alertDialog.show();
    }


    boolean hasPendingResult = false;

    final Handler messageHandler = new RecorderHandler(this);


    @SuppressWarnings({"unused", "deprecation"})
    private void choosePreviewSize() {
        // first of all, choose a preview frame rate: prefer 15 fps

        List<Integer> frameRates = camera.getParameters().getSupportedPreviewFrameRates();
        // Sorting ascending makes index 0 the lowest rate: [30, 15, 24] picks 15 because it is
        // present, while [30, 24] becomes [24, 30] and picks 24.
        if (null != frameRates && frameRates.size() > 0) {
            Collections.sort(frameRates);
            boolean hasSlowMotion = false;
            for (int i = 0; i < frameRates.size(); i++) {
                if (Integer.valueOf(15).equals(frameRates.get(i)))
                    hasSlowMotion = true;
            }

            if (hasSlowMotion)
                frameRate = 15;
            else
                // if it can't find 15 fps, pick the first item of the
                // sorted list (the lowest rate)
                frameRate = frameRates.get(0);
        }

        List<Size> videoSizes = camera.getParameters().getSupportedVideoSizes();
        if (null != videoSizes && videoSizes.size() > 0) {
            Collections.sort(videoSizes, new CommonUtils.SizeComparator());

            Size size;

            // try matching the screen size from the beginning of the list
            boolean hasMatch = false;
            // Width is compared with SCREEN_HEIGHT and height with SCREEN_WIDTH because the camera
            // lists landscape sizes while this activity is locked to portrait; a 720x1280 screen
            // matches a 1280x720 video size.
            for (int i = 0; i < videoSizes.size(); ++i) {
                size = videoSizes.get(i);
                if (null != size && size.width == App.SCREEN_HEIGHT
                        && size.height == App.SCREEN_WIDTH) {
                    hasMatch = true;
                    previewWidth = size.width;
                    previewHeight = size.height;
                    break;
                }
            }

            // no exact match: pick a size for the screen's aspect ratio
            if (hasMatch == false) {
                // The ratio uses the same swap, for example 1280 / 720 ≈ 1.78, so it can be
                // compared with landscape width / height sizes.
                float aspectRatio = (float) App.SCREEN_HEIGHT
                        / (float) App.SCREEN_WIDTH;
                camera.getParameters();
                size = CameraSizeHelper.getInstance().findBestSize(
                        videoSizes, aspectRatio);

                // Whatever size findBestSize returns becomes both the preview size and the
                // recording size.
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }
    }

    /**
     * Does nothing if a camera is already held. Otherwise it opens the camera chosen by cameraId,
     * locks it, applies the preview size and focus mode, fits the SurfaceView to the preview's
     * shape and starts previewing into surfaceHolder. An open failure shows the message dialog and
     * leaves camera null; a lock failure shows it, raises cameraLockFailed and returns with camera
     * still set.
     */
    @SuppressWarnings("deprecation")
    final void openCamera() {
        if (camera == null) {
            try {
                if (cameraId == 0) {
                    camera = Camera.open(0);
                } else {
                    camera = Camera.open(1);
                }

            } catch (Exception e) {
                showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                Log.e("video", "init Camera fail " + e.getMessage());
                return;
            }

            if (camera == null) {
                showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                return;
            } else {
                try {
                    camera.lock();
                } catch (RuntimeException e) {
                    cameraLockFailed = true;

                    showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                    return;
                }

                // A 90-degree display rotation shows the landscape sensor image upright in the
                // portrait-locked window.
                camera.setDisplayOrientation(90);
                choosePreviewSize();
                Camera.Parameters cameraParameters = camera.getParameters();
                cameraParameters.setPreviewSize(previewWidth, previewHeight);

                List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
                if (null != supportedFocusModes) {
                    if (supportedFocusModes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        this.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                        cameraParameters
                                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (supportedFocusModes
                            .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        this.focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                        cameraParameters
                                .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    } else {
                        this.focusMode = "";
                    }
                } else {
                    this.focusMode = "";
                }

                camera.setParameters(cameraParameters);

                Camera.Size s = cameraParameters.getPreviewSize();

                int maxW = App.SCREEN_WIDTH;
                int maxH = App.SCREEN_HEIGHT;

                int toW = maxW;
                // Because the display is rotated, the preview's width runs down the screen. For
                // example, a 640x480 preview on a screen 720 wide gives toH 720 * 640 / 480 = 960;
                // if the screen height is only 800, toH is capped at 800 and toW becomes 800 * 480
                // / 640 = 600.
                int toH = (int) (maxW * (1.0f * s.width / s.height));
                if (toH > maxH) {
                    toW = (int) (maxH * (1.0f * s.height / s.width));
                    toH = maxH;
                }

                Log.i("--1111--", "maxW=" + maxW + ",maxH=" + maxH + ",toW="
                        + toW + ",toH=" + toH + ",s=" + s);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.surfaceView
                        .getLayoutParams();
                params.width = toW;
                params.height = toH;
                this.surfaceView.setLayoutParams(params);

                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                } catch (IOException e) {
                    // If preview setup fails, the camera is released and nulled without a dialog,
                    // so a later openCamera call can try again.
                    camera.release();
                    camera = null;
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Returns the screen to idle: stopRecording ends the recorder and releases the camera, then
     * the chronometer and timer stop and the start, switch and stop buttons are restored. Callers
     * clear recording themselves afterwards.
     */
    final void resetRecordingUi() {
        stopRecording();
        this.switchButton.setVisibility(View.VISIBLE);
        this.chronometer.stop();
        if (timer != null)
            timer.cancel();
        this.startButton.setVisibility(View.VISIBLE);
        this.stopButton.setVisibility(View.INVISIBLE);

    }

    final void showSendDialog() {
        // The start button is blocked until canRecord is set true again.
        canRecord = false;
        new AlertDialog.Builder(RecorderVideoActivity.this)
                .setMessage("是否发送？")
                .setPositiveButton(R.string.ok, new SendConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CancelSendListener(this))
                .setCancelable(false).show();
    }

    private void stopRecording() {
        if (mediaRecorder != null) {
            // Listeners are removed before stop, so a callback fired during teardown cannot
            // re-enter stopRecording. Any exception from stop is only logged, and the release
            // steps below still run.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The recorder, which was handed the camera, is released before the camera is stopped and
        // released.
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            releaseCamera();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void releaseCamera() {
        if (!cameraLockFailed) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                // Locking again takes the camera back after the unlock done before recording, then
                // releases it.
                camera.lock();
                camera.release();
                camera = null;
            }
        }
    }

    public final File getVideoFile() {
        return videoFile;
    }

    /**
     * On success, the path goes back in the "videoFilePath" extra with result code 5 and the
     * activity finishes. An empty path only logs, and the screen stays open.
     */
    public final void returnVideoResult() {
        if (TextUtils.isEmpty(videoFilePath)) {
            Log.e("Recorder", "recorder fail please try again!");
        } else {


            Intent data = new Intent();
            data.putExtra("videoFilePath", videoFilePath);
            setResult(5, data);
            finish();
        }

    }

    public void back(View v) {
        // Setting exiting first means the onPause that follows finish() skips its own stop
        // handling. The clip file is deleted, so nothing is kept when leaving this way.
        exiting = true;
        this.resetRecordingUi();
        recording = false;
        if (videoFile != null) {
            videoFile.delete();
            videoFile = null;
        }
        releaseRecorder();
        releaseCamera();
        finish();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Ignored when no camera is open or fewer than two exist. The button is disabled while
            // the old camera is released and the other id is opened, then the new camera gets the
            // same lock, size, focus and layout setup as in openCamera.
            case R.id.switch_btn:
                if (camera == null) {
                    break;
                }
                int numCameras = Camera.getNumberOfCameras();
                if (numCameras < 2) {
                    break;
                }
                this.switchButton.setEnabled(false);
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                try {
                    // cameraId changes only after Camera.open succeeds, so a failed open keeps the
                    // old id.
                    switch (cameraId) {
                        case 0:
                            camera = Camera.open(1);
                            cameraId = 1;
                            break;
                        case 1:
                            camera = Camera.open(0);
                            cameraId = 0;
                            break;
                    }
                } catch (Exception e) {

                    showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                    Log.e("video", "init Camera fail " + e.getMessage());
                    break;
                }

                if (camera == null) {

                    showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                    break;
                } else {
                    try {
                        camera.lock();
                    } catch (RuntimeException e) {
                        cameraLockFailed = true;

                        showMessageDialog("打开设备失败, 请检查相机权限或其他设置！");

                        break;
                    }

                    camera.setDisplayOrientation(90);
                    choosePreviewSize();
                    Camera.Parameters p = camera.getParameters();
                    p.setPreviewSize(previewWidth, previewHeight);
                    List<String> supportedFocusModes = p
                            .getSupportedFocusModes();
                    if (null != supportedFocusModes) {
                        if (supportedFocusModes
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else if (supportedFocusModes
                                .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        } else {
                            focusMode = "";
                        }
                    } else {
                        focusMode = "";
                    }
                    camera.setParameters(p);

                    Camera.Size s = p.getPreviewSize();

                    int maxW = App.SCREEN_WIDTH;
                    int maxH = App.SCREEN_HEIGHT;

                    int toW = maxW;
                    int toH = (int) (maxW * (1.0f * s.width / s.height));
                    if (toH > maxH) {
                        toW = (int) (maxH * (1.0f * s.height / s.width));
                        toH = maxH;
                    }

                    // 设置
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.surfaceView
                            .getLayoutParams();
                    params.width = toW;
                    params.height = toH;
                    this.surfaceView.setLayoutParams(params);

                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                        camera.startPreview();
                    } catch (IOException e) {
                        camera.release();
                        camera = null;
                        e.printStackTrace();

                    }
                }

                this.switchButton.setEnabled(true);

                break;
            case R.id.recorder_start:
                // Start clicks are ignored while the helper reports busy, while the send dialog
                // holds canRecord false, or while already recording.
                if (CommonUtils.isBusy() || !canRecord) {
                    break;
                }
                if (!recording) {
                    Log.v("video", "start recording");
                    recording = true;
                    // stopRecording always nulls the recorder, so each new recording builds and
                    // configures a fresh one here.
                    if (mediaRecorder == null) {

                        // A previous stop released the camera, so it is reopened here. If
                        // openCamera fails it has already shown a dialog, and the click is
                        // abandoned.
                        if (canRecord && camera == null) {
                            openCamera();
                            canRecord = true;
                            if (camera == null) { // openCamera has shown why
                                recording = false;
                                break;
                            }
                        }

                        surfaceView.setVisibility(View.VISIBLE);

                        // Preview stops and the camera is unlocked so MediaRecorder can take it;
                        // setCamera has to come after the unlock.
                        camera.stopPreview();
                        mediaRecorder = new MediaRecorder();
                        camera.unlock();

                        mediaRecorder.setCamera(camera);
                        mediaRecorder.setAudioSource(0);
                        mediaRecorder.setVideoSource(1);
                        // The hint tags the file so players rotate it to match the portrait
                        // preview: camera 1 uses 270, while camera 0 uses 90, the same rotation as
                        // the display.
                        if (cameraId == 1) {
                            mediaRecorder.setOrientationHint(270);
                        } else {
                            mediaRecorder.setOrientationHint(90);

                        }
                        mediaRecorder
                                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        mediaRecorder
                                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mediaRecorder
                                .setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        mediaRecorder.setVideoSize(previewWidth, previewHeight);
                        // 1 * 1024 * 1024 = 1,048,576 bits per second.
                        mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
                        if (frameRate != -1) {
                            mediaRecorder.setVideoFrameRate(frameRate);
                        }



                        // Keeping a File for the output path lets the stop, pause and back paths
                        // delete the clip.
                        videoFile = new File(videoFilePath);

                        mediaRecorder.setOutputFile(videoFilePath);
                        mediaRecorder.setPreviewDisplay(surfaceHolder
                                .getSurface());

                        // prepare failures are only logged, and start below then raises the
                        // "recording failed" dialog.
                        try {
                            mediaRecorder.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // Listeners are attached on every start because stopRecording removes them.
                    mediaRecorder.setOnInfoListener(this);
                    mediaRecorder.setOnErrorListener(this);


                    try {
                        mediaRecorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessageDialog("录像失败！");
                    }
                    Toast.makeText(this, "录像开始", Toast.LENGTH_SHORT).show();
                    this.switchButton.setVisibility(View.INVISIBLE);

                    startButton.setVisibility(View.INVISIBLE);
                    stopButton.setVisibility(View.VISIBLE);

                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    elapsedSeconds = 0;
                    // The task first runs one second after start and then once a second.
                    // elapsedSeconds was reset to 0 just before it is scheduled.
                    timer = new Timer();
                    timer.schedule(new RecordTimerTask(this), 1000, 1000);

                }
                break;
            case R.id.recorder_stop:
                if (recording) {
                    Log.v("video", "stop recording");
                    // When elapsedSeconds is above 1, the file is kept and the send prompt opens;
                    // otherwise the file is deleted and a "too short" toast is shown.
                    if (elapsedSeconds > 1) {
                        resetRecordingUi();
                        showSendDialog();
                        recording = false;

                    } else {

                        if (videoFile != null) {
                            videoFile.delete();
                            videoFile = null;
                        }

                        resetRecordingUi();

                        Toast.makeText(this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                        recording = false;

                    }
                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the caller supplied no such extra.
        videoFilePath = intent.getStringExtra("videoFilePath");

        this.maxDuration = 60;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The portrait lock is what the 90-degree display rotation and the width/height swaps in
        // the size code rely on.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        this.setContentView(R.layout.recorder_activity);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while recording. onPause releases it and onResume acquires a new
        // one.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "RecordActivity");
        this.wakeLock.acquire();

        switchButton = (Button) this.findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(this);
        switchButton.setVisibility(View.VISIBLE);

        surfaceView = (SurfaceView) findViewById(R.id.mVideoView);
        startButton = (ImageView) this.findViewById(R.id.recorder_start);
        stopButton = (ImageView) this.findViewById(R.id.recorder_stop);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(RecorderVideoActivity.this);
        // Camera preview on older Android versions needs a push-buffer surface; newer versions
        // ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        chronometer = (Chronometer) this.findViewById(R.id.chronometer);
        surfaceView.setOnTouchListener(new PreviewTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recorder, wake lock and any message dialog are released here as well, in case the screen
        // is destroyed without a stop path having run.
        releaseCamera();
        releaseRecorder();
        if (this.wakeLock != null) {
            wakeLock.release();
            this.wakeLock = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e("video", "recording onError:");
        // Recorder and camera are torn down through stopRecording, and the user sees a toast.
        this.stopRecording();
        Toast.makeText(this,
                "Recording error has occurred. Stopping the recording",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.v("video", "onInfo");
        // Only the max-duration notice is acted on: recording is torn down, the idle buttons
        // return, and a send prompt opens when a path is set.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Log.v("video", "max duration reached");
            stopRecording();
            this.switchButton.setVisibility(View.VISIBLE);
            this.chronometer.stop();
            this.startButton.setVisibility(View.VISIBLE);
            this.stopButton.setVisibility(View.INVISIBLE);
            this.chronometer.stop();

            if (videoFilePath != null) {
                new AlertDialog.Builder(this)
                        .setMessage("是否发送？")
                        .setPositiveButton(R.string.ok,
                                new SendPromptListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false).show();
            }

        }
    }


    @Override
    protected void onPause() {
        Log.i("--00", "onPause");
        super.onPause();
        // The wake lock is dropped whenever the screen leaves the foreground.
        if (this.wakeLock != null) {
            wakeLock.release();
            this.wakeLock = null;
        }
        // Leaving mid-recording, other than through back(), ends the clip the way the stop button
        // does, without the "too short" toast.
        if (!exiting && recording) {
            Log.v("video", "stop recording");
            if (elapsedSeconds > 1) {
                resetRecordingUi();
                showSendDialog();
                recording = false;

            } else {

                if (videoFile != null) {
                    videoFile.delete();
                    videoFile = null;
                }

                resetRecordingUi();
                recording = false;

            }
        }
    }

    @Override
    protected void onResume() {
        Log.i("--00", "onResume");
        super.onResume();
        // Cleared so a later onPause handles an active recording again.
        this.exiting = false;
        // A new lock is acquired only after onPause released the old one; on the first resume the
        // one from onCreate is still held.
        if (this.wakeLock == null) {

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "RecordActivity");
            this.wakeLock.acquire();
        }
    }

    MediaScannerConnection mediaScanner = null;

    public void sendVideo(View v) {
        if (TextUtils.isEmpty(videoFilePath)) {
            Log.e("Recorder", "recorder fail please try again!");
        } else {
            // The scan client gets this activity, and what happens once the connection is made is
            // left to that client.
            mediaScanner = new MediaScannerConnection(this,
                    new MediaScanClient(RecorderVideoActivity.this));
            mediaScanner.connect();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview needs a ready surface, so the camera is opened here; recording is re-enabled
        // even if a send dialog had blocked it.
        openCamera();
        this.canRecord = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("--00", "surfaceDestroyed");
        Log.v("video", "surfaceDestroyed");
        // The camera is released whenever the surface goes away; surfaceCreated reopens it when
        // the surface returns.
        releaseCamera();
    }
}
