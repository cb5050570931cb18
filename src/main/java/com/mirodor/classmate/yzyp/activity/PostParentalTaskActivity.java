/*
 * WebView screen that only sets its title to the post_new_task string, inheriting the rest from
 * WebViewActivity.
 */
package com.mirodor.classmate.yzyp.activity;

import android.os.Bundle;

import com.alviro.xui.activity.WebViewActivity;
import com.mirodor.classmate.yzyp.R;

public class PostParentalTaskActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.post_new_task);
	}

}
