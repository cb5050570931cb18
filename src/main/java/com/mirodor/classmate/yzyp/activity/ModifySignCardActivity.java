/*
 * Edits or removes a pickup card bound to the current user. The card number and role id arrive as
 * intent extras and prefill the form. The role can be changed through a single-select popup whose
 * items carry ids from 1 upward, in the order of SignCard.roleNames. Adding sends the user id,
 * role id and card number to the API. Unbinding goes through a confirm dialog. Both set result
 * code 100 and finish on success, and unbinding also broadcasts "refreshCardlist".
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.CommonListItem;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.widgets.SingleSelectedPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ModifySignCardActivity extends AbstractActivity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener {
    SingleSelectedPopupMenu roleSelectedPopupMenu; // 角色选择框

    TextView edt_cardNumber, txt_roleName;
    /**
     * Selected role id, where 0 means none and blocks adding the card. It is set first from the
     * intent extra, then from the popup.
     */
    int roleId;
    /**
     * Popup items. The item at position p has id p + 1, so the first role name gets id 1.
     */
    List<CommonListItem> roleSource = new ArrayList<CommonListItem>();
    UserManager userManager = UserManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.add_sign_card_change);

        viewFinder.findViewById(R.id.view_role).setOnClickListener(this);
        viewFinder.findViewById(R.id.btn_add_card).setOnClickListener(this);
        viewFinder.findViewById(R.id.btn_clean_card).setOnClickListener(this);

        // 添加角色到下拉框
        for (int i = 0; i < SignCard.roleNames.length; i++) {
            roleSource.add(new CommonListItem(i + 1, SignCard.roleNames[i]));
        }
        roleSelectedPopupMenu = new SingleSelectedPopupMenu(view_root, roleSource);
        roleSelectedPopupMenu.setOnSelectedItemListener(this);
        roleSelectedPopupMenu.setTitle("选择角色");

        txt_roleName = (TextView) viewFinder.findViewById(R.id.txt_role_name);
        edt_cardNumber = (TextView) viewFinder.findViewById(R.id.edt_input);

        // 取得意图传递的数据
        String card_num = getIntent().getStringExtra("card_num");
        edt_cardNumber.setText(card_num + "");
        // A missing extra yields 0, which leaves the role label as laid out and makes add refuse
        // until a role is picked.
        int role = getIntent().getIntExtra("role", 0);
        roleId = role;
        // Maps ids 1 to 7 to fixed labels. Any other value leaves the label's text unchanged while
        // roleId still holds that value.
        switch (role) {
            case 1:
                txt_roleName.setText("妈妈");
                break;
            case 2:
                txt_roleName.setText("爸爸");
                break;
            case 3:
                txt_roleName.setText("奶奶");
                break;
            case 4:
                txt_roleName.setText("爷爷");
                break;
            case 5:
                txt_roleName.setText("外婆");
                break;
            case 6:
                txt_roleName.setText("外公");
                break;
            case 7:
                txt_roleName.setText("其他");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.view_role:
                roleSelectedPopupMenu.show();
                break;

            case R.id.btn_add_card:
                // Rejects the initial 0 and any id below 1.
                if (roleId < 1) {
                    ToastUtil.showShort("未选择角色");
                    return;
                }
                String cardNumber = edt_cardNumber.getText().toString().trim();
                if (TextUtils.isEmpty(cardNumber)) {
                    ToastUtil.showShort("未输入接送卡号");
                }
                int lenn = cardNumber.length();
                // Length is checked after trimming, so an empty entry (length 0) is also stopped
                // here. For example, "123456" has 6 characters and is rejected, while "1234567"
                // passes.
                if (lenn < 7) {
                    ToastUtil.showShort("输入的卡号不能少于7位");
                    return;
                }

                BriviVanAPI.getInstance().addSignCard(userManager.get().getUserid(), roleId, cardNumber,
                        new IRequestListener<JSON>() {

                            @Override
                            public void onReceive(JSON response) {
                                ToastUtil.showShort("添加接送卡成功");
                                // The same result code 100 is set after unbinding, so the caller
                                // gets one code for either kind of change.
                                setResult(100);
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                ToastUtil.showShort("卡号错误，添加接送卡失败");
                            }
                        });
                break;

            case R.id.btn_clean_card:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否解除绑定？");
                // The labels are swapped relative to the button roles: the positive button reads
                // cancel (取消) and the negative reads confirm (确定). Confirming the unbind therefore
                // arrives as the negative button.
                builder.setPositiveButton("取消", this);
                builder.setNegativeButton("确定", this);
                builder.show();
                break;

        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_add_sign_card_2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes roleSource by the clicked position, which matches the order the popup was built
        // in.
        txt_roleName.setText(roleSource.get(position).getTitle());
        roleId = roleSource.get(position).getId();
        roleSelectedPopupMenu.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // -2 is DialogInterface.BUTTON_NEGATIVE, the button labelled 确定. The other button
            // matches no case and only closes the dialog.
            case -2:
                String cardNumber = edt_cardNumber.getText().toString().trim();
                // Sends only the trimmed card number from the field, so the number shown at
                // confirm time is the one released.
                BriviVanAPI.getInstance().updataSignCard(cardNumber, new IRequestListener<JSON>() {

                    @Override
                    public void onReceive(JSON response) {
                        ToastUtil.showShort("解除绑定卡成功");
                        setResult(100);
                        // Broadcasts the action "refreshCardlist" with no extras, so receivers
                        // registered for it can reload.
                        Intent intent = new Intent("refreshCardlist");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort("解除绑定卡失败");
                    }
                });
                break;
        }

    }

}
