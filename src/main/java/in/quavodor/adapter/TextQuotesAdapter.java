/*
 * Fills each text quote cell by setting the quote's text on the cell's root, which the item layout
 * supplies as a TextView.
 */
package in.quavodor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.item.Quote;

import java.util.ArrayList;

/** A row with each quote's text. */
public class TextQuotesAdapter extends QuotesAdapter {

    public TextQuotesAdapter(Context context, ArrayList<Quote> quotes) {
        super(context, quotes);
    }

    @Override
    int quoteLayout() {
        return R.layout.item_text_quote;
    }

    @Override
    void bindQuote(View view, Quote quote) {
        ((TextView) view).setText(quote.getText());
    }
}
