/*
 * Callback for a verification-code request: the code arrives on success, and failures come through
 * the inherited onError.
 */
package com.mirodor.classmate.yzyp.api;

import com.alviro.xui.net.IHttpErrorListener;

public interface IRequestVerificationListener extends IHttpErrorListener {
	/**
	 * 验证码发送成功
	 * 
	 * @param verificationCode
	 *            验证码
	 */
	public void onSendVerificationCodeSucceed(String verificationCode);
}
