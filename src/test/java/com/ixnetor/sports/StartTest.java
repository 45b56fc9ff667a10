package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void startShowsFourTabsAndAButtonMovesThePager() {
        ActivityMain activity = AppHarness.start();
        View root = activity.findViewById(R.id.container);
        AppHarness.waitForText(root, "足球");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.ID_VIEWPAGER);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.ID_BTN_HOME).isEnabled());

        activity.findViewById(R.id.ID_BTN_VIP).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(activity.findViewById(R.id.ID_BTN_VIP).isEnabled());
        assertTrue(activity.findViewById(R.id.ID_BTN_HOME).isEnabled());
    }
}
