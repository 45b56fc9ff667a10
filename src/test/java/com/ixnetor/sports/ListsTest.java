/*
 * Robolectric tests that drive ActivityMain's list tabs against the server kept by the AppHarness
 * rule. They check which texts a tab shows and that a tapped row opens a news details page. They
 * also check that an error answer or an unreachable server becomes a toast. The last test checks
 * that pages left before their answers arrive show nothing. Each test starts its own activity
 * through AppHarness.start(), and the rule is a field so JUnit runs it around every test.
 */
package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentTvDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentVideoDetails;
import com.ixnetor.sports.activity_fragment.home.FragmentHomeOtherClassify;
import com.ixnetor.sports.activity_fragment.home.FragmentHomeTuiJian;
import com.ixnetor.sports.activity_fragment.my.FragmentCollect;
import com.ixnetor.sports.activity_fragment.my.FragmentLookLog;
import com.ixnetor.sports.data.DataModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void hotListOpensNewsDetails() {
        ActivityMain activity = AppHarness.start();
        activity.findViewById(R.id.ID_BTN_HOT).performClick();
        ListView list = (ListView) AppHarness.page(activity, 1).findViewById(R.id.ID_LIST_VIEW);
        // The hot tab's list must hold four rows before its texts are read. The expected texts
        // have five entries, the tab's own name "热门" first.
        AppHarness.waitFor(() -> list.getCount() == 4);
        assertEquals("[热门, 足球新闻, 足球集锦, 篮球直播, 篮球纪录片]", AppHarness.texts(AppHarness.page(activity, 1)).toString());

        // Position and id 3 pick the fourth row, the one after "篮球直播" in the texts above. It must
        // open FragmentNewsDetails, whose view then shows "球队纪录片".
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
        // This server answers with error 7. The toast must carry that answer's errormsg, not a
        // fixed text.
        HttpServer refusing = AppHarness.answering("{\"error\":7,\"errormsg\":\"账号已停用\"}");
        AppHarness.start();
        AppHarness.waitFor(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        // The server is stopped with no delay only after the toast is seen, so the app's requests
        // reach it.
        refusing.stop(0);
    }

    @Test
    public void anUnreachableServerToastsTheNetworkError() {
        // The rule's own server is stopped before the app starts, so its requests cannot connect.
        harness.server.stop();
        AppHarness.start();
        // With no answer there is no errormsg, so the expected toast is the app's error_network
        // string.
        String networkError = RuntimeEnvironment.getApplication().getString(R.string.error_network);
        AppHarness.waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    /**
     * The user cancels each page's loading dialog and leaves the page, the tabs by leaving the app,
     * before its answer comes: play waits for the details, and no answer reaches a page that is gone.
     */
    @Test
    public void pagesLeftBeforeTheirAnswersComeHearNothing() throws Exception {
        // The late server holds its answers until this latch opens, so every page can be left
        // while its request is still waiting.
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer late = AppHarness.answering("{\"error\":7,\"errormsg\":\"账号已停用\"}", hold);
        // These are the threads that existed before the test; the join loop below waits only on
        // threads started after this point.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // A user id and key are set so that pages which need a signed-in user also send their
        // requests.
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        myInfo.ycUserId = "1";
        myInfo.ycKey = "key";
        DataModel.Classify classify = new DataModel.Classify();
        classify.catid = "2";
        classify.classifyType = "1";
        for (Fragment page : new Fragment[]{FragmentHomeTuiJian.create(classify, null), FragmentHomeOtherClassify.create(classify),
                FragmentCollect.create(), FragmentLookLog.create(), FragmentNewsDetails.create("2", "201", 0),
                FragmentVideoDetails.create("3", "301", 1), FragmentTvDetails.create("3", "303", 2)}) {
            // Each page is added with a back stack entry so popBackStack below can remove it
            // again.
            controller.get().getSupportFragmentManager().beginTransaction().add(R.id.container, page).addToBackStack(null).commit();
            // Idling the main looper runs the commit, so the page's view and its loading dialog
            // exist before they are used.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getShownDialogs().forEach(Dialog::cancel);
            // The start id is the player's button, so play is pressed only on pages that hold a
            // player, here the video and TV details.
            if (page.getView().findViewById(R.id.start) != null) {
                page.getView().findViewById(R.id.start).performClick();
            }
            // popBackStack is queued and runs when the looper next idles, which happens at the
            // next page's idle().
            controller.get().getSupportFragmentManager().popBackStack();
        }
        controller.pause().stop().destroy();
        // The library cancels each request on a thread of its own; the answers come once those end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join();
            }
        }
        // The held answers are released only now, after the activity is destroyed and the
        // cancelling threads have ended.
        hold.countDown();
        // The server has every page's request before this one, and answers this one last; half a
        // second more lets the app take in the pages' answers.
        new URL("http://127.0.0.1:" + late.getAddress().getPort()).openStream().close();
        long end = System.currentTimeMillis() + 500;
        AppHarness.waitFor(() -> System.currentTimeMillis() > end);
        late.stop(0);
        // Each late answer is error 7, which toasts when a page handles it (see
        // aServerErrorToastsItsMessage). Zero toasts therefore shows that no page that was gone
        // took its answer.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
