/*
 * Calls the API's sign-in with a listener that records what comes back. A good password must yield
 * the seeded parent, and a wrong one must pass on the server's code and message. An empty name
 * must be refused before any request is made.
 */
package com.mirodor.classmate.yzyp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BriviVanAPITest {

    /**
     * Filled by the listener; received and errorCode stay null until an answer arrives, which is
     * what the awaits poll for.
     */
    private UserInfo received;
    private Integer errorCode;
    private String errorMsg;

    private final IRequestListener<UserInfo> listener = new IRequestListener<UserInfo>() {
        @Override
        public void onReceive(UserInfo data) {
            received = data;
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            errorMsg = msg;
        }
    };

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    /**
     * Only the name and password are set; every other field of the user keeps its default.
     */
    private static UserInfo login(String name, String password) {
        UserInfo user = new UserInfo();
        user.setLoginname(name);
        user.setPassword(password);
        return user;
    }

    @Test
    public void signInReturnsTheSeededParent() {
        BriviVanAPI.getInstance().signIn(login("parent1", "123456"), listener);
        TestSupport.await(() -> received != null || errorCode != null);
        assertNull(errorMsg);
        assertEquals(1001, received.getUserid());
        assertEquals("张小明", received.getUsername());
    }

    @Test
    public void wrongPasswordGivesTheServersCodeAndMessage() {
        BriviVanAPI.getInstance().signIn(login("parent1", "bad"), listener);
        TestSupport.await(() -> received != null || errorCode != null);
        assertEquals(1001, (int) errorCode);
        assertEquals("用户名或密码错误", errorMsg);
    }

    @Test
    public void emptyNameIsRefusedWithoutARequest() {
        // No await here: the refusal reaches the listener before signIn returns, with code -1.
        BriviVanAPI.getInstance().signIn(login("", "123456"), listener);
        assertEquals(-1, (int) errorCode);
        assertEquals("用户名、密码不可为空", errorMsg);
    }
}
