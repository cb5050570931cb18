/*
 * Form that creates a new photo album or edits an existing one, based on the "flag" intent extra.
 * initData reads the extras and the current user's class and user ids, and prefills the fields
 * when flag is 1. The confirm button calls editAlbum in that case and creatAlbum otherwise. Each
 * posts form parameters to the server, and on success finishes the screen and broadcasts
 * "refreshAlbum" so that listeners reload.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class UpPictureActivity extends Activity implements View.OnClickListener {
    private ImageView img_head_left;
    private TextView txt_head_title;
    private EditText edt_album_name;
    private EditText edt_album_detial;
    private Button btn_head_right;//确定
    /**
     * Edit mode only when 1; any other value, including the default -1, means create.
     */
    private int flag;
    /**
     * Used only by editAlbum; -1 when the extra is missing.
     */
    private int albumId;
    private int clsId;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_picture);

        initView();
        initData();
        InitListener();
    }

    private void initData() {

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",-1);
        String albumDescription = intent.getStringExtra("albumDescription");
        String albumName = intent.getStringExtra("albumName");
        albumId = intent.getIntExtra("albumId",-1);
        // 当前用户的班级和用户编号
        UserInfo userInfo = UserManager.getInstance().get();
        clsId = userInfo.getClsId();
        userId = userInfo.getUserid();

        // In create mode the fields start empty, and the extras for name and description are
        // ignored.
        if(flag==1){
            edt_album_name.setText(albumName);
            edt_album_detial.setText(albumDescription);
        }
    }

    private void InitListener() {
        img_head_left.setOnClickListener(this);
        btn_head_right.setOnClickListener(this);
    }

    private void initView() {
        img_head_left = (ImageView) findViewById(R.id.img_head_left);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        edt_album_name = (EditText) findViewById(R.id.edt_album_name);
        edt_album_detial = (EditText) findViewById(R.id.edt_album_detial);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setText("确定");
        txt_head_title.setText("新建相册");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_head_left:
                finish();
                break;
            case R.id.btn_head_right:
                if(flag==1){
                    // 编辑相册信息
                    editAlbum();
                }else{
                    // 创建相册
                    creatAlbum();
                }
                break;
        }
    }

    private void creatAlbum() {
        String albumNane = edt_album_name.getText().toString().trim();
        String albumDetial = edt_album_detial.getText().toString().trim();
        // Rejects the input when either trimmed field is empty; for example, a name of "  " trims
        // to "", so only the toast is shown and nothing is posted.
        if(albumDetial==null | albumNane==null | "".equals(albumNane) |  "".equals(albumDetial)){
            ToastUtil.showShort("相册名或者相册描述不能为空");
        }else{
            Params params = new Params();
            params.put("userId",userId);
            params.put("clsId",clsId);
            // userRole is fixed at 8, matching the role SignInActivity sends at login.
            params.put("userRole", 8);
            params.put("albumName", albumNane);
            params.put("albumDescription", albumDetial);
            JSONAsynHttpClient.create().post("http://api.example:8086/app/album/createAlbum", params, new JSONAsynHttpClient.IJSONRequestCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort("创建失败");
                }

                @Override
                public void onReceive(JSON response) {
                    Debuger.d("response"+response.getMsg());
                    ToastUtil.showLong(response.getMsg());
                    // The broadcast is sent after finish, using this activity as the context;
                    // listeners for "refreshAlbum" get no extras.
                    finish();
                    Intent intent = new Intent("refreshAlbum");
                    sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Unlike creatAlbum, this sends the trimmed text without an emptiness check, and identifies
     * the album only by albumId and role.
     */
    private void editAlbum() {
        String albumNane = edt_album_name.getText().toString().trim();
        String albumDetial = edt_album_detial.getText().toString().trim();
        Params params = new Params();
        params.put("albumId",albumId);
        params.put("userRole", 8);
        params.put("albumName", albumNane);
        params.put("albumDescription", albumDetial);
        JSONAsynHttpClient.create().post(
                "http://api.example:8086/app/album/editAlbum",
                params,
                new JSONAsynHttpClient.IJSONRequestCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On failure the screen stays open, so the user can retry with the same
                        // fields.
                        ToastUtil.showShort("编辑相册信息失败");
                    }

                    @Override
                    public void onReceive(JSON response) {
                        ToastUtil.showShort("编辑相册信息成功");
                        finish();
                        Intent intent = new Intent("refreshAlbum");
                        sendBroadcast(intent);
                    }
                }
        );
    }

}
