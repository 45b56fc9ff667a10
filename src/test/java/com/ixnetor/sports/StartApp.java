package com.ixnetor.sports;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the server replacement, then the app from ActivityWelcome until the home
 * tab has loaded; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHarness harness = new AppHarness();
        harness.startServer();
        ActivityMain activity = AppHarness.start();
        AppHarness.waitFor(() -> activity.findViewById(R.id.ID_ROLLVIEW) != null);
        System.out.println("== the screen ==");
        for (String text : AppHarness.texts(activity.findViewById(R.id.container))) {
            System.out.println(text);
        }
        harness.stopServer();
    }
}
