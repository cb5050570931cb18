// Stand-in for JPush (cn.jpush.android.api.BasicPushNotificationBuilder): holds the status-bar
// icon of push notifications; the push service itself is not rebuilt.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
