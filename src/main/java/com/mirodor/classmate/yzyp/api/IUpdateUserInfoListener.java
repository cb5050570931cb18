/*
 * Callback for a user-info update: success carries no data, and failures come through the
 * inherited onError.
 */
package com.mirodor.classmate.yzyp.api;

import com.alviro.xui.net.IHttpErrorListener;

public interface IUpdateUserInfoListener extends IHttpErrorListener {
	/**
	 * 用户信息更新成功
	 */
	public void onUpdateSucceed();
}
