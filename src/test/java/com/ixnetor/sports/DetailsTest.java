/*
 * Robolectric tests of the three details pages, run against the server replacement that AppHarness
 * starts for each test. A test starts the app signed out and usually signs in. It then opens a
 * details page over the tabs and waits for both the page's summary text and the end of every
 * loading dialog before acting. The checks cover playing both kinds of play address, related
 * items, favourites, TV episode ranges and the order of the viewing log. They also cover a refused
 * play and a play while signed out.
 */
package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentTvDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentVideoDetails;
import com.ixnetor.sports.activity_fragment.my.FragmentLookLog;
import com.ixnetor.sports.activity_fragment.my.FragmentMy;
import com.ixnetor.sports.data.DataModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /**
     * Opens the details page over the tabs, as a tap on a program does, once it shows summary and
     * has all its answers (a TV page its episodes).
     */
    private static View open(ActivityMain activity, Fragment details, String summary) {
        // Putting the page on the back stack lets its left button return to the tabs.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, details)
                .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        AppHarness.waitForText(activity.findViewById(R.id.container), summary);
        // Waiting out the dialogs too keeps the next click from racing a request still in flight.
        AppHarness.waitForAnswers();
        return details.getView();
    }

    private static void playAndBack(View details, String address) {
        details.findViewById(R.id.start).performClick();
        // Matching the whole address checks which id was played, not just that playback started.
        AppHarness.waitForText(details, "正在播放 " + address);
        AppHarness.waitForAnswers();
        // Leaving lets the next details page open over the tabs again.
        details.findViewById(R.id.ID_BTN_LEFT).performClick();
    }

    /**
     * The texts of the viewing log, opened from the My tab once its oldest entry, 足球新闻, shows.
     */
    private static String viewingLog(ActivityMain activity) {
        // Position 3 is the My tab.
        AppHarness.page(activity, 3).findViewById(R.id.LL_LOOK_LOG).performClick();
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentLookLog);
        View log = AppHarness.top(activity).getView();
        // The log lists newest first, so this entry is the last one in the list.
        AppHarness.waitForText(log, "足球新闻");
        return AppHarness.texts(log).toString();
    }

    @Test
    public void everyDetailsPagePlaysBothKindsOfIdAndTheViewingLogListsThem() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        // Addresses of the first kind sit under the running server's own address, so they are
        // built from the property.
        String vod = System.getProperty("sports.server") + "/vod/";
        playAndBack(open(activity, FragmentNewsDetails.create("2", "201", 0), "本周足坛要闻"), vod + "5201.m3u8");
        playAndBack(open(activity, FragmentNewsDetails.create("2", "203", 0), "赛后访谈"), "migu://vod/mg5203/hd");
        playAndBack(open(activity, FragmentVideoDetails.create("3", "301", 1), "篮球联赛直播"), vod + "5301.m3u8");
        playAndBack(open(activity, FragmentVideoDetails.create("2", "202", 1), "精彩进球集锦"), "migu://vod/mg5202/hd");
        playAndBack(open(activity, FragmentTvDetails.create("3", "305", 2), "球队纪录片"), vod + "5305.m3u8");
        playAndBack(open(activity, FragmentTvDetails.create("3", "303", 2), "战术讲解"), "migu://vod/mg5303/hd");

        // There is one entry per play, newest first: six plays give six entries after the page's
        // two header texts.
        assertEquals("[返回, 最近记录, 篮球战术, 篮球纪录片, 足球集锦, 篮球直播, 足球访谈, 足球新闻]", viewingLog(activity));
    }

    @Test
    public void afterAPlayARelatedItemPlaysAndLogsItsOwnVideo() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        View details = open(activity, FragmentNewsDetails.create("2", "201", 0), "本周足坛要闻");
        details.findViewById(R.id.start).performClick();
        AppHarness.waitForText(details, "正在播放 " + System.getProperty("sports.server") + "/vod/5201.m3u8");
        AppHarness.waitForAnswers();
        // Opens the second related item while the first is still shown; the page reloads with it.
        details.findViewById(R.id.ID_LAYOUT_RECOMM_2).performClick();
        AppHarness.waitForText(details, "赛后访谈");
        AppHarness.waitForAnswers();
        playAndBack(details, "migu://vod/mg5203/hd");
        // Two entries only: the related item is logged under its own video, not under the page it
        // was opened from.
        assertEquals("[返回, 最近记录, 足球访谈, 足球新闻]", viewingLog(activity));
    }

    @Test
    public void detailsWithFewerThanSixRelatedItemsShowTheRest() throws Exception {
        ActivityMain activity = AppHarness.start();
        // Lets the home tab's own requests finish before every request is pointed at the fixed
        // body below.
        AppHarness.waitForAnswers();
        // Every request now gets this one body: two related items, the favourite flag set, and a
        // count of 20.
        HttpServer few = AppHarness.answering("{\"error\":0,\"videoName\":\"短片\",\"summary\":\"两个相关\",\"islike\":1,"
                + "\"count\":20,\"list\":[{\"id\":\"1\",\"title\":\"甲\"},{\"id\":\"2\",\"title\":\"乙\"}]}");
        for (Fragment page : new Fragment[]{FragmentNewsDetails.create("2", "201", 0),
                FragmentVideoDetails.create("3", "301", 1), FragmentTvDetails.create("3", "303", 2)}) {
            View details = open(activity, page, "两个相关");
            // Slot 2 holds the second and last related item.
            assertEquals("乙", ((TextView) details.findViewById(R.id.ID_TXT_NAME_2)).getText().toString());
            // islike 1 shows the filled favourite mark.
            assertEquals(View.VISIBLE, details.findViewById(R.id.img_xin_on).getVisibility());
        }
        // After the loop the TV page is on top; a count of 20 gives a single title range, 1 to 20.
        assertEquals("[1, -, 20]", AppHarness.texts(AppHarness.top(activity).getView().findViewById(R.id.ll_title)).toString());
        few.stop(0);
        // No toast means every page accepted the short list without a parse or network error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aRefusedPlayContentStartsNothing() {
        ActivityMain activity = AppHarness.start();
        View details = open(activity, FragmentNewsDetails.create("2", "201", 0), "本周足坛要闻");
        // A token that the server no longer knows.
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        myInfo.ycAccount = "8613800138000";
        myInfo.ycUserId = "1";
        myInfo.ycKey = "expired";
        // The stale values were set after the page opened, so only the play request carries them.
        details.findViewById(R.id.start).performClick();
        AppHarness.waitFor(() -> "用户验证失败,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no playing text appears.
        assertTrue(AppHarness.texts(details).stream().noneMatch(text -> text.startsWith("正在播放")));
        // The page keeps its loading dialog up after a refusal, until the user cancels it.
        ShadowDialog.getLatestDialog().cancel();
    }

    @Test
    public void signedOutPlayOpensTheMyPage() {
        ActivityMain activity = AppHarness.start();
        View details = open(activity, FragmentVideoDetails.create("3", "301", 1), "篮球联赛直播");
        details.findViewById(R.id.start).performClick();
        // With no signed-in user, the play button opens the My page.
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentMy);
    }

    @Test
    public void tvPageTitlesSwitchTheEpisodesAndAnEpisodePlays() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        View details = open(activity, FragmentTvDetails.create("3", "305", 2), "球队纪录片");
        // Related slot 3 reloads the page with an item whose episodes fill two title ranges.
        details.findViewById(R.id.ID_LAYOUT_RECOMM_3).performClick();
        AppHarness.waitForText(details, "战术讲解");
        AppHarness.waitForAnswers();
        LinearLayout titles = (LinearLayout) details.findViewById(R.id.ll_title);
        GridView episodes = (GridView) details.findViewById(R.id.ID_GRID_VIEW);
        AppHarness.waitFor(() -> titles.getChildCount() == 2 && episodes.getCount() == 20);
        // 40 episodes split into ranges of twenty, and the first range is shown.
        assertEquals("[1, -, 20, 21, -, 40]", AppHarness.texts(titles).toString());

        // The second title loads episodes 21 to 40.
        titles.getChildAt(1).performClick();
        AppHarness.waitFor(() -> "21".equals(((DataModel.Episode) episodes.getItemAtPosition(0)).nub));
        assertEquals("40", ((DataModel.Episode) episodes.getItemAtPosition(19)).nub);

        // Position 3 of the second range is episode 24, since position 0 is 21. It plays the
        // item's own address.
        episodes.performItemClick(null, 3, 3);
        AppHarness.waitForText(details, "正在播放 migu://vod/mg5303/hd");
    }

    @Test
    public void aRelatedItemReloadsThePageWithThatItem() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        View details = open(activity, FragmentVideoDetails.create("2", "202", 1), "精彩进球集锦");
        // The first related slot shows the opened item's related list; after the reload it shows
        // the new item's.
        assertEquals("足球新闻", ((TextView) details.findViewById(R.id.ID_TXT_NAME_1)).getText().toString());
        details.findViewById(R.id.ID_LAYOUT_RECOMM_1).performClick();
        AppHarness.waitForText(details, "本周足坛要闻");
        assertEquals("足球集锦", ((TextView) details.findViewById(R.id.ID_TXT_NAME_1)).getText().toString());

        // The empty favourite mark adds the current item, which then shows in the My tab's
        // collection.
        details.findViewById(R.id.img_xin_off).performClick();
        AppHarness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.ID_BTN_LEFT).performClick();
        AppHarness.page(activity, 3).findViewById(R.id.ID_LAYOUT_MY_COLLECT).performClick();
        AppHarness.waitForText(activity.findViewById(R.id.container), "我的收藏");
        AppHarness.waitForText(AppHarness.top(activity).getView(), "足球新闻");
    }
}
