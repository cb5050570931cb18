/*
 * Covers the launch flow: the guide pages and countdown on a first start, the enter button on the
 * last page, the jump to sign-in on later starts, and the sign-in screen's checks, remembered
 * details and automatic sign-in. Every test begins with a reset server, no stored parent or
 * classes, and no saved sign-in details. Time on the main looper is advanced by hand, so the
 * countdown can be stepped through.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ConfigManager;
import com.mirodor.classmate.yzyp.manager.UserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher's guide pages and enter screen, and signing in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each manager is saved after being cleared, so the stored copy is emptied as well. Saving
     * sign-in info is switched off, so the name and password of an earlier test are not filled in.
     */
    @Before
    public void signedOut() {
        TestSupport.server().reset();
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
        ClassesManager.getInstance().clear();
        ClassesManager.getInstance().save();
        ConfigManager.getInstance().get().setSaveSignInfo(false);
        ConfigManager.getInstance().save();
    }

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    /**
     * Returns the class of the next activity the given activity started, or null if none; each
     * call consumes that start.
     */
    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartCountsDownOverTheGuidePagesToTheEnterScreen() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pages = (ViewPager) flash.findViewById(R.id.vp_flash);
        TextView skip = (TextView) flash.findViewById(R.id.tv_time);
        // After 2.1 s on the main looper, the four guide pages and the skip countdown must be up
        // while the enter button stays hidden.
        main().idleFor(Duration.ofMillis(2100));
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, flash.findViewById(R.id.bt_flash).getVisibility());
        main().idleFor(Duration.ofMillis(1000));
        // The pattern accepts either 3 or 4 seconds left, with any run of spaces before the
        // number.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 +[34]s"));

        // Five more seconds run the countdown out: the pages and skip label are gone, and the
        // enter screen's sign-in button starts SignInActivity and finishes the launcher.
        main().idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        flash.findViewById(R.id.bt_enter_log).performClick();
        assertEquals(SignInActivity.class.getName(), started(flash));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void theLastGuidePageOffersTheEnterScreen() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        main().idleFor(Duration.ofMillis(2100));
        ViewPager pages = (ViewPager) flash.findViewById(R.id.vp_flash);
        // Index 3 is the last of the four pages, reached without animation; idle() lets the page
        // change be handled before the enter button is checked.
        pages.setCurrentItem(3, false);
        main().idle();
        View enter = flash.findViewById(R.id.bt_flash);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.GONE, enter.getVisibility());
    }

    @Test
    public void aLaterStartGoesToSignIn() {
        // With a parent already stored, the launcher skips the guide and moves to sign-in after
        // the same 2.1 s.
        TestSupport.signedIn("parent1", "123456");
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        main().idleFor(Duration.ofMillis(2100));
        assertEquals(SignInActivity.class.getName(), started(flash));
        assertTrue(flash.isFinishing());
    }

    /**
     * Fills both fields and taps submit; refusals for empty fields show at once, while a real
     * attempt answers later and needs TestSupport.await.
     */
    private static void submit(SignInActivity signIn, String name, String password) {
        ((EditText) signIn.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.edt_password)).setText(password);
        signIn.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        submit(signIn, "", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        submit(signIn, "parent1", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password must start no screen and leave no current user.
        submit(signIn, "parent1", "000000");
        TestSupport.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, started(signIn));
        assertEquals(null, UserManager.getInstance().get());
    }

    @Test
    public void theRightPasswordOpensHomeAndIsRememberedForNextTime() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((CheckBox) signIn.findViewById(R.id.cbx_remember)).setChecked(true);
        submit(signIn, "parent1", "123456");
        TestSupport.await(() -> signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), started(signIn));
        assertEquals(1001, UserManager.getInstance().get().getUserid());
        // Besides the user manager, the user id is also written to the userId shared preferences
        // under the key userId; 0 is only the default when it is absent.
        assertEquals(1001, signIn.getSharedPreferences("userId", 0).getInt("userId", 0));

        // Only the user is cleared here, keeping the config that remembers the details, so a new
        // sign-in screen must show them filled in.
        signedOutKeepingConfig();
        SignInActivity next = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("parent1", ((EditText) next.findViewById(R.id.edt_user_name)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.edt_password)).getText().toString());
    }

    private static void signedOutKeepingConfig() {
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
    }

    @Test
    public void aStoredParentWithANetworkIsSignedInAtOnce() {
        // A stored parent is signed in as soon as the screen is set up, with no typing: home
        // starts and sign-in finishes.
        TestSupport.signedIn("parent1", "123456");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(signIn));
        assertTrue(signIn.isFinishing());
    }
}
