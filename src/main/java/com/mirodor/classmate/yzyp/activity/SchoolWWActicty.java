/*
 * Adds nothing to WebViewSchoolWWActivity; onCreate just delegates to it.
 */
package com.mirodor.classmate.yzyp.activity;

import android.os.Bundle;

import com.alviro.xui.activity.WebViewSchoolWWActivity;

public class SchoolWWActicty extends WebViewSchoolWWActivity {
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}
}
