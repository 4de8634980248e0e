/*
 * Gives the image and text quote lists one adapter: subclasses supply the cell layout and how to
 * fill it, and the base adds a footer row after the last quote. One flag decides whether the
 * footer exists, and getItemCount, getItemViewType and isFooter all read it, so they agree on
 * where it sits.
 */
package in.quavodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.item.Quote;

import java.util.ArrayList;

/**
 * The part that the image and text quote lists share: one cell a quote over the list that the
 * screen keeps appending to, then a footer row with a progress bar until hideFooter().
 */
public abstract class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_QUOTE = 0, TYPE_FOOTER = 1;

    final Context context;
    final ArrayList<Quote> quotes;
    private boolean showFooter = true;

    QuotesAdapter(Context context, ArrayList<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    abstract int quoteLayout();

    abstract void bindQuote(View view, Quote quote);

    public boolean isFooter(int position) {
        // With 10 quotes and the footer on, position 10 is the footer; after hideFooter no
        // position is.
        return showFooter && position == quotes.size();
    }

    public void hideFooter() {
        showFooter = false;
        // The whole data set is refreshed because the row count drops by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return quotes.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_QUOTE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_footer : quoteLayout();
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind.
        if (!isFooter(position))
            bindQuote(holder.itemView, quotes.get(position));
    }
}
