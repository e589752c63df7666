/*
 * Robolectric tests that drive the article screens through their views. Most tests sign in, open
 * the assistant from the home page and wait for its category grid and latest list to fill before
 * asserting. From there, clicks on rows and buttons start ArticleListActivity or
 * ArticleDetailActivity. Where a test needs the started screen itself it obtains it with next;
 * otherwise it only reads the extras of the started intent. Search is checked by typing into a box
 * and waiting on the item count of the overlay list. The detail page is checked through the
 * WebView's shadow, whose Chrome client callbacks are fired by hand.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.ui.acitivity.ArticleDetailActivity;
import com.example.jerry.retail_android.ui.acitivity.ArticleListActivity;
import com.example.jerry.retail_android.ui.acitivity.AssistantActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The assistant, article lists and search, reading an article. */
public class ArticleTest extends AppTestBase {

    /** Signs in as a store manager and taps the home page's assistant button. */
    private static AssistantActivity assistant() {
        BottomActivity bottom = signIn("manager", "abc123");
        click(bottom.findViewById(R.id.assistant));
        AssistantActivity a = next(bottom, AssistantActivity.class);
        // Waiting for both counts, 5 categories and 10 latest articles, means every caller starts
        // from filled lists; later row indices such as 4 and 9 depend on these sizes.
        waitFor(() -> count(a, R.id.articleCategory) == 5 && count(a, R.id.latestArticleList) == 10);
        return a;
    }

    /**
     * The id must name a RecyclerView with an adapter set; otherwise the cast throws
     * ClassCastException or getAdapter's null gives a NullPointerException.
     */
    private static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * The latest list, the search overlay and the category lists all use rows with the
     * latestArticleListTitle view, so this one id reads titles from all three.
     */
    private static String title(Activity a, int list, int pos) {
        return text(row(a.findViewById(list), pos), R.id.latestArticleListTitle);
    }

