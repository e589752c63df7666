/*
 * Signs in as a store manager, a supervisor or the user of a store with no month goal, then drives
 * the main screen, its home page, the ranking tabs, the health check and detail screens, and the
 * web report pages. It checks texts, backgrounds, visibility and the intents each tap starts.
 * Answers arrive asynchronously, so home and page wait until the ring or a ranking list is filled
 * before anything is read. Each started() takes the next intent from the application's queue, so
 * every tap that starts a screen is checked once, in order. Some tests edit the server's store
 * list through stores() before a screen fetches it.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.tool.CircleProgress;
import com.example.jerry.retail_android.ui.acitivity.ArticleListActivity;
import com.example.jerry.retail_android.ui.acitivity.AssistantActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.CruiseShopRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.DataManagerActivity;
import com.example.jerry.retail_android.ui.acitivity.DataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.DayRreportActivity;
import com.example.jerry.retail_android.ui.acitivity.DetectionActivity;
import com.example.jerry.retail_android.ui.acitivity.EditMonthTargetActivity;
import com.example.jerry.retail_android.ui.acitivity.HealthDetailActivity;
import com.example.jerry.retail_android.ui.acitivity.MessageActivity;
import com.example.jerry.retail_android.ui.acitivity.MonthReportActivity;
import com.example.jerry.retail_android.ui.acitivity.MonthTagetActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopDataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopPKActivity;
import com.example.jerry.retail_android.ui.acitivity.WeekReportActivity;
import com.example.jerry.retail_android.ui.fragment.CruiseShopFragment;
import com.example.jerry.retail_android.ui.fragment.HealthDialogFragment;
import com.example.jerry.retail_android.ui.fragment.HomePage;
import com.example.jerry.retail_android.ui.fragment.MyFragment;
import com.example.jerry.retail_android.ui.fragment.PKCloseFragment;
import com.example.jerry.retail_android.ui.fragment.PKHealthFragment;
import com.example.jerry.retail_android.ui.fragment.PKMonthFragment;
import com.example.jerry.retail_android.ui.fragment.ToDoFragment;
import com.example.jerry.retail_android.ui.view.PageEnableViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the store manager's home, rankings, health check and data reports. */
public class HomeTest extends AppTestBase {
    /**
     * Prefix of every report page. The page name and "/?token=" plus the web token follow it, and
     * links from a store's health detail add "&storeId=" and the store id.
     */
    private static final String REPORT = AppApiClient.HOST_HIGHFIVE + "home/data_report/store/";

    // Four tabs with the store manager's fragments; a swipe keeps the page, a tab tap changes it.
    @Test
    public void mainScreenPagesOnlyThroughTheBottomBar() {
        BottomActivity bottom = signIn("manager", "abc123");
        ViewGroup bar = bottom.findViewById(R.id.bottomNavigation);
        PageEnableViewPager pager = bottom.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        // The bar's children are read as TextViews in order, so the titles list also checks the
        // tab order.
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("主页", "巡店", "待办", "我的"), titles);
        assertTrue(bottom.mFragements[0] instanceof HomePage && bottom.mFragements[1] instanceof CruiseShopFragment
                && bottom.mFragements[2] instanceof ToDoFragment && bottom.mFragements[3] instanceof MyFragment);
        assertFalse(pager.isPagingEnabled);

