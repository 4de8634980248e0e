/*
 * Checks the search screen started from a latest list. The helper submits a query through the
 * list's search listener, checks the intent it starts, and builds SearchQuotes from that intent,
 * which then queries the server.
 */
package in.quavodor.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.MerryChristmasGreetings.SearchQuotes;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends ServerTest {

    /** Submits the query in the list's search box and opens the screen that it starts. */
    SearchQuotes search(LatestQuotesFragment list, String query) {
        list.searchListener.onQueryTextSubmit(query);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchQuotes.class.getName(), intent.getComponent().getClassName());
        assertEquals(query, intent.getStringExtra("search"));
        // The list's type travels as "pos", which SearchQuotes reads to choose the image or text
        // method and layout.
        assertEquals(list.type, intent.getIntExtra("pos", -1));
        // Robolectric does not launch the started intent itself, so the activity is built from it
        // by hand and taken through setup.
        return Robolectric.buildActivity(SearchQuotes.class, intent).setup().get();
    }

    @Test
    public void searchFromLatestImagesShowsOnlyMatchingImageQuotes() {
        SearchQuotes screen = search((LatestQuotesFragment) open(0), "SNOW");
        RecyclerView list = screen.findViewById(R.id.rv_latest);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("SNOW", screen.getTitle().toString());
        // One match; the footer is hidden, so the count is the match count alone.
        assertEquals(1, list.getAdapter().getItemCount());
        // The cell's tag holds the image address set in bindQuote, so the test can check which
        // image was asked for without a bitmap.
        assertEquals("http://127.0.0.1:" + server.port() + "/images/snow.png", ((ImageView) list.getChildAt(0)).getTag());
    }

    @Test
    public void searchFromLatestTextsListsMatchesNewestFirst() {
        SearchQuotes screen = search((LatestQuotesFragment) open(R.id.btn_latest_texts), "home");
        RecyclerView list = screen.findViewById(R.id.rv_latest);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Home is where the heart spends winter", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Peace on earth begins at home", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void aQueryWithNoMatchShowsNoQuotesFound() {
        SearchQuotes screen = search((LatestQuotesFragment) open(0), "zebra");
        View empty = screen.findViewById(R.id.ll_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.err_no_quotes_found), ((TextView) screen.findViewById(R.id.tv_empty)).getText().toString());
    }
}
