/*
 * Shows a paged list of popular quotes. Image quotes appear in a two-column grid when the
 * "someInt" argument is 0, and text quotes appear in a single column otherwise. onCreateView wires
 * the views and calls loadQuotes, which posts a page request through QuotesFetchTask. Its callback
 * appends the results to the shared quotes list and calls refreshAdapter, which then calls
 * updateEmptyState to choose between the list and a message. Scrolling near the end repeats the
 * load for the next page until a page comes back empty, and the page, endReached and loadingMore
 * fields carry that state between calls.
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
import androidx.f.a.d;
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

public class PopularQuotesFragment extends d {

    ImageQuotesAdapter imageAdapter;
    TextQuotesAdapter textAdapter;
    QuoteService api;
    ArrayList<Quote> quotes;
    /**
     * 0 selects image quotes and the grid, and any other value selects text quotes and the list.
     * It is read once from the arguments in onCreateView.
     */
    int quoteType;
    /**
     * Set once an empty page arrives and never cleared. After that, reaching the end of the list
     * only hides the footer and no more pages are requested.
     */
    Boolean endReached = false;
    /**
     * False until the first scroll-triggered load. refreshAdapter uses it to build a new adapter
     * for the first page and to only notify the existing adapter after that. It is never set back
     * to false.
     */
    Boolean loadingMore = false;
    /**
     * The next page to request, starting at 1. It advances only when a page returns at least one
     * quote, so a failed or empty request asks for the same page again.
     */
    int page = 1;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;

    //SEARCH LISTENER
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query and the current quote type go to SearchQuotes under the keys "search" and
            // "pos". Returning true marks the submit as handled.
            Intent intent = new Intent(n(), SearchQuotes.class);
            intent.putExtra("search", query);
            intent.putExtra("pos", quoteType);
            PopularQuotesFragment.this.startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the SearchView's default handling, so no search
            // runs until the user submits.
            return false;
        }
    };

    //LOAD QUOTES
    private void loadQuotes() {
        // Without a network no request is made, and the no-connection message replaces the list.
        if (api.isNetworkAvailable()) {
            RequestBody postBody;
            if (quoteType == 0) {
                // The two requests differ only in the action name. Both send the current page and
                // the user id, and the remaining arguments are empty strings and null.
                postBody = api.getAPIRequest("image_quotes_popular", page, api.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            } else {
                postBody = api.getAPIRequest("text_quotes_popular", page, api.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            }
            QuotesFetchTask quotesFetchTask = new QuotesFetchTask(new QuotesCallback() {
                @Override
                public void onStart() {
                    // Only a load into an empty list blanks the screen for the spinner. When
                    // quotes are already shown, a later page loads while the list stays visible.
                    if (quotes.size() == 0) {
                        quotes.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String status, String code, String message, ArrayList<Quote> newQuotes) {
                    // Stops here when n() yields null, before any view or string is touched.
                    if (n() == null) return;
                    if (status.equals("1")) {
                        // A code of "-1" inside a successful status shows the server message in a
                        // dialog and leaves the list unchanged, or shows the retry button if
                        // nothing was loaded yet.
                        if (code.equals("-1")) {
                            api.showErrorDialog(a(R.string.error_unauth_access), message);
                            updateEmptyState(true, a(R.string.error_unauth_access));
                        } else {
                            // Example: a first page of 10 quotes makes page 2 and leaves 10 quotes
                            // in the list. A second page of 10 then makes page 3 and 20 quotes.
                            if (newQuotes.size() != 0) {
                                page++;
                                quotes.addAll(newQuotes);
                                refreshAdapter();
                            } else {
                                endReached = true;
                                // If the very first page is empty, no adapter has been built yet
                                // and the call throws. The catch lets the code still reach the
                                // message below.
                                try {
                                    if (quoteType == 0) {
                                        imageAdapter.hideFooter();
                                    } else {
                                        textAdapter.hideFooter();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With quotes already loaded, this only keeps the list visible.
                                // With none, it shows the no-quotes message.
                                updateEmptyState(true, a(R.string.err_no_quotes_found));
                            }
                        }
                    } else {
                        // isServer is false here, so the server error message replaces the list
                        // even when earlier pages are loaded.
                        updateEmptyState(false, a(R.string.err_server));
                    }
                    // Hides the spinner after every completed request, except when the early null
                    // check returns first.
                    progressBar.setVisibility(View.GONE);
                }
            }, postBody);
            quotesFetchTask.execute();
        } else {
            updateEmptyState(false, a(R.string.err_internet_not_conn));
            progressBar.setVisibility(View.GONE);
        }
    }

    //DISPLAY EMPTY LAYOUT
    private void updateEmptyState(Boolean isServer, String text) {
        // Example: isServer true with 20 quotes keeps the list. isServer true with 0 quotes, or
        // isServer false with any count, shows the text in the empty layout.
        if (isServer && quotes.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(text);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //REFRESH ADAPTER
    private void refreshAdapter() {
        // The new adapter wraps the same quotes list, so pages appended to that list later only
        // need a change notification. Example: page 1 builds the adapter, and pages 2 onward,
        // loaded with loadingMore true, only notify it.
        if (!loadingMore) {
            if (quoteType == 0) {
                imageAdapter = new ImageQuotesAdapter(n(), quotes);
                recyclerView.setAdapter(imageAdapter);
            } else {
                textAdapter = new TextQuotesAdapter(n(), quotes);
                recyclerView.setAdapter(textAdapter);
            }
        } else {
            if (quoteType == 0) {
                imageAdapter.notifyDataSetChanged();
            } else {
                textAdapter.notifyDataSetChanged();
            }
        }
        updateEmptyState(true, a(R.string.err_no_quotes_found));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        api = new QuoteService(n());
        // A missing "someInt" falls back to 0, which means the image grid.
        quoteType = getArguments().getInt("someInt", 0);
        quotes = new ArrayList<>();
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_latest);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_latest);
        recyclerView.setHasFixedSize(true);
        if (quoteType == 0) {
            gridLayoutManager = new GridLayoutManager(n(), 2);
            //FOOTER ITEM TAKES THE WHOLE ROW
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans both columns and each quote takes one. This lookup reads
                    // imageAdapter, which is the adapter this grid is given.
                    return imageAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemCount) {
                    if (!endReached) {
                        // The load runs 500 ms later through a Handler. loadingMore is set first,
                        // so refreshAdapter notifies the existing adapter instead of replacing it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                loadQuotes();
                            }
                        }, 500L);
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
                public void onLoadMore(int page, int totalItemCount) {
                    if (!endReached) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                loadQuotes();
                            }
                        }, 500L);
                    } else {
                        textAdapter.hideFooter();
                    }
                }
            });
        }

        // Retries with the current page, because page only advances on success.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuotes();
            }
        });

        // Starts the first load as soon as the view exists. quotes is new at this point, but page,
        // endReached and loadingMore keep whatever values this instance already had.
        loadQuotes();
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so the search item from
        // menu_search is the only item before the superclass call.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Not static, so callers create an instance only to call it. The position is stored under
     * "someInt", the key onCreateView reads as the quote type.
     */
    public PopularQuotesFragment newInstance(int position) {
        PopularQuotesFragment pf = new PopularQuotesFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", position);
        pf.setArguments(args);
        return pf;
    }
}
