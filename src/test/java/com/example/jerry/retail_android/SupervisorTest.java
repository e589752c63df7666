package com.example.jerry.retail_android;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.jerry.retail_android.ui.acitivity.AppraisalRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.DataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.HealthDetailActivity;
import com.example.jerry.retail_android.ui.acitivity.HealthDistributionActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopPKActivity;
import com.example.jerry.retail_android.ui.fragment.SupervisionCruiseShopFragment;
import com.example.jerry.retail_android.ui.fragment.SupervisionHomePage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The supervisor's home (health distribution), the store health list and the patrol overview tab. */
public class SupervisorTest extends AppTestBase {

    /** Store names as the health list shows them, in its score order (the long name is shortened). */
    private static final List<String> LOWEST_FIRST = Arrays.asList(
            "苏州观前街店", "杭州湖滨店", "浦东八佰...体验中心", "静安寺店", "徐汇旗舰店");

    /** The home tab shows the health ranges of all stores and leads to the list, the rankings and the reports. */
    @Test
    public void supervisorHomeShowsHealthRangesAndOpensListRankingsAndReports() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        assertTrue(bottom.mFragements[0] instanceof SupervisionHomePage);
        View home = bottom.mFragements[0].getView();
        RecyclerView ranges = (RecyclerView) home.findViewById(R.id.recycleview);
        waitFor(() -> ranges.getAdapter().getItemCount() == 6);
        assertEquals("健康值区间", text(row(ranges, 0), R.id.range_name));
        View first = row(ranges, 1);
        assertEquals(Arrays.asList("90-100", "20%", "1"),
                Arrays.asList(text(first, R.id.range_name), text(first, R.id.ratio), text(first, R.id.amount)));
        assertEquals("60以下", text(row(ranges, 5), R.id.range_name));

        click(home.findViewById(R.id.healthDistribution));
        next(bottom, HealthDistributionActivity.class);
        int[] buttons = {R.id.monthPK, R.id.healthPK, R.id.closePK};
        for (int page = 0; page < buttons.length; page++) {
            click(home.findViewById(buttons[page]));
            ShopPKActivity pk = next(bottom, ShopPKActivity.class);
            assertEquals(page, ((ViewPager) pk.findViewById(R.id.viewpager)).getCurrentItem());
        }
        click(home.findViewById(R.id.dataReport));
        next(bottom, DataReportActivity.class);
    }

    /** The store health list opens lowest first, the toggle turns it highest first, a row opens its health detail. */
    @Test
    public void healthListSortsByToggleAndOpensHealthDetail() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        click(bottom.mFragements[0].getView().findViewById(R.id.healthDistribution));
        HealthDistributionActivity list = next(bottom, HealthDistributionActivity.class);
        RecyclerView stores = (RecyclerView) list.findViewById(R.id.recycleview);
        waitFor(() -> LOWEST_FIRST.equals(names(stores)));

        click(list.findViewById(R.id.sortingRelativeLayout));
        List<String> highestFirst = new ArrayList<>(LOWEST_FIRST);
        Collections.reverse(highestFirst);
        waitFor(() -> highestFirst.equals(names(stores)));
        View top = row(stores, 0);
        assertEquals("95", text(top, R.id.healthValue));

        click(top);
        HealthDetailActivity detail = next(list, HealthDetailActivity.class);
        assertEquals(1, detail.getIntent().getIntExtra("store_id", 0));
        assertEquals("徐汇旗舰店", text(detail.getWindow().getDecorView(), R.id.shopNameText));
        assertEquals("95", text(detail.getWindow().getDecorView(), R.id.scoreText));
    }

    /** Typing a search keeps the order the toggle chose, and the toggle keeps the search text. */
    @Test
    public void searchKeepsToggledOrderAndToggleKeepsSearch() {
        signIn("supervisor", "abc123");
        HealthDistributionActivity list = Robolectric.buildActivity(HealthDistributionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthDistributionActivity.class)).setup().get();
        RecyclerView stores = (RecyclerView) list.findViewById(R.id.recycleview);
        waitFor(() -> LOWEST_FIRST.equals(names(stores)));
        click(list.findViewById(R.id.sortingRelativeLayout));   // highest first
        waitFor(() -> "徐汇旗舰店".equals(names(stores).get(0)));
        click(list.findViewById(R.id.sortingRelativeLayout));   // lowest first again
        waitFor(() -> LOWEST_FIRST.equals(names(stores)));

        type(list, R.id.distributionSearch, "州");
        waitFor(() -> names(stores).size() == 2);
        assertEquals(Arrays.asList("苏州观前街店", "杭州湖滨店"), names(stores));
        click(list.findViewById(R.id.sortingRelativeLayout));
        waitFor(() -> Arrays.asList("杭州湖滨店", "苏州观前街店").equals(names(stores)));
    }

    /** The patrol tab shows the totals and every store with score and mark; it opens the appraisal records. */
    @Test
    public void patrolTabShowsOverviewAndStoresAndOpensAppraisalRecords() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        click(tab(bottom, 1));
        assertTrue(bottom.mFragements[1] instanceof SupervisionCruiseShopFragment);
        View page = bottom.mFragements[1].getView();
        waitFor(() -> "5".equals(text(page, R.id.totalText)));
        assertEquals("4", text(page, R.id.uninspectedCountText));
        RecyclerView stores = (RecyclerView) page.findViewById(R.id.recycleview);
        waitFor(() -> LOWEST_FIRST.equals(names(stores)));
        View last = row(stores, 4);                        // inspected today
        assertEquals("95", text(last, R.id.healthValue));
        assertEquals(View.GONE, last.findViewById(R.id.uninspectedText).getVisibility());
        View first = row(stores, 0);
        assertEquals("48", text(first, R.id.healthValue));
        assertEquals(View.VISIBLE, first.findViewById(R.id.uninspectedText).getVisibility());
        assertEquals("未巡店", text(first, R.id.uninspectedText));

        click(page.findViewById(R.id.appraisalRecord));
        next(bottom, AppraisalRecordActivity.class);
    }

    /** A main screen the system recreates refreshes the patrol tab it shows, on each resume. */
    @Test
    public void recreatedMainScreenRefreshesItsPatrolTab() {
        signIn("supervisor", "abc123");
        ActivityController<BottomActivity> main = Robolectric.buildActivity(BottomActivity.class).setup();
        click(tab(main.get(), 1));
        waitFor(() -> "5".equals(text(main.get().mFragements[1].getView(), R.id.totalText)));

        main.recreate();
        SupervisionCruiseShopFragment shown = fragment(main.get(), SupervisionCruiseShopFragment.class);
        assertTrue(shown.isAdded());
        waitFor(() -> shown.getView() != null && "5".equals(text(shown.getView(), R.id.totalText)));
    }

    /** Answers that come before the tab has a view are kept and shown once it has one. */
    @Test
    public void patrolTabLoadedBeforeItsViewShowsOnceAttached() {
        signIn("supervisor", "abc123");
        SupervisionCruiseShopFragment tab = new SupervisionCruiseShopFragment();
        tab.loadRankList();
        tab.loadOverviewdata();
        settle();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull(tab.getView());
        assertEquals("5", text(tab.getView(), R.id.totalText));
        assertEquals("4", text(tab.getView(), R.id.uninspectedCountText));
        assertEquals(LOWEST_FIRST, names((RecyclerView) tab.getView().findViewById(R.id.recycleview)));
    }

    /** The shop names of all rows, in order. */
    private static List<String> names(RecyclerView list) {
        layout(list.getRootView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : text(holder.itemView, R.id.shopNameText));
        }
        return names;
    }
}
