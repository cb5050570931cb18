/*
 * Robolectric tests drive the parent-task detail screen through the real home list. Each test
 * signs in, builds the home screen, waits for its three task rows, then opens a task by clicking
 * its row and building the detail activity from the intent the home screen queued. Helpers read
 * answers from the detail list past its header row, press dialog buttons and drain the main
 * looper, and scan the started-activity queue for one screen. The submit test then asks the
 * server, through the app's API singleton, whether the text, picture, voice and video answers
 * arrived with their uploaded contents.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.activity.PhotoShowActivity;
import com.alviro.xui.module.MP4;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.model.AnswerItemInfo;
import com.mirodor.classmate.yzyp.model.Attachment;
import com.mirodor.classmate.yzyp.model.ParentalTask;
import com.mirodor.classmate.yzyp.recorder.VideoPlayActivity;
import com.mirodor.classmate.yzyp.ui.HomeActivity;
import com.mirodor.classmate.yzyp.ui.RecorderVideoActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ParentalTaskDetialTest {

    /**
     * Prefix of the attachment URLs the tests expect; an attachment's URL is this prefix plus its
     * resource id, e.g. RES + "9101" for the first attachment of task 302.
     */
    private static final String RES = "http://brivivan.example:8086/brivivan/res/";
    /**
     * Home screen and its task list, rebuilt before each test and shared by open(), task() and the
     * assertions on the list.
     */
    private HomeActivity home;
    private ListView tasks;

    @Before
    public void setUp() {
        // The session must exist before the home screen is built, because the list it fills is
        // awaited right below.
        TestSupport.signedIn("parent1", "123456");
        // Reports external storage as mounted for the tests that write camera, voice and video
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tasks = (ListView) home.findViewById(R.id.lsv_content);
        // The list loads asynchronously; tests address tasks by positions 0 to 2, so all three
        // rows must be in before any test runs.
        TestSupport.await(() -> tasks.getAdapter().getCount() == 3);
    }

    /** Opens a task from the task list, as the user does. */
    private ParentalTaskDetial open(long taskId) {
        // Clicks each row whose task id matches; if none matches, no detail intent is queued for
        // the lines below.
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (task(i).getTaskId() == taskId) {
                tasks.performItemClick(null, i, i);
            }
        }
        // The detail is built from exactly the intent the home screen started, so it gets whatever
        // extras the list click put in.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ParentalTaskDetial.class, intent).setup().get();
    }

    private ParentalTask task(int position) {
        return (ParentalTask) tasks.getAdapter().getItem(position);
    }

    /** Answer items of the detail's list (which starts with the task header). */
    private static AnswerItemInfo answer(Activity detail, int index) {
        // Adapter position 0 is the task header, so answer index 0 maps to adapter position 1.
        return (AnswerItemInfo) ((ListView) detail.findViewById(R.id.listview)).getAdapter().getItem(index + 1);
    }

    private static int answerCount(Activity detail) {
        // Subtracts the header row; a list holding only the header gives 0.
        return ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount() - 1;
    }

    private static View answerRow(Activity detail, int index) {
        ListView list = (ListView) detail.findViewById(R.id.listview);
        // Passing a null convertView builds a fresh row, so this works for rows that are not laid
        // out on screen.
        return list.getAdapter().getView(index + 1, null, list);
    }

    /** Presses a button of the dialog on screen; the dialog delivers the click through the main looper. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Without this idle, an assertion made right after press would run before the dialog's
        // click handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of that screen (the queue also holds the for-result starts). */
    private static Intent started(ShadowActivity shadow, Class<?> screen) {
        // Runs pending main-looper work first, so starts posted by click handlers are already in
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Discards queued intents that have no component or target another screen, such as
        // implicit ones, until the start of the wanted screen.
        do {
            next = shadow.getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    @Test
    public void taskShowsContentAndOpensItsAttachments() {
        ParentalTaskDetial detail = open(302);
        assertEquals("画一幅秋天的画", ((TextView) detail.findViewById(R.id.txt_task_name)).getText().toString());
        assertEquals("发布者：刘老师", ((TextView) detail.findViewById(R.id.tv_poster)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_task_content).getVisibility());
        ListView attachments = (ListView) detail.findViewById(R.id.lsv_content);
        // getChildCount counts rows that are laid out, so all three attachments must be laid out
        // after setup.
        assertEquals(3, attachments.getChildCount());
        ShadowActivity shadow = shadowOf(detail);

        // The first attachment opens the picture screen with its full URL, and that screen must
        // stay open when built from the intent.
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        Intent picture = started(shadow, PictureActivity.class);
        assertEquals(RES + "9101", picture.getStringExtra("imageUrl"));
        assertFalse(Robolectric.buildActivity(PictureActivity.class, picture).setup().get().isFinishing());

        // Registers media info for the audio URL (3000 ms long, prepared with no delay) so the
        // shadow player knows this source when the row starts playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RES + "9102"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        attachments.performItemClick(attachments.getChildAt(1), 1, 1);
        // A freshly built row reads the playing state from the adapter, so once playback has
        // started it shows the stop icon.
        View audioRow = attachments.getAdapter().getView(1, null, attachments);
        assertEquals(R.drawable.player_stop,
                shadowOf(((ImageView) audioRow.findViewById(R.id.iv_player_start)).getDrawable()).getCreatedFromResId());

        attachments.performItemClick(attachments.getChildAt(2), 2, 2);
        // A video attachment goes to the online player, carried as an MP4 extra whose URL is the
        // resource URL; building that player checks it accepts the intent.
        Intent video = started(shadow, VideoOnlineActivity.class);
        assertEquals(RES + "9103", ((MP4) video.getSerializableExtra("MOVIE_SOURCE")).getUrl());
        Robolectric.buildActivity(VideoOnlineActivity.class, video).setup();
    }

    @Test
    public void answerWithTextPhotoVoiceAndVideoReachesTheTeacher() throws Exception {
        ParentalTaskDetial detail = open(302);
        ShadowActivity shadow = shadowOf(detail);
        TextView input = (TextView) detail.findViewById(R.id.aa_et_sendmessage);

        // text, and one more that is removed again
        input.requestFocus();
        input.setText("我们画了一棵银杏树");
        detail.findViewById(R.id.aa_btn_send_button).performClick();
        input.setText("多余的一句");
        detail.findViewById(R.id.aa_btn_send_button).performClick();
        assertEquals(2, answerCount(detail));
        // Long-pressing the second answer's text opens a menu dialog; item 0 removes the answer,
        // leaving one.
        answerRow(detail, 1).findViewById(R.id.right_text).performLongClick();
        // The dialog appears asynchronously, hence the wait before clicking its item.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, answerCount(detail));

        // photo from the camera
        detail.findViewById(R.id.aa_ib_plus).performClick();
        detail.findViewById(R.id.aa_ib_chat_camera).performClick();
        ShadowActivity.IntentForResult camera;
        do { // skip the plain starts, which the for-result queue also records
            camera = shadow.getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // The app picks the file the camera must write; the test stands in for the camera by
        // writing a 40x30 PNG there before returning RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
                new File(output.getPath()));
        // receiveResult delivers to onActivityResult with the request code the app used for this
        // intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The photo is now answer 1, and the camera path must give it type 2.
        assertEquals(2, answer(detail, 1).getType());
        answerRow(detail, 1).findViewById(R.id.iv_right_image).performClick();
        Intent photo = started(shadow, PhotoShowActivity.class);
        // The viewer gets the local file path, because nothing has been uploaded yet.
        assertEquals(output.getPath(), photo.getStringExtra("ImagePath"));
        Robolectric.buildActivity(PhotoShowActivity.class, photo).setup();

        // voice: hold, speak, let go
        holdToTalk(detail);
        assertEquals(3, answerCount(detail));
        AnswerItemInfo voice = answer(detail, 2);
        assertEquals(3, voice.getType());
        // The voice answer's URL is a local file path here; these bytes are compared later with
        // what the server returns.
        byte[] speech = "#!AMR\n voice".getBytes("UTF-8");
        Files.write(new File(voice.getUrl()).toPath(), speech); // what the microphone recorded

        // video through the recorder
        detail.findViewById(R.id.aa_ib_chat_video).performClick();
        // The recorder was started for result; building it from that intent lets the test press
        // its buttons.
        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class,
                started(shadow, RecorderVideoActivity.class)).setup().get();
        recorder.findViewById(R.id.recorder_start).performClick();
        // The recording runs 2.2 s of real time before its file is written and stop is pressed.
        Thread.sleep(2200);
        byte[] movie = "....ftypmp42 video".getBytes("UTF-8");
        Files.write(recorder.getVideoFile().toPath(), movie); // what the camera recorded
        recorder.findViewById(R.id.recorder_stop).performClick();
        // Stopping asks for confirmation; the positive button accepts the clip, the recorder
        // finishes and the clip comes back to the detail screen.
        press(DialogInterface.BUTTON_POSITIVE);
        // The clip reaches the detail list asynchronously, so the answer count is awaited.
        TestSupport.await(() -> answerCount(detail) == 4);
        assertTrue(recorder.isFinishing());
        assertEquals(4, answer(detail, 3).getType());
        answerRow(detail, 3).findViewById(R.id.video_right_image).performClick();
        Intent play = started(shadow, VideoPlayActivity.class);
        assertEquals(answer(detail, 3).getUrl(), play.getStringExtra("path"));
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();

        // submit
        detail.findViewById(R.id.aa_btn_submit_button).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(detail.isFinishing());

        // The upload goes on after the screen has closed, so the server list for task 302 is
        // polled until all four answers are there.
        TestSupport.await(() -> TestSupport.<List<AnswerItemInfo>>ask(
                l -> BriviVanAPI.getInstance().requestTaskMessageList(302, 1001, 101, l)).size() == 4);
        List<AnswerItemInfo> received = TestSupport.ask(l -> BriviVanAPI.getInstance().requestTaskMessageList(302, 1001, 101, l));
        assertEquals("我们画了一棵银杏树", received.get(0).getContent());
        // Answers keep their order, so after the text answer the types run 2, 3, 4, that is i + 1
        // at position i.
        for (int i = 1; i < 4; i++) {
            assertEquals(i + 1, received.get(i).getType());
            assertNotNull(received.get(i).getUrl());
        }
        // Downloads the uploaded voice and video and compares them as text with the bytes written
        // earlier, so the server must hold exactly what was recorded.
        assertEquals(new String(speech, "UTF-8"), fetch(received.get(2).getUrl()));
        assertEquals(new String(movie, "UTF-8"), fetch(received.get(3).getUrl()));
        // the list, refreshed by the broadcast, no longer marks the task as new
        TestSupport.await(() -> task(1).getStatus() == 4);
        assertEquals(View.INVISIBLE, tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.img_point).getVisibility());
    }

    /** Holds the talk button for a second, the app running meanwhile, and lets go. */
    private static void holdToTalk(Activity detail) {
        detail.findViewById(R.id.aa_ib_voice).performClick();
        View hold = detail.findViewById(R.id.aa_ll_recording);
        long t = SystemClock.uptimeMillis();
        // A down event followed by an explicit long click, which is what a real press produces
        // after the long-press timeout.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold.performLongClick();
        // Waits 1.1 s of wall time while awaiting, so the hold lasts as long as the up event's
        // time of t + 1100 claims.
        long up = System.currentTimeMillis() + 1100;
        TestSupport.await(() -> System.currentTimeMillis() > up);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void anAttachmentThatDoesNotUploadStopsTheSubmit() {
        ParentalTaskDetial detail = open(302);
        ((TextView) detail.findViewById(R.id.aa_et_sendmessage)).setText("我们画了一棵银杏树");
        detail.findViewById(R.id.aa_btn_send_button).performClick();
        holdToTalk(detail); // the microphone writes no file here
        detail.findViewById(R.id.aa_btn_submit_button).performClick();
        // Confirms the submit; the voice answer has no file to upload, and the toast must report
        // that submitting failed.
        press(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.await(() -> "提交亲子任务失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing reaches the server, not even the text answer that was sent before the voice.
        assertTrue(TestSupport.<List<AnswerItemInfo>>ask(
                l -> BriviVanAPI.getInstance().requestTaskMessageList(302, 1001, 101, l)).isEmpty());
    }

    /** An attachment named without an ending, and a voice answer that cannot be played: the screen stays. */
    @Test
    public void attachmentWithoutAnEndingAndAnEmptyVoiceKeepTheScreen() {
        // Opens task 302 by hand so an extra attachment can be added to the parcelled task before
        // the detail screen is built.
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (task(i).getTaskId() == 302) {
                tasks.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        ParentalTask task = intent.getParcelableExtra("task");
        // An attachment whose name has no extension, pointing at the same resource as the first
        // attachment.
        Attachment note = new Attachment();
        note.setName("说明");
        note.setUrl(RES + "9101");
        task.getAttachments().add(note);
        ParentalTaskDetial detail = Robolectric.buildActivity(ParentalTaskDetial.class, intent.putExtra("task", task)).setup().get();
        ListView attachments = (ListView) detail.findViewById(R.id.lsv_content);
        // Row 3 is the added attachment; having no extension, it is labelled as other.
        assertEquals("[其他]", ((TextView) attachments.getChildAt(3).findViewById(R.id.vilr_tv_type)).getText().toString());
        attachments.performItemClick(attachments.getChildAt(3), 3, 3);
        TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null); // downloaded, then opened
        // The file is then opened through an implicit view intent rather than one of the app's
        // screens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

        holdToTalk(detail); // the microphone writes no file here
        // The empty voice answer is the only answer, at index 0; playing it must not close the
        // screen.
        answerRow(detail, 0).findViewById(R.id.fl_right_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aTaskRowTakenOverFromAnotherTypeDropsItsIcon() {
        // Row 2 holds a type-1 task, and the view built for row 1 is reused for it below.
        assertEquals(1, task(2).getType());
        View row = tasks.getAdapter().getView(1, null, tasks); // type 5, with its icon
        // Passing row as convertView makes the adapter reuse it; the icon set for row 1 must be
        // cleared, not carried over.
        View reused = tasks.getAdapter().getView(2, row, tasks);
        assertNull(((ImageView) reused.findViewById(R.id.img_type)).getDrawable());
    }

    @Test
    public void aCameraThatDoesNotOpenIsToldToTheUser() {
        ParentalTaskDetial detail = open(302);
        // With activity checking on, an intent that no activity resolves makes the start throw,
        // which the screen must catch and turn into a toast.
        shadowOf(detail.getApplication()).checkActivities(true); // no camera app on this device
        detail.findViewById(R.id.aa_ib_plus).performClick();
        detail.findViewById(R.id.aa_ib_chat_camera).performClick();
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskPastItsDeadlineOffersNoAnswerBar() {
        // Task 301 is past its deadline, so both the input bar and the submit button are GONE.
        ParentalTaskDetial detail = open(301);
        assertEquals(View.GONE, detail.findViewById(R.id.aa_rl_bottom).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.aa_btn_submit_button).getVisibility());
    }

    @Test
    public void readingTaskIsDoneOnOpening() {
        // Opening reading task 303 is enough to change its status on the server; the reloaded home
        // list shows row 0 with status 8.
        ParentalTaskDetial detail = open(303);
        assertEquals(View.GONE, detail.findViewById(R.id.aa_rl_bottom).getVisibility());
        TestSupport.await(() -> task(0).getStatus() == 8);
    }

    @Test
    public void submittingNothingIsRefused() {
        ParentalTaskDetial detail = open(302);
        // With no answer added, confirming the submit shows a refusal message instead and leaves
        // the screen open.
        detail.findViewById(R.id.aa_btn_submit_button).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("还未输入任何内容,无法提交!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(detail.isFinishing());
    }

    /**
     * Reads the whole response through the platform's URL stream and decodes it as UTF-8, for
     * comparison with the written bytes.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
