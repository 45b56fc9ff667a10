/*
 * Checks that LogUtil writes only while AppController.bIsDebug is true, under its default or a
 * given tag; tearDown turns debug back on for later tests.
 */
package com.ixnetor.sports.widget;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @After
    public void tearDown() {
        AppController.bIsDebug = true;
    }

    @Test
    public void logsUnderItsTagOnlyWhileDebugIsOn() {
        LogUtil.d("shown");
        LogUtil.w("own_tag", "shown too");
        AppController.bIsDebug = false;
        LogUtil.e("hidden");
        LogUtil.i("own_tag", "hidden too");
        // Only the d call reaches the default tag "tastelife"; the e call after debug was switched
        // off is dropped.
        assertEquals(1, ShadowLog.getLogsForTag("tastelife").size());
        assertEquals("shown too", ShadowLog.getLogsForTag("own_tag").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("own_tag").size());
    }
}
