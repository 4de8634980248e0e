/*
 * Runs one search and shows its result. onCreate reads the query and type from the intent and
 * picks a grid or a list, and loadQuotes checks the network and posts the search through
 * QuotesFetchTask. Its callback then shows either an adapter over all matches or the empty panel
 * with a message, whose retry button calls loadQuotes again.
 */
package in.quavodor.MerryChristmasGreetings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.quavodor.adapter.ImageQuotesAdapter;
import in.quavodor.adapter.QuotesAdapter;
import in.quavodor.adapter.TextQuotesAdapter;
import in.quavodor.asynctask.QuotesFetchTask;
import in.quavodor.interfaces.QuotesCallback;
import in.quavodor.item.Quote;
import in.quavodor.utils.QuoteService;

import java.util.ArrayList;

/**
 * Shows the quotes of one type whose text holds the query: the "search" extra is the query, the
 * "pos" extra the type (0 image quotes in a two-column grid, any other value text quotes).
 */
public class SearchQuotes extends AppCompatActivity {
    QuoteService quoteService;
    String search;
    int type;

    RecyclerView recyclerView;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_latest);

        search = getIntent().getStringExtra("search");
        // A missing "pos" extra defaults to 0, so the screen then searches image quotes.
        type = getIntent().getIntExtra("pos", 0);
        setTitle(search);
        quoteService = new QuoteService(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_latest);
        progressBar = (CircularProgressBar) findViewById(R.id.pb_latest);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        // Type 0 gets a two-column grid for image cells; any other type gets a one-column list.
        recyclerView.setLayoutManager(type == 0 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));

        findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuotes();
            }
        });

        loadQuotes();
    }

    private void loadQuotes() {
        // Offline, no request is sent and onStart never runs, so the message shows at once.
        if (!quoteService.isNetworkAvailable()) {
            showMessage(getString(R.string.err_internet_not_conn));
            return;
        }
        // The same type test picks the server method here, the layout in onCreate and the adapter
        // on success, so the three stay in step.
        String method = type == 0 ? "image_quotes_search" : "text_quotes_search";
        // The body asks for page 1 of the chosen method with the user id and query; getAPIRequest
        // drops the empty strings, and the null image makes it a plain form.
        new QuotesFetchTask(new QuotesCallback() {
            @Override
            public void onStart() {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String status, String code, String message, ArrayList<Quote> quotesList) {
                progressBar.setVisibility(View.GONE);
                // Status is checked first: after a failed fetch, code and message are empty
                // strings, so code only means something once status is "1".
                if (!status.equals("1")) {
                    showMessage(getString(R.string.err_server));
                } else if (code.equals("-1")) {
                    // Code "-1" both raises a dialog with the server's message and leaves the
                    // unauthorized text in the empty panel behind it.
                    quoteService.showErrorDialog(getString(R.string.error_unauth_access), message);
                    showMessage(getString(R.string.error_unauth_access));
                } else if (quotesList.isEmpty()) {
                    showMessage(getString(R.string.err_no_quotes_found));
                } else {
                    // The server sends every match at once, so there is no next page to wait for.
                    QuotesAdapter adapter = type == 0 ? new ImageQuotesAdapter(SearchQuotes.this, quotesList) : new TextQuotesAdapter(SearchQuotes.this, quotesList);
                    adapter.hideFooter();
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }, quoteService.getAPIRequest(method, 1, quoteService.getUserId(), search, "", "", "", "", "", "", "", "", "", "", null)).execute();
    }

    /**
     * Puts the message in the empty panel and hides the list; the progress bar is left as it is.
     */
    private void showMessage(String message) {
        emptyText.setText(message);
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
