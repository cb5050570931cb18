/*
 * Checks the second sign-in screen using the first screen's helpers, with the same reset and
 * sign-out before each test. parent3 signs in online and then offline. The other tests cover the
 * automatic sign-in that runs on opening when an account and password are stored. That path either
 * reaches the main screen without a click or, when the stored password is refused, shows a toast
 * and returns to the start screen.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.FlashActivity;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's second sign-in screen (ui.LoginActivity_yx). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_yxTest {

    @Before
    public void signedOut() throws InterruptedException {
        TestSupport.server().reset();
        LoginActivityTest.signOut();
        Thread.sleep(510); // the sign-in button's debounce
    }

    private static LoginActivity_yx open(boolean loginFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_yx.class)
                .putExtra("loginFlag", loginFlag);
        return Robolectric.buildActivity(LoginActivity_yx.class, intent).setup().get();
    }

    @Test
    public void signsInOnlineThenOfflineFromTheLocalStore() throws InterruptedException {
        // Online sign-in as parent3 with a wrong and then the right password; user 1003 is set
        // only after the second.
        LoginActivity_yx a = open(true);
        LoginActivityTest.submit(a, "parent3", "000000");
        LoginActivityTest.awaitToast("用户名或密码错误");
        LoginActivityTest.submit(a, "parent3", "654321");
        assertEquals(MainActivity.class.getName(), LoginActivityTest.home(a));
        assertEquals(1003, UserManager.getInstance().get().getUserid());

        LoginActivityTest.signOut();
        LoginActivityTest.networkOff();
        // Offline, only the password of the last online sign-in, 654321, is accepted from the
        // local store.
        LoginActivity_yx offline = open(false);
        LoginActivityTest.submit(offline, "parent3", "123456");
        LoginActivityTest.awaitToast("密码错误");
        LoginActivityTest.submit(offline, "parent3", "654321");
        assertEquals(MainActivity.class.getName(), LoginActivityTest.home(offline));
        assertEquals(1003, UserManager.getInstance().get().getUserid());
        // The offline path restores the class as well, read here through its string id "102".
        assertEquals("102", ClassesManager.getInstance().get().getClassId());
    }

    @Test
    public void signsInAutomaticallyWithTheStoredAccount() throws InterruptedException {
        LoginActivity_yx first = open(true);
        LoginActivityTest.submit(first, "parent1", "123456");
        LoginActivityTest.home(first);
        LoginActivityTest.signOut();
        // Waits past the debounce again, because the next screen signs in on its own as soon as it
        // opens.
        Thread.sleep(510);

        LoginActivity_yx a = open(true);
        // A stored account shows the startup layout and starts the main screen without any click.
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_ll_qidong).getVisibility());
        assertEquals(MainActivity.class.getName(), LoginActivityTest.home(a));
        assertEquals(1001, UserManager.getInstance().get().getUserid());
    }

    @Test
    public void aStoredPasswordNoLongerValidGoesBackToTheStartScreen() throws InterruptedException {
        LoginActivity_yx first = open(true);
        LoginActivityTest.submit(first, "parent1", "123456");
        LoginActivityTest.home(first);
        LoginActivityTest.signOut();
        // Overwrites the stored password in the default preferences so that the server refuses the
        // automatic sign-in.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putString("defaultPassword", "000000").commit();
        Thread.sleep(510);

        LoginActivity_yx a = open(true);
        LoginActivityTest.awaitToast("自动登录失败，请重新登录");
        // On refusal the screen starts the start screen and finishes, leaving no user set.
        assertEquals(FlashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(UserManager.getInstance().get());
    }
}
