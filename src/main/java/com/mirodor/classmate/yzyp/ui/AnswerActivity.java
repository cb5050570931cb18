/*
 * Runs the screen where a student answers one question of an assignment as a chat-like list of
 * answer items (text, voice, image, video), and also shows that question for review. onCreate
 * takes one of two paths. loadOnlineData reads the assignment, questions and current answers from
 * the local AnswerDao. The downloadMode 1 path loads only the assignment and questions, then
 * starts DownloadAnswerTask; for it, downloadAnswerZip unpacks the server's answer zip into the
 * database, and loadOfflineAnswers and initOfflineViews rebuild the list and wire the views. New
 * items go into the shared answerItems list, which chatAdapter renders and saveCurrentAnswer
 * persists. Submitting either writes a local JSON snapshot when offline, or zips the assignment
 * folder and uploads it through SubmitTask.
 */
package com.mirodor.classmate.yzyp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.common.Constants;
import com.mirodor.classmate.yzyp.common.IntentUtils;
import com.mirodor.classmate.yzyp.common.ZipUtil;
import com.mirodor.classmate.yzyp.db.AnswerDao;
import com.mirodor.classmate.yzyp.model.AnswerItem;
import com.mirodor.classmate.yzyp.model.AnswerRecord;
import com.mirodor.classmate.yzyp.model.Assignment;
import com.mirodor.classmate.yzyp.model.Course;
import com.mirodor.classmate.yzyp.model.Question;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.recorder.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 答题详情页面
 */

@SuppressLint("DefaultLocale")
public class AnswerActivity extends Activity {

	static final String TAG = "YZYP-"+AnswerActivity.class.getSimpleName();
	File tempFile, tempDir;

	// data
	String recordPath;// 拍照文件路径

	/**
	 * Value 1 selects the download path in onCreate. Any other value, including the default 0 when
	 * the extra is absent, uses loadOnlineData.
	 */
	private int downloadMode; //下载模式：1离线下载

	/**
	 * Rows shown by chatAdapter for the current question, which also include display-only type
	 * "100" timestamp markers and, in review mode, a congratulation item. Any change must be
	 * followed by notifyDataSetChanged.
	 */
	List answerItems;

	/**
	 * One more than the highest answerNum in answerItems, recomputed by updateNextAnswerNum. It
	 * serves both as the new item's number and as the image file name.
	 */
	int nextAnswerNum;

	/**
	 * Mode 1 hides the input bar and the submit button and adds the flower message; the deadline
	 * timer is only armed in mode 0.
	 */
	int mode;// 0:普通答题,1:查看答案
	/**
	 * Set to -1 when the intent carries no answerTime extra, and only then is the deadline timer
	 * scheduled.
	 */
	private int answerTime;
	/**
	 * Epoch-second strings taken from the intent. The "0" defaults are overwritten by
	 * getStringExtra in both load paths, and a positive value adds a marker item to the list.
	 */
	String beginSubmitTime = "0";
	String beginSendbackTime = "0";

	Assignment assignment;
	List questions; //questions
	AnswerRecord currentAnswer;
	Question currentQuestion;
	/**
	 * Deadline in epoch seconds parsed from the assignment; 0 means there is none.
	 */
	private long deadlineSeconds;
	/**
	 * Filled from the UserInfo singleton only on the download path.
	 */
	Assignment currentAssignment;

	AnswerDao dataManager;
	com.mirodor.classmate.yzyp.ui.adapter.ChatAdapter chatAdapter;
	private com.mirodor.classmate.yzyp.ui.adapter.AttachmentAdapter attachmentAdapter;
	List attachments;

	/**
	 * -1 means no row is chosen; showDeleteDialog sets it for DeleteItemListener.
	 */
	int selectedItemIndex;// 长按选中的条目位置
	/**
	 * -1 when nothing is playing; stopVoice resets it.
	 */
	int playingIndex;// 播放语音时，记录播放中的语音所在位置,与播放图标对应
	boolean isPlaying;// 语音播放标识：true 正在播放，false没有在播放
	/**
	 * updateAnswerTime adds the whole seconds elapsed since this stamp, then moves the stamp
	 * forward.
	 */
	private long lastStepTime;// 记录每段答题时间的最近一次时间戳
	/**
	 * Set to 60000 ms by both load paths.
	 */
	long timeoutMillis;

	String classId;
	private int questionIndex;
	private int questionCount;
	String assignmentId;
	UserInfo userInfo;
	String studentId;

	private Timer countdownTimer;
	private TimerTask countdownTask;
	Timer playTimer;
	TimerTask playTimerTask;
	ProgressDialog progressDialog;
	InputMethodManager inputMethodManager;
	MediaPlayer mediaPlayer;
	private int playPosition;
	private File playingFile;
	com.czt.mp3recorder.MP3Recorder mp3Recorder;
	File recordFile;
	private String questionId;

	long startRecordTime;
	private long lastClickTime = 0L;
	long endRecordTime;
	long clickInterval = 400L;
	long tickInterval = 1000L;
	boolean isRecording = false;
	boolean isCancelRecord = false;

	// UI
	List voiceIcons;
	TextView statusText, talkHintText, voiceMessageText, congratsText;
	EditText messageInput;
	LinearLayout congratsLayout;
	private LinearLayout timeLayout, attachmentCountLayout;
	View recordingLayout;
	private View questionHeaderView;
	private ListView attachmentList;
	ListView chatListView;
	RelativeLayout moreChooseLayout;
	private RelativeLayout bottomLayout;
	ImageButton voiceButton,keyboardButton,plusButton,cameraButton,albumButton,videoButton;
	Button sendButton;
	private ImageView smallFlower1,smallFlower2,smallFlower3,smallFlower4,smallFlower5;
	private ImageView bigFlower1,bigFlower2,bigFlower3,bigFlower4,bigFlower5;
	private ImageView voiceIcon1,voiceIcon2,voiceIcon3,voiceIcon4,voiceIcon5,voiceIcon6,voiceIcon7,voiceIcon8,voiceIcon9,voiceIcon10;
	private ImageView timeIcon, broadcastIcon, homeworkIcon,homeworkIcon2;
	private TextView titleText,assignTimeText,finishTimeText,fromUserText,attachmentCountText;
	private Button submitButton;
	private WebView questionWebView;
	/**
	 * A square popup built by initVoicePopup; it stays null until then.
	 */
	PopupWindow recordPopup = null;

	// 停止语音播放
	void stopVoice() {
		// Acts only when the player exists. reset returns the player to idle so playVoice can load
		// a new source, and showVoiceIcon(-1) stops every row animation because no row index
		// equals -1.
		if (mediaPlayer != null) {
			playingIndex = -1;
			mediaPlayer.reset();
			isPlaying = false;
			showVoiceIcon(-1);
		}
	}

