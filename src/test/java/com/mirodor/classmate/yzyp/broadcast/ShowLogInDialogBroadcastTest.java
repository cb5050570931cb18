/*
 * Checks the offline notice that a push message raises over the home screen, and what each of its
 * two buttons does. The offlineNotice helper builds the whole scene for each test. It resets the
 * test server and the stored user, signs in through the real sign-in screen, and starts the home
 * activity. Once the class list has loaded, it broadcasts the push and idles the main looper until
 * the dialog shows. The click helper presses a dialog button and idles again so that work posted
 * by the button runs before the assertions.
 */
package com.mirodor.classmate.yzyp.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.activity.SignInActivity;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ConfigManager;
import com.mirodor.classmate.yzyp.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The push service's offline notice, shown over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowLogInDialogBroadcastTest {

    /** Signs in on the sign-in screen (remembering the password or not), opens home, delivers the push. */
    private static MainActivity offlineNotice(boolean remember) {
        // Clearing and then saving wipes the stored user as well as the in-memory one, so the
        // sign-in starts from nothing whatever earlier tests left behind.
        TestSupport.server().reset();
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edt_user_name)).setText("parent1");
        ((EditText) signIn.findViewById(R.id.edt_password)).setText("123456");
        ((CheckBox) signIn.findViewById(R.id.cbx_remember)).setChecked(remember);
        signIn.findViewById(R.id.btn_submit).performClick();
        // Sign-in finishes its screen asynchronously, so the helper polls until the activity is
        // finishing before reading the activity it started.
        TestSupport.await(() -> signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen loads the classes in the background; waiting for them means the cancel
        // test can later prove they were cleared rather than never loaded.
        TestSupport.await(() -> ClassesManager.getInstance().get() != null);

        // The broadcast carries the app's package as its category and is delivered on the main
        // looper, which is why the looper is idled before the dialog is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.mirodor.classmate.yzyp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下线通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return home;
    }

    private static void click(int button) {
        // Robolectric tracks only the most recently shown dialog, so this always acts on the
        // offline notice opened by offlineNotice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signingInAgainUsesTheRememberedNameAndPasswordAndReturnsHome() {
        MainActivity home = offlineNotice(true);
        // The in-memory user is cleared after the notice is up, so the user id checked below can
        // only come from signing in again with the remembered name and password.
        UserManager.getInstance().clear();
        click(AlertDialog.BUTTON_NEGATIVE);
        TestSupport.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // 1001 is the id the test server gives parent1, the account signed in by offlineNotice.
        assertEquals(1001, UserManager.getInstance().get().getUserid());
    }

    @Test
    public void withoutARememberedPasswordSigningInAgainIsRefused() {
        MainActivity home = offlineNotice(false);
        // With remember-me off, no name or password was kept, so signing in again fails the
        // empty-field check with a toast and starts no activity.
        click(AlertDialog.BUTTON_NEGATIVE);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名、密码不可为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cancellingSignsOutToSignIn() {
        MainActivity home = offlineNotice(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserManager.getInstance().get());
        assertNull(ClassesManager.getInstance().get());
        // Signing out clears the user and the classes but leaves the remember-me choice in the
        // config as it was.
        assertEquals(true, ConfigManager.getInstance().get().isSaveSignInfo());
    }
}
