package in.quavodor.asynctask;

import android.os.AsyncTask;

import in.quavodor.interfaces.QuotesCallback;
import in.quavodor.item.Quote;
import in.quavodor.utils.QuoteService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one request body to the server and hands its answer to the callback. A failed request or
 * an answer that is not the expected JSON ends with status "0" and no quotes.
 */
public class QuotesFetchTask extends AsyncTask<Void, Void, Void> {
    /**
     * One client serves all tasks, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final QuotesCallback callback;
    private final RequestBody requestBody;
    /**
     * These are the values a failed request reports: status "0" and an empty code and message.
     */
    private String status = "0", code = "", message = "";
    private final ArrayList<Quote> quotes = new ArrayList<>();

    public QuotesFetchTask(QuotesCallback callback, RequestBody requestBody) {
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Request request = new Request.Builder().url(QuoteService.SERVER_URL).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            // A body that is not JSON throws JSONException and ends up in the catch below.
            JSONObject json = new JSONObject(response.body().string());
            JSONArray list = json.optJSONArray("quotes");
            // A missing "quotes" array gives no quotes rather than an error.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject quote = list.getJSONObject(i);
                // "id" is required, and a quote without one fails the whole answer. Missing text
                // or image becomes "".
                quotes.add(new Quote(quote.getString("id"), quote.optString("text"), quote.optString("image")));
            }
            code = json.getString("code");
            message = json.optString("message");
            // The status is read last, so it only becomes the server's value when every field
            // above was read.
            status = json.getString("status");
        } catch (IOException | JSONException e) {
            // status is still "0": it is set only once the whole answer has been read.
            quotes.clear();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs on the main thread, so the callback may touch views.
        callback.onEnd(status, code, message, quotes);
    }
}
