/*
 * A singleton client that wraps the app's server calls. Each public method copies its arguments
 * into a Params form, posts it asynchronously with JSONAsynHttpClient, and reports back through
 * the caller's IRequestListener. The response's data field is either turned into a model object or
 * list with Gson or JSONUtil, or passed on as the raw JSON. A few methods read shared state
 * instead of taking it as an argument: the selected class from ClassesManager and the current user
 * from UserManager. Picture upload is a chain: uploadPicture compresses and caches the image on a
 * worker thread, hands the cached copy to uploadFile (which starts FileUploader on the main
 * thread), then deletes the cached copy.
 */
package com.mirodor.classmate.yzyp.api;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.ArrayUtil;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.TimeUtil;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.AnswerItemInfo;
import com.mirodor.classmate.yzyp.model.BoardUser;
import com.mirodor.classmate.yzyp.model.CheckRecord;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.LeaveMessage;
import com.mirodor.classmate.yzyp.model.Notice;
import com.mirodor.classmate.yzyp.model.ParentalTask;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

/**
 * briviVan
 *
 */
public class BriviVanAPI {

    /**
     * Created when the class initializes, so there is one instance for the whole process and
     * getInstance needs no locking. This field is the class's only field; every method builds its
     * request state in locals, so calls on the shared instance do not interfere with each other.
     */
    private static BriviVanAPI singleton = new BriviVanAPI();

    /**
     * The private constructor leaves getInstance as the only way to obtain the client.
     */
    private BriviVanAPI(){
    }

    public static BriviVanAPI getInstance(){
        // Every caller receives this same object.
        return singleton;
    }

    /**
     * 登陆
     *
     * @param userInfo
     *            用户信息
     * @param listener
     */
    public void signIn(UserInfo userInfo, final IRequestListener<UserInfo> listener) {

        // Both credentials are read before any validation, because the empty check below needs
        // them both.
        final String account = userInfo.getLoginname();
        final String password = userInfo.getPassword();
        String registrationId = userInfo.getRegistrationId();

        // TextUtils.isEmpty treats null and "" the same way, so either one ends the call with
        // error code -1 and no network request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            listener.onError(-1, "用户名、密码不可为空");
            return;
        }

        Params postParams = new Params();
        postParams.put("loginName", account);
        postParams.put("passWord", password);
        // The role value 8 is hard-coded. requestUnreadNoticeNumber also sends it as userRole, and
        // requestNewParentalTaskNumber sends it as role, so changing it means changing all three
        // places.
        postParams.put("userRole", 8);
        // The registration id is not checked, so it is sent as whatever UserInfo holds, even when
        // empty.
        postParams.put("registrationId", registrationId);

