/*
 * Tests AnswerActivity, where a signed-in parent answers the questions of an assignment with text,
 * photo, voice and video items kept per question. The setUp method signs in, loads the contacts,
 * and inserts assignment A1 with status 1 into the local database. It then adds question rows Q1
 * and Q2, writes each question's HTML page into the assignment's html folder, and adds one
 * attachment row for Q1. Helpers open the screen through an intent, read the answer rows back from
 * its adapter, type and send text, and submit through the confirm dialog. Tests then check the
 * database status, the saved answer files, and the server's copy of the answers.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.db.AnswerDao;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.model.AnswerItem;
import com.mirodor.classmate.yzyp.model.Assignment;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's answer screen, on an assignment (two questions) in its local store. */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    /**
     * A is the assignment id used for every database row, folder and server URL in these tests.
     */
    private static final String A = "A1";
    private AnswerDao dao;
    private String user;

    @Before
    public void setUp() throws Exception {
        // The user id is kept as a string because the assignment rows and storage paths take it in
        // that form.
        user = String.valueOf(TestSupport.signedIn("parent1", "123456").getUserid());
        // External storage is marked as mounted for the code that checks it before saving answer
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContactManager.getInstance().refresh();
        // The contact refresh runs in the background, so setUp waits until the list is non-empty
        // before any screen is opened.
        TestSupport.await(() -> !ContactManager.getInstance().get().isEmpty());
        dao = App.getDao();
        Assignment a = new Assignment();
        a.setAssignmentId(A);
        a.setStudentId(user);
        a.setClassId("101");
        // Status 1 is the unsubmitted state, shown as NEW; the tests expect 4 after an online
        // submit, 3 after an offline one, and 1 after a refused upload.
        a.setStatus("1");
        a.setTitle("画一幅秋天的画");
        // The publish time is stored in seconds, not milliseconds.
        a.setPublishTime(String.valueOf(System.currentTimeMillis() / 1000));
        a.setSubjectId("2001");
        dao.insertAssignment(a);
        // Pages are laid out as htmlDir/A1/Q/Q.html, which is the path the Q1 header's web view is
        // later checked to load.
        String html = CommonUtils.getHtmlDir(user, A) + "/" + A + "/";
        for (String q : new String[]{"Q1", "Q2"}) {
            row("question", "question_id", q, "assignment_id", A, "student_id", user);
            CommonUtils.writeFile("<p>" + q + "</p>", html + q + "/" + q + ".html");
        }
        // Only Q1 gets an attachment, so its header shows a count of one.
        row("attachment", "question_id", "Q1", "assignment_id", A, "student_id", user, "name", "示例画.png",
                "url", html + "Q1/示例画.png");
    }

    /**
     * The values are alternating column and value pairs; for example ("question", "question_id",
     * "Q1") puts Q1 into question_id, while an odd count throws at values[i + 1].
     */
    private void row(String table, String... values) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < values.length; i += 2) {
            v.put(values[i], values[i + 1]);
        }
        dao.getWritableDatabase().insert(table, null, v);
    }

    /**
     * The system's media store, as far as the camera start needs it: Android hands a file: photo target of an
     * app below targetSdk 30 to the media scanner and gives the camera the content uri it answers.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method is called, the provider answers with the same fixed content uri.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private static AnswerActivity open(String questionId) {
        return open(new Intent().putExtra("questionId", questionId));
    }

    private static AnswerActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("assignmentId", A).putExtra("classId", "101").putExtras(extras);
        // Setup runs create through resume, so the list and its header are built by the time the
        // activity is returned.
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    /** What each answer row shows: its text, [图片], [语音], [视频], or [时间]. */
    private static List<String> rows(AnswerActivity a) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < a.chatAdapter.getCount(); i++) {
            // The chat adapter is read directly rather than through the list view, so the question
            // header is not among these rows; each row is inflated fresh.
            View row = a.chatAdapter.getView(i, null, a.chatListView);
            // The parts are checked in this order, so a row that shows text is reported as text
            // even if another part is also visible.
            if (row.findViewById(R.id.answer_row_text).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) row.findViewById(R.id.answer_row_text)).getText().toString());
            } else if (row.findViewById(R.id.answer_row_image).getVisibility() == View.VISIBLE) {
                shown.add("[图片]");
            } else if (row.findViewById(R.id.answer_row_voice).getVisibility() == View.VISIBLE) {
                shown.add("[语音]");
            } else if (row.findViewById(R.id.answer_row_video).getVisibility() == View.VISIBLE) {
                shown.add("[视频]");
            } else {
                shown.add("[时间]");
            }
        }
        return shown;
    }

    private static void type(AnswerActivity a, String text) {
        ((EditText) a.findViewById(R.id.aa_et_sendmessage)).setText(text);
        // The test fails here if typing did not bring up the send button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.aa_btn_send_button).getVisibility());
        a.findViewById(R.id.aa_btn_send_button).performClick();
    }

    private static Intent next(Activity a) {
        // Idling first lets a click that posts its activity start run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A view of the question header (the first row of the answer list). */
    private static View header(AnswerActivity a, int id) {
        // Position 0 of the list view's adapter is the header, built anew on each call, so it
        // reflects the current status.
        return a.chatListView.getAdapter().getView(0, null, a.chatListView).findViewById(id);
    }

    private static String text(AnswerActivity a, int id) {
        return ((TextView) header(a, id)).getText().toString();
    }

    private static void submit(AnswerActivity a) {
        // This helper is used only where the submit is expected to close the screen, since it
        // waits for the activity to finish.
        a.findViewById(R.id.aa_btn_submit_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(a::isFinishing);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void opensTheQuestionPageAttachmentsAndStatusAndKeepsEachQuestionsAnswers() {
        AnswerActivity a = open("Q1");
        assertEquals("画一幅秋天的画", text(a, R.id.aa_tv_name));
        // Status 1, set in setUp, is shown as NEW.
        assertEquals("NEW", text(a, R.id.aa_tv_status));
        assertEquals("发布者:刘老师", text(a, R.id.aa_tv_from_user));
        assertTrue(shadowOf((WebView) header(a, R.id.aa_wv_question)).getLastLoadedUrl()
                .endsWith("/" + A + "/Q1/Q1.html"));
        assertEquals("附件：共1个", text(a, R.id.aa_fj_num));
        ListView attachments = (ListView) header(a, R.id.aa_lv_fujian);
        assertEquals("示例画.png", ((TextView) attachments.getAdapter().getView(0, null, attachments)
                .findViewById(R.id.answer_attachment_name)).getText().toString());
        // The answer is saved for Q1 only; the Q2 screen opened next starts empty.
        type(a, "一片红叶");

        AnswerActivity q2 = open("Q2");
        assertTrue(rows(q2).isEmpty());
        type(q2, "两棵大树");

        // Reopening each question shows just its own answer, so answers are stored per question.
        assertEquals(List.of("一片红叶"), rows(open("Q1")));
        assertEquals(List.of("两棵大树"), rows(open("Q2")));
    }

    @Test
    public void addsTextPhotoVoiceAndVideoItemsDeletesOneAndKeepsThemAfterReopening() throws Exception {
        AnswerActivity a = open("Q1");
        // Answer files are named by item number within the question folder; after the typed text
        // (item 1), the photo, voice and video become 2.cmimg, 3.mp3 and 4.mp4.
        String folder = CommonUtils.getSaveDir(user, A) + "/" + A + "/Q1/";
        type(a, "红叶");

        a.findViewById(R.id.aa_ib_plus).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.aa_rl_moreChoose).getVisibility());
        // The media provider is registered before the camera button is pressed, because starting
        // the camera passes the file target through it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.aa_ib_chat_camera).performClick();
        Intent capture = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
        // recordPath is where the camera was told to write; a 40x30 PNG written there plays the
        // captured photo.
        try (FileOutputStream out = new FileOutputStream(a.recordPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // A successful capture is first shown on CameraActivity for confirmation; its confirm
        // button ends with result code 2.
        Intent confirm = next(a);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, confirm).setup().get();
        camera.findViewById(R.id.confirm_camera).performClick();
        assertEquals(2, shadowOf(camera).getResultCode());
        // Result code 2 from the confirm screen is what adds the photo as item 2.
        shadowOf(a).receiveResult(confirm, 2, null);
        assertTrue(new File(folder + "2.cmimg").isFile());

        a.findViewById(R.id.aa_ib_voice).performClick();
        View talk = a.findViewById(R.id.aa_ll_recording);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A long press starts recording, and the label changes to the release prompt.
        talk.performLongClick();
        assertEquals("松开结束", ((TextView) a.findViewById(R.id.aa_tv_pls_talk)).getText().toString());
        // Advancing two seconds makes the recording long enough; the too-short test below releases
        // at once and gets a toast instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Releasing at (5, 5), inside the view, ends the recording and keeps it as item 3.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(new File(folder + "3.mp3").isFile());

        a.findViewById(R.id.aa_ib_chat_video).performClick();
        Intent record = next(a);
        assertEquals(RecorderVideoActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is given the path for item 4; the test creates an empty file there and
        // returns result code 5 with the same path.
        String video = record.getStringExtra("videoFilePath");
        assertEquals(folder + "4.mp4", video);
        new FileOutputStream(video).close();
        shadowOf(a).receiveResult(record, 5, new Intent().putExtra("videoFilePath", video));
        assertEquals(List.of("红叶", "[图片]", "[语音]", "[视频]"), rows(a));

        // Index 2 is the voice row; a long press opens a menu whose first entry deletes the item
        // together with its file.
        a.chatAdapter.getView(2, null, a.chatListView).findViewById(R.id.answer_row_voice).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(List.of("红叶", "[图片]", "[视频]"), rows(a));
        assertFalse(new File(folder + "3.mp3").exists());

        // A fresh screen reads the remaining items back from storage.
        assertEquals(List.of("红叶", "[图片]", "[视频]"), rows(open("Q1")));
    }

    @Test
    public void submitZipsAndUploadsEachQuestionsAnswersAndMarksTheAssignmentSubmitted() throws Exception {
        // Q1 is answered on its own screen and Q2 on another; one submit from Q2 sends both.
        type(open("Q1"), "一片红叶");
        AnswerActivity a = open("Q2");
        type(a, "两棵大树");
        submit(a);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful upload sets the local status to 4.
        assertEquals("4", dao.getAssignment(A, user, "101").getStatus());

        // the server keeps the zip: each question with its own answers
        URL url = new URL("http://203.0.113.10/youjiao/mobile/StudentAssignment.action?downloadAnswerZip&tokenId="
                + UserInfo.getInstance().getTokenId() + "&assignmentId=" + A + "&classId=101");
        // The zip is fetched back with the current session token, and its A1.json entry is read
        // for the answer list, in question order.
        JSONArray answers = null;
        try (ZipInputStream zip = new ZipInputStream(((HttpURLConnection) url.openConnection()).getInputStream())) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals(A + ".json")) {
                    answers = new JSONObject(new String(zip.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("answerList");
                }
            }
        }
        assertEquals("Q1", answers.getJSONObject(0).getString("questionId"));
        assertEquals("一片红叶", answers.getJSONObject(0).getJSONArray("answerItemList").getJSONObject(0).getString("answerItem"));
        // Q2 has exactly one item, the text typed on its screen.
        assertEquals(1, answers.getJSONObject(1).getJSONArray("answerItemList").length());
        assertEquals("两棵大树", answers.getJSONObject(1).getJSONArray("answerItemList").getJSONObject(0).getString("answerItem"));

        // Status 4 is shown as 已提交 in the header.
        assertEquals("已提交", text(open("Q1"), R.id.aa_tv_status));
    }

    @Test
    public void downloadModeFetchesTheSubmittedAnswersBackAndShowsThem() throws Exception {
        AnswerActivity a = open("Q1");
        type(a, "一片红叶");
        // The photo is put in external storage and picked from the gallery as a file uri.
        File photo = new File(Environment.getExternalStorageDirectory(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.aa_ib_plus).performClick();
        a.findViewById(R.id.aa_ib_chat_xiangce).performClick();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        submit(a);

        // a new phone: nothing of the answers is left here
        dao.deleteAnswerRecords(A, user);
        dao.deleteAnswerItems("Q1", A, user);
        File folder = new File(CommonUtils.getSaveDir(user, A), A);
        new File(folder, "Q1/2.cmimg").delete();
        // The current assignment is set to the stored copy after submit, which by then has status
        // 4.
        UserInfo.getInstance().setCurrentAssignment(dao.getAssignment(A, user, "101"));

        // The download mode fetches Q1's answers from the server instead of reading local rows.
        AnswerActivity download = open(new Intent().putExtra("questionId", "Q1").putExtra("downLoadMode", 1)
                .putExtra("mode", 1));
        // The chat adapter stays null until the download finishes.
        TestSupport.await(() -> download.chatAdapter != null);
        assertEquals(List.of("一片红叶", "[图片]"), rows(download));
        // The downloaded photo comes back under its original item name, 2.cmimg.
        assertTrue(new File(folder, "Q1/2.cmimg").isFile());
        assertEquals("已提交", text(download, R.id.aa_tv_status));
        // The input bar is hidden, so no new answer can be added in this mode.
        assertEquals(View.GONE, download.findViewById(R.id.aa_rl_bottom).getVisibility());
    }

    @Test
    public void aCheckedAssignmentShowsItsTimeStampsCorrectionAndFlowersInsteadOfClosing() {
        // The assignment is replaced with a checked one: status 10 with three flowers.
        dao.deleteAssignment(A, user, "101");
        Assignment done = new Assignment();
        done.setAssignmentId(A);
        done.setStudentId(user);
        done.setClassId("101");
        done.setStatus("10");
        done.setFlowerCount("3");
        dao.insertAssignment(done);
        List<AnswerItem> items = new ArrayList<>();
        // Each triple is the answer number, the correction flag and the text; the flagged second
        // item is the teacher's correction.
        for (String[] v : new String[][]{{"1", "0", "我的答案"}, {"2", "1", "画得很好"}}) {
            AnswerItem item = new AnswerItem();
            item.setQuestionId("Q1");
            item.setAssignmentId(A);
            item.setStudentId(user);
            item.setAnswerType("1");
            item.setAnswerNum(v[0]);
            item.setIsPiGai(v[1]);
            item.setContent(v[2]);
            items.add(item);
        }
        dao.insertAnswerItems(items);

        AnswerActivity a = open(new Intent().putExtra("questionId", "Q1").putExtra("mode", 1)
                .putExtra("beginSubmitTime", "1504310400").putExtra("beginSendbackTime", "1504400000"));
        assertFalse(a.isFinishing());
        assertEquals(List.of("[时间]", "我的答案", "[时间]", "恭喜你得到3朵小红花", "画得很好"), rows(a));
        assertEquals("完成", text(a, R.id.aa_tv_status));
        // With three flowers, the three-flower image is shown and the two-flower image is hidden.
        assertEquals(View.VISIBLE, header(a, R.id.aa_ib_hua3).getVisibility());
        assertEquals(View.GONE, header(a, R.id.aa_ib_hua2).getVisibility());
        // A checked assignment can no longer be submitted.
        assertEquals(View.GONE, a.findViewById(R.id.aa_btn_submit_button).getVisibility());
    }

    @Test
    public void offlineTheAnswersAreKeptLocallyAndDownloadModeCloses() {
        AnswerActivity a = open("Q1");
        type(a, "一片红叶");
        offline();
        submit(a);
        assertEquals(a.getString(R.string.offline_submit), ShadowToast.getTextOfLatestToast());
        // Offline, the submit keeps the answers in a local JSON file and sets status 3 instead of
        // 4.
        assertEquals("3", dao.getAssignment(A, user, "101").getStatus());
        assertTrue(CommonUtils.readFile(CommonUtils.getSaveDir(user, A) + "/" + A + "/" + A + ".json").contains("一片红叶"));

        AnswerActivity download = open(new Intent().putExtra("questionId", "Q1").putExtra("downLoadMode", 1));
        // The download mode finds no network and closes with a toast once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isFinishing());
        assertEquals("网络不可用，无法下载答案", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadLeavesTheScreenOpenAndTheAssignmentUnsubmitted() {
        // With an expired token, the server refuses the upload.
        UserInfo.getInstance().setTokenId("expired");
        AnswerActivity a = open("Q1");
        type(a, "一片红叶");
        // The submit helper is not used here because it waits for the screen to finish, which must
        // not happen in this case.
        a.findViewById(R.id.aa_btn_submit_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After the refusal, the status stays at the unsubmitted 1.
        assertEquals("1", dao.getAssignment(A, user, "101").getStatus());
    }

    @Test
    public void aTooShortOrCancelledRecordingAddsNothing() {
        AnswerActivity a = open("Q1");
        a.findViewById(R.id.aa_ib_voice).performClick();
        View talk = a.findViewById(R.id.aa_ll_recording);
        talk.performLongClick();
        // Releasing right after the long press, with no time advanced, is rejected as too short.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        talk.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Moving to y = -80, above the view, switches the prompt to the cancel message.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -80, 0));
        assertEquals("松开手指，取消发送", a.voiceMessageText.getText().toString());
        // Releasing there discards the recording, so no row is added.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, -80, 0));
        assertTrue(rows(a).isEmpty());
        // No item exists yet, so a kept recording would have been item 1; its file is absent.
        assertFalse(new File(CommonUtils.getSaveDir(user, A) + "/" + A + "/Q1/1.mp3").exists());
    }
}
