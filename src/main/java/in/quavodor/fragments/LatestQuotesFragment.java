/*
 * Fetches the latest quotes page by page and shows them in a list that grows as the user scrolls.
 * The "someInt" argument picks the mode: 0 gives image quotes in a two-column grid, any other
 * value text quotes in one column. loadQuotes starts a QuotesFetchTask whose callback appends each
 * non-empty page to quotes, advances page and calls updateAdapter, which builds the adapter on the
 * first load and only notifies it afterwards; updateView then chooses between the list and the
 * empty layout. Submitting a search from the options menu opens SearchQuotes.
 */
package in.quavodor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.MerryChristmasGreetings.SearchQuotes;
import in.quavodor.adapter.ImageQuotesAdapter;
import in.quavodor.adapter.TextQuotesAdapter;
import in.quavodor.asynctask.QuotesFetchTask;
import in.quavodor.interfaces.QuotesCallback;
import in.quavodor.item.Quote;
import in.quavodor.utils.EndlessScrollListener;
import in.quavodor.utils.QuoteService;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class LatestQuotesFragment extends androidx.f.a.d {

    ArrayList<Quote> quotes;
    QuoteService quoteService;
    /**
     * Set once a page comes back empty; afterwards reaching the end only hides the footer and
     * sends no request.
     */
    Boolean noMoreData = false;
    /**
     * Turned on by the first scroll-triggered load and never turned off, so from then on each
     * result updates the existing adapter instead of replacing it.
     */
    Boolean loadingMore = false;
    /**
     * Next page to request; it starts at 1 and rises only when a page returns quotes, so a failed
     * request is retried with the same page.
     */
    int page = 1, type;

    RecyclerView recyclerView;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;

    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    ImageQuotesAdapter imageAdapter;
    TextQuotesAdapter textAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        quoteService = new QuoteService(n());
        // A missing argument gives 0, so the fragment falls back to image mode.
        type = getArguments().getInt("someInt", 0);
        quotes = new ArrayList<>();

        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_latest);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_latest);

        recyclerView.setHasFixedSize(true);
        if (type == 0) {
            gridLayoutManager = new GridLayoutManager(n(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    // The footer position takes both columns while each quote takes one, so the
                    // footer gets a row of its own under the grid.
                    return imageAdapter.isFooter(pos) ? gridLayoutManager.getSpanCount() : 1;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, final int totalItemsCount) {
                    if (!noMoreData) {
                        // Handler() binds to the calling thread's looper, so loadQuotes runs on
                        // the UI thread 500 ms after the scroll reached the end.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                loadQuotes();
                            }
                        }, 500);
                    } else {
                        imageAdapter.hideFooter();
                    }
                }
            });
        } else {
            linearLayoutManager = new LinearLayoutManager(n());

            recyclerView.setLayoutManager(linearLayoutManager);

            recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, final int totalItemsCount) {
                    if (!noMoreData) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                loadQuotes();
                            }
                        }, 500);
                    } else {
                        textAdapter.hideFooter();
                    }
                }
            });
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying resends the current page; while loadingMore is still false, the result
                // builds a fresh adapter over the whole quotes list.
                loadQuotes();
            }
        });

        loadQuotes();

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    private void loadQuotes() {
        if (quoteService.isNetworkAvailable()) {
            RequestBody request;
            // The action name depends on the mode and the current page goes with every request;
            // the remaining arguments are passed empty.
            if (type == 0)
                request = quoteService.getAPIRequest("image_quotes_latest", page, quoteService.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            else
                request = quoteService.getAPIRequest("text_quotes_latest", page, quoteService.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);

            QuotesFetchTask myTask = new QuotesFetchTask(new QuotesCallback() {
                @Override
                public void onEnd(String status, String code, String message, ArrayList<Quote> quotesList) {
                    // The callback stops at once when n() yields null, so no views or strings are
                    // touched after that.
                    if (n() == null)
                        return;

                    if (status.equals("1")) {
                        // A code of "-1" inside a successful status is treated as an authorization
                        // error and is shown in a dialog; the list stays, or the retry button shows
                        // if nothing was loaded yet.
                        if (code.equals("-1")) {
                            quoteService.showErrorDialog(a(R.string.error_unauth_access), message);
                            updateView(true, a(R.string.error_unauth_access));
                        } else {
                            // Example: page 1 returns 10 quotes, so page becomes 2 and the list
                            // holds 10; if page 2 then returns none, noMoreData is set and
                            // updateView keeps those 10 on screen.
                            if (quotesList.size() != 0) {
                                page++;
                                quotes.addAll(quotesList);

                                updateAdapter();
                            } else {
                                noMoreData = true;
                                // the adapter does not exist yet when the first page comes back empty
                                try {
                                    if (type == 0)
                                        imageAdapter.hideFooter();
                                    else
                                        textAdapter.hideFooter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateView(true, a(R.string.err_no_quotes_found));
                            }
                        }
                    } else {
                        // Any status other than "1" shows the server error and hides the list,
                        // even when earlier pages were loaded.
                        updateView(false, a(R.string.err_server));
                    }

                    // Reached on every outcome except the early return above, so the spinner shown
                    // by onStart is hidden again.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {
                    // Only the first load swaps the list for the spinner; later pages keep the
                    // list visible while they load.
                    if (quotes.size() == 0) {
                        quotes.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, request);
            myTask.execute();
        } else {
            // Without network the message is shown and the list hidden whether or not quotes were
            // loaded before; nothing is queued for later.
            updateView(false, a(R.string.err_internet_not_conn));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The list shows only when status is true and at least one quote is held; otherwise msg fills
     * the empty layout, so a true status with no quotes, as when the first page is empty, still
     * shows the message.
     */
    private void updateView(Boolean status, String msg) {
        if (status && quotes.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(msg);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void updateAdapter() {
        // The first result creates the adapter over the shared quotes list; later loads append to
        // that same list, so a notify is enough to show the new rows.
        if (!loadingMore) {
            if (type == 0) {
                imageAdapter = new ImageQuotesAdapter(n(), quotes);
                recyclerView.setAdapter(imageAdapter);
            } else {
                textAdapter = new TextQuotesAdapter(n(), quotes);
                recyclerView.setAdapter(textAdapter);
            }
        } else {
            if (type == 0)
                imageAdapter.notifyDataSetChanged();
            else
                textAdapter.notifyDataSetChanged();
        }

        // quotes was just appended to, so this call shows the list and its message is not
        // displayed.
        updateView(true, a(R.string.err_no_quotes_found));
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextSubmit(String query) {
            // Submitting starts SearchQuotes with the query under "search" and the mode under
            // "pos"; returning true marks the submit as handled.
            Intent i = new Intent(n(), SearchQuotes.class);
            i.putExtra("search", query);
            i.putExtra("pos", type);
            LatestQuotesFragment.this.startActivity(i);
            return true;
        }

        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the host or other fragments from piling up beside
        // the search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        // The search item collapses its action view into an icon and shows in the bar when room
        // allows.
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * An instance method, so callers build a throwaway fragment to call it; the returned fragment
     * carries someInt, read back in onCreateView as the mode.
     */
    public LatestQuotesFragment newInstance(int someInt) {
        LatestQuotesFragment myFragment = new LatestQuotesFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        myFragment.setArguments(args);

        return myFragment;
    }

}