    // Categories in a two-column grid, the latest articles, a category and "more" opening lists.
    @Test
    public void assistantShowsCategoriesAndLatestArticles() {
        AssistantActivity a = assistant();
        RecyclerView grid = a.findViewById(R.id.articleCategory);
        // A span count of 2 is what makes the category grid two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("销售技巧", text(row(a.findViewById(R.id.articleCategory), 0), R.id.categoryName));
        assertEquals("行业动态", text(row(a.findViewById(R.id.articleCategory), 4), R.id.categoryName));

        View first = row(a.findViewById(R.id.latestArticleList), 0);
        assertEquals("提升销售额的五个实用方法", text(first, R.id.latestArticleListTitle));
        assertEquals("销售技巧", text(first, R.id.latestArticleListCat_name));
        // The expected creation time is relative to the run: yesterday's date written with
        // slashes, followed by a fixed 09:30:00.
        String day = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertEquals(day + " 09:30:00", text(first, R.id.latestArticleListCreatTime));
        assertEquals("销售额月度目标拆解方法", title(a, R.id.latestArticleList, 9));
        // With 10 latest articles present, the empty mark stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.nomessage).getVisibility());

        click(row(a.findViewById(R.id.articleCategory), 1));
        // getNextStartedActivity hands back the intent without bringing up the list, so the
        // assistant is still the activity clicked next.
        Intent category = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), category.getComponent().getClassName());
        // Grid row 1 is expected to pass category id 2 and its category name as the list's title.
        assertEquals(2, category.getIntExtra("id", 0));
        assertEquals("陈列管理", category.getStringExtra("markTitle"));

        click(a.findViewById(R.id.moreArticle));
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), more.getComponent().getClassName());
        // hasExtra is used because getIntExtra with default 0 could not tell an absent id from an
        // id of 0.
        assertFalse(more.hasExtra("id"));
        assertEquals("全部", more.getStringExtra("markTitle"));
    }

    // Typing in the assistant's box searches and shows the overlay; a hit opens the article
    // with only its id, so the page's own title is shown.
    @Test
    public void assistantSearchesAsYouType() {
        AssistantActivity a = assistant();
        // The overlay starts hidden and turns visible as soon as text is typed, before any result
        // arrives, so results are awaited separately.
        assertEquals(View.GONE, a.findViewById(R.id.searchList).getVisibility());
        type(a, R.id.assistantSearch, "销售额");
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchList).getVisibility());
        // Three hits for this query; row 1 is the one opened below, which is why id 9 ends the
        // loaded URL.
        waitFor(() -> count(a, R.id.searchRecycleView) == 3);
        assertEquals(View.GONE, a.findViewById(R.id.searchnomessage).getVisibility());
        assertEquals("提升销售额的五个实用方法", title(a, R.id.searchRecycleView, 0));
        assertEquals("节假日销售额复盘模板", title(a, R.id.searchRecycleView, 1));

        click(row(a.findViewById(R.id.searchRecycleView), 1));
        ArticleDetailActivity d = next(a, ArticleDetailActivity.class);
        WebView web = d.findViewById(R.id.webview);
        // The page URL joins HOST_HIGHFIVE, the article/detail/ path, the stored web token and the
        // article id.
        assertEquals(AppApiClient.HOST_HIGHFIVE + "article/detail/?token=" + UserPersistence.getUserPersistence().getWebToken() + "&id=9",
                shadowOf(web).getLastLoadedUrl());
        // With only the id passed, the title starts empty and is filled from the page title
        // delivered through the WebChromeClient, simulated here.
        assertEquals("", text(d, R.id.articleTitle));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "节假日销售额复盘模板");
        assertEquals("节假日销售额复盘模板", text(d, R.id.articleTitle));
    }

    // In the article list's box: a search with no hit, then an emptied box.
    @Test
    public void searchWithoutHitAndEmptiedBox() {
        AssistantActivity a = assistant();
        click(a.findViewById(R.id.moreArticle));
        ArticleListActivity l = next(a, ArticleListActivity.class);
        type(l, R.id.detailSearch, "成交");
        // One hit for the shorter query and none for the longer one show that each search replaces
        // the list rather than adding to it.
        waitFor(() -> count(l, R.id.searchRecycleView) == 1);
        assertEquals(View.GONE, l.findViewById(R.id.searchnomessage).getVisibility());
        type(l, R.id.detailSearch, "成交额");
        waitFor(() -> count(l, R.id.searchRecycleView) == 0);
        // On zero hits the overlay stays visible and shows its no-result mark instead of hiding.
        assertEquals(View.VISIBLE, l.findViewById(R.id.searchList).getVisibility());
        assertEquals(View.VISIBLE, l.findViewById(R.id.searchnomessage).getVisibility());
        // Emptying the box hides the overlay at once, with no wait for a request.
        type(l, R.id.detailSearch, "");
        assertEquals(View.GONE, l.findViewById(R.id.searchList).getVisibility());
    }

    // One category's articles, an empty category, and all articles ("more").
    @Test
    public void articleListsOfCategoryAndAll() {
        AssistantActivity a = assistant();
        click(row(a.findViewById(R.id.articleCategory), 0));
        ArticleListActivity cat = next(a, ArticleListActivity.class);
        // The title comes from the intent's markTitle and is present at once, while the rows
        // arrive later and are awaited.
        assertEquals("销售技巧", text(cat, R.id.markTitle));
        waitFor(() -> count(cat, R.id.articleList) == 4);
        assertEquals("提升销售额的五个实用方法", title(cat, R.id.articleList, 0));
        assertEquals("销售额月度目标拆解方法", title(cat, R.id.articleList, 3));
        assertEquals(View.GONE, cat.findViewById(R.id.nomessage).getVisibility());

        click(row(a.findViewById(R.id.articleCategory), 4));
        ArticleListActivity empty = next(a, ArticleListActivity.class);
        assertEquals("行业动态", text(empty, R.id.markTitle));
        // The empty category is detected by its mark turning visible, and only then is a count of
        // 0 checked; a count of 0 alone would also hold before loading ends.
        waitFor(() -> empty.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE);
        assertEquals(0, count(empty, R.id.articleList));

        click(a.findViewById(R.id.moreArticle));
        ArticleListActivity all = next(a, ArticleListActivity.class);
        assertEquals("全部", text(all, R.id.markTitle));
        // All articles: 10 rows, and the search overlay stays hidden because no search was preset.
        waitFor(() -> count(all, R.id.articleList) == 10);
        assertEquals("春季橱窗陈列指南", title(all, R.id.articleList, 3));
        assertEquals(View.GONE, all.findViewById(R.id.searchList).getVisibility());
    }

    // The health check's "我要提升…" link opens all articles with that search preset.
    @Test
    public void healthCheckLinkPresetsSearch() {
        signIn("manager", "abc123");
        // The list is built straight from an intent carrying only iwanttext; with no id or
        // markTitle given, its title text is empty.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("iwanttext", "销售额");
        ArticleListActivity l = Robolectric.buildActivity(ArticleListActivity.class, link).setup().get();
        assertEquals("", text(l, R.id.markTitle));
        assertEquals("销售额", text(l, R.id.detailSearch));
        assertEquals(View.VISIBLE, l.findViewById(R.id.searchList).getVisibility());
        // The preset query both runs the search and leaves the full list loading, so 3 hits and 10
        // articles are awaited together.
        waitFor(() -> count(l, R.id.searchRecycleView) == 3 && count(l, R.id.articleList) == 10);
        assertEquals("销售额月度目标拆解方法", title(l, R.id.searchRecycleView, 2));
    }

    // A latest article opens its page in the WebView under its own title.
    @Test
    public void latestArticleOpensItsPage() {
        AssistantActivity a = assistant();
        click(row(a.findViewById(R.id.latestArticleList), 1));
        ArticleDetailActivity d = next(a, ArticleDetailActivity.class);
        // Opened from the latest list, the article's title is shown at once, unlike the search
        // path where it waits for the page.
        assertEquals("如何提高门店成交率：从迎宾到收银", text(d, R.id.articleTitle));
        WebView web = d.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(AppApiClient.HOST_HIGHFIVE + "article/detail/?token=" + UserPersistence.getUserPersistence().getWebToken() + "&id=2",
                shadow.getLastLoadedUrl());
        // A progress callback of 40 is mirrored into the progress bar.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((ProgressBar) d.findViewById(R.id.progressbar)).getProgress());
        // A received page title does not replace a title that was already given, so the article's
        // own title remains.
        shadow.getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("如何提高门店成交率：从迎宾到收银", text(d, R.id.articleTitle));
    }
}
