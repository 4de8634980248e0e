/*
 * Drives the main screen's quote lists against the server that ServerTest starts and checks order,
 * paging, layout and error paths. List tests wait for a first page of 10, scroll to the end for a
 * second page of 2, and compare ids in order. Error tests cut the network, stop the server, or
 * serve a code "-1" answer from a server of their own.
 */
package in.quavodor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sun.net.httpserver.HttpServer;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.utils.QuoteService;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuoteListsTest extends ServerTest {

    @Test
    public void latestImagesPageToTheEndInATwoColumnGrid() {
        // open(0) presses no button, so this is the latest image list that MainActivity shows on a
        // fresh start.
        LatestQuotesFragment latest = (LatestQuotesFragment) open(0);
        waitFor(() -> latest.quotes.size() == 10);
        assertEquals("12,11,10,9,8,7,6,5,4,3", ids(latest.quotes));
        assertEquals(2, ((GridLayoutManager) latest.recyclerView.getLayoutManager()).getSpanCount());
        // With 10 quotes loaded, the footer sits at position 10 while more pages may follow.
        assertTrue(latest.imageAdapter.isFooter(10));

        scrollToEnd(latest.recyclerView);
        waitFor(() -> latest.quotes.size() == 12);
        assertEquals("2,1", ids(latest.quotes.subList(10, 12)));

        // A third scroll finds nothing more: the footer goes, leaving 12 quote rows, and the list
        // stays visible instead of giving way to the empty panel.
        scrollToEnd(latest.recyclerView);
        waitFor(() -> latest.noMoreData);
        assertEquals(12, latest.imageAdapter.getItemCount());
        assertEquals(View.VISIBLE, latest.recyclerView.getVisibility());
    }

    @Test
    public void latestTextsShowEachQuotesText() {
        LatestQuotesFragment latest = (LatestQuotesFragment) open(R.id.btn_latest_texts);
        // Child views appear only after a layout pass, so the wait covers both the data and the
        // first bound row.
        waitFor(() -> latest.quotes.size() == 10 && latest.recyclerView.getChildCount() > 0);
        assertEquals("24,23,22,21,20,19,18,17,16,15", ids(latest.quotes));
        assertEquals("Wishes travel fastest on winter nights", ((TextView) latest.recyclerView.getChildAt(0)).getText().toString());
        scrollToEnd(latest.recyclerView);
        waitFor(() -> latest.quotes.size() == 12);
    }

    @Test
    public void popularTabsListMostViewedFirst() {
        List<Fragment> tabs = tabs(open(R.id.btn_popular));
        PopularQuotesFragment images = (PopularQuotesFragment) tabs.get(0), texts = (PopularQuotesFragment) tabs.get(1);
        waitFor(() -> images.quotes.size() == 10 && texts.quotes.size() == 10);
        assertEquals(0, images.quoteType);
        // The expected orders are the server's ranking by views for each type; only ids are
        // compared.
        assertEquals("11,6,3,7,10,1,5,9,2,8", ids(images.quotes));
        assertEquals("19,14,21,17,23,15,22,18,13,24", ids(texts.quotes));
        scrollToEnd(texts.recyclerView);
        waitFor(() -> texts.quotes.size() == 12);
        assertEquals("16,20", ids(texts.quotes.subList(10, 12)));
    }

    @Test
    public void topLikedTabsListMostLikedFirst() {
        List<Fragment> tabs = tabs(open(R.id.btn_top_liked));
        TopLikesQuotesFragment images = (TopLikesQuotesFragment) tabs.get(0), texts = (TopLikesQuotesFragment) tabs.get(1);
        waitFor(() -> images.quotes.size() == 10 && texts.quotes.size() == 10);
        assertEquals(1, texts.quoteType);
        assertEquals("9,5,2,7,11,3,6,12,8,1", ids(images.quotes));
        assertEquals("23,16,18,14,21,19,24,13,22,17", ids(texts.quotes));
        scrollToEnd(images.recyclerView);
        waitFor(() -> images.quotes.size() == 12);
        assertEquals("4,10", ids(images.quotes.subList(10, 12)));
    }

    @Test
    public void noNetworkShowsTheMessageAndRetryLoads() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so the same network can be restored before the retry.
        android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        LatestQuotesFragment latest = (LatestQuotesFragment) open(0);
        // No request is made while offline, so the message is there without running the looper.
        assertEquals(View.VISIBLE, latest.emptyLayout.getVisibility());
        assertEquals(latest.getString(R.string.err_internet_not_conn), latest.emptyText.getText().toString());

        shadowOf(manager).setActiveNetworkInfo(connected);
        latest.retryButton.performClick();
        waitFor(() -> latest.quotes.size() == 10);
        assertEquals(View.GONE, latest.emptyLayout.getVisibility());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheServerError() {
        // With the server stopped the request fails, QuotesFetchTask reports status "0", and the
        // list shows the server error.
        server.stop();
        LatestQuotesFragment latest = (LatestQuotesFragment) open(0);
        waitFor(() -> latest.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(latest.getString(R.string.err_server), latest.emptyText.getText().toString());
    }

    @Test
    public void codeMinusOneShowsTheServersMessageInADialog() throws Exception {
        // Port 0 lets the system pick a free port, read back below to point SERVER_URL here for
        // this one test.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/api", exchange -> {
            // Status "1" with code "-1" and no quotes array: the fetch task reads it as an answer
            // with no quotes, so the screen takes the code "-1" branch.
            byte[] body = "{\"status\":\"1\",\"code\":\"-1\",\"message\":\"Access denied\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        QuoteService.SERVER_URL = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api";
        try {
            open(0);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.error_unauth_access), shadowOf(dialog).getTitle().toString());
            assertEquals("Access denied", shadowOf(dialog).getMessage().toString());
        } finally {
            // Stopped in finally so a failed assertion still frees the port; ServerTest stops the
            // shared server on its own.
            refusing.stop(0);
        }
    }
}
