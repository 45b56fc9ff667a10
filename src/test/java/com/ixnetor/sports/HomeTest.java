/*
 * Robolectric tests of the home tab's category bar, rotating banner and section list, each of
 * which either opens a details page or switches the category shown below the bar. startHome waits
 * until the banner view exists before a test begins. The checks read state through the views: the
 * red title of the chosen category, each category's grid size and column count, and which page is
 * on top of the container.
 */
package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.cx.R;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentTvDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentVideoDetails;
import com.ixnetor.sports.activity_fragment.home.FragmentHomeOtherClassify;
import com.ixnetor.sports.activity_fragment.publics.FragmentFunctionPage;
import com.ixnetor.sports.views.HorizontalListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    private static ActivityMain startHome() {
        ActivityMain activity = AppHarness.start();
        AppHarness.waitFor(() -> activity.findViewById(R.id.ID_ROLLVIEW) != null);
        return activity;
    }

    /**
     * A category counts as chosen when its title's current colour equals home_red.
     */
    private static boolean isRed(HorizontalListView bar, int position) {
        TextView title = (TextView) bar.getChildAt(position).findViewById(R.id.ID_TXT_CLASS_TITLE);
        return title.getCurrentTextColor() == bar.getResources().getColor(R.color.home_red);
    }

    private static GridView grid(ActivityMain activity) {
        // Looked up afresh each time, since switching categories replaces the fragment that holds
        // the grid.
        return (GridView) activity.findViewById(R.id.ID_FRAGMENT_CONTAINER).findViewById(R.id.ID_GRID_VIEW);
    }

    @Test
    public void theBarSwitchesCategoriesAndTheGridOpensDetails() {
        ActivityMain activity = startHome();
        HorizontalListView bar = (HorizontalListView) activity.findViewById(R.id.ID_LIST_CLASS);
        assertTrue(isRed(bar, 0));

        // The third category shows six items in three columns.
        bar.getChildAt(2).performClick();
        AppHarness.waitFor(() -> grid(activity) != null && grid(activity).getCount() == 6);
        assertEquals(3, grid(activity).getNumColumns());
        assertTrue(isRed(bar, 2) && !isRed(bar, 0));

        // The second category shows four items in two columns, and its item 3 opens a TV details
        // page.
        bar.getChildAt(1).performClick();
        AppHarness.waitFor(() -> grid(activity).getCount() == 4);
        assertEquals(2, grid(activity).getNumColumns());
        grid(activity).performItemClick(null, 3, 3);
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentTvDetails);
        AppHarness.waitForText(AppHarness.top(activity).getView(), "从零学足球");
    }

    @Test
    public void theBannerTurnsAndOpensTheDetailsOfItsType() {
        ActivityMain activity = startHome();
        View banner = activity.findViewById(R.id.ID_ROLLVIEW);
        assertEquals("[足球新闻]", AppHarness.texts(banner).toString());
        // Three seconds of looper time turn the banner to its next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[篮球直播]", AppHarness.texts(banner).toString());

        ((View) AppHarness.findText(banner, "篮球直播").getParent()).performClick();
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentVideoDetails);
        View details = AppHarness.top(activity).getView();
        AppHarness.waitForText(details, "篮球联赛直播");
        details.findViewById(R.id.ID_BTN_LEFT).performClick();
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentFunctionPage);
    }

    @Test
    public void aSectionSlotOpensDetailsAndItsTitleMovesTheBar() {
        ActivityMain activity = startHome();
        ListView list = (ListView) activity.findViewById(R.id.ID_FRAGMENT_CONTAINER).findViewById(R.id.ID_LIST_VIEW);
        // Child 1 is the section whose title the next line checks.
        View football = list.getChildAt(1);
        assertEquals("足球", ((TextView) football.findViewById(R.id.ID_TXT_TITLE)).getText().toString());

        // A slot in the section opens its item's news details page.
        football.findViewById(R.id.ID_LAYOUT_RECOMM_3).performClick();
        AppHarness.waitFor(() -> AppHarness.top(activity) instanceof FragmentNewsDetails);
        AppHarness.waitForText(AppHarness.top(activity).getView(), "赛后访谈");
        AppHarness.top(activity).getView().findViewById(R.id.ID_BTN_LEFT).performClick();

        // The section title opens its category under the bar.
        football.findViewById(R.id.ID_LAYOUT_TITLE).performClick();
        // Waiting for the grid count as well ensures the new category has finished loading.
        AppHarness.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.ID_FRAGMENT_CONTAINER)
                instanceof FragmentHomeOtherClassify && grid(activity).getCount() == 4);
        // The section's category is the bar's second entry, which turns red.
        assertTrue(isRed((HorizontalListView) activity.findViewById(R.id.ID_LIST_CLASS), 1));
    }
}