        View decor = bottom.getWindow().getDecorView();
        // The window is laid out before the touches so their coordinates land on sized views.
        layout(decor);
        long t = SystemClock.uptimeMillis();
        // A horizontal swipe from x 1000 to x 100 at y 800. The moves go in 100-pixel steps, from
        // x 900 at t+100 down to x 100 at t+900, and the up comes at t+1000.
        bottom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 800, 0));
        for (int x = 900; x >= 100; x -= 100) {
            bottom.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - x, MotionEvent.ACTION_MOVE, x, 800, 0));
        }
        bottom.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 800, 0));
        // Idling the main looper lets any page change the swipe queued take effect before the page
        // is read; the page must still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // Tapping the third tab switches the page and moves the selected state there from the
        // first tab.
        click(bar.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
    }

    // The own store's profile in the ring, ranks and arrows; every shortcut opens its screen.
    @Test
    public void homeShowsOwnStoreProfileAndOpensEveryShortcut() {
        BottomActivity bottom = signIn("manager", "abc123");
        // home waits until the ring shows 95, so the profile fields below are read only after the
        // answer has been applied.
        View home = home(bottom, 95);
        assertEquals("门店健康值的地区排行 1", text(home, R.id.healthRank));
        assertEquals("31%", text(home, R.id.yesterdaycloseData));
        assertEquals("排行第2", text(home, R.id.yesterdaycloseRank));
        assertEquals("73%", text(home, R.id.monthcompeleData));
        assertEquals("排行第2", text(home, R.id.monthcompeleRank));
        // The manager's store has a month goal, so its figure shows and the edit button is hidden;
        // the goal-less store test checks the opposite.
        assertEquals(View.GONE, home.findViewById(R.id.editMonthBtn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.monthTagetData).getVisibility());
        assertEquals(R.drawable.icon_rise, res(home.findViewById(R.id.healthRankImage)));
        assertEquals(R.drawable.icon_decline, res(home.findViewById(R.id.yesterdaycloseRankImageView)));
        assertEquals(R.drawable.icon_rise, res(home.findViewById(R.id.monthcompeleRankImageView)));
        // Loading the profile also saves the own store's id and name in UserPersistence.
        assertEquals(Integer.valueOf(1), UserPersistence.getUserPersistence().getStoreId());
        assertEquals("徐汇旗舰店", UserPersistence.getUserPersistence().getStoreName());

        // The ring passes the score as a float extra; with 0 as the default, a missing extra
        // fails.
        assertEquals(95f, opened(home, R.id.circle_progress_bar3, DetectionActivity.class).getFloatExtra("score", 0), 0);
        // Each entry passes the tab to open as pageCount: close rate 2, month target and PK 0,
        // health 1, in the tab order checked in the rankings test. The default of -1 makes a
        // missing extra fail.
        assertEquals(2, opened(home, R.id.closeLinear, ShopPKActivity.class).getIntExtra("pageCount", -1));
        assertEquals(0, opened(home, R.id.monthTagetData, ShopPKActivity.class).getIntExtra("pageCount", -1));
        assertEquals(1, opened(home, R.id.healthLinear, ShopPKActivity.class).getIntExtra("pageCount", -1));
        assertEquals(0, opened(home, R.id.shopPK, ShopPKActivity.class).getIntExtra("pageCount", -1));
        // These three taps are checked only by the class of the screen they start.
        opened(home, R.id.showMessage, MessageActivity.class);
        opened(home, R.id.assistant, AssistantActivity.class);
        opened(home, R.id.dataReport, DataReportActivity.class);
    }

    // Month goal 0 (store 3): the edit button instead of the figure; it opens the goal page.
    @Test
    public void storeWithoutMonthGoalIsOfferedTheGoalPage() {
        BottomActivity bottom = signIn("zhaomin", "abc123");
        // This account's ring settles at 74, so home shows a different store's profile.
        View home = home(bottom, 74);
        assertEquals(View.VISIBLE, home.findViewById(R.id.editMonthBtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.monthTagetData).getVisibility());
        assertEquals("0%", text(home, R.id.monthcompeleData));
        assertEquals(R.drawable.pk_icon_normal, res(home.findViewById(R.id.healthRankImage)));
        click(home.findViewById(R.id.editMonthBtn));
        // The edit button opens the goal editor, with the web token appended to the
        // month_target/edit page.
        assertEquals(REPORT + "month_target/edit/?token=" + webToken(), url(next(bottom, EditMonthTargetActivity.class)));
    }

    // The home page keeps the newest article's id.
    @Test
    public void homeKeepsTheLatestArticleId() {
        signIn("manager", "abc123");
        // The article list is fetched separately, so the test waits until the saved id becomes 1
        // rather than reading it once.
        waitFor(() -> UserPersistence.getUserPersistence().getArticleID() == 1);
    }

    // The help icon and the health label open the help dialog; its button closes it.
    @Test
    public void healthHelpOpensAndClosesByItsButton() {
        BottomActivity bottom = signIn("manager", "abc123");
        View home = home(bottom, 95);
        // Both views open the same dialog fragment under the tag "datePeriod". The loop relies on
        // the positive button removing it, so the second pass starts with no dialog.
        for (int id : new int[]{R.id.doubt, R.id.textView2}) {
            click(home.findViewById(id));
            Fragment help = bottom.getSupportFragmentManager().findFragmentByTag("datePeriod");
            assertTrue(help instanceof HealthDialogFragment);
            AlertDialog dialog = (AlertDialog) ((DialogFragment) help).getDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("健康值"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dismissal runs through the main looper, so the looper is idled before the dialog
            // and fragment are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertNull(bottom.getSupportFragmentManager().findFragmentByTag("datePeriod"));
        }
    }

    // Each entry opens its tab; podium with the own-store stamp, the rest in the list with badges.
    @Test
    public void rankingsShowPodiumAndListOnTheTabPicked() {
        BottomActivity bottom = signIn("manager", "abc123");
        View home = home(bottom, 95);
        click(home.findViewById(R.id.shopPK));
        ShopPKActivity pk = next(bottom, ShopPKActivity.class);
        assertEquals(0, ((ViewPager) pk.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = pk.findViewById(R.id.tabs);
        assertEquals("销售月达标 门店健康值 成交率", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View month = page(pk, PKMonthFragment.class);
        // The own store is second on the month podium (73%, as on home), so the silver place shows
        // the stamp and the gold place the plain medal.
        assertEquals("静安寺店 83% 徐汇旗舰店 73% 杭州湖滨店 56%", podium(month));
        assertEquals(R.mipmap.steps_silver_shopstamp, res(month.findViewById(R.id.steps_sliver)));
        assertEquals(R.mipmap.icon_gold, res(month.findViewById(R.id.steps_gold)));
        RecyclerView list = month.findViewById(R.id.recycleview);
        // The list holds only the stores below the podium, two here. Row 1 is fifth place, with
        // its badge, a shortened name, no stamp, and no click listener for a manager.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("浦东八佰...体验中心", text(row, R.id.shoppkname));
        assertEquals("0%", text(row, R.id.shopvalue));
        assertEquals(R.mipmap.fivefivefive, res(row.findViewById(R.id.rankImageView)));
        assertEquals(View.GONE, row.findViewById(R.id.shopstamp).getVisibility());
        assertFalse(row.hasOnClickListeners());

        // Each home entry starts a new ShopPKActivity on its own tab.
        click(home.findViewById(R.id.healthLinear));
        ShopPKActivity health = next(bottom, ShopPKActivity.class);
        assertEquals(1, ((ViewPager) health.findViewById(R.id.viewpager)).getCurrentItem());
        View scores = page(health, PKHealthFragment.class);
        assertEquals("徐汇旗舰店 95分 静安寺店 86分 浦东八佰...体验中心 74分", podium(scores));
        // On the health tab the own store leads with 95, so the stamp moves to the gold place.
        assertEquals(R.mipmap.steps_gold_shopstamp, res(scores.findViewById(R.id.steps_gold)));
        list = scores.findViewById(R.id.recycleview);
        assertEquals("63分", text(row(list, 0), R.id.shopvalue));
        assertEquals(R.mipmap.four, res(row(list, 0).findViewById(R.id.rankImageView)));
        // Row 0 (fourth place) gets the rise arrow and row 1 the decline arrow.
        assertEquals(R.mipmap.pk_icon_rise, res(row(list, 0).findViewById(R.id.pkcomp)));
        assertEquals(R.mipmap.pk_icon_decline, res(row(list, 1).findViewById(R.id.pkcomp)));

        click(home.findViewById(R.id.closeLinear));
        ShopPKActivity close = next(bottom, ShopPKActivity.class);
        assertEquals(2, ((ViewPager) close.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("浦东八佰...体验中心 35% 徐汇旗舰店 31% 静安寺店 27%", podium(page(close, PKCloseFragment.class)));
    }

    // The home page and the rankings, left before their answers come, drop them.
    @Test
    public void pagesLeftBeforeTheirAnswersDropThem() {
        BottomActivity bottom = signIn("manager", "abc123");
        // holdBack keeps back answers whose paths match the profile, top_n and article list
        // pattern, so both screens below are destroyed with their requests pending.
        server.holdBack("^/api/v1/(store/rank/profile|store/rank/top_n|article/list)/");
        ActivityController<BottomActivity> main = Robolectric.buildActivity(BottomActivity.class).setup();
        ActivityController<ShopPKActivity> pk = Robolectric.buildActivity(ShopPKActivity.class,
                new Intent(bottom, ShopPKActivity.class).putExtra("pageCount", 1)).setup();
        main.pause().stop().destroy();
        pk.pause().stop().destroy();
        // The held answers arrive only after release; with no assertions, the test fails only if
        // handling an answer on a destroyed screen throws.
        server.release();
        settle();
    }

    // A tie between third and fourth place, or three stores or fewer, leave the podium
    // empty and list every store, the own store stamped; health keeps its "分".
    @Test
    public void podiumNeedsFourStoresWithoutATieAtTheTop() throws Exception {
        // Store 5's month sales are set so it reaches 56%, equal to store 4, making third and
        // fourth place tie before any screen fetches the ranking.
        store(5).addProperty("month_sales", 145600); // 56%, as store 4
        BottomActivity bottom = signIn("manager", "abc123");
        View home = home(bottom, 95);
        click(home.findViewById(R.id.shopPK));
        View month = page(next(bottom, ShopPKActivity.class), PKMonthFragment.class);
        assertPodiumGone(month);
        RecyclerView list = month.findViewById(R.id.recycleview);
        // With the podium hidden, all five stores are in the list and its top margin becomes 180.
        // The own store's row is stamped, and both tied rows, 2 and 3, get the copper badge.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(180, ((RelativeLayout.LayoutParams) list.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.shopstamp).getVisibility());
        assertEquals("苏州观前街店", text(row(list, 3), R.id.shoppkname));
        assertEquals(R.mipmap.icon_copper, res(row(list, 2).findViewById(R.id.rankImageView)));
        assertEquals(R.mipmap.icon_copper, res(row(list, 3).findViewById(R.id.rankImageView)));

        // Removing every store above id 3 leaves three. The health ranking sees the change because
        // that screen fetches only after the next tap.
        stores().removeIf(s -> s.get("id").getAsInt() > 3);
        click(home.findViewById(R.id.healthLinear));
        View scores = page(next(bottom, ShopPKActivity.class), PKHealthFragment.class);
        assertPodiumGone(scores);
        list = scores.findViewById(R.id.recycleview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Listed health scores keep the "分" suffix; the first row gets gold and, as the own store,
        // the stamp.
        assertEquals("95分", text(row(list, 0), R.id.shopvalue));
        assertEquals("74分", text(row(list, 2), R.id.shopvalue));
        assertEquals(R.mipmap.icon_gold, res(row(list, 0).findViewById(R.id.rankImageView)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.shopstamp).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.shopstamp).getVisibility());
    }

    // An empty answer: no profile for the own store gives a toast and leaves the ring at 0.
    @Test
    public void homeWithoutProfileSaysSo() throws Exception {
        // Store 1 is the manager's store (its id is saved as 1 in the home test), so removing it
        // before sign-in leaves the profile answer without it.
        stores().removeIf(s -> s.get("id").getAsInt() == 1);
        BottomActivity bottom = signIn("manager", "abc123");
        waitFor(() -> ShadowToast.showedToast("首页无数据"));
        // No profile was applied, so the ring keeps its initial 0.
        assertEquals(0f, ((CircleProgress) bottom.findViewById(R.id.circle_progress_bar3)).getValue(), 0);
    }

    // The ring opens the health check; rows are revealed one by one, a "0.0" deduction as passed,
    // a real one with its gap and "我要提升…" link; the details link and the close button.
    @Test
    public void healthCheckRevealsDeductionsOneByOne() {
        BottomActivity bottom = signIn("manager", "abc123");
        click(home(bottom, 95).findViewById(R.id.circle_progress_bar3));
        DetectionActivity det = next(bottom, DetectionActivity.class);
        assertEquals("95", text(det.getWindow().getDecorView(), R.id.score));
        RecyclerView list = det.findViewById(R.id.recycleview);
        // All three rows exist at once, but their status is revealed in turn. Row 0 gets its icon
        // while row 1's link is still hidden, and row 2's link showing means every row is done.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("销售额 进店数 周末销售额", text(row(list, 0), R.id.titleTextView) + " "
                + text(row(list, 1), R.id.titleTextView) + " " + text(row(list, 2), R.id.titleTextView));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iwantRelativie).getVisibility());
        waitFor(() -> res(row(list, 0).findViewById(R.id.status_icon)) == R.mipmap.icon_success_blue);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iwantRelativie).getVisibility());
        waitFor(() -> row(list, 2).findViewById(R.id.iwantRelativie).getVisibility() == View.VISIBLE);

        // Row 0 is a "0.0" deduction shown as passed; row 1 is a real deduction with its gap text
        // and link.
        View passed = row(list, 0), failed = row(list, 1);
        assertEquals(View.GONE, passed.findViewById(R.id.proportion).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.iwantRelativie).getVisibility());
        assertEquals(R.mipmap.icon_error_red, res(failed.findViewById(R.id.status_icon)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.proportion).getVisibility());
        assertEquals("进店数比近两周均值低6%", text(failed, R.id.proportion));
        assertEquals("我要提升进店数", text(failed, R.id.iwantTextView));

        click(failed.findViewById(R.id.iwantTextView));
        // The link passes the row's title as iwanttext to the article list.
        assertEquals("进店数", started(ArticleListActivity.class).getStringExtra("iwanttext"));
        click(passed.findViewById(R.id.detailData));
        // For a manager, the details link opens the synthesis report with the web token and no
        // storeId.
        assertEquals(REPORT + "synthesis/?token=" + webToken(), url(next(det, ShopDataReportActivity.class)));
        click(det.findViewById(R.id.cancle_btn));
        assertTrue(det.isFinishing());
    }

    // For a supervisor: podium and rows open the store's health detail, which lists only
    // real deductions; its buttons open the store's report (links keep token and store) and patrol records.
    @Test
    public void supervisorOpensStoreHealthDetailFromRankings() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        // A supervisor's home has a health PK entry that opens the health tab directly.
        click(bottom.mFragements[0].getView().findViewById(R.id.healthPK));
        ShopPKActivity pk = next(bottom, ShopPKActivity.class);
        View scores = page(pk, PKHealthFragment.class);
        click(row(scores.findViewById(R.id.recycleview), 0));
        // Row 0 of the health list is the fourth store, so tapping it passes that store's name and
        // id 4.
        Intent fromRow = started(HealthDetailActivity.class);
        assertEquals("杭州湖滨店", fromRow.getStringExtra("store_name"));
        assertEquals(4, fromRow.getIntExtra("store_id", 0));

        // relativeLayout4 is the first podium place (store 1 with 95); its tap opens the detail as
        // a screen.
        click(scores.findViewById(R.id.relativeLayout4));
        HealthDetailActivity detail = next(pk, HealthDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        RecyclerView list = detail.findViewById(R.id.recycleview);
        // Only two rows: the detail lists deductions and leaves passed items out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("徐汇旗舰店", text(screen, R.id.shopNameText));
        assertEquals("95", text(screen, R.id.scoreText));
        assertEquals("进店数", text(row(list, 0), R.id.projectText));
        assertEquals("进店数比近两周均值低6%", text(row(list, 0), R.id.growthRangeText));
        assertEquals("周末销售额低于工作日", text(row(list, 1), R.id.growthRangeText));

        click(detail.findViewById(R.id.cruiseShopButton));
        // The patrol records get the detail's store id 1.
        assertEquals(1, started(CruiseShopRecordActivity.class).getIntExtra("store_id", 0));
        click(detail.findViewById(R.id.detailButton));
        ShopDataReportActivity report = next(detail, ShopDataReportActivity.class);
        assertEquals(REPORT + "synthesis/?token=" + webToken() + "&storeId=1", url(report));
        WebView web = report.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The report's client rewrites a link without a token: "?day=2" is reloaded as
        // "?day=2&token=…&storeId=1" and the original load is overridden (true). A url that
        // already holds a token is left to the WebView (false).
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, REPORT + "synthesis/?day=2"));
        assertEquals(REPORT + "synthesis/?day=2&token=" + webToken() + "&storeId=1", shadow.getLastLoadedUrl());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, REPORT + "synthesis/?token=x"));
    }

    // The tiles open the day, week, month, synthesis and month-target pages; the bar follows the load.
    @Test
    public void dataReportTilesOpenTheirReportPages() {
        BottomActivity bottom = signIn("manager", "abc123");
        click(home(bottom, 95).findViewById(R.id.dataReport));
        DataReportActivity menu = next(bottom, DataReportActivity.class);
        RecyclerView tiles = menu.findViewById(R.id.recycleview);
        // Tile positions 0 to 4 map in order to these activity types and page names.
        List<Class<? extends ShopDataReportActivity>> types = Arrays.asList(DayRreportActivity.class,
                WeekReportActivity.class, MonthReportActivity.class, ShopDataReportActivity.class, MonthTagetActivity.class);
        String[] pages = {"daily", "weekly", "monthly", "synthesis", "month_target"};
        ShopDataReportActivity report = null;
        // Each tap starts a report from the menu; report keeps the last one, the month target
        // page, for the progress checks.
        for (int i = 0; i < pages.length; i++) {
            click(row(tiles, i));
            report = next(menu, types.get(i));
            assertEquals(REPORT + pages[i] + "/?token=" + webToken(), url(report));
        }
        WebView web = report.findViewById(R.id.webview);
        ProgressBar bar = report.findViewById(R.id.progressbar);
        // Progress from the chrome client is copied into the bar, and onPageFinished hides the
        // bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, url(report));
        assertEquals(View.GONE, bar.getVisibility());
    }

    // Data management (started by nothing, so by its plain intent) opens the month target.
    @Test
    public void dataManagementOpensTheMonthTarget() {
        signIn("manager", "abc123");
        // Nothing starts DataManagerActivity, so it is built directly from a plain intent after
        // sign-in.
        DataManagerActivity manager = Robolectric.buildActivity(DataManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataManagerActivity.class)).setup().get();
        click(manager.findViewById(R.id.monthTaget));
        assertEquals(REPORT + "month_target/?token=" + webToken(), url(next(manager, MonthTagetActivity.class)));
    }

    // ---------- helpers ----------

    /** The home page once its profile has put the given score in the ring. */
    private static View home(BottomActivity bottom, int score) {
        // Waits until the first fragment's ring equals score; the exact float compare works
        // because scores are whole numbers.
        View home = bottom.mFragements[0].getView();
        CircleProgress ring = home.findViewById(R.id.circle_progress_bar3);
        waitFor(() -> ring.getValue() == score);
        return home;
    }

    /** The page of the fragment type once its ranking has arrived. */
    private static View page(ShopPKActivity pk, Class<? extends Fragment> type) {
        // The one-element array lets the lambda hand the fragment out. Every fragment is scanned
        // for one of the type with a view; the last match wins, and the wait lasts until its list
        // has at least one item.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : pk.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null
                    && ((RecyclerView) found[0].getView().findViewById(R.id.recycleview)).getAdapter().getItemCount() > 0;
        });
        return found[0].getView();
    }

    private static String podium(View page) {
        // Names and values of the three podium places joined by spaces, first place first, so one
        // string checks all six texts.
        return text(page, R.id.no1TextView) + " " + text(page, R.id.no1Value) + " " + text(page, R.id.no2TextView) + " "
                + text(page, R.id.no2Value) + " " + text(page, R.id.no3TextView) + " " + text(page, R.id.no3Value);
    }

    private static void assertPodiumGone(View page) {
        // The three podium place containers; each must be GONE when the podium is hidden.
        for (int id : new int[]{R.id.relativeLayout4, R.id.relativeLayout3, R.id.relativeLayout2}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
    }

    /** Taps the view and checks the screen it asked for. */
    private static Intent opened(View page, int id, Class<?> type) {
        click(page.findViewById(id));
        return started(type);
    }

    private static Intent started(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each start is checked once. If
        // nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The resource a view's background was loaded from. */
    private static int res(View view) {
        // Only meaningful for a background created from a resource id; the result is compared with
        // R.drawable or R.mipmap constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String url(Activity report) {
        return shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String webToken() {
        return UserPersistence.getUserPersistence().getWebToken();
    }

    /** The stand-in's stores as loaded from its seed for this test (reset() reloads them for the next). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> stores() throws Exception {
        // Reads the server's private api field and then its stores field by reflection. The list
        // returned is the one the server holds, so edits change its answers within this test.
        Field api = StandInServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Object state = api.get(server);
        Field stores = state.getClass().getDeclaredField("stores");
        stores.setAccessible(true);
        return (List<JsonObject>) stores.get(state);
    }

    private static JsonObject store(int id) throws Exception {
        // Linear search by id; a missing store fails the test with an AssertionError rather than
        // returning null.
        for (JsonObject s : stores()) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        throw new AssertionError("no store " + id);
    }
}
