/*
 * Holds the strings that senders and receivers of app-internal broadcasts must share: intent
 * action names and the extra keys that carry values with them. The private constructor keeps the
 * class from being instantiated, so every value is read statically. ACTION_FEED_POST_FINISH is the
 * one the album and feed posters send after a successful upload.
 */
package com.mirodor.classmate.yzyp.broadcast;

public final class BroadcastConstant {

    private BroadcastConstant() {

    }

    /**
     * 家长：删除章鱼云推有关幼儿的广播
     */
    public static String ACTION_DELETE_STUDENT = "action_parent_delete_student";
    public static String ACTION_LEAVE_MESSAGE_FINISH = "action_leave_message_finish";
    /**
     * Extra key under which a student id travels in an intent; sender and receiver must both use
     * this exact string.
     */
    public static String PARAMS_STUDENT_ID = "student_id";

    /**
     * 家长：添加幼儿
     */
    public static String ACTION_ADD_STUDENT = "action_add_student";
    /**
     * 家长：修改幼儿
     */
    public static String ACTION_MODIFY_STUDENT = "action_parent_modify_student";
    /**
     * 家长反馈
     */
    public static final String ACTION_SUBMIT_TASK_MESSAGE_COMPLETE = "action_parent_submit_task_message_complete";
    /**
     * 家长：删除家长任务的广播
     */
    public static String ACTION_DELETE_PARENTAL_TASK = "action_parent_delete_parent_task";
    /**
     * 家长：未读通告数
     */
    public static String ACTION_UNREAD_NOTICE = "action_parent_unread_notice";
    /**
     * 家长：通知通告模块发送广播过来刷新状态未读的通告数量
     */
    public static String ACTION_REQUEST_NO_READ_NOTICE = "action_parent_request_no_read_notice";

    /**
     * Extra key for the unread notice count; a receiver reads the number under this name.
     */
    public static String PARAM_UNREAD_NOTICE_NUMBER = "unread_notice_number";
    /**
     * Unlike the other actions, this value has the form of a fully qualified class name rather
     * than an "action_" string.
     */
    public static String NOTICE_SERVICE_START_ATION = "com.mirodor.classmate.yzyp.NoticeService";


    /**
     * 家长：后台反馈 Feed 发布成功
     */
    public static String ACTION_FEED_POST_FINISH = "action_parent_feed_post_finish";



    /**
     * 家长：未读家长任务数
     */
    public static String ACTION_UNREAD_PARENTAL_TASK = "action_parent_unread_parental_task";
    /**
     * Extra key for the unread parental task count.
     */
    public static String PARAM_UNREAD_PARENTAL_TASK_NUMBER = "unread_parental_task_number";

    /**
     * 家长发表意见
     */
    public static String ACTION_SPEAK_ISLOG = "action_teacher_speak_islog";
}
