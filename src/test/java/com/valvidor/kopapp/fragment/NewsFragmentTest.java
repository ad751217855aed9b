/*
 * Drives the news section of MainActivity in Robolectric against the test server. It opens the
 * section from the header grid and waits for the list to fill. It then pulls to refresh, taps the
 * first row and builds NewsActivity from the started intent. Last, it stops the server and
 * refreshes again to get the failure toast. openSelected, pull and text are helpers from
 * AppreciateListFragmentTest.
 */
package com.valvidor.kopapp.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.openSelected;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.pull;
import static com.valvidor.kopapp.fragment.AppreciateListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends KopTestBase {

    /** The 圈内新闻 header lists the server's news, newest first (a pull down lists them once, a failed one ends
     *  with a toast); a tap opens the page in the web view. */
    @Test
    public void newsTabListsNewsAndOpensPage() throws Exception {
        final MainActivity activity = openSelected();
        ((GridView) activity.findViewById(R.id.headList)).performItemClick(null, 1, 1);
        // The list is created and filled asynchronously, so the test polls until it exists and has
        // rows before reading it.
        waitFor(() -> activity.findViewById(R.id.news_listView) != null
                && ((ListView) activity.findViewById(R.id.news_listView)).getChildCount() > 0);
        ListView list = (ListView) activity.findViewById(R.id.news_listView);
        assertEquals(6, list.getAdapter().getCount());
        // The refresh header is child 1 of the list's parent, since the pull layout adds its top
        // bar right after its one list; it is captured here so the refresh can be awaited.
        final View header = ((ViewGroup) list.getParent()).getChildAt(1);
        pull((View) list.getParent(), 400);
        waitFor(() -> header.getVisibility() == View.GONE);
        // A refresh reloads rather than appends, so the count is still 6 after it.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("诗词学苑上线跟读与背诵功能", text(row, R.id.item_news_title));
        assertEquals("2024-03-18", text(row, R.id.item_news_time));
        list.performItemClick(row, 0, 0);
        Intent intent = nextStarted();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        String url = server.getBaseUrl() + "/news/n1.html";
        assertEquals(url, intent.getStringExtra("url"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("诗词学苑上线跟读与背诵功能", text(news.getWindow().getDecorView(), R.id.news_title));
        ViewGroup web = (ViewGroup) news.findViewById(R.id.news_webView);
        // The web view sits as the first child of the news_webView container, and its last loaded
        // URL shows that the page at the intent's url was requested.
        assertEquals(url, shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl());
        // With the server stopped the next refresh fails, yet the header must still be hidden and
        // the toast shown.
        server.stop();
        pull((View) list.getParent(), 400);
        waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
    }
}
