package com.mirodor.classmate.yzyp;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
