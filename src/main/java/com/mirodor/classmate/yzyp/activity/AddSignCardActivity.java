/*
 * Lets a user add a pickup card by choosing a role from a popup and typing a card number. The role
 * choices come from SignCard.roleNames with ids starting at 1, so the default roleId of 0 means no
 * role has been picked yet. On the add button, the input is checked in order: a role is chosen,
 * the number is not empty, and it has at least 7 characters. Only then is the card sent for the
 * current user. Success sets result code 100 and closes the screen, while failure only shows a
 * toast.
 */
package com.mirodor.classmate.yzyp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class AddSignCardActivity extends AbstractActivity implements AdapterView.OnItemClickListener {
	
	TextView txt_roleName;
	EditText edt_cardNumber;
	List<CommonListItem> roleSource = new ArrayList<CommonListItem>();
	SingleSelectedPopupMenu roleSelectedPopupMenu;
	UserManager userManager = UserManager.getInstance();
	/**
	 * Stays 0 until onItemClick stores a chosen role's id.
	 */
	int roleId;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setTitle(R.string.add_sign_card);
		
		viewFinder.findViewById(R.id.view_role).setOnClickListener(this);
		viewFinder.findViewById(R.id.btn_add_card).setOnClickListener(this);
		
		for(int i = 0; i < SignCard.roleNames.length; i++) {
			// Ids are index plus one, e.g. index 0 gives id 1, so any picked role passes the
			// roleId check.
			roleSource.add(new CommonListItem(i+1, SignCard.roleNames[i]));
		}
		roleSelectedPopupMenu = new SingleSelectedPopupMenu(view_root, roleSource);
		roleSelectedPopupMenu.setOnSelectedItemListener(this);
		roleSelectedPopupMenu.setTitle("选择角色");
		
		txt_roleName = (TextView) viewFinder.findViewById(R.id.txt_role_name);
		edt_cardNumber = (EditText) viewFinder.findViewById(R.id.edt_input);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()) {
		case R.id.view_role:
			roleSelectedPopupMenu.show();
			
			break;
		case R.id.btn_add_card:
			if(roleId < 1) {
				ToastUtil.showShort("未选择角色");
				return;
			}
			
			// Trimmed, so input of only spaces counts as empty, and surrounding spaces do not
			// count toward the length.
			String cardNumber = edt_cardNumber.getText().toString().trim();
			if(TextUtils.isEmpty(cardNumber)) {
				ToastUtil.showShort("未输入接送卡号");
				return;
			}
			
			// E.g. "123456" (6 characters) is rejected and "1234567" is accepted; only the length
			// is checked here.
			if(cardNumber.length() < 7) {
				ToastUtil.showShort("输入的卡号不能少于7位");
				return;
			}
			
			BriviVanAPI.getInstance().addSignCard(userManager.get().getUserid(), roleId, cardNumber, new IRequestListener<JSON>() {

				@Override
				public void onError(int code, String message) {
					ToastUtil.showShort("卡号错误，添加接送卡失败");
				}

				@Override
				public void onReceive(JSON t) {
					ToastUtil.showShort("添加接送卡成功");
					// Result code 100 lets the launching screen tell that a card was added.
					setResult(100);
					finish();
				}
			});
			break;
		}
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_add_sign_card;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes roleSource directly, because the popup was built from that same list.
		txt_roleName.setText(roleSource.get(position).getTitle());
		roleId = roleSource.get(position).getId();
		roleSelectedPopupMenu.dismiss();
	}
}
