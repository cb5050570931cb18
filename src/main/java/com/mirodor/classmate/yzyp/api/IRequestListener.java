package com.mirodor.classmate.yzyp.api;

import com.alviro.xui.net.IHttpErrorListener;

/**
 * 请求回调 接口
 * 
 */
public interface IRequestListener<T> extends IHttpErrorListener {
	/**
	 * 请求成功并且返回正常 数据
	 * 
	 * @param data
	 *            返回数据
	 */
	public void onReceive(T data);

}
