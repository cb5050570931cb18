/*
 * Holds the app's server request URLs and the local paths used for update downloads, all as static
 * constants. Most endpoints are SERVER_URL plus a relative path. For example, SIGN_IN resolves to
 * the base URL followed by "adminInfo/login_app". LEAVEMESSAGE_LIST_PATH and LEAVEMESSAGE_SUB_PATH
 * end in "?", so callers append a query string. The local paths start from external storage:
 * UPDATE_DOWNLOAD_PATH is that directory plus "/.ClassMate/yzyt/update/", and APK_SAVE_FILE_PATH
 * adds "yzyt.apk" to it.
 */
package com.mirodor.classmate.yzyp.api;

import android.os.Environment;

/**
 * The URL constants are compile-time constant strings, so Java inlines them into the classes that
 * use them, and a changed value reaches those classes only when they are recompiled. SDCARD_PATH
 * comes from a method call, so it is not a constant. It is read from Environment when this class
 * is initialized, and every path built from it is fixed at that moment.
 */
public final class BriviVanActions {

	/*********************************************************************************************/
	public static final String APK_URL = "http://classmate-server.example:8086/brivivan/yzyt/yzyt.apk";
	/**
	 * Ends with a slash, so relative paths joined to it should not start with one.
	 * LEAVEMESSAGE_SUB_PATH and LEAVEMESSAGE_NUM do start with one, which gives
	 * "brivivan//leave/skipLeavePage?" and "brivivan//leaveMessage/msgNum". APK_URL and
	 * UPLOAD_FILE write the host out in full instead of building on this value, so a change of
	 * host has to be made in all three places.
	 */
	public static final String SERVER_URL = "http://classmate-server.example:8086/brivivan/";
	/*********************************************************************************************/

	/** 登录 */
	public static final String SIGN_IN = SERVER_URL + "adminInfo/login_app";
	/** 请求验证码 */
	public static final String VERIFICATION_CODE = SERVER_URL + "adminInfo/getValidateCode_app";
	/** 请求用户详细信息 */
	public static final String REQUEST_USER_INFO_BY_ID = SERVER_URL + "adminInfo/qryUNameHImgByUId_app";
	/** 请求学生详细信息 */
	public static final String REQUEST_STUDENT_DETAIL = SERVER_URL + "cls/qryStus_app";
	/** 学生详情 */
	public static final String REQEUST_STUDENT_DETAIL_PATH = SERVER_URL + "cls/stusDetail";
	/** 更新用户信息 */
	public static final String UPDATE_USER_INFO = SERVER_URL + "adminInfo/updUserInfo_app";

	/** 按照userId请求到班级列表 */
	public static final String REQUEST_CLASS_LIST_BY_USER_ID = SERVER_URL + "cls/clsInfo_app";
	/** 请求新家长任务数量 */
	public static final String REQUEST_NEW_PARENTAL_TASK_NUMBER = SERVER_URL + "mobileJob/getJobMsgNum";
	/** 请求未读公告数量 */
	public static final String REQUEST_NO_READ_NOTICE_NUMBER = SERVER_URL + "userNotification/getNotRead_app";
	/** 取出看护学生列表 */
	public static final String REQUEST_STUDENTS_BY_CLASS_ID = SERVER_URL + "cls/clsStus_app";
	/** 获取在线视频列表 */
	public static final String REQUEST_ONLINE_VIDEO_LIST = SERVER_URL + "camera/list_apps";
	/** 获取签到卡列表 */
	public static final String REQUEST_SIGN_CARD_LIST = SERVER_URL + "card/list_app";
	/** 获取出勤记录列表 */
	public static final String REQUEST_CHECK_RECORD = SERVER_URL + "attendClsRecord/list_app";
	/** 修改出勤记录 */
	public static final String MODIFY_CHECK_RECORD = SERVER_URL + "attendClsRecord/setStatus_app";
	/** 获取家长任务列表 */
	public static final String REQUEST_PARENTAL_TASK_LIST = SERVER_URL + "mobileJob/getTaskList";
	/** 获取家长任务中学生简单信息列表 */
	public static final String REQUEST_PARENTAL_TASK_STUDENT_LIST = SERVER_URL + "mobileJob/getStudentList";
	/** 更新家长任务状态 */
	public static final String UPDATE_PARENTAL_TASK_STATUS = SERVER_URL + "mobileJob/updateTaskStatus";
	/** 删除家长任务 */
	public static final String DELETE_PARENTAL_TASK = SERVER_URL + "mobileJob/updateJob";
	/** 获取家长任务详细信息 */
	public static final String PARENTAL_TASK_DETAIL = SERVER_URL + "mobileJob/getJob";
	/**
	 * Resolves to the same path as REQUEST_STUDENT_ANSWER_LIST, "mobileJob/getStudentAnswerList",
	 * so both names call the same endpoint.
	 */
	public static final String REQUEST_TASK_MESSAGE_LIST = SERVER_URL + "mobileJob/getStudentAnswerList";
	/** 获取学生答复列表 */
	public static final String REQUEST_STUDENT_ANSWER_LIST = SERVER_URL + "mobileJob/getStudentAnswerList";

	/** 添加签到卡 */
	public static final String ADD_SIGN_CARD = SERVER_URL + "card/add_app";
	/** 修改班级中的签到卡 */
	public static final String UPDATA_SIGN_CARD = SERVER_URL + "card/update_app";
	/** 添加学生 */
	public static final String ADD_STUDENT = SERVER_URL + "cls/addStus_app";
	/** 删除学生 */
	public static final String DELETE_STUDENT_BY_ID = SERVER_URL + "cls/delStus_app";
	/** 修改学生信息 */
	public static final String MODIFY_STUDENT_INFO = SERVER_URL + "cls/modifyStus_app";

