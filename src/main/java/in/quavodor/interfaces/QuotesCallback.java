package in.quavodor.interfaces;

import in.quavodor.item.Quote;

import java.util.ArrayList;

/**
 * Told by QuotesFetchTask, on the main thread, before a request and after its answer. A status of
 * "1" means the server answered; "0" that the request failed or its answer could not be read.
 */
public interface QuotesCallback {
    void onStart();

    /**
     * quotes is never null; it is empty whenever status is "0".
     */
    void onEnd(String status, String code, String message, ArrayList<Quote> quotes);
}
