/*
 * Checks that Robolectric starts the app's own App class from the manifest, and that its startup
 * sets the static global context and a real screen size.
 */
package com.mirodor.classmate.yzyp.parent;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromTheManifest() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.globalContext);
        assertTrue(App.SCREEN_WIDTH > 0);
        assertTrue(App.SCREEN_HEIGHT > 120); // the display's, not the placeholder
    }
}
