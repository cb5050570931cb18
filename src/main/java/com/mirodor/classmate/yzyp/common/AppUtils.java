package com.mirodor.classmate.yzyp.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.model.SignCard;

/**
 * Helpers of the other version's card and camera screens.
 */
public class AppUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    /** The server's tokens do not expire, so a token is invalid only when there is none. */
    public static boolean isInvalid(String token) {
        return TextUtils.isEmpty(token);
    }

    public static boolean isFastDoubleClick() {
        return CommonUtils.isBusy();
    }

    /** Role "1".."7" → its name in SignCard.roleNames; "" for anything else. */
    public static String getRoleName(String role) {
        int index;
        try {
            index = Integer.parseInt(role) - 1;
        } catch (NumberFormatException e) {
            return "";
        }
        return index >= 0 && index < SignCard.roleNames.length ? SignCard.roleNames[index] : "";
    }
}
