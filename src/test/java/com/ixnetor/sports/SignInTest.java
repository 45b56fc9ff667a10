/*
 * Robolectric tests of signing in and out on the "my" tab, plus collecting a program from its
 * details page into the user's collection. Each test starts ActivityMain through
 * AppHarness.start() under the AppHarness rule. Results are read from the login button's text, the
 * user name, the online and offline images, DataModel.UserInfo and toasts.
 */
package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.ixnetor.sports.activity_fragment.my.FragmentCollect;
import com.ixnetor.sports.data.DataModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /**
     * Reads the label of the login button, which changes between signed-in and signed-out states.
     */
    private static String loginText(ActivityMain activity) {
        return ((Button) activity.findViewById(R.id.BT_LOGIN)).getText().toString();
    }

    @Test
    public void signInShowsTheAccountAndLogoutClearsIt() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        TextView userName = (TextView) activity.findViewById(R.id.TV_USERNAME);
        // The shown name is the account without its first two digits: 8613800138000 becomes
        // 13800138000.
        assertEquals("13800138000", userName.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ID_IMAGE_ON).getVisibility());

        // A click on the login button while signed in logs out. The label then reads "点击登陆" rather
        // than the "登录" of a sign-in that never succeeded, and the key is cleared to "".
        activity.findViewById(R.id.BT_LOGIN).performClick();
        assertEquals("点击登陆", loginText(activity));
        assertEquals(View.INVISIBLE, userName.getVisibility());
        assertEquals("", DataModel.UserInfo.getUserInfo().ycKey);
    }

    @Test
    public void signInFailsWithoutAnAccount() {
        ActivityMain activity = AppHarness.start();
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        // This relies on the sports.account property being unset, so SignIn.signIn() gives null
        // and the sign-in fails.
        activity.findViewById(R.id.BT_LOGIN).performClick();
        AppHarness.waitFor(() -> true);
        assertEquals("登录", loginText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ID_IMAGE_OFF).getVisibility());
    }

    @Test
    public void aRefusedSignInStaysSignedOut() throws Exception {
        ActivityMain activity = AppHarness.start();
        HttpServer refusing = AppHarness.answering("{\"error\":7,\"errormsg\":\"账号已停用\"}");
        // The property is set so the sign-in itself succeeds. The refusal then comes only from the
        // server's error 7 answer.
        System.setProperty("sports.account", "8613800138000");
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        activity.findViewById(R.id.BT_LOGIN).performClick();
        AppHarness.waitFor(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        refusing.stop(0);
        assertEquals("", DataModel.UserInfo.getUserInfo().ycKey);
        // Leaving the tab and coming back re-reads the state, which must still show signed out.
        activity.findViewById(R.id.ID_BTN_HOT).performClick();
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        assertEquals("登录", loginText(activity));
    }

    @Test
    public void theHeartCollectsIntoTheCollection() {
        ActivityMain activity = AppHarness.start();
        AppHarness.signIn(activity, "8613800138000");
        activity.findViewById(R.id.ID_BTN_HOT).performClick();
        ListView hot = (ListView) AppHarness.page(activity, 1).findViewById(R.id.ID_LIST_VIEW);
        AppHarness.waitFor(() -> hot.getCount() == 4);
        // Position 2 is the third row of the hot list, whose details show "篮球联赛直播".
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentNewsDetails);
        View details = AppHarness.top(activity).getView();
        AppHarness.waitForText(details, "篮球联赛直播");
        // Tapping the empty heart collects the program. Success shows the toast "收藏成功" and turns
        // the filled heart visible.
        details.findViewById(R.id.img_xin_off).performClick();
        AppHarness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_xin_on).getVisibility());

        details.findViewById(R.id.ID_BTN_LEFT).performClick();
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        AppHarness.page(activity, 3).findViewById(R.id.ID_LAYOUT_MY_COLLECT).performClick();
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentCollect);
        View collection = AppHarness.top(activity).getView();
        AppHarness.waitForText(collection, "篮球直播");
        // The collection page shows only its back button, its title and the one collected program.
        assertEquals("[返回, 我的收藏, 篮球直播]", AppHarness.texts(collection).toString());
        assertTrue(AppHarness.texts(AppHarness.page(activity, 3)).contains("13800138000"));
    }
}