        // The listener is also passed to the JSONRequestCallback constructor. The override below
        // only handles the case where a parsed JSON response reaches onReceiveJSON.
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/adminInfo/login_app", postParams, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    // The payload is turned into a string and deserialized into a new UserInfo.
                    // The caller receives this fresh object, not the userInfo it passed in.
                    UserInfo userInfo = JSONUtil.gson.fromJson(data.getData().toString(), UserInfo.class);
                    listener.onReceive(userInfo);
                }
            }

        });

    }


    /**
     * 退出登陆
     *
     * @param listener
     */
    public void getOut(@NonNull int userId, final IRequestListener<JSON> listener) {

        Params postParams = new Params();
        // Only the user id is sent. The response is handed back unparsed.
        postParams.put("userId", userId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/adminInfo/quit", postParams, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    listener.onReceive(data);
                }
            }
        });

    }

    /**
     * 重置学生密码
     * @param userId
     *            学生ID
     * @param listener
     */
    public void resetStudentPassword(@NonNull long userId,final IRequestListener<JSON> listener){
        Params postParams = new Params();
        // Unlike most ids in this class, the user id here is a long. Params receives it as a long.
        postParams.put("userId", userId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/adminInfo/resetPwd_app", postParams, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     * @param listener
     */
    public void requestVerificationCode(String phoneNumber,final  IRequestListener<String> listener) {
        if(TextUtils.isEmpty(phoneNumber)) {
            // When the phone number is empty, no request is made and only onError(-1, ...) is
            // called.
            listener.onError(-1,"手机号为空！");
        }else {
            Params postParams = new Params();
            postParams.put("phone",phoneNumber);
            JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/adminInfo/getValidateCode_app",postParams,new JSONRequestCallback(listener) {

                @Override
                protected void onReceiveJSON(JSON data) {
                    if(listener != null){
                        // The payload is delivered in its string form. Callers get whatever the
                        // data field's toString produces, with no further parsing.
                        String code = data.getData().toString();
                        listener.onReceive(code);
                    }
                }
            });
        }
    }


    /**
     * 修改用户信息
     *
     * @param userInfo
     *             用户信息{@link UserInfo}
     * @param listener
     */
    public void modifyUserInfo(UserInfo userInfo, final IUpdateUserInfoListener listener) {
        int userId = userInfo.getUserid();
        // An id of 0 is treated as "no user", and the request is skipped.
        if(userId == 0){
            listener.onError(-1,"用户Id为空");
        }else {
            String phone=userInfo.getCellphone();
            String portraiturl=userInfo.getPortraiturl();
            String passWord=userInfo.getPassword();
            Params postParams = new Params();
            // The user id is sent as a decimal string, while the other methods put numbers into
            // Params directly.
            postParams.put("userId", Integer.toString(userId));
            // Each optional field is added only when it is non-empty, so blank values are left out
            // of the form rather than sent as empty. For example, a UserInfo with only a phone set
            // produces just userId and phone.
            if (! TextUtils.isEmpty(phone)) {
                postParams.put("phone", phone);
            }
            if (! TextUtils.isEmpty(portraiturl)) {
                postParams.put("portraitUrl", portraiturl);
            }
            if (! TextUtils.isEmpty(passWord)) {
                postParams.put("passWord", passWord);
            }

            JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/adminInfo/updUserInfo_app", postParams, new JSONRequestCallback(listener) {
                @Override
                protected void onReceiveJSON(JSON data) {
                    if (listener != null) {
                        // The response body is not read. Reaching onReceiveJSON is reported only
                        // as onUpdateSucceed.
                        listener.onUpdateSucceed();
                    }
                }
            });
        }
    }

    /**
     * 根据用户ID获取所属班级
     *
     * @param userId
     * @param listener
     */
    public void requestClassListByUserId(int userId,final IRequestListener<List<Classes>> listener) {

        Params postParams=new Params();
        postParams.put("userId",userId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/clsInfo_app",postParams,new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener !=null){
                    // JSONUtil.parseToList maps the payload's string form into a list of Classes.
                    List<Classes> classes = JSONUtil.parseToList(data.getData().toString(), Classes.class);
                    listener.onReceive(classes);
                }
            }
        });

    }

    /**
     * 根据班级ID获取学生信息
     *
     * @param classId
     * @param listener
     */
    public void requestStudentListByClassId(int classId,final IRequestListener<List<UserInfo>> listener) {

        Params postParams=new Params();
        // The class id is sent under the key clsId, the same key most class-scoped calls in this
        // client use.
        postParams.put("clsId",classId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/clsStus_app",postParams,new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    List<UserInfo> userInfos = JSONUtil.parseToList(data.getData().toString(), UserInfo.class);
                    listener.onReceive(userInfos);
                }
            }
        });

    }

    /**
     * 添加学生信息
     * @param params
     * @param listener
     */
    public void addStudent(Params params,final IRequestListener<JSON> listener) {
        // The caller builds the Params and nothing is added here, so the caller must supply every
        // field the endpoint needs.
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/addStus_app", params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    listener.onReceive(data);
                }
            }
        });

    }


    /**
     * 根据学生ID获取学生信息
     *
     * @param stuId
     * @param listener
     */
    public void requestStudentInfoById(int stuId,final IRequestListener<UserInfo> listener) {

        Params postParams=new Params();
        postParams.put("stuId",stuId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/qryStus_app",postParams,new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    // The payload is parsed as a single UserInfo object, not a list.
                    UserInfo student = JSONUtil.gson.fromJson(data.getData().toString(),UserInfo.class);
                    listener.onReceive(student);
                }
            }
        });

    }

    /**
     * 修改学生信息
     *
     * @param params
     *                  学生信息
     * @param listener
     */
    public void modifyStudentInfo(Params params,final IRequestListener<JSON> listener) {

        // As in addStudent, the form comes entirely from the caller.
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/modifyStus_app", params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    listener.onReceive(data);
                }
            }
        });

    }

    /**
     * 根据学生ID删除学生
     *
     * @param stuId
     * @param listener
     */
    public void deleteStudentById(int stuId,final IRequestListener<JSON> listener) {

        Params postParams=new Params();
        postParams.put("stuId",stuId);

        // The response is passed through raw, so the caller decides what counts as a successful
        // deletion.
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/delStus_app",postParams,new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON data) {
                if (listener != null) {
                    listener.onReceive(data);
                }
            }
        });

    }

    /**
     * 发布通知
     *
     * @param notice
     *                  {@link Notice}
     * @param listener
     */
    public void postNotice(@NonNull Notice notice,final IRequestListener<JSON> listener){
        Params params=new Params();
        // Each notice field is copied into the form as its getter returns it. resIds is sent
        // without joining or checking.
        params.put("creatorId",notice.getCreatorId());
        params.put("classId",notice.getClassId());
        params.put("title",notice.getTitle());
        params.put("content",notice.getContent());
        params.put("resIds",notice.getResIds());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileNotification/publish_app",params,new JSONRequestCallback(listener){
            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param userId
     *              {@link UserInfo#getUserid()}
     * @param filePath
     * @param listener
     */
    public void uploadPicture(@Nullable final int userId, @NonNull final String filePath, @NonNull final IRequestListener<JSON> listener){
        // A new thread is started on each call, so that compressing and caching the image happen
        // off the caller's thread.
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 上传的文件名
                String uploadFileName = TimeUtil.getCurrentTimeStamp() + "." + FileUtil.getFileSuffix(filePath);

                // The image is decoded and compressed with the arguments 700 and 700 before
                // uploading. The compressed bitmap, not the source file, is what gets uploaded.
                final Bitmap bitmap = BitmapUtil.comparess(filePath,700,700);
                // LocalStorage writes the bitmap under the generated name and returns its path.
                // That cached copy becomes the file passed to uploadFile, and the original file at
                // filePath is left untouched.
                final String cachePath =  LocalStorage.getInstance().putCache(bitmap,uploadFileName);
                // The user id is forwarded as given. uploadFile adds it to the form only when it
                // is positive.
                uploadFile(userId, cachePath, new IRequestListener<JSON>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The cached copy is deleted before the caller is notified, on both the
                        // error path and the success path, so a finished upload leaves no
                        // compressed file behind.
                        FileUtil.deleteFile(cachePath);
                        if(listener != null){
                            listener.onError(errorCode,errorMsg);
                        }

                    }

                    @Override
                    public void onReceive(JSON data) {
                        // The same cleanup happens on success, and the result is then passed on
                        // unchanged.
                        FileUtil.deleteFile(cachePath);
                        if(listener!= null){
                            listener.onReceive(data);
                        }
                    }
                });
            }
        });
        // The method returns at once. The listener is called later, from inside this thread's
        // chain of calls.
        uploadThread.start();
    }

    /**
     * 上传文件
     *
     * @param filePath
     *                      文件路径（包含文件名）
     * @param listener
     */
    public void uploadFile(@Nullable final int userId, @NonNull final String filePath, @NonNull final IRequestListener<JSON> listener){

        // The form is built before the existence check. A userId of 0 or below is simply left out
        // of it.
        final Params postParams = new Params();
        if(userId > 0) {
            postParams.put("userId", userId);
        }

        // A missing file ends the call with -1 before any upload is scheduled.
        if(!FileUtil.exist(filePath) && listener != null){
            listener.onError(-1,"待上传的文件不存在！");
            return;
        }

        // FileUploader is created and started on the main thread. When uploadPicture calls this
        // method from its worker thread, this step moves the upload start back to the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // "file" is the multipart field name that carries the file. The userId form built
                // above travels with it.
                FileUploader uploader = new FileUploader("http://brivivan.example:8086/brivivan/uploadFile/uploadLocal", postParams, filePath, "file");
                uploader.post(new FileUploader.OnUploaderListener() {
                    @Override
                    public void onUploadSucceed(String strResult) {
                        // The uploader returns the raw response text, which Gson parses into the
                        // same JSON type the other endpoints use.
                        JSON result = JSONUtil.gson.fromJson(strResult, JSON.class);
                        if(listener != null){
                            // Only a code of 1000 counts as success. Any other code, say 1001,
                            // becomes onError(1001, msg) even though the HTTP upload itself
                            // completed.
                            if(result.getCode() != 1000){
                                listener.onError(result.getCode(),result.getMsg());
                            }else {
                                listener.onReceive(result);
                            }
                        }
                    }

                    @Override
                    public void onUploadError(int statusCode, String message) {
                        if(listener != null){
                            listener.onError(statusCode,message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取亲子任务列表
     *
     * @param pageNum
     *                  分页
     * @param classId
     *                  班级Id
     * @param stuId
     *                  学生Id
     * @param listener
     */
    public void requestParentalTaskList(@NonNull int pageNum,@NonNull int classId,long stuId,@NonNull final IRequestListener<List<ParentalTask>> listener){

        Params params = new Params();

        // The page number is sent as pageIndex.
        params.put("pageIndex",pageNum);
        params.put("classId",classId);
        // A stuId of 0 or below is left out of the request entirely, instead of being sent as 0.
        if(stuId > 0){
            params.put("stuId",stuId);
        }

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileJob/getTaskList",params,new JSONRequestCallback(listener){
            @Override
            protected void onReceiveJSON(JSON data){
                if(listener != null){
                    List<ParentalTask> taskList = JSONUtil.parseToList(data.getData().toString(), ParentalTask.class);
                    listener.onReceive(taskList);
                }
            }
        });
    }

    /**
     * 根据请求Id删除该亲子任务
     *
     * @param reqId
     *                  任务Id
     * @param listener
     */
    public void deleteParentalTask(@NonNull int reqId,@NonNull final IRequestListener<JSON> listener){
        Params params = new Params();
        // Deletion is sent to the update endpoint as asmId with isDeleted set to 1, not as a
        // separate delete call.
        params.put("asmId",reqId);
        params.put("isDeleted",1);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileJob/updateJob", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 根据班级id和用户身份获取用户列表
     *
     * @param classId
     *                  班级ID
     * @param userType
     *                  用户身份
     * @param listener
     */
    public void requestContactList(@NonNull int classId, @NonNull final int userType, @NonNull final IRequestListener<List<UserInfo>> listener){
        Params params = new Params();
        params.put("clsId",classId);
        // The caller's userType is sent as userRole, so the caller chooses the role here, unlike
        // signIn which fixes it at 8.
        params.put("userRole",userType);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/cls/clsTeaAndStu_app", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    List<UserInfo> userInfoList = JSONUtil.parseToList(data.getData().toString(),UserInfo.class);
                    listener.onReceive(userInfoList);
                }
            }
        });
    }

    /**
     * 获取指定班级指定日期签到信息
     *
     * @param classId
     *              班级ID
     * @param date
     *              指定日期
     * @param listener
     */
    public void requestCheckRecord(@NonNull int classId, @NonNull String date, @NonNull final IRequestListener<CheckRecord> listener){
        Params params = new Params();
        params.put("clsId",classId);
        // Dashes, spaces and colons are stripped from the date. A value in the form yyyy-MM-dd
        // becomes yyyyMMdd, and yyyy-MM-dd HH:mm becomes yyyyMMddHHmm.
        params.put("day",date.replace("-","").replace(" ","").replace(":",""));

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/attendClsRecord/list_app", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    // The payload is parsed as one CheckRecord object for the whole class and day.
                    CheckRecord checkRecord = JSONUtil.gson.fromJson(data.getData().toString(),CheckRecord.class);
                    listener.onReceive(checkRecord);
                }
            }
        });


    }

    /**
     * 修改该学生的签到记录
     *
     * @param studentIds
     *              学生ID
     * @param date
     *              时间
     * @param classId
     *              班级Id
     * @param status
     *              签到状态
     * @param listener
     */
    public void modifyCheckRecord(@NonNull int[] studentIds,@NonNull String date,@NonNull int classId,@NonNull int status,@NonNull IRequestListener<JSON> listener){
        Params params = new Params();
        // The date is normalized the same way as in requestCheckRecord, so both calls send the day
        // in the same shape.
        params.put("day",date.replace("-","").replace(" ","").replace(":",""));
        params.put("clsId",classId);
        params.put("status",status);

        // A null array leaves stuIds out of the form altogether.
        if(studentIds != null){
            String idString = "";

            // Each id is appended followed by a comma. For example, {3, 7} builds "3,7," at this
            // point.
            for(int id : studentIds){
                idString += id;
                idString += ",";
            }
            // 删除最后一位","
            if(!idString.isEmpty()){
                // The trailing comma is removed, so {3, 7} is sent as "3,7". An empty array leaves
                // idString as "", which skips this step and sends stuIds as an empty string.
                idString = idString.substring(0,idString.length() -1);
            }
            params.put("stuIds",idString);
        }

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/attendClsRecord/setStatus_app", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 获取未读通知条目
     *
     * @param schoolId
     * @param listener
     */
    public void requestUnreadNoticeNumber(@NonNull long schoolId,@NonNull long userId,@NonNull int classId,@NonNull final IRequestListener<JSON> listener){
        Params params = new Params();
        // School, user and class ids are all sent, together with the fixed userRole 8. The raw
        // response is returned for the caller to read the counts from.
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("clsId",classId);
        params.put("userRole", 8);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/userNotification/getNotRead_app", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }


    /**
     * 根据班级id获取文章列表
     */

    public void requestFeedList(@NonNull  int userId,@NonNull int classId,@NonNull int type,@NonNull int pageNum, @NonNull final IRequestListener<List<Feed>> listener){
        Params params = new Params();
        params.put("userId",userId);
        params.put("clsId", classId);
        // The page size is fixed at 10. pageNum is sent as pageNow, so callers page by number, not
        // by offset.
        params.put("pageSize", 10);
        params.put("pageNow", pageNum);
        // messageType is sent only when type is 0 or more and not 3. For example, type 1 sends
        // messageType=1, while type 3 or -1 sends no messageType at all.
        if(type != 3 && type > -1) {
            params.put("messageType", type);
        }

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/list_app",params,new JSONRequestCallback(listener){
            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    List<Feed> feedList = JSONUtil.parseToList(data.getData().toString(), Feed.class);
                    listener.onReceive(feedList);
                }
            }
        });
    }


    /**
     * 发表文章
     * @param feed
     * @param listener
     */
    public void postFeed(@NonNull Feed feed,@NonNull final IRequestListener<JSON> listener){
        Params params = new Params();
        // The class comes from ClassesManager's current selection, not from the feed. With no
        // class selected, the call reports -1 and returns before any request is made.
        Classes cls = ClassesManager.getInstance().get();
        if(cls == null){
            listener.onError(-1,"当前选定班级为null");
            return;
        }
        params.put("clsId",cls.getClsid());
        params.put("messageType",feed.getType());
        // The creator id is read from feed.getCreator(), so the feed must carry a creator.
        params.put("creatorId",feed.getCreator().getUserId());
        params.put("content",feed.getContent());
        // Resource ids are added only for a non-empty list, joined by ArrayUtil.toString with a
        // comma separator. An empty or null list omits resIds.
        if(feed.getResouces() != null && feed.getResouces().size() > 0){
            params.put("resIds", ArrayUtil.toString(feed.getResouces(),","));
        }

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/clsMsgCreate_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 删除文章
     * @param feed
     * @param listener
     */
    public void deleteFeed(@NonNull Feed feed,final IRequestListener<JSON> listener){
        Params params = new Params();
        // The message id and creator id together identify the feed to delete.
        params.put("messageId",feed.getMessageId());
        params.put("creatorId",feed.getCreator().getUserId());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/deleteClsMsg_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 点赞
     * @param feed
     * @param listener
     */
    public void likeFeed(@NonNull Feed feed,final IRequestListener<JSON> listener){
        Params params = new Params();
        params.put("messageId",feed.getMessageId());
        // The liking user is UserManager's current user, not the feed's creator. get() must return
        // a user here, because getUserid is called on it directly.
        params.put("favourUserId", UserManager.getInstance().get().getUserid());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/insertFavour_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 取消赞
     * @param feed
     * @param listener
     */
    public void cancelLikeFeed(@NonNull Feed feed,final IRequestListener<JSON> listener){
        Params params = new Params();
        params.put("messageId",feed.getMessageId());
        // The form is the same as in likeFeed. Only the endpoint differs, so the two calls must be
        // kept in step.
        params.put("favourUserId", UserManager.getInstance().get().getUserid());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/cancleFavour_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }


    /**
     * 评论
     *
     * @param comment
     *                      评论内容
     * @param listener
     */
    public void postFeedComment(@NonNull FeedComment comment,final IRequestListener<JSON> listener){
        Params params = new Params();
        // The comment's creator id is sent as commentUserId, so the comment is attributed to the
        // user stored in the FeedComment.
        params.put("messageId",comment.getMessageId());
        params.put("content",comment.getContent());
        params.put("commentUserId",comment.getCreatorId());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/insertComment_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }


    /**
     * 删除评论
     *
     * @param comment
     *                      要删除的评论
     * @param listener
     */
    public void deleteFeedComment(@NonNull FeedComment comment,final IRequestListener<JSON> listener){
        Params params = new Params();
        // Only the comment id is sent. The message it belongs to is not part of the request.
        params.put("messageCommentId",comment.getCommentId());

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/classMessage/deleteComment_app",params,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }



    /**
     * 更新任务状态
     *
     * @param reqId
     *              任务Id
     * @param status
     *              任务状态
     * @param listener
     */
    public void updateParentalTaskStatus(@NonNull long reqId,@NonNull long stuId ,@NonNull int status, @NonNull int clsId,IRequestListener<JSON> listener){

        // reqId is sent as taskId and stuId as studentId. Status and class id are passed through
        // unchanged.
        Params postParams=new Params();
        postParams.put("taskId",reqId);
        postParams.put("studentId",stuId);
        postParams.put("status",status);
        postParams.put("clsId",clsId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileJob/updateTaskStatus",postParams,new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener!=null){
                    listener.onReceive(data);
                }
            }
        });

    }

    /**
     *	获取考勤卡列表
     * @param userId 用户id
     * @param listener
     */
    public void requestSignCardList(@NonNull long userId,IRequestListener<List<SignCard>> listener){

        Params postParams = new Params();
        // The card list is requested by user id alone.
        postParams.put("userId",userId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/card/list_app",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    List<SignCard> signCardList = JSONUtil.parseToList(data.getData().toString(), SignCard.class);
                    listener.onReceive(signCardList);
                }
            }
        });
    }

    /**
     *	添加考勤卡
     * @param role 用户角色
     * @param cardId 考勤卡id
     * @param userId 用户id
     * @param listener
     */
    public void addSignCard(@NonNull long userId,@NonNull int role,@NonNull String cardId,IRequestListener<JSON> listener){

        Params postParams = new Params();
        // The role is taken from the caller, unlike the fixed 8 used elsewhere. cardId is sent as
        // the given string.
        postParams.put("userId",userId);
        postParams.put("role",role);
        postParams.put("cardId",cardId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/card/add_app",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 修改考勤卡
     * @param cardId
     * @param listener
     */
    public void updataSignCard(@NonNull String cardId,IRequestListener<JSON> listener){
        Params postParams = new Params();
        // Only the card id is sent. No user or role goes with the update.
        postParams.put("cardId",cardId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/card/update_app",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 获取不同班级下的在线视频列表
     * @param schoolId   学校id
     * @param clsId 班级id
     * @param listener
     */
    public void requestOnlineVideoList(@NonNull long schoolId, @NonNull long clsId, IRequestListener<List<LookBabyListListActivity.Video>> listener){
        Params postParams = new Params();
        // Both the school id and the class id are sent as longs.
        postParams.put("schoolId",schoolId);
        postParams.put("clsId",clsId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/camera/list_apps",postParams,new JSONRequestCallback(listener){

        @Override
       protected void onReceiveJSON(JSON data){
             // Before the listener is called, the response's msg and code are written to
             // SharedPrefManager under "msg" and "code". Each call overwrites the previous values,
             // so other code can read the last result from there.
             String message=data.getMsg();
           int code=data.getCode();
            SharedPrefManager.getInstance().putString("msg",message);
            SharedPrefManager.getInstance().putInt("code",code);
            if(listener != null){
                    // The payload is parsed into the Video type nested in
                    // LookBabyListListActivity.
                    List<LookBabyListListActivity.Video> videoList = JSONUtil.parseToList(data.getData().toString(), LookBabyListListActivity.Video.class);
                    listener.onReceive(videoList);
                }
            }
        });
    }

    /**
     * 获取新亲子任务条目
     *
     * @param userId
     * @param listener
     */
    public void requestNewParentalTaskNumber(@NonNull long userId,@NonNull long clsId,final IRequestListener<JSON> listener){
        Params params = new Params();
        params.put("userId", userId);
        params.put("clsId", clsId);
        // The fixed role 8 is sent here as role, the same value signIn sends as userRole.
        params.put("role", 8);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileJob/getJobMsgNum", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }
    /**
     * 获取亲子任务讨论
     * @param taskId
     * @param stuId
     * @param clsId
     * @param listener
     */
    public void requestTaskMessageList(@NonNull long taskId,@NonNull long stuId,@NonNull int clsId,IRequestListener<List<AnswerItemInfo>> listener){

        Params params = new Params();
        params.put("taskId", taskId);
        params.put("studentId", stuId);
        params.put("clsId", clsId);

        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/mobileJob/getStudentAnswerList", params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON data) {
                // The payload object is passed to parseToList directly, without toString as the
                // other list calls use. Parsing also happens before the listener check.
                List<AnswerItemInfo> messages = JSONUtil.parseToList(data.getData(),AnswerItemInfo.class);
                if (listener != null) {
                    listener.onReceive(messages);
                }
            }
        });
    }


    /**
     * 获取留言板数据
     *
     * @param userId
     * @param page
     * @param listener
     */
    public void requestLeaveMessageList(@NonNull int userId, @NonNull int page, IRequestListener<List<BoardUser>> listener){
        Params postParams = new Params();
        postParams.put("userId",userId);
        // The page number is sent under the key page.
        postParams.put("page",page);
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/leaveMessage/list",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    List<BoardUser> leaveMessageList = JSONUtil.parseToList(data.getData().toString(),BoardUser.class);
                    listener.onReceive(leaveMessageList);
                }
            }
        });
    }

    /**
     * 获取留言板详情数据
     *
     * @param msgId
     * @param userId
     * @param listener
     */
    public void requestLeaveMessageDetial(@NonNull int msgId,@NonNull int userId,IRequestListener<List<LeaveMessage>> listener){
        Params postParams = new Params();
        // The message id is sent as id, alongside the user id.
        postParams.put("id",msgId);
        postParams.put("userId",userId);
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/leaveMessage/detail",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    List<LeaveMessage> messageList = JSONUtil.parseToList(data.getData().toString(), LeaveMessage.class);
                    listener.onReceive(messageList);
                }
            }
        });
    }


    /**
     * 获取留言板条数
     * @param classId
     * @param userId
     * @param listener
     */
    public void getLeaveMessageNum(@NonNull int classId,@NonNull int userId,IRequestListener<JSON> listener){
        Params postParams = new Params();
        // The class id and user id are the only inputs. The raw response carries the count.
        postParams.put("clsId",classId);
        postParams.put("userId",userId);
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan//leaveMessage/msgNum",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    listener.onReceive(data);
                }
            }
        });
    }

    /**
     * 获取回馈群体名称
     *
     * @param id
     * @param listener
     */
    public void requestLeaveMessagePeoples(final int id,IRequestListener<List<UserInfo>> listener){
        Params postParams = new Params();
        // The id is sent under the key id, the same key requestLeaveMessageDetial uses for its
        // message id.
        postParams.put("id",id);
        JSONAsynHttpClient.create().post("http://brivivan.example:8086/brivivan/leaveMessage/detailPerson",postParams,new JSONRequestCallback(listener){

            @Override
            protected void onReceiveJSON(JSON data) {
                if(listener != null){
                    // The payload is parsed into a list of UserInfo for the listener.
                    List<UserInfo> userInfoList = JSONUtil.parseToList(data.getData().toString(),UserInfo.class);
                    listener.onReceive(userInfoList);
                }
            }
        });
    }

}
