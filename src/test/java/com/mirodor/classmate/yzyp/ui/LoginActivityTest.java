/*
 * Checks the sign-in screen both online, through the stub server, and offline, from the app's
 * local store of accounts that signed in before. Every test starts from a reset server and a
 * signed-out state. The helpers for signing out, cutting the network, submitting, awaiting the
 * next screen and awaiting a toast are shared with the second sign-in screen's tests. Offline
 * checks first need an online sign-in in the same test to fill the local store, so tests sign in,
 * sign out, cut the network and sign in again, sleeping past the button's debounce before each
 * submission.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.data.LocalUser;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.parent.App;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerRows;

/** The other version's sign-in screen (ui.LoginActivity): online through the server, offline from the local store. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signedOut() throws InterruptedException {
        // The stub server returns to its starting rows, undoing any ServerRows change made by an
        // earlier test.
        TestSupport.server().reset();
        signOut();
        Thread.sleep(510); // the sign-in button's debounce
    }

    /** What the settings' sign-out leaves: no parent, class or contacts (the local store stays). */
    static void signOut() {
        // Each manager is cleared and then saved, so the emptied state also replaces what was
        // persisted; the class list is emptied as well as the current class.
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
        ClassesManager.getInstance().clear();
        ClassesManager.getInstance().getClassesList().clear();
        ClassesManager.getInstance().save();
        ContactManager.getInstance().clear();
        ContactManager.getInstance().save();
    }

    static void networkOff() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the screen takes its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void submit(Activity a, String account, String password) throws InterruptedException {
        ((EditText) a.findViewById(R.id.al_et_account)).setText(account);
        ((EditText) a.findViewById(R.id.al_et_password)).setText(password);
        // Waits past the debounce so a click soon after an earlier one is not swallowed; tests
        // call this several times in a row.
        Thread.sleep(510);
        a.findViewById(R.id.al_btn_login).performClick();
    }

    static String home(Activity a) {
        // Waits for the screen to start its next activity, then consumes that start and returns
        // its class name, so a second call needs a new start.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void awaitToast(String text) {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity open(boolean loginFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginFlag", loginFlag);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refusesEmptyFieldsOnlineAndOffline() throws InterruptedException {
        LoginActivity a = open(true);
        submit(a, "parent1", "");
        // Empty fields are refused at once, before any request, so no wait is needed.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the offline check can pass only on a new toast.
        ShadowToast.reset();
        networkOff();
        submit(a, "", "123456");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theRightPasswordSignsInOnlineAndOpensTheHome() throws InterruptedException {
        LoginActivity a = open(true);
        submit(a, "parent1", "123456");
        assertEquals(MainActivity.class.getName(), home(a));
        assertTrue(a.isFinishing());
        // A successful sign-in fills the user, class and contact managers and writes the user id
        // and class id into two private preference files.
        assertEquals(1001, UserManager.getInstance().get().getUserid());
        assertTrue(UserManager.getInstance().get().getTokenId().length() > 0);
        assertEquals(101, ClassesManager.getInstance().get().getClsid());
        assertEquals(3, ContactManager.getInstance().get().size());
        assertEquals(1001, a.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0));
        assertEquals(101, a.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).getInt("clsid", 0));
        // The account is also kept in the local database, with its user id as a string and the
        // class name as the description; the offline path later reads this record.
        List users = App.getDatabase().findUsersByAccount("parent1");
        assertEquals(1, users.size());
        LocalUser kept = (LocalUser) users.get(0);
        assertEquals("1001", kept.getUserId());
        assertEquals("张小明", kept.getUserName());
        assertEquals("小一班", kept.getDescription());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws InterruptedException {
        LoginActivity a = open(true);
        submit(a, "parent1", "000000");
        // The server's refusal arrives asynchronously, so the test waits for its message;
        // afterwards no user is set and the progress dialog is closed.
        awaitToast("用户名或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(UserManager.getInstance().get());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void offlineAnAccountThatSignedInBeforeSignsInFromTheLocalStore() throws InterruptedException {
        // Signs in online first so that the local store holds parent1.
        home(signInOnline("parent1", "123456"));
        signOut();
        networkOff();
        LoginActivity a = open(false);
        submit(a, "parent1", "654321");
        // Offline, the password is checked against the local store, and a wrong one is refused
        // with a local message.
        awaitToast("密码错误");
        submit(a, "parent2", "123456");
        // An account never stored locally cannot sign in offline and is told there is no network.
        awaitToast("无网络连接");
        assertNull(UserManager.getInstance().get());

        submit(a, "parent1", "123456");
        assertEquals(MainActivity.class.getName(), home(a));
        assertEquals("张小明", UserManager.getInstance().get().getUsername());
        // The offline sign-in rebuilds the class list with its one class and restores the three
        // contacts from the local store.
        assertEquals(1, ClassesManager.getInstance().getClassesList().size());
        assertEquals("小一班", ClassesManager.getInstance().get().getClsname());
        assertEquals(3, ContactManager.getInstance().get().size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getString("userId", "").isEmpty());
    }

    /**
     * Opens with loginFlag false; with the network on, the submission still goes to the server.
     */
    private static LoginActivity signInOnline(String account, String password) throws InterruptedException {
        LoginActivity a = open(false);
        submit(a, account, password);
        return a;
    }

    @Test
    public void anAccountThatHeldTwoParentsOffersTheChoiceOffline() throws InterruptedException {
        // The first online sign-in stores user 1001 under parent1. The server then moves that
        // login name to user 1002, and the second online sign-in stores 1002 under the same
        // account, leaving two local users for it.
        home(signInOnline("parent1", "123456"));
        // the account is handed to another parent, who signs in with it on this phone
        ServerRows.set(TestSupport.server(), "users", "userid", 1001, "loginname", "parent1-old");
        ServerRows.set(TestSupport.server(), "users", "userid", 1002, "loginname", "parent1");
        signOut();
        home(signInOnline("parent1", "123456"));
        signOut();
        networkOff();
        LoginActivity a = open(false);
        submit(a, "parent1", "123456");
        // Offline, two stored users for one account open a choice dialog instead of signing in.
        TestSupport.await(() -> a.choiceDialog.isShowing());
        ListView choices = (ListView) a.choiceDialog.findViewById(R.id.lv_vdvuc_list);
        assertEquals(2, choices.getAdapter().getCount());
        int second = -1;
        // Row order is not assumed: the row titled with the second parent's name and class is
        // found by its text.
        for (int i = 0; i < 2; i++) {
            View row = choices.getAdapter().getView(i, null, choices);
            String title = ((android.widget.TextView) row.findViewById(R.id.txt_title)).getText().toString();
            second = title.equals("李小红（小一班）") ? i : second;
        }
        // The click needs only the position; choosing closes the dialog and signs in as that user.
        choices.performItemClick(null, second, second);
        assertEquals(MainActivity.class.getName(), home(a));
        assertFalse(a.choiceDialog.isShowing());
        assertEquals(1002, UserManager.getInstance().get().getUserid());
    }

    @Test
    public void rememberPasswordRefillsTheFields() throws InterruptedException {
        home(signInOnline("parent1", "123456"));
        signOut();
        LoginActivity a = open(false);
        // After an online sign-in with remember password on, a new screen refills both fields and
        // shows the clear-password icon.
        assertEquals("parent1", text(a, R.id.al_et_account));
        assertEquals("123456", text(a, R.id.al_et_password));
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_iv_password_delete).getVisibility());
        a.findViewById(R.id.al_iv_password_delete).performClick();
        assertEquals("", text(a, R.id.al_et_password));
        assertEquals(View.GONE, a.findViewById(R.id.al_iv_password_delete).getVisibility());

        ((CheckBox) a.findViewById(R.id.al_cb_remember_pw)).setChecked(false);
        LoginActivity again = open(false);
        assertEquals("parent1", text(again, R.id.al_et_account));
        assertEquals("", text(again, R.id.al_et_password));
        assertFalse(((CheckBox) again.findViewById(R.id.al_cb_remember_pw)).isChecked());
        // signing in without 记住密码 keeps no password
        signOut();
        home(signInOnline("parent1", "123456"));
        // Signing in from a screen whose box is unchecked stores an empty string as the password.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(again).getString("defaultPassword", null));
    }

    @Test
    public void theCoverSlidesOpenAndShut() {
        LoginActivity a = open(true);
        View cover = a.findViewById(R.id.al_rl_dl_cover);
        // The cover's slide distance is the measured height of the top background, which setup has
        // already laid out.
        int top = a.findViewById(R.id.al_rl_dl_top_bg).getMeasuredHeight();
        assertTrue(top > 0);
        a.findViewById(R.id.al_rl_dlt).performClick();
        // Advancing the main looper by 600 ms lets the slide animation finish before its end state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(a.isCoverShown);
        // Slid open, the cover sits one top height above its start; the second click brings it
        // back to 0.
        assertEquals(-top, cover.getTranslationY(), 0.5f);
        a.findViewById(R.id.al_rl_dlt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isCoverShown);
        assertEquals(0f, cover.getTranslationY(), 0.5f);
    }
}
