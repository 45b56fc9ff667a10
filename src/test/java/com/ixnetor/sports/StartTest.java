/*
 * Robolectric tests of ActivityMain's four-tab pager. A tab button moves the pager and disables
 * itself while its page is shown. After the activity is recreated twice, the pages appear only
 * once and a tab still shows the user set just before it is opened.
 */
package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.views.HorizontalListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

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
        // The pager has four pages; the VIP button below selects index 2.
        assertEquals(4, pager.getAdapter().getCount());
        // The button of the shown tab is disabled, and at start that is the home tab.
        assertFalse(activity.findViewById(R.id.ID_BTN_HOME).isEnabled());

        activity.findViewById(R.id.ID_BTN_VIP).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(activity.findViewById(R.id.ID_BTN_VIP).isEnabled());
        assertTrue(activity.findViewById(R.id.ID_BTN_HOME).isEnabled());
    }

    /**
     * A turned device recreates the activity: its pages come back once, the category grid and the
     * recommended page with their categories, and a tab still refreshes as it is shown.
     */
    @Test
    public void aRecreatedActivityKeepsItsPagesAndTabs() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        DataModel.UserInfo.getUserInfo().logout();
        AppHarness.waitForText(controller.get().findViewById(R.id.container), "篮球");
        AppHarness.waitForAnswers();
        ((HorizontalListView) controller.get().findViewById(R.id.ID_LIST_CLASS)).getChildAt(2).performClick();
        controller.get().findViewById(R.id.ID_BTN_MY).performClick();
        AppHarness.waitForAnswers();
        controller.recreate();
        AppHarness.waitForAnswers();
        // Two recreations in a row check that restored pages are not added again on each one.
        controller.recreate();
        AppHarness.waitForAnswers();
        ActivityMain activity = controller.get();
        // "首页" appearing once in all texts under the container means the pages were not
        // duplicated.
        assertEquals(1, Collections.frequency(AppHarness.texts(activity.findViewById(R.id.container)), "首页"));

        // Home is shown first so the following MY click is a change of tab. The account and key
        // are set directly, with no sign-in, so the name can come only from re-reading UserInfo
        // when the tab is shown.
        activity.findViewById(R.id.ID_BTN_HOME).performClick();
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        myInfo.ycAccount = "8613800138000";
        myInfo.ycKey = "key";
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.TV_USERNAME)).getText().toString());
    }
}
