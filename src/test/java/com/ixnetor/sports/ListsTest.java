package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void hotListOpensNewsDetails() {
        ActivityMain activity = AppHarness.start();
        activity.findViewById(R.id.ID_BTN_HOT).performClick();
        ListView list = (ListView) AppHarness.page(activity, 1).findViewById(R.id.ID_LIST_VIEW);
        AppHarness.waitFor(() -> list.getCount() == 4);
        assertEquals("[热门, 足球新闻, 足球集锦, 篮球直播, 篮球纪录片]", AppHarness.texts(AppHarness.page(activity, 1)).toString());

        list.performItemClick(list.getChildAt(3), 3, 3);
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentNewsDetails);
        AppHarness.waitForText(AppHarness.top(activity).getView(), "球队纪录片");
    }

    @Test
    public void vipListShowsItsPrograms() {
        ActivityMain activity = AppHarness.start();
        activity.findViewById(R.id.ID_BTN_VIP).performClick();
        View page = AppHarness.page(activity, 2);
        AppHarness.waitForText(page, "篮球纪录片");
        assertEquals("[VIP, 足球集锦, 足球课堂, 篮球新闻, 篮球纪录片]", AppHarness.texts(page).toString());
    }

    @Test
    public void aServerErrorToastsItsMessage() throws Exception {
        HttpServer refusing = AppHarness.answering("{\"error\":7,\"errormsg\":\"账号已停用\"}");
        AppHarness.start();
        AppHarness.waitFor(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        refusing.stop(0);
    }

    @Test
    public void anUnreachableServerToastsTheNetworkError() {
        harness.server.stop();
        AppHarness.start();
        String networkError = RuntimeEnvironment.getApplication().getString(R.string.error_network);
        AppHarness.waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
