/*
 * Shows the signed-in user's portrait, name, birthday and class, with a list of sign cards fetched
 * from the server, and opens screens to add or modify a card. The activity is its own request
 * listener, so each list request ends in onReceive or onError here. The `source` list is shared
 * with the adapter and filled in place. The list reloads on a "refreshCardlist" broadcast, which
 * reruns initData, and after an add or modify screen returns a positive result code. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.MyCardAdapter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.model.StudentData;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**签到卡管理
 */
public class SignCardManagerActivity extends AbstractActivity implements IRequestListener<List<SignCard>> {

    BriviVanAPI api = BriviVanAPI.getInstance();
    /**
     * Filled only by onReceive; item clicks index into it, so it must match what the adapter
     * shows.
     */
    List<SignCard> source=new ArrayList<>();
    GridView grv_card;
    UserManager userManager=UserManager.getInstance();
    private MyCardAdapter adapter;
    private TextView tv_user_name;
    private TextView tv_birthday;
    private TextView tv_class;
    private ListView lsv_card;
    private ImageView img_header_icon;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.sign_card);
        initView();
        initData();
        IntentFilter filter = new IntentFilter("refreshCardlist");
        registerReceiver(receiver, filter);
        lsv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` is the list row, so it indexes the same `source` the adapter was
                // built on; the card id and role go to the modify screen under the extras
                // "card_num" and "role".
                String cardid = source.get(position).getCardid();
                Intent intent = new Intent(SignCardManagerActivity.this, ModifySignCardActivity.class);
                intent.setClass(SignCardManagerActivity.this, ModifySignCardActivity.class);
                intent.putExtra("card_num",cardid);
                intent.putExtra("role",source.get(position).getRole());
                // Request code 1 is not checked in onActivityResult; only the result code decides
                // whether the list reloads.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with registerReceiver in onCreate; the
        // receiver stays active for the whole life of the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    private void initData() {
        // The list arrives later through this activity's onReceive; the adapter set below starts
        // from whatever `source` holds now and is refreshed by notifyDataSetChanged.
        api.requestSignCardList(userManager.get().getUserid(), this);
        adapter = new MyCardAdapter(this, source);
        lsv_card.setAdapter(adapter);
    }

    private void initView() {
        viewFinder.findViewById(R.id.btn_add_card).setOnClickListener(this);
        tv_user_name = (TextView) viewFinder.findViewById(R.id.tv_user_name);
        tv_birthday = (TextView) viewFinder.findViewById(R.id.tv_birthday);
        tv_class = (TextView) viewFinder.findViewById(R.id.tv_class);
        lsv_card = (ListView) viewFinder.findViewById(R.id.lsv_card);
        img_header_icon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        // Expects UserManager to hold a stored user, since get() is dereferenced with no null
        // check here and in initData.
        ImageLoader.display(img_header_icon,userManager.get().getPortraiturl());
        tv_user_name.setText("姓名："+userManager.get().getUsername());
        UserInfo userInfo = userManager.get();
        StudentData stuInfo = userInfo.getStuInfo();
        // When there is no student data, the birthday view keeps its layout text.
        if(stuInfo!=null ){
            String birthday = stuInfo.getBirthday();
            tv_birthday.setText("生日："+birthday);
        }
        tv_class.setText("班级："+ClassesManager.getInstance().get().getClsname());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_add_card){
            startActivityForResult(new Intent(this,AddSignCardActivity.class),1);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Every error code gives the same toast, and `source` keeps its previous contents.
        ToastUtil.showShort("获取接送卡列表失败");
    }

    @Override
    public void onReceive(List<SignCard> response) {
        // Cleared and refilled in place, so the list object handed to the adapter in initData
        // stays the same reference before notifyDataSetChanged.
        source.clear();
        source.addAll(response);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_sign_card_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only result codes of 1 or more
        // reload the list; for example, a child returning RESULT_OK causes no reload.
        if(resultCode>0){
            api.requestSignCardList(userManager.get().getUserid(), this);
        }
    }
}