	/**
	 * 打包并上传当前作业的答案
	 */
	boolean submitAnswer() throws Exception {
		// Persists the current question first, so the database matches answerItems before anything
		// is uploaded.
		saveCurrentAnswer();
		String token = userInfo.getToken();
		String submitAssignmentId = assignment.getAssignmentId();
		String submitClassId = assignment.getClassId();
		String userId = userInfo.getUserId();
		// answerDir is <saveDir>/<assignmentId>, the folder that holds each question's media and
		// the JSON written by writeAnswerJson.
		String answerDir = CommonUtils.getSaveDir(userId, submitAssignmentId) + File.separator + submitAssignmentId;
		long dirSize = CommonUtils.getDirSize(new File(answerDir));
		// The size in bytes is divided by 1024 twice before it is compared with getAvailableSpace;
		// for example, 5242880 bytes becomes 5.0. When space is short, message 11 is posted and
		// the method returns false without zipping.
		if (CommonUtils.getAvailableSpace() < dirSize * 1.0f / 1024 / 1024) {
			// 存储空间不足
			Message m = new Message();
			m.what = 11;
			handler.sendMessage(m);
		} else {
			// The zip is named <assignmentId>_a.zip and sits beside the answer folder, so it is
			// not inside the directory being zipped.
			String zipPath = CommonUtils.getSaveDir(userId, submitAssignmentId) + File.separator + submitAssignmentId
					+ "_a.zip";
			ZipUtil.zip(answerDir, zipPath);
			File file = new File(zipPath);
			Log.d(TAG, "upload fileName:" + zipPath);
			Map params = new HashMap<>();
			params.put("tokenId", token);
			params.put("assignmentId", submitAssignmentId);
			params.put("classId", submitClassId);
			// The zip is sent with tokenId, assignmentId and classId. A null response counts as
			// failure.
			String responseMsg = CommonUtils.uploadFile(
					"http://203.0.113.10/youjiao/mobile/StudentAssignment.action?submitAnswerZip=", params, file);
			if (responseMsg == null) {
				Log.d(TAG, "responseMsg is null");
			} else {
				Log.d(TAG, "submit|" + responseMsg);
				// Only errorCode 0 counts as success. A body that is not JSON, or has no
				// errorCode, throws JSONException to the caller.
				if (new JSONObject(responseMsg).getInt("errorCode") == 0) {
					// getStatusName shows status 4 as submitted. The value is written both to the
					// in-memory object and to the database row.
					assignment.setStatus(String.valueOf(4));
					App.getDao().updateStatus(assignment.getStatusCode(), submitAssignmentId, userId, submitClassId);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maps a status code and a score to a display label, checking the cases in order. Status 2 or
	 * 3 reads as in progress only with score 0, and as sent back with a score above 0. Example:
	 * (3, 0) gives "进行中", (3, 5) gives "发回", and (6, 0) gives "已提交". Codes outside 0 to 10, or
	 * status 2 or 3 with a negative score, give an empty label, which getStatusColor paints red.
	 */
	private static String getStatusName(int status,int score) {
		String statusName = "";
		if (status == 0|| status ==1) {
			statusName = "NEW";
		} else if ((status == 2 ||status == 3) && score == 0) {
			statusName = "进行中";
		} else if (status == 4) {
			statusName = "已提交";
		} else if (status >= 5 && status <= 7) {
			statusName = "已提交";
		} else if (status == 8 || status == 9 || (status==2 || status==3) && score > 0) {
			statusName = "发回";
		} else if (status == 10) {
			statusName = "完成";
		}
		return statusName;
	}

	/**
	 * Searches the user's courses in order, comparing each course id as a string with subId. The
	 * publisher line gets the first matching name, or an empty string when none matches.
	 */
	private static String getSubjectName(String subId) {
		String subject = "";
		List<Course> list = UserInfo.getInstance().getCourses();
		for (Course course : list) {
			if ((course.getId() + "").equals(subId)) {
				subject = course.getName();
				break;
			}
		}
		return subject;
	}

	/**
	 * Shows the last n of the five small flowers. For example, n = 3 shows flowers 3, 4 and 5 and
	 * hides 1 and 2. Any n outside 1 to 5, including 0 and negatives, hides all five.
	 */
	private void setSmallFlowers(int n) {
		if (n == 1) {
			smallFlower1.setVisibility(View.GONE);
			smallFlower2.setVisibility(View.GONE);
			smallFlower3.setVisibility(View.GONE);
			smallFlower4.setVisibility(View.GONE);
			smallFlower5.setVisibility(View.VISIBLE);
		} else if (n == 2) {
			smallFlower1.setVisibility(View.GONE);
			smallFlower2.setVisibility(View.GONE);
			smallFlower3.setVisibility(View.GONE);
			smallFlower4.setVisibility(View.VISIBLE);
			smallFlower5.setVisibility(View.VISIBLE);
		} else if (n == 3) {
			smallFlower1.setVisibility(View.GONE);
			smallFlower2.setVisibility(View.GONE);
			smallFlower3.setVisibility(View.VISIBLE);
			smallFlower4.setVisibility(View.VISIBLE);
			smallFlower5.setVisibility(View.VISIBLE);
		} else if (n == 4) {
			smallFlower1.setVisibility(View.GONE);
			smallFlower2.setVisibility(View.VISIBLE);
			smallFlower3.setVisibility(View.VISIBLE);
			smallFlower4.setVisibility(View.VISIBLE);
			smallFlower5.setVisibility(View.VISIBLE);
		} else if (n == 5) {
			smallFlower1.setVisibility(View.VISIBLE);
			smallFlower2.setVisibility(View.VISIBLE);
			smallFlower3.setVisibility(View.VISIBLE);
			smallFlower4.setVisibility(View.VISIBLE);
			smallFlower5.setVisibility(View.VISIBLE);
		} else {
			smallFlower1.setVisibility(View.GONE);
			smallFlower2.setVisibility(View.GONE);
			smallFlower3.setVisibility(View.GONE);
			smallFlower4.setVisibility(View.GONE);
			smallFlower5.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes a ListView to its full content so the attachment list inside the chat header doesn't
	 * scroll on its own. Each row is built and measured with unspecified specs, then the dividers
	 * between rows are added: three rows of 60 px with a 2 px divider give 184 px. Without an
	 * adapter the height is left unchanged.
	 */
	private static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 根据分贝值显示录音音量图标
	void showVolumeLevel(int level) {
		// level is an index into voiceIcons, 0 to 9 in the order initVoicePopup fills it. Only the
		// matching icon stays visible, and a value outside that range hides all ten.
		Log.d("sp4", "分贝值:" + level);
		for (int i = 0; i < voiceIcons.size(); i++) {
			if (i == level) {
				((ImageView) voiceIcons.get(i)).setVisibility(View.VISIBLE);
			} else {
				((ImageView) voiceIcons.get(i)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the spinner dialog lazily and reuses it. Users can't cancel it, so
	 * dismissProgressDialog must be called. The message is replaced only while the dialog is
	 * hidden, and nothing is shown once the activity is finishing.
	 */
	void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * Returns true only for the MEDIA_MOUNTED state, so a read-only mount returns false.
	 */
	public static boolean isSdCardMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * Reads <dirPath>/<assignmentId>.json, the shape writeAnswerJson produces, and replaces the
	 * local database copy of the assignment, its answer records and their items. Returns false for
	 * a missing or empty file, or for malformed JSON.
	 */
	private static boolean loadAnswersFromJson(Assignment assignment, String dirPath) {
		boolean bResult = false;
		String jsonPath = dirPath + File.separator + assignment.getAssignmentId() + ".json";
		String jsonString = CommonUtils.readFile(jsonPath);
		if (jsonString == null || jsonString.equals("")) {
			return false;
		}
		try {
			// Status remaps happen before saving: 8 becomes 10 and 5 becomes 4, which
			// getStatusName shows as done and as submitted.
			if (Integer.parseInt(assignment.getStatus()) == 8) {
				assignment.setStatus("10");
			}
			if (Integer.parseInt(assignment.getStatus()) == 5) {
				assignment.setStatus("4");
			}
			JSONObject rootJsonObject = new JSONObject(jsonString);
			// Ids from the file overwrite those on the passed object, and every later delete and
			// insert uses these values.
			assignment.setAssignmentId(rootJsonObject.getString("assignmentId"));
			assignment.setClassId(rootJsonObject.getString("classId"));
			assignment.setStudentId(rootJsonObject.getString("studentId"));
			assignment.setBeginAnswerTime(rootJsonObject.getString("beginAnswerTime"));
			assignment.setEndAnswerTime(rootJsonObject.getString("endAnswerTime"));
			AnswerDao dataManager = App.getDao();
			// Deleting and then inserting replaces the assignment row instead of merging it.
			dataManager.deleteAssignment(assignment.getAssignmentId(), assignment.getStudentId(), assignment.getClassId());
			dataManager.insertAssignment(assignment);

			JSONArray answerListJsonArray = rootJsonObject.getJSONArray("answerList");
			List answerRecords = new ArrayList();
			// For each question, old items are deleted and the parsed ones inserted right away.
			// The records are collected and replaced in one batch after the loop. A JSONException
			// midway leaves the assignment row and the earlier questions' items rewritten, while
			// the records stay as they were.
			for (int k = 0; k < answerListJsonArray.length(); k++) {
				JSONObject jsonObject = answerListJsonArray.getJSONObject(k);
				AnswerRecord answerRecord = new AnswerRecord();
				answerRecord.setStudentId(assignment.getStudentId());
				answerRecord.setAssignmentId(assignment.getAssignmentId());
				answerRecord.setClassId(assignment.getClassId());
				answerRecord.setQuestionId(jsonObject.getString("questionId"));
				answerRecord.setStudentScore(jsonObject.getString("studentScore"));

				JSONArray answerItemListJsonArray = jsonObject.getJSONArray("answerItemList");
				List answerItems = new ArrayList();
				for (int i = 0; i < answerItemListJsonArray.length(); i++) {
					JSONObject answerItem = answerItemListJsonArray.getJSONObject(i);
					AnswerItem bean = new AnswerItem();
					bean.setStudentId(assignment.getStudentId());
					bean.setAssignmentId(assignment.getAssignmentId());
					bean.setClassId(assignment.getClassId());
					bean.setQuestionId(answerRecord.getQuestionId());
					bean.setAnswerNum(answerItem.getString("answerNum"));
					bean.setAnswerType(answerItem.getString("answerType"));
					bean.setContent(answerItem.getString("answerItem"));
					bean.setCreateTime(answerItem.getString("createTime"));
					bean.setIsPiGai(answerItem.getString("isPiGai"));
					answerItems.add(bean);
				}
				answerRecords.add(answerRecord);
				dataManager.deleteAnswerItems(answerRecord.getQuestionId(), assignment.getAssignmentId(),assignment.getStudentId());
				dataManager.insertAnswerItems(answerItems);
			}
			// All records of the assignment are removed first, so a question absent from the file
			// loses its record, and an empty answerList leaves none.
			dataManager.deleteAnswerRecords(assignment.getAssignmentId(),assignment.getStudentId());
			dataManager.insertAnswerRecords(answerRecords);
			bResult = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 下载一个答案zip包，并解压、读取、写入
	 * @param token
	 * @param assignment
	 */
	boolean downloadAnswerZip(String token, Assignment assignment) {

		// Fetches the server's answer zip, checks and unpacks it, then merges it into the database
		// through loadAnswersFromJson. Any download, zip or IO failure returns false.
		boolean downloadResult = false;
		String assignmentId = assignment.getAssignmentId();
		// The parameters travel in the query string, even though downloadFile sends a POST.
		String downLoadAnswerZipUrl = "http://203.0.113.10/youjiao/mobile/StudentAssignment.action?downloadAnswerZip"
				+ "&tokenId=" + token + "&assignmentId="+assignmentId+"&classId="+assignment.getClassId()
				+ "&getFull=0";

		// The download goes to <assignmentId>_c.zip. It unpacks into the sibling folder
		// <assignmentId>_c, which is then copied over <assignmentId>, the folder submitAnswer
		// zips.
		String zipPath = CommonUtils.getSaveDir(assignment.getStudentId(), assignmentId) + File.separator + assignmentId
				+ "_c.zip";
		try {
			boolean doSucess = downloadFile(downLoadAnswerZipUrl, zipPath);
			if (doSucess) {
				String unzipPath = CommonUtils.getSaveDir(assignment.getStudentId(), assignmentId) + File.separator
						+ assignmentId + "_c";
				String answerPath = CommonUtils.getSaveDir(assignment.getStudentId(), assignmentId) + File.separator
						+ assignmentId;
				File file = new File(zipPath);
				// The check runs before unzip, so an archive with an entry that resolves outside
				// unzipPath throws ZipException and nothing is extracted.
				checkZipEntries(file, unzipPath);
//				解压
				ZipUtil.unzip(file, unzipPath);
				File file1 = new File(unzipPath);

				// Both the zip and the unpacked folder must exist before the copy and the database
				// merge.
				if(file.exists()&&file1.exists()){
					CommonUtils.copyDirectory(unzipPath, answerPath);
//				读取数据并写入本地数据库
					downloadResult = loadAnswersFromJson(assignment, answerPath);
				}
			}

		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return downloadResult;
	}

	/**
	 * Resolves each entry name against targetDir with getCanonicalPath, which collapses ".."
	 * segments, and throws ZipException for any entry outside it. Example: with target /d/x, entry
	 * "a/b.png" gives /d/x/a/b.png and passes, while "../y" gives /d/y and fails. Appending a
	 * separator to basePath keeps a sibling such as /d/xy from passing the prefix test. The
	 * finally block closes the ZipFile on both outcomes.
	 */
	private static void checkZipEntries(File zipFile, String targetDir) throws IOException {
		String basePath = new File(targetDir).getCanonicalPath();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String path = new File(targetDir, entry.getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
					throw new ZipException("Invalid zip entry: " + entry.getName());
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Streams fileUrl into targetFileName and returns true when the file exists afterwards. Any
	 * exception returns false, and a partly written file may remain.
	 */
	private boolean downloadFile(String fileUrl, String targetFileName) {
		boolean downloadResult = false;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is not ready");
			return false;
		}
		File file = new File(targetFileName);
		File parent = file.getParentFile();
		// 如果文件夹不存在，则创建
		if (!parent.exists()) {
			parent.mkdirs();
		}

		HttpURLConnection urlConn = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(fileUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			// The 30 s limits apply to connecting and to each read, not to the whole transfer.
			urlConn.setReadTimeout(30000);
			urlConn.setConnectTimeout(30000);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.connect();

			// The length in bytes becomes megabytes for the space check. When it is -1 the
			// quotient is negative, so the check does not stop the download.
			int fileLength = urlConn.getContentLength();
			Log.d(TAG, "fileLength:" + fileLength);
			// 服务器未返回Content-Length时为-1
			if (CommonUtils.getAvailableSpace() < fileLength * 1.0f / 1024 / 1024) {
				// 存储空间不足
				Message m = new Message();
				// This is the same low-storage message submitAnswer posts. The finally block still
				// disconnects on this early return.
				m.what = 11;
				handler.sendMessage(m);
				return false;
			}
			InputStream is = urlConn.getInputStream();

			out = new FileOutputStream(file);
			byte[] bytes = new byte[1024 * 4];
			int len;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((len = is.read(bytes, 0, bytes.length)) != -1) {
				out.write(bytes, 0, len);
			}
			out.flush();

			// The file exists as soon as the output stream is opened, so an empty body also counts
			// as success.
			if (file.exists()) {
				downloadResult = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			downloadResult = false;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return downloadResult;
	}

	/**
	 * timeStamp is in epoch seconds, and appending "000" turns it into milliseconds, e.g.
	 * "1700000000" becomes 1700000000000. Times in the current year drop the year (MM-dd HH:mm),
	 * while others keep it. Both formats use the default locale and time zone. An empty or
	 * non-numeric string throws NumberFormatException.
	 */
	private static String formatTime(String timeStamp) {
		long currentTime = System.currentTimeMillis();
		String dateFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat mySdf = new SimpleDateFormat("yyyy", Locale.getDefault());
		String currentYear = mySdf.format(currentTime);
		String assignYear = mySdf.format(Long.parseLong(timeStamp + "000"));
		if (currentYear.equals(assignYear)) {// 当年
			dateFormat = "MM-dd HH:mm";
		} else {
			dateFormat = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat,
				Locale.getDefault());
		String dateString = simpleDateFormat
				.format(Long.parseLong(timeStamp + "000"));
		return dateString;
	}

	/**
	 * Applies the same visibility rule as setSmallFlowers to the row of large flowers.
	 */
	private void setBigFlowers(int n) {
		if (n == 1) {
			bigFlower1.setVisibility(View.GONE);
			bigFlower2.setVisibility(View.GONE);
			bigFlower3.setVisibility(View.GONE);
			bigFlower4.setVisibility(View.GONE);
			bigFlower5.setVisibility(View.VISIBLE);
		} else if (n == 2) {
			bigFlower1.setVisibility(View.GONE);
			bigFlower2.setVisibility(View.GONE);
			bigFlower3.setVisibility(View.GONE);
			bigFlower4.setVisibility(View.VISIBLE);
			bigFlower5.setVisibility(View.VISIBLE);
		} else if (n == 3) {
			bigFlower1.setVisibility(View.GONE);
			bigFlower2.setVisibility(View.GONE);
			bigFlower3.setVisibility(View.VISIBLE);
			bigFlower4.setVisibility(View.VISIBLE);
			bigFlower5.setVisibility(View.VISIBLE);
		} else if (n == 4) {
			bigFlower1.setVisibility(View.GONE);
			bigFlower2.setVisibility(View.VISIBLE);
			bigFlower3.setVisibility(View.VISIBLE);
			bigFlower4.setVisibility(View.VISIBLE);
			bigFlower5.setVisibility(View.VISIBLE);
		} else if (n == 5) {
			bigFlower1.setVisibility(View.VISIBLE);
			bigFlower2.setVisibility(View.VISIBLE);
			bigFlower3.setVisibility(View.VISIBLE);
			bigFlower4.setVisibility(View.VISIBLE);
			bigFlower5.setVisibility(View.VISIBLE);
		} else {
			bigFlower1.setVisibility(View.GONE);
			bigFlower2.setVisibility(View.GONE);
			bigFlower3.setVisibility(View.GONE);
			bigFlower4.setVisibility(View.GONE);
			bigFlower5.setVisibility(View.GONE);
		}
	}

	// 提交作业：无网络时保存到本地，有网络时上传
	void submitAssignment() {
		// The stored end time is lowered to now when now is earlier, so an early submission
		// records when it actually finished. Example: saved end 5000, now 4200, gives end 4200.
		// The saved copy is only read; the change goes onto the in-memory assignment.
		Assignment savedAssignment = dataManager.getAssignment(assignment.getAssignmentId(), assignment.getStudentId(),
				assignment.getClassId());
		if (savedAssignment != null) {
			long nowSeconds = System.currentTimeMillis() / 1000;
			if (nowSeconds < Long.parseLong(savedAssignment.getEndAnswerTime())) {
				assignment.setEndAnswerTime(String.valueOf(nowSeconds));
			}
		}
		// Offline, answer time is accumulated, a JSON snapshot of all questions is written, status
		// 3 is stored and the screen closes. An exception is printed and the screen still closes.
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.offline_submit), Toast.LENGTH_SHORT).show();
			try {
				updateAnswerTime();
				writeAnswerJson();
				assignment.setStatus(String.valueOf(3));
				dataManager.updateStatus(assignment.getStatusCode(), assignmentId, studentId, classId);
				saveCurrentAnswer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			// Online, handler message 2 is posted first, then SubmitTask runs on a new thread.
			handler.sendEmptyMessage(2);
			new Thread(new SubmitTask(this)).start();
		}
	}

	/**
	 * DeleteItemListener receives only this activity, so the chosen row is handed over through
	 * selectedItemIndex before the one-entry dialog opens. Tapping outside dismisses the dialog.
	 */
	void showDeleteDialog(int position) {
		selectedItemIndex = position;
		new AlertDialog.Builder(this).setItems(new String[]{"删除"}, new DeleteItemListener(this)).show()
				.setCanceledOnTouchOutside(true);
	}

	/**
	 * Sets up the download path with the same field setup and deadline timer as loadOnlineData. It
	 * stops after choosing currentQuestion, and loadOfflineAnswers sets currentAnswer and
	 * answerItems. Returns false when the assignment or the questions are missing, or when any
	 * step throws.
	 */
	private boolean loadOfflineData() {

		//默认隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 获取InputMethodManager实例
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		dataManager = App.getDao();
		// A fresh Timer is created for each load; onDestroy cancels it together with its task.
		countdownTimer = new Timer();

		selectedItemIndex = -1;
		isPlaying = false;
		playingIndex = -1;

		recordPath = Constants.PHOTO_PATH;
		timeoutMillis = 60 * 1000;
		// Starts the first answer-time interval now.
		lastStepTime = System.currentTimeMillis();
		questionIndex = 0;

		userInfo = UserInfo.getInstance();
		studentId = userInfo.getUserId();

		// get question info
		Intent intent = getIntent();
		assignmentId = intent.getStringExtra("assignmentId");
		// Missing string extras come back as null.
		classId = getIntent().getStringExtra("classId");
		questionId = getIntent().getStringExtra("questionId");
		mode = intent.getIntExtra("mode", 0);
		answerTime = getIntent().getIntExtra("answerTime", -1);
		beginSubmitTime = getIntent().getStringExtra("beginSubmitTime");
		beginSendbackTime = getIntent().getStringExtra("beginSendbackTime");
		Log.d(TAG, "answerTime:" + answerTime);

		//作业
		try {
			AnswerDao dataManager = App.getDao();
			assignment = dataManager.getAssignment(assignmentId, studentId, classId);
			if (assignment != null && mode == 0) {//做题模式
				// getDeadline must hold a number; a non-numeric value throws, is caught below and
				// makes the method return false.
				deadlineSeconds = Long.parseLong(assignment.getDeadline());
				if (deadlineSeconds != 0 && answerTime == -1) {//非限时答题,并且带有限制时间
					long currentMillis = System.currentTimeMillis();
					// The deadline in seconds times 1000, minus now, gives the delay. A deadline
					// 600 s ahead schedules LoadDeadlineTask 600000 ms out, and a past deadline
					// schedules nothing.
					long delayMillis = deadlineSeconds * 1000 - currentMillis;
					if (delayMillis >= 0) {
						countdownTask = new LoadDeadlineTask(this);
						countdownTimer.schedule(countdownTask, delayMillis);
					}
				}
			}

			//questions
			questions = dataManager.getQuestions(assignmentId, studentId);
			// Runs after questions is loaded. A questionId that matches nothing leaves the index
			// at 0.
			findQuestionIndex();
			// A null list throws here; the catch below turns that into false.
			questionCount = questions.size();

			if (assignment != null && questions != null && questionCount != 0) {
				currentQuestion = (Question) questions.get(questionIndex);
			} else {
				return false;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns a resolved color value, not a resource id. Each label from getStatusName gets a
	 * color, and so does "已读". Any other label, including the empty one, gets red.
	 */
	private int getStatusColor(String statusName) {
		int colorResId;
		if (statusName.equals("NEW")) {
			colorResId = getResources()
					.getColor(R.color.stutus_red);
		} else if (statusName.equals("进行中")) {
			colorResId = getResources()
					.getColor(R.color.stutus_yellow);
		} else if (statusName.equals("已提交")) {
			colorResId = getResources()
					.getColor(R.color.stutus_gray);
		} else if (statusName.equals("已提交")) {
			colorResId = getResources()
					.getColor(R.color.stutus_gray);
		} else if (statusName.equals("发回")) {
			colorResId = getResources()
					.getColor(R.color.stutus_yellow);
		} else if (statusName.equals("完成")) {
			colorResId = getResources()
					.getColor(R.color.stutus_green2);
		} else if (statusName.equals("已读")) {
			colorResId = getResources()
					.getColor(R.color.stutus_green2);
		} else {
			colorResId = getResources()
					.getColor(R.color.stutus_red);
		}
		return colorResId;
	}

	// 显示语音消息动画
	void showVoiceIcon(int position) {
		// Tells the adapter which row is playing, then walks the rows on screen. Each voice icon
		// is found by an Integer tag equal to its item index. The playing row's animation restarts
		// and shows, the others stop and hide, and -1 stops them all. Rows that are not attached
		// to the list are not found.
		chatAdapter.setPlayingPosition(position);
		//关闭所有动画
		for (int i = 0; i < answerItems.size(); i++) {
			ImageView imageView = null;
			imageView = (ImageView) chatListView.findViewWithTag(i);
			if (imageView != null) {
				AnimationDrawable drawable = (AnimationDrawable) imageView
						.getDrawable();
				// Rows whose icon has no drawable are left unchanged.
				if (drawable == null)
					continue;
				if (i == position) {
					drawable.stop();
					drawable.start();
					imageView.setVisibility(View.VISIBLE);
				} else {
					drawable.stop();
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * API 11 and up use the in-app VideoPlayActivity with a path extra. Older devices ask
	 * IntentUtils for an mp4 viewer and show a toast when there is none or when launching fails.
	 */
	void playVideo(String path) {
		if (Build.VERSION.SDK_INT >= 11) {
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("path", path);
			startActivity(intent);
		} else {
			Intent intent = IntentUtils.getOpenFileIntent(path, "mp4");
			try {
				if (intent != null) {
					startActivity(intent);
				} else {
					Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs the full setup: it initializes state, arms the deadline timer, picks the current
	 * question, loads or creates its AnswerRecord, loads its items and inserts display-only items.
	 * Returns false for a missing assignment, an empty question list or any exception, and
	 * onCreate then finishes.
	 */
	private boolean loadOnlineData() {

		//默认隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 获取InputMethodManager实例
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		dataManager = App.getDao();
		countdownTimer = new Timer();

		selectedItemIndex = -1;
		isPlaying = false;
		playingIndex = -1;

		recordPath = Constants.PHOTO_PATH;
		timeoutMillis = 60 * 1000;
		lastStepTime = System.currentTimeMillis();
		questionIndex = 0;

		userInfo = UserInfo.getInstance();
		studentId = userInfo.getUserId();

		// get question info
		Intent intent = getIntent();
		assignmentId = intent.getStringExtra("assignmentId");
		classId = getIntent().getStringExtra("classId");
		questionId = getIntent().getStringExtra("questionId");
		mode = intent.getIntExtra("mode", 0);
		answerTime = getIntent().getIntExtra("answerTime", -1);
		beginSubmitTime = getIntent().getStringExtra("beginSubmitTime");
		beginSendbackTime = getIntent().getStringExtra("beginSendbackTime");
		Log.d(TAG, "answerTime:" + answerTime);

		//作业
		try {
			AnswerDao dataManager = App.getDao();
			assignment = dataManager.getAssignment(assignmentId, studentId, classId);
			if (assignment != null && mode == 0) {//做题模式
				deadlineSeconds = Long.parseLong(assignment.getDeadline());
				if (deadlineSeconds != 0 && answerTime == -1) {//非限时答题,并且带有限制时间
					long currentMillis = System.currentTimeMillis();
					long delayMillis = deadlineSeconds * 1000 - currentMillis;
					if (delayMillis >= 0) {
						countdownTask = new LoadDeadlineTask(this);
						countdownTimer.schedule(countdownTask, delayMillis);

					}
				}
			}

			//questions
			questions = dataManager.getQuestions(assignmentId, studentId);
			findQuestionIndex();
			questionCount = questions.size();

			if (assignment != null && questions != null && questionCount != 0) {
				currentQuestion = (Question) questions.get(questionIndex);

				// A question never answered has no record, so a blank one is built with the
				// student, assignment, question and class ids for saveCurrentAnswer to insert.
				currentAnswer = dataManager.getAnswerRecord(currentQuestion.getQuestionId(), assignment.getAssignmentId(),studentId);
				if (currentAnswer == null) {
					currentAnswer = new AnswerRecord();
					currentAnswer.setStudentId(studentId);
					currentAnswer.setAssignmentId(assignment.getAssignmentId());
					currentAnswer.setQuestionId(currentQuestion.getQuestionId());
					currentAnswer.setClassId(assignment.getClassId());
				}

				answerItems = dataManager.getAnswerItems(currentQuestion.getQuestionId(), assignment.getAssignmentId(),studentId);
				if(answerItems == null){
					answerItems = new ArrayList();
				}


				//显示规定时间戳
				if (CommonUtils.isNotEmpty(beginSubmitTime) && Long.valueOf(beginSubmitTime) >0L) {
					AnswerItem item = new AnswerItem();
					item.setAnswerType("100");
					item.setContent(beginSubmitTime);
					answerItems.add(0,item);
				}
				// The sendback marker goes before the first item with isPiGai "1", or at the end
				// when no item has it. Example: flags 0, 0, 1, 0 give index 2.
				if (CommonUtils.isNotEmpty(beginSendbackTime) && Long.valueOf(beginSendbackTime) >0L) {
					AnswerItem item = new AnswerItem();
					item.setAnswerType("100");
					item.setContent(beginSendbackTime);
					int i = 0;
					for (AnswerItem answerItem : (List<AnswerItem>) answerItems) {
						if(!answerItem.getIsPiGai().equals("1")){
							i ++;
						}else {
							break;
						}
					}
					answerItems.add(i,item);
				}
				// In review mode, a finished or sent-back assignment with at least one flower gets
				// a graded congratulation text item, placed by the same before-first-graded rule.
				// The flower count is parsed as a double and truncated, so "2.9" gives 2.
				if (mode == 1) {//查看作业
					String status = getStatusName(Integer.parseInt(assignment.getStatus()),Integer.parseInt(assignment.getScore()));
					if (assignment.getType().equals("4")){
						status = "已读";
					}

					if (status.equals("完成") || status.equals("发回")) {
						int scoreStar = (int)Double.parseDouble(assignment.getFlowerCount());
						if (scoreStar > 0){
							AnswerItem item = new AnswerItem();
							item.setAnswerType("1");
							item.setContent("恭喜你得到"+scoreStar+"朵小红花");
							item.setIsPiGai("1");
							int i = 0;
							for (AnswerItem answerItem : (List<AnswerItem>) answerItems) {
								if(!answerItem.getIsPiGai().equals("1")){
									i ++;
								}else {
									break;
								}
							}
							answerItems.add(i,item);
						}
					}
				}

				// Runs after the list is final, so new items continue the numbering.
				updateNextAnswerNum();


			} else {

				return false;
			}


		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Builds an item for the current question with the next free answerNum, createTime in epoch
	 * seconds, and the read and graded flags set to "0". The caller sets the content, adds the
	 * item to answerItems and saves.
	 */
	AnswerItem createAnswerItem(String type) {
		updateNextAnswerNum();

		AnswerItem answerItem = new AnswerItem();
		answerItem.setStudentId(UserInfo.getInstance().getUserId());
		answerItem.setAssignmentId(assignment.getAssignmentId());
		answerItem.setClassId(assignment.getClassId());
		answerItem.setQuestionId(currentQuestion.getQuestionId());

		answerItem.setAnswerType(type);
		answerItem.setCreateTime((System.currentTimeMillis() / 1000) + "");
		answerItem.setIsRead("0");
		answerItem.setIsPiGai("0");
		answerItem.setAnswerNum(nextAnswerNum + "");
		return answerItem;
	}

	/**
	 * Returns <saveDir>/<assignmentId>/<questionId> for the question at index; getQuestionPath and
	 * getQuestionFolder build the same string.
	 */
	private String getQuestionDir(int index) {
		return CommonUtils
				.getSaveDir(userInfo.getUserId(), assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator
				+ ((Question) questions.get(index)).getQuestionId();
	}

	/**
	 * Sets nextAnswerNum to the highest answerNum plus one, or to 1 for an empty list. Example:
	 * numbers 1, 3 and 2 give 4. Every item's answerNum must parse as an int.
	 */
	final void updateNextAnswerNum() {
		nextAnswerNum = 1;
		if (answerItems.size() == 0) {
			nextAnswerNum = 1;
		} else {
			for (AnswerItem item : (List<AnswerItem>) answerItems) {
				if (Integer.parseInt(item.getAnswerNum()) >= nextAnswerNum)
					nextAnswerNum = Integer.parseInt(item.getAnswerNum()) + 1;
			}
		}
	}

	/**
	 * reset returns the player to idle, which setDataSource requires, and prepare blocks until the
	 * file is ready. IO and state errors propagate, and isPlaying is set only after start returns.
	 */
	void playVoice(String path) throws IOException {
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
		mediaPlayer.start();
		isPlaying = true;
	}

	String getQuestionPath(int index) {
		return CommonUtils
				.getSaveDir(userInfo.getUserId(), assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator
				+ ((Question) questions.get(index)).getQuestionId();
	}

	/**
	 * Moves questionIndex to the first question whose id equals the intent's questionId. A null id
	 * or no match keeps the current index, which is 0 right after loading.
	 */
	private void findQuestionIndex() {
		if(questionId != null) {
			for (int i = 0; i < questions.size(); i++) {
				if (((Question) questions.get(i)).getQuestionId().equals(questionId)) {
					questionIndex = i;
					break;
				}
			}
		}
	}

	String getQuestionFolder(int index) {
		return CommonUtils
				.getSaveDir(userInfo.getUserId(), assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator
				+ ((Question) questions.get(index)).getQuestionId();
	}

	/**
	 * Fills the list header from assignment and currentQuestion, so both must be set before
	 * calling: type icons, title, times, course name, status label and color, flowers, the
	 * question page and the attachment list. submitButton comes from the activity layout, not the
	 * header, and is hidden in review mode.
	 */
	private void initQuestionHeader() {
		// question header
		broadcastIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_guangbo_icon);
		homeworkIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_zuoye_icon);
		homeworkIcon2 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_zuoye_icon2);
		titleText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_name);
		assignTimeText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_assign_time);
		finishTimeText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_finishTime2);
		fromUserText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_from_user);
		statusText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_status);
		submitButton = (Button) findViewById(R.id.aa_btn_submit_button);
		timeIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_iv_time_icon);
		timeLayout = (LinearLayout) questionHeaderView.findViewById(R.id.aa_ll_time);
		smallFlower1 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua1);
		smallFlower2 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua2);
		smallFlower3 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua3);
		smallFlower4 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua4);
		smallFlower5 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua5);
		bigFlower1 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_dahua1);
		bigFlower2 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_dahua2);
		bigFlower3 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_dahua3);
		bigFlower4 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_dahua4);
		bigFlower5 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_dahua5);
		congratsText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_gongxi);
		congratsLayout = (LinearLayout) questionHeaderView.findViewById(R.id.aa_ll_gongxi);
		if (mode == 1) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
		}
		// Type "4" shows the broadcast icon and later forces the "已读" label. Type "5" shows the
		// first homework icon, and any other type shows the second.
		if (assignment.getType().equals("4")){
			broadcastIcon.setVisibility(View.VISIBLE);
			homeworkIcon.setVisibility(View.GONE);
			homeworkIcon2.setVisibility(View.GONE);
		}else if (assignment.getType().equals("5")){
			broadcastIcon.setVisibility(View.GONE);
			homeworkIcon.setVisibility(View.VISIBLE);
			homeworkIcon2.setVisibility(View.GONE);
		}else {
			broadcastIcon.setVisibility(View.GONE);
			homeworkIcon.setVisibility(View.GONE);
			homeworkIcon2.setVisibility(View.VISIBLE);
		}

		titleText.setText(assignment.getTitle());

		assignTimeText.setText("发布:" + formatTime(assignment.getPublishTime()));
		// A deadline of "0" or "" hides the line, which also keeps formatTime from parsing an
		// empty string.
		if (assignment.getDeadline().equals("0") || assignment.getDeadline().equals("")) {
			finishTimeText.setVisibility(View.GONE);
		} else {
			finishTimeText.setText("截止:" + formatTime(assignment.getDeadline()));
			finishTimeText.setVisibility(View.VISIBLE);
		}
		fromUserText.setText("发布者:" + getSubjectName(assignment.getSubjectId()));

		String status = getStatusName(Integer.parseInt(assignment.getStatus()), Integer.parseInt(assignment.getScore()));
		if (assignment.getType().equals("4")){
			status = "已读";
		}
		statusText.setText(status);
		statusText.setTextColor(getStatusColor(status));

		// The flower rows are set here, but the congratulation layout is always hidden; in review
		// mode the message appears as a chat item instead.
		int scoreStar = (int)Double.parseDouble(assignment.getFlowerCount());
			setSmallFlowers(scoreStar);
			setBigFlowers(scoreStar);
		if (scoreStar > 0) {
			congratsText.setText("恭喜你得到"+ scoreStar+"朵小红花");
		}
		congratsLayout.setVisibility(View.GONE);

		//question
		questionWebView = (WebView) questionHeaderView.findViewById(R.id.aa_wv_question);
		// 不显示页面放大缩小按钮
		questionWebView.getSettings().setBuiltInZoomControls(false);
		questionWebView.getSettings().setUseWideViewPort(true);
		// Loads the question page from local storage at
		// <htmlDir>/<assignmentId>/<questionId>/<questionId>.html.
		String questionHtmlPath = "file:///"
				+ CommonUtils.getHtmlDir(
				userInfo.getUserId(), assignmentId)
				+ File.separator + assignmentId + File.separator
				+ currentQuestion.getQuestionId() + File.separator + currentQuestion.getQuestionId() + ".html";

		questionWebView.loadUrl(questionHtmlPath);
		questionWebView.setOnTouchListener(new QuestionTouchListener(this));

		// attachments
		attachmentList = (ListView) questionHeaderView.findViewById(R.id.aa_lv_fujian);
		attachmentCountText = (TextView) questionHeaderView.findViewById(R.id.aa_fj_num);
		attachmentCountLayout = (LinearLayout) questionHeaderView.findViewById(R.id.aa_fj_num_ll);
		// Attachments are sorted in their natural order. A null or empty result becomes an empty
		// list with the count line hidden, so the adapter always gets a list.
		attachments = dataManager.getAttachments(currentQuestion.getQuestionId(), assignment.getAssignmentId(), studentId);
		if (attachments != null && attachments.size() > 0) {
			Collections.sort(attachments);
			attachmentCountText.setText("附件：共" + attachments.size() + "个");
			attachmentCountText.setVisibility(View.VISIBLE);
			attachmentCountLayout.setVisibility(View.VISIBLE);
		} else {
			attachments = new ArrayList<>();
			attachmentCountText.setVisibility(View.GONE);
			attachmentCountLayout.setVisibility(View.GONE);
		}

		attachmentAdapter = new com.mirodor.classmate.yzyp.ui.adapter.AttachmentAdapter(this,
				attachments);
		attachmentList.setAdapter(attachmentAdapter);
		// The height is set after the adapter is attached, so the header shows every attachment.
		setListViewHeight(attachmentList);
		attachmentList.setOnItemClickListener(new AttachmentClickListener(this));
	}

	/**
	 * Inflates the recording popup as a square 30% of the screen width on each side. It collects
	 * the ten level icons in order, so showVolumeLevel(0) shows the first and showVolumeLevel(9)
	 * the last.
	 */
	final void initVoicePopup() {
		voiceIcons = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// 录音提示
		View view = inflater.inflate(R.layout.audio_recorder_show, null);
		int recordLayoutWidth = (int) (App.SCREEN_WIDTH * 0.3);
		int recordLayoutHeight = (int) (App.SCREEN_WIDTH * 0.3);
		recordPopup = new PopupWindow(view, recordLayoutWidth, recordLayoutHeight);
		voiceIcon1 = (ImageView) view.findViewById(R.id.ars_iv_voice1);
		voiceIcon2 = (ImageView) view.findViewById(R.id.ars_iv_voice2);
		voiceIcon3 = (ImageView) view.findViewById(R.id.ars_iv_voice3);
		voiceIcon4 = (ImageView) view.findViewById(R.id.ars_iv_voice4);
		voiceIcon5 = (ImageView) view.findViewById(R.id.ars_iv_voice5);
		voiceIcon6 = (ImageView) view.findViewById(R.id.ars_iv_voice6);
		voiceIcon7 = (ImageView) view.findViewById(R.id.ars_iv_voice7);
		voiceIcon8 = (ImageView) view.findViewById(R.id.ars_iv_voice8);
		voiceIcon9 = (ImageView) view.findViewById(R.id.ars_iv_voice9);
		voiceIcon10 = (ImageView) view.findViewById(R.id.ars_iv_voice10);
		voiceMessageText = (TextView) view.findViewById(R.id.ars_tv_msg);

		// 录音voiceIcon动画
		voiceIcons.add(voiceIcon1);
		voiceIcons.add(voiceIcon2);
		voiceIcons.add(voiceIcon3);
		voiceIcons.add(voiceIcon4);
		voiceIcons.add(voiceIcon5);
		voiceIcons.add(voiceIcon6);
		voiceIcons.add(voiceIcon7);
		voiceIcons.add(voiceIcon8);
		voiceIcons.add(voiceIcon9);
		voiceIcons.add(voiceIcon10);
	}

	/**
	 * Adds the whole seconds since lastStepTime to the record's answerTime and restarts the
	 * interval. The remainder under a second is not carried over: 2500 ms adds 2, and the 500 ms
	 * are lost. answerTime must parse as a long.
	 */
	final void updateAnswerTime() {
		long nowTimeMillis = System.currentTimeMillis();
		long deltaSeconds = (nowTimeMillis - lastStepTime) / 1000;
		lastStepTime = nowTimeMillis;
		long answerSeconds = Long.valueOf(currentAnswer.getAnswerTime());
		answerSeconds += deltaSeconds;//updated AnswerTime
		currentAnswer.setAnswerTime(String.valueOf(answerSeconds));
	}

	/**
	 * Replaces rather than merges. It deletes the record and all items of the current question,
	 * then inserts the record and every list item except type "100" markers. The method is
	 * synchronized, so two callers can't interleave the delete and insert pairs.
	 */
	final synchronized void saveCurrentAnswer() {
		Log.i("--77--", "saveCurrentAnswerToDb,mAnswerItemList.size()="+(answerItems!=null?answerItems.size():-1));

		dataManager.deleteAnswerRecord(currentAnswer.getQuestionId(), currentAnswer.getAssignmentId(),currentAnswer.getStudentId());//删除当前题目作答记录
		dataManager.insertAnswerRecord(currentAnswer);//添加当前题目作答记录
		dataManager.deleteAnswerItems(currentAnswer.getQuestionId(), currentAnswer.getAssignmentId(),currentAnswer.getStudentId());//删除当前题目作答元素
		List list = new ArrayList();
		for (AnswerItem answerItem : (List<AnswerItem>) answerItems){//去掉系统消息
			if (!answerItem.getAnswerType().equals("100")) {
				list.add(answerItem);
			}
		}
		Log.i("--77--", "saveCurrentAnswerToDb,list.size()="+(list!=null?list.size():-1));
		dataManager.insertAnswerItems(list);
	}

	/**
	 * Writes <saveDir>/<assignmentId>/<assignmentId>.json in the format loadAnswersFromJson reads,
	 * covering every question of the assignment. Items come from the database, not from
	 * answerItems, so each question shows what saveCurrentAnswer last stored. studentScore is
	 * always "0", and with no questions the answerList key is left out.
	 */
	final void writeAnswerJson() throws JSONException {
		JSONObject rootJsonObject = new JSONObject();
		rootJsonObject.put("assignmentId", assignment.getAssignmentId());
		rootJsonObject.put("classId", assignment.getClassId());
		rootJsonObject.put("studentId", assignment.getStudentId());
		rootJsonObject.put("beginAnswerTime", assignment.getBeginAnswerTime());
		rootJsonObject.put("endAnswerTime", assignment.getEndAnswerTime());
		rootJsonObject.put("beginSubmitTime", assignment.getBeginSubmitTime());
		rootJsonObject.put("endSubmitTime", assignment.getEndSubmitTime());
		rootJsonObject.put("beginSendbackTime", assignment.getBeginSendbackTime());
		rootJsonObject.put("endSendbackTime", assignment.getEndSendbackTime());

		if (questions != null && questions.size() != 0) {
			JSONArray answerListJsonArray = new JSONArray();
			for (Iterator iterator = questions.iterator(); iterator.hasNext();) {
				Question question = (Question) iterator.next();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("questionId", question.getQuestionId());
				jsonObject.put("studentScore", "0");

				JSONArray answerItemListJsonArray = new JSONArray();
				// each question's own saved items (no time stamps)
				List questionItems = dataManager.getAnswerItems(question.getQuestionId(), assignment.getAssignmentId(), studentId);
				for (Iterator iterator1 = questionItems.iterator(); iterator1.hasNext();) {
					AnswerItem answerItem = (AnswerItem) iterator1.next();
					JSONObject itemsJSONOBject = new JSONObject();
					itemsJSONOBject.put("answerNum", "" + answerItem.getAnswerNum());
					itemsJSONOBject.put("answerType", answerItem.getAnswerType());
					itemsJSONOBject.put("answerItem", answerItem.getContent());
					itemsJSONOBject.put("createTime", answerItem.getCreateTime());
					itemsJSONOBject.put("isPiGai", answerItem.getIsPiGai());
					answerItemListJsonArray.put(itemsJSONOBject);
				}
				jsonObject.put("answerItemList", answerItemListJsonArray);
				answerListJsonArray.put(jsonObject);
			}
			rootJsonObject.put("answerList", answerListJsonArray);
		}

		String filePath = CommonUtils
				.getSaveDir(studentId, assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator + assignmentId + ".json";
		CommonUtils.writeFile(rootJsonObject.toString(), filePath);
	}

	// 离线下载后重新读取当前题目的作答数据
	void loadOfflineAnswers() {
		// Runs the answer half of loadOnlineData for the download path. It rereads the assignment,
		// which loadAnswersFromJson may have rewritten, then loads the current record and items,
		// adds the same marker and congratulation items, and recomputes nextAnswerNum.
		// currentQuestion must already be set by loadOfflineData.
		AnswerDao dataManager = App.getDao();
		assignment = dataManager.getAssignment(assignmentId, studentId, classId);
		currentAnswer = dataManager.getAnswerRecord(currentQuestion.getQuestionId(), assignment.getAssignmentId(), studentId);
		if (currentAnswer == null) {
			currentAnswer = new AnswerRecord();
			currentAnswer.setStudentId(studentId);
			currentAnswer.setAssignmentId(assignment.getAssignmentId());
			currentAnswer.setQuestionId(currentQuestion.getQuestionId());
			currentAnswer.setClassId(assignment.getClassId());
		}

		answerItems = dataManager.getAnswerItems(currentQuestion.getQuestionId(), assignment.getAssignmentId(), studentId);
		if (answerItems == null) {
			answerItems = new ArrayList();
		}

		//显示规定时间戳
		if (CommonUtils.isNotEmpty(beginSubmitTime) && Long.valueOf(beginSubmitTime) > 0L) {
			AnswerItem item = new AnswerItem();
			item.setAnswerType("100");
			item.setContent(beginSubmitTime);
			answerItems.add(0, item);
		}
		if (CommonUtils.isNotEmpty(beginSendbackTime) && Long.valueOf(beginSendbackTime) > 0L) {
			AnswerItem item = new AnswerItem();
			item.setAnswerType("100");
			item.setContent(beginSendbackTime);
			int i = 0;
			for (AnswerItem answerItem : (List<AnswerItem>) answerItems) {
				if (!answerItem.getIsPiGai().equals("1")) {
					i++;
				} else {
					break;
				}
			}
			answerItems.add(i, item);
		}
		if (mode == 1) {//查看作业
			String status = getStatusName(Integer.parseInt(assignment.getStatus()), Integer.parseInt(assignment.getScore()));
			if (assignment.getType().equals("4")) {
				status = "已读";
			}

			if (status.equals("完成") || status.equals("发回")) {
				int scoreStar = (int) Double.parseDouble(assignment.getFlowerCount());
				if (scoreStar > 0) {
					AnswerItem item = new AnswerItem();
					item.setAnswerType("1");
					item.setContent("恭喜你得到" + scoreStar + "朵小红花");
					item.setIsPiGai("1");
					int i = 0;
					for (AnswerItem answerItem : (List<AnswerItem>) answerItems) {
						if (!answerItem.getIsPiGai().equals("1")) {
							i++;
						} else {
							break;
						}
					}
					answerItems.add(i, item);
				}
			}
		}

		updateNextAnswerNum();
	}

	// 离线下载完成后刷新界面并设置监听
	void initOfflineViews() {
		// Refreshes the header's flowers and status from the reloaded assignment; the null checks
		// cover a header that was never built. It then creates the chat adapter, listeners, player
		// and voice popup that the download branch of onCreate does not set up. It binds
		// answerItems, so it needs loadOfflineAnswers first and must run on the UI thread because
		// it touches views.
		if (assignment != null && congratsText != null) {
			int scoreStar = (int) Double.parseDouble(assignment.getFlowerCount());
			setSmallFlowers(scoreStar);
			setBigFlowers(scoreStar);
			if (scoreStar > 0) {
				congratsText.setText("恭喜你得到" + scoreStar + "朵小红花");
			}
			congratsLayout.setVisibility(View.GONE);
			if (statusText != null) {
				String status = getStatusName(Integer.parseInt(assignment.getStatus()), Integer.parseInt(assignment.getScore()));
				if (assignment.getType().equals("4")) {
					status = "已读";
				}
				statusText.setText(status);
				statusText.setTextColor(getStatusColor(status));
			}
		}

		chatAdapter = new com.mirodor.classmate.yzyp.ui.adapter.ChatAdapter(this, answerItems, assignment, currentQuestion.getQuestionId(), mode);
		chatListView.setAdapter(chatAdapter);

		// set listener
		voiceButton.setOnClickListener(new VoiceButtonListener(this));
		keyboardButton.setOnClickListener(new KeyboardButtonListener(this));
		plusButton.setOnClickListener(new PlusButtonListener(this));
		messageInput.setOnClickListener(new MessageInputClickListener(this));
		messageInput.addTextChangedListener(new MessageTextWatcher(this));
		sendButton.setOnClickListener(new SendButtonListener(this));

		cameraButton.setOnClickListener(new CameraButtonListener(this));
		albumButton.setOnClickListener(new AlbumButtonListener(this));
		videoButton.setOnClickListener(new VideoButtonListener(this));

		mediaPlayer = new MediaPlayer();

		recordingLayout.setOnLongClickListener(new VoiceLongPressListener(this));
		recordingLayout.setOnTouchListener(new VoiceTouchListener(this));

		// 录音voiceIcons
		initVoicePopup();
	}

	/**
	 * Returns the folder submitAnswer zips, with a trailing separator so that a relative item path
	 * such as <questionId>/4.cmimg can be appended.
	 */
	String getAssignmentDir() {
		return CommonUtils.getSaveDir(userInfo.getUserId(), assignmentId)
				+ File.separator
				+ assignmentId
				+ File.separator;
	}

	void resetPlaying() {
		// Only the flag is cleared; the player and the icons are left as they are.
		isPlaying = false;
	}

	public void doBtnAction(View v) {
		// Back runs onBackPressed. Submit asks for confirmation first, and only the positive
		// button, through SubmitConfirmListener, goes on.
		switch (v.getId()) {
			case R.id.aa_ll_back:
				onBackPressed();
				break;
			case R.id.aa_btn_submit_button:
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("提交后不能更改，是否提交？")
						.setPositiveButton("确定", new SubmitConfirmListener(this))
						.setNegativeButton("取消", null).show();
				break;

			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 with RESULT_OK opens CameraActivity on recordPath; its result comes back below
		// as request 1 with result code 2.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("restorePath", recordPath);
			startActivityForResult(intent, 1);
		} else if (requestCode == 1
				&& resultCode == 2) {
			moreChooseLayout.setVisibility(View.GONE);

			// The file name is the next answer number, e.g. 4.cmimg. createAnswerItem later
			// computes the same number because the list has not changed in between.
			String questionDir = getQuestionDir(questionIndex);
			updateNextAnswerNum();
			String fileName = nextAnswerNum + ".cmimg";

			// A failed copy shows a toast and adds no item.
			if (!CommonUtils.copyFile(recordPath, questionDir + File.separator + fileName)) {
				Toast.makeText(this, "图片已损坏", Toast.LENGTH_SHORT).show();
				return;
			}
			if (recordPath.toString().length() > 0) {
				AnswerItem answerItem = createAnswerItem("2");// type: image:2
				// The content is relative to the assignment folder, <questionId>/<n>.cmimg. The
				// item is saved at once and the adapter refreshed.
				answerItem.setContent(currentQuestion.getQuestionId() + File.separator + fileName);
				answerItems.add(answerItem);
				saveCurrentAnswer();
				chatAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3
				&& resultCode == RESULT_OK) {
			moreChooseLayout.setVisibility(View.GONE);
			if (data != null) {
				// Request 3 is a gallery pick: the Uri becomes a file path, and null data or a
				// null path ignores the result.
				String path = CommonUtils.getPathFromUri(this, data.getData());
				if (path != null) {
					String questionDir = getQuestionDir(questionIndex);
					updateNextAnswerNum();
					String fileName = nextAnswerNum + ".cmimg";

					if (!CommonUtils.copyFile(path, questionDir + File.separator + fileName)) {
						Toast.makeText(this, "图片已损坏", Toast.LENGTH_SHORT).show();
						return;
					}
					if (recordPath.toString().length() > 0) {
						AnswerItem answerItem = createAnswerItem("2");// type: image:2
						answerItem.setContent(currentQuestion.getQuestionId() + File.separator + fileName);
						answerItems.add(answerItem);
						saveCurrentAnswer();
						chatAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == 4
				&& resultCode == 5) {
			moreChooseLayout.setVisibility(View.GONE);

			// Request 4 with result code 5 carries videoFilePath. Only its last path segment is
			// stored, so the item names the file under the question folder.
			String videoFilePath = data.getStringExtra("videoFilePath");

			String[] videoFilePathArr = videoFilePath.split(File.separator);
			String videoFileName = videoFilePathArr[videoFilePathArr.length - 1];
			if (videoFileName.length() > 0) {
				AnswerItem answerItem = createAnswerItem("4");// type: video:4
				answerItem.setContent(currentQuestion.getQuestionId() + File.separator + videoFileName);
				answerItems.add(answerItem);
				saveCurrentAnswer();
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the UserInfo singleton from saved state first, because every later step reads
		// it. The notice receiver is registered before branching, so onDestroy can unregister it
		// on every path.
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			UserInfo userInfo = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (userInfo != null) {
				UserInfo.getInstance().copyFrom(userInfo);
			}
		}

		downloadMode = getIntent().getIntExtra("downLoadMode", 0);

		//注册广播通知
		IntentFilter filter = new IntentFilter();
		filter.addAction("NEW_NOTICE_FLAG");
		registerReceiver(receiver, filter);
		if (downloadMode == 1) {
			// Without a network only message 10 is posted; no layout is set and no data is loaded.
			if (!CommonUtils.isNetworkAvailable(this)) {
				handler.sendEmptyMessage(10);
			}else {
				// Message 8 is posted before loading, and the answers are then fetched on a
				// background thread by DownloadAnswerTask.
				handler.sendEmptyMessage(8);
				boolean isSuccess = loadOfflineData();
				if (!isSuccess) {
					finish();
				} else {
					setContentView(R.layout.activity_answer);

					voiceButton = (ImageButton) findViewById(R.id.aa_ib_voice);
					keyboardButton = (ImageButton) findViewById(R.id.aa_ib_keyboard);
					messageInput = (EditText) findViewById(R.id.aa_et_sendmessage);
					recordingLayout = findViewById(R.id.aa_ll_recording);
					sendButton = (Button) findViewById(R.id.aa_btn_send_button);
					plusButton = (ImageButton) findViewById(R.id.aa_ib_plus);
					moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
					bottomLayout = (RelativeLayout) findViewById(R.id.aa_rl_bottom);
					if (mode == 1) {
						bottomLayout.setVisibility(View.GONE);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
					}

					cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
					albumButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
					videoButton = (ImageButton) findViewById(R.id.aa_ib_chat_video);
					talkHintText = (TextView) findViewById(R.id.aa_tv_pls_talk);

					// The question detail view becomes the list header and scrolls with the
					// answers. It is added before setAdapter is called.
					questionHeaderView = LayoutInflater.from(this).inflate(R.layout.view_item_question_detail, null);
					chatListView = (ListView) findViewById(R.id.aa_lv_chatting_history);
					chatListView.addHeaderView(questionHeaderView);
					initQuestionHeader();
					if (downloadMode == 1) {
						currentAssignment = UserInfo.getInstance().getCurrentAssignment();
						try {
							new Thread(new DownloadAnswerTask(this)).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}else {
			// In the normal branch all data is loaded synchronously from the database; then the
			// same views are bound and the adapter and listeners attached at once.
			boolean isSuccess = loadOnlineData();
			if (!isSuccess) {
				finish();
			} else {
				setContentView(R.layout.activity_answer);

				voiceButton = (ImageButton) findViewById(R.id.aa_ib_voice);
				keyboardButton = (ImageButton) findViewById(R.id.aa_ib_keyboard);
				messageInput = (EditText) findViewById(R.id.aa_et_sendmessage);
				recordingLayout = findViewById(R.id.aa_ll_recording);
				sendButton = (Button) findViewById(R.id.aa_btn_send_button);
				plusButton = (ImageButton) findViewById(R.id.aa_ib_plus);
				moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
				bottomLayout = (RelativeLayout) findViewById(R.id.aa_rl_bottom);
				if (mode == 1) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
				albumButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
				videoButton = (ImageButton) findViewById(R.id.aa_ib_chat_video);
				talkHintText = (TextView) findViewById(R.id.aa_tv_pls_talk);

				questionHeaderView = LayoutInflater.from(this).inflate(R.layout.view_item_question_detail, null);
				chatListView = (ListView) findViewById(R.id.aa_lv_chatting_history);
				chatListView.addHeaderView(questionHeaderView);
				initQuestionHeader();

				chatAdapter = new com.mirodor.classmate.yzyp.ui.adapter.ChatAdapter(this, answerItems, assignment,currentQuestion.getQuestionId(), mode);
				chatListView.setAdapter(chatAdapter);

				// set listener
				voiceButton.setOnClickListener(new VoiceButtonListener(this));
				keyboardButton.setOnClickListener(new KeyboardButtonListener(this));
				plusButton.setOnClickListener(new PlusButtonListener(this));
				messageInput.setOnClickListener(new MessageInputClickListener(this));
				messageInput.addTextChangedListener(new MessageTextWatcher(this));
				sendButton.setOnClickListener(new SendButtonListener(this));

				cameraButton.setOnClickListener(new CameraButtonListener(this));
				albumButton.setOnClickListener(new AlbumButtonListener(this));
				videoButton.setOnClickListener(new VideoButtonListener(this));

				mediaPlayer = new MediaPlayer();

				recordingLayout.setOnLongClickListener(new VoiceLongPressListener(this));
				recordingLayout.setOnTouchListener(new VoiceTouchListener(this));

				// 录音voiceIcons
				initVoicePopup();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both timers and their tasks so no deadline or playback callback runs after the
		// screen is gone, then releases the player.
		super.onDestroy();
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (playTimerTask != null) {
			playTimerTask.cancel();
			playTimerTask = null;
		}

		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		try {
			// Only an IllegalArgumentException whose message contains "Receiver not registered" is
			// swallowed; any other is rethrown.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore
			} else {
				throw e;
			}
		}
	}

	@Override
	protected void onPause() {
		// Remembers the playback position, then stops the player.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Restores the position and file path stored by onSaveInstanceState; this private
		// playingFile is assigned only here.
		playPosition = state.getInt("position");
		if (state.getString("path") != null) {
			playingFile = new File(state.getString("path"));
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		// Seeks back only when a file path was restored and the saved position is positive, then
		// clears the position so the seek happens once.
		if (playingFile != null && playPosition > 0) {
			mediaPlayer.seekTo(playPosition);
			playPosition = 0;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the playback position, the playing file path and the whole UserInfo singleton,
		// which onCreate copies back into the singleton.
		outState.putInt("position", playPosition);
		if (playingFile != null) {
			outState.putString("path", playingFile.getAbsolutePath());
		}
		outState.putSerializable("UserInfo",UserInfo.getInstance());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Built when the activity is constructed, so onCreate can register it right away.
	 */
	private BroadcastReceiver receiver = new NoticeReceiver(this);

	/**
	 * Receives the numbered messages this class posts (2, 8, 10 and 11). It is created with the
	 * activity, so it exists before onCreate sends to it.
	 */
	final Handler handler = new AnswerHandler(this);
}
