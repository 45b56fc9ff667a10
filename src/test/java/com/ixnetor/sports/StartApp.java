package com.ixnetor.sports;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README's start: the server replacement, then the app from ActivityWelcome until the home
 * tab has loaded; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void start() {
        ActivityMain activity = AppHarness.start();
        AppHarness.waitFor(() -> activity.findViewById(R.id.ID_ROLLVIEW) != null);
        System.out.println("== the screen ==");
        // The pager keeps the pages beside the shown one: the shown page, then the tab buttons.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.ID_VIEWPAGER);
        List<String> texts = AppHarness.texts(AppHarness.page(activity, pager.getCurrentItem()));
        texts.addAll(AppHarness.texts((View) activity.findViewById(R.id.ID_BTN_HOME).getParent()));
        for (String text : texts) {
            System.out.println(text);
        }
    }
}
