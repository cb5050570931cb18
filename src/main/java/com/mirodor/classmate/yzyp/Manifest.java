/*
 * Holds permission name strings: the platform flashlight permission and the app's own JPush
 * message permission.
 */
package com.mirodor.classmate.yzyp;

public final class Manifest {
	public static final class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String JPUSH_MESSAGE = "com.mirodor.classmate.yzyp.permission.JPUSH_MESSAGE";
	}
}