	/** 获取家长信息(联系人列表) */
	public static final String REQUEST_CONTACT_LIST = SERVER_URL + "cls/clsTeaAndStu_app";
	/** 请求 动态列表 信息 */
	public static final String REQUEST_FEED_LIST = SERVER_URL + "classMessage/list_app";
	/** 请求 动态点赞 */
	public static final String LIKE_FEED = SERVER_URL + "classMessage/insertFavour_app";
	/** 请求取消 动态点赞 */
	public static final String CANCEL_LIKE_FEED = SERVER_URL + "classMessage/cancleFavour_app";
	/** 删除动态 */
	public static final String DELETE_FEED = SERVER_URL + "classMessage/deleteClsMsg_app";
	/** 删除评论 */
	public static final String DELETE_FEED_COMMENT = SERVER_URL + "classMessage/deleteComment_app";
	/** 发表动态评论 */
	public static final String POST_FEED_COMMENT = SERVER_URL + "classMessage/insertComment_app";
	/** 发布新的说说 */
	public static final String POST_FEED = SERVER_URL + "classMessage/clsMsgCreate_app";
	/** 取出到班级内成员通知列表 */
	public static final String NOTICE_LIST_PATH = SERVER_URL + "mobileNotification/list";
	/** 发布到班级内成员通知 */
	public static final String POST_NOTICE = SERVER_URL + "mobileNotification/publish_app";
	/** 重置学生密码 */
	public static final String RESET_STUDENT_PASSWORD = SERVER_URL + "adminInfo/resetPwd_app";
	/** 上传用户头像 */
	public static final String UPLOAD_HEADER_ICON = SERVER_URL + "adminInfo/uploadUserHeadImg_app";
	/** 退出 */
	public static final String GET_OUT = SERVER_URL + "adminInfo/quit";
	/*********************************************************************************************/
	/** 相册列表 */
	public static final String ALBUM_LIST = SERVER_URL + "album/AlbumList";

	/** 默认相册 */
	public static final String DEFULT_ALBUM = SERVER_URL + "album/defaultAlbum";

	/** 相册图片列表 */
	public static final String ALBUM_DETIAL = SERVER_URL + "album/albumPicture";

	/** 添加图片到相册 */
	public static final String ADD_PICTURE_TO_FAVOUR = SERVER_URL + "album/insertPictureToAlbum";

	/** 删除相册 */
	public static final String DELETALBUM = SERVER_URL + "album/deleteAlbum";
	/** 删除图片 */
	public static final String DELETPICTURE = SERVER_URL + "album/deletePicture";

	/** 创建相册 */
	public static final String CREAT_NEW_ALBUM = SERVER_URL + "album/createAlbum";
	/** 编辑相册 */
	public static final String EDITALBUM = SERVER_URL + "album/editAlbum";
	/** 获得融云TOKEN */
	public static final String GET_RONG_IM_TOKEN = SERVER_URL + "token/getTeaToken";
	/** 家长任务提交给老师 */
	public static final String STUDENT_SUBMIT_PARENTAL_TASK = SERVER_URL + "mobileJob/studentSubmitTask";
	/** 老师给家长任务进行批阅 */
	public static final String TEACHER_SUBMIT_PARENTAL_TASK_CORRECT = SERVER_URL + "mobileJob/teacherCorrectTask";
	/** 留言 */
	public static final String LEAVEMESSAGELIST = SERVER_URL + "leaveMessage/list";
	/** 检查留言 */
	public static final String LEAVEMESSAGECHECK = SERVER_URL + "leaveMessage/check";
	/** 留言详情 */
	public static final String LEAVEMESSAGEDETIAL = SERVER_URL + "leaveMessage/detail";
	/** 新增留言 */
	public static final String LEAVEMESSAGEADD = SERVER_URL + "leaveMessage/add";
	/** 留言回复 */
	public static final String LEAVEMESSAGEREPLY = SERVER_URL + "leaveMessage/reply";
	/*********************************************************************************************/

	/*********************************************************************************************/
	/** 获取请假列表 */
	public static final String LEAVEMESSAGE_LIST_PATH = SERVER_URL + "leave/leaveList?";
	/** 跳转到留言界面 */
	public static final String LEAVEMESSAGE_SUB_PATH = SERVER_URL + "/leave/skipLeavePage?";
	/** 获取最新留言数量 */
	public static final String LEAVEMESSAGE_NUM = SERVER_URL + "/leaveMessage/msgNum";
	/** 留言回复人数 */
	public static final String LEAVEMESSAGE_PEOPLES = SERVER_URL + "leaveMessage/detailPerson";

	/** SDCARD 路径 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** APP 名字 */
	public static final String AppName = "yzyt";
	/** 更新包下载目录 */
	public static final String UPDATE_DOWNLOAD_PATH = BriviVanActions.SDCARD_PATH + "/.ClassMate/" + AppName + "/update/";
	/** APK存储到本地的地址 */
	public static final String APK_SAVE_FILE_PATH = UPDATE_DOWNLOAD_PATH + AppName + ".apk";

	/** 版本更新地址 */
	public static final String CHECK_UPDATE_URL = SERVER_URL + "appVersion/updateVesion_app";

	/** 上传文件 */
	public static final String UPLOAD_FILE = "http://classmate-server.example:8086/brivivan/uploadFile/uploadLocal";

	/**
	 * A private constructor in a final class means this constant holder can be neither created nor
	 * subclassed.
	 */
	private BriviVanActions() {
	}
}
