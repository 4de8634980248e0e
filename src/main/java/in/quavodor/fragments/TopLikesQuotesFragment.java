/*
 * Shows a paged list of top-liked quotes. The list is an image grid of two columns when the
 * "someInt" argument is 0 and a single column of text quotes otherwise. CategoryFragment2 creates
 * it with those two positions. loadQuotes sends one page request through QuotesFetchTask, and the
 * callback appends results to quotes, then lets refreshAdapter and updateEmptyState decide what is
 * visible. An endless scroll listener calls loadQuotes again for the next page until an empty page
 * sets endReached. The page, endReached and loadingMore fields persist between these calls.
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

public class TopLikesQuotesFragment extends d {

    ImageQuotesAdapter imageAdapter;
    TextQuotesAdapter textAdapter;
    QuoteService api;
    ArrayList<Quote> quotes;
    /**
     * 0 means image quotes in the grid, and any other value means text quotes in a list. It is set
     * from the arguments in onCreateView.
     */
    int quoteType;
    /**
     * Becomes true on the first empty page and stays true. From then on, scroll-end events only
     * hide the footer.
     */
    Boolean endReached = false;
    /**
     * Switched on by the first scroll-triggered load and never switched off. refreshAdapter reads
     * it to choose between building an adapter and notifying the existing one.
     */
    Boolean loadingMore = false;
    /**
     * The page sent with the next request, starting at 1. It grows only when a request returns
     * quotes, so errors and empty replies leave it unchanged.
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
            // Opens SearchQuotes with the typed query under "search" and this list's quote type
            // under "pos". Returning true consumes the submit.
            Intent intent = new Intent(n(), SearchQuotes.class);
            intent.putExtra("search", query);
            intent.putExtra("pos", quoteType);
            TopLikesQuotesFragment.this.startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke falls through to the SearchView's default handling. Searching starts
            // only on submit.
            return false;
        }
    };

    //LOAD QUOTES
    private void loadQuotes() {
        // With no network, no task is started and the no-connection text is shown in place of the
        // list.
        if (api.isNetworkAvailable()) {
            RequestBody postBody;
            if (quoteType == 0) {
                // The action name picks image or text quotes. The page and user id come from the
                // fields and the service, and every other argument is an empty string or null.
                postBody = api.getAPIRequest("image_quotes_top_likes", page, api.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            } else {
                postBody = api.getAPIRequest("text_quotes_top_likes", page, api.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            }
            QuotesFetchTask quotesFetchTask = new QuotesFetchTask(new QuotesCallback() {
                @Override
                public void onStart() {
                    // The list, the empty layout and the spinner are swapped only while nothing is
                    // loaded. Later pages load with the list still visible.
                    if (quotes.size() == 0) {
                        quotes.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String status, String code, String message, ArrayList<Quote> newQuotes) {
                    // Returns before touching any view or string when n() yields null.
                    if (n() == null) return;
                    if (status.equals("1")) {
                        // Code "-1" shows the server message in a dialog and leaves the list
                        // unchanged, or shows the retry button if nothing was loaded yet.
                        if (code.equals("-1")) {
                            api.showErrorDialog(a(R.string.error_unauth_access), message);
                            updateEmptyState(true, a(R.string.error_unauth_access));
                        } else if (newQuotes.size() != 0) {
                            // Example: with page 1 and 12 quotes returned, page becomes 2 and the
                            // list holds 12. The next scroll-end request then asks for page 2.
                            page++;
                            quotes.addAll(newQuotes);
                            refreshAdapter();
                        } else {
                            endReached = true;
                            // An empty first page arrives before any adapter exists, so hideFooter
                            // throws. Catching it lets the no-quotes message below still be shown.
                            try {
                                if (quoteType == 0) {
                                    imageAdapter.hideFooter();
                                } else {
                                    textAdapter.hideFooter();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Keeps the list visible if quotes were loaded earlier. Otherwise it
                            // shows the no-quotes text.
                            updateEmptyState(true, a(R.string.err_no_quotes_found));
                        }
                    } else {
                        // A failed status passes isServer false, which shows the server error text
                        // and hides the list, whatever the list holds.
                        updateEmptyState(false, a(R.string.err_server));
                    }
                    // Clears the spinner for every completed request that gets past the null
                    // check.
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
        // The list is shown only when isServer is true and at least one quote is loaded. Example:
        // isServer false with 30 quotes still shows the message and hides the list.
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
        // The first page creates an adapter over the shared quotes list. Pages loaded with
        // loadingMore true were appended to that same list, so a notify is enough to show them.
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
        // Falls back to 0, the image grid, when "someInt" is absent.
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
                    // Footer positions fill the two-column row, and every quote takes a single
                    // column. It reads imageAdapter because that is the adapter in use on the
                    // grid.
                    return imageAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemCount) {
                    if (!endReached) {
                        // Waits 500 ms before loading. loadingMore is set inside the runnable so
                        // that refreshAdapter appends to the current adapter instead of replacing
                        // it.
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

        // Tries the same page again, since a failure leaves page unchanged.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuotes();
            }
        });

        // The first request starts while the view is still being built. quotes starts empty here,
        // but page, endReached and loadingMore are not reset.
        loadQuotes();
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu, then inflates menu_search, so the search item is the
        // only item before the superclass call.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * An instance method, so callers construct one instance to obtain another. The position goes
     * under "someInt", which onCreateView reads as quoteType.
     */
    public TopLikesQuotesFragment newInstance(int position) {
        TopLikesQuotesFragment tf = new TopLikesQuotesFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", position);
        tf.setArguments(args);
        return tf;
    }

}
