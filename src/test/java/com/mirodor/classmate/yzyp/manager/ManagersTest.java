/*
 * Checks that the singleton managers keep their state across an app restart. Each test writes
 * through one instance and then reads through a new instance. The new instance is built by
 * reflection from the no-argument constructor, which bypasses the shared instance that getInstance
 * returns. The classes test sets the signed-in user and waits for a new ClassesManager to fetch
 * that user's classes from the test server.
 */
package com.mirodor.classmate.yzyp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.Config;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /** A new manager, as the next start of the app builds it from what is stored. */
    private static <T> T fresh(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        // setAccessible allows the call even when the constructor is not public, so each manager
        // is rebuilt from what is stored rather than reused.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void userManagerKeepsTheSignedInParent() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserid(1001);
        user.setLoginname("parent1");
        UserManager.getInstance().set(user);
        // Without save, the fresh manager would read whatever user was stored before, not this
        // one.
        UserManager.getInstance().save();

        UserInfo read = fresh(UserManager.class).get();
        assertEquals(1001, read.getUserid());
        assertEquals("parent1", read.getLoginname());
    }

    @Test
    public void configManagerKeepsRememberMe() throws Exception {
        ConfigManager manager = fresh(ConfigManager.class);
        Config config = manager.get();
        config.setSaveSignInfo(true);
        config.setLoginName("parent1");
        config.setPassword("123456");
        manager.save();

        Config read = fresh(ConfigManager.class).get();
        assertTrue(read.isSaveSignInfo());
        assertEquals("123456", read.getPassword());
    }

    @Test
    public void classesManagerLoadsTheParentsClasses() throws Exception {
        // Resetting the server makes the class list the known single class checked below.
        TestSupport.server().reset();
        UserInfo user = new UserInfo();
        user.setUserid(1001);
        // The class request is made for the id held by UserManager, which is why the user is set
        // before the manager is built.
        UserManager.getInstance().set(user);
        ClassesManager classes = fresh(ClassesManager.class);
        classes.setWatchAdapter(null);
        // The list fills in the background after construction, so the test polls until it is
        // non-empty.
        TestSupport.await(() -> !classes.getClassesList().isEmpty());
        Classes first = classes.getClassesList().get(0);
        assertEquals("小一班", first.getClsname());
        assertEquals(1, classes.getClassesList().size());
    }
}
